/*
 * Shows a ranked list of RankInfo rows. Each bind writes the rank from the row position, the name
 * and the result. It highlights the viewer's own row and replaces the top three rank numbers with
 * medal images. Colours come from the theme the adapter holds; setTheme swaps it and rebinds, and
 * each new holder paints the current theme in its init block.
 */
package app.index

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat

import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.list.RankInfo
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.ImageDownloader
import com.cyvanix.framework.utils.Tools

/**
 * Gives the base adapter one row layout, so every row uses rank_by_code_item_layout whatever its
 * view type.
 */
class RankAdapter(infoList: MutableList<RankInfo>?) : BaseRecyclerAdapter<RankAdapter.RankViewHolder, RankInfo>(infoList,R.layout.rank_by_code_item_layout){

    private val imageDownloader: ImageDownloader = ImageDownloader.getInstance()
    private var theme:AppThemeEnum = AppThemeEnum.defTheme

    /**
     * notifyDataSetChanged makes rows already on screen rebind with the new colours, since holders
     * read theme only at creation and during bind.
     */
    fun setTheme(theme: AppThemeEnum) {
        this.theme = theme
        notifyDataSetChanged()
    }

    override fun onGetHolder(view: View, viewType: Int): RankViewHolder {
        return RankViewHolder(view)
    }

    override fun onBindViewHolder(holder: RankViewHolder, info: RankInfo, pos: Int) {
        // The rank comes from the adapter position, not from RankInfo: position 0 shows 1 and
        // position 9 shows 10, so the list must already be in rank order.
        holder.rankText.text = (pos+1).toString()
        holder.nameText.text = info.name.toString()
        holder.timeText.text = info.result.toString()
        // Each branch sets both colour and visibility states, because a recycled holder keeps
        // whatever its previous row set.
        if(info.isMe){
            holder.menuBg.setBackgroundColor(Color.parseColor("#55009cff"))
            holder.nameText.setTextColor(Tools.getResColor(R.color.fw_white))
            holder.timeText.setTextColor(Tools.getResColor(R.color.fw_white))
            holder.feedbackIcon.visibility = View.INVISIBLE
        }else{
            holder.menuBg.setBackgroundColor(theme.bgSubColor)
            holder.nameText.setTextColor(theme.textColor)
            holder.timeText.setTextColor(theme.textColor)
            holder.feedbackIcon.visibility = View.VISIBLE
        }
        holder.rankText.setTextColor(theme.textColor)
        holder.line.setBackgroundColor(theme.bgColor)
        // Positions 0 to 2 hide the number, keeping its space, and show a medal drawable; from
        // position 3 on, the number shows and the medal is hidden.
        when(pos){
            0->{
                holder.rankIcon.visibility = View.VISIBLE
                holder.rankText.visibility = View.INVISIBLE
                holder.rankIcon.setImageResource(R.drawable.img_lpk_first_s)
            }
            1->{
                holder.rankIcon.visibility = View.VISIBLE
                holder.rankText.visibility = View.INVISIBLE
                holder.rankIcon.setImageResource(R.drawable.img_lpk_second_s)
            }
            2->{
                holder.rankIcon.visibility = View.VISIBLE
                holder.rankText.visibility = View.INVISIBLE
                holder.rankIcon.setImageResource(R.drawable.img_lpk_third_s)
            }
            else->{
                holder.rankIcon.visibility = View.INVISIBLE
                holder.rankText.visibility = View.VISIBLE
            }
        }
        // A commentId of 0 or less removes the video icon with GONE, so it takes no space.
        if(info.commentId>0){
            holder.videoIcon.visibility = View.VISIBLE
        }else{
            holder.videoIcon.visibility = View.GONE

        }
        // A null or empty head shows a local placeholder and starts no download.
        if(info.head.isNullOrEmpty()){
            holder.headImage.setImageResource(R.drawable.signin_no)
        }else{
            imageDownloader.load(info.head,holder.headImage)
        }

    }

    /**
     * Inner, so that init can read the adapter's current theme; each view is looked up once per
     * holder, not on every bind.
     */
    inner class RankViewHolder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView){
        override fun onInitView(itemView: View?) {}

        val rankText = itemView.findViewById<TextView>(R.id.tvRank)
        val nameText = itemView.findViewById<TextView>(R.id.tvName)
        val timeText = itemView.findViewById<TextView>(R.id.tvTime)
        val rankIcon = itemView.findViewById<AppCompatImageView>(R.id.ivRank)
        val feedbackIcon = itemView.findViewById<AppCompatImageView>(R.id.ivFeedback)
        val menuBg = itemView.findViewById<LinearLayoutCompat>(R.id.llMenuBg)
        val line = itemView.findViewById<View>(R.id.viewLine)
        val videoIcon = itemView.findViewById<AppCompatImageView>(R.id.ivVideo)
        val headImage = itemView.findViewById<RoundedImageView>(R.id.ivHead)
        /**
         * Theme colours are applied once when the holder is created; each bind applies them again.
         */
        init {
            menuBg.setBackgroundColor(theme.bgSubColor)
            nameText.setTextColor(theme.textColor)
            rankText.setTextColor(theme.textColor)
            timeText.setTextColor(theme.textColor)
            line.setBackgroundColor(theme.bgColor)

        }
    }
}
