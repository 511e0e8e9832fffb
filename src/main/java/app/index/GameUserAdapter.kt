/*
 * Binds a list of SudokuGroupInfo records to rows inflated from index_game_user_item_layout,
 * showing each user's avatar, name, level text and icon, tag chips and rate. The constructor hands
 * the list and the layout id to BaseRecyclerAdapter. onGetHolder wraps each inflated row in a
 * UserViewHolder, which looks up its child views once. onBindViewHolder then fills those views
 * from one record. The image downloader is configured in init, before any bind asks it to load an
 * avatar.
 */
package app.index

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.list.SudokuGroupInfo
import com.cyvanix.forum.sudoku.ui.FlowLayout
import com.cyvanix.forum.sudoku.ui.SudokuPreView
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.ImageDownloader
import com.cyvanix.framework.utils.Tools

class GameUserAdapter(infoList:List<SudokuGroupInfo>) : BaseRecyclerAdapter<GameUserAdapter.UserViewHolder,SudokuGroupInfo>(infoList,R.layout.index_game_user_item_layout) {
    val imageDownloader: ImageDownloader = ImageDownloader.getInstance()
    init {
        // The default image size is set to 15dp by 15dp, converted to pixels, when the adapter is
        // built, so it is in place before the first avatar load in onBindViewHolder.
        imageDownloader.setDefaultImgSize(Tools.dpToPx(15),Tools.dpToPx(15))
    }
    /**
     * 绑定holder的数据
     * @param holder VH
     * @param info T
     * @param position Int
     */
    override fun onBindViewHolder(holder: UserViewHolder, info: SudokuGroupInfo, position: Int) {
        imageDownloader.load(info.userHead,holder.avatar)
        holder.name.text = info.userName
        // Prefixes the numeric user level, so userLevel 7 shows as "lv 7".
        holder.levelText.text = "lv ${info.userLevel}"
        // info.level 0 to 5 picks ic_level_1_s to ic_level_6_s, so the drawable number is one
        // above the level; for example, level 3 shows ic_level_4_s.
        when(info.level){
            0 ->{
                holder.levelIcon.setImageResource(R.drawable.ic_level_1_s)
            }
            1 ->{
                holder.levelIcon.setImageResource(R.drawable.ic_level_2_s)
            }
            2 ->{
                holder.levelIcon.setImageResource(R.drawable.ic_level_3_s)
            }
            3 ->{
                holder.levelIcon.setImageResource(R.drawable.ic_level_4_s)
            }
            4 ->{
                holder.levelIcon.setImageResource(R.drawable.ic_level_5_s)
            }
            5 ->{
                holder.levelIcon.setImageResource(R.drawable.ic_level_6_s)
            }
        }

        // Rows are reused, so the tags of the previous record must be cleared first; without this,
        // chips from earlier binds would pile up in the FlowLayout.
        holder.tagLayout.removeAllViews()
        for(tag in info.tagList){
            val textView = TextView(holder.itemView.context)
            textView.text = tag
            textView.setBackgroundResource(R.drawable.sudoku_user_tag_1)
            textView.setTextColor(Tools.getResColor(R.color.fw_white))
            // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to
            // avoid scaling it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.itemView.resources.getDimension(R.dimen.app_text_size_sss))
            val layoutParams = FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            textView.setPadding(Tools.dpToPx(8),Tools.dpToPx(3),Tools.dpToPx(8),Tools.dpToPx(3))
            holder.tagLayout.addView(textView,layoutParams)
        }
        val rate = info.rate
        // A positive rate is shown with a trailing apostrophe, so 12 becomes "12'". Zero or a
        // negative rate shows the placeholder "--'" instead.
        holder.rate.text = if(rate > 0){
            "${info.rate}'"
        }else{
            "--'"
        }
    }
    /**
     * 初始化Holder和子控件
     * @param view View
     * @param viewType Int
     * @return VH
     */
    override fun onGetHolder(view: View, viewType: Int): UserViewHolder {
        return UserViewHolder(view)
    }
    /**
     * Each child view is found once per holder and then reused across binds. Only the fields read
     * in onBindViewHolder are filled with data.
     */
    inner class UserViewHolder(itemView: View): BaseRecyclerView.BaseViewHolder(itemView) {
        val avatar = itemView.findViewById<RoundedImageView>(R.id.ivHead)
        val name = itemView.findViewById<TextView>(R.id.tvName)
        val levelText = itemView.findViewById<TextView>(R.id.tvUserLevel)
        val tagLayout = itemView.findViewById<FlowLayout>(R.id.llTag)
        val coin = itemView.findViewById<TextView>(R.id.tvCoin)
        val levelIcon = itemView.findViewById<AppCompatImageView>(R.id.ivLevel)
        val rate = itemView.findViewById<TextView>(R.id.tvRate)
        val time = itemView.findViewById<TextView>(R.id.tvTime)
        val preView = itemView.findViewById<SudokuPreView>(R.id.sudokuPreView)
        override fun onInitView(view:View?) {}
    }
}
