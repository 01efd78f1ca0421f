/*
 * Feeds a fixed list of views to a ViewPager. The page at each position is that list's own view:
 * it is added to the container when the page is created and removed when it is destroyed. The view
 * also serves as the page's key.
 */
package com.zalterix.sdk.live.chat.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over fixed views, one page per view in the given order.
 */
public class ViewPageAdapter extends PagerAdapter {

    private final List<? extends View> views;

    /**
     * The list is kept as given, not copied, and getCount reads its size on each call, so after
     * changing the list call notifyDataSetChanged on the adapter.
     */
    public ViewPageAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so a page's view must be removed by destroyItem before
        // the same position is created again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
