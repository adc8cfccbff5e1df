/*
 * Builds a college search panel inside a host view: a region spinner and two buttons, each of
 * which opens CollegeListActivity with a query URL, a title and addTest in a Bundle. The spinner
 * listener writes a province query fragment into urlL. The complex-search button later appends
 * that fragment to the base query urlB. The name button instead appends the encoded name text to
 * urlB. The constructor sets up the spinner and buttons from view, so view must hold the ids they
 * look up.
 */
package com.calvatia.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.calvatia.R;
import com.calvatia.activity.CollegeCkActivity;
import com.calvatia.activity.CollegeListActivity;
import com.calvatia.activity.LoginActivity;

public class CkCollSearchView {

	private CollegeCkActivity collegeCkActivity;

	// 院校查看中的搜索
	private View view;// 院校查看用到的view

	private Spinner regionSpinner;// 地区选择

	// 按钮
	private Button searchNameBtn;// 院校名字查找
	private Button searchComplexBtn;// 综合查找
	private EditText searchNameEdit;

	/**
	 * Spinner positions index this array directly. Position 0 means no province filter, and each
	 * other position's text becomes the province value.
	 */
	String[] region = { "全国", "北京", "上海", "天津", "重庆", "河北", "山西", "内蒙古",
			"辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南",
			"湖北", "湖南", "广东", "广西", "海南", "四川", "贵州", "西藏", "陕西", "甘肃",
			"宁夏", "青海", "新疆", "香港", "澳门", "台湾", "其它" }; // 地区下拉框设置

	private String addTest = "103";

	/**
	 * Paired with urlL: the spinner listener sets urlL[0] to url[0] plus a region name.
	 */
	private String[] url = { "&college.province=" }; // 查询的url

	/**
	 * Holds the current region fragment. It starts empty, so a complex search with no region
	 * chosen queries with urlB alone.
	 */
	private String[] urlL = { "" }; // 综合搜索中的url

	private String urlB = "/collegeClinetService.do?op=searchCollege&college.t3=103"; // url起始

	public CkCollSearchView(final CollegeCkActivity act, View v) {

		this.collegeCkActivity = act;
		this.view = v;

		// The spinner is set up first so its listener can fill urlL before any complex-search
		// click reads it.
		InitSpinner();
		InitView();
	}

	private void InitSpinner() {

		regionSpinner = (Spinner) view.findViewById(R.id.spinner_region);

		ArrayAdapter<String> region_adapter = new ArrayAdapter<String>(
				this.collegeCkActivity, R.drawable.diyspinner, region);
		region_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		regionSpinner.setAdapter(region_adapter);
		regionSpinner
				.setOnItemSelectedListener(new SpinnerItemSelectedListener(0));

	}

	private void InitView() {
		searchNameBtn = (Button) view.findViewById(R.id.search_btn1);
		searchComplexBtn = (Button) view.findViewById(R.id.search_btn2);
		searchNameEdit = (EditText) view.findViewById(R.id.search_name);

		searchNameBtn.setOnClickListener(new SearchClickListener(0));
		searchComplexBtn.setOnClickListener(new SearchClickListener(1));

	}

	private class SearchClickListener implements View.OnClickListener {// 按钮监听

		int index;

		public SearchClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {

			if (index == 0) {// 院校名字查找

				// Emptiness is tested on the trimmed text, so input of only spaces shows a prompt
				// instead of searching. The query itself uses the untrimmed text.
				if ("".equals(searchNameEdit.getText().toString().trim())) {
					Toast.makeText(collegeCkActivity, "请输入院校名", 100).show();
				} else {
					final String collegeName = searchNameEdit.getText()
							.toString();
					String urln = urlB + "&college.schoolName=" + LoginActivity.encodeParam(collegeName);
					Intent intent = new Intent(collegeCkActivity,
							CollegeListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", urln);
					bundle.putString("title", "综合搜索结果");
					bundle.putString("addTest", addTest);

					intent.putExtras(bundle);
					collegeCkActivity.startActivity(intent);

				}
			}
			if (index == 1) {// 综合查找
				// Joins every fragment in urlL in order. For example, with region "北京" selected,
				// urlc becomes urlB + "&college.province=北京".
				String urlc = "";
				for (int i = 0; i < urlL.length; i++) {
					urlc += urlL[i];
				}
				urlc = urlB + urlc;
				Intent intent = new Intent(collegeCkActivity,
						CollegeListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", urlc);
				bundle.putString("title", "综合搜索结果");
				bundle.putString("addTest", addTest);
				intent.putExtras(bundle);
				collegeCkActivity.startActivity(intent);
			}
		}

	}

	private class SpinnerItemSelectedListener implements
			AdapterView.OnItemSelectedListener {// 响应选中spinner的事件

		/**
		 * Only index 0 is handled in onItemSelected; any other value leaves urlL untouched.
		 */
		int index;

		public SpinnerItemSelectedListener(int index) {
			this.index = index;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View selectedView, int position,
				long id) {
			if (index == 0) {

				// Position 0 clears the filter rather than sending the all-country label as a
				// province.
				if (position == 0) {
					urlL[0] = "";
				} else {
					urlL[0] = url[0] + region[position];
				}
			}

		}

		/**
		 * Leaves urlL unchanged, so the last chosen region stays in effect.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

}
