package app.message;

import java.util.LinkedList;

import android.text.TextUtils;

import com.alsania.domain.RoomMessageInfo;

/**
 * The family-room messages received in this process, so that one redelivered by the server is
 * broadcast only once, and the ones this client sent get their delivery state when the server
 * acknowledges them. Holds the latest MAX_SIZE messages.
 */
public class RoomMessageCache {

    private static final int MAX_SIZE = 500;

    private final LinkedList<RoomMessageInfo> messages = new LinkedList<RoomMessageInfo>();

    /** The same message: same id, or without ids the same sender, room, time and text. */
    private static boolean same(RoomMessageInfo a, RoomMessageInfo b) {
        if (!TextUtils.isEmpty(a.getId()) || !TextUtils.isEmpty(b.getId())) {
            return TextUtils.equals(a.getId(), b.getId());
        }
        return a.getUid() == b.getUid() && a.getFamilyid() == b.getFamilyid()
                && a.getDateline() == b.getDateline() && TextUtils.equals(a.getMessage(), b.getMessage());
    }

    public synchronized boolean contains(RoomMessageInfo info) {
        for (RoomMessageInfo m : messages) {
            if (same(m, info)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void add(RoomMessageInfo info) {
        messages.add(info);
        while (messages.size() > MAX_SIZE) {
            messages.removeFirst();
        }
    }

    /** Sets the state of the message with this id (3: delivered). */
    public synchronized void updateState(String id, int state) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        for (RoomMessageInfo m : messages) {
            if (id.equals(m.getId())) {
                m.setState(state);
            }
        }
    }
}
