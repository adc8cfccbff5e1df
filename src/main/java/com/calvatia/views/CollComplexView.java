/*
 * Builds a college search form inside a given layout, with nine drop-down filters, a name box, two
 * score boxes and two search buttons, and opens a result list screen with a query path built from
 * them. The four top-level filter lists are downloaded on background threads during construction.
 * Each result is posted to a Handler that fills its spinner. The student-type and subject-type
 * chains load their second and third levels only after a parent entry is chosen. Every spinner
 * selection writes one fragment into urlL at its own index, and the combined search button joins
 * all nine fragments in index order after urlB.
 */
package com.calvatia.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.calvatia.R;
import com.calvatia.activity.CollegeActivity;
import com.calvatia.activity.CollegeListActivity;
import com.calvatia.activity.LoginActivity;
import com.calvatia.tools.CollegeInfo;
import com.calvatia.tools.DownloadData;

import java.util.ArrayList;

public class CollComplexView {
	private LinearLayout view;
	private Button searchNameBtn, searchComplexBtn;
	private EditText searchNameEdit, scoreHighEdit, scoreLowEdit;
	private Spinner regionSpinner, degreeSpinner, schoolSpinner, studentSpinner,
			studentSpinner1, studentSpinner2, subjectSpinner, subjectSpinner1,
			subjectSpinner2;
	/**
	 * Typed as Activity although the constructor takes a CollegeActivity; it is the context for
	 * every adapter and the activity that starts the result screen.
	 */
	private Activity collegeActivity;
	/**
	 * Each list is null until its download arrives; once set, index 0 holds the inserted
	 * unrestricted entry, so a spinner position equals a list index.
	 */
	private ArrayList<CollegeInfo> degreeList, schoolList;
	/**
	 * The lists ending in 1 and 2 are replaced each time a new parent's children arrive; positions
	 * match their spinners only while that spinner shows the adapter built from the same list.
	 */
	private ArrayList<CollegeInfo> studentList, studentList1, studentList2,
			subjectList, subjectList1, subjectList2;
	/**
	 * Holds only the unrestricted entry; wxy_adapter over it is shared by all four child spinners
	 * whenever they have no loaded children.
	 */
	private ArrayList<String> wxy;
	ArrayAdapter wxy_adapter;
	private boolean[] hasDown = new boolean[9];

	/**
	 * Parameter prefixes, one per spinner index 0 to 8; slots 4 and 5 share a prefix, and so do
	 * slots 6 to 8, so one query can carry the same parameter more than once.
	 */
	private String[] url = { "&college.province=", 
			"&college.collegeExpand.pic=", "&college.collegeExpand.leib=",
			"&college.item.did=", "&college.item.items=", "&college.item.items=",
			"&college.collegeExpand.putzy=", "&college.collegeExpand.putzy=",
			"&college.collegeExpand.putzy=" };
	/**
	 * Current fragment for each spinner, empty while that spinner is at position 0; the
	 * child-loading handlers also read it to check whether their parent is still the one chosen.
	 */
	private String[] urlL = { "", "", "", "", "", "", "", "", "" };
	/**
	 * Base path for both search buttons; fragments are appended after the parameter it already
	 * carries.
	 */
	private String urlB = "/collegeClinetService.do?op=searchCollege&college.t1=101";
	// 构造地区选择菜单
	String[] region = { "全国", "北京", "上海", "天津", "重庆", "河北", "山西", "内蒙古",
			"辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南",
			"湖北", "湖南", "广东", "广西", "海南", "四川", "贵州", "西藏", "陕西", "甘肃",
			"宁夏", "青海", "新疆", "香港", "澳门", "台湾", "其它" };
	/**
	 * Passed unchanged to the result screen under the key "addTest" by both buttons.
	 */
	private String addTest = "101";

	/**
	 * Spinners are wired and their downloads started before the buttons are wired; the layout must
	 * contain every id that is looked up.
	 */
	public CollComplexView(CollegeActivity collegeActivity, LinearLayout view) {
		super();
		this.collegeActivity = collegeActivity;
		this.view = view;
		InitSpinner();
		InitView();
	}

