package com.cyvanix.framework.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvanix.framework.entity.base.BaseListInfo;

import java.util.List;

/**
 * RecyclerView that lays itself out as a list or a grid in one call.
 */
public class BaseRecyclerView extends RecyclerView {
    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A vertical list. */
    public void toListView() {
        toListView(RecyclerView.VERTICAL, false);
    }

    public void toListView(int orientation, boolean reverse) {
        setLayoutManager(new LinearLayoutManager(getContext(), orientation, reverse));
    }

    public void toGridView(int spanCount) {
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    /** In a grid, each row spans as many columns as its item's spanSize (list is read as it changes). */
    public void setSpanSizeConfig(List<? extends BaseListInfo> list) {
        if (getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position < list.size() ? list.get(position).getSpanSize() : 1;
                }
            });
        }
    }

    /** A divider line between the rows of a list. */
    public void addListViewItemDecoration() {
        int orientation = getLayoutManager() instanceof LinearLayoutManager
                ? ((LinearLayoutManager) getLayoutManager()).getOrientation() : RecyclerView.VERTICAL;
        addItemDecoration(new DividerItemDecoration(getContext(), orientation));
    }

    /**
     * In a grid, puts verticalSpace between rows and spreads horizontalSpace evenly so that the
     * gaps between columns and at both edges are equal.
     */
    public void addGridAverageCenterDecoration(int verticalSpace, int horizontalSpace) {
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
                    return;
                }
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int column = params.getSpanIndex();
                outRect.left = horizontalSpace - column * horizontalSpace / spanCount;
                outRect.right = (column + params.getSpanSize()) * horizontalSpace / spanCount;
                outRect.bottom = verticalSpace;
            }
        });
    }

    /** A row of a BaseRecyclerAdapter; onInitView runs when it is made. */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
            onInitView(itemView);
        }

        public void onInitView(View view) {
        }

        /** Given the nested list's adapter of a row whose BaseListInfo carries one. */
        public void onInitAdapter(RecyclerView.Adapter<?> adapter) {
        }
    }
}
