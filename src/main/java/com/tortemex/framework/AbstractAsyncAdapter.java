package com.tortemex.framework;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: holds the items, the context with its inflater and the selected position.
 */
public abstract class AbstractAsyncAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> list = new ArrayList<T>();
	protected int listItemResId;
	private int selectedPos;

	public AbstractAsyncAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public AbstractAsyncAdapter(Context context, int listItemResId) {
		this(context);
		this.listItemResId = listItemResId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public List<T> getList() {
		return list;
	}

	public void addItem(T item) {
		list.add(item);
	}

	public void setSelected(int position) {
		selectedPos = position;
	}

	public int getSelectedPos() {
		return selectedPos;
	}

	public Context getContext() {
		return context;
	}
}
