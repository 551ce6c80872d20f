/*
 * Collects the nickname, gender and optional avatar that finish an account registration, checks
 * the nickname with the server, then submits the full registration. onCreate reads the account,
 * password, register type, room id and promo code from intent extras, and init builds the form and
 * its listeners. Pressing finish validates the nickname and sends task 10054. When refresh gets
 * status 0 for that check, it sends task 10030 through register, and when that succeeds it stores
 * the login and moves to LoadingActivity. An avatar goes through a permission request, the gallery
 * or camera, a crop and a compression step in onActivityResult before its path joins the
 * registration.
 */
package com.alsania.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.drameren.ui.R;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import permission.PermissionCallback;
import permission.PermissionDialogs;
import permission.PermissionRequest;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;
import app.common.AppPaths;
import app.common.FileLogger;
import app.common.LocationData;
import app.common.LoginPrefs;
import app.common.PhotoFiles;

public class NickNamAfterRegisterActivity extends BaseActivity {

	private Calendar cal;
	private Date birthday;
	private Context context;
	private Button navLeftButton;
	private Button registerButton;
	private EditText nicknameEdit;
	private InputMethodManager inputMethodManager;
	/**
	 * Set to 2 by checkNickname and to 3 by register; refresh reads it to tell which step a reply
	 * belongs to.
	 */
	private int requestType;
	/**
	 * Holds the trimmed text copied when finish is clicked; checkNickname and register send this
	 * copy, not the live field.
	 */
	private String nickname = "";
	private String account;
	private String password;
	private String registerType;
	private int roomId;
	protected int gender;
	private String promoCode;
	/**
	 * Blocks a second request while one is in flight: checkNickname and register set it, and
	 * refresh clears it first thing.
	 */
	private boolean submitting;
	private LinearLayout womanLayout;
	private LinearLayout manLayout;
	private ImageView avatarView;
	private Bitmap avatarBitmap;
	/**
	 * Path of the compressed, cropped avatar; it stays null when the user picks none and is sent
	 * to register as it is.
	 */
	private String avatarPath;
	private int screenWidth;
	private String refereeShowId = "";
	private ImageView manCheck;
	private ImageView womanCheck;
	private PermissionRequest permissionHelper;
	
