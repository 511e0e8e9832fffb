/*
 * Lists the app themes as preview tiles and outlines the one that is currently selected. The
 * selected theme is kept in the adapter, and initTheme changes it and rebinds all rows. Each bind
 * compares the row's theme with the selected one by name to pick the border color. It also colors
 * every title with the selected theme's text color.
 */
package com.cyvanix.forum.sudoku.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.Tools

class ThemeAdapter(infoList: MutableList<AppThemeEnum>) : BaseRecyclerAdapter<ThemeAdapter.Holder, AppThemeEnum>(infoList, R.layout.theme_activity_item_layout) {

    /**
     * Holds the selected theme, which is defTheme until initTheme is called.
     */
    var theme: AppThemeEnum = AppThemeEnum.defTheme

    fun initTheme(theme: AppThemeEnum) {
        this.theme = theme
        // Rebinds every row, so the old tile loses its border and the new one gains it, and all
        // titles take the new text color.
        notifyDataSetChanged()
    }

    override fun onGetHolder(view: View, viewType: Int): Holder {
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, info: AppThemeEnum, position: Int) {
        holder.ivImage.setImageResource(info.preImgRes)
        holder.tvTitle.setText(info.titleRes)
        // The themes are matched by name. The selected tile's border takes the theme's text color,
        // and every other tile gets a transparent border.
        if (info.name == theme.name) {
            holder.ivImage.borderColor = theme.textColor
        } else {
            holder.ivImage.borderColor = Color.TRANSPARENT
        }
        holder.tvTitle.setTextColor(theme.textColor)
    }

    inner class Holder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        val ivImage: RoundedImageView = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.ivImage)
        val tvTitle: TextView = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.tvTitle)

        init {
            // The 3dp border width is set only once, per holder. After that, binding changes only
            // the border color to show or hide the outline.
            ivImage.borderWidth = Tools.dpToPx(3f).toFloat()
        }

        override fun onInitView(view: View) {}
    }


}
