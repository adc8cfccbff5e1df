/*
 * Builds a college search page whose spinners each write one query fragment into a slot of urlL,
 * and whose two buttons turn those fragments, or a typed name, into a URL passed to
 * CollegeListActivity. Region and graduate-type options are fixed arrays. School-type, line-type
 * and graduate sub-type options are downloaded on worker threads and shown through Handlers that
 * run on the thread that created them. Each downloaded list gets a "无限制" entry at index 0, so a
 * spinner position is also an index into its list, and position 0 always clears its slot.
 */
package com.calvatia.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.calvatia.R;
import com.calvatia.activity.CollegeKyActivity;
import com.calvatia.activity.CollegeListActivity;
import com.calvatia.activity.LoginActivity;
import com.calvatia.tools.CollegeInfo;
import com.calvatia.tools.DownloadData;

import java.util.ArrayList;

/**
 * 高校管理综合搜索页面
 *
 */
public class KyCollSearchView {
	
	private Spinner regionSpinner,sortSpinner,lineSpinner,typeSpinner,typeSpinner1;
	private Button searchNameBtn,searchComplexBtn;
	private EditText searchNameEdit,scoreHighEdit,scoreLowEdit;
	
	private View view;
	private CollegeKyActivity collegeKyActivity;
	
	ArrayList<CollegeInfo> schoolList;
	ArrayList<CollegeInfo> lineList;
	ArrayList<CollegeInfo> typeList1;
	
	/**
	 * Sent as college.t4 in urlB and also passed to the result activity as the "addTest" extra.
	 */
	private String addTest = "104";
	
	/**
	 * Parameter prefixes, indexed like the spinner listener index: 0 region, 1 school type, 2 line
	 * type, 3 graduate type, 4 sub-type.
	 */
	private String[] url={"&college.province=",	"&college.collegeExpand.leib=","&college.collegeExpand.toudx=","&college.item.did=","&college.item.items="};
	/**
	 * Current fragment per filter, same index as url; an empty string means that filter is not
	 * applied.
	 */
	private String[] urlL={"","","","",""};
	private String urlB = "/collegeClinetService.do?op=searchCollege&college.t4="+addTest;
	
	/**
	 * Position 0, "全国", means no province filter; other entries are sent as their own text, not as
	 * an id.
	 */
	String[] region = {"全国","北京","上海","天津","重庆","河北","山西","内蒙古","辽宁","吉林","黑龙江","江苏","浙江",
			"安徽","福建","江西","山东","河南","湖北","湖南","广东","广西","海南","四川","贵州","西藏",
			"陕西","甘肃","宁夏","青海","新疆","香港","澳门","台湾","其它"};
	/**
	 * Position 1 maps to dictionary id 1946 and position 2 to 1947 in the selection listener.
	 */
	String[] type = {"无限制","全日制研究生","在职研究生"};
	
	/**
	 * 构造方法
	 * @param collegeKyActivity 父活动
	 * @param view 本页面白板
	 */
	public KyCollSearchView(CollegeKyActivity collegeKyActivity,View view){
		this.collegeKyActivity = collegeKyActivity;
		this.view = view;
		
		InitSpinner();
		InitView();
		
	}
	
	/**
	 * 初始化页面的组件、设置监听<br>
	 * ———设置按钮监听
	 * ———设置文本输入控件属性
	 */
	private void InitView(){
		searchNameBtn = (Button) view.findViewById(R.id.search_btn1);
		searchComplexBtn = (Button) view.findViewById(R.id.search_btn2);
		
		searchNameEdit = (EditText) view.findViewById(R.id.search_name);
		scoreHighEdit = (EditText) view.findViewById(R.id.high_score);
		scoreLowEdit = (EditText) view.findViewById(R.id.low_score);
		
		searchNameBtn.setOnClickListener(new SearchClickListener(0));
		searchComplexBtn.setOnClickListener(new SearchClickListener(1));
	}
	
