/*
 * Supplies tab views to a view pager from a list that only grows, so every page is kept rather
 * than recycled. Views are added directly by callers or inflated from layout resources with the
 * stored context, and getView rejects requests while the list is empty or past its end.
 */
package com.tortemex.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.video.viewpager.extensions.TabsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 一般通用的Viewpager Tab适配器<br>
 * （该适配器生成的页将一直沿用，不回收）
 *
 */
public class FixedTabAdapter implements TabsAdapter {
    
    private Context context;
    private List<View> tabs;
    
    public FixedTabAdapter(){
        tabs = new ArrayList<View>();
    }

    public FixedTabAdapter(Context context) {
        this.tabs = new ArrayList<View>();
        this.context = context;
    }

    /**
     * 添加tab(动态)
     * @param view
     */
    public void addView(View view) {
        // Duplicates are skipped only here; the resource overload always adds a newly inflated
        // view.
        if (!tabs.contains(view)) {
            tabs.add(view);
        }
    }

    /**
     * 由布局资源添加tab(静态)
     * @param viewResId
     */
    public void addView(int viewResId) {
        // Needs the Context constructor, since the no-argument constructor leaves context null.
        View view = LayoutInflater.from(context).inflate(viewResId, null);
        tabs.add(view);
    }
    
    public int getCount() {
        return tabs.size();
    }
    
    @Override
    public View getView(int position) {
        if(tabs==null || tabs.size()<=0){
            throw new RuntimeException("you need to fill tabs data first!");
        }
        // Negative positions are not checked here and go straight to List.get.
        if(position >= tabs.size()){
            throw new IndexOutOfBoundsException("invalid index view request!");
        }
        return tabs.get(position);
    }

    /**
     * Intentionally empty; tab views keep their appearance when the selection changes.
     */
    @Override
    public void changeViewState(int position, ViewGroup mContainer) {
        
    }
    
}
