/*
 * Fills each row of a ranking list from a RankInfo entry. A row's rank comes from its place in the
 * list, the first three places show a medal image, and the current user's row gets a fixed
 * highlight. The theme lives in one adapter field, which both the Holder constructor and
 * onBindViewHolder read. initTheme swaps that theme and asks for every row to be redrawn.
 */
package com.cyvanix.forum.sudoku.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat

import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.list.RankInfo
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.ImageDownloader
import com.cyvanix.framework.utils.Tools

class RankByCodeAdapter(list: List<RankInfo>): BaseRecyclerAdapter<RankByCodeAdapter.Holder,RankInfo>(list, R.layout.rank_by_code_item_layout) {
    private val imageDownloader: ImageDownloader = ImageDownloader.getInstance()
    /**
     * Holder's init block reads this when a row is created, and onBindViewHolder reads it on every
     * bind.
     */
    private var theme = AppThemeEnum.defTheme
    fun initTheme(theme: AppThemeEnum) {
        this.theme = theme
        // Rows built before the change keep their old init colors until they are bound again,
        // which this call triggers.
        notifyDataSetChanged()
    }

    override fun onGetHolder(view: View, type: Int): Holder {
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, info: RankInfo, position: Int) {
        holder.apply {
            // The rank number is the list position plus one, so the list must already be in rank
            // order; position 0 shows "1".
            tvRank.text = (position+1).toString()
            tvName.text = info.name.toString()
            tvTime.text = info.result.toString()
            // Highlight the current user's own entry
            if(info.isMe) {
                // Both branches set the same four properties because holders are recycled, so a
                // highlighted row reused for another user must have them reset.
                llBg.setBackgroundColor(Color.parseColor("#55009cff"))
                tvName.setTextColor(Tools.getResColor(com.cyvanix.framework.R.color.fw_white))
                tvTime.setTextColor(Tools.getResColor(com.cyvanix.framework.R.color.fw_white))
                ivFeedback.visibility = View.INVISIBLE
            }else {
                llBg.setBackgroundColor(theme.bgSubColor)
                tvName.setTextColor(theme.textColor)
                tvTime.setTextColor(theme.textColor)
                ivFeedback.visibility = View.VISIBLE
            }
            tvRank.setTextColor(theme.textColor)
            viewLine.setBackgroundColor(theme.bgColor)
            // Positions 0 to 2 swap the number for a medal image, for example position 2 shows the
            // third image and hides tvRank. The else branch must bring tvRank back, since a
            // recycled holder may still be showing a medal.
            when(position) {
                0 -> {
                    ivRank.visibility = View.VISIBLE
                    tvRank.visibility = View.INVISIBLE
                    ivRank.setImageResource(R.drawable.img_lpk_first_s)
                }
                1 -> {
                    ivRank.visibility = View.VISIBLE
                    tvRank.visibility = View.INVISIBLE
                    ivRank.setImageResource(R.drawable.img_lpk_second_s)
                }
                2 -> {
                    ivRank.visibility = View.VISIBLE
                    tvRank.visibility = View.INVISIBLE
                    ivRank.setImageResource(R.drawable.img_lpk_third_s)
                }
                else -> {
                    ivRank.visibility = View.INVISIBLE
                    tvRank.visibility = View.VISIBLE
                }
            }
            // A commentId of zero or below hides the video icon with GONE, so it takes no space in
            // the row.
            if(info.commentId > 0) {
                ivVideo.visibility = View.VISIBLE
            }else {
                ivVideo.visibility = View.GONE
            }
            // A null or empty head uses the placeholder image instead of loading one.
            if(info.head.isNullOrEmpty()) {
                ivHead.setImageResource(R.drawable.signin_no)
            }else {
                imageDownloader.load(info.head,ivHead)
            }
        }
    }

    /**
     * This is inner so that its init block can read the adapter's current theme.
     */
    inner class Holder(itemView: View): BaseRecyclerView.BaseViewHolder(itemView) {
        val tvRank: TextView = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.tvRank)
        val tvName: TextView = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.tvName)
        val tvTime: TextView = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.tvTime)
        val ivRank: AppCompatImageView = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.ivRank)
        val ivFeedback: AppCompatImageView = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.ivFeedback)
        val llBg: LinearLayoutCompat = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.llMenuBg)
        val viewLine: View = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.viewLine)
        val ivVideo: AppCompatImageView = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.ivVideo)
        val ivHead: RoundedImageView = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.ivHead)

        /**
         * These colors are applied when the row is created, and every bind sets them again.
         */
        init {
            llBg.setBackgroundColor(theme.bgSubColor)
            tvName.setTextColor(theme.textColor)
            tvRank.setTextColor(theme.textColor)
            tvTime.setTextColor(theme.textColor)
            viewLine.setBackgroundColor(theme.bgColor)
        }

        override fun onInitView(view: View?) {
        }
    }


}
