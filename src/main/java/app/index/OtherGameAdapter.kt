/*
 * Binds tiles for other games: an image, a tip color, a new badge, and a no-ads icon whose
 * visibility depends on a config flag chosen by the game's name. Each holder installs a touch
 * listener that dims the tile while it is pressed and triggers its click on release.
 */
package app.index

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.list.IndexOtherGameInfo
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView

class OtherGameAdapter(infoList: List<IndexOtherGameInfo>?):BaseRecyclerAdapter<OtherGameAdapter.OtherGameHolder,IndexOtherGameInfo>(infoList,
    R.layout.index_other_game_item_layout) {
    override fun onBindViewHolder(holder: OtherGameHolder, info: IndexOtherGameInfo, position: Int) {
        holder.image.setImageResource(info.imgResId)
        holder.tipText.setTextColor(info.tipColor)
        // Both states are set because holders are reused across tiles.
        if(info.isNew){
            holder.newBadge.visibility = View.VISIBLE
        }else{
            holder.newBadge.visibility = View.INVISIBLE
        }
        // For each known name, a true config flag hides the no-ads icon and a false one shows it;
        // any other name leaves the icon as the reused holder last had it.
        when(info.name){
            "other_game_together" ->{
                if(AppConfigUtil.OTHER_GAME_NOADS_TOGETHER.get() as Boolean){
                    holder.noAdsIcon.visibility = View.GONE
                }else{
                    holder.noAdsIcon.visibility = View.VISIBLE
                }
            }
            "other_game_num_pop" ->{
                if(AppConfigUtil.OTHER_GAME_NOADS_NUM_POP.get() as Boolean){
                    holder.noAdsIcon.visibility = View.GONE
                }else{
                    holder.noAdsIcon.visibility = View.VISIBLE
                }
            }
            "other_game_number_match" ->{
                if(AppConfigUtil.OTHER_GAME_NOADS_NUMBER_MATCH.get() as Boolean){
                    holder.noAdsIcon.visibility = View.GONE
                }else{
                    holder.noAdsIcon.visibility = View.VISIBLE
                }
            }
            "other_game_noads_nowar" ->{
                if(AppConfigUtil.OTHER_GAME_NOADS_NO_WAR.get() as Boolean){
                    holder.noAdsIcon.visibility = View.GONE
                }else{
                    holder.noAdsIcon.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onGetHolder(view: View, viewType: Int): OtherGameHolder {
        return OtherGameHolder(view)
    }

    inner class OtherGameHolder(itemView:View):BaseRecyclerView.BaseViewHolder(itemView){
        val image = itemView.findViewById<AppCompatImageView>(R.id.ivImage)
        val noAdsIcon = itemView.findViewById<AppCompatImageView>(R.id.ivNoads)
        val tipText = itemView.findViewById<TextView>(R.id.tvTip)
        val newBadge = itemView.findViewById<ImageView>(R.id.ivNew)

        init {
            // The listener is installed once per holder, so every tile gets the press feedback
            // without any per-bind setup.
            itemView.setOnTouchListener { view, ev -> onTouchAlpha(view, ev) }
        }

        override fun onInitView(itemView: View?) {
        }
    }
    companion object{
        // Dims the item while pressed and performs the click on release.
        fun onTouchAlpha(view: View, ev: MotionEvent): Boolean {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                view.alpha = 0.7f
            } else if (ev.action == MotionEvent.ACTION_UP) {
                view.alpha = 1f
                view.performClick()
            } else if (ev.action == MotionEvent.ACTION_CANCEL) {
                view.alpha = 1f
            }
            // Returning true claims the whole gesture, so the view's own touch handling does not
            // run and the ACTION_UP branch is the only way the click listener fires.
            return true
        }
    }
}
