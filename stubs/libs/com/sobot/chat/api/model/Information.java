// Stand-in for the Sobot customer-service SDK (chat host, not rebuilt): settings are kept, no chat opens.
package com.sobot.chat.api.model;

import java.io.Serializable;
import java.util.Map;

/** Who opens the chat and how it starts. */
public class Information implements Serializable {
    /**
     * These values are only stored and nothing here reads them back; the SDK's Information also
     * has getters, through which the chat reads them.
     */
    private String app_key;
    private String partnerid;
    private String user_nick;
    private String face;
    private boolean useVoice = true;
    private String visit_title;
    private int service_mode;
    private String transferAction;
    private Map<String, String> customer_fields;

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setUseVoice(boolean useVoice) {
        this.useVoice = useVoice;
    }

    public void setVisit_title(String visit_title) {
        this.visit_title = visit_title;
    }

    public void setService_mode(int service_mode) {
        this.service_mode = service_mode;
    }

    public void setTransferAction(String transferAction) {
        this.transferAction = transferAction;
    }

    public void setCustomer_fields(Map<String, String> customer_fields) {
        this.customer_fields = customer_fields;
    }
}
