/*
 * Chat message packet with hand-built XML: the body must be non-empty and is escaped for XML, and
 * the sender address and resource come from the logged-in user id, the app version and the current
 * time.
 */
package openfire;

import android.text.TextUtils;

import app.common.AppPrefs;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class ChatMessagePacket extends Packet {
    private final String body;
    private final LoginResultInfo loginInfo;
    public ChatMessagePacket(String body) {
        if (TextUtils.isEmpty(body)) {
            throw new RuntimeException("body is empty");
        }
        // Login info is read once here, so toXML names the user who was logged in when the packet
        // was built.
        loginInfo = AppPrefs.getLoginInfo(ShowSelfApp.getAppContext());
        this.body = body;
    }

    @Override
    public String toXML() {
        // The time is read on each toXML call, so two serializations of one packet differ in the
        // from resource.
        return "<message  type=\"chat\" to=\"im0@chat.example\" id=\"im"+loginInfo.getUserId()+"\" " +
                "from=\"im"+loginInfo.getUserId()+"@chat.example/showspace_A_"+ SystemInfo.getShareSystem().getA_appver()+"_1_"+System.currentTimeMillis()+"\">" +
                "<body>"+StringUtils.escapeForXML(body)+"</body>" +
                "</message>";
    }
}
