/*
 * Renders each difficulty level as a row with its title resource, a matching icon, a ripple
 * background chosen by the theme, and text and lock-icon colors from the theme. All theme styling
 * happens in onBindViewHolder. That lets initTheme change the theme and rebind every row with
 * notifyDataSetChanged. Holder only looks up views.
 */
package com.cyvanix.forum.sudoku.adapter

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import app.util.tintImage

import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView

class IndexGameLevelAdapter(infoList: List<IndexGameLevelEnum>) : BaseRecyclerAdapter<IndexGameLevelAdapter.Holder, IndexGameLevelEnum>(infoList, R.layout.index_game_item_level_item_layout) {

    private var theme = AppThemeEnum.defTheme

    /**
     * A full rebind is needed because colors and backgrounds are set only during binding.
     */
    fun initTheme(theme: AppThemeEnum) {
        this.theme = theme
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Holder, info: IndexGameLevelEnum, position: Int) {
        holder.tvLevel.setText(info.titleId)
        // This when covers all six enum values, so a new level makes it stop compiling until it
        // gets an icon here.
        val imgId = when(info) {
             IndexGameLevelEnum.NEW ->  R.drawable.ic_level_1
             IndexGameLevelEnum.NOVICE ->  R.drawable.ic_level_2
             IndexGameLevelEnum.INTERMEDIATE ->  R.drawable.ic_level_3
             IndexGameLevelEnum.ADVANCED ->  R.drawable.ic_level_4
             IndexGameLevelEnum.MASTER ->  R.drawable.ic_level_5
             IndexGameLevelEnum.EXPERT ->  R.drawable.ic_level_6
        }
        holder.ivLevel.setImageResource(imgId)
        // Set on every bind, so recycled rows also pick up a theme change.
        if (theme.isBlack) {
            holder.rlHome.setBackgroundResource(R.drawable.app_ripple_black)
        } else {
            holder.rlHome.setBackgroundResource(R.drawable.app_ripple_gray)
        }
        holder.tvLevel.setTextColor(theme.textColor)
        // The lock icon is tinted with the theme's text color so it matches the title.
        holder.ivLock.tintImage(theme.textColor)
    }

    override fun onGetHolder(itemView: View, viewType: Int): Holder {
        return Holder(itemView)
    }

    /**
     * Looks up the four views once for each created row.
     */
    inner class Holder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        override fun onInitView(itemView: View) {
        }
        val tvLevel = itemView.findViewById<TextView>(R.id.tvLevel)
        val ivLevel = itemView.findViewById<AppCompatImageView>(R.id.ivLevel)
        val ivLock = itemView.findViewById<AppCompatImageView>(R.id.ivLock)
        val rlHome = itemView.findViewById<ConstraintLayout>(R.id.rlHome)
    }
}
