/*
 * Collects a free-text reason for reporting a photo and sends it as request 10021 through the
 * shared task queue. onCreate reads the photo id and an optional report type from the intent
 * extras, then init wires the two navigation buttons. Tapping send runs submitReport, which queues
 * the request, and the reply comes back through refresh, which closes the screen on status 0 or
 * shows the server's message otherwise. The submitting flag blocks a second send until that reply
 * arrives.
 */
package com.alsania.ui.photo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

import java.util.HashMap;

public class ReportPhotoActivity extends BaseActivity
{
	private Button backButton;
	private TextView titleView;
	private Button sendButton;
	private EditText contentEdit;

	/**
	 * Stays 0 when the intent carries no "pid" extra, and is sent as is.
	 */
	private int photoId;
	private int currentType;
	private String sourceType = null;
	/**
	 * Set when a request is queued and cleared in refresh, so repeated taps on send before a reply
	 * queue only one report.
	 */
	private boolean submitting = false;

	//举报类型，这里采用字符串进行描述
	private String reportType = "reportimage";
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_photo_act);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			if (bundle.containsKey("pid"))
			{
				photoId = bundle.getInt("pid");
			}
			if (bundle.containsKey("type"))
			{
				sourceType = bundle.getString("type");
			}
			if (bundle.containsKey("currentType"))
			{
				currentType = bundle.getInt("currentType");
			}
		}
		init();
	}

	/**
	 * Shows the progress dialog for every queued task; refresh dismisses it when the reply
	 * arrives.
	 */
	@Override
	public void addTask(TaskParams params, Context context)
	{
		super.addTask(params, context);
		Utils.showProgressDialog(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void init()
	{
		backButton = (Button) findViewById(R.id.btn_nav_left);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		sendButton = (Button) findViewById(R.id.btn_nav_right);

		titleView.setText(R.string.report_reason);
		sendButton.setText(R.string.chat_send_button);
		sendButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		contentEdit = (EditText) findViewById(R.id.et_report_photo_content);
	}

	@Override
	public void refresh(Object... params)
	{
		// Cleared before anything else so that a failed or empty reply still lets the user send
		// again.
		submitting = false;
		Utils.dismissProgressDialog(this);
		int method = ((Integer) params[0]).intValue();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		if (result == null)
		{
		}
		else if (method == 10021)
		{
			int statusCode = ((Integer) result.get(ServerApi.statusCodeKey)).intValue();
			if (statusCode == 0)
			{
				Utils.showToast(R.string.report_send_success);
				this.finish();
			}
			else
			{
				String message = (String) result.get(ServerApi.messageKey);
				Utils.showMessageToast(message);
			}
		}
		// Runs for every reply, a null result included, so this screen stops receiving task
		// results after each answer.
		TaskManager.removeRefreshListener(this);
	}

	private void submitReport()
	{
		// Surrounding whitespace is stripped first, so a reason made only of spaces counts as
		// empty and is refused with a toast.
		String text = contentEdit.getText().toString().trim();
		if (text == null || text.equals(""))
		{
			Utils.showToast(R.string.content_cannot_benull);
			return;
		}

		if (!submitting)
		{
			submitting = true;
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("pid", photoId);
			map.put("note", text);
			// A type passed in by the caller replaces the default for this send and for every
			// later send from this screen.
			if (sourceType != null)
			{
				reportType = sourceType;
			}
			map.put("type", reportType);
			TaskParams param = new TaskParams(10021, map);
			addTask(param, this);
			return;
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			if (id == R.id.btn_nav_left)
			{
				finish();
			}
			else if (id == R.id.btn_nav_right)
			{
				submitReport();
			}
		}
	};
}
