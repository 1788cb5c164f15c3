/*
 * Hands page views back for reuse: destroyItem parks a removed view in a scrap list, and
 * instantiateItem offers the latest one to the next getView call.
 */
package com.tortemex.video.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter whose pages are plain views, as in a ListAdapter: the view of a destroyed page is
 * kept and handed back to getView as convertView for a later page.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> scrapViews = new ArrayList<View>();

    /**
     * @param convertView a view of an earlier page to reuse, or null
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Any kept view may come back for any position, so getView must rebind it fully.
        View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The view is removed first, so it has no parent when it is reused.
        scrapViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself.
        return view == object;
    }
}
