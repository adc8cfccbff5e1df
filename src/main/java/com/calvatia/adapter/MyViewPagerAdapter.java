package com.calvatia.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calvatia.tools.Contant;

import java.util.ArrayList;

/**
 * Pages over views that the screen fills once: the same instances are added and removed.
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> views;

	public MyViewPagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	/**
	 * Titles for the news section's tab strip, in page order.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		return Contant.ConNews.MenuList[position];
	}
}
