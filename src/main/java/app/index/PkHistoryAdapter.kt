/*
 * Binds rows of a PK history list: the user's completion time, the opponent's head image, name and
 * time, and a win-or-lose state icon, then applies the current app theme's colors. formatDuration
 * turns millisecond times into short text. setAppTheme stores the theme and rebinds all rows.
 */
package app.index

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.msg.response.PkHistoryResponse
import com.cyvanix.forum.sudoku.utils.setTintColor
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.ImageDownloader
import java.util.Locale

class PkHistoryAdapter(infoList: List<PkHistoryResponse.Info>?):BaseRecyclerAdapter<PkHistoryAdapter.PkHistoryHolder, PkHistoryResponse.Info>(
    infoList,R.layout.pk_history_activity_item_layout) {
    private var appTheme: AppThemeEnum = AppThemeEnum.defTheme
    /**
     * One shared downloader instance, taken once when the adapter is built.
     */
    val imageLoader: ImageDownloader = ImageDownloader.getInstance()

    fun setAppTheme(appTheme: AppThemeEnum) {
        this.appTheme = appTheme
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: PkHistoryHolder,
        info: PkHistoryResponse.Info,
        position1: Int
    ) {
        holder.firstTime.text = formatDuration(info.completeTime)
        // A null or empty head URL shows a placeholder drawable instead of loading an image.
        if(info.playerHead.isNullOrEmpty()){
            holder.head.setImageResource(R.drawable.signin_no)
        }else{
            imageLoader.load(info.playerHead,holder.head)
        }
        // A win and a loss use two fixed tints on the state icon.
        if(info.isWin){
            setTintColor(holder.state, Color.parseColor("#fcb825"))
        }else{
            setTintColor(holder.state, Color.parseColor("#6c6c6c"))
        }
        // With no opponent, the name and time show placeholder dashes and the state icon is
        // hidden.
        if(info.isNoPlayer){
            holder.name.text = "- -"
            holder.secondTime.text = "--:--"
            holder.state.visibility = View.INVISIBLE
        }else{
            holder.name.text = info.playerName
            holder.secondTime.text = formatDuration(info.playerCompleteTime)
            holder.state.visibility = View.VISIBLE
        }
        // Theme colors are applied last, on every bind.
        holder.firstTime.setTextColor(appTheme.textColor)
        holder.secondTime.setTextColor(appTheme.textColor)
        holder.firstTimeSub.setTextColor(appTheme.textSubColor)
        holder.secondTimeSub.setTextColor(appTheme.textSubColor)
        holder.indexLayout.setBackgroundColor(appTheme.bgSubColor)
        holder.name.setTextColor(appTheme.textColor)
    }

    override fun onGetHolder(view: View, viewType: Int): PkHistoryHolder {
        return PkHistoryHolder(view)
    }

    fun formatDuration(time:Long):String{
        // Splits the milliseconds into seconds within the minute, minutes within the hour and
        // whole hours; for example, 3,725,000 gives 1 h 2 min 5 s and is shown as hours and
        // minutes, while 125,000 gives 02:05.
        val sec = ((time / 1000) % 60).toInt()
        val min = ((time /1000 / 60) % 60).toInt()
        val hour = (time / 1000 / 60 / 60).toInt()
        // Only more than 24 whole hours switches to the fixed text; exactly 24 hours still uses
        // the hours format.
        if(hour>24){
            return ">一天"
        }
        return if(hour>0){
            String.format(Locale.getDefault(),"%02d时%02d分",hour,min)
        }else{
            String.format(Locale.getDefault(),"%02d:%02d",min,sec)
        }
    }

    inner class PkHistoryHolder(itemView:View):BaseRecyclerView.BaseViewHolder(itemView){
        val firstTime = itemView.findViewById<TextView>(R.id.tvCompleteTime1)
        val firstTimeSub = itemView.findViewById<TextView>(R.id.tvCompleteTime1Sub)
        val secondTime = itemView.findViewById<TextView>(R.id.tvCompleteTime2)
        val secondTimeSub = itemView.findViewById<TextView>(R.id.tvCompleteTime2Sub)
        val head = itemView.findViewById<RoundedImageView>(R.id.ivHead)
        val name = itemView.findViewById<TextView>(R.id.tvName)
        val state = itemView.findViewById<AppCompatImageView>(R.id.ivState)
        val indexLayout = itemView.findViewById<ConstraintLayout>(R.id.llIndex)

        override fun onInitView(itemView: View?) {
        }
    }
}
