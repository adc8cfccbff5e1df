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

public class ImageHelperPlus {

	private String url = System.getProperty("calvatia.image.url", "http://www.campus-portal.example") + "/images/member/xh/";		//位图URL

	Bitmap bitmap = null;

	/**
	 * Loads the badge of college cid, from the SD-card copy when it exists and decodes, otherwise
	 * from images/member/xh/cid.png, written to the card under that name.
	 */
	public Bitmap loadBitmap(String cid) {
		String drawfilePath = cid + ".png";//图片文件路径
		Bitmap cached;
		if (HomePageActivity.sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {   //检测sd是否可用
			if (FileCache.FileExist(HomePageActivity.sdPath + HomePageActivity.imgdir + "/" + drawfilePath)) {//文件存在的情况
				cached = FileCache.ReadBmpFile(HomePageActivity.sdPath + HomePageActivity.imgdir + "/" + drawfilePath);
				if (cached != null)
					return cached;
			}
		}
		url = url + drawfilePath;
		try {
			URL u = new URL(url);	//生成URL对象
			HttpURLConnection con = (HttpURLConnection) u.openConnection();//打开链接
			con.setDoInput(true);	//打开输入流
			con.connect();	//连接
			InputStream in = con.getInputStream();	//获取输入流

			bitmap = BitmapFactory.decodeStream(in);
			if (HomePageActivity.sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {   //检测sd是否可用
				FileCache.WriteBmp(HomePageActivity.sdPath + HomePageActivity.imgdir + "/" + drawfilePath, bitmap);
			}
			in.close();
		} catch (MalformedURLException e) {
			Log.d("zjnu", "loadCollImg->MalformedURLException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("zjnu", "loadCollImg->IOException");
			e.printStackTrace();
		}
		return bitmap;
	}
}
