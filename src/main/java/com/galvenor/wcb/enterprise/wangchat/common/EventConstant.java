/*
 * Event-name keys for the chat LiveDataBus; ConversationIndexFragment subscribes to
 * MESSAGE_RECEIVE and MESSAGE_SEND with a ChatEvent payload and to CONTACT_DELETE with a Boolean
 * payload.
 */
package com.galvenor.wcb.enterprise.wangchat.common;

public interface EventConstant {

    String MESSAGE_RECEIVE = "message_receive";
    String MESSAGE_SEND = "message_send";
    String MESSAGE_CHANGE_SEND_PROGRESS = "message_progress";
    String MESSAGE_CHANGE_SEND_SUCCESS = "message_success";
    String MESSAGE_CHANGE_SEND_ERROR = "message_error";
    String MESSAGE_HISTORY_CLEAN = "message_history_clean";

    String CONTACT_ADD = "contact_add";
    String CONTACT_DELETE = "contact_delete";
    String CONTACT_ADD_BY_OTHER = "contact_add_by_other";
    String CONTACT_DELETE_BY_OTHER = "contact_delete_by_other";

    String EXPERIENCE_EXCHANGE = "experience_exchange";
}
