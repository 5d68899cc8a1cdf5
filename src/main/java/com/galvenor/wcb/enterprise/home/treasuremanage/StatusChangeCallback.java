/*
 * Lets the confirmation dialog report back whether the server accepted a treasure's new status.
 */
package com.galvenor.wcb.enterprise.home.treasuremanage;

public interface StatusChangeCallback {
    void changeSuccess();

    void changeFailed();
}
