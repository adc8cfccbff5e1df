/*
 * Turns server replies into model objects for the app. Each public method other than postData
 * appends a relative path to BaseUrl, stores the full address in urlL, sends it through postData,
 * and parses the JSON body with org.json. postData builds a fresh HttpClient per call, sends a
 * POST with no body, and returns the response text only for status 200; otherwise it returns an
 * empty string, which is the one failure signal every parser checks. When the reply is missing,
 * the parsers return a placeholder object or list, a default code, an empty list, or null
 * (getNoticeList), and they keep whatever was read before a JSONException. urlL is rewritten by
 * every call, so threads sharing one instance share that field.
 */
package com.calvatia.tools;

import android.util.Log;

import com.calvatia.adapter.ImageandText;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 请求服务器接口并解析返回的 JSON 数据
 */
public class DownloadUser {

	
	/**
	 * Last full request address. Every fetch method overwrites it before posting, so it only
	 * reflects the most recent call on this instance.
	 */
	String urlL="";
	/**
	 * Server root, read when the instance is created from the system property calvatia.portal.url,
	 * with a built-in fallback. Every relative path and every derived image address starts with
	 * it.
	 */
	String BaseUrl=System.getProperty("calvatia.portal.url", "http://www.exam-portal.example:8090");
	/**
	 * Sends a POST with no body to the full address and returns the body text only for HTTP 200.
	 * Any other status, or a protocol or I/O failure, leaves the empty default, which every caller
	 * treats as no reply.
	 */
	public  String postData(String url)
	{
		String result="";
		 HttpClient newsClient = new DefaultHttpClient();
		 // Only spaces are escaped before the request is built, e.g. "/list?q=a b" becomes
		 // "/list?q=a%20b"; all other characters pass through unchanged.
		 HttpPost httppost = new HttpPost(url.replaceAll(" ", "%20"));
		 try {
			HttpResponse response = newsClient.execute(httppost);
			//判断是否请求成功
			if (response.getStatusLine().getStatusCode() == 200)
			{

				// Reads the whole entity as text, using the charset the response declares or the
				// library default when none is given.
				result=EntityUtils.toString(response.getEntity());
				Log.d("thread", "done");
			}
		} catch (ClientProtocolException e) {
			System.out.println("postData->ClientProtocolException");
			e.printStackTrace();
		}catch ( IOException e) {
			System.out.println("postData->IOException");
			e.printStackTrace();
		} finally {
			// Runs after success or failure and closes this call's client connections. No client
			// is reused, since the next call builds its own.
			newsClient.getConnectionManager().shutdown();
		}
		return result;
	}
	/**
	 * Reads result, userId, userName, collegeType and type from the top-level object and passes
	 * them to the five-argument UserInfo in that order.
	 */
	public UserInfo  getUserinfo(String url)
	{
		String result="";
		String userName="";
		String userId="";
		String collegeType="";
		String type="";
	
		
	urlL=BaseUrl+url;
	
		String listresult=postData(urlL);
		UserInfo userInfo;
		// With no reply, the returned UserInfo carries the "unable to get data" message in its
		// second argument, the slot the success path fills with userId.
		if(listresult=="")
		{
			System.out.println("NO data");
			userInfo=new UserInfo("", "无法获取数据", "", "", "");
			
		}
		else
		{
			// A missing key throws at that line, so earlier keys keep their parsed values and the
			// later ones stay empty. For example, a reply lacking collegeType still yields result,
			// userId and userName, with collegeType and type left as "".
			try {
				JSONObject jsonObject = new JSONObject(listresult);
				result= jsonObject.getString("result");
				userId= jsonObject.getString("userId");
				userName= jsonObject.getString("userName");
				collegeType= jsonObject.getString("collegeType");
				type= jsonObject.getString("type");
			} catch (JSONException ex) {
				System.out.println("getNewsList->JSONException");
				ex.printStackTrace();
			}
			userInfo=new	UserInfo( result, userId, userName, collegeType, type);
			
		}
		return userInfo;
	}
	
