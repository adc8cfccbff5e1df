/*
 * Binds ImageandText items to rows of the news_list_item layout for a ListView, showing title,
 * info and time beside an image fetched by URL through an AsyncImageLoader. Rows are recycled with
 * a ViewHolder kept in the row's tag. Each ImageView is tagged with its URL, so an image delivered
 * through the callback is placed by looking that URL up in the ListView.
 */
package com.calvatia.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.R;

import java.util.ArrayList;

public class MyAdapter extends ArrayAdapter<ImageandText> {

    private AsyncImageLoader asyncImageLoader;
    /**
     * Used only to find the ImageView that currently carries a given URL tag when an image is
     * delivered.
     */
    private ListView listview;
    /**
     * 构造方法
     * 
     * @param activity
     *            当前的Activity
     * @param objects
     *            要显示的ImageandText列表
     * @param listview
     *            显示列表的ListView
     */
    public MyAdapter(Activity activity, ArrayList<ImageandText> objects,
            ListView listview) {
        // 布局在getView中自行加载，因此资源id传0
        super(activity, 0, objects);
        this.listview = listview;
        asyncImageLoader = new AsyncImageLoader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("img", "getview");
        Activity activity = (Activity) getContext();
        View rowView = convertView;
        ViewHolder viewHolder;
        // 当view为空的时候才新建
        if (rowView == null) {
            // 获得主Activity中的布局加载器
            LayoutInflater inflater = activity.getLayoutInflater();
            // 获得定义的小布局
            rowView = inflater.inflate(R.layout.news_list_item, null);
            // 可以对每个项对应的xml文件中的对象直接赋值
            viewHolder = new ViewHolder(rowView);
            rowView.setTag(viewHolder);
        } else {
            // 如果页面中某项是可见的，当ListView滚动的时候重用RowView,无须重新定义新的对象
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // 获得对象
        ImageandText imageandText = this.getItem(position);
        
        String imgUrl = imageandText.getUrl();
        ImageView imageview = viewHolder.getImageView();
        // 将此ImageView与一个TAG绑定，异步加载完成后按TAG查找
        imageview.setTag(imgUrl);
        
        // A non-null return is shown at once. Null means no image is ready yet, so the placeholder
        // is shown and the callback may replace it later.
        Drawable cachedImage = asyncImageLoader.loadDrawable(imgUrl,
                new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void loadImage(Drawable drawable, String imageUrl) {
                        // The view is looked up by URL instead of using imageview directly. A row
                        // reused for another item by the time the callback runs no longer matches
                        // and keeps its own image, and if no row carries the URL the lookup gives
                        // null and nothing is set.
                        ImageView imageViewByTag = (ImageView) listview
                        .findViewWithTag(imageUrl);
                if (imageViewByTag != null) {
                    imageViewByTag.setImageDrawable(drawable);
                    
                }
            }
        });
        if (cachedImage == null) {
            imageview.setImageResource(R.drawable.news_default_img);
        } else {
        	 imageview.setImageDrawable(cachedImage);
        }
    

        TextView title = viewHolder.getTitle();
        TextView info = viewHolder.getInfo();
        TextView time = viewHolder.getTime();
        title.setText(imageandText.getTitle());
        info.setText(imageandText.getInfo());
        time.setText(imageandText.getTime());
        return rowView;
    }
}
