/*
 * Builds college search queries from a name field or from region and type spinners, then opens a
 * list screen with the resulting URL. Spinner listeners store query fragments in urlL as the user
 * picks. The type spinner also loads a second spinner of sub-types on a background thread, and a
 * sub-type choice fills urlL[1]. The name button sends urlB plus the encoded name. The complex
 * button sends urlB plus the fragments currently stored in urlL. Both pass the URL, a title and
 * addTest in the intent extras.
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
import com.calvatia.activity.CollegeListActivity;
import com.calvatia.activity.CollegeZkActivity;
import com.calvatia.activity.LoginActivity;
import com.calvatia.tools.DownloadData;
import com.calvatia.tools.SearchInfo;

import java.util.ArrayList;

public class ZkCollSearchView {
	private View view;
	private CollegeZkActivity collegeZkActivity;
	private Button searchNameBtn;
	private EditText searchNameEdit;
	private Button searchComplexBtn;
	private Spinner regionSpinner;
	private Spinner majorSpinner;
	private Spinner majorSpinner1;
	private ArrayList<SearchInfo> majorlist1;
	private String addTest="102";
	/**
	 * Parameter prefixes, with slot 0 for province and slot 1 for the sub-type code, matching the
	 * slots of urlL.
	 */
	private String[] url={"&college.province=","&college.collegeExpand.putzy="};
	/**
	 * Current filter fragments, where an empty string means no filter on that slot.
	 */
	private String[] urlL={"",""};	
	/**
	 * Base query that both search buttons start from.
	 */
	private String urlB="/collegeClinetService.do?op=searchCollege&college.t2=102";
	String[] region = {"全国","北京","上海","天津","重庆","河北",
            "山西","内蒙古","辽宁","吉林","黑龙江","江苏",
            "浙江","安徽","福建","江西","山东","河南",
            "湖北","湖南","广东","广西","海南","四川",
            "贵州","西藏","陕西","甘肃","宁夏","青海",
            "新疆","香港","澳门","台湾","其它"};
	String[] major = {"无限制","面向社会开考本科","面向社会开考专科","系统委托开考本科","系统委托开考专科","自考助学班专科","自考助学班本科"};
	
	
	/**
	 * The spinners are wired before the buttons. The buttons only read what the spinner listeners
	 * have already left in urlL.
	 */
	public ZkCollSearchView(CollegeZkActivity collegeZkActivity,View rootView){
		this.collegeZkActivity=collegeZkActivity;
		view=rootView;
		InitSpinner();
		InitView();
	}

	private void InitView(){
		searchNameBtn=(Button) view.findViewById(R.id.search_btn1);
		searchComplexBtn=(Button) view.findViewById(R.id.search_btn2);
		searchNameEdit=(EditText) view.findViewById(R.id.search_name);
		
		searchNameBtn.setOnClickListener(new SearchClickListener(0));
		searchComplexBtn.setOnClickListener(new SearchClickListener(1));
		
	}
	
	private void InitSpinner(){
		regionSpinner=(Spinner) view.findViewById(R.id.spinner_region);
		majorSpinner=(Spinner) view.findViewById(R.id.spinner_studenttype);
		majorSpinner1=(Spinner) view.findViewById(R.id.spinner_studenttype1);

		ArrayAdapter<String> region_adapter = new ArrayAdapter<String>(collegeZkActivity, R.drawable.diyspinner, region);
		region_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		regionSpinner.setAdapter(region_adapter);
		
		ArrayAdapter<String> major_adapter = new ArrayAdapter<String>(collegeZkActivity, R.drawable.diyspinner, major);
		major_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		majorSpinner.setAdapter(major_adapter);
		
		regionSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(0));
		majorSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(1));
		majorSpinner1.setOnItemSelectedListener(new SpinnerItemSelectedListener(2));
		
	}
	
	/**
	 * Loads the sub-types for type position id, e.g. id 2 gives
	 * "/collegeClinetService/listAllByPTS/47/102/2". The list comes with the message, and
	 * majorlist1 changes with the spinner's adapter on the UI thread.
	 */
	public void LoadMajor1(final int id)
	{
	    final String urlps = "/collegeClinetService/listAllByPTS/47/102/"+Integer.toString(id);

		// Display names are added in list order, so spinner position i on majorSpinner1 matches
		// majorlist1 index i, which the sub-type listener relies on.
		final  Handler handler = new  Handler(){
		    	public void handleMessage(Message msg) {
		    		majorlist1=(ArrayList<SearchInfo>) msg.obj;
		    		ArrayList<String> dictList=new ArrayList<String>();
		    		for(int i=0;i<majorlist1.size();i++)
	        		{
	        			dictList.add(majorlist1.get(i).getDictName());		
	        		}
		    		ArrayAdapter<String> adapter = new ArrayAdapter<String>(collegeZkActivity, R.drawable.diyspinner, dictList);
		    		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    		majorSpinner1.setAdapter(adapter);
		    	}
		    };
		    
		    // The fetch runs off the UI thread. The handler above was created on the thread that
		    // called LoadMajor1, which is the spinner's listener thread.
		    new Thread(){
	    		public void run(){	
	    			Message m = handler.obtainMessage(0, new DownloadData().getSearchList(urlps));
		    		handler.sendMessage(m);
		    	}
	    	}.start();
	}
	
	private class SearchClickListener implements View.OnClickListener{
		/**
		 * 0 selects the name search and 1 selects the combined filter search.
		 */
		int  index=0;
		public SearchClickListener(int index){
			this.index=index;
		}
		@Override
		public void onClick(View v) {
			if(index==0)
			{
				// A blank or whitespace-only name only shows a toast. Otherwise the untrimmed text
				// is appended, encoded, after "&college.schoolName=".
				if("".equals(searchNameEdit.getText().toString().trim()))
				{
					Toast.makeText(collegeZkActivity, "请输入院校名", 100).show();
				}
				else
				{
					String collegeName= searchNameEdit.getText().toString();
					String urln = urlB+"&college.schoolName="+LoginActivity.encodeParam(collegeName);
					
					Intent intent = new Intent(collegeZkActivity,CollegeListActivity.class); //跳转到院校列表界面
                    Bundle bundle = new Bundle();
                    bundle.putString("url", urln);
                    bundle.putString("title", "综合搜索结果");
                    bundle.putString("addTest", addTest);
                    intent.putExtras(bundle);
                    collegeZkActivity.startActivity(intent);							    							
				}
			}

			if(index==1)
			{

				String urlc="";
				// Example: region position 1 and sub-type code C give urlB + "&college.province="
				// + region[1] + "&college.collegeExpand.putzy=" + C. With both slots empty, only
				// urlB is sent.
				for(int i=0;i<urlL.length;i++)
				{
					urlc=urlc+urlL[i];
				}
				
			    urlc=urlB+urlc;

				Intent complexIntent = new Intent(collegeZkActivity,CollegeListActivity.class); //跳转到院校列表界面
                Bundle bundle = new Bundle();
                bundle.putString("url", urlc);
                bundle.putString("title", "综合搜索结果");
                bundle.putString("addTest", addTest);
                complexIntent.putExtras(bundle);
                collegeZkActivity.startActivity(complexIntent);							    							
			}
		}
		
	}
	
	private class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
		/**
		 * 0 is the region spinner, 1 the type spinner and 2 the sub-type spinner.
		 */
		int  index=0;
		public SpinnerItemSelectedListener(int index){
			this.index=index;
		}
		@Override
		public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
			if(index==0)
			{
				// The first region entry adds no province filter. Any other position appends its
				// region name unencoded.
				if(position==0)
				{
					urlL[0]="";
				}
				else
				{
					urlL[0]=url[0]+region[position];
				}
			}
			if(index==1)
			{
				if(position==0)
				{
					urlL[1]="";
				}
				else
				{
					// This does not set urlL[1] by itself. The fragment is written only when
					// majorSpinner1 later reports a selection from its new list.
					LoadMajor1(position);
				}
			}
			if(index==2)
			{
				// Until a sub-type list has arrived, a selection on this spinner leaves the
				// sub-type filter empty.
				if(majorlist1!=null)
				{
					urlL[1]=url[1]+majorlist1.get(position).getDictCode();
				}
				else
				{
					urlL[1]="";
				}
			}
			
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	}
}
