/*
 * Shows a user's profile page and, when the page belongs to the logged-in user, lets them edit
 * text fields, location, gender, hobbies and the avatar. onCreate reads the target id from the
 * launching extras and queues a page request; refresh receives task results, and a successful page
 * result stores the user and calls init to bind the views. Taps open editor screens, a gender
 * picker or an avatar dialog, and onActivityResult turns each returned value into a field name and
 * value, stages it in editinfo under a matching key, and sends it through updateField. When the
 * server accepts the change, applyPendingEdit copies the staged value into userInfo and the views.
 * The requesting flag allows one queued request at a time and is cleared at the top of refresh.
 */
package com.alsania.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.TaskInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.utils.Utils;
import com.alsania.view.GenderDialog;
import com.alsania.view.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.message.GiftHelper;

import app.adapter.HobbyAdapter;

import app.common.GreetingFormatter;
import app.common.PhotoFiles;
import app.common.AppPrefs;
import app.common.AppPaths;
import app.common.DensityUtils;

import app.pk.ImageLoader2;
import app.request.TaskParams;
import app.request.TaskManager;
import app.response.ServerApi;
import permission.PermissionRequest;
import permission.PermissionCallback;
import permission.PermissionDialogs;

/**
 * 个人主页
 */
public class ProfileActivity extends BaseActivity {
	private Button navLeftButton;
	TextView navTitleView;
	TextView headerNicknameView;
	ImageView avatarView;
	Button changeAvatarButton;

	/**
	 * Set by init by comparing the logged-in id with the loaded page's uid; every edit path and
	 * the finish result check it.
	 */
	private boolean isSelf = false;
	ImageLoader imageLoader;
	private Bundle arguments;
	/**
	 * Id of the profile to show, read from the "id" extra in onCreate and sent as fuid in the page
	 * request.
	 */
	private int userId = 0;
	private String nickname;
	private String intro;
	private String avatarUrl;
	/**
	 * Read from the "v_url" extra; init adds it to the medal list as an image URL when the user is
	 * approved and has neither of the two special red-person values.
	 */
	private String videoUrl;
	/**
	 * Taken from the "vip_status" entry of a page response; any non-zero value adds a VIP badge in
	 * init.
	 */
	private int vipStatus = 0;
	/**
	 * Derived from the birthday; updateField and uploadAvatar refuse to send anything while it is
	 * below 12.
	 */
	private int age;
	private String star;
	private LoginResultInfo loginInfo;
	private ProfileClickListener clickListener;
	/**
	 * userInfo is the loaded page and must be set before init runs; editinfo only stages the value
	 * of the edit in flight until the server accepts it.
	 */
	private UserPageInfo userInfo, editinfo;
	/**
	 * True while a task is queued; requestUserPage, updateField and uploadAvatar do nothing while
	 * it is set, and refresh clears it for each result.
	 */
	private boolean requesting;
	private RelativeLayout nicknameItem;
	private RelativeLayout cityItem;
	private RelativeLayout signatureItem;
	private RelativeLayout showselfIdItem;
	private TextView nicknameText, cityText, signatureText;
	private ImageView nicknameIcon, cityIcon, signatureIcon, showselfIdIcon, genderIcon;
	/**
	 * Processed avatar image produced in onActivityResult; uploadAvatar sends its path and a
	 * successful 1013 result draws it into the avatar view.
	 */
	private File file;
	private Dialog cardDialog;
	private DialogHelper popupWindow;
	private PermissionRequest permissionRequester;
	private int sex;
	/**
	 * Screen width in pixels, captured once in onCreate and used to size the square crop at a
	 * quarter of the width.
	 */
	private int screenWidth;
	private GiftHelper textHelper;
	// 待同步的修改项，100 表示没有
	private int key = 100;

