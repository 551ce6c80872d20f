package util;

import com.alsania.domain.MessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a private chat message sent over XMPP: a JSON object with the keys that
 * MessageDataInfo.jsonToMessageDataInfo reads on the receiving side ("_seq" is the sender's
 * message id, "name" the sender's name), plus the sender's level.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static String format(MessageInfo message, String userName, int level) {
        JSONObject body = new JSONObject();
        try {
            body.put("_seq", message.getId());
            body.put("type", message.getType());
            body.put("message", message.getMessage());
            body.put("name", userName);
            body.put("level", level);
            body.put("avatar", message.getAvatar());
            body.put("gender", message.getGender());
            body.put("url", message.getUrl());
            body.put("thumburl", message.getThumburl());
            body.put("duration", message.getDuration());
            body.put("dateline", message.getDateline());
            body.put("to", String.valueOf(message.getTo()));
            body.put("giftnote", message.getmGiftNote());
            body.put("messageKey", message.getMessageKey());
            body.put("imageWidth", message.getWidth());
            body.put("imageHeight", message.getHeight());
            if (!Double.isNaN(message.getLatitude()) && !Double.isNaN(message.getLongitude())) {
                body.put("latitude", message.getLatitude());
                body.put("longitude", message.getLongitude());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }
}
