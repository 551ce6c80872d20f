/*
 * Hosts whatever fragment the "className" extra names and passes all intent extras to it as
 * arguments. The fragment reference is saved under "mContent" and restored after recreation, so
 * the restored instance is reused instead of a new one being built. Activity results are forwarded
 * to it.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drameren.ui.R;

/**
 * 用来承载Fragment的Activity
 *
 */
public class FragmentContainerActivity extends BaseActivity {

	private Fragment content;
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		fragmentManager = getSupportFragmentManager();
		if (savedInstanceState != null) {
			// 先从保存的状态中恢复
			String tag = "mContent";
			content = fragmentManager.getFragment(
					savedInstanceState, tag);
		}
		// On a fresh start, or when nothing was restored, a new fragment is built from the extras.
		if (content == null) {
			String className = getIntent().getStringExtra("className");
			content = Fragment.instantiate(
					getApplicationContext(), className, getIntent().getExtras());
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 将fragment填充到当前Activity的容器中
		transaction.replace(R.id.content_frame, content).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (content != null) {
			// Activity results are forwarded so the hosted fragment also sees the results of
			// activities started from here.
			content.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		String tag = "mContent";
		fragmentManager.putFragment(outState, tag, content);
	}

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... params) {
	}
}