	/**
	 * Same request flow, but only the top-level result field is kept and wrapped in the
	 * one-argument UserInfo. No reply gives the placeholder 无.
	 */
	public UserInfo  putUserinfo(String url)
	{
		String result="";
	urlL=BaseUrl+url;
	
		String listresult=postData(urlL);
		UserInfo userInfo;
		if(listresult=="")
		{
			System.out.println("NO data");
			userInfo=new UserInfo("无");
			
		}
		else
		{
			try {
				JSONObject jsonObject = new JSONObject(listresult);
				result= jsonObject.getString("result");
				
			} catch (JSONException ex) {
				System.out.println("getNewsList->JSONException");
				ex.printStackTrace();
			}
			userInfo=new	UserInfo( result);
			
		}
		return userInfo;
	}
	
	/**
	 * Builds one item per element of the list array. There is no empty-reply check: an empty reply
	 * makes the JSONObject constructor throw, which is caught, so the list comes back empty.
	 */
	public ArrayList<ImageandText>  getCollList(String url)
	{
		ArrayList<ImageandText> list= new ArrayList<ImageandText>();  
	
	urlL=BaseUrl+url;

		String listresult=postData(urlL);
		// If an element lacks one of the four keys, parsing stops there and the elements already
		// added are still returned.
		try {
			JSONObject jsonObject = new JSONObject(listresult);
			JSONArray newsArray = jsonObject.getJSONArray("list");
			
			for (int i=0;i<newsArray.length();i++)
			{
				String title=newsArray.getJSONObject(i).getString("title");
				String schoolName=newsArray.getJSONObject(i).getString("schoolName");
				String cid=newsArray.getJSONObject(i).getString("cid");
				String nid=newsArray.getJSONObject(i).getString("nid");
				// The image address is derived from cid, e.g. cid 12 gives BaseUrl +
				// "/images/member/xh/12.png".
				String imgUrl=BaseUrl+"/images/member/xh/"+cid+".png";
				ImageandText imgandtext=new ImageandText(title,schoolName,cid,nid,imgUrl,"");
				list.add(imgandtext);
			}
		} catch (JSONException ex) {
			System.out.println("getCollList->JSONException");
			ex.printStackTrace();
		}
		
		return list;
		
	}
	
