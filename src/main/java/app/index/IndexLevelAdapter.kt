/*
 * Shows the fixed list of difficulty levels, each with a name, a level icon and a lock icon, all
 * in a single layout. The theme is held in the adapter and applied at bind time, so setTheme
 * rebinds every row to recolour them.
 */
package app.index

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum
import com.cyvanix.forum.sudoku.utils.setIconTint
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView

/**
 * Passes one fixed layout to the base, so every row uses the same holder structure.
 */
class IndexLevelAdapter(infoList: List<IndexGameLevelEnum>) : BaseRecyclerAdapter<IndexLevelAdapter.LevelViewHolder, IndexGameLevelEnum>(
    infoList,
    R.layout.index_game_item_level_item_layout
) {
    private var theme: AppThemeEnum = AppThemeEnum.defTheme

    fun setTheme(theme: AppThemeEnum) {
        this.theme = theme
        // Notifying the whole data set is what makes already-visible rows pick up the new colours,
        // because colours are applied only in onBindViewHolder.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: LevelViewHolder, info: IndexGameLevelEnum, position: Int) {
        holder.levelName.setText(info.titleId)
        // color holds a drawable resource id. The when is exhaustive over the enum, so adding a
        // constant will not compile until it gets a branch here.
        val color = when (info) {
            IndexGameLevelEnum.NEW -> {
                R.drawable.ic_level_1
            }

            IndexGameLevelEnum.NOVICE -> {
                R.drawable.ic_level_2
            }

            IndexGameLevelEnum.INTERMEDIATE -> {
                R.drawable.ic_level_3
            }

            IndexGameLevelEnum.ADVANCED -> {
                R.drawable.ic_level_4
            }

            IndexGameLevelEnum.MASTER -> {
                R.drawable.ic_level_5
            }

            IndexGameLevelEnum.EXPERT -> {
                R.drawable.ic_level_6
            }
        }
        holder.levelIcon.setImageResource(color)
        // The background is chosen on every bind, so it follows the current theme.
        if (theme.isBlack) {
            holder.root.setBackgroundResource(R.drawable.app_ripple_black)
        } else {
            holder.root.setBackgroundResource(R.drawable.app_ripple_gray)
        }

        holder.levelName.setTextColor(theme.getTextColor())
        // The lock icon is tinted to the same text colour as the level name.
        holder.lockIcon.setIconTint(theme.getTextColor())
    }

    override fun onGetHolder(view: View, viewType: Int): LevelViewHolder {
        return LevelViewHolder(view)
    }

    /**
     * Views are looked up once when the holder is created, and onInitView does nothing.
     */
    inner class LevelViewHolder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        val levelName = itemView.findViewById<TextView>(R.id.tvItemLevel)
        val levelIcon = itemView.findViewById<AppCompatImageView>(R.id.ivLevel)
        val lockIcon = itemView.findViewById<AppCompatImageView>(R.id.ivLock)
        val root = itemView.findViewById<ConstraintLayout>(R.id.rlHome)

        override fun onInitView(itemView: View) {

        }
    }
}
