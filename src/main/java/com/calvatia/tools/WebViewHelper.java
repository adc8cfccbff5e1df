/*
 * Fills the college detail screen with server data: ShowWebView loads the introduction and contact
 * pages into two web views and wires the dial button, ShowWebView1 renders the score table into
 * one web view, and ShowLvView fills a list with recruitment titles. Each loader builds a Handler
 * on the calling thread, downloads on a new Thread, prepares its result there and posts it back,
 * so the views are only touched in handleMessage. The HTML comes from asset templates whose
 * slash-delimited placeholders are replaced with downloaded values. The loaders write phoneNum and
 * recruitList, and the two click listeners read them later.
 */
package com.calvatia.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvatia.R;
import com.calvatia.activity.CollegeDetailActivity;
import com.calvatia.activity.CollegeRecruitActivity;
import com.calvatia.adapter.ImageandText;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class WebViewHelper {
	private WebView webView1;
	private WebView webView2;
	private ListView lvRecruit;
	private View view2;
	private ImageView callImg;
	private Activity collDetailActivity;
	/**
	 * Empty until the detail download finishes; the dial listener trims it to its first number
	 * before dialling.
	 */
	private String phoneNum = "";
	private ArrayList<ImageandText> recruitList;
	private ArrayList<CollegeDtl> scoreList;
	private String nid, cid;
	/**
	 * Never changed in this class, so the score request always asks for page 1.
	 */
	private int curPage = 1;
	private String addTest;
    /**
     * Base request paths; each loader appends the college id and further path segments.
     */
    String url = "/collegeClinetService/collegeDetail/";
    String urlN = "/collegeClinetService/collegeNewsList/";
    String urlL = "/collegeClinetService/scoreList/";
    
	public WebViewHelper(CollegeDetailActivity collDetailActivity,
			String addTest) {
		this.collDetailActivity = collDetailActivity;
		this.addTest = addTest;
	}

	/**
	 * Must run on a thread with a Looper, such as the main thread, because the Handler created in
	 * LoadCollegeDetail1 binds to the calling thread.
	 */
	public void ShowWebView(WebView webView1, WebView webView2,
			ImageView callImg, String cid) {
		this.webView1 = webView1;
		this.webView2 = webView2;
		this.callImg = callImg;
		this.cid = cid;
		callImg.setOnClickListener(new PhoneClickListener());
		LoadCollegeDetail1(url+cid);
	}
	//读取分数线数据
	public void ShowWebView1(WebView webView1, String cid){
		this.webView1 = webView1;
		this.cid = cid;
		// With cid "12" and addTest "103" this requests
		// /collegeClinetService/scoreList/12/0/0/0/1/50/103.
		LoadCollegeDetail3(urlL+cid+"/0/0/0/"+Integer.toString(curPage)+"/50/"+addTest);
	}

	public void ShowLvView(ListView lvRecruit, String cid) {
		this.cid = cid;
		this.lvRecruit = lvRecruit;
		LoadCollegeDetail2(urlN+cid+"/1/1/20/"+addTest);
		// The listener reads recruitList, which is set only once the download's message has been
		// handled, so taps before that have no items to use.
		lvRecruit.setOnItemClickListener(new RecruitItemClickListener());
	}
    //读取联系方式中的号码，遇到、；，就停止
	private String GetUseNum(String num) {
		char[] numL = num.toCharArray();
		int flag = num.length();
		for (int i = 0; i < numL.length; i++) {
			if (numL[i] == '、' || numL[i] == '；' || numL[i] == '，') {
				flag = i;
				break;
			}
		}
		return num.substring(0, flag);
	}

	/**
	 * Escapes the text of any object for HTML and passes null through unchanged, so downloaded
	 * fields show as text rather than markup.
	 */
	private static String htmlText(Object value) {
		return value == null ? null : TextUtils.htmlEncode(value.toString());
	}
	//读取招生数据
	private void LoadCollegeDetail2(final String url2) {
		final Handler whandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only the titles go to the list adapter; the full items stay in recruitList for
				// the click listener.
				recruitList = (ArrayList<ImageandText>) msg.obj;
				ArrayList<String> recruitName = new ArrayList<String>();
				for (int i = 0; i < recruitList.size(); i++)
					recruitName.add(recruitList.get(i).getTitle());
				lvRecruit.setAdapter(new ArrayAdapter(collDetailActivity,
						R.layout.college_list_item_simple, R.id.tv_item,
						recruitName));
				Utility.setListViewheightBasedOnChildren(lvRecruit);
			}
		};
		new Thread() {
			public void run() {
				super.run();
				ArrayList<ImageandText> list1 = new DownloadData().getRecruitList(url2);
				Message msg = whandler.obtainMessage(0, list1);
				whandler.sendMessage(msg);
			}
		}.start();

	}
	//读取介绍，联系方式数据
	public void LoadCollegeDetail1(final String url1) {
		final Handler whandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// By the time this runs, the worker has already set phoneNum, so the revealed dial
				// icon uses the downloaded number.
				callImg.setVisibility(View.VISIBLE);
				ArrayList<String> strList = (ArrayList<String>) msg.obj;
				String summary = strList.get(0);
				String contact = strList.get(1);
				webView1.loadDataWithBaseURL(null, summary, "text/html",
						"utf-8", null);
				webView2.loadDataWithBaseURL(null, contact, "text/html",
						"utf-8", null);
			}
		};
		new Thread() {
			public void run() {
				super.run();
				String summary = null;
				String contact = null;
				CollegeDtl collDtl = new DownloadData().getDetailCollege(url1);

				try {
					InputStream htmlSum = collDetailActivity.getAssets()
							.open("html/college_content.html");
					InputStream htmlCon = collDetailActivity.getAssets()
							.open("html/college_contact.html");
					// Each template is read whole into a buffer sized by available() and decoded
					// as UTF-8.
					byte[] htmlbyte1 = new byte[htmlSum.available()];
					byte[] htmlbyte2 = new byte[htmlCon.available()];
					htmlSum.read(htmlbyte1);
					htmlCon.read(htmlbyte2);
					summary = EncodingUtils.getString(htmlbyte1, "utf-8");
					contact = EncodingUtils.getString(htmlbyte2, "utf-8");
					htmlSum.close();
					htmlCon.close();
				} catch (IOException e) {
					Log.d("inputstream", "WebViewHelper1");
					e.printStackTrace();
				}

				// The content is inserted unescaped so its own markup renders, whereas each
				// contact field below goes through htmlText.
				summary = summary.replace("/college_content/",
						collDtl.getContent());
				contact = contact.replace("/type1/", htmlText(collDtl.getType1()));
				contact = contact.replace("/type2/", htmlText(collDtl.getType2()));
				contact = contact.replace("/province/", htmlText(collDtl.getProvince()));
				contact = contact.replace("/address/", htmlText(collDtl.getAddress()));
				contact = contact.replace("/postcode/", htmlText(collDtl.getPostCode()));
				contact = contact.replace("/tel/", htmlText(collDtl.getTel()));
				contact = contact.replace("/email/", htmlText(collDtl.getEmail()));
				contact = contact.replace("/link1/", htmlText(collDtl.getLink1()));
				contact = contact.replace("/link2/", htmlText(collDtl.getLink2()));
				// Stored before the message is sent, so it is in place when the handler shows the
				// dial icon.
				phoneNum = collDtl.getTel();
				ArrayList<String> strList = new ArrayList<String>();
				strList.add(summary);
				strList.add(contact);
				Message msg = whandler.obtainMessage(0, strList);
				whandler.sendMessage(msg);
			}
		}.start();
	}
    //读取分数线信息
	private void LoadCollegeDetail3(final String url3) {
		final Handler whandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String score = (String) msg.obj;
				webView1.loadDataWithBaseURL(null, score, "text/html",
						"utf-8", null);
			}
		};
		new Thread() {
			public void run() {
				super.run();
				String score = null;
				scoreList = new DownloadData().getScoreLine(url3);
				try {
					InputStream htmlScore = collDetailActivity.getAssets()
							.open("html/college_score.html");
					byte[] htmlbyte1 = new byte[htmlScore.available()];
					htmlScore.read(htmlbyte1);
					score = EncodingUtils.getString(htmlbyte1, "utf-8");
					htmlScore.close();
				} catch (IOException e) {
					Log.d("inputstream", "WebViewHelper1");
					e.printStackTrace();
				}
				String tot = "";
				// Each entry becomes one table row of four equal cells: year, dict name, score and
				// type. An empty list leaves tot empty, which simply removes the placeholder.
				for (int j = 0; j < scoreList.size(); j++) {
					tot += "<tr>"
							+ "<td class=\"t\" style=\"width:25%; font-size:12px;\">"
							+ htmlText(scoreList.get(j).getYear())
							+ "</td>"
							+ "<td class=\"t\" style=\"width:25%; font-size:12px;\">"
							+ htmlText(scoreList.get(j).getDictName())
							+ "</td>"
							+ "<td class=\"t\" style=\"width:25%; font-size:12px;\">"
							+ htmlText(scoreList.get(j).getScore())
							+ "</td>"
							+ "<td class=\"t\" style=\"width:25%; font-size:12px;\">"
							+ htmlText(scoreList.get(j).getType()) + "</td>" + "</tr>";
				}
				score = score.replace("/score_year_list/", tot);
				Message msg = whandler.obtainMessage(0, score);
				whandler.sendMessage(msg);
			}
		}.start();
	}
    //拨号
	private class PhoneClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// phoneNum may hold several numbers and only the first is dialled; ACTION_DIAL opens
			// the dialer with the number filled in rather than placing the call.
			String useNum = GetUseNum(phoneNum);
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ useNum));
			collDetailActivity.startActivity(intent);
		}

	}

	private class RecruitItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// position indexes recruitList directly, because this list gets no header or footer.
			nid = recruitList.get(position).getNid();
			Bundle bundle = new Bundle();
			bundle.putString("nid", nid);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(collDetailActivity, CollegeRecruitActivity.class);
			collDetailActivity.startActivity(intent);
		}
	}

}
