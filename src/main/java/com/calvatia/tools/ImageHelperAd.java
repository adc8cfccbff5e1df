/*
 * Loads an ad image by name on the calling thread and returns it. The SD-card cache under
 * HomePageActivity.sdPath plus imgdir is tried first. Only if the card is not mounted, the file is
 * absent or it cannot be read does the method download base URL plus cid. It then decodes the
 * image, writes it to the cache when the card is mounted, and returns it. Network errors are
 * logged, and the bitmap field is returned as it stands.
 */
package com.calvatia.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.calvatia.activity.HomePageActivity;
import com.calvatia.adapter.FileCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageHelperAd {
	
	String url = System.getProperty("calvatia.image.url", "http://www.campus-portal.example") + "/upload/";		//位图URL
	private String cid;
	
	Bitmap bitmap =null;
	
	public Bitmap loadBitmap(String cid){
		this.cid=cid;
		// cid doubles as the cache file name, so "a.jpg" maps to sdPath + imgdir + "/a.jpg" and
		// the same name always hits the same file.
		String drawfilePath=cid;//图片文件路径
		Bitmap cached;
		if(HomePageActivity.sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)){   //检测sd是否可用
			if(FileCache.FileExist(HomePageActivity.sdPath+HomePageActivity.imgdir+"/"+drawfilePath)){//文件存在的情况
				System.out.println("Load from sdCard!");
				cached =FileCache.ReadBmpFile(HomePageActivity.sdPath+HomePageActivity.imgdir+"/"+drawfilePath);
				// A null read falls through to the download, which then overwrites the unreadable
				// cache file.
				if(cached!=null)
					return cached;
			}
		}
		Log.d("zjnu", "again!");
		url = url + cid;
		try {
			URL u = new URL(url);	//生成URL对象
			HttpURLConnection con = (HttpURLConnection) u.openConnection();//打开链接
			con.setDoInput(true);	//打开输入流
			con.connect();	//连接
			InputStream in = con.getInputStream();	//获取输入流
			
			// decodeStream returns null for data it cannot decode, and that null is what gets
			// passed to WriteBmp and returned.
			bitmap = BitmapFactory.decodeStream(in); 
			if(HomePageActivity.sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)){   //检测sd是否可用
				if(FileCache.WriteBmp(HomePageActivity.sdPath+HomePageActivity.imgdir+"/"+drawfilePath,bitmap))
					System.out.println(HomePageActivity.sdPath+HomePageActivity.imgdir+"/"+drawfilePath+"--file in sdCard ok!");
			}
			in.close();
		} catch (MalformedURLException e) {
			Log.d("zjnu", "loadAdImg->MalformedURLException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("zjnu", "loadAdImg->IOException");
			e.printStackTrace();
		}
		return bitmap;
	}
}
