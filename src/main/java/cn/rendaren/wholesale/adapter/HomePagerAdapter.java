/*
 * Pages over ready-made ImageViews. instantiateItem adds the view at the position to the pager and
 * returns it as the page key; destroyItem removes it. The views must already hold their pictures,
 * and the page count is the number of views.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/*
 * HomePagerAdapter  车辆详情顶部的图片轮播
 */

public class HomePagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<ImageView> mViews;
    private List<String> mImgPaths;
    private String mFrom;

    public HomePagerAdapter(Context context, List<ImageView> views, List<String> imgPaths, String from) {
        mContext = context;
        mViews = views;
        mImgPaths = imgPaths;
        mFrom = from;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is its own view, so pages are matched to views by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
