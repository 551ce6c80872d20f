/*
 * Shows an anchor's account-removal notice as a list of five titled entries, a read toggle and a
 * submit button, then opens a phone-verification dialog that requests an SMS code and posts the
 * removal. The notice entries are built in init from the parallel titles and contents arrays and
 * handed to RemoveAccountAdapter. updateSubmitButton and submitRemoval both require isRead plus
 * the checked flag of every entry. VerifyDialogHelper binds the dialog's views into this
 * activity's fields, so requestVerifyCode, confirmRemoveAccount and onActivityResult depend on
 * showVerifyDialog having run first. A successful removal broadcasts a session-expired action,
 * saves login state 0 and finishes.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPrefs;
import app.common.DensityUtils;
import app.message.GiftHelper;
import app.adapter.RemoveAccountAdapter;
import app.response.ServerApi;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.RemoveAccountContentInfo;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Every click on the page and in the dialog is routed through the single onClick switch by view
 * id, because this activity registers itself as the listener for both.
 */
public class RemoveAccountAnchorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 导航
     */
    private RelativeLayout btnTitleRelative;
    /**
     * 左边的按钮
     */
    private Button btnNavLeft;
    /**
     * 标题
     */
    private TextView tvNavTitle;
    /**
     * 已阅读、未读的存放
     */
    private LinearLayout llReadState;
    /**
     * 是否已阅读
     */
    private boolean isRead;
    /**
     * 显示是否已阅读的图标
     */
    private View viewReadState;
    /**
     * 注销须知列表
     */
    private RecyclerView rvContent;
    /**
     * 注销须知标题
     */
    private String[] titles = new String[]{
            "1.账号无任何安全性风险",
            "2.账号主播收益结算已完成",
            "3.账号实名无法二次绑定",
            "4.相关虚拟资产和搜索",
            "5.账号注销确认"
    };
    /**
     * 注销须知内容
     */
    private String[] contents = new String[]{
            "确认账号为您本人拥有，目前账号是正常使用状态，无被盗、违规、封禁风险，若有任何违规性行为均由账号本人承担。",
            "确认账号的资产均已结清且知情（包括但不限于友币余额、提现收益、背包礼物等），若有直播收益未结算，您可以选择提现后进行注销或同意放弃，注销成功后账号的余额将清0！",
            "根据国家网络安全问题，您的账号在注销后，原直播实名信息将无法注册新的账号请知晓！",
            "账号注销后，将无法在搜索中查询到此账号的所有信息（包括但不限于：uid、showid、房间号、主播昵称等）且相关信息和作品等，例如：靓照动态、关注、无法查看，请您知情确认。",
            "确认提交注销账号申请后、您的账号将进入注销流程，并有弹窗信息确认+绑定手机号验证码确认，流程完毕您将无法登录此账号。"
    };
    /**
     * 注销须知条目数据
     */
    private ArrayList<RemoveAccountContentInfo> removeAccountContentInfos;
    /**
     * 注销须知列表的adapter
     */
    private RemoveAccountAdapter adapter;
    /**
     * 确认注销按钮
     */
    private TextView tvRemoveAccount;
    /**
     * 用户登录信息
     */
    private LoginResultInfo loginResultInfo;
    /**
     * 绑定手机号验证码dialog
     */
    private DialogHelper mPhoneCheckDialog;
    /**
     * 获取验证码
     */
    private TextView tvGetVerifyCode;
    /**
     * 手机号码
     */
    private EditText etPhoneNumber;
    /**
     * 验证码
     */
    private EditText etVerifyCode;
    /**
     * 是否正在请求接口
     */
    private boolean isConnect;
    /**
     * 选择区号
     */
    private TextView tvRegPhoneTag;
    /**
     * 手机号之前的布局
     */
    private RelativeLayout rvRegPhoneNumber;
    /**
     * 选择的区号信息
     */
    private CountryAreaInfo chooseAreaInfo;
    /**
     * 验证码定时器
     */
    private VerifyCodeTimer myCount;
    /**
     * 放弃注销弹窗
     */
    private DialogHelper dialogAbandon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_account_anchor);

        // init looks up views in the layout set just above, so it must run after setContentView.
        init();

    }

    /**
     * Left empty; both requests in this activity deliver their results through their own
     * OnRequestFinishListener callbacks instead.
     */
    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void init() {
        //导航
        btnTitleRelative = findViewById(R.id.btn_title_relative);
        btnTitleRelative.setBackgroundColor(Color.WHITE);

        //左边的返回
        btnNavLeft = findViewById(R.id.btn_nav_left);
        btnNavLeft.setBackgroundResource(R.drawable.juvenile_left_icon_black);
        btnNavLeft.setOnClickListener(this);

        //标题
        tvNavTitle = findViewById(R.id.tv_nav_title);
        tvNavTitle.setText(R.string.remove_account);

        //是否已阅读
        llReadState = findViewById(R.id.ll_read_state);
        llReadState.setOnClickListener(this);
        viewReadState = findViewById(R.id.view_read_state);

        //注销确认页
        rvContent = findViewById(R.id.rv_content);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvContent.setLayoutManager(layoutManager);
        removeAccountContentInfos = new ArrayList<>();
        // Pairs titles[i] with contents[i]. The loop runs over titles.length, so contents must be
        // at least as long. Each entry starts with its checked flag false.
        for (int i = 0; i < titles.length; i++) {
            RemoveAccountContentInfo removeAccountContentInfo = new RemoveAccountContentInfo(titles[i], contents[i], false);
            removeAccountContentInfos.add(removeAccountContentInfo);
        }
        adapter = new RemoveAccountAdapter(RemoveAccountAnchorActivity.this, R.layout.layout_remove_account_item, removeAccountContentInfos);
        rvContent.setAdapter(adapter);

        // Loaded once. Its user id and mobile fields are used by both requests and by the dialog's
        // phone prefill, so it must be non-null before the dialog opens.
        loginResultInfo = AppPrefs.getLoginInfo(this);

        //确认注销
        tvRemoveAccount = findViewById(R.id.tv_remove_account);
        tvRemoveAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.ll_read_state:
                //是否阅读
                isRead = !isRead;
                if (isRead) {
                    viewReadState.setBackgroundResource(R.drawable.remove_account_has_read);
                } else {
                    viewReadState.setBackgroundResource(R.drawable.remove_account_not_read);
                }
                // The submit button's look depends on isRead, so it is repainted after every
                // toggle.
                updateSubmitButton();
                break;
            case R.id.tv_remove_account:
                //确认注销
                submitRemoval();
                break;
            case R.id.tv_remove_account_dialog:
                //确定注销
                confirmRemoveAccount();
                break;
            case R.id.tv_get_verify_code:
                //获取验证码
                requestVerifyCode();
                break;
            case R.id.tv_abandon:
                //放弃
                dialogAbandon.dismiss();
                break;
            case R.id.rl_reg_phone_tag:
                Intent intent = new Intent(RemoveAccountAnchorActivity.this, ChooseAreaActivity.class);
                // The chosen area comes back in onActivityResult under this same request code.
                startActivityForResult(intent, ServerApi.statusCodeOne);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result tagged statusCodeTwo from the area picker is applied; any other result
        // leaves chooseAreaInfo and the label unchanged.
        if (requestCode == ServerApi.statusCodeOne
                && resultCode == ServerApi.statusCodeTwo) {
            Serializable object = data.getSerializableExtra("chooseAreaInfo");
            if (object instanceof CountryAreaInfo) {
                chooseAreaInfo = (CountryAreaInfo) object;
                // For example, area 1 with area name X shows "+1   X", with three spaces between
                // the code and the name.
                tvRegPhoneTag.setText("+" + chooseAreaInfo.getArea() + "   " + chooseAreaInfo.getAreaName());
                String phone = etPhoneNumber.getText().toString();
                // Moves focus to the phone field only when it is still empty after an area is
                // picked.
                if (TextUtils.isEmpty(phone)) {
                    etPhoneNumber.requestFocus();
                }
            }
        }
    }

    /**
     * 更新提交状态
     */
    public void updateSubmitButton() {
        // Stops at the first unchecked entry. With an empty list, isAllRead stays true.
        boolean isAllRead = true;
        for (int i = 0; i < removeAccountContentInfos.size(); i++) {
            if (!removeAccountContentInfos.get(i).isChecked()) {
                isAllRead = false;
                break;
            }
        }
        if (tvRemoveAccount != null) {
            // The positive style needs both the read toggle and every entry checked; otherwise the
            // text turns grey. The button stays clickable either way, and submitRemoval repeats
            // the check.
            if (isRead && isAllRead) {
                tvRemoveAccount.setBackgroundResource(R.drawable.remove_account_positive_bg);
                tvRemoveAccount.setTextColor(Color.WHITE);
            } else {
                tvRemoveAccount.setBackgroundResource(R.drawable.remove_account_negative_bg);
                tvRemoveAccount.setTextColor(Color.parseColor("#b0b0b0"));
            }
        }
    }

    /**
     * 确认注销
     */
    private void submitRemoval() {
        boolean isAllRead = true;
        for (int i = 0; i < removeAccountContentInfos.size(); i++) {
            if (!removeAccountContentInfos.get(i).isChecked()) {
                isAllRead = false;
                break;
            }
        }

        // The dialog opens only when both conditions hold; otherwise a prompt toast is shown and
        // nothing else happens.
        if (isRead && isAllRead) {
            showVerifyDialog();
        } else {
            Utils.showToastRes(R.string.remove_account_read_prompt);
            return;
        }
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        // Trimmed first, so a phone field containing only spaces counts as empty and stops here.
        String phone = etPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.showToastRes(R.string.remove_account_phone_type_in);
            return;
        }
        // A request goes out only while isConnect is false; the callback sets it back to false
        // when the reply arrives.
        if (!isConnect) {
            String url = BaseHttpRequest.buildSignedUrl(ServerApi.deleteSmsSendUrl, 1);
            RequestParams params = new RequestParams();
            // With a picked area other than 86, the phone is sent as "area-number", e.g. area 1
            // and 5550100 become "1-5550100". With no area picked, or area 86, the bare number is
            // sent.
            if (null != chooseAreaInfo && chooseAreaInfo.getArea() != 86) {
                params.putString("phone", chooseAreaInfo.getArea() + "-" + phone);
            } else {
                params.putString("phone", phone);
            }
            params.putInt("source", 1);
            params.putInt("type", 3);
            params.putInt("uid", loginResultInfo.getUserId());
            // The hash-map parser type is why the callback casts its result to HashMap.
            ResponseParser mParser = new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE);
            BaseHttpRequest request = new BaseHttpRequest(url, params, mParser, this);
            request.postText(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest httpRequest, Object object) {
                    isConnect = false;
                    // When the parsed map is null, nothing changes and the button keeps its
                    // current state.
                    HashMap<String, Object> map = (HashMap<String, Object>) object;
                    if (map != null) {
                        // The status code is unboxed straight from the map, so the parsed reply
                        // must contain that key.
                        int statusCode = (Integer) map.get(ServerApi.statusCodeKey);
                        String message = (String) map.get(ServerApi.messageKey);
                        // On status 0 the button is greyed, disabled and labelled "60s", and a
                        // 60000 ms timer ticks every 1000 ms. Any other status only shows the
                        // server message.
                        if (statusCode == 0) {
                            tvGetVerifyCode.setBackgroundResource(R.drawable.remove_account_verify_code_negative_bg);
                            tvGetVerifyCode.setText(60 + "s");
                            tvGetVerifyCode.setEnabled(false);
                            tvGetVerifyCode.setTextColor(Color.parseColor("#888888"));

                            // An existing timer object is reused. onFinish sets myCount to null,
                            // so the next success after a finished countdown creates a new one.
                            if (myCount == null) {
                                myCount = new VerifyCodeTimer(60 * 1000, 1 * 1000);
                            }
                            myCount.start();
                            Utils.showToast("验证码已发送");
                        } else {
                            Utils.showToast(message);
                        }
                    }
                }
            });
        }
    }

    /**
     * 确认注销
     */
    private void confirmRemoveAccount() {
        String phone = etPhoneNumber.getText().toString().trim();
        String verifyCode = etVerifyCode.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            Utils.showToastRes(R.string.remove_account_phone_type_in);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            Utils.showToastRes(R.string.remove_account_verify_code_type_in);
            return;
        }
        // After the empty checks, the code's format is checked by Utils.isValidVerifyCode before
        // any request is made.
        if (Utils.isValidVerifyCode(verifyCode) == false) {
            Utils.showToastRes(R.string.remove_account_verify_code_format_error);
            return;
        }
        if (!isConnect) {
            // The user id is substituted into deleteAnchorUrl, and the result is then passed
            // through buildSignedUrl.
            String url = String.format(ServerApi.deleteAnchorUrl, loginResultInfo.getUserId());
            url = BaseHttpRequest.buildSignedUrl(url, 1);
            RequestParams params = new RequestParams();
            // Uses the same phone formatting as requestVerifyCode, so the number sent here matches
            // the one the code was requested for.
            if (null != chooseAreaInfo && chooseAreaInfo.getArea() != 86) {
                params.putString("phone", chooseAreaInfo.getArea() + "-" + phone);
            } else {
                params.putString("phone", phone);
            }
            params.putString("code", verifyCode);
            // The JSON-object parser type means the reply is read with optInt and optString, which
            // return defaults instead of throwing when a key is missing.
            ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
            BaseHttpRequest request = new BaseHttpRequest(url, params, responseParser, this);
            request.postText(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest httpRequest, Object object) {
                    isConnect = false;
                    JSONObject data = (JSONObject) object;
                    if (data != null) {
                        int statusCode = data.optInt(ServerApi.statusCodeKey);
                        String message = data.optString(ServerApi.messageKey);
                        if (statusCode == 0) {
                            // On success, the gift cache is cleared and the session-expired action
                            // is broadcast only to this app's package with skip_to_page 1. Login
                            // state is then saved as 0 and this screen closes.
                            GiftHelper.getInstance().clear();
                            Intent intent = new Intent();
                            intent.setAction("SHOWSELF_SESSION_EXPIRED_ACTION");
                            intent.setPackage(Utils.getAppPackageName());
                            intent.putExtra("skip_to_page", 1);
                            sendBroadcast(intent);
                            AppPrefs.saveLoginState(RemoveAccountAnchorActivity.this, 0);
                            finish();
                            Utils.showToast("账号已注销，您已退出!");
                        } else {
                            Utils.showToast(message);
                        }
                    }
                }
            });
        }
    }

    /**
     * 确认注销账户弹窗信息
     */
    private void showVerifyDialog() {
        // The dialog helper is created once and reused across openings.
        if (mPhoneCheckDialog == null) {
            mPhoneCheckDialog = new DialogHelper();
        }
        // Prevents opening a second copy. Each opening inflates a fresh view and rebinds the
        // shared fields, so the fields refer to the dialog currently shown.
        if (!mPhoneCheckDialog.isShowing()) {
            VerifyDialogHelper verifyDialogHelper = new VerifyDialogHelper();
            mPhoneCheckDialog.setCancelable(false);
            // The dialog width is the screen width minus 50dp. For example, on a 1080px screen
            // where 50dp is 150px, the width is 930px; the height wraps its content.
            mPhoneCheckDialog.showDialogWithStyle(RemoveAccountAnchorActivity.this, verifyDialogHelper.createView(), 1f, Gravity.CENTER, DensityUtils.getScreenWidth() - DensityUtils.dp2px(50f), ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.MyLoadDialog);
        }
    }

    /**
     * 自定义dialog
     */
    private class VerifyDialogHelper {

        private View view;

        /**
         * Called once per opening of the dialog. It inflates the dialog layout and binds its views
         * before returning it to showVerifyDialog.
         */
        public View createView() {
            view = View.inflate(RemoveAccountAnchorActivity.this, R.layout.dialog_remove_account, null);
            bindViews(view);
            return view;
        }

        /**
         * Writes the dialog's views into the activity's fields, which is how onClick,
         * onActivityResult and the request methods reach them.
         */
        private void bindViews(View parent) {
            etPhoneNumber = (EditText) parent.findViewById(R.id.et_phone_number);
            // Both text fields share textWatcher, which calls updateSubmitButton after every edit.
            etPhoneNumber.addTextChangedListener(textWatcher);
            etPhoneNumber.setOnClickListener(RemoveAccountAnchorActivity.this);

            etVerifyCode = (EditText) parent.findViewById(R.id.et_verify_code);
            etVerifyCode.addTextChangedListener(textWatcher);
            etVerifyCode.setOnClickListener(RemoveAccountAnchorActivity.this);

            tvGetVerifyCode = (TextView) parent.findViewById(R.id.tv_get_verify_code);
            tvGetVerifyCode.setOnClickListener(RemoveAccountAnchorActivity.this);

            tvRegPhoneTag = (TextView) parent.findViewById(R.id.tv_reg_phone_tag);
            rvRegPhoneNumber = parent.findViewById(R.id.rl_reg_phone_tag);
            rvRegPhoneNumber.setOnClickListener(RemoveAccountAnchorActivity.this);

            // When getMobilestatus is 1, the stored mobile number is filled in and locked. The
            // area picker is hidden, so the user cannot change chooseAreaInfo from this dialog.
            if (loginResultInfo.getMobilestatus() == 1) {
                etPhoneNumber.setText(loginResultInfo.getMobile());
                etPhoneNumber.setEnabled(false);
                rvRegPhoneNumber.setVisibility(View.GONE);
            }

            TextView tvOK = parent.findViewById(R.id.tv_remove_account_dialog);
            TextView tvClose = parent.findViewById(R.id.tv_close);
            tvOK.setOnClickListener(RemoveAccountAnchorActivity.this);
            // The close button only dismisses the dialog.
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPhoneCheckDialog.dismiss();
                }
            });
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButton();
        }
    };

    /**
     * 验证码定时器
     */
    private class VerifyCodeTimer extends CountDownTimer {

        private long mMillisInFuture;

        /**
         * The second argument, the tick interval, is stored in mMillisInFuture and used as the
         * divisor in onTick.
         */
        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mMillisInFuture = countDownInterval;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds. For example, 59400 / 1000 gives 59, shown as
            // "59s".
            long leftTime = millisUntilFinished / mMillisInFuture;
            if (leftTime >= 0) {
                tvGetVerifyCode.setText(leftTime + "s");
            }
        }

        @Override
        public void onFinish() {
            // Clearing myCount makes requestVerifyCode build a new timer next time. The button
            // then returns to its enabled style and default text.
            myCount = null;
            tvGetVerifyCode.setBackgroundResource(R.drawable.remove_account_verify_code_positive_bg);
            tvGetVerifyCode.setTextColor(Color.WHITE);
            tvGetVerifyCode.setText(R.string.remove_account_get_verify_code);
            tvGetVerifyCode.setEnabled(true);
        }

    }


}
