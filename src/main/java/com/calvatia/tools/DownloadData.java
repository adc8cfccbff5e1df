/*
 * Fetches JSON from a portal server over HTTP POST and turns it into ImageandText, CollegeInfo,
 * CollegeDtl and SearchInfo objects for list and detail screens. Each getter puts BaseUrl in front
 * of a path and sends it through postData, which returns the response body or an empty string. The
 * getter then parses a JSON object, usually walking its "list" array and copying named fields into
 * new objects. Network and JSON errors are caught and printed. Depending on the method, the caller
 * gets a partial result, a placeholder entry, or null from getProgressList. The two fields, urlL
 * and BaseUrl, are shared by every call on an instance.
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

public class DownloadData 
{
	/**
	 * Holds the full URL of the latest request. Most methods overwrite it and read it back at
	 * once, so between calls it only records the last URL used. Calls from several threads on one
	 * instance share this field.
	 */
	String urlL="";
	/**
	 * Server root placed in front of every request path. It is read per instance from the
	 * calvatia.portal.url system property and falls back to the built-in host and port when the
	 * property is unset.
	 */
	String BaseUrl=System.getProperty("calvatia.portal.url", "http://www.exam-portal.example:8090");
	/**
	 * Sends a POST with no body and returns the response text only for status 200. Any other
	 * status, or a protocol or I/O failure, leaves the empty literal, which callers test for with
	 * ==. Each call makes a fresh client and shuts its connection manager in finally, so no
	 * connection outlives the call.
	 */
	public String postData(String url)  
	{  
		
		String result = "";  
		HttpClient newsClient=new DefaultHttpClient();  
		// Only spaces are encoded, e.g. "/a b" becomes "/a%20b"; every other character goes
		// through unchanged, so the rest of the URL must already be valid.
		HttpPost request=new HttpPost(url.replaceAll(" ", "%20")); 

		  try {  
			   HttpResponse response =newsClient.execute(request);  
			   if(response.getStatusLine().getStatusCode()==200)  
			   {  
			    result=EntityUtils.toString(response.getEntity());  
			    Log.d("thread", "done");
			   }  
		  } catch (ClientProtocolException e) {  
		   System.out.println("postData->ClientProtocolException");
		   e.printStackTrace();  
		  } catch (IOException e) {  
		   System.out.println("postData->IOException");
		   e.printStackTrace();  
		  } finally {
		   newsClient.getConnectionManager().shutdown();
		  }  
		  return result;  
		 } 

	
	/**
	 * Requests BaseUrl+url and maps each element of "list" to ImageandText(img, title, infoRemark,
	 * "Date:"+addTime, iid). An empty response yields a single item whose title slot holds a
	 * placeholder message. A JSON error keeps the items parsed before it, so the caller may get a
	 * partial or empty list.
	 */
	public ArrayList<ImageandText> getNewsList(String url)
	{
		
		ArrayList<ImageandText> newsList=new ArrayList<ImageandText>();
		
		
		
		System.out.println("downlist "+ Thread.currentThread().getId());
		urlL=BaseUrl+url;
		String listresult=postData(urlL);
		 // == matches here because postData returns the same interned "" literal when no 200
		 // response arrives.
		 if(listresult=="")
		  {
			  System.out.println("NO data");
			  ImageandText imgandtext=new ImageandText("","无法获取数据","","","");
			  newsList.add(imgandtext);
		  }
		  else
		  {
			  JSONObject jsonObject;  
	          try
	          {  
	        	 
	               jsonObject=new JSONObject(listresult);  

				  // A missing "list" key throws JSONException, so the returned list stays empty.
				  JSONArray jsonArray=jsonObject.getJSONArray("list"); 
				
				for(int i=0;i<jsonArray.length();i++)
				{
					String title = jsonArray.getJSONObject(i).getString("title");  
					String info=jsonArray.getJSONObject(i).getString("infoRemark");
					// The prefix is stored as part of the text, e.g. addTime X becomes "Date:X".
					String addtime="Date:"+jsonArray.getJSONObject(i).getString("addTime");
					String urlstring= jsonArray.getJSONObject(i).getString("img");  
					String id= jsonArray.getJSONObject(i).getString("iid");
					ImageandText imgandtext=new ImageandText(urlstring,title,info,addtime,id);
					newsList.add(imgandtext);
					
					}
	          }
	          catch (JSONException e)
	          {
	        	
	        	   System.out.println("getNewsList->JSONException");
	        	  e.printStackTrace();
	          }
		  }
		  return newsList;
	}

	/**
	 * Same request and fallback as getNewsList, but the fourth field is "Source:" plus the item's
	 * source, so each item needs a source key rather than addTime.
	 */
	public ArrayList<ImageandText> getBookList(String url)
	{
		
		ArrayList<ImageandText> newsList=new ArrayList<ImageandText>();
		
		
		
		System.out.println("downlist "+ Thread.currentThread().getId());
		urlL=BaseUrl+url;
		String listresult=postData(urlL);
		 if(listresult=="")
		  {
			  System.out.println("NO data");
			  ImageandText imgandtext=new ImageandText("","无法获取数据","","","");
			  newsList.add(imgandtext);
		  }
		  else
		  {
			  JSONObject jsonObject;  
	          try
	          {  
	        	 
	               jsonObject=new JSONObject(listresult);  

				  JSONArray jsonArray=jsonObject.getJSONArray("list"); 
				
				for(int i=0;i<jsonArray.length();i++)
				{
					String title = jsonArray.getJSONObject(i).getString("title");  
					String info=jsonArray.getJSONObject(i).getString("infoRemark");
					String addtime="Source:"+jsonArray.getJSONObject(i).getString("source");
					String urlstring= jsonArray.getJSONObject(i).getString("img");  
					String id= jsonArray.getJSONObject(i).getString("iid");
					ImageandText imgandtext=new ImageandText(urlstring,title,info,addtime,id);
					newsList.add(imgandtext);
					
					}
	          }
	          catch (JSONException e)
	          {
	        	
	        	   System.out.println("getNewsList->JSONException");
	        	  e.printStackTrace();
	          }
		  }
		  return newsList;
	}
	
	/**
	 * Variant of getNewsList that stores addTime with no prefix and reads the id from "iids"
	 * instead of "iid". An item lacking iids stops parsing at that item.
	 */
	public ArrayList<ImageandText> getNewsListCha(String url)
	{
		
		ArrayList<ImageandText> newsList=new ArrayList<ImageandText>();
		
		
		
		System.out.println("downlist "+ Thread.currentThread().getId());
		urlL=BaseUrl+url;
		String listresult=postData(urlL);
		 if(listresult=="")
		  {
			  System.out.println("NO data");
			  ImageandText imgandtext=new ImageandText("","无法获取数据","","","");
			  newsList.add(imgandtext);
		  }
		  else
		  {
			  JSONObject jsonObject;  
	          try
	          {  
	        	 
	               jsonObject=new JSONObject(listresult);  

				  JSONArray jsonArray=jsonObject.getJSONArray("list"); 
				
				for(int i=0;i<jsonArray.length();i++)
				{
					String title = jsonArray.getJSONObject(i).getString("title");  
					String info=jsonArray.getJSONObject(i).getString("infoRemark");
					String addtime=jsonArray.getJSONObject(i).getString("addTime");
					String urlstring= jsonArray.getJSONObject(i).getString("img");  
					String ids= jsonArray.getJSONObject(i).getString("iids");
					ImageandText imgandtext=new ImageandText(urlstring,title,info,addtime,ids);
					newsList.add(imgandtext);
					
					}
	          }
	          catch (JSONException e)
	          {
	        	
	        	   System.out.println("getNewsList->JSONException");
	        	  e.printStackTrace();
	          }
		  }
		  return newsList;
	}
	
	/**
	 * Fetches one article by iid and returns ImageandText(title, addTime, content), where title is
	 * the caller's value, not the server's. An empty response gives a fixed three-string
	 * placeholder instead.
	 */
	public ImageandText getDetailNews(String iid,String title)
	{
		String content = "",addtime="";
		String urlD=BaseUrl+"/inforClinetService/toInfoDetail/%s/0/0/0";
		ImageandText newsDetail;
		System.out.println("detailThread->"+ Thread.currentThread().getId());
		// String.replace swaps every literal %s, e.g. iid 42 gives
		// BaseUrl+"/inforClinetService/toInfoDetail/42/0/0/0". This path is not stored in urlL.
		urlD=urlD.replace("%s", iid);
		String detailresult=postData(urlD);
		JSONObject jsonObject;  
        if(detailresult=="")
        {
		  System.out.println("NO data");
     	  newsDetail=new ImageandText("网络不给力","2012","请测试网络");
        }
        else
        {
            try
            {  
                jsonObject=new JSONObject(detailresult);  
                addtime = jsonObject.getString("addTime");  
                content=jsonObject.getString("content");
                
             
            }
            catch (JSONException e)
            {
           	   System.out.println("getDetailNews->JSONException");
           	  e.printStackTrace();
             
            }
            // Built after the catch, so a parse failure still returns an object. Fields read
            // before the failure keep their values and the rest stay empty, e.g. a missing content
            // key gives the real addTime with empty content.
            newsDetail=new ImageandText(title,addtime,content);
        }
        return newsDetail;
        
	}
	
