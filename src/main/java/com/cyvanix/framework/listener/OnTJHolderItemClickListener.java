package com.cyvanix.framework.listener;

import android.view.View;

/**
 * Click on a view inside a list row, with the row's item and position
 * (see BaseRecyclerAdapter.setOnTJHolderItemIdClickListener).
 */
public interface OnTJHolderItemClickListener<T> {
    void onClick(View view, T info, int position);
}
