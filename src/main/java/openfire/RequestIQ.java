/*
 * IQ of type SET that puts a non-empty body, unescaped, inside a request element in the
 * jabber:iq:showspace namespace.
 */
package openfire;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

public class RequestIQ extends IQ {

    private String body;

    public RequestIQ(String body) {
        if (TextUtils.isEmpty(body)) {
            throw new RuntimeException("body is empty");
        }

        this.body = body;
        super.setType(Type.SET);
    }

    @Override
    public String getChildElementXML() {
        return "<request xmlns=\"jabber:iq:showspace\">"+body+"</request>";
    }

}