/**
 * Maps each "list" element to CollegeInfo(t, parent, did, hasSon, dictName); parent is passed
 * before did in this constructor call.
 */
public ArrayList<CollegeInfo> getCollegeList(String url)
{
	 ArrayList<CollegeInfo> collegeList=new ArrayList<CollegeInfo>();
	  urlL=BaseUrl+url;
	  String collList=postData(urlL);
	  // This check only prints; parsing still runs. new JSONObject on an empty string throws
	  // JSONException, so an empty response ends as an empty list.
	  if(collList=="")
	  {
		  System.out.println("空");
	  }
	  try {
	           JSONObject jsonObject= new JSONObject(collList);
	           JSONArray jsonArray=jsonObject.getJSONArray("list"); 
				for(int i=0;i<jsonArray.length();i++)
				{
					String t = jsonArray.getJSONObject(i).getString("t"); 
					String did=jsonArray.getJSONObject(i).getString("did");
					String parent=jsonArray.getJSONObject(i).getString("parent");
					String hasSon=jsonArray.getJSONObject(i).getString("hasSon");
					String dictName=jsonArray.getJSONObject(i).getString("dictName");
					CollegeInfo collegeInfo=new CollegeInfo(t,parent,did,hasSon,dictName);
					collegeList.add(collegeInfo);
					
					}	
	  }
		catch (JSONException e) {
			e.printStackTrace();
		}
	return collegeList;
}
/**
 * Same flow as getCollegeList for school entries, building CollegeInfo(cid, schoolName, province,
 * imgUrl).
 */
