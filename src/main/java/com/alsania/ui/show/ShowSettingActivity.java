/*
 * Edits a show room's notice and greeting texts and saves them to the server. The Edit button
 * toggles an editing mode: while it is on, tapping either row opens EditActivity for that text,
 * and onActivityResult stores and shows the returned text. Turning the mode off sends both texts
 * as task 20004. savedNotice and savedGreetings hold the last values the server accepted, starting
 * from the ones passed in, and finish always returns those to the caller, so edits that were never
 * saved or were rejected are not passed back.
 */
package com.alsania.ui.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.EditActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

import app.common.AppPrefs;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

public class ShowSettingActivity extends BaseActivity implements View.OnClickListener{
    private Button editButton;
    private TextView noticeView;
    private TextView greetingsView;
    /**
     * Current texts as shown, changed by EditActivity results before they are saved.
     */
    private String notice;
    private String greetings;
    /**
     * Last values known to be on the server; only a success reply in refresh copies notice and
     * greetings into them.
     */
    private String savedNotice;
    private String savedGreetings;
    private int roomId;

    /**
     * Toggled by the Edit button; the rows open an editor only while it is true.
     */
    private boolean editing=false;


    /**
     * Sends both texts whole, with the logged-in user's id as fuid and action 21, whichever of
     * them was edited.
     */
    private void saveSettings(){
        HashMap<Object, Object> temp = new HashMap<Object, Object>();
        temp.put("roomid", roomId);
        temp.put("fuid", AppPrefs.getLoginInfo(getApplicationContext()).getUserId());
        temp.put("action", 21);
        temp.put("note", notice);
        temp.put("note1", greetings);
        addTask(new TaskParams(20004, temp), this);

    }

    /**
     * 显示隐藏编辑
     */
    private void setArrowsVisibility(int visibility){
        findViewById(R.id.iv_arrow1).setVisibility(visibility);
        findViewById(R.id.iv_arrow2).setVisibility(visibility);
    }

    private void refreshValues(){
        noticeView.setText(notice);
        greetingsView.setText(greetings);
    }

    @Override
    public void finish() {
        Intent intent =new Intent();
        intent.putExtra("notice", savedNotice);
        intent.putExtra("greetings", savedGreetings);
        setResult(RESULT_OK,intent);
        super.finish();
    }

    @Override
    public void init() {
        findViewById(R.id.layout1).setOnClickListener(this);
        findViewById(R.id.layout2).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_nav_title);
        title.setText("设置");
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        editButton=(Button) findViewById(R.id.btn_nav_right);
        editButton.setText(getString(R.string.edit_profile));
        editButton.setOnClickListener(this);
        editButton.setVisibility(View.VISIBLE);
        noticeView=(TextView) findViewById(R.id.tv_value1);
        greetingsView=(TextView) findViewById(R.id.tv_value2);
        refreshValues();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 200 is the greeting editor and 100 the notice editor, and the edited text
        // comes back under the key edit; a cancelled editor changes nothing.
        if(resultCode==RESULT_OK){
            if(requestCode==200){
                greetings=data.getStringExtra("edit");
            }
            if (requestCode==100) {
                notice=data.getStringExtra("edit");
            }
            refreshValues();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.btn_nav_right://编辑设置
                // Entering edit mode only shows the arrows; leaving it saves, so each Edit then
                // Finish pair sends one request even when no text changed.
                if(!editing){
                    setArrowsVisibility(View.VISIBLE);
                    editButton.setText(R.string.finish);
                }else{
                    setArrowsVisibility(View.GONE);
                    editButton.setText(getString(R.string.edit_profile));
                    // 保存设置信息到服务器
                    saveSettings();

                }
                // Flipped after the branch, so the branch above sees the mode as it was before the
                // tap.
                editing = !editing;
                break;
            case R.id.layout1://房间公告设置
                if (editing) {
                    Intent intent=new Intent(this, EditActivity.class);
                    intent.putExtra("title", "公告");
                    intent.putExtra("context", notice);
                    // editnum 30 matches the 30-character upper bound in the hint, as 50 does for
                    // the greeting.
                    intent.putExtra("editnum", 30);
                    intent.putExtra("hint","快给你的粉丝写一条房间公告吧（5-30个字）");
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.layout2://欢迎语设置
                if (editing) {
                    Intent intent=new Intent(this, EditActivity.class);
                    intent.putExtra("title", "欢迎语");
                    intent.putExtra("context", greetings);
                    intent.putExtra("editnum", 50);
                    intent.putExtra("hint","给每个新进房间的粉丝写上自己的个性欢迎语吧！！（5-50个字）");
                    startActivityForResult(intent, 200);
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_set_layout);
        notice=getIntent().getStringExtra("notice");
        greetings=getIntent().getStringExtra("greetings");
        savedNotice=notice;
        savedGreetings=greetings;
        // roomid defaults to 0 when missing; notice and greetings may be null and are copied as
        // the starting saved values.
        roomId=getIntent().getIntExtra("roomid", 0);
        init();
    }

    @Override
    public void refresh(Object... params) {
        // Unregistered first, before the reply is read.
        TaskManager.removeRefreshListener(this);
        int actionId = (int) params[0];
        @SuppressWarnings("unchecked")
        HashMap<Object, Object> result=(HashMap<Object, Object>) params[1];
        if(result!=null){
            int statusCode=(Integer)result.get(ServerApi.statusCodeKey);
            String message=(String) result.get(ServerApi.messageKey);
            switch (actionId) {
                case 20004:
                    // On success the shown texts become the saved values that finish will return;
                    // the server message is shown whether or not the save succeeded.
                    if (statusCode==ServerApi.defaultCodeA) {
                        savedNotice=notice;
                        savedGreetings=greetings;
                        Intent intent =new Intent();
                        intent.putExtra("notice", notice);
                        intent.putExtra("greetings", greetings);
                        setResult(RESULT_OK,intent);
                    }
                    Utils.showToast(message);
                    break;
                default:
                    break;
            }
        }
    }


}
