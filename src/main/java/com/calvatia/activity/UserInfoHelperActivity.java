/*
 * Shows the static helper layout without a title bar; requestWindowFeature comes before
 * setContentView, as Android requires for window features.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.calvatia.R;

public class UserInfoHelperActivity extends Activity
{
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_info_helper);
	}
}
