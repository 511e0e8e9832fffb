/*
 * Shows PK rankings as six swipeable pages under a tab bar. Each page is a RankPkLayout that loads
 * its own data from its position, and TabTitleStrategy names each tab from that same position.
 * onLoadData does nothing, since every page fetches its data when bound. The theme step only
 * recolours the header, the tabs and the pager background.
 */
package com.cyvanix.forum.sudoku.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.util.tintImage
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.ui.RankPkLayout

class RankPkActivity:AppActivity() {

    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        adEasy.closeAD()
    }

    override fun onInitTheme(theme: AppThemeEnum) {
        findViewById<AppCompatImageView>(R.id.ivBack).tintImage(theme.textTitleColor)
        findViewById<TextView>(R.id.tvTitle).setTextColor(theme.textTitleColor)
        setStatusBarColor(theme.titleColor)
        findViewById<LinearLayoutCompat>(R.id.llLayout).setBackgroundColor(theme.titleColor)
        findViewById<TabLayout>(R.id.tabLayout).setBackgroundColor(theme.bgSubColor)
        findViewById<ViewPager2>(R.id.viewPager).setBackgroundColor(theme.bgColor)
        findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(theme.textSubColor,theme.textColor)
    }

    override fun onInitView() {
        setContentView(com.cyvanix.forum.sudoku.vivo.R.layout.rank_pk_activity_layout)
        findViewById<ViewPager2>(R.id.viewPager).apply {
            adapter = Adapter()
        }
        // attach links tab taps with page swipes; the tabs are built from the adapter's item
        // count, so the count and the titles must stay in step.
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tabLayout),
            findViewById<ViewPager2>(R.id.viewPager),
            TabTitleStrategy
        ).attach()
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

    override fun onLoadData() {

    }


    inner class Adapter:RecyclerView.Adapter<Adapter.Holder>(){
        inner class Holder(itemView: View):RecyclerView.ViewHolder(itemView){
            val rankPkLayout = itemView as RankPkLayout
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // ViewPager2 requires each page view to match its parent in both dimensions.
            val rankPkLayout = RankPkLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
            }
            return Holder(rankPkLayout)
        }


        override fun onBindViewHolder(holder: Holder, position: Int) {
            // The page position is passed to loadData; it is the same number TabTitleStrategy uses
            // for the tab title.
            holder.rankPkLayout.loadData(position)
        }

        /**
         * Fixed at six pages, which gives six tabs.
         */
        override fun getItemCount(): Int = 6

    }



}