public ArrayList<CollegeInfo> getCollegeListName(String url)
{
	 ArrayList<CollegeInfo> collegeList=new ArrayList<CollegeInfo>();
	  urlL=BaseUrl+url;
	  String collList=postData(urlL);
	  if(collList=="")
	  {
		  System.out.println("空");
	  }
	  try {
	           JSONObject jsonObject= new JSONObject(collList);
	           JSONArray jsonArray=jsonObject.getJSONArray("list"); 
				for(int i=0;i<jsonArray.length();i++)
				{
					String cid = jsonArray.getJSONObject(i).getString("cid"); 
					String schoolName=jsonArray.getJSONObject(i).getString("schoolName");
					String province=jsonArray.getJSONObject(i).getString("province");
					// The logo URL is derived from the id, e.g. cid 1001 gives
					// BaseUrl+"/images/member/xh/1001.png". Nothing checks that the image exists.
					String imgUrl=BaseUrl+"/images/member/xh/"+cid+".png";
					CollegeInfo collegeInfo=new CollegeInfo(cid,schoolName,province,imgUrl);
					collegeList.add(collegeInfo);
					
					}	
	  }
		catch (JSONException e) {
			e.printStackTrace();
		}
	return collegeList;
}
/**
 * Reads ten top-level string fields of one JSON object into a CollegeDtl, with remark passed as
 * the content argument. An object is always returned: on an empty response or a missing key, that
 * field and every field read after it stay empty strings.
 */
