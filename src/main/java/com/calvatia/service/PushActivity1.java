/*
 * Shows a title-less screen whose push_title view displays the string passed in the launching
 * intent's title extra; pressing back closes it.
 */
package com.calvatia.service;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.calvatia.R;

public class PushActivity1 extends Activity{
	private TextView titleTv;
		
	private String title = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, as the platform requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.main_push_1);
		
		title = this.getIntent().getStringExtra("title");
		
		Log.d("zjnu","hello "+title);
		
		InitView();					
	}
	
	private void InitView(){
		titleTv = (TextView) findViewById(R.id.push_title);
		titleTv.setText(title);
		
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

}
