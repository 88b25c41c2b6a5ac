package com.example.android.uamp.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** Base of the list adapters: holds the list of items that the subclass binds to views. */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private List<T> items = new ArrayList<>();

    /**
     * Keeps the given list, not a copy; a null list makes getCount throw NullPointerException.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }
}
