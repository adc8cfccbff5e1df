/*
 * Slides the activity's layout_right view by changing its right margin in steps. A background loop
 * publishes each step to the UI thread and pauses between steps.
 */
package com.calvatia.tools;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvatia.R;

public class AsyncMove extends AsyncTask<Integer, Integer, Void> {

	private Activity newsActivity;
	private LinearLayout news_rightlayout;
	private int menu_winWidth;
	
	public AsyncMove(Activity newsActivity, int menu_winWidth) {
		this.newsActivity = newsActivity;
		this.menu_winWidth = menu_winWidth;
		news_rightlayout = (LinearLayout) newsActivity.findViewById(R.id.layout_right);
	}
	

	@Override
	protected Void doInBackground(Integer... param) {
		int looptime =0;
		// The step count is the width divided by the step size, rounded up: width 300 and step 40
		// give 8; the step must be nonzero.
		if (menu_winWidth % param[0] == 0) {
			looptime = menu_winWidth / Math.abs(param[0]);
		} else {
			looptime = menu_winWidth / Math.abs(param[0]) + 1;
		}
		
		for (int i = 0; i < looptime; i++) {
			publishProgress(param[0]);

			try {
				// Pauses for half the step size in milliseconds, 20 ms for a step of 40.
				Thread.sleep(Math.abs(param[0] / 2));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... movement) {
		super.onProgressUpdate(movement);
		// The cast requires the view's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.news_rightlayout.getLayoutParams();
		// Clamps the margin between -menu_winWidth and 0, so the rounded-up last step cannot
		// overshoot: from -300, eight steps of +40 end at 0, not 20.
		if (movement[0] > 0) {
			params.rightMargin = Math.min(params.rightMargin + movement[0], 0);
		} 
		else {
			params.rightMargin = Math.max(params.rightMargin + movement[0], -menu_winWidth);
		}
		
		this.news_rightlayout.setLayoutParams(params);
	}
	
	

}
