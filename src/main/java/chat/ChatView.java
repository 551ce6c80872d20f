package chat;

import android.view.MenuItem;

import callback.ActivityCallback;

/**
 * The one-to-one chat shown inside the live room (ChatNewView): the room activity hands it its
 * activity results and permission answers, and the chat list's context menu its chosen item.
 */
public interface ChatView extends ActivityCallback {
    void onContextItemSelected(MenuItem item);
}
