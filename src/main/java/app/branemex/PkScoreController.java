/*
 * Thin facade over BraneMexManager. The constructor passes every view, panel and the audience flag
 * to one manager. Each public method then forwards a single call to it: incoming PK JSON messages,
 * release, restore after the screen comes back, and the win-streak poster state.
 */
package app.branemex;

import android.widget.RelativeLayout;

import com.alsania.ui.show.AudioShowActivity;

import org.json.JSONObject;

/*
* PK分数控制类
* */

public class PkScoreController {

    private BraneMexManager delegate;
    private AudioShowActivity activity;

    /**
     * All work is delegated to BraneMexManager, built once here, so the null checks below only guard
     * a failed construction.
     */
    public PkScoreController(AudioShowActivity activity, RelativeLayout rootRoom, PkScoreView pkScoreView, PkScoreView pkOtherScoreView, PkDialogController pkDialogController, RoomMultiPkPanel roomMultiPkPanel, MultiPkPanel multiPkPanel, boolean isAudienceRole) {
        this.activity = activity;
        delegate = new BraneMexManager(activity, rootRoom, pkScoreView, pkOtherScoreView, pkDialogController, roomMultiPkPanel, multiPkPanel, isAudienceRole);
    }


    /**
     * The JSON object is handed unchanged to onReceivePkMessage; this class does no parsing or
     * filtering of its own.
     */
    public void handleMessage(JSONObject json) {
        if (delegate != null) {
            delegate.onReceivePkMessage(json);
        }
    }

    public void release() {
        if (delegate != null) {
            delegate.release();
        }
    }

    public void restore() {
        if (delegate != null) {
            delegate.onRestore();
        }
    }

    /**
     * isMyWin and streak pass straight through to setPosterState.
     */
    public void setStreak(boolean isMyWin, int streak) {
        if (delegate != null) {
            delegate.setPosterState(isMyWin, streak);
        }
    }

}
