// Stand-in for the Sobot customer-service SDK (chat host, not rebuilt): settings are kept, no chat opens.
package com.sobot.chat.api.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A rule for handing the chat to a human agent. */
public class SobotTransferAction {
    private String actionType;
    private String deciId;
    private boolean spillover = true;

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("actionType", actionType);
            o.put("deciId", deciId);
            o.put("optionId", spillover ? "3" : "4");
        } catch (JSONException ignored) {
        }
        return o;
    }

    public static class ServiceBuilder {
        private final SobotTransferAction action = new SobotTransferAction();

        public ServiceBuilder conditionIntelligentudgement() {
            action.actionType = "to_service";
            return this;
        }

        public ServiceBuilder no_overflow() {
            action.spillover = false;
            return this;
        }

        public ServiceBuilder designatedServiceId(String serviceId) {
            action.deciId = serviceId;
            return this;
        }

        public SobotTransferAction ServiceBuilder() {
            return action;
        }
    }
}