	/**
	 * With no reply, returns a one-item list holding the "unable to get data" message instead of
	 * an empty list. A parse failure returns the items read before it.
	 */
	public ArrayList<ImageandText>  getInfoList(String url)
	{

		ArrayList<ImageandText> newsList= new ArrayList<ImageandText>();
		System.out.println(("downlist "+Thread.currentThread().getId()));
		urlL=BaseUrl+url;
		String listresult=postData(urlL); 
		if(listresult=="")
		{
			System.out.println("NO data");
			ImageandText imgandtext=new ImageandText("", "无法获取数据","", "","");
			newsList.add(imgandtext);
		}
		else
		{
			try {
				JSONObject jsonObject = new JSONObject(listresult);
				JSONArray newsArray = jsonObject.getJSONArray("list");
				
				for (int i=0;i<newsArray.length();i++)
				{
						String title=newsArray.getJSONObject(i).getString("title");
					String info=newsArray.getJSONObject(i).getString("infoRemark");
					// The display prefix is added here, so an addTime value of 10:30 is stored as
					// Date:10:30.
					String addtime="Date:"+newsArray.getJSONObject(i).getString("addTime");
					String urlstring=newsArray.getJSONObject(i).getString("img");
					String id=newsArray.getJSONObject(i).getString("iid");
					ImageandText imgandtext=new ImageandText(urlstring,title,info,addtime,id);
					newsList.add(imgandtext);
					
				}
			} catch (JSONException ex) {
				System.out.println("getNewsList->JSONException");
				ex.printStackTrace();
			}
			
		}
		
		return newsList;
	}
	/**
	 * Never returns an empty list. A missing reply, or a parse that adds no entries, is replaced
	 * by three placeholders with title 无 and cid 1.
	 */
	public ArrayList<ImageandText>  getRecomList(String url)
	{
		ArrayList<ImageandText> collList= new ArrayList<ImageandText>();
		String title;
		String cid;
		System.out.println(("downlist "+Thread.currentThread().getId()));
		urlL=BaseUrl+url;
		String listresult=postData(urlL); 
		if(listresult=="")
		{
			System.out.println("NO data");
			for(int i=0;i<3;i++)
			{
				    title="无";
			 cid="1";
			 ImageandText collInfo=new ImageandText(title, "无", cid,"","","");
				collList.add(collInfo);
				
			}
			// Returns here so the placeholder list skips the parsing branch below.
			return collList;
			
		}
		else 
		{
			try {
				JSONObject jsonObject = new JSONObject(listresult);
				JSONArray newsArray = jsonObject.getJSONArray("list");
				
				for (int i=0;i<newsArray.length();i++)
				{
					    cid=newsArray.getJSONObject(i).getString("cid");
					String info=newsArray.getJSONObject(i).getString("remark");
					 title=newsArray.getJSONObject(i).getString("schoolName");
					String imgUrl=BaseUrl+"/images/member/xh/"+cid+".png";
					 // The remark goes in the first slot and the school name in the second,
					 // whereas getCollList passes title and then schoolName.
					 ImageandText collInfo=new ImageandText(info, title, cid,"",imgUrl,"");
					 collList.add(collInfo);
					
				}
			} catch (JSONException ex) {
				System.out.println("getRecomList->JSONException");
				ex.printStackTrace();
			}
			// Also covers a JSONException thrown before the first element, since nothing was
			// added. A failure after some elements keeps those and adds no placeholders.
			if(collList.size()==0)
			{
				System.out.println("该接口没有数据返回");
				for(int i=0;i<3;i++)
				{
				  title="无";
				 cid="1";
				 ImageandText collInfo=new ImageandText(title, "无", cid,"","","");
					collList.add(collInfo);
					
				}
			}
					
		}
		return collList;
	}
	/**
	 * Builds four-field friend rows. No reply gives one row whose four fields all read 无, while an
	 * empty list array gives an empty list.
	 */
	public ArrayList<FriendInfo>  getFriendList(String url)
	{
		ArrayList<FriendInfo> list= new ArrayList<FriendInfo>();
		System.out.println(("downlist "+Thread.currentThread().getId()));
		urlL=BaseUrl+url;
		String listresult=postData(urlL); 
		if(listresult=="")
		{
			System.out.println("NO data");
			FriendInfo friendInfo=new FriendInfo("无", "无", "无", "无");
			list.add(friendInfo);
			
		}
		else
		{
			try {
				JSONObject jsonObject = new JSONObject(listresult);
				JSONArray newsArray = jsonObject.getJSONArray("list");
				
				for (int i=0;i<newsArray.length();i++)
				{
					    String nickName=newsArray.getJSONObject(i).getString("nickName");
					String userName=newsArray.getJSONObject(i).getString("userName");
					String userId=newsArray.getJSONObject(i).getString("userId");
					String realName=newsArray.getJSONObject(i).getString("realName");
				
					 FriendInfo friendInfo=new FriendInfo(nickName, userName, userId,realName);
					 list.add(friendInfo);
					
				}
			} catch (JSONException ex) {
				System.out.println("getRecomList->JSONException");
				ex.printStackTrace();
			}
			
		}
		return list;
	}
	/**
	 * Reads only userName and userId into the two-argument FriendInfo, so nickName and realName
	 * stay null in each row.
	 */
	public ArrayList<FriendInfo>  getFriendListPlus(String url)
	{
		ArrayList<FriendInfo> list= new ArrayList<FriendInfo>();
		System.out.println(("downlist "+Thread.currentThread().getId()));
		urlL=BaseUrl+url;
		String listresult=postData(urlL); 
		if(listresult=="")
		{
			System.out.println("NO data");
			FriendInfo friendInfo=new FriendInfo("无", "无", "无", "无");
			list.add(friendInfo);
			
		}
		else
		{
			try {
				JSONObject jsonObject = new JSONObject(listresult);
				JSONArray newsArray = jsonObject.getJSONArray("list");
				
				for (int i=0;i<newsArray.length();i++)
				{
					    String userName=newsArray.getJSONObject(i).getString("userName");
					    String userId=newsArray.getJSONObject(i).getString("userId");
					 FriendInfo friendInfo=new FriendInfo(userName,userId);
					 list.add(friendInfo);
					
				}
			} catch (JSONException ex) {
				System.out.println("getRecomList->JSONException");
				ex.printStackTrace();
			}
			
		}
		return list;
	}
	/**
	 * Returns the server's result string. 100 is returned when the reply is missing or has no
	 * result key, so callers cannot tell those cases from a server that itself replies 100.
	 */
	public String sendMsg(String url)
	{
		String result="100";
	urlL=BaseUrl+url;
			
				String listresult=postData(urlL); 
				if(listresult=="")
				{
					System.out.println("NO data");
					
				}
				else
				{
					try {
						JSONObject jsonObject = new JSONObject(listresult);
						result= jsonObject.getString("result");
					} catch (JSONException ex) {
						System.out.println("getNewsList->JSONException");
						ex.printStackTrace();
					}
					
				}
				return result;
	}
	
