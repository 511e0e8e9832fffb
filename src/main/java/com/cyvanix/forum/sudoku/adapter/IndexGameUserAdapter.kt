/*
 * Fills one list row per SudokuUserInfo with an avatar, name, level text, coin price, difficulty
 * badge, tag chips, rate, board preview and the viewer's own record. The base adapter inflates
 * index_game_user_item_layout, asks onGetHolder for a Holder, then calls onBindViewHolder for each
 * item. Holder looks up its child views once when it is created, and every later bind only writes
 * into them. Since rows are recycled, each bind sets every field again.
 */
package com.cyvanix.forum.sudoku.adapter

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.forum.sudoku.R.id
import com.cyvanix.forum.sudoku.info.list.SudokuUserInfo
import com.cyvanix.forum.sudoku.ui.FlowLayout
import com.cyvanix.forum.sudoku.ui.SudokuPreView
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.ImageDownloader
import com.cyvanix.framework.utils.Tools
import java.util.Locale

class IndexGameUserAdapter(infoList: MutableList<SudokuUserInfo>):BaseRecyclerAdapter<IndexGameUserAdapter.Holder,SudokuUserInfo>(infoList,R.layout.index_game_user_item_layout) {
    /**
     * The instance from getInstance gets a 15dp by 15dp default image size once, when the adapter
     * is constructed; every head image load in this adapter then goes through it.
     */
    val imageDownload = ImageDownloader.getInstance().apply {
        setDefaultImgSize(Tools.dpToPx(15),Tools.dpToPx(15))
    }

    override fun onGetHolder(view: View, viewType: Int): Holder {
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, info: SudokuUserInfo, position: Int) {
        imageDownload.load(info.userHead,holder.ivHead)
        holder.tvName.text = info.userName
        holder.tvUserLevel.text = "lv ${info.userLevel}"
        holder.tvCoin.text = info.price.toString()
        // Levels 0 to 5 map to badges 1 to 6, so level 2 shows ic_level_3_s. Any other value sets
        // no image, and the view keeps whatever it showed before.
        when(info.level){
            0->{
                holder.ivLevel.setImageResource(R.drawable.ic_level_1_s)
            }
            1->{
                holder.ivLevel.setImageResource(R.drawable.ic_level_2_s)
            }
            2->{
                holder.ivLevel.setImageResource(R.drawable.ic_level_3_s)
            }
            3->{
                holder.ivLevel.setImageResource(R.drawable.ic_level_4_s)
            }
            4->{
                holder.ivLevel.setImageResource(R.drawable.ic_level_5_s)
            }
            5->{
                holder.ivLevel.setImageResource(R.drawable.ic_level_6_s)
            }
        }
        // A recycled row still holds the chips of its previous item, so they are cleared first;
        // otherwise tags would pile up across binds.
        holder.llTag.removeAllViews()
        info.tagList.forEach {
            val textView = TextView(holder.itemView.context).apply {
                text = it
                setBackgroundResource(R.drawable.sudoku_user_tag_1)
                setTextColor(Tools.getResColor(com.cyvanix.framework.R.color.fw_white))
                setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.itemView.resources.getDimension(R.dimen.app_text_size_sss))
            }
            // Wrap-content FlowLayout params size each chip to its text plus the 8dp by 3dp
            // padding.
            val lp = FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            textView.setPadding(Tools.dpToPx(8),Tools.dpToPx(3),Tools.dpToPx(8),Tools.dpToPx(3))
            holder.llTag.addView(textView, lp)
        }

        // A rate of 42 shows "42'", while 0 or any negative rate shows "--'".
        if(info.rate>0){
            holder.tvRate.text = "${info.rate}'"
        }else{
            holder.tvRate.text = "--'"
        }
        holder.sudokuPreView.setData(info.data,info.userData)
        val userData = info.userData
        // The record shows timeStr only when userData exists; otherwise it shows "--", whatever
        // timeStr holds.
        if(userData!=null){
            holder.tvTime.text = String.format(Locale.getDefault(),"我的记录:%s",info.timeStr)
        }else{
            holder.tvTime.text = String.format(Locale.getDefault(),"我的记录:%s","--")
        }
    }

    inner class Holder(itemView: View):BaseRecyclerView.BaseViewHolder(itemView){
        val ivHead: RoundedImageView = itemView.findViewById(id.ivHead)
        val tvName:TextView = itemView.findViewById(id.tvName)
        val tvUserLevel: TextView = itemView.findViewById(id.tvUserLevel)
        val llTag: FlowLayout = itemView.findViewById(id.llTag)
        val tvCoin:TextView = itemView.findViewById(id.tvCoin)
        val ivLevel: AppCompatImageView = itemView.findViewById(id.ivLevel)
        val tvRate:TextView = itemView.findViewById(id.tvRate)
        val tvTime:TextView = itemView.findViewById(id.tvTime)
        val sudokuPreView: SudokuPreView = itemView.findViewById(id.sudokuPreView)
        /**
         * It is left empty because all view lookups happen in the property initializers above.
         */
        override fun onInitView(itemView: View){

        }
    }
}
