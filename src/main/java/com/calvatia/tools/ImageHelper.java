/*
 * Downloads a JPEG for a given cid and id on a background thread and shows it in an ImageView.
 * downloadImg builds the URL, then a worker thread opens an HTTP connection, decodes the stream
 * into the shared bitmap field and posts an empty message. The Handler, created in downloadImg and
 * so tied to the calling thread's Looper, sets that field on the view and clears it. downloadImg
 * must therefore run on a thread with a Looper, normally the UI thread.
 */
package com.calvatia.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageHelper {
	
	private String url = System.getProperty("calvatia.image.url", "http://www.campus-portal.example") + "/images/college/";		//位图URL
	private String cid;
	private int id;
	
	Bitmap bitmap = null;	//加载的位图对象
	
	//下载图片
	public void downloadImg(final ImageView imgview,String cid,int id){
		this.cid = cid;
		this.id = id;
		
		// For cid "A12" and id 3 this appends "A12_3.jpg" to the base path.
		url = url + cid + "_" +  Integer.toString(id) +  ".jpg";
		
		//下载完成后在imgview设置图片
		final Handler Ihandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				imgview.setImageBitmap(bitmap);	//设置图片
				bitmap = null;					//释放图片
				System.gc();
			}
		};

		//启动子线程加载图片
		new Thread(){
			@Override
			public void run() {
				try {
					URL u = new URL(url);	//生成URL对象
					HttpURLConnection con = (HttpURLConnection) u.openConnection();//打开链接
					con.setDoInput(true);	//打开输入流
					con.connect();	//连接
					InputStream in = con.getInputStream();	//获取输入流

					bitmap = null;	//释放图片
					System.gc();
					
					//下载压缩图片
					BitmapFactory.Options opts =new  BitmapFactory.Options();
					// A sample size of 2 decodes at half width and half height, a quarter of the
					// pixels.
					opts.inSampleSize =  2;
					bitmap = BitmapFactory.decodeStream(in,null,opts); 
					
					Message msg = new Message();
					// The message is sent only after bitmap is assigned, so the handler sees the
					// decoded image; if decodeStream returned null the view receives null.
					Ihandler.sendMessage(msg);
					
					in.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
}