	/**
	 * Rows use the five-argument constructor in fid, userId, userName, msg order, which differs
	 * from the order the keys are read above. The last argument is passed empty.
	 */
	public ArrayList<FriendInfo>  getFriendAdd(String url)
	{
		ArrayList<FriendInfo> list= new ArrayList<FriendInfo>();
		System.out.println(("downlist "+Thread.currentThread().getId()));
		urlL=BaseUrl+url;
		String listresult=postData(urlL); 
		if(listresult=="")
		{
			System.out.println("NO data");
			FriendInfo friendInfo=new FriendInfo("无", "无", "无", "无","无");
			list.add(friendInfo);
			
		}
		else
		{
			try {
				JSONObject jsonObject = new JSONObject(listresult);
				JSONArray newsArray = jsonObject.getJSONArray("list");
				
				for (int i=0;i<newsArray.length();i++)
				{
					String userName=newsArray.getJSONObject(i).getString("userName");
					String userId=newsArray.getJSONObject(i).getString("userId");
					String fid=newsArray.getJSONObject(i).getString("fid");
					String msg=newsArray.getJSONObject(i).getString("msg");
				
					 FriendInfo friendInfo=new FriendInfo(fid,userId,userName,msg,"");
					 list.add(friendInfo);
					
				}
			} catch (JSONException ex) {
				System.out.println("getRecomList->JSONException");
				ex.printStackTrace();
			}
			
		}
		return list;
	}
	/**
	 * Same flow as sendMsg, with the same 100 default for a missing reply or result key.
	 */
	public String collectNewsAndColl(String url)
	{
		String result="100";
	urlL=BaseUrl+url;
				String listresult=postData(urlL); 
				if(listresult=="")
				{
					System.out.println("NO data");
					
				}
				else
				{
					try {
						JSONObject jsonObject = new JSONObject(listresult);
						result= jsonObject.getString("result");
					} catch (JSONException ex) {
						System.out.println("collectNewsAndColl->JSONException");
						ex.printStackTrace();
					}
					
				}
				return result;
	}
	
	
	/**
	 * Same flow and 100 default as sendMsg.
	 */
	public String updateModule(String url)
	{
		String result="100";
	urlL=BaseUrl+url;
				String listresult=postData(urlL); 
				if(listresult=="")
				{
					System.out.println("NO data");
					
				}
				else
				{
					try {
						JSONObject jsonObject = new JSONObject(listresult);
						result= jsonObject.getString("result");
					} catch (JSONException ex) {
						System.out.println("updateModule->JSONException");
						ex.printStackTrace();
					}
					
				}
				return result;
	}
	/**
	 * Returns the top-level types string, or empty when there is no reply or the key is absent.
	 */
	public String getTypes(String url)
	{
		String types="";
	urlL=BaseUrl+url;
				String listresult=postData(urlL); 
				if(listresult=="")
				{
					System.out.println("NO data");
					
				}
				else
				{
					try {
						JSONObject jsonObject = new JSONObject(listresult);
						types= jsonObject.getString("types");
					} catch (JSONException ex) {
						System.out.println("getTypes->JSONException");
						ex.printStackTrace();
					}
					
				}
				return types;
	}
	
