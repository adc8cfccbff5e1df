/*
 * Presents a one-field editor whose title and prompt are chosen by the integer "id" extra, and
 * returns the typed text to the caller as the "result" extra with result code 222. onCreate reads
 * id before InitView, because both the label switch and the finish listener depend on it. Back
 * also answers with code 222 but puts a fixed marker string in "result", so the caller can tell a
 * cancel from an edit only by that string.
 */
package com.calvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatia.R;

public class UserInfoChangePlusActivity extends Activity
{
	private TextView TvTitle, TvInfo1;
	private Button	finishBtn;
	private EditText EtInfo1;

	/**
	 * Selects which field is edited; stays 0 when the extra is absent, so that case gets the first
	 * label set.
	 */
	int id = 0;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_info_change_plus);
        // Must run before InitView, whose switch reads id.
        id = this.getIntent().getIntExtra("id", 0);
        InitView();
	}

	private void InitView()
	{
		TvTitle = (TextView)findViewById(R.id.tv_title);
		TvInfo1 = (TextView)findViewById(R.id.tv_info_1);//根据不同情况显示相应提示
		finishBtn = (Button)findViewById(R.id.finish_btn);
		EtInfo1 = (EditText)findViewById(R.id.et1);
		finishBtn.setOnClickListener(new FinishClickListener());

		// Only ids 0 and 3 through 8 set labels; any other id keeps the layout's own text.
		switch (id) {
		case 0:
			TvTitle.setText("修改昵称");
			TvInfo1.setText("请输入昵称：");
			break;
		case 3:
			TvTitle.setText("修改所在地");
			TvInfo1.setText("请输入所在地：");
			break;
		case 4:
			TvTitle.setText("修改签名");
			TvInfo1.setText("请输入签名：");
			break;
		case 5:
			TvTitle.setText("修改QQ号");
			TvInfo1.setText("请输入QQ号：");
			break;
		case 6:
			TvTitle.setText("修改手机号");
			TvInfo1.setText("请输入手机号：");
			break;
		case 7:
			TvTitle.setText("修改微博");
			TvInfo1.setText("请输入微博名：");
			break;
		case 8:
			TvTitle.setText("修改微信");
			TvInfo1.setText("请输入微信名：");
			break;

		default:
			break;
		}
	}
	//后退按钮按下事件
	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent();
		intent.setClass(UserInfoChangePlusActivity.this, UserInfoChangeActivity.class);
		// Same code 222 as a real edit, so this marker value is what tells the caller nothing
		// changed.
		intent.putExtra("result", "No_Change_Data_217");
		setResult(222, intent);
		finish();
	}
	//后退按钮图片按下事件
	private class BackOnClickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			onBackPressed();
		}
	}

	//完成按钮按下事件
	private class FinishClickListener implements View.OnClickListener
	{
		String result1 = "";
		String result2 = "";
		public void onClick(View v)
		{
			result1 = EtInfo1.getText().toString();	
			// For an id outside the labelled set, the click neither finishes nor warns.
			if(id == 0 || id == 3 || id == 4 || id == 5 || id == 6 || id == 7 || id == 8) {//输入信息
				// Only an exactly empty string is refused; spaces-only input passes and is
				// returned.
				if(!result1.equals("")) {
					Intent intent = new Intent();
					intent.setClass(UserInfoChangePlusActivity.this, UserInfoChangeActivity.class);
					intent.putExtra("result", result1);
					setResult(222, intent);
					finish();
				} else {//输入信息为空时提示
					Toast.makeText(UserInfoChangePlusActivity.this, "不能为空！", 300).show();
				}
			}
		}
	}
}
