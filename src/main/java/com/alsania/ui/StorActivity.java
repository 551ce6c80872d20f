package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.drameren.ui.R;
import com.alsania.fragment.StoreShowFragment;

public class StorActivity extends BaseActivity{
	private StoreShowFragment storeFragment;
	private FragmentManager fragmentManager;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (storeFragment!=null) {
			storeFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		fragmentManager = getSupportFragmentManager();
		Intent intent=getIntent();
		if (savedInstanceState != null){
			storeFragment = (StoreShowFragment) fragmentManager.getFragment(savedInstanceState, "mContent");
		}
		if (storeFragment == null){
			if(intent.getBooleanExtra("enter_vip", false)){
				storeFragment = StoreShowFragment.newInstance(1); //VIP页面
			}else {
				storeFragment = StoreShowFragment.newInstance(0);
			}
		}
		fragmentManager.beginTransaction().s(R.id.content_frame, storeFragment, "store").i();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		fragmentManager.putFragment(outState, "mContent", storeFragment);
	}
	@Override
	public void init() {

	}
	@Override
	public void refresh(Object... params) {

	}


}
