package com.cyvanix.framework.listener;

/**
 * Click on a list item, with or without its position.
 */
public interface OnTJItemClickListener {
    void onItemClick(Object data);

    void onItemClick(int position, Object data);
}
