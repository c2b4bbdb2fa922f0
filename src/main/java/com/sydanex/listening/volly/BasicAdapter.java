package com.sydanex.listening.volly;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a List<T>. Subclasses only write getView and read rows from data.
 * The list given to the constructor is used as is (a caller may fill it and call
 * notifyDataSetChanged); null means an empty list.
 */
public abstract class BasicAdapter<T> extends BaseAdapter {

    /**
     * Rows shown by the adapter. Public, since list screens read the clicked row from it.
     */
    public List<T> data;
    protected Context context;

    public BasicAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Shows the given list instead of the current one. The list is kept by reference, so the
     * checkers can pass the very list the adapter already shows.
     */
    public void updateAll(List<T> list) {
        data = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    /**
     * Empties the adapter. The caller's list is left untouched.
     */
    public void removeAll() {
        data = new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
