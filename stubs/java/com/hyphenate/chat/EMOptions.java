/*
 * Stand-in for the Hyphenate chat SDK (see EMClient): the options given to init.
 */
package com.hyphenate.chat;

/**
 * The values are stored but never read here, while the SDK applies them on init.
 */
public class EMOptions {

    private boolean acceptInvitationAlways;
    private boolean requireAck;
    private boolean requireDeliveryAck;
    private boolean autoLogin;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    public void setAutoLogin(boolean value) {
        autoLogin = value;
    }
}