	// 初始化控件
	private void InitView() {
		searchNameBtn = (Button) view.findViewById(R.id.search_btn1);
		searchComplexBtn = (Button) view.findViewById(R.id.search_btn2);
		searchNameEdit = (EditText) view.findViewById(R.id.search_name);
		scoreHighEdit = (EditText) view.findViewById(R.id.high_score);
		scoreLowEdit = (EditText) view.findViewById(R.id.low_score);
		// Index 0 searches by name only; index 1 builds the combined filter query.
		searchNameBtn.setOnClickListener(new SearchClickListener(0));
		searchComplexBtn.setOnClickListener(new SearchClickListener(1));

	}

	// 初始化下拉框
	private void InitSpinner() {
		regionSpinner = (Spinner) view.findViewById(R.id.spinner_region);
		degreeSpinner = (Spinner) view.findViewById(R.id.spinner_degree);
		schoolSpinner = (Spinner) view.findViewById(R.id.spinner_schooltype);
		studentSpinner = (Spinner) view.findViewById(R.id.spinner_studenttype);
		studentSpinner1 = (Spinner) view
				.findViewById(R.id.spinner_studenttype1);
		studentSpinner2 = (Spinner) view
				.findViewById(R.id.spinner_studenttype2);
		subjectSpinner = (Spinner) view.findViewById(R.id.spinner_subjecttype);
		subjectSpinner1 = (Spinner) view
				.findViewById(R.id.spinner_subjecttype1);
		subjectSpinner2 = (Spinner) view
				.findViewById(R.id.spinner_subjecttype2);

		// 全国地区下拉框
		ArrayAdapter<String> region_adapter = new ArrayAdapter<String>(
				collegeActivity, R.drawable.diyspinner, region);
		// 设置下拉列表的风格
		region_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		regionSpinner.setAdapter(region_adapter);
		// 添加事件Spinner事件监听
		regionSpinner
				.setOnItemSelectedListener(new SpinnerItemSelectedListener(0));

		// Each listener's index picks both the urlL slot it writes and the list it reads; index 0
		// is the region spinner set up just above.
		degreeSpinner
				.setOnItemSelectedListener(new SpinnerItemSelectedListener(1));
		schoolSpinner
				.setOnItemSelectedListener(new SpinnerItemSelectedListener(2));
		studentSpinner
				.setOnItemSelectedListener(new SpinnerItemSelectedListener(3));
		studentSpinner1
				.setOnItemSelectedListener(new SpinnerItemSelectedListener(4));
		studentSpinner2
				.setOnItemSelectedListener(new SpinnerItemSelectedListener(5));
		subjectSpinner
				.setOnItemSelectedListener(new SpinnerItemSelectedListener(6));
		subjectSpinner1
				.setOnItemSelectedListener(new SpinnerItemSelectedListener(7));
		subjectSpinner2
				.setOnItemSelectedListener(new SpinnerItemSelectedListener(8));

		// Child spinners start with only the unrestricted entry, so no position above 0 can be
		// picked until a parent with children is chosen.
		wxy = new ArrayList<String>();
		wxy.add("无限制");
		wxy_adapter = new ArrayAdapter<String>(collegeActivity,
				R.drawable.diyspinner, wxy);
		studentSpinner1.setAdapter(wxy_adapter);
		studentSpinner2.setAdapter(wxy_adapter);
		subjectSpinner1.setAdapter(wxy_adapter);
		subjectSpinner2.setAdapter(wxy_adapter);

		// Each load starts its own thread and returns at once, so results may arrive in any order;
		// each spinner has no adapter until its own result arrives.
		LoadDegreeData();
		LoadSchoolData();
		LoadStudentData();
		LoadSubjectData();

	}

