package com.calvatia.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatia.R;

/**
 * Holds a list row's views, shared by news_list_item, news_list_item_college and
 * college_list_item.
 */
public class ViewHolder {

	private View baseView;
	private ImageView imageView;
	private TextView title;
	private TextView info;
	private TextView time;

	public ViewHolder(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getImageView() {
		if (imageView == null)
			imageView = (ImageView) baseView.findViewById(R.id.item_image);
		return imageView;
	}

	public TextView getTitle() {
		if (title == null)
			title = (TextView) baseView.findViewById(R.id.item_title);
		return title;
	}

	public TextView getInfo() {
		if (info == null)
			info = (TextView) baseView.findViewById(R.id.item_info);
		return info;
	}

	public TextView getTime() {
		if (time == null)
			time = (TextView) baseView.findViewById(R.id.item_time);
		return time;
	}
}