	/**
	 * The empty-reply branch only prints. Control still reaches the parser, which throws on the
	 * empty text, so the list stays empty.
	 */
	public ArrayList<CollegeInfo> getCollectColl(String url)
	{
		ArrayList<CollegeInfo> collegeList=new ArrayList<CollegeInfo>();
	urlL=BaseUrl+url;
		String collList=postData(urlL);
		if(collList=="")
		{
			System.out.println("空");
		}
		try {
			JSONObject jsonObject = new JSONObject(collList);
			JSONArray newsArray = jsonObject.getJSONArray("list");
			
			for (int i=0;i<newsArray.length();i++)
			{
				String cid=newsArray.getJSONObject(i).getString("cid");
				String schoolName=newsArray.getJSONObject(i).getString("schoolName");
				
				// Uses the same cid-based image address as getCollList. The third CollegeInfo
				// argument is passed empty.
				String imgUrl=BaseUrl+"/images/member/xh/"+cid+".png";
				CollegeInfo collegeInfo=new CollegeInfo(cid, schoolName, "", imgUrl);
				collegeList.add(collegeInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return collegeList;
		
	}
	
	/**
	 * Mirrors getInfoList, but reads the time from the times key instead of addTime, with the same
	 * Date: prefix and one-item fallback.
	 */
	public ArrayList<ImageandText> getCollectNews(String url)
	{

		ArrayList<ImageandText> newsList= new ArrayList<ImageandText>();
		System.out.println(("downlist "+Thread.currentThread().getId()));
		urlL=BaseUrl+url;
		String listresult=postData(urlL); 
		if(listresult=="")
		{
			System.out.println("NO data");
			ImageandText imgandtext=new ImageandText("", "无法获取数据","", "","");
			newsList.add(imgandtext);
		}
		else
		{
			try {
				JSONObject jsonObject = new JSONObject(listresult);
				JSONArray newsArray = jsonObject.getJSONArray("list");
				
				for (int i=0;i<newsArray.length();i++)
				{
						String title=newsArray.getJSONObject(i).getString("title");
					String info=newsArray.getJSONObject(i).getString("infoRemark");
					String addtime="Date:"+newsArray.getJSONObject(i).getString("times");
					String urlstring=newsArray.getJSONObject(i).getString("img");
					String id=newsArray.getJSONObject(i).getString("iid");
					ImageandText imgandtext=new ImageandText(urlstring,title,info,addtime,id);
					newsList.add(imgandtext);
					
				}
			} catch (JSONException ex) {
				System.out.println("getNewsList->JSONException");
				ex.printStackTrace();
			}
			
		}
		
		return newsList;
	}
	
	/**
	 * Message rows use the three-argument FriendInfo, which fills only sendName, addTime and
	 * content. getMsgTwo below performs the same parse on its own path.
	 */
	public ArrayList<FriendInfo>  getFriendMsg(String url)
	{
		ArrayList<FriendInfo> list= new ArrayList<FriendInfo>();
		System.out.println(("downlist "+Thread.currentThread().getId()));
		urlL=BaseUrl+url;
		String listresult=postData(urlL); 
		if(listresult=="")
		{
			System.out.println("NO data");
			FriendInfo friendInfo=new FriendInfo("无", "无", "无");
			list.add(friendInfo);
			
		}
		else
		{
			try {
				JSONObject jsonObject = new JSONObject(listresult);
				JSONArray newsArray = jsonObject.getJSONArray("list");
				
				for (int i=0;i<newsArray.length();i++)
				{
					    String sendName=newsArray.getJSONObject(i).getString("sendName");
					String addTime=newsArray.getJSONObject(i).getString("addTime");
					String content=newsArray.getJSONObject(i).getString("content");
				
					 FriendInfo friendInfo=new FriendInfo(sendName,addTime,content);
					 list.add(friendInfo);
					
				}
			} catch (JSONException ex) {
				System.out.println("getRecomList->JSONException");
				ex.printStackTrace();
			}
			
		}
		return list;
	}
	
	public ArrayList<FriendInfo>  getMsgTwo(String url)
	{
		ArrayList<FriendInfo> list= new ArrayList<FriendInfo>();
		System.out.println(("downlist "+Thread.currentThread().getId()));
		urlL=BaseUrl+url;
		String listresult=postData(urlL); 
		if(listresult=="")
		{
			System.out.println("NO data");
			FriendInfo friendInfo=new FriendInfo("无", "无", "无");
			list.add(friendInfo);
			
		}
		else
		{
			try {
				JSONObject jsonObject = new JSONObject(listresult);
				JSONArray newsArray = jsonObject.getJSONArray("list");
				
				for (int i=0;i<newsArray.length();i++)
				{
					    String sendName=newsArray.getJSONObject(i).getString("sendName");
					String addTime=newsArray.getJSONObject(i).getString("addTime");
					String content=newsArray.getJSONObject(i).getString("content");
				
					 FriendInfo friendInfo=new FriendInfo(sendName,addTime,content);
					 list.add(friendInfo);
					
				}
			} catch (JSONException ex) {
				System.out.println("getRecomList->JSONException");
				ex.printStackTrace();
			}
			
		}
		return list;
	}
	/**
	 * Same flow and 100 default as sendMsg.
	 */
	public String sendMsgTwo(String url)
	{
		String result="100";
	urlL=BaseUrl+url;
				String listresult=postData(urlL); 
				if(listresult=="")
				{
					System.out.println("NO data");
					
				}
				else
				{
					try {
						JSONObject jsonObject = new JSONObject(listresult);
						result= jsonObject.getString("result");
					} catch (JSONException ex) {
						System.out.println("updateModule->JSONException");
						ex.printStackTrace();
					}
					
				}
				return result;
	}
	/**
	 * Each element supplies examDate, plan and t to CalendarInfo in that order. No reply gives one
	 * row of three 無-style placeholders, each reading 无.
	 */
	public ArrayList<CalendarInfo>  getCalendarMsg(String url)
	{
		ArrayList<CalendarInfo> list= new ArrayList<CalendarInfo>();
		urlL=BaseUrl+url;
		String listresult=postData(urlL); 
		if(listresult=="")
		{
			System.out.println("NO data");
			CalendarInfo calendarInfo=new CalendarInfo("无", "无", "无");
			list.add(calendarInfo);
			
		}
		else
		{
			try {
				JSONObject jsonObject = new JSONObject(listresult);
				JSONArray newsArray = jsonObject.getJSONArray("list");
				
				for (int i=0;i<newsArray.length();i++)
				{
					   String examDate=newsArray.getJSONObject(i).getString("examDate");
					String plan=newsArray.getJSONObject(i).getString("plan");
					String t=newsArray.getJSONObject(i).getString("t");
				
					 CalendarInfo calendarInfo=new CalendarInfo(examDate,plan,t);
					 list.add(calendarInfo);
					
				}
			} catch (JSONException ex) {
				System.out.println("getCalendarMsg->JSONException");
				ex.printStackTrace();
			}
			
		}
		return list;
	}
	
	/**
	 * Reads the ten profile keys in order, so a missing key stops parsing and leaves that field
	 * and all later ones empty. No reply gives a UserInfo of ten empty strings.
	 */
	public UserInfo  getUserinfoPlus(String url)
	{
	 String birthday="";
		String sex="";
		String city="";
		String mobile="";
		String qq="";
		String wb="";
		String wx="";
		String nickName="";
		String signature="";
		String type="";
		
		
	urlL=BaseUrl+url;
	
		String listresult=postData(urlL);
		UserInfo userInfo;
		if(listresult=="")
		{
			System.out.println("NO data");
			userInfo=new UserInfo("", "", "", "", "", "", "", "", "","");
			
		}
		else
		{
			try {
				JSONObject jsonObject = new JSONObject(listresult);
				birthday= jsonObject.getString("birthday");
				sex= jsonObject.getString("sex");
				city= jsonObject.getString("city");
				mobile= jsonObject.getString("mobile");
				qq= jsonObject.getString("qq");
				wb= jsonObject.getString("wb");
				wx= jsonObject.getString("wx");
				nickName= jsonObject.getString("nickName");
				signature= jsonObject.getString("signature");
				type= jsonObject.getString("type");
			} catch (JSONException ex) {
				System.out.println("getNewsList->JSONException");
				ex.printStackTrace();
			}
			userInfo=new	UserInfo( birthday, sex, city, mobile, qq, wb, wx, nickName,signature,type);
			
		}
		return userInfo;
	}
	public String changeUserInfo(String url)
	{
		// No reply counts as a failure, as "0" does.
		String result="0";
	urlL=BaseUrl+url;
			
				String listresult=postData(urlL); 
				if(listresult=="")
				{
					System.out.println("NO data");
					
				}
				else
				{
					try {
						JSONObject jsonObject = new JSONObject(listresult);
						result= jsonObject.getString("result");
					} catch (JSONException ex) {
						System.out.println("getNewsList->JSONException");
						ex.printStackTrace();
					}
					
				}
				return result;
	}
	
	/**
	 * Unlike the other list readers, returns null rather than a placeholder when there is no
	 * reply, so callers must check for null. An empty list array or a failed parse still returns a
	 * list.
	 */
	public ArrayList<NoticeInfo> getNoticeList(String url)
	{
		ArrayList<NoticeInfo> list= new ArrayList<NoticeInfo>();
		 // These locals are overwritten for each element. A NoticeInfo is added only after all six
		 // keys of that element were read.
		 String id="";
		 String img="";
		 String link="";
		 String place="";
		 String title="";
		 String type="";
	urlL=BaseUrl+url;
		String listresult=postData(urlL);
		if(listresult=="")
		{
			System.out.println("NO data");
			return null;
		}
		else
		{
			try {
				JSONObject jsonObject = new JSONObject(listresult);
				JSONArray jsonArray=jsonObject.getJSONArray("list");
				for(int i=0;i<jsonArray.length();i++)
				{
					id=jsonArray.getJSONObject(i).getString("id");
					img=jsonArray.getJSONObject(i).getString("img");
					link=jsonArray.getJSONObject(i).getString("link");
					place=jsonArray.getJSONObject(i).getString("place");
					title=jsonArray.getJSONObject(i).getString("title");
					type=jsonArray.getJSONObject(i).getString("type");
					NoticeInfo noticeinfo=new NoticeInfo(id, img, link, place, title, type);
					list.add(noticeinfo);
				}
			} catch (JSONException ex) {
				System.out.println("getNoticeList->JSONException");
				ex.printStackTrace();
			}
			
		}
		return list;
	}
	
	/**
	 * Returns the top-level userImg string, or empty when there is no reply or the key is missing.
	 */
	public String getUserHead(String url)
	{
		String headStr="";
		urlL=BaseUrl+url;
		String listresult=postData(urlL);
		if(listresult !="")
		{
			try {
				JSONObject jsonObject = new JSONObject(listresult);
			 headStr= jsonObject.getString("userImg");
			 
				
			} catch (JSONException ex) {
				System.out.println("getNewsList->JSONException");
				ex.printStackTrace();
			}
			
		}
		return headStr;
	}
	
	
	
	
	
}