	/**
	 * 加载学历层次数据
	 */
	private void LoadDegreeData() {
		// Created on the constructing thread, so handleMessage runs on that thread's looper; the
		// worker thread only posts the list, and the spinner is touched here rather than on the
		// worker.
		Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				// The downloaded list itself is kept and changed: inserting the unrestricted entry
				// at index 0 shifts server entries to 1..n, which lets onItemSelected use the
				// spinner position directly as a list index.
				degreeList = (ArrayList<CollegeInfo>) msg.obj;
				// 加载完以后动态添加无限制到列表中
				degreeList.add(0, new CollegeInfo("", "", "", "", "无限制"));
				// 创建一个ArrayList对象
				ArrayList<String> degree = new ArrayList<String>();
				// 加载取得的学历数据
				for (int i = 0; i < degreeList.size(); i++) {
					degree.add(degreeList.get(i).getDictName());
				}
				// 开始操作数据适配器
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						collegeActivity, R.drawable.diyspinner, degree);
				// 设置下拉列表的风格
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// 将adapter 添加到spinner中
				degreeSpinner.setAdapter(adapter);
			}
		};

		// 开启一个下载线程，下载数据
		new Thread() {
			@Override
			public void run() {
				// 通过网络下载数据
				String urls = "/collegeClinetService/listAllByP/213";
				// Runs on the worker thread; the list goes to the handler as msg.obj with what set
				// to 0.
				ArrayList<CollegeInfo> list = new DownloadData()
						.getCollegeList(urls);
				Message msg = handler.obtainMessage(0, list);
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * 加载学校类型数据
	 */
	private void LoadSchoolData() {
		// Same pattern as the degree loader, filling schoolList and schoolSpinner.
		Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				schoolList = (ArrayList<CollegeInfo>) msg.obj;
				schoolList.add(0, new CollegeInfo("", "", "", "", "无限制"));
				ArrayList<String> school = new ArrayList<String>();
				for (int i = 0; i < schoolList.size(); i++) {
					school.add(schoolList.get(i).getDictName());
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						collegeActivity, R.drawable.diyspinner, school);
				// 设置下拉列表的风格
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// 将adapter 添加到spinner中
				schoolSpinner.setAdapter(adapter);

			}
		};
		new Thread() {
			@Override
			public void run() {
				// 通过网络下载数据
				String urls = "/collegeClinetService/listAllByP/2";
				ArrayList<CollegeInfo> list = new DownloadData()
						.getCollegeList(urls);
				Message msg = handler.obtainMessage(0, list);
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * Loads the top level of the student chain; choosing an entry here calls LoadStudentData1 for
	 * its children.
	 */
	private void LoadStudentData() {
		Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				studentList = (ArrayList<CollegeInfo>) msg.obj;
				studentList.add(0, new CollegeInfo("", "", "", "", "无限制"));
				ArrayList<String> student = new ArrayList<String>();
				for (int i = 0; i < studentList.size(); i++) {
					student.add(studentList.get(i).getDictName());
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						collegeActivity, R.drawable.diyspinner, student);
				// 设置下拉列表的风格
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// 将adapter 添加到spinner中
				studentSpinner.setAdapter(adapter);

			}
		};
		new Thread() {
			@Override
			public void run() {
				// 通过网络下载数据
				String urls = "/collegeClinetService/listAllByP/286";
				ArrayList<CollegeInfo> list = new DownloadData()
						.getCollegeList(urls);
				Message msg = handler.obtainMessage(0, list);
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 按上级编号加载下一级列表
	public void LoadStudentData1(final String did, final String hasSon) {
		// The parent's did is appended to the path; for example, did "5" gives
		// "/collegeClinetService/listAllByP/5".
		final String urlps = "/collegeClinetService/listAllByP/" + did;
		// Children are fetched only when hasSon is exactly "1". hasSon must not be null. A
		// download for a parent that is no longer chosen is dropped when it arrives.
		if (hasSon.equals("1")) {
			Handler handler = new Handler() {
				@SuppressWarnings("unchecked")
				public void handleMessage(Message msg) {
					// Example: the user picks parent A, so urlL[3] ends in A, then picks B before
					// A's children arrive; urlL[3] now ends in B, so A's list is dropped and only
					// B's reaches studentSpinner1.
					if (!urlL[3].equals(url[3] + did))
						return;
					studentList1 = (ArrayList<CollegeInfo>) msg.obj;
					studentList1.add(0, new CollegeInfo("", "", "", "", "无限制"));
					ArrayList<String> student1 = new ArrayList<String>();
					for (int i = 0; i < studentList1.size(); i++) {
						student1.add(studentList1.get(i).getDictName());
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							collegeActivity, R.drawable.diyspinner, student1);
					// 设置下拉列表的风格
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// 将adapter 添加到spinner中
					studentSpinner1.setAdapter(adapter);

				}
			};
			new Thread() {
				@Override
				public void run() {
					// 通过网络下载数据
					ArrayList<CollegeInfo> list = new DownloadData()
							.getCollegeList(urlps);
					Message msg = handler.obtainMessage(0, list);
					handler.sendMessage(msg);
				}
			}.start();
		}
	}

	// 按上级编号加载下一级列表
	public void LoadStudentData2(final String did, final String hasSon) {
		// Second level of the student chain; it mirrors LoadStudentData1 but is guarded by slot 4
		// and fills studentSpinner2.
		final String urlps = "/collegeClinetService/listAllByP/" + did;
		if (hasSon.equals("1")) {
			Handler handler = new Handler() {
				@SuppressWarnings("unchecked")
				public void handleMessage(Message msg) {
					// Dropped unless the first-level choice that started this download is still
					// the one recorded in slot 4.
					if (!urlL[4].equals(url[4] + did))
						return;
					studentList2 = (ArrayList<CollegeInfo>) msg.obj;
					studentList2.add(0, new CollegeInfo("", "", "", "", "无限制"));
					ArrayList<String> student2 = new ArrayList<String>();
					for (int i = 0; i < studentList2.size(); i++) {
						student2.add(studentList2.get(i).getDictName());
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							collegeActivity, R.drawable.diyspinner, student2);
					// 设置下拉列表的风格
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// 将adapter 添加到spinner中
					studentSpinner2.setAdapter(adapter);

				}
			};
			new Thread() {
				@Override
				public void run() {
					// 通过网络下载数据
					ArrayList<CollegeInfo> list = new DownloadData()
							.getCollegeList(urlps);
					Message msg = handler.obtainMessage(0, list);
					handler.sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * Top of the subject chain; it uses the listAllByPT path with a trailing segment, unlike the
	 * student chain.
	 */
	private void LoadSubjectData() {
		Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				subjectList = (ArrayList<CollegeInfo>) msg.obj;
				subjectList.add(0, new CollegeInfo("", "", "", "", "无限制"));
				ArrayList<String> subject = new ArrayList<String>();
				for (int i = 0; i < subjectList.size(); i++) {
					subject.add(subjectList.get(i).getDictName());
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						collegeActivity, R.drawable.diyspinner, subject);
				// 设置下拉列表的风格
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// 将adapter 添加到spinner中
				subjectSpinner.setAdapter(adapter);

			}
		};
		new Thread() {
			@Override
			public void run() {
				// 通过网络下载数据
				String urls = "/collegeClinetService/listAllByPT/47/101";
				ArrayList<CollegeInfo> list = new DownloadData()
						.getCollegeList(urls);
				Message msg = handler.obtainMessage(0, list);
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void LoadSubjectData1(final String did, final String hasSon) {
		// The chosen did sits between the path and the trailing "/101" segment; for example, did
		// "9" gives ".../listAllByPT/9/101".
		final String urlps = "/collegeClinetService/listAllByPT/" + did + "/101";
		if (hasSon.equals("1")) {
			Handler handler = new Handler() {
				@SuppressWarnings("unchecked")
				public void handleMessage(Message msg) {
					// Same staleness guard as the student chain, keyed on slot 6.
					if (!urlL[6].equals(url[6] + did))
						return;
					subjectList1 = (ArrayList<CollegeInfo>) msg.obj;
					subjectList1.add(0, new CollegeInfo("", "", "", "", "无限制"));
					ArrayList<String> subject1 = new ArrayList<String>();
					for (int i = 0; i < subjectList1.size(); i++) {
						subject1.add(subjectList1.get(i).getDictName());
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							collegeActivity, R.drawable.diyspinner, subject1);
					// 设置下拉列表的风格
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// 将adapter 添加到spinner中
					subjectSpinner1.setAdapter(adapter);
				}
			};
			new Thread() {
				@Override
				public void run() {
					// 通过网络下载数据
					ArrayList<CollegeInfo> list = new DownloadData()
							.getCollegeList(urlps);
					Message msg = handler.obtainMessage(0, list);
					handler.sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * Third subject level; it is guarded by slot 7 and fills subjectSpinner2.
	 */
	public void LoadSubjectData2(final String did, final String hasSon) {
		final String urlps = "/collegeClinetService/listAllByPT/" + did + "/101";
		if (hasSon.equals("1")) {
			Handler handler = new Handler() {
				@SuppressWarnings("unchecked")
				public void handleMessage(Message msg) {
					if (!urlL[7].equals(url[7] + did))
						return;
					subjectList2 = (ArrayList<CollegeInfo>) msg.obj;
					subjectList2.add(0, new CollegeInfo("", "", "", "", "无限制"));
					ArrayList<String> subject2 = new ArrayList<String>();
					for (int i = 0; i < subjectList2.size(); i++) {
						subject2.add(subjectList2.get(i).getDictName());
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							collegeActivity, R.drawable.diyspinner, subject2);
					// 设置下拉列表的风格
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// 将adapter 添加到spinner中
					subjectSpinner2.setAdapter(adapter);
				}
			};
			new Thread() {
				@Override
				public void run() {
					// 通过网络下载数据
					ArrayList<CollegeInfo> list = new DownloadData()
							.getCollegeList(urlps);
					Message msg = handler.obtainMessage(0, list);
					handler.sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * 按钮点击事件的监听器
	 */
	private class SearchClickListener implements View.OnClickListener {
		int index;

		// 建立带参构造方法
		public SearchClickListener(int index) {
			super();
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// The name search builds its URL from urlB and the name alone; spinner choices and
			// scores are ignored.
			if (index == 0) {
				if ("".equals(searchNameEdit.getText().toString().trim())) {
					// 显示提示信息
					Toast.makeText(collegeActivity, "请输入院校名", 100).show();
				} else {
					// 取得搜索院校名控件
					String collegeName = searchNameEdit.getText().toString();
					// The name is appended as typed, untrimmed, and encoded.
					String urln = urlB + "&college.schoolName=" + LoginActivity.encodeParam(collegeName);
					// Both buttons hand the result screen the built path, addTest and the same
					// fixed title.
					Intent intent = new Intent(collegeActivity,
							CollegeListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", urln);
					bundle.putString("addTest", addTest);
					bundle.putString("title", "综合搜索结果");
					intent.putExtras(bundle);
					collegeActivity.startActivity(intent);
				}

			}
			// Example: region set to 北京, every other spinner at position 0, maximum score "600",
			// minimum empty; urlc becomes urlB +
			// "&college.province=北京&college.score.maxScore=600".
			if (index == 1) {
				// 组建综合搜索 URL
				String urlc = "";
				// Fragments are joined in index order 0 to 8; empty slots add nothing.
				for (int i = 0; i < urlL.length; i++) {
					urlc += urlL[i];
				}
				// 取得最高分控件
				String scoreH = scoreHighEdit.getText().toString();
				// 取得最低分控件
				String scoreL = scoreLowEdit.getText().toString();
				// 最高分
				if (!scoreH.equals("")) {
					// Scores are appended as typed, without trimming or encoding; only a box that
					// is exactly empty is skipped.
					urlc += "&college.score.maxScore=" + scoreH;
				}
				// 最低分
				if (!scoreL.equals("")) {
					urlc += "&college.score.minScore=" + scoreL;
				}
				// 组合综合搜索 URL
				urlc = urlB + urlc;
				// 页面转向
				Intent intent = new Intent(collegeActivity,
						CollegeListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", urlc);
				bundle.putString("addTest", addTest);
				bundle.putString("title", "综合搜索结果");
				intent.putExtras(bundle);
				collegeActivity.startActivity(intent);

			}

		}

	}

	/**
	 * 下拉菜单事件监听器
	 */
	private class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

		/**
		 * Chooses which urlL slot is written and which list the position is looked up in.
		 */
		int index;

		// 带参构造器
		public SpinnerItemSelectedListener(int index) {
			super();
			this.index = index;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			if (index == 0) {
				// Region position 0 is 全国; it clears the filter, and the region array has no
				// inserted entry, so position indexes it directly.
				if (position == 0) {
					urlL[0] = "";
				} else {
					// The region name is appended as raw text; for example, position 1 gives
					// "&college.province=北京".
					urlL[0] = url[0] + region[position];
				}

			}
			if (index == 1) {
				if (position == 0) {
					urlL[1] = "";
				} else {
					// A position above 0 can only be chosen after degreeList's adapter is set, so
					// the list is present and aligned with the position.
					urlL[1] = url[1]
							+ degreeList.get(position).getDid();
				}

			}
			if (index == 2) {
				if (position == 0) {
					urlL[2] = "";
				} else {
					urlL[2] = url[2]
							+ schoolList.get(position).getDid();
				}

			}
			if (index == 3) {
				// Choosing any first-level student type, position 0 included, puts the one-entry
				// adapter back on both lower spinners and discards their previous children before
				// any new download.
				studentSpinner1.setAdapter(wxy_adapter);
				studentSpinner2.setAdapter(wxy_adapter);
				if (position == 0) {
					urlL[3] = "";
				} else {
					urlL[3] = url[3]
							+ studentList.get(position).getDid();

					// Children are requested only for a real entry; position 0 leaves the lower
					// spinners showing only the unrestricted entry.
					LoadStudentData1(studentList.get(position).getDid(),
							studentList.get(position).getHasSon());
				}

			}
			if (index == 4) {
				// A second-level change resets only the third level; the second level keeps its
				// own list.
				studentSpinner2.setAdapter(wxy_adapter);
				if (position == 0) {
					urlL[4] = "";
				} else {
					urlL[4] = url[4]
							+ studentList1.get(position).getDid();

					LoadStudentData2(studentList1.get(position).getDid(),
							studentList1.get(position).getHasSon());
				}

			}
			if (index == 5) {
				if (position == 0) {
					urlL[5] = "";
				} else {
					// studentList2 can be indexed here only after LoadStudentData2's handler has
					// filled studentSpinner2 from it.
					urlL[5] = url[5]
							+ studentList2.get(position).getDid();
				}

			}
			if (index == 6) {
				// Same reset as the student chain: any first-level subject change empties both
				// lower subject spinners.
				subjectSpinner1.setAdapter(wxy_adapter);
				subjectSpinner2.setAdapter(wxy_adapter);
				if (position == 0) {
					urlL[6] = "";
				} else {
					urlL[6] = url[6]
							+ subjectList.get(position).getDid();
					// Children of the chosen subject are requested with its did and hasSon; the
					// download is skipped unless hasSon is "1".
					LoadSubjectData1(subjectList.get(position).getDid(),
							subjectList.get(position).getHasSon());
				}

			}
			if (index == 7) {
				subjectSpinner2.setAdapter(wxy_adapter);
				if (position == 0) {
					urlL[7] = "";
				} else {
					urlL[7] = url[7]
							+ subjectList1.get(position).getDid();
					LoadSubjectData2(subjectList1.get(position).getDid(),
							subjectList1.get(position).getHasSon());
				}

			}
			if (index == 8) {
				if (position == 0) {
					urlL[8] = "";
				} else {
					// Reached only once LoadSubjectData2 has filled subjectSpinner2 from
					// subjectList2.
					urlL[8] = url[8]
							+ subjectList2.get(position).getDid();
				}

			}

		}

		/**
		 * Does nothing, so urlL keeps the last value written for this spinner.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

}
