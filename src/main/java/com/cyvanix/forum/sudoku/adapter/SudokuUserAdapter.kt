/*
 * Binds one user puzzle entry per list row. It fills the avatar, name, user level, coin price, a
 * level badge, a wrapping row of tag labels, a rate text, a puzzle preview and a record-time line.
 * The parent adapter creates a Holder for each row through onGetHolder and hands it to
 * onBindViewHolder with the matching SudokuUserInfo. Because holders are reused between rows,
 * every bind overwrites or clears each field it shows.
 */
package com.cyvanix.forum.sudoku.adapter

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.forum.sudoku.info.list.SudokuUserInfo
import com.cyvanix.forum.sudoku.ui.FlowLayout
import com.cyvanix.forum.sudoku.ui.SudokuPreView
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.ImageDownloader
import com.cyvanix.framework.utils.Tools
import java.util.Locale

class SudokuUserAdapter(list: MutableList<SudokuUserInfo>) : BaseRecyclerAdapter<SudokuUserAdapter.Holder, SudokuUserInfo>(list, R.layout.sudoku_user_activity_item_layout)  {

    /**
     * The image downloader is fetched once and kept for the adapter's lifetime, so every row loads
     * its avatar through this one instance.
     */
    val imageDownload: ImageDownloader = ImageDownloader.getInstance()

    init {
        // Sets the downloader's default image size to 15dp by 15dp once, when the adapter is
        // built, before any row calls load.
        imageDownload.setDefaultImgSize(Tools.dpToPx(15),Tools.dpToPx(15))
    }

    override fun onGetHolder(view: View, viewType: Int): Holder {
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, info: SudokuUserInfo, position: Int) {
        imageDownload.load(info.userHead, holder.ivHead)
        holder.tvName.text = info.userName
        holder.tvUserLevel.text = "lv " + info.userLevel
        holder.tvCoin.text =  "${info.price}"
        // Maps info.level to a badge: level n picks drawable n+1, so level 2 shows ic_level_3_s.
        // Only the values 0 to 5 are matched, and any other value sets no image here.
        when (info.level) {
            0 -> {
                holder.ivLevel.setImageResource(R.drawable.ic_level_1_s)
            }
            1 -> {
                holder.ivLevel.setImageResource(R.drawable.ic_level_2_s)
            }
            2 -> {
                holder.ivLevel.setImageResource(R.drawable.ic_level_3_s)
            }
            3 -> {
                holder.ivLevel.setImageResource(R.drawable.ic_level_4_s)
            }
            4 -> {
                holder.ivLevel.setImageResource(R.drawable.ic_level_5_s)
            }
            5 -> {
                holder.ivLevel.setImageResource(R.drawable.ic_level_6_s)
            }
        }
        // Clears the tag labels from the row's previous bind before adding this entry's tags.
        // Without this, a reused holder would show the old tags as well as the new ones. An empty
        // tagList leaves the row with no labels.
        holder.llTag.removeAllViews()
        for(s in info.tagList){
            // Each tag gets a new TextView with the tag background, white text, a size from the
            // dimension resource in pixels, 8dp side padding and 3dp top and bottom padding. It
            // wraps its content inside the FlowLayout.
            val view = TextView(holder.itemView.context)
            view.text = s
            view.setBackgroundResource(R.drawable.sudoku_user_tag_1)
            view.setTextColor(Tools.getResColor(com.cyvanix.framework.R.color.fw_white))
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.itemView.resources.getDimension(R.dimen.app_text_size_sss))
            val params = FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            view.setPadding(Tools.dpToPx(8),Tools.dpToPx(3),Tools.dpToPx(8),Tools.dpToPx(3))
            holder.llTag.addView(view,params)
        }

        // A positive rate is shown with a trailing apostrophe, so 5 becomes "5'". Zero or a
        // negative rate shows "--'".
        if(info.rate > 0){
            holder.tvRate.text = "${info.rate}'"
        }else{
            holder.tvRate.text = "--'"
        }

        holder.sudokuPreView.setData(info.data,info.userData)
        // The time line uses the same label in both branches. It shows timeStr only when userData
        // is present and "--" otherwise.
        if(info.userData != null){
            holder.tvTime.text = String.format(Locale.getDefault(),"我的记录:%s",info.timeStr)
        }else{
            holder.tvTime.text = String.format(Locale.getDefault(),"我的记录:%s","--")
        }
    }

    /**
     * Looks up every child view once, when the holder is created, so onBindViewHolder only assigns
     * values to them.
     */
    inner class Holder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        val ivHead: RoundedImageView = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.ivHead)
        val tvName: TextView = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.tvName)
        val tvUserLevel: TextView = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.tvUserLevel)
        val llTag: FlowLayout = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.llTag)
        val tvCoin: TextView = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.tvCoin)
        val ivLevel: AppCompatImageView = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.ivLevel)
        val tvRate: TextView = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.tvRate)
        val tvTime: TextView = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.tvTime)
        val sudokuPreView: SudokuPreView = itemView.findViewById(com.cyvanix.forum.sudoku.R.id.sudokuPreView)

        override fun onInitView(view: View) {

        }
    }
}