public CollegeDtl getDetailCollege(String url)
{
	String content="",link1="",link2="",tel="",address="",postcode="",province="",type1="",type2="",email="";
	  urlL=BaseUrl+url;
	  String colldetail=postData(urlL);
	  if(colldetail=="")
	  {
		  System.out.println("空");
	  }
	  try {
	           JSONObject jsonObject= new JSONObject(colldetail);
	           content = jsonObject.getString("remark");
	           link1 = jsonObject.getString("link1");
	           link2 = jsonObject.getString("link2");
	           tel = jsonObject.getString("tel");
	           address = jsonObject.getString("address");
	           postcode = jsonObject.getString("postcode");
	           province = jsonObject.getString("province");
	           type1 = jsonObject.getString("type1");
	           type2 = jsonObject.getString("type2");
	           email = jsonObject.getString("email");
	  }
		catch (JSONException e) {
			e.printStackTrace();
		}
	return new CollegeDtl(content,link1,link2,tel,address,postcode,province,type1,type2,email);
}

/**
 * Returns title and nid pairs from the "list" array. An empty response gives the same one-item
 * placeholder as getNewsList.
 */
public ArrayList<ImageandText> getRecruitList(String url)
{
	
	ArrayList<ImageandText> newsList=new ArrayList<ImageandText>();
	JSONObject jsonObject; 
	urlL=BaseUrl+url;
	String listresult=postData(urlL);
	 if(listresult=="")
	  {
		  System.out.println("NO data");
		  ImageandText imgandtext=new ImageandText("","无法获取数据","","","");
		  newsList.add(imgandtext);
	  }
	  else
	  {
		  try {
	           jsonObject= new JSONObject(listresult);
	           JSONArray jsonArray=jsonObject.getJSONArray("list"); 
				for(int i=0;i<jsonArray.length();i++)
				{
				String title = jsonArray.getJSONObject(i).getString("title");
				// nid is read as a number and turned back into decimal text, e.g. 57 becomes "57".
				// A value getInt cannot coerce raises JSONException and ends the loop.
				String nid = Integer.toString(jsonArray.getJSONObject(i).getInt("nid"));
				ImageandText imgandtext=new ImageandText(title,nid);
				newsList.add(imgandtext);
				}
		  	}

	       catch (JSONException e)
	       {
	        	   System.out.println("getNewsList->JSONException");
	        	  e.printStackTrace();
	       }
	  }
	  return newsList;
}
/**
 * Fetches one recruitment article by appending nid directly to the detail path, bypassing urlL. It
 * returns ImageandText(title, addTime, content), all three taken from the response.
 */
public ImageandText getRecruitNews(String nid)
{
	String content = "",addtime="",title="";
	String urlD=BaseUrl+"/collegeClinetService/collegeNewsDetail/";
	ImageandText newsDetail;
	JSONObject jsonObject;
	String detailresult=postData(urlD+nid);
		
   if(detailresult=="")
   {
	  System.out.println("NO data");
   	  newsDetail=new ImageandText("无法获取数据","","");
   }
   else
   {
       try
       {  
           jsonObject=new JSONObject(detailresult);  
           addtime = jsonObject.getString("addTime");  
           content=jsonObject.getString("content");
           title = jsonObject.getString("title");
        }
       catch (JSONException e)
       {
      	   System.out.println("getDetailNews->JSONException");
      	  e.printStackTrace();
       }
       // As in getDetailNews, any field not read before a JSON error stays empty, including title
       // here.
       newsDetail=new ImageandText(title,addtime,content);
   }   
   return newsDetail;       
}
/**
 * Turns each "list" element into CollegeDtl(remark, score, type, dictName, year). The starting
 * values are overwritten in every iteration before use. A JSON error drops the element being read
 * and all elements after it.
 */
