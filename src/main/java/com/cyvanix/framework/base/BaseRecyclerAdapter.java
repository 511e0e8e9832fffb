package com.cyvanix.framework.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvanix.framework.entity.base.BaseListInfo;
import com.cyvanix.framework.listener.OnTJHolderItemClickListener;
import com.cyvanix.framework.ui.BaseRecyclerView;

import java.util.List;

/**
 * Adapter over a list of items: a subclass gives the row layout (onGetLayout), its holder
 * (onGetHolder) and binds an item (onBindViewHolder(holder, info, position)). Items that are
 * BaseListInfo choose their view type, and hand their nested adapter to the holder.
 */
public abstract class BaseRecyclerAdapter<H extends BaseRecyclerView.BaseViewHolder, I> extends RecyclerView.Adapter<H> {
    protected List<I> infoList;
    private final int layoutId;
    private OnItemClickListener<H, I> onItemClickListener;
    private OnTJHolderItemClickListener<I> onTJHolderItemClickListener;
    private int[] clickIds = new int[0];

    public BaseRecyclerAdapter(List<I> infoList) {
        this(infoList, 0);
    }

    public BaseRecyclerAdapter(List<I> infoList, int layoutId) {
        this.infoList = infoList;
        this.layoutId = layoutId;
    }

    /** The row layout of a view type; by default the one given to the constructor. */
    public int onGetLayout(int viewType) {
        return layoutId;
    }

    public abstract H onGetHolder(View view, int viewType);

    public abstract void onBindViewHolder(H holder, I info, int position);

    /** Clicks on a whole row. */
    public void setOnItemClickListener(OnItemClickListener<H, I> listener) {
        this.onItemClickListener = listener;
    }

    /** Clicks on the views with these ids inside a row. */
    public void setOnTJHolderItemIdClickListener(OnTJHolderItemClickListener<I> listener, int... ids) {
        this.onTJHolderItemClickListener = listener;
        this.clickIds = ids;
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(onGetLayout(viewType), parent, false);
        return onGetHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        I info = infoList.get(position);
        if (info instanceof BaseListInfo && ((BaseListInfo) info).getAdapter() != null) {
            holder.onInitAdapter(((BaseListInfo) info).getAdapter());
        }
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(holder, info, holder.getAdapterPosition()));
        }
        if (onTJHolderItemClickListener != null) {
            for (int id : clickIds) {
                View view = holder.itemView.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(v -> onTJHolderItemClickListener.onClick(v, info, holder.getAdapterPosition()));
                }
            }
        }
        onBindViewHolder(holder, info, position);
    }

    @Override
    public int getItemCount() {
        return infoList == null ? 0 : infoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        I info = infoList.get(position);
        return info instanceof BaseListInfo ? ((BaseListInfo) info).getType() : 0;
    }

    public interface OnItemClickListener<H, I> {
        void onItemClick(H holder, I info, int position);
    }
}
