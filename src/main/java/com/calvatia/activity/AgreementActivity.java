/*
 * Shows the agreement page without a title bar: reads the bundled asset html/agreement.html into
 * memory, decodes its bytes as UTF-8 and hands the text to a WebView with no base URL.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.calvatia.R;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class AgreementActivity extends Activity{
	
	private WebView webView;
	InputStream html;
	String htmlout = "";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.agreement);
        webView = (WebView)findViewById(R.id.agreement_webview);
        // 读取本地的html文件
    	try {
    		html = getAssets().open("html/agreement.html");
			byte[] htmlbyte = new byte[html.available()];  
			html.read(htmlbyte);
			htmlout = EncodingUtils.getString(htmlbyte, "utf-8");
			html.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If opening or reading the asset throws, the exception is only printed and htmlout keeps
		// its initial value, so the WebView is loaded either way.
		webView.loadDataWithBaseURL(null, htmlout, "text/html", "utf-8", null);
    }

}
