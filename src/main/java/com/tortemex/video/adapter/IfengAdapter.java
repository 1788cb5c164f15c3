/*
 * Generic base adapter: setData replaces and addData appends to the list given at construction,
 * mutating that list in place and refreshing the view. When that list is null, both calls do
 * nothing.
 */
package com.tortemex.video.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

public abstract class IfengAdapter<T> extends CommonAdapter<T> {

    private List<T> datas;

    public IfengAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
    }

    public void setData(@NonNull List<T> newDatas) {
        if (datas != null) {
            datas.clear();
            datas.addAll(newDatas);
            notifyDataSetChanged();
        }
    }
    
    public void addData(@NonNull List<T> addDatas) {
        if (datas != null) {
            datas.addAll(addDatas);
            notifyDataSetChanged();
        }
    }
}