	/**
	 * Created on the main thread, so a posted message is handled after init has returned and all
	 * edit icons have been looked up; message 1 shows the edit affordances and message 2 hides
	 * them.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// 获取自己的资料显示可修改
				nicknameIcon.setVisibility(View.VISIBLE);
				cityIcon.setVisibility(View.VISIBLE);
				signatureIcon.setVisibility(View.VISIBLE);
				changeAvatarButton.setVisibility(View.VISIBLE);
				showselfIdIcon.setVisibility(View.VISIBLE);

				break;
			case 2:
				// 获取别人的资料显示不可修改
				nicknameIcon.setVisibility(View.GONE);
				cityIcon.setVisibility(View.GONE);
				signatureIcon.setVisibility(View.GONE);
				changeAvatarButton.setVisibility(View.GONE);
				showselfIdIcon.setVisibility(View.GONE);
				break;
			}
		}

	};

	/**
	 * 头像加载监听
	 */
	private ImageLoader.ImageListener avatarImageListener = new ImageLoader.ImageListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

		}

		// Each loaded bitmap is rounded by Utils.toRoundBitmap before it is shown; load errors are
		// ignored and leave the current image in place.
		@Override
		public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
			avatarView.setImageBitmap(Utils.toRoundBitmap(container.getBitmap(), 0));
		}

	};

	/**
	 * Shows the header age/sex badge with the female drawable when gender is 2 and the male
	 * drawable for any other value, including 0.
	 */
	private void updateGenderBackground() {
		Button button = (Button) findViewById(R.id.btn_profile_user_age_sex);
		button.setVisibility(View.VISIBLE);
		if (userInfo.getGender() == 2) {
			button.setBackgroundResource(R.drawable.female_age);
		} else {
			button.setBackgroundResource(R.drawable.male_age);
		}
	}

	/**
	 * Request codes for the album pick, camera capture and processed avatar steps; the numbers 1
	 * to 13 used in onActivityResult belong to the text and location editors.
	 */
	private static final int REQUEST_FACE_ALBUM = 14;
	private static final int REQUEST_FACE_CAMERA = 15;
	private static final int REQUEST_AVATAR_CLEAN = 111;


	/**
	 * Binds every view from userInfo and runs again after each successful page load, so it resets
	 * listeners, rebuilds the medal row and hides all edit icons before the handler message
	 * decides whether editing is shown. userInfo and loginInfo must be non-null when it runs.
	 */
	@Override
	public void init() {
		editinfo = new UserPageInfo();
		textHelper = GiftHelper.getInstance();
		avatarUrl = userInfo.getAvatar();
		age = Utils.getAge(userInfo.getBirthday());

		navTitleView = (TextView) findViewById(R.id.tv_nav_title);
		navTitleView.setText(getString(R.string.profile));
		navLeftButton = (Button) findViewById(R.id.btn_nav_left);// 左
		navLeftButton.setOnClickListener(clickListener);

		avatarView = (ImageView) findViewById(R.id.iv_profile_user_avator);
		imageLoader.displayImage(avatarUrl, avatarView, avatarImageListener);// 头像
		headerNicknameView = (TextView) findViewById(R.id.tv_profile_user_nickname);// 昵称
		headerNicknameView.setSelected(true);
		nickname = userInfo.getUsername();
		headerNicknameView.setText(nickname);
		updateGenderBackground();

		// 勋章数组
		List<String> medals = new ArrayList<String>();

		// The list starts with at most one lead badge: the 103 or 104 badge from the helper, or
		// otherwise the videoUrl image for approved users; the VIP badge and the small medals
		// follow. For example value 103, vipStatus 2 and two small medals give four icons.
		if (userInfo.getIsRedPerson() == 103) {
			medals.add(textHelper.getBadgeUrl(130, 0, 0, "103"));
		} else if (userInfo.getIsRedPerson() == 104) {
			medals.add(textHelper.getBadgeUrl(130, 0, 0, "104"));
		} else {
			if (userInfo.getApprove() == 1) {
				medals.add(videoUrl);
			}
		}
		if (vipStatus != 0) {
			medals.add(textHelper.getVipBadgeUrl(vipStatus, 0));
		}
		if (null != userInfo.getSmall_medals() && userInfo.getSmall_medals().size() > 0) {
			medals.addAll(userInfo.getSmall_medals());
		}

		LinearLayout medalsLayout = (LinearLayout) findViewById(R.id.ll_profile_user_medals);
		// Cleared first because init can run more than once and would otherwise append a second
		// set of medal icons.
		medalsLayout.removeAllViews();
		if (null != medals && medals.size() > 0) {
			int medalSize = DensityUtils.dipToPx(getBaseContext(), 20.0F);
			for (int i = 0; i < medals.size(); i++) {
				ImageView image = new ImageView(getBaseContext());
				medalsLayout.addView(image, medalSize, medalSize);
				imageLoader.displayImage(medals.get(i), image);
			}
			medalsLayout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the row's space in the layout when there are no
			// medals.
			medalsLayout.setVisibility(View.INVISIBLE);
		}

		changeAvatarButton = (Button) findViewById(R.id.btn_profile_change_auth_avatar);
		// Hidden here and shown again only by handler message 1, so someone viewing another user's
		// page does not see it.
		changeAvatarButton.setVisibility(View.GONE);

		nicknameItem = (RelativeLayout) findViewById(R.id.rl_profile_item_nickname);// 用户名
		nicknameText = (TextView) findViewById(R.id.tv_profile_item_nickname);
		nicknameText.setText(userInfo.getUsername());
		nicknameIcon = (ImageView) findViewById(R.id.iv_profile_item_nickname);
		nicknameIcon.setVisibility(View.GONE);
		nicknameItem.setOnClickListener(clickListener);

		cityItem = (RelativeLayout) findViewById(R.id.rl_profile_item_city);// 所在地
		cityText = (TextView) findViewById(R.id.tv_profile_item_city);
		// A null from getLocationText means the stored location could not be turned into text, so
		// the server's full location string is shown instead.
		String cityStr = Utils.getLocationText(userInfo.getLocation());
		if (cityStr == null) {
			cityText.setText(userInfo.getLocation_full_str());
		} else {
			cityText.setText(cityStr);
		}
		cityIcon = (ImageView) findViewById(R.id.iv_profile_item_city);
		cityIcon.setVisibility(View.GONE);
		cityItem.setOnClickListener(clickListener);

		signatureItem = (RelativeLayout) findViewById(R.id.ll_profile_item_shuoshuo);// 个性签名
		signatureText = (TextView) findViewById(R.id.tv_profile_item_shuoshuo);
		intro = userInfo.getIntro();
		signatureText.setText(GreetingFormatter.getInstance().format(intro));

		signatureIcon = (ImageView) findViewById(R.id.iv_profile_item_shuoshuo);
		signatureIcon.setVisibility(View.GONE);
		signatureItem.setOnClickListener(clickListener);

		showselfIdItem = (RelativeLayout) findViewById(R.id.rl_profile_item_showself_id);// 更改性别
		showselfIdItem.setOnClickListener(clickListener);

		genderIcon = (ImageView) findViewById(R.id.tv_profile_item_showself_id);
		if (userInfo.getGender() == 2) {
			genderIcon.setBackgroundResource(R.drawable.female_age);
		} else {
			genderIcon.setBackgroundResource(R.drawable.male_age);
		}
		showselfIdIcon = (ImageView) findViewById(R.id.iv_profile_item_showself_id);
		// Starts INVISIBLE here; message 1 makes it visible and message 2 turns it GONE.
		showselfIdIcon.setVisibility(View.INVISIBLE);

		// Only the owner gets a click listener on the avatar button; the other rows keep their
		// listeners, but each of their click branches checks isSelf.
		if (loginInfo.getUserId() == userInfo.getUid()) {// 是自己的资料
			isSelf = true;
			changeAvatarButton.setOnClickListener(clickListener);
			handler.sendEmptyMessage(1);
		} else {// 不是自己的资料
			isSelf = false;
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * One listener shared by the nav button, the profile rows, the avatar dialog buttons and the
	 * gender dialog, dispatching on the clicked view's id.
	 */
	private class ProfileClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.btn_profile_change_auth_avatar:
				showAvatarOptionsDialog();
				break;
			case R.id.rl_profile_item_nickname:
				if (isSelf) {
					Intent intent = new Intent();
					intent.setClass(ProfileActivity.this, EditActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", getString(R.string.nickname));
					bundle.putString("context", userInfo.getUsername());
					// editnum is passed as 20 for the nickname and 50 for the signature; the
					// edited text comes back under request code 1 or 2 in the "edit" extra.
					bundle.putInt("editnum", 20);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.rl_profile_item_city: {
				if (isSelf) {
					Intent intent = new Intent();
					intent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", getString(R.string.shengzhixiashi));
					intent.putExtras(bundle);
					// Request code 13 makes onActivityResult build the location from the returned
					// pid, cid and zid.
					startActivityForResult(intent, 13);
				}
				break;
			}

			case R.id.ll_profile_item_shuoshuo:
				if (isSelf) {
					Intent intent = new Intent();
					intent.setClass(ProfileActivity.this, EditActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", getString(R.string.mine_signature));
					bundle.putString("context", userInfo.getIntro());
					bundle.putInt("editnum", 50);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
				}
				break;

			case R.id.rl_profile_item_showself_id:
				if (isSelf) {
					// getIsGender() equal to 1 blocks the picker, which is how the one-time gender
					// change is kept.
					if (userInfo.getIsGender() == 1) {
						Utils.showToast("性别只能修改一次");
					} else {
						showGenderPicker();
					}
				}
				break;
			case R.id.btn_one:
				// The dialog is dismissed right after the permission request starts; picking or
				// capture begins later from the permission callback.
				requestStoragePermissionAndPick();
				cardDialog.dismiss();
				break;
			case R.id.btn_two:
				requestCameraPermissionAndCapture();
				cardDialog.dismiss();
				break;
			case R.id.btn_cancel:
				cardDialog.dismiss();
				break;
			case R.id.btn_profile_man:
				// key 17 tells applyPendingEdit to take the new gender from sex rather than from
				// editinfo.
				key = 17;
				sex = 1;
				updateField("gender", String.valueOf(sex));
				break;
			case R.id.btn_profile_feman:
				key = 17;
				sex = 2;
				updateField("gender", String.valueOf(sex));
				break;
			}
		}

	}

	/**
	 * 显示性别选择框
	 */
	private void showGenderPicker() {
		popupWindow = new DialogHelper();
		// The gender dialog receives the shared click listener, so its man and woman buttons
		// arrive back in ProfileClickListener.
		GenderDialog dialog = new GenderDialog(this, userInfo.getGender(), clickListener);
		popupWindow.showDialog(ProfileActivity.this, dialog.createView(), 1.0f, Gravity.BOTTOM, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
	}

	/**
	 * Launches the system camera writing to the app's capture file, deleting any earlier file
	 * first so the file read in onActivityResult comes from this capture.
	 */
	private void startCapture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File image = Utils.getCaptureFile(this);
		if (image.exists()) {
			image.delete();
		}
		Uri imageUri;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			imageUri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", image);
		} else {
			imageUri = Uri.fromFile(image);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, REQUEST_FACE_CAMERA);
	}

	private void startPickImage() {
		// The temporary image path is cleared before the gallery opens; the picked image itself
		// comes back as the intent's data URI.
		File image = new File(AppPaths.tempImagePath);
		if (image.exists()) {
			image.delete();
		}
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_FACE_ALBUM);
	}

	/**
	 * 请求个人主页
	 * 
	 * @param userId
	 */
	private void requestUserPage(int userId) {
		// Ignored while another request is pending; fuid and type 2 are the parameters of task
		// 1004, whose result reaches refresh.
		if (!requesting) {
			requesting = true;
			HashMap<Object, Object> _request = new HashMap<Object, Object>();
			_request.put("fuid", userId);
			_request.put("type", 2);
			TaskParams _parms = new TaskParams(1004, _request);
			addTask(_parms, this);
		}
	}

	/**
	 * 提交资料字段的修改
	 * 
	 * @param args
	 *            字段名称和字段名对应的值
	 */
	public void updateField(Object... args) {
		if (!requesting && isSelf) {
			if (age < 12) {
				Utils.showToast(getString(R.string.error_input_age));
			} else {
				requesting = true;
				String field = (String) args[0]; // 字段名称
				String value = (String) args[1];// 字段内容

				HashMap<Object, Object> _request = new HashMap<Object, Object>();
				_request.put("field", field);
				_request.put(field, value);
				TaskParams _parms = new TaskParams(20031, _request);
				addTask(_parms, getApplicationContext());
			}
		}
	}

	/**
	 * Camera and album results carry no needed extras, so only other codes bail out on null data,
	 * and the avatar code goes on even without extras. Each branch matches one request code, so at
	 * most one field/value pair is set before the final check sends it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle = null;
		if (requestCode != REQUEST_FACE_CAMERA && requestCode != REQUEST_FACE_ALBUM) {
			if (data == null) {
				return;
			}
			bundle = data.getExtras();
			if (bundle == null && requestCode != REQUEST_AVATAR_CLEAN) {
				return;
			}
		}
		String field = null;
		String value = null;
		// key is set before the request goes out so that refresh knows which staged value to apply
		// when 20031 succeeds.
		if (resultCode == RESULT_OK && requestCode == 1) {
			key = 1;
			editinfo.setUsername(bundle.getString("edit"));
			value = String.valueOf(bundle.getString("edit"));
			field = "username";
		}

		if (resultCode == RESULT_OK && requestCode == 2) {
			key = 2;
			editinfo.setIntro(bundle.getString("edit"));
			value = String.valueOf(bundle.getString("edit"));
			field = "intro";
		}

		// Request code 20 stages the text as welcome in editinfo but sends it under the field name
		// address.
		if (resultCode == RESULT_OK && requestCode == 20) {
			key = 20;
			editinfo.setWelcome(bundle.getString("edit"));
			value = String.valueOf(bundle.getString("edit"));
			field = "address";
		}

		if (resultCode == RESULT_OK && requestCode == 4) {
			key = 4;
			editinfo.setOccupation(bundle.getString("edit"));
			value = String.valueOf(bundle.getString("edit"));
			field = "occupation";
		}

		if (resultCode == RESULT_OK && requestCode == 5) {
			key = 5;
			editinfo.setCompany(bundle.getString("edit"));
			value = String.valueOf(bundle.getString("edit"));
			field = "company";
		}

		if (resultCode == RESULT_OK && requestCode == 6) {
			key = 6;
			editinfo.setSchool(bundle.getString("edit"));
			value = String.valueOf(bundle.getString("edit"));
			field = "graduateschool";
		}

		// Results 7 to 12 read their value from "context" instead of "edit".
		if (resultCode == RESULT_OK && requestCode == 7) {
			key = 7;
			editinfo.setAffectivestatus(bundle.getString("context"));
			value = String.valueOf(bundle.getString("context"));
			field = "affectivestatus";
		}

		if (resultCode == RESULT_OK && requestCode == 8) {
			key = 8;
			// Drops the last two characters before parsing, so "175" followed by a two-letter unit
			// becomes 175; a string shorter than two characters or a non-numeric remainder throws.
			int height = Integer.parseInt(bundle.getString("context").substring(0, bundle.getString("context").length() - 2));
			editinfo.setHeight(height);
			value = String.valueOf(height);
			field = "height";
		}

		if (resultCode == RESULT_OK && requestCode == 9) {
			key = 9;
			int weight = Integer.parseInt(bundle.getString("context").substring(0, bundle.getString("context").length() - 2));
			editinfo.setWeight(weight);
			value = String.valueOf(weight);
			field = "weight";
		}

		if (resultCode == RESULT_OK && requestCode == 10) {
			key = 10;
			editinfo.setBloodtype(bundle.getString("context"));
			value = String.valueOf(bundle.getString("context"));
			field = "bloodtype";
		}

		if (resultCode == RESULT_OK && requestCode == 11) {
			key = 11;
			editinfo.setSalary(bundle.getString("context"));
			value = String.valueOf(bundle.getString("context"));
			field = "salary";
		}

		if (resultCode == RESULT_OK && requestCode == 12) {
			key = 12;
			editinfo.setMeasurements(bundle.getString("context"));
			value = String.valueOf(bundle.getString("context"));
			field = "measurements";
		}

		if (resultCode == RESULT_OK && requestCode == 13) {
			key = 13;
			// Joins the three ids with hyphens, so 11, 1101 and 0 give "11-1101-0"; a missing key
			// reads as 0 from getInt.
			String location = bundle.getInt("pid") + "-" + bundle.getInt("cid") + "-" + bundle.getInt("zid");
			editinfo.setLocation(location);
			value = String.valueOf(location);
			field = "location";
		}

		if (resultCode == RESULT_OK && requestCode == REQUEST_FACE_ALBUM) {
			// resolveImageUri turns the gallery data URI into one passed to the cropper; a null
			// result ends with a toast and no crop.
			Uri uri = Utils.resolveImageUri(data.getData());
			if (uri == null) {
				Utils.showToast(getString(R.string.network_get_photo_fail));
				return;
			}
			int width = screenWidth;
			// Crops at a 1:1 aspect to a quarter of the screen width, so a 1080-pixel screen gives
			// 270 by 270.
			Utils.startCropImage(this, uri, 1, 1, width / 4, width / 4);
		}

		if (resultCode == RESULT_OK && requestCode == REQUEST_FACE_CAMERA) {
			File picture = Utils.getCaptureFile(this);
			// The capture is first run through processPhoto and that output, not the raw file, is
			// cropped.
			File image = PhotoFiles.processPhoto(this, picture.getPath(), -1);
			if (image == null) {
				Utils.showToast(getString(R.string.network_get_photo_fail));
				return;
			}
			Uri imageUri;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				imageUri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", image);
			} else {
				imageUri = Uri.fromFile(image);
			}
			Utils.startCropImage(this, imageUri, 1, 1, screenWidth / 4, screenWidth / 4);
		}

		if (resultCode == RESULT_OK && requestCode == REQUEST_AVATAR_CLEAN) {
			try {
				// The processed image is kept in file; uploadAvatar sends nothing when it is null,
				// so a failed process ends with the toast alone. Any exception is printed and
				// swallowed.
				file = PhotoFiles.processPhoto(this, Utils.getCaptureFile(this).getPath(), -1);
				if (file == null) {
					Utils.showToast(getString(R.string.network_get_photo_fail));
				}
				uploadAvatar();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Photo codes send no field update; editor codes send one only when a RESULT_OK branch
		// filled both field and value.
		if (requestCode != REQUEST_FACE_ALBUM && requestCode != REQUEST_FACE_CAMERA && requestCode != REQUEST_AVATAR_CLEAN && null != field && null != value) {
			updateField(field, value);
		}

	}

	/**
	 * 刷新
	 */
	@Override
	public void refresh(Object... param) {
		// Results arrive with param[0] as the action code and param[1] as the result map, so the
		// pending flag and progress dialog are cleared first for any action.
		requesting = false;
		Utils.dismissProgressDialog(this);
		int action = (Integer) param[0];
		HashMap<?, ?> result = (HashMap<?, ?>) param[1];
		if (result != null) {
			int code = (Integer) result.get(ServerApi.statusCodeKey);
			String message = (String) result.get(ServerApi.messageKey);
			switch (action) {
			// The action codes here match those given to TaskParams in this class: 1004 for the
			// page, 1013 for the avatar and 20031 for a field change.
			case 1005:// 认证照片上传
				if (code == ServerApi.defaultCodeA) {
					showAuthPhotoAlert();
				} else {
					Utils.showToast(getString(R.string.upload_fail) + message);
				}
				PhotoFiles.clearUploadCache();
				break;
			case 1013:// 上传头像
				if (code == ServerApi.defaultCodeA) {
					// On success with a local file the new avatar is drawn from disk as a circle
					// and the method returns without a toast; any other outcome shows the server
					// message.
					if (file != null) {
						ImageLoader2.loadImageCircleSized(this,file.getAbsolutePath(), R.drawable.defalt_big_image,  R.drawable.defalt_big_image,avatarView);
						return;
					}
				}
				Utils.showToast(message);
				break;
			case 20031:// 更改信息
				if (code == ServerApi.defaultCodeA) {
					// applyPendingEdit must run before saveUserInfo, because saveUserInfo reloads
					// nickname, intro and age from the updated userInfo.
					applyPendingEdit();
					saveUserInfo();
					Utils.showToast(message);
				} else {
					Utils.showToast(getString(R.string.change_fail) + message);
					// On failure the nickname views are reset to the last saved nickname.
					nicknameText.setText(nickname);
					headerNicknameView.setText(nickname);
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			// With no break, the 1004 branch below then runs on the same result map.
			case 10091:
				if(code == ServerApi.defaultCodeA){
					ArrayList<String> hobbyList = (ArrayList<String>) result.get("hobby");
					showHobbyDialog(hobbyList);
				}else {
					Utils.showToast(message);
				}
				// 继续执行下面的个人主页处理
			case 1004:// 获取个人主页
				if (code == ServerApi.defaultCodeA) {
					UserPageInfo info = (UserPageInfo) result.get("user");
					// vip_status is read only when a user object is present; when it is absent, an
					// earlier userInfo, if any, is bound again.
					if (info != null) {
						userInfo = (UserPageInfo) result.get("user");
						vipStatus = (Integer) result.get("vip_status");
					}
					if (userInfo != null) {
						init();
					}
				} else {
					Utils.showToast(message);
				}
				break;
			}
		}
	}

	/**
	 * 修改成功后把待同步的修改写入当前资料
	 */
	private void applyPendingEdit() {
		// Nothing is applied when no edit is staged or after finish has cleared editinfo.
		if (key == 100 || editinfo == null) {
			return;
		}
		switch (key) {
		case 1:
			nicknameText.setText(editinfo.getUsername());
			headerNicknameView.setText(editinfo.getUsername());
			userInfo.setUsername(editinfo.getUsername());
			break;
		case 2:
			signatureText.setText(GreetingFormatter.getInstance().format(editinfo.getIntro()));
			userInfo.setIntro(editinfo.getIntro());
			break;
		case 3:
			userInfo.setInterest(editinfo.getInterest());
			break;
		case 4:
			userInfo.setOccupation(editinfo.getOccupation());
			break;
		case 5:
			userInfo.setCompany(editinfo.getCompany());
			break;
		case 6:
			userInfo.setSchool(editinfo.getSchool());
			break;
		case 7:
			userInfo.setAffectivestatus(editinfo.getAffectivestatus());
			break;
		case 8:
			userInfo.setHeight(editinfo.getHeight());
			break;
		case 9:
			userInfo.setWeight(editinfo.getWeight());
			break;
		case 10:
			userInfo.setBloodtype(editinfo.getBloodtype());
			break;
		case 11:
			userInfo.setSalary(editinfo.getSalary());
			break;
		case 12:
			userInfo.setMeasurements(editinfo.getMeasurements());
			break;
		case 13:
			String cityStr = Utils.getLocationText(editinfo.getLocation());
			if (cityStr == null) {
				cityText.setText(userInfo.getLocation_full_str());
			} else {
				cityText.setText(cityStr);
			}
			userInfo.setLocation(editinfo.getLocation());
			// Location, gender and birthday changes also redraw the header badge, which reads
			// userInfo's gender.
			updateGenderBackground();
			break;
		case 17:
			// Gender comes from the sex field set by the picker buttons; 2 selects the female
			// drawable.
			if (sex == 2) {
				genderIcon.setBackgroundResource(R.drawable.female_age);
			} else {
				genderIcon.setBackgroundResource(R.drawable.male_age);
			}
			userInfo.setGender(sex);
			updateGenderBackground();
			break;
		case 16:
			userInfo.setBirthday(editinfo.getBirthday());
			updateGenderBackground();
			break;
		}
	}

	/**
	 * 存储用户信息
	 */
	private void saveUserInfo() {
		// Refreshes the cached values that finish returns to the caller, then persists the login
		// record with the new nickname.
		nickname = userInfo.getUsername();
		intro = userInfo.getIntro();
		age = Utils.getAge(userInfo.getBirthday());
		star = Utils.getStar(userInfo.getBirthday());
		loginInfo.setUserName(nickname);
		AppPrefs.saveLoginInfo(ProfileActivity.this, loginInfo);
	}

	/* 显示上传确认提示 */
	private void showAuthPhotoAlert() {
		// Informational dialog with a single acknowledge button, shown after a successful 1005
		// upload.
		Utils.showCustomDialog(this, getString(R.string.prompt), getString(R.string.auth_photo_alert), null, 0, getString(R.string.know), getResources().getColor(com.dravanex.R.color.custom_dialog_positive), null, true);
	}

	/**
	 * 上传头像
	 */
	private void uploadAvatar() {
		// Same guards as updateField; the progress dialog shown here is closed at the top of
		// refresh.
		if (!requesting && isSelf) {
			if (age < 12) {
				Utils.showToast(getString(R.string.error_input_age));
			} else {
				if (file != null) {
					requesting = true;
					HashMap<Object, Object> _request = new HashMap<Object, Object>();
					_request.put("imagePath", file.getPath());
					TaskParams _parms = new TaskParams(1013, _request);
					addTask(_parms, this);
					Utils.showProgressDialog(this);
				}
			}
		}
	}

	/**
	 * 编辑头像窗口
	 */
	private void showAvatarOptionsDialog() {
		// Bottom dialog whose three buttons route through the shared listener: btn_one to the
		// album, btn_two to the camera and btn_cancel to dismiss.
		cardDialog = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.card_dialog, null);
		TextView btnOne = (TextView) v.findViewById(R.id.btn_one);
		TextView btnTwo = (TextView) v.findViewById(R.id.btn_two);
		TextView btnCancel = (TextView) v.findViewById(R.id.btn_cancel);
		cardDialog.setContentView(v);
		cardDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		cardDialog.getWindow().setGravity(Gravity.BOTTOM);
		cardDialog.getWindow().setWindowAnimations(com.dravanex.R.style.animationStyle);
		cardDialog.setCanceledOnTouchOutside(true);
		cardDialog.show();
		btnOne.setOnClickListener(clickListener);
		btnTwo.setOnClickListener(clickListener);
		btnCancel.setOnClickListener(clickListener);
	}

	@Override
	protected void onDestroy() {
		// Removes this activity from TaskManager's refresh listeners before teardown.
		TaskManager.removeRefreshListener(this);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_tab);
		clickListener = new ProfileClickListener();
		loginInfo = AppPrefs.getLoginInfo(this);
		imageLoader = ImageLoader.getInstance(getApplicationContext());
		arguments = getIntent().getExtras();
		// The launching intent is expected to carry extras; "id" reads as 0 when absent.
		userId = arguments.getInt("id");
		videoUrl = arguments.getString("v_url");
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		// Views are bound later, in init, when the result of this page request arrives.
		requestUserPage(userId);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls finish so the edited profile is returned, then the event still goes to the
		// superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 修改了更新个人信息返回数据
	 */
	@Override
	public void finish() {
		// The result is built only for one's own page; nickname, intro, age and star come from the
		// last saveUserInfo or init and are also copied into the userInfo sent as pageInfo.
		if (isSelf && loginInfo.getUserId() == userInfo.getUid()) {
			Intent intent = new Intent();
			intent.putExtra("nickname", nickname);
			intent.putExtra("age", age);
			intent.putExtra("star", star);
			intent.putExtra("intro", intro);
			intent.putExtra("avatarurl", avatarUrl);
			userInfo.setUsername(nickname);
			userInfo.setAge(age);
			userInfo.setIntro(intro);
			userInfo.setAvatar(avatarUrl);
			intent.putExtra("pageInfo", userInfo);
			this.setResult(RESULT_OK, intent);
		}
		// Clearing editinfo makes any later applyPendingEdit return early.
		editinfo = null;
		super.finish();
	}

	/**
	 * 请求相机与存储权限后拍照
	 */
	private void requestCameraPermissionAndCapture() {
		if (permissionRequester == null) {
			permissionRequester = new PermissionRequest(this);
		}
		String[] permissions = { android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
		permissionRequester.requestPermissions(permissions, new PermissionCallback() {
			@Override
			public void onPermissionGranted() {
				startCapture();
			}

			@Override
			public void onPermissionDenied(String message) {
				new PermissionDialogs(ProfileActivity.this).showPermissionDeniedDialog(message);
			}
		});
	}

	/**
	 * 请求存储权限后选择图片
	 */
	private void requestStoragePermissionAndPick() {
		if (permissionRequester == null) {
			permissionRequester = new PermissionRequest(this);
		}
		String[] permissions = { android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
		permissionRequester.requestPermissions(permissions, new PermissionCallback() {
			@Override
			public void onPermissionGranted() {
				startPickImage();
			}

			@Override
			public void onPermissionDenied(String message) {
				new PermissionDialogs(ProfileActivity.this).showPermissionDeniedDialog(message);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the grant results to the requester created by one of the request methods, so
		// its callback runs startCapture or startPickImage.
		permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 显示兴趣爱好对话框
	 * @param hobbyList
	 */
	private void showHobbyDialog(final ArrayList<String> hobbyList) {
		// A missing or empty hobby list shows a failure toast and no dialog.
		if(hobbyList == null || hobbyList.isEmpty()){
			Utils.showToast(getString(R.string.get_hobby_fail));
			return;
		}

		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view  = View.inflate(ProfileActivity.this, R.layout.hobby_dialog,null);
		TextView title = (TextView) view.findViewById(R.id.tv_nav_title);
		title.setText(getString(R.string.interest_hobby));
		ListView hobbyListView = (ListView) view.findViewById(R.id.lv_hobby);
		View btnLeft = view.findViewById(R.id.btn_nav_left);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
		final ArrayList<TaskInfo> infos = new ArrayList<>();
		for (int i = 0; i < hobbyList.size(); i++) {
			TaskInfo info = new TaskInfo();
			info.title = hobbyList.get(i);
			// A hobby starts checked when its text occurs anywhere in the user's interest string.
			if(userInfo.getInterest().contains(hobbyList.get(i))){
				info.isClick = true;
			}
			infos.add(info);
		}

		HobbyAdapter adapter = new HobbyAdapter(infos,ProfileActivity.this);
		hobbyListView.setAdapter(adapter);
		Display mDisplay = dialog.getWindow().getWindowManager().getDefaultDisplay();
		// Minimum width is 80 percent of the display width, so 864 pixels on a 1080-pixel screen.
		view.setMinimumWidth((int) (mDisplay.getWidth() * 0.8F));
		dialog.setContentView(view);
		dialog.show();
		// The dialog's back button cancels it, and cancelling is what submits: checked titles are
		// joined, each followed by a space, so checking a and c gives "a c ", which is staged
		// under key 3 and sent as interest.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			StringBuilder result = new StringBuilder();
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				for (int i = 0; i < infos.size(); i++) {
					if(infos.get(i).isClick){
						result.append(infos.get(i).title);
						result.append(" ");
					}
				}
				key = 3;
				editinfo.setInterest(result.toString());
				updateField("interest", result.toString());
			}
		});
	}
}
