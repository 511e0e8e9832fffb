package com.cyvanix.framework.entity.base;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of a list row: its view type, how many grid columns it spans, its payload and, for rows
 * that hold a nested list, that list's adapter (BaseRecyclerAdapter reads all four).
 */
public class BaseListInfo {
    private int type;
    private int spanSize = 1;
    private Object info;
    private RecyclerView.Adapter adapter;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }
}
