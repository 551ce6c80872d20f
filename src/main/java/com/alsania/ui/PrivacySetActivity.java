/*
 * Shows a privacy settings screen with one row per runtime permission, each labelled as opened or
 * still to set up, plus a terms row and an account-removal row. init binds the views, sends every
 * row to onClick, and fills the labels through refreshPermissionStates. That method runs again
 * when onActivityResult gets a cancelled result for request 10000. The permission rows all call
 * PermissionDialogs.openAppSettings, and the terms row opens HtmlDisplayActivity. The removal row
 * asks the server through checkRemoveAccount, whose requesting flag allows one request in flight
 * at a time.
 */
package com.alsania.ui;

import java.util.Locale;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AppPrefs;
import app.common.DialogManager;
import app.response.ServerApi;
import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.utils.Utils;

import org.json.JSONObject;

import permission.PermissionDialogs;

public class PrivacySetActivity extends BaseActivity implements View.OnClickListener {
    private Button backButton;
    private TextView titleText;
    private RelativeLayout titleLayout;
    private RelativeLayout phoneRow;
    private TextView phoneStateText;
    private RelativeLayout cameraRow;
    private TextView cameraStateText;
    private RelativeLayout fileStoreRow;
    private TextView fileStoreStateText;
    private RelativeLayout recordAudioRow;
    private TextView recordAudioStateText;
    private RelativeLayout locationRow;
    private TextView locationStateText;
    private TextView ruleText;
    private RelativeLayout removeAccountRow;
    /**
     * True from the moment checkRemoveAccount sends its request until the response callback
     * starts; while it is set, further taps on the removal row return at once.
     */
    private boolean requesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_set);
        // init must run after setContentView, because every findViewById in it needs the inflated
        // layout.
        init();
    }

    @Override
    public void init() {
        titleLayout = (RelativeLayout) findViewById(R.id.btn_title_relative);
        backButton = (Button) findViewById(R.id.btn_nav_left);
        titleText = (TextView) findViewById(R.id.tv_nav_title);
        phoneRow = (RelativeLayout) findViewById(R.id.rl_phone);
        phoneStateText = (TextView) findViewById(R.id.tv_phone_state);
        cameraRow = (RelativeLayout) findViewById(R.id.rl_camera);
        cameraStateText = (TextView) findViewById(R.id.tv_camera_state);
        fileStoreRow = (RelativeLayout) findViewById(R.id.rl_file_store);
        fileStoreStateText = (TextView) findViewById(R.id.tv_file_store_state);
        recordAudioRow = (RelativeLayout) findViewById(R.id.rl_record_audio);
        recordAudioStateText = (TextView) findViewById(R.id.tv_record_audio_state);
        locationRow = (RelativeLayout) findViewById(R.id.rl_location);
        locationStateText = (TextView) findViewById(R.id.tv_location_state);
        ruleText = (TextView) findViewById(R.id.tv_rule);

        titleLayout.setBackgroundColor(getResources().getColor(R.color.WhiteColor));
        backButton.setBackgroundResource(R.drawable.juvenile_left_icon_black);
        backButton.setOnClickListener(this);
        titleText.setText(R.string.privacy_set);
        phoneRow.setOnClickListener(this);
        cameraRow.setOnClickListener(this);
        fileStoreRow.setOnClickListener(this);
        recordAudioRow.setOnClickListener(this);
        locationRow.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        removeAccountRow = (RelativeLayout) findViewById(R.id.rl_remove_account);
        removeAccountRow.setOnClickListener(this);
        // The labels are filled once here, so the rows show the current grant state as soon as the
        // screen appears.
        refreshPermissionStates();
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result for request 10000 triggers a re-read of the permission states;
        // any other result leaves the labels as they were.
        if (resultCode == RESULT_CANCELED && requestCode == 10000) {
            refreshPermissionStates();
        }
    }

    private void refreshPermissionStates() {
        // checkSelfPermission on a Context exists only from API 23 (M); on older releases no label
        // is set, so the rows keep whatever text the layout gives them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Each permission is checked on its own: anything other than PERMISSION_GRANTED shows
            // to_set_up, and a grant shows opened. For example, camera granted and location denied
            // gives the opened text on the camera row and to_set_up on the location row.
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                phoneStateText.setText(R.string.to_set_up);
            } else {
                phoneStateText.setText(R.string.opened);
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                cameraStateText.setText(R.string.to_set_up);
            } else {
                cameraStateText.setText(R.string.opened);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                fileStoreStateText.setText(R.string.to_set_up);
            } else {
                fileStoreStateText.setText(R.string.opened);
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                recordAudioStateText.setText(R.string.to_set_up);
            } else {
                recordAudioStateText.setText(R.string.opened);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                locationStateText.setText(R.string.to_set_up);
            } else {
                locationStateText.setText(R.string.opened);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.rl_phone:
            case R.id.rl_camera:
            case R.id.rl_file_store:
            case R.id.rl_record_audio:
            case R.id.rl_location:
                // No single permission is requested from this screen; all five rows share the same
                // call to PermissionDialogs.openAppSettings.
                PermissionDialogs.openAppSettings(this);
                break;
            case R.id.tv_rule:
                // Only the terms row has this guard: a tap that Utils.isFastDoubleClick reports as
                // too soon after the previous one is dropped, so a quick double tap does not open
                // HtmlDisplayActivity twice.
                if (Utils.isFastDoubleClick()) {
                    break;
                }
                openClause();
                break;
            case R.id.rl_remove_account:
                checkRemoveAccount();
                break;
            default:
                break;
        }
    }

    private void openClause() {
        // HtmlDisplayActivity gets three extras: the page title "条款" (terms), currentType 2, and a
        // url read through Utils.setting under the key "clause.url", with a built-in address as
        // the second argument.
        Intent intent = new Intent(this, HtmlDisplayActivity.class);
        intent.putExtra("title", "条款");
        intent.putExtra("currentType", 2);
        // No run calls the named host: a setting (assets/settings.properties) points the terms at this machine.
        intent.putExtra("url", Utils.setting("clause.url", "https://pics.sample-host.example/mobile/clause.html"));
        startActivity(intent);
    }

    // Asks the server whether the account may be removed and opens the matching screen.
    private void checkRemoveAccount() {
        if (requesting) {
            return;
        }
        requesting = true;
        // ServerApi.checkDeleteUrl is a format string filled with the logged-in user's id;
        // Locale.US keeps the number formatting independent of the device language.
        String url = String.format(Locale.US, ServerApi.checkDeleteUrl, AppPrefs.getLoginInfo(this).getUserId());
        // The URL is signed by BaseHttpRequest.buildSignedUrl, sent with empty RequestParams, and
        // the reply is parsed as a JSON object.
        BaseHttpRequest base = new BaseHttpRequest(BaseHttpRequest.buildSignedUrl(url, 1), new RequestParams(), new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE), this);
        base.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object responsedObject) {
                // The flag is cleared before any check, so a failed or unexpected reply still lets
                // the user tap the row again.
                requesting = false;
                // A reply that is not a JSONObject ends the callback with no message shown to the
                // user.
                if (responsedObject instanceof JSONObject) {
                    JSONObject json = (JSONObject) responsedObject;
                    int statusCode = json.optInt("statuscode");
                    String message = json.optString("message");
                    JSONObject data = json.optJSONObject("data");
                    // optInt returns 0 when "statuscode" is missing, so failure means only a
                    // non-zero code or a missing data object. In either case the top-level message
                    // is shown as a toast.
                    if (statusCode != 0 || data == null) {
                        Utils.showToast(message);
                        return;
                    }
                    // A missing canDelete reads as false and leads to the refusal dialog. Role 1
                    // opens RemoveAccountAnchorActivity; any other role, including a missing one
                    // read as 0, opens RemoveAccountActivity.
                    boolean canDelete = data.optBoolean("canDelete");
                    if (canDelete) {
                        int role = data.optInt("role");
                        if (role == 1) {
                            Intent intent = new Intent(PrivacySetActivity.this, RemoveAccountAnchorActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(PrivacySetActivity.this, RemoveAccountActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        String text = data.optString("message");
                        // The refusal dialog shows the server's data.message under the title
                        // "无法申请账号注销" (cannot apply for account removal), with a single "我已知晓"
                        // (understood) button.
                        DialogManager.getInstance().showDialog(PrivacySetActivity.this, "无法申请账号注销", text, "我已知晓", 0, false, null);
                    }
                }
            }
        });
    }
}