	/**
	 * 初始化下拉框相关<br>
	 * 地区和研究生类型为固定内容，院校类型和线类型从服务器获取；<br>
	 * 研究生子类型在选择研究生类型时获取；<br>
	 * 无限制需人为手动添加
	 */
	private void InitSpinner(){
		regionSpinner = (Spinner) view.findViewById(R.id.spinner_region);
		sortSpinner = (Spinner) view.findViewById(R.id.spinner_schooltype);
		lineSpinner = (Spinner) view.findViewById(R.id.spinner_linetype);
		typeSpinner = (Spinner) view.findViewById(R.id.spinner_studenttype);
		typeSpinner1 = (Spinner) view.findViewById(R.id.spinner_studenttype1);
		
		regionSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(0));
		sortSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(1));
		lineSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(2));
		typeSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(3));
		typeSpinner1.setOnItemSelectedListener(new SpinnerItemSelectedListener(4));
		
		ArrayAdapter<String> region_adapter= new ArrayAdapter<String>(collegeKyActivity,  	
			R.drawable.diyspinner,region ); 
			region_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
			regionSpinner.setAdapter(region_adapter);
			
			ArrayAdapter<String> type_adapter= new ArrayAdapter<String>(collegeKyActivity,  	
				R.drawable.diyspinner,type ); 
				type_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
				typeSpinner.setAdapter(type_adapter);
			
		// A one-item list holding only "无限制", shown in the sub-type spinner while no graduate type
		// is chosen.
		wxy = new ArrayList<String>();
		wxy.add("无限制");
		wxy_adapter= new ArrayAdapter<String>(collegeKyActivity,  	
		R.drawable.diyspinner,wxy ); 
		
		LoadSortSpinner();
		LoadLineSpinner();
		
	}
	/**
	 * 根据传递的id载入相应的内容，此函数需要网络操作
	 * @param id 字典的父ID
	 */
	public void LoadTypeSpinner1(String id){

		// The id is the parent dictionary id; the reply lists its child entries.
		String urlps = "/collegeClinetService/listAllByP/"+id;

		// Created on the calling thread; the selection listener calls this on the UI thread, so
		// handleMessage can touch the spinner.
		Handler handler=new Handler(){
			public void handleMessage(Message msg) {	
				// A reply for a type that is no longer chosen is dropped.
				if(!urlL[3].equals(url[3]+id))
					return;
				// Only a reply that passes the stale check replaces typeList1, so sub-type
				// positions keep matching the adapter now shown.
				typeList1=(ArrayList<CollegeInfo>) msg.obj;
				typeList1.add(0,new CollegeInfo("","","","","无限制"));
				
				ArrayList<String> typex = new ArrayList<String>();
				for(int i=0;i<typeList1.size();i++){
					typex.add(typeList1.get(i).getDictName());
				}
				
				ArrayAdapter<String> adapter= new ArrayAdapter<String>(collegeKyActivity,  	
				R.drawable.diyspinner,typex ); 
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
					typeSpinner1.setAdapter(adapter);
			}
		};
		new Thread(){
			public void run(){
				DownloadData collegeData = new DownloadData(); 	
				// The list comes with the message, so typeList1 changes with the spinner's adapter
				// on the UI thread.
				Message msg=handler.obtainMessage(0,collegeData.getCollegeList(urlps));
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * 不根据传递的id载入相应的内容，而是使用固定的ID，此过程需要网络操作<br>
	 * 其它同上函数
	 */
	private void LoadLineSpinner(){
		// Unlike LoadTypeSpinner1, the list travels through the lineList field, which the worker
		// sets before sending an empty message.
		Handler handler=new Handler(){
			public void handleMessage(Message msg) {	
				// Positions above 0 appear only once this adapter is set, so the listener's
				// lineList.get never runs before the download finishes.
				lineList.add(0,new CollegeInfo("","","","","无限制"));
				ArrayList<String> linex = new ArrayList<String>();
				for(int i=0;i<lineList.size();i++){
					linex.add(lineList.get(i).getDictName());
				}
				
				ArrayAdapter<String> adapter= new ArrayAdapter<String>(collegeKyActivity,  	
				R.drawable.diyspinner,linex ); 
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
					lineSpinner.setAdapter(adapter);
			}
		};
		new Thread(){
			public void run(){
				DownloadData collegeData = new DownloadData(); 
				// Parent id 2161 is fixed here.
				lineList=collegeData.getCollegeList("/collegeClinetService/listAllByP/2161");
				
				Message msg=handler.obtainMessage();
				handler.sendMessage(msg);
			}
		}.start();
	}
	private ArrayList<String> wxy;
	/**
	 * Has no drop-down resource set, unlike the other adapters.
	 */
	ArrayAdapter wxy_adapter;
	/**
	 * 同上
	 */
	private void LoadSortSpinner(){
		Handler handler=new Handler(){
			public void handleMessage(Message msg) {	
				// Same pattern as LoadLineSpinner, using parent id 2 and the schoolList field.
				schoolList.add(0,new CollegeInfo("","","","","无限制"));
				ArrayList<String> schoolx = new ArrayList<String>();
				for(int i=0;i<schoolList.size();i++){
					schoolx.add(schoolList.get(i).getDictName());
				}
				
				ArrayAdapter<String> adapter= new ArrayAdapter<String>(collegeKyActivity,  	
				R.drawable.diyspinner,schoolx ); 
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
					sortSpinner.setAdapter(adapter);
			}
		};
		new Thread(){
			public void run(){
				DownloadData collegeData = new DownloadData(); 	
				schoolList=collegeData.getCollegeList("/collegeClinetService/listAllByP/2");
				
				Message msg=handler.obtainMessage();
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * 搜索按钮监听：0 按名称搜索，1 综合搜索
	 */
	private class SearchClickListener implements android.view.View.OnClickListener{

		/**
		 * 0 is the name search button, 1 is the combined search button.
		 */
		int index;
		
		public SearchClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			String urln,urlc;
			if(index==0){
				// The empty check uses the trimmed text, but the URL gets the text as typed, encoded.
				if(!"".equals(searchNameEdit.getText().toString().trim())){
				String collegeName = searchNameEdit.getText().toString();
				urln = urlB+"&college.schoolName="+LoginActivity.encodeParam(collegeName);
				Intent intent = new Intent(collegeKyActivity,CollegeListActivity.class);
				Bundle bundle = new Bundle();//存放数据 
				bundle.putString("url", urln );
				bundle.putString("title", "综合搜索结果");
				bundle.putString("addTest", addTest);
				intent.putExtras(bundle);
				collegeKyActivity.startActivity(intent);
				}else{
					Toast.makeText(collegeKyActivity, "请输入院校名", 100).show();
				}
			}
			// Joins the urlL fragments in index order, then the scores that are not blank, e.g.
			// only region 北京 picked gives urlB + "&college.province=北京"; with nothing picked
			// and both scores blank it is urlB alone.
			if(index==1){
				urlc="";
				 for(int i =0 ;i<urlL.length;i++){
					 urlc += urlL[i];
				}
				String scoreH = scoreHighEdit.getText().toString();
				String scoreL = scoreLowEdit.getText().toString();
				// Scores go into the URL as typed, untrimmed and unencoded; only a fully empty
				// field is skipped.
				if(!scoreH.equals("")){
					urlc += "&college.score.maxScore="+scoreH;
				}
				if(!scoreL.equals("")){
					urlc += "&college.score.minScore="+scoreL;
				}
				urlc = urlB + urlc;
				Intent intent = new Intent(collegeKyActivity,CollegeListActivity.class);
				Bundle bundle = new Bundle();//存放数据 
				bundle.putString("url", urlc);
				bundle.putString("title", "综合搜索结果");
				bundle.putString("addTest", addTest);
				intent.putExtras(bundle);
				collegeKyActivity.startActivity(intent);
				}
			
		}
		
	}
	/**
	 * 下拉框选择监听，按index拼接对应的查询参数
	 */
	private class SpinnerItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener{

		/**
		 * Selects both the urlL slot to overwrite and the url prefix to use.
		 */
		int index;
		
		public SpinnerItemSelectedListener(int index) {
			this.index = index;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {
			if(index==0){
				if(position==0){
					urlL[0] = "";
				}else{
				// Example: position 1 gives "&college.province=北京".
				urlL[0] = url[0]+region[position];
				}
			}
			if(index==1){
				if(position==0){
					urlL[1] = "";
				}else{
				// Uses the did of the entry at the same position, which holds because index 0 of
				// schoolList is the inserted "无限制" entry.
				urlL[1] = url[1]+schoolList.get(position).getDid();
				}
			}
			if(index==2){
				if(position==0){
					urlL[2] = "";
				}else{
				urlL[2] = url[2]+lineList.get(position).getDid();
				}
			}
			if(index==3){
				if(position==0){
					urlL[3] = "";
					// Puts back the single "无限制" list, so only the no-limit sub-type can be
					// chosen.
					typeSpinner1.setAdapter(wxy_adapter);
				}else{
					String typeId;
					if(position==1){
						// Any non-zero position other than 1 maps to 1947; the type array has only
						// three entries.
						typeId = "1946";
					}else{
						typeId = "1947";
					}
					// Set before LoadTypeSpinner1 so the reply's stale check compares against this
					// choice.
					urlL[3] = url[3]+typeId;
					LoadTypeSpinner1(typeId);//typelist ,只需要DID
				}
			}
			if(index==4){
				if(position==0){
					urlL[4] = "";
				}else{
				// typeList1 is the list from the last accepted sub-type reply, matching the
				// adapter the user picked from.
				urlL[4] = url[4]+typeList1.get(position).getDid();
				}
			}
			
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
						
		}
		
	}
}
