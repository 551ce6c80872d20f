/*
 * Shows a pick list and returns the choice to ProfileActivity as a RESULT_OK intent carrying a
 * "context" string. The "title" extra picks the mode. The marry_status, stature, weight, blood and
 * monthly_pay lists finish on one tap. R.string.xiongwei starts a chain through the yaowei, tunwei
 * and zhaobei lists. R.string.shengzhixiashi starts a province, city and, when present, zone chain
 * that also returns pid, cid and zid. onItemClick reads currentType and posts a message, and the
 * handler then switches currentType, the title and the adapter for the next step, keeping earlier
 * picks in shared fields.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.RegionAdapter;
import app.common.ListRecycler;
import app.common.LocationData;
import app.message.RegionDataProvider;
import com.drameren.ui.R;
import com.alsania.domain.CityInfo;
import com.alsania.domain.ProvinceInfo;
import com.alsania.domain.ZoneInfo;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProfileSelectActivity extends BaseActivity {

	private ListView listView;
	private Button backButton;
	private TextView titleText;
	private RegionAdapter adapter;
	/**
	 * Backs every level-1 list; each step of the xiongwei chain replaces it with a new list from
	 * LocationData.
	 */
	private List<String> stringOptions = new ArrayList<String>();
	private List<ProvinceInfo> provinces = new ArrayList<ProvinceInfo>();
	private List<CityInfo> cities = new ArrayList<CityInfo>();
	private List<ZoneInfo> zones = new ArrayList<ZoneInfo>();
	/**
	 * Starts as the "title" extra and is compared with getString results throughout to decide what
	 * a tap means.
	 */
	private String currentType = "";
	// 用户最终选择的地区，省自治直辖，市州，区县
	private String provinceName = "";
	/**
	 * In the xiongwei chain, provinceName, cityName and districtName hold the entries tapped in
	 * the first three steps rather than region names.
	 */
	private String cityName = "";
	private String districtName = "";
	private int provinceSort = 0;
	private int citySort = 0;
	/**
	 * Set only when a zone is tapped, so a city without zones returns zid 0.
	 */
	private int zoneId = 0;
	/**
	 * Created during field initialisation on the main thread, so each step change runs on a later
	 * pass of that thread's message loop, after onItemClick has returned.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// A province was tapped: its sort and name are stored, its cities are loaded, and they
			// are shown at adapter level 3.
			case 4:
				currentType = getString(R.string.shengjishi);
				titleText.setText(currentType);
				ProvinceInfo pInfo = (ProvinceInfo) msg.obj;
				provinceSort = pInfo.getProSort();
				provinceName = pInfo.getProName();
				cities = RegionDataProvider.getCities(pInfo.getProSort());
				// A new adapter is built at every step because the list fields now point at newly
				// returned lists.
				adapter = new RegionAdapter(ProfileSelectActivity.this, stringOptions, provinces, cities, zones);
				adapter.setLevel(3);
				// Across all steps, arrow mode 0 is set where a tap leads to another list, and 1
				// where a tap ends the screen.
				adapter.setArrowMode(0);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			// A city with zones was tapped: its sort and name are stored, and its zones are shown
			// at level 4.
			case 5:
				currentType = getString(R.string.xianqu);
				titleText.setText(currentType);
				CityInfo cInfo = (CityInfo) msg.obj;
				citySort = cInfo.getCitySort();
				cityName = cInfo.getCityName();
				zones = RegionDataProvider.getZones(cInfo.getCitySort());
				adapter = new RegionAdapter(ProfileSelectActivity.this, stringOptions, provinces, cities, zones);
				adapter.setLevel(4);
				adapter.setArrowMode(1);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			// Reached from a tap in the yaowei list: that entry is kept in cityName and shown in
			// the title after the xiongwei pick, then the LocationData hip list is offered.
			case 2:
				currentType = getString(R.string.tunwei);
				cityName = (String) msg.obj;
				titleText.setText(getString(R.string.xiongwei) + "(" + provinceName + ")" + getString(R.string.yaowei) + "(" + cityName + ")" + getString(R.string.tunwei));
				stringOptions = LocationData.getHipList();
				adapter = new RegionAdapter(ProfileSelectActivity.this, stringOptions, provinces, cities, zones);
				adapter.setLevel(1);
				adapter.setArrowMode(0);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			// Reached from a tap in the xiongwei list: that entry is kept in provinceName, and the
			// waist list is offered next.
			case 1:
				currentType = getString(R.string.yaowei);
				provinceName = (String) msg.obj;
				titleText.setText(getString(R.string.xiongwei) + "(" + provinceName + ")" + getString(R.string.yaowei));
				stringOptions = LocationData.getWaistList();
				adapter = new RegionAdapter(ProfileSelectActivity.this, stringOptions, provinces, cities, zones);
				adapter.setLevel(1);
				adapter.setArrowMode(0);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			// Last step of the chain: the tunwei entry goes to districtName, and the title, which
			// now carries three picks, is set to text size 12.
			case 3:
				currentType = getString(R.string.zhaobei);
				districtName = (String) msg.obj;
				titleText.setTextSize(12);
				titleText.setText(getString(R.string.xiongwei) + "(" + provinceName + ")" + getString(R.string.yaowei) + "(" + cityName + ")" + getString(R.string.tunwei) + "(" + districtName + ")" + getString(R.string.zhaobei));
				stringOptions = LocationData.getCupList();
				adapter = new RegionAdapter(ProfileSelectActivity.this, stringOptions, provinces, cities, zones);
				adapter.setLevel(1);
				adapter.setArrowMode(1);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_select_tab);
		backButton = (Button) findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleText = (TextView) findViewById(R.id.tv_nav_title);
		// The extras must hold a "title" string; every comparison below reads currentType.
		currentType = getIntent().getExtras().getString("title");
		titleText.setText(currentType);
		// Only the mode that matches the title loads a list; with no match, all lists stay empty
		// and nothing can be picked.
		if (currentType.equals(getString(R.string.marry_status))) {
			stringOptions = LocationData.getMarryStatusList();
		}
		if (currentType.equals(getString(R.string.stature))) {
			stringOptions = LocationData.getStatureList();
		}
		if (currentType.equals(getString(R.string.weight))) {
			stringOptions = LocationData.getWeightList();
		}
		if (currentType.equals(getString(R.string.blood))) {
			stringOptions = LocationData.getBloodList();
		}
		if (currentType.equals(getString(R.string.monthly_pay))) {
			stringOptions = LocationData.getMonthlyPayList();
		}
		if (currentType.equals(getString(R.string.xiongwei))) {
			stringOptions = LocationData.getBustList();
		}
		if (currentType.equals(getString(R.string.shengzhixiashi))) {
			provinces = RegionDataProvider.getProvinces();
		}
		listView = (ListView) findViewById(R.id.lv_profile_selsect);
		adapter = new RegionAdapter(this, stringOptions, provinces, cities, zones);
		listView.setAdapter(adapter);
		// Single-step lists get level 1 with arrow mode 1, since one tap returns at once.
		if (currentType.equals(getString(R.string.marry_status)) || currentType.equals(getString(R.string.stature)) || currentType.equals(getString(R.string.weight)) || currentType.equals(getString(R.string.blood)) || currentType.equals(getString(R.string.monthly_pay))) {
			adapter.setLevel(1);
			adapter.setArrowMode(1);
		}
		if (currentType.equals(getString(R.string.xiongwei))) {
			adapter.setLevel(1);
			adapter.setArrowMode(0);
		}
		if (currentType.equals(getString(R.string.shengzhixiashi))) {
			adapter.setLevel(2);
			adapter.setArrowMode(0);
		}
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// These are separate ifs, not else-ifs. A posted message changes currentType only
				// after this method returns, so one tap matches at most one branch.
				if (currentType.equals(getString(R.string.marry_status)) || currentType.equals(getString(R.string.stature)) || currentType.equals(getString(R.string.weight)) || currentType.equals(getString(R.string.blood)) || currentType.equals(getString(R.string.monthly_pay))) {
					Intent intent = new Intent();
					intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
					Bundle bundle = new Bundle();
					// Simple lists return the tapped text as "context".
					bundle.putString("context", stringOptions.get(position));
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
				if (currentType.equals(getString(R.string.xiongwei))) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = stringOptions.get(position);
					handler.sendMessage(msg);
				}
				if (currentType.equals(getString(R.string.yaowei))) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = stringOptions.get(position);
					handler.sendMessage(msg);
				}
				if (currentType.equals(getString(R.string.tunwei))) {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = stringOptions.get(position);
					handler.sendMessage(msg);
				}
				if (currentType.equals(getString(R.string.zhaobei))) {
					Intent intent = new Intent();
					intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
					Bundle bundle = new Bundle();
					// Joins the four picks with "/" and appends " cup"; for example, entries A, B,
					// C and D give "A/B/C/D cup".
					bundle.putString("context", provinceName + "/" + cityName + "/" + districtName + "/" + stringOptions.get(position) + " cup");
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
				if (currentType.equals(getString(R.string.shengzhixiashi))) {
					Message msg = new Message();
					msg.what = 4;
					msg.obj = provinces.get(position);
					handler.sendMessage(msg);
				}
				// 当前选择了某个省
				if (currentType.equals(getString(R.string.shengjishi))) {
					// citySort is set before zones are checked, so the returned cid is already
					// correct when the city has no zones.
					citySort = cities.get(position).getCitySort();
					// 查下是否有县级数据，有就到县区去，没有就直接返回
					if (RegionDataProvider.getZones(cities.get(position).getCitySort()).size() > 0) {
						Message msg = new Message();
						msg.what = 5;
						msg.obj = cities.get(position);
						handler.sendMessage(msg);
					} else {
						Intent intent = new Intent();
						intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
						Bundle bundle = new Bundle();
						// A city without zones is final: context is "province,city" and zid is
						// still 0. For example, province sort 11 and city sort 3 return pid 11,
						// cid 3 and zid 0.
						bundle.putString("context", provinceName + "," + cities.get(position).getCityName());
						bundle.putInt("pid", provinceSort);
						bundle.putInt("cid", citySort);
						bundle.putInt("zid", zoneId);
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				if (currentType.equals(getString(R.string.xianqu))) {
					zoneId = zones.get(position).getZoneID();
					Intent intent = new Intent();
					intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
					Bundle bundle = new Bundle();
					// With a zone, the context joins the three names with spaces, and all three
					// ids are returned.
					bundle.putString("context", provinceName + " " + cityName + " " + zones.get(position).getZoneName());
					bundle.putInt("pid", provinceSort);
					bundle.putInt("cid", citySort);
					bundle.putInt("zid", zoneId);
					Utils.printLog("pid = " + provinceSort + "cid = " + citySort + "zid = " + zoneId);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... params) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// All four list fields are handed to ListRecycler when the screen is destroyed.
		ListRecycler.recycle(cities);
		ListRecycler.recycle(stringOptions);
		ListRecycler.recycle(provinces);
		ListRecycler.recycle(zones);
	}
}
