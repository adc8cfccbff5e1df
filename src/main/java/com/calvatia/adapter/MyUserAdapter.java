/*
 * Binds ImageandText items to rows of the news_list_item_college layout, putting the school name
 * in the title view and the item title in the info view, beside an image fetched by URL through an
 * AsyncImageLoaderColl. It works like MyCollegeAdapter: a ViewHolder in the row tag for recycling,
 * the URL as the ImageView tag, and the launcher icon when no image is available.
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

public class MyUserAdapter extends ArrayAdapter<ImageandText> {

    private AsyncImageLoaderColl asyncImageLoaderColl;
    /**
     * Searched by URL tag in the image callback, so a delivered image reaches only a row that
     * still shows that URL.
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
    public MyUserAdapter(Activity activity, ArrayList<ImageandText> objects,
            ListView listview) {
        // 布局在getView中自行加载，因此资源id传0
        super(activity, 0, objects);
        this.listview = listview;
        asyncImageLoaderColl = new AsyncImageLoaderColl();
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
            rowView = inflater.inflate(R.layout.news_list_item_college, null);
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
        
        
        // A non-null result is a ready image and is shown at once. Null shows the launcher icon,
        // and the callback may replace it.
        Drawable cachedImage = asyncImageLoaderColl.loadDrawable(imgUrl,
                new AsyncImageLoaderColl.ImageCallbackColl() {
                    @Override
                    public void loadImage(Drawable drawable, String imageUrl) {
                        ImageView imageViewByTag = (ImageView) listview
                        .findViewWithTag(imageUrl);

                if (imageViewByTag != null) {
                	// A null drawable falls back to the launcher icon as well.
                	if (drawable != null)
                	 imageViewByTag.setImageDrawable(drawable);
                	else {
                		imageViewByTag.setImageResource(R.drawable.ic_launcher);
                	}
                    
                }
            }
        });
        if (cachedImage == null) {
            imageview.setImageResource(R.drawable.ic_launcher);
        } else {
        	 imageview.setImageDrawable(cachedImage);
        }
    

        TextView title = viewHolder.getTitle();
        TextView info = viewHolder.getInfo();
        // ImageandText sets schoolName only in its six-argument constructor, so items built with
        // any other constructor pass null here.
        title.setText(imageandText.getSchoolName());
        info.setText(imageandText.getTitle());
        return rowView;
    }
}
