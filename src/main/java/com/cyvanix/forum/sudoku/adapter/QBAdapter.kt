/*
 * Binds question-bank tiles, each with a level icon and a problem count. The theme comes from a
 * field replaced by initTheme, which then rebinds every row; card background and count text
 * colours are re-applied on each bind.
 */
package com.cyvanix.forum.sudoku.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum
import com.cyvanix.forum.sudoku.info.list.QBInfo
import com.cyvanix.forum.sudoku.vivo.R as VivoR
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView

class QBAdapter(list: MutableList<QBInfo>?) : BaseRecyclerAdapter<QBAdapter.Holder, QBInfo>(list, VivoR.layout.qb_item_layout) {
    private var theme = AppThemeEnum.defTheme

    /**
     * Replaces the stored theme and rebinds every row, since colours are only applied in
     * onBindViewHolder.
     */
    fun initTheme(theme: AppThemeEnum){
        this.theme  = theme;
        notifyDataSetChanged();
    }


    override fun onGetHolder(view: View, viewType: Int): Holder {
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, info: QBInfo, position: Int) {
        // The icon resource is looked up from levelType through IndexGameLevelEnum.getIconId.
        holder.ivLevel.setImageResource(IndexGameLevelEnum.getIconId(info.levelType))
        holder.tvCount.text = info.problemCount.toString()

        // Card and text colours are set on every bind, so recycled tiles follow the current theme.
        holder.llCardView.setCardBackgroundColor(theme.bgSubColor);
        holder.tvCount.setTextColor(theme.textColor);
    }

    inner class Holder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        override fun onInitView(view: View) {}
        val ivLevel =  itemView.findViewById<ImageView>(VivoR.id.ivLevel)
        val tvCount  = itemView.findViewById<TextView>(VivoR.id.tvCount)
        val llCardView  = itemView.findViewById<CardView>(R.id.llCardView)
    }
}
