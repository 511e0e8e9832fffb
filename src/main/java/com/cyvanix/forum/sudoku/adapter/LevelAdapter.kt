/*
 * Binds level-list rows in one of two layouts: a level cell (view type 0) or an unlock row (any
 * other view type). For level cells, onBindViewHolder picks one of three display states from the
 * lock and begin flags and then colours the row. It uses levelTheme when the current AppThemeEnum
 * is a base theme, and the theme's own colours otherwise. Both colour sources live in adapter
 * fields. initTheme replaces the theme and rebinds every row, while levelTheme is applied on the
 * next bind after it is assigned.
 */
package com.cyvanix.forum.sudoku.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView

import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.RankThemeEnum
import com.cyvanix.forum.sudoku.info.list.LevelInfo
import com.cyvanix.forum.sudoku.ui.SudokuPreView
import com.cyvanix.forum.sudoku.vivo.R as VivoR
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView

class LevelAdapter(list: MutableList<LevelInfo>?) : BaseRecyclerAdapter<LevelAdapter.Holder, LevelInfo>(list) {
    /**
     * Read only when theme.isBaseTheme is true; otherwise the AppThemeEnum colours replace it.
     */
    var levelTheme = RankThemeEnum.LEVEL0
    private var theme: AppThemeEnum = AppThemeEnum.defTheme

    /**
     * Colours are only applied inside onBindViewHolder, so notifyDataSetChanged is what makes rows
     * already on screen pick up the new theme.
     */
    fun initTheme(theme: AppThemeEnum) {
        this.theme = theme;
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: Holder, info: LevelInfo, position: Int) {
        if (info.type == 0) {
            // Three states: locked and not begun shows the lock with the small position label;
            // begun shows the board preview; anything else shows the position and price. For
            // example, isLock=true with isBegin=true skips this branch and shows the preview.
            if (info.isLock && !info.isBegin) {
                holder.ivLock.visibility = View.VISIBLE
                holder.tvPosition.visibility = View.INVISIBLE
                holder.llPrice.visibility = View.INVISIBLE
                holder.sudokuPreView.visibility = View.INVISIBLE
                holder.tvPositionSub.visibility = View.VISIBLE
                holder.tvPositionSub.text = info.position.toString()
            } else {
                // Every branch sets the visibility of each view it uses, so a recycled holder does
                // not keep views from the row it showed before.
                holder.tvPositionSub.visibility = View.INVISIBLE
                holder.tvPosition.text = info.position.toString()
                if (info.isBegin) {
                    holder.tvPosition.visibility = View.INVISIBLE
                    holder.sudokuPreView.visibility = View.VISIBLE
                    holder.sudokuPreView.showMask = false
                    holder.sudokuPreView.setData(info.data, info.itemArray);
                    // GONE here removes the price row's space, while the other branches use
                    // INVISIBLE, which keeps it.
                    holder.llPrice.visibility = View.GONE
                } else {
                    holder.tvPosition.visibility = View.VISIBLE
                    holder.sudokuPreView.visibility = View.INVISIBLE
                    holder.tvPrice.text = info.price.toString()
                    holder.llPrice.visibility = View.VISIBLE
                }
                holder.ivLock.visibility = View.INVISIBLE
            }
            //主题
            if (theme.isBaseTheme) {
                holder.sudokuPreView?.color = levelTheme.colorTextBase
                holder.sudokuPreView?.colorRight = levelTheme.colorTextOn
                holder.ivImage?.setBackgroundColor(levelTheme.colorSub)
                holder.cardView.setCardBackgroundColor(holder.cardBgDefault)
            } else {
                holder.sudokuPreView.applyTheme(theme)
                holder.ivImage?.setBackgroundColor(theme.levelItemBg)
                holder.cardView.setCardBackgroundColor(theme.textTitleColor)
            }
            holder.tvPosition.setTextColor(theme.textTitleColor)
            holder.tvPositionSub.setTextColor(theme.textTitleColor)
            holder.tvPrice.setTextColor(theme.textTitleColor)
        } else { //视频解锁
            // The unlock button is shown only when the count is reached and isEndTitle is set; for
            // example, beginNum=3 and needNum=3 qualifies, while beginNum=2 and needNum=3 falls to
            // the progress text.
            if (info.beginNum >= info.needNum && info.isEndTitle) {
                holder.llVideo.setBackgroundResource(VivoR.drawable.app_bt_bg_video)
                holder.tvVideo.setText(VivoR.string.level_unlock_bt_1)
                holder.tvTip.visibility = View.GONE
                holder.ivVideo.visibility = View.VISIBLE
            } else {
                // info.info must hold an Int, or the cast throws; the value shown is one less, so
                // 5 displays "4".
                val i = info.info as Int - 1
                if (!info.isEndTitle) {
                    holder.tvVideo.text = i.toString()
                    holder.tvTip.visibility = View.GONE
                } else {
                    // Shows progress as a fraction, for example "2/3".
                    holder.tvVideo.text = "${info.beginNum}/${info.needNum}"
                    holder.tvTip.visibility = View.VISIBLE
                }
                // Clears the button background set by the other branch, so a recycled row does not
                // keep it.
                holder.llVideo.setBackgroundResource(com.cyvanix.framework.R.color.fw_transparent)
                holder.ivVideo.visibility = View.GONE
            }
        }
    }

    override fun onGetHolder(view: View, viewType: Int): Holder {
        return Holder(view)
    }

    /**
     * View type 0 gets the level item layout; every other value gets the unlock layout.
     */
    override fun onGetLayout(viewType: Int): Int {
        return if (viewType != 0) {
            VivoR.layout.level_activity_unlock_layout;
        } else {
            VivoR.layout.level_activity_item_layout;
        }
    }

    /**
     * Looks up the views of both layouts once per holder, so binding never searches the view tree
     * again.
     */
    inner class Holder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        override fun onInitView(view: View) {}
        val tvPosition: TextView = itemView.findViewById(R.id.tvPosition)
        val tvPositionSub: TextView = itemView.findViewById(R.id.tvPositionSub)
        val sudokuPreView: SudokuPreView = itemView.findViewById(R.id.sudokuPreView)
        val ivImage: RoundedImageView? = itemView.findViewById(R.id.ivImage)
        val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
        val llPrice: LinearLayoutCompat = itemView.findViewById(R.id.llPrice)

        //视频解锁
        val tvVideo: TextView = itemView.findViewById(VivoR.id.tvVideo)
        val tvTip: TextView = itemView.findViewById(VivoR.id.tvTip)
        val ivVideo: ImageView = itemView.findViewById(VivoR.id.ivVideo)
        val llVideo: LinearLayoutCompat = itemView.findViewById(VivoR.id.llVideo)

        //锁
        val ivLock: AppCompatImageView = itemView.findViewById(R.id.ivLock)

        //卡片背景
        val cardView: CardView = itemView.findViewById(R.id.cardView)
        /**
         * Read from the inflated layout before any bind changes the card, so it holds the layout's
         * own colour for the base-theme branch to restore.
         */
        val cardBgDefault = cardView.cardBackgroundColor
    }
}
