/*
 * Runs a network diagnosis and streams its output into on-screen text views through a TraceTask.
 * With no connection the trace starts at once with no address list. Otherwise a JSON config is
 * fetched first, and handleConfigResponse passes its "urls" array to the task. The task is kept in
 * a field so onDestroy can stop it.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.drameren.ui.R;
import com.torvefen.sjlog.net.LDNetDiagnoService.LDNetUtil;
import com.alsania.Task.TraceTask;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkDiagnosisActivity extends BaseActivity {

	private TextView titleView;
	private Button backButton;
	private String pageTitle;
	/**
	 * Null until a trace starts; onDestroy only stops it when set.
	 */
	private TraceTask mTask;
	private TextView resultView;
	private TextView statusView;
	private TextView copyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_diagnoseis);
		init();
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void init() {
		Intent intent = getIntent();
		pageTitle = intent.getStringExtra("title");
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		// The right-hand nav text acts as the copy button and is handed to TraceTask along with
		// the result and status views.
		copyView = (TextView) findViewById(R.id.tv_nav_right);
		copyView.setText(R.string.menu_copy);
		resultView = (TextView) findViewById(R.id.tv_result);
		statusView = (TextView) findViewById(R.id.tv_cope_newwork_info);
		statusView.setText(R.string.process_of_testing);
		statusView.setTextColor(getResources().getColor(R.color.BlackColor));
		statusView
				.setBackgroundResource(R.drawable.shape_cope_network_info_checking);
		titleView.setText(pageTitle);
		titleView.setSelected(true);

		backButton = (Button) findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NetWorkDiagnosisActivity.this.finish();
			}
		});
		// 开始网络诊断
		if (!LDNetUtil.isNetworkConnected(this)) {
			// The config fetch needs a connection, so offline the trace runs directly without an
			// address list.
			startTrace();
			return;
		}
		loadDiagnosisConfig();
	}

	/**
	 * 获取需要诊断的地址列表
	 */
	private void loadDiagnosisConfig() {
		RequestParams params = new RequestParams();
		String url = "https://pics.cdn-test.example/test.json";
		// No run calls the named host: a setting (assets/settings.properties) points the list at this machine.
		url = com.alsania.utils.Utils.setting("diagnosis.url", url);
		// JSON-object parsing, so a parsed reply reaches handleConfigResponse as a JSONObject.
		ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
		request.getRequest(new OnRequestFinishListener() {

			@Override
			public void onRequestFinish(BaseHttpRequest request, Object retObj) {
				handleConfigResponse(retObj);
			}

		});
	}

	/**
	 * Runs the trace with a null address list, the fallback for the offline and failed-config
	 * cases.
	 */
	private void startTrace() {
		statusView.setVisibility(View.VISIBLE);
		mTask = new TraceTask(this, null, resultView, statusView, copyView);
		mTask.doTask();
	}

	@Override
	public void refresh(Object... params) {

	}

	/**
	 * A reply that is not a JSONObject, or has a nonzero statuscode or no "data", falls back to
	 * startTrace. Status 0 with usable URLs starts a trace over that list.
	 */
	protected void handleConfigResponse(Object retObj) {
		if (retObj instanceof JSONObject) {
			JSONObject response = (JSONObject) retObj;
			JSONObject data = response.optJSONObject("data");
			if (response.optInt("statuscode") == 0 && data != null) {
				JSONArray urlArray = data.optJSONArray("urls");
				ArrayList<String> list = new ArrayList<String>();
				if (urlArray != null) {
					for (int i = 0; i < urlArray.length(); i++) {
						try {
							// An element that can't be read as a string is logged and skipped; the
							// rest are still used.
							list.add(urlArray.getString(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// With status 0 but a missing or empty "urls" array, no task is started and
					// the status view keeps the "testing" text.
					if (list.size() > 0) {
						statusView.setVisibility(View.VISIBLE);
						mTask = new TraceTask(this, list, resultView,
								statusView, copyView);
						mTask.doTask();
					}
				}
			} else {
				startTrace();
			}
		} else {
			startTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mTask is null if no trace was ever started.
		if (mTask != null) {
			mTask.onDestory();
		}

	}

}