public ArrayList<CollegeDtl> getScoreLine(String url)
{
	ArrayList<CollegeDtl> scoreList=new ArrayList<CollegeDtl>();
	String remark = "";
	JSONObject jsonObject;
	String type = "空",year="空",score="空",dictName = "空";
	String urlS=BaseUrl+url;
	String scoreresult=postData(urlS);
	 if(scoreresult=="")
	  {
		  System.out.println("空");
	  }
	 try
     {  
        jsonObject=new JSONObject(scoreresult);  
        JSONArray jsonArray=jsonObject.getJSONArray("list"); 
		for(int i=0;i<jsonArray.length();i++)
		{
			year = jsonArray.getJSONObject(i).getString("year"); 
			dictName=jsonArray.getJSONObject(i).getString("dictName");
			type=jsonArray.getJSONObject(i).getString("type");
			score=jsonArray.getJSONObject(i).getString("score");
            remark = jsonArray.getJSONObject(i).getString("remark"); 
			// getString renders a JSON null as the text "null", so these checks substitute "--",
			// e.g. a null score is shown as "--". year gets no such substitution.
			if(score.equals("null"))
			{
				score="--";
			}
			if(type.equals("null"))
			{
				type="--";
			}
			if(remark.equals("null"))
			{
				remark="--";
			}
			if(dictName.equals("null"))
			{
				dictName="--";
			}
			CollegeDtl collDtl=new CollegeDtl(remark,score,type,dictName,year);
			scoreList.add(collDtl);
	       
		}
     }
     catch (JSONException e)
     {
 	  e.printStackTrace();
      }
	return scoreList;
}

/**
 * Unlike the other list methods, an empty response returns null rather than a list, so callers
 * must check for null. Otherwise each element becomes ImageandText(processTitle, startDate,
 * endDate, ids).
 */
public ArrayList<ImageandText> getProgressList(String url)
{
	ArrayList<ImageandText> progressList=new ArrayList<ImageandText>();
	System.out.println("downlist "+ Thread.currentThread().getId());
	urlL=BaseUrl+url;
	String listresult=postData(urlL);
	JSONObject jsonObject;  
	 if(listresult=="")
	  {
		  System.out.println("NO data");
		  progressList=null;  
	  }
	  else
	  {	  	  
		  try {
	           jsonObject= new JSONObject(listresult);
	           JSONArray jsonArray=jsonObject.getJSONArray("list"); 
			   for(int i=0;i<jsonArray.length();i++)
			   {
				    String endDate = jsonArray.getJSONObject(i).getString("endDate");
				    String startDate= jsonArray.getJSONObject(i).getString("startDate");
				    String processTitle = jsonArray.getJSONObject(i).getString("processTitle");
				    String ids = jsonArray.getJSONObject(i).getString("ids");
				    ImageandText imgandtext=new ImageandText(processTitle,startDate,endDate,ids);
				    progressList.add(imgandtext);					
			   }	
           }       
           catch (JSONException e)
           {
        	   System.out.println("getProgressList->JSONException");
        	   e.printStackTrace();
           }
	   }
	return progressList;
}

/**
 * Maps each "list" element to SearchInfo(did, dictCode, dictName). As in getCollegeList, an empty
 * response or JSON error yields an empty or partial list.
 */
public ArrayList<SearchInfo> getSearchList(String url)
{
	 ArrayList<SearchInfo> searchList=new ArrayList<SearchInfo>();
	  urlL=BaseUrl+url;
	  String collList=postData(urlL);
	  if(collList=="")
	  {
		  System.out.println("空");
	  }
	  try {
	           JSONObject jsonObject= new JSONObject(collList);
	           JSONArray jsonArray=jsonObject.getJSONArray("list"); 
				for(int i=0;i<jsonArray.length();i++)
				{
					String did = jsonArray.getJSONObject(i).getString("did"); 
					String dictCode=jsonArray.getJSONObject(i).getString("dictCode");
					String dictName=jsonArray.getJSONObject(i).getString("dictName");
					SearchInfo searchInfo=new SearchInfo(did,dictCode,dictName);
					searchList.add(searchInfo);
					}	
	  }
		catch (JSONException e) {
			e.printStackTrace();
		}
	return searchList;
}
}
