/*
 * Builds and updates a PK score badge inflated from pk_score_layout. createView must run first,
 * because it sets rootView and binds the rank icon, score text and streak text that every other
 * method uses. updateScore sets the icon, score text and level background, and flags when the
 * number of digits changed. updateWidth remeasures only when forced and either flagged or never
 * measured. The streak label's visibility is mirrored in streakShown so that refreshStreakIfNeeded
 * can skip redundant hides.
 */
package app.branemex;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.pk.ImageLoader2;
import com.drameren.ui.R;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

/*
* PK分数显示控制类
* */
public class PkScoreView {

    private Activity activity;
    private View rootView;

    private ImageView rankIcon;
    private TextView scoreText;
    private TextView streakText;

    //测量得到的根布局宽度，为0时需要重新测量
    private int rootWidth = 0;

    //显示控制
    private boolean streakShown = true;
    /**
     * Set by updateScore and read by updateWidth to decide whether the measured width is stale.
     */
    private boolean scoreLengthChanged = false;


    public PkScoreView(Activity activity) {
        this.activity = activity;
    }

    private void bindViews() {
        rankIcon = (ImageView) findView(R.id.iv_pk_score_rank);
        scoreText = (TextView) findView(R.id.tv_pk_score);
        streakText = (TextView) findView(R.id.iv_winning_streak);
    }

    public void updateWidth(boolean forceUpdate) {
        if (forceUpdate && (scoreLengthChanged || rootWidth == 0)) {
            // A measure spec of 0 is UNSPECIFIED, so the measured width is the badge's natural
            // content width rather than one limited by the parent.
            rootView.measure(0, 0);
            rootWidth = rootView.getMeasuredWidth();
        }
        if (activity instanceof AudioShowActivity) {
            ((AudioShowActivity) activity).getCurrentEntry();
        }
    }

    public View createView(ViewGroup parent) {
        // Inflating without attaching returns the layout's own root, so rootView and findView work
        // on this score view; the layout params cast assumes a RelativeLayout parent.
        rootView = LayoutInflater.from(activity).inflate(R.layout.pk_score_layout, parent, false);
        bindViews();
        rootView.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams) rootView.getLayoutParams()).topMargin = Utils.getTopMargin();
        parent.addView(rootView);
        return rootView;
    }

    //刷新PK分数
    public void updateScore(int level, int score) {
        //根据Level 获取排名图标
        int rankResId = Utils.getPkRankIconRes(level);
        // Reads scoreText further down, so this method must not be called before createView has
        // bound the views.
        ImageLoader2.loadResource(activity, rankResId, rankIcon);
        //获取分数背景图
        int bgResId = 0;

        if (scoreText.getVisibility() != View.VISIBLE) {
            scoreText.setVisibility(View.VISIBLE);
        }

        scoreLengthChanged = false;//用于在Update时，检测宽度是否需要刷新
        // Compares the digit count of the new score with the displayed text. For example, going
        // from "99" to 100 compares 2 with 3 and sets the flag, while going from 120 to 450 does
        // not.
        if (scoreText.getText() != null && String.valueOf(score).length() != scoreText.getText().length()) {
            scoreLengthChanged = true;
        }

        scoreText.setText(String.valueOf(score));

        // Levels outside 0 to 4 leave bgResId at 0, and setBackgroundResource(0) clears the
        // background.
        switch (level) {
            case 0:
                bgResId = R.drawable.room_pk_power_value_bg_0;
                break;
            case 1:
                bgResId = R.drawable.room_pk_power_value_bg_1;
                break;
            case 2:
                bgResId = R.drawable.room_pk_power_value_bg_2;
                break;
            case 3:
                bgResId = R.drawable.room_pk_power_value_bg_3;
                break;
            case 4:
                bgResId = R.drawable.room_pk_power_value_bg_4;
                break;
        }
        scoreText.setBackgroundResource(bgResId);
    }

    /**
     * A count of 1 shows "胜1场", counts from 2 to 999 show "N连胜", and anything above 999 is capped
     * at "999+连胜". Zero or a negative count hides the label.
     */
    public void updateStreak(int count) {
        if (count > 0) {
            if (count == 1) {
                streakText.setText("胜1场");
            } else if (count <= 999) {
                streakText.setText(count + "连胜");
            } else {
                streakText.setText("999+连胜");
            }
            streakText.setVisibility(View.VISIBLE);
            streakShown = true;
        } else {
            streakText.setVisibility(View.GONE);
            streakShown = false;

        }
    }

    public void setVisible(boolean visible) {
        if (visible) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }


    /**
     * Gives the same result as updateStreak for every count, because both hide the label and clear
     * streakShown when the count is not positive.
     */
    public void refreshStreak(int count) {
        if (count > 0) {
            updateStreak(count);
        } else {
            streakText.setVisibility(View.GONE);
            streakShown = false;
        }
    }

    /**
     * A loss hides the label only if it is currently shown. A win with newStreak of 0 or less
     * leaves the label exactly as it was.
     */
    public void refreshStreakIfNeeded(boolean isMyWin, int newStreak) {
        if (!isMyWin) {
            if (streakShown) {
                streakText.setVisibility(View.GONE);
                streakShown = false;
            }
        } else {
            if (newStreak > 0) {
                updateStreak(newStreak);//保持显示
            }
        }
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }
}
