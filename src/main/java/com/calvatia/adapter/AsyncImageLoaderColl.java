/*
 * Fetches images by URL through a soft-reference memory map, then a storage file named by the text
 * after the URL's last "/", then a background download. Cached images return immediately;
 * otherwise the method returns null and the result reaches ImageCallbackColl later through a
 * Handler bound to the calling thread. A finished download fills the map and, when storage is
 * mounted, is written under HomePageActivity's static path and image directory.
 */
package com.calvatia.adapter;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calvatia.activity.HomePageActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoaderColl {
	// 建立缓存（map）
	private ConcurrentHashMap<String, SoftReference<Drawable>> map = new ConcurrentHashMap<String, SoftReference<Drawable>>();

	public AsyncImageLoaderColl() {
		Log.d("img", "new map--------");
	}

	// 下载图片（url），下载图片完毕后用ImageCallBack进行回调
	public Drawable loadDrawable(final String url,
			final ImageCallbackColl mycallbackcoll) {
		// 获取最后一个/的位置
		final int lastIndex = url.lastIndexOf("/");
		// 获取文件名字符串
		final String drawfilePath = url.substring(lastIndex + 1);
		// The entry can exist with its referent collected, which then counts as a miss.
		if (map.containsKey(url)) {// 从map中取
			Log.d("img", "has a reference!");
			SoftReference<Drawable> reference = map.get(url);
			Drawable drawable = reference.get();
			if (drawable != null) {
				Log.d("img", "get!");
				return drawable;
			}
		}
		
		boolean exists = false;
		if (HomePageActivity.sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			exists = FileCache.FileExist(HomePageActivity.sdPath + HomePageActivity.imgdir + "/"
					+ drawfilePath);
		}
		// Storage hits return directly without entering the memory map.
		if (exists) {// 从本地读取
			System.out.println("Load from sdCard!");
			Drawable drawable1 = FileCache.ReadDrawFile(HomePageActivity.sdPath
					+ HomePageActivity.imgdir + "/" + drawfilePath);
			if (drawable1 != null) {
				return drawable1;
			}
		}
		
		// Bound to the looper of the thread calling loadDrawable, so calls must come from a thread
		// with a looper for the callback to be delivered there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				mycallbackcoll.loadImage((Drawable) message.obj, url);
			}
		};
		// No deduplication: every miss for the same URL starts a new download thread.
		new Thread() {
			public void run() {
				Drawable drawable = loadImageFromUrl(url);
				if (drawable != null) {
					map.put(url, new SoftReference<Drawable>(drawable));
				}
				if (HomePageActivity.sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					boolean success = FileCache.WriteDraw(HomePageActivity.sdPath
							+ HomePageActivity.imgdir + "/" + drawfilePath, drawable);
					if (success) {
						System.out.println(HomePageActivity.sdPath + HomePageActivity.imgdir + "/"
								+ drawfilePath + "--file in sdCard ok!");
					}
				}
				// Sent even when the download failed, so the callback may get a null Drawable.
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		// Null signals that the image will arrive through the callback.
		return null;
	}

		// 从网络上获取图片
	public static Drawable loadImageFromUrl(String url) {
		Log.d("img", "load from url!");
		InputStream input = null;
		try {
			input = (InputStream) new URL(url).getContent();
		} catch (MalformedURLException e) {
			System.out.println("collegeAdapter1 ->MalformedURLException");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("collegeAdapter1 ->IOException");
			e.printStackTrace();
		}
		Drawable drawables = Drawable.createFromStream(input, "src");
		try {
			if (input != null)
				input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawables;
	}

	// 回调接口
	public interface ImageCallbackColl {
		public void loadImage(Drawable drawable, String imageUrl);
	}
}
