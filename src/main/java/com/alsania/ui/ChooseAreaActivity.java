/*
 * Lists country and area codes so the user can pick one, grouped by the first pinyin letter of
 * each area name and ordered with CountryAreaComparator. A tap returns the chosen CountryAreaInfo
 * in the "chooseAreaInfo" extra with result code ServerApi.statusCodeTwo and closes the page;
 * BindPhoneActivity checks that same code. The side bar jumps the list to the first entry under a
 * letter.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.utils.Utils;
import com.alsania.view.CountryAreaComparator;
import com.alsania.view.PinyinConverter;
import com.alsania.view.SideBar;

import app.adapter.CountryAdapter;
import app.response.ServerApi;

import java.util.Collections;
import java.util.List;

/**
 * 选择国家或地区activity
 */
public class ChooseAreaActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, SideBar.OnLetterChangedListener {
	private ListView countryList;
	private SideBar sideBar;
	private CountryAdapter areaAdapter;
	private CountryAreaInfo chosenArea;
	private Button backButton;
	private TextView titleView;
	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText("选择分区号");
		areaAdapter = new CountryAdapter(this, loadAreas());
		countryList = (ListView) findViewById(R.id.lv_country_content);
		countryList.setAdapter(areaAdapter);
		countryList.setOnItemClickListener(this);
		sideBar = (SideBar) findViewById(R.id.fast_scroller);
		sideBar.setOnTouchingLetterChangedListener(this);
	}
	
	/**
	 * Each area gets a sort letter from the first character of its name's pinyin, upper-cased. A
	 * name whose pinyin starts with "z" gets "Z", and anything outside A to Z is filed under "#".
	 * A null or empty list is returned as it is.
	 */
	private List<CountryAreaInfo> loadAreas() {
		List<CountryAreaInfo> areaInfos = Utils.getCountryAreas();
		if (areaInfos != null && !areaInfos.isEmpty()) {
			PinyinConverter pinyinConverter = PinyinConverter.getInstance();
			for (int i = 0; i < areaInfos.size(); i++) {
				String pinyin = pinyinConverter.toPinyin(areaInfos.get(i).getAreaName());
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					areaInfos.get(i).setSortLetters(sortString.toUpperCase());
				} else {
					areaInfos.get(i).setSortLetters("#");
				}
			}
			Collections.sort(areaInfos, new CountryAreaComparator());
		}
		return areaInfos;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_country_area);
		this.init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		chosenArea = (CountryAreaInfo) areaAdapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("chooseAreaInfo", chosenArea);
		setResult(ServerApi.statusCodeTwo, intent);
		finish();
	}

	@Override
	public void refresh(Object... params) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left:
			finish();
			break;
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// 该字母首次出现的位置
		int position = areaAdapter.getPositionForSection(s.charAt(0));
		// -1 means no entry has that letter, so the list stays where it is.
		if (position != -1) {
			countryList.setSelection(position);
		}
	}

}