	private TextWatcher nicknameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only swaps the finish button's background; the click handler still does the real
			// validation, so tapping with an empty field just shows a toast.
			if (!TextUtils.isEmpty(nicknameEdit.getText())) {
				updateFinishButton(true);
			} else {
				updateFinishButton(false);
			}
		}


	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		inputMethodManager = ((InputMethodManager) getSystemService("input_method"));
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	
		Intent intent = this.getIntent();
		roomId = intent.getIntExtra("roomid", 0);
		registerType = intent.getStringExtra("registerType");
		account = intent.getStringExtra("account");
		password = intent.getStringExtra("password");
		// init later resets gender to 1, so this extra does not decide the selection shown on the
		// form.
		gender = intent.getIntExtra("gender", 1);
		promoCode = intent.getStringExtra("promocode");
		init();

	}

	private void checkNickname() {
		if (submitting) {
			return;
		}
		// Set before the request goes out, so a second tap while the progress dialog shows returns
		// at the check above.
		submitting = true;
		Utils.showProgressDialog(this, getString(R.string.check_nickname), false, false);
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("value", nickname);
		map.put("type", "nickname");
		// refresh matches task type 10054 to route the reply back to the nickname-check branch.
		TaskParams params = new TaskParams(10054, map);
		this.requestType = 2;
		addTask(params, this);
	}


	private void showAvatarDialog() {
		// Bottom-anchored sheet: the first button opens the gallery and the second the camera,
		// each behind a permission request, and every button dismisses the dialog.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.card_dialog, null);
		TextView btnOne = (TextView) view.findViewById(R.id.btn_one);
		TextView btnTwo = (TextView) view.findViewById(R.id.btn_two);
		TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
		dialog.setContentView(view);
		dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(com.dravanex.R.style.animationStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		btnOne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPhotoWithPermission();
				dialog.dismiss();
			}
		});
		btnTwo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhotoWithPermission();
				dialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	private void pickPhotoFromGallery() {
		// Removes any earlier temporary image at this path before the picker is opened.
		final File f = new File(AppPaths.tempImagePath);
		if (f.exists())
			f.delete();
		// Request code 11 sends the picked image to the gallery branch of onActivityResult.
		startActivityForResult(new Intent("android.intent.action.PICK",
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 11);
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		PackageManager packageManager = getPackageManager();
		// Targets the stock camera package only when it has a launch intent; otherwise any camera
		// app may handle the capture.
		Intent cameraLaunchIntent = packageManager.getLaunchIntentForPackage("com.android.camera");
		if (cameraLaunchIntent != null) {
			intent.setPackage("com.android.camera");
		}
		final File f = Utils.getPhotoFile(this);
		// Deletes an older capture so the file that request 22 reads in onActivityResult comes
		// from this capture.
		if (f.exists())
			f.delete();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			Uri uri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", f);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}else{
			Uri photoUri = Uri.fromFile(f);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		}
		startActivityForResult(intent, 22);
	}

	/**
	 * Called from refresh only after the nickname check returns status 0, and refresh has already
	 * cleared submitting by then, so this guard lets the call through.
	 */
	private void register() {
		if (submitting) {
			return;
		}
		submitting = true;
		Utils.showProgressDialog(this, getString(R.string.registering), false, false);
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("account", account);
		map.put("password", password);
		map.put("type", registerType);
		map.put("nickname", nickname);
		map.put("avatar", avatarPath);
		map.put("roomid", roomId);
		// The birthday is the fixed value set in init; nothing on the form changes it.
		map.put("birthday", birthday);
		map.put("gender", gender);
		map.put("referee_showid", refereeShowId);
		map.put("promocode", promoCode);
		// Reads LocationData's static location as it stands at the moment of sending.
		map.put("location", LocationData.location);
		TaskParams params = new TaskParams(10030, map);
		this.requestType = 3;
		
		addTask(params, this);
	}

	@Override
	public void refresh(Object... params) {
		// The listener, the dialog and the submitting flag are all cleared before the reply is
		// examined, so a null map still leaves the form usable and the chained register call is
		// not stopped by its own guard.
		TaskManager.removeRefreshListener(this);
		Utils.dismissProgressDialog(context);
		submitting = false;

		int taskType = (Integer) params[0];
		@SuppressWarnings("rawtypes")
		HashMap map = (HashMap) params[1];
		
		if (map == null) {
			return;
		}
		Integer statusCode = (Integer) map.get(ServerApi.statusCodeKey);
		String message = (String) map.get(ServerApi.messageKey);
		// Both tasks share this handler, and requestType picks the branch. Example: a 10054 reply
		// with status 0 while requestType is 2 calls register, which sets requestType to 3, so the
		// later 10030 reply lands in the first branch.
		if (taskType == 10030 || taskType == 10054) {
			if (statusCode == 0 && requestType == 3) {
				LoginPrefs prefs = LoginPrefs.getInstance();
				// Saves login type 0 together with the account and password, and LoadingActivity
				// receives the same roomid that this activity got.
				prefs.setLoginType(0);
				prefs.setCommonAccount(0, account, password);
				
				Utils.showToast(getString(R.string.register_succ));
				FileLogger.logInfo("roomid", this.getClass().getSimpleName()+"  roomid is "+roomId) ;
				Intent loadLoginActivity = new Intent(this, LoadingActivity.class);
				loadLoginActivity.putExtra("roomid", roomId);
				startActivity(loadLoginActivity);
				ShowSelfApp.setSessionFlag(false);
				startService(new Intent(getApplicationContext(),
						ShowselfService.class));
				finish();
				// finish only schedules the activity's destruction, so clearing the photo
				// directory here still runs.
				PhotoFiles.clearPhotoDir();
			}else if(statusCode == 0 && requestType == 2){
				register();
			}else if (statusCode != 0 && requestType == 3) {
				Utils.showToast(message);
			}else if(statusCode != 0 && requestType == 2){
				Utils.showToast(message);
			}
		}
	}

	/**
	 * true shows the ready background and false the waiting one; the button stays clickable either
	 * way.
	 */
	protected void updateFinishButton(boolean flag ) {
		if (flag) {
			registerButton
					.setBackgroundResource(R.drawable.register_finish_bg);
		}else{
			registerButton
					.setBackgroundResource(R.drawable.register_finish_wait_bg);
		}
		
	}

	@Override
	public void init() {
		setContentView(R.layout.register_step3);
		navLeftButton = (Button) findViewById(R.id.btn_nav_left);
		TextView title_tv = ((TextView) findViewById(R.id.tv_nav_title));
		title_tv.setText(getString(R.string.register_info));

		registerButton = (Button) findViewById(R.id.btn_register_finish);
		registerButton.setText(getString(R.string.finish));
		
		registerButton.setVisibility(View.VISIBLE);
		nicknameEdit = (EditText) findViewById(R.id.et_register_nickname);
		avatarView = (ImageView) findViewById(R.id.iv_register_avatar);
		womanLayout =  (LinearLayout) findViewById(R.id.ll_register_gender_woman);
		manLayout =  (LinearLayout) findViewById(R.id.ll_register_gender_man);
		manCheck = (ImageView) findViewById(R.id.im_select_man);
		womanCheck = (ImageView) findViewById(R.id.im_select_woman);
		
		cal = Calendar.getInstance();
		// Calendar months are zero-based, so the 5 here is the sixth month.
		cal.set(1990, 5, 15);
		birthday = cal.getTime();
		
		navLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				inputMethodManager.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
				finish();
			}
		});
		registerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The text is trimmed before the checks. Example: "  a " becomes "a", whose length
				// 1 is below 2 and gets the error toast; 2 to 20 characters pass.
				nickname = nicknameEdit.getText().toString().trim();
				if (TextUtils.isEmpty(nickname)) {
					Utils.showToast(getString(R.string.input_nickname));
					return;
				} else if (nickname.length() > 20 || nickname.length() < 2) {
					Utils.showToast(getString(R.string.error_nickname));
					return;
				}else if(gender != 1 && gender != 2){
					Utils.showToast(getString(R.string.select_gender));
						return;
				}
				inputMethodManager.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
				checkNickname();
			}
		});
		avatarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showAvatarDialog();
			}
		});


		nicknameEdit.addTextChangedListener(nicknameWatcher);
		
		// Man (1) is preselected here, replacing the gender read from the intent in onCreate.
		gender = 1;
		womanCheck.setSelected(false);
		manCheck.setSelected(true);
		womanLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gender = 2;
				womanCheck.setSelected(true);
				manCheck.setSelected(false);
			}
		});
		manLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gender = 1;
				womanCheck.setSelected(false);
				manCheck.setSelected(true);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result: a URI that resolveImageUri cannot resolve shows the failure toast.
		// Otherwise a square crop starts with a side of screenWidth/4; a 1080 px wide screen gives
		// 270 by 270.
		if (resultCode == RESULT_OK && requestCode == 11) {
			Uri uri = data.getData();
			//crop image
			uri = Utils.resolveImageUri(uri);
			if (uri == null) {
				Utils.showToast(getString(R.string.network_get_photo_fail));
				return;
			}
			Utils.startPhotoCrop(this, uri, 1, 1, screenWidth/4, screenWidth/4);
		}
		// Crop result: avatarPath points at the compressed copy, and the bitmap is decoded from
		// that copy, not from the crop file.
		if (resultCode == RESULT_OK && requestCode == Utils.REQUEST_CROP) {
			try {
				File imageFile = Utils.getPhotoFile(this);// 这个文件是拍完照，裁减过的图片。需要先压缩，后取，不然申请内存太多会出现内存溢出。
				File file = PhotoFiles.compressImage(this, imageFile.getPath(), -1);
				if (file == null) {
					Utils.showToast(getString(R.string.network_get_photo_fail));
					return;
				}
				avatarPath = file.getPath();
				avatarBitmap = BitmapFactory.decodeFile(avatarPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Camera result: the capture is compressed first and the compressed copy is cropped, so
		// the avatar is only set later through the REQUEST_CROP branch.
		if (resultCode == RESULT_OK && requestCode == 22) {
			try {
				File imageFile = Utils.getPhotoFile(this);// 先压缩，后取，不然申请内存太多会出现内存溢出。
				File file = PhotoFiles.compressImage(getApplicationContext(), imageFile.getPath(), -1);
				if (file == null) {
					Utils.showToast(getString(R.string.network_get_photo_fail));
					return;
				}
				Uri uri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", file);
				}else {
					uri = Uri.fromFile(file);
				}
				Utils.startPhotoCrop(this, uri, 1, 1, screenWidth/4, screenWidth/4);
			} catch (Exception e) {
			}
		}
		// Runs after every result, but shows the avatar only once both a path and a bitmap exist,
		// that is, after a crop has been handled.
		if (!TextUtils.isEmpty(avatarPath) && avatarBitmap != null) {
			if(avatarView != null)
				avatarView.setImageBitmap(Utils.transformBitmap(avatarBitmap,0));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards to the helper so its granted or denied callback fires; the helper is created in
		// the two methods below.
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void takePhotoWithPermission() {
		// The camera needs CAMERA plus storage write; the gallery path below asks only for storage
		// write.
		String[] requiredPermissions = new String[]{Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// Created once and reused, so onRequestPermissionsResult reaches the same helper that made
		// the request.
		if (permissionHelper == null) {
			permissionHelper = new PermissionRequest(this);
		}
		permissionHelper.requestPermissions(requiredPermissions, new PermissionCallback() {
			@Override
			public void onPermissionGranted() {
				takePhoto();
			}

			@Override
			public void onPermissionDenied(String message) {
				// Shows the denial message that the helper passes in.
				PermissionDialogs permissionDialogs = new PermissionDialogs(NickNamAfterRegisterActivity.this);
				permissionDialogs.showPermissionDeniedDialog(message);
			}
		});
	}

	private void pickPhotoWithPermission() {
		String[] requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (permissionHelper == null) {
			permissionHelper = new PermissionRequest(this);
		}
		permissionHelper.requestPermissions(requiredPermissions, new PermissionCallback() {
			@Override
			public void onPermissionGranted() {
				pickPhotoFromGallery();
			}

			@Override
			public void onPermissionDenied(String message) {
				PermissionDialogs permissionDialogs = new PermissionDialogs(NickNamAfterRegisterActivity.this);
				permissionDialogs.showPermissionDeniedDialog(message);
			}
		});
	}
}
