/*
 * Binds PK history rows, each showing the user's completion time beside an opponent's avatar,
 * name, time and win/loss marker. Durations pass through toTimeStr, and the avatar falls back to a
 * local drawable when no URL is given. The theme is held in a field that initTheme replaces before
 * rebinding, and every bind re-applies its text and background colours.
 */
package com.cyvanix.forum.sudoku.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import app.util.tintImage

import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.msg.response.PkHistoryResponse
import com.cyvanix.forum.sudoku.vivo.R as VivoR
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.ImageDownloader

import java.util.Locale

class PkHistoryAdapter(list: MutableList<PkHistoryResponse.Info>?) : BaseRecyclerAdapter<PkHistoryAdapter.Holder, PkHistoryResponse.Info>(list, VivoR.layout.pk_history_activity_item_layout) {

    /**
     * One shared downloader instance serves all rows for avatar loading.
     */
    private val imageDownloader: ImageDownloader = ImageDownloader.getInstance()

    private var theme = AppThemeEnum.defTheme

    /**
     * Treats l as milliseconds and splits it into hours, minutes and seconds. For example, 95000
     * gives 95 s, so m=1 and s=35, formatted as "01:35". 3900000 gives 65 min, so h=1 and m=5,
     * which uses the hour-minute format. Only h above 24 returns the fixed text, so exactly 24
     * hours is still formatted.
     */
    private fun toTimeStr(l: Long): String {
        val time = l / 1000
        val s = (time % 60).toInt()
        val min = time / 60
        val m = (min % 60).toInt()
        val h = (min / 60).toInt()
        if (h > 24) {
            return ">一天"
        }
        if (h > 0) {
            return String.format(Locale.getDefault(), "%02d时%02d分", h, m)
        }
        return String.format(Locale.getDefault(), "%02d:%02d", m, s)
    }

    fun initTheme(theme: AppThemeEnum) {
        this.theme = theme
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: Holder, info: PkHistoryResponse.Info, position: Int) {
        holder.tvCompleteTime1.text = toTimeStr(info.completeTime)
        // A null or empty URL uses the placeholder drawable instead of the downloader.
        if(info.playerHead.isNullOrEmpty()){
            holder.ivHead.setImageResource(VivoR.drawable.signin_no)
        }else{
            imageDownloader.load(info.playerHead,holder.ivHead)
        }
        // The tint is set even when the marker is hidden below, so it is correct once a recycled
        // row shows it again.
        if (info.isWin) {
            holder.ivState.tintImage(Color.parseColor("#fcb825"))
        } else {
            holder.ivState.tintImage(Color.parseColor("#6c6c6c"))
        }
        // With no opponent, placeholder text is shown and the marker is made INVISIBLE, which
        // keeps the row's layout spacing.
        if (info.isNoPlayer) {
            holder.tvName.text = "- -"
            holder.tvCompleteTime2.text = "--:--"
            holder.ivState.visibility = View.INVISIBLE
        } else {
            holder.tvName.text = info.playerName
            holder.tvCompleteTime2.text = toTimeStr(info.playerCompleteTime)
            holder.ivState.visibility = View.VISIBLE
        }

        // Theme colours are re-applied on every bind, so a recycled row always matches the current
        // theme.
        holder.tvCompleteTime1.setTextColor(theme.textColor);
        holder.tvCompleteTime2.setTextColor(theme.textColor);
        holder.tvCompleteTime1Sub.setTextColor(theme.textSubColor);
        holder.tvCompleteTime2Sub.setTextColor(theme.textSubColor);
        holder.llIndex.setBackgroundColor(theme.bgSubColor);
        holder.tvName.setTextColor(theme.textColor);
    }

    override fun onGetHolder(view: View, viewType: Int): Holder {
        return Holder(view)
    }

    inner class Holder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        override fun onInitView(view: View) {}
        val tvCompleteTime1: TextView = itemView.findViewById(R.id.tvCompleteTime1)
        val tvCompleteTime1Sub: TextView = itemView.findViewById(R.id.tvCompleteTime1Sub);
        val tvCompleteTime2: TextView = itemView.findViewById(R.id.tvCompleteTime2)
        val tvCompleteTime2Sub: TextView = itemView.findViewById(R.id.tvCompleteTime2Sub);
        val ivHead: RoundedImageView = itemView.findViewById(R.id.ivHead)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val ivState: AppCompatImageView = itemView.findViewById(R.id.ivState)
        val llIndex: ConstraintLayout = itemView.findViewById(R.id.llIndex)
    }
}
