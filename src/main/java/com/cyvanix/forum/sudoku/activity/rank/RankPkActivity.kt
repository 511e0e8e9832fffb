/*
 * Shows a tabbed set of six ranking pages in a ViewPager2, one for each level index from 0 to 5.
 * Each page is a RankPkView that loads its own ranking when it is bound, so onLoadData in the
 * activity loads nothing. A TabLayoutMediator keeps the tabs in step with the pages and names each
 * tab after the level title for its position.
 */
package com.cyvanix.forum.sudoku.activity.rank

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum
import com.cyvanix.forum.sudoku.utils.setTintColor
import app.sudoku.widget.RankPkView

class RankPkActivity:AppActivity() {

    override fun onInitTheme(theme: AppThemeEnum) {
        val ivBack = findViewById<AppCompatImageView>(R.id.ivBack)
        ivBack.setTintColor(theme.textTitleColor)
        findViewById<TextView>(R.id.tvTitle).setTextColor(theme.textTitleColor)

        setStatusBarColor(theme.titleColor)
        findViewById<LinearLayoutCompat>(R.id.llLayout).setBackgroundColor(theme.titleColor)

        findViewById<TabLayout>(R.id.tabLayout).run {
            setBackgroundColor(theme.bgSubColor)
            this@RankPkActivity.findViewById<ViewPager2>(R.id.viewPager).setBackgroundColor(theme.bgColor)
            // Unselected tabs use textSubColor and the selected tab uses textColor.
            setTabTextColors(theme.textSubColor,theme.textColor)
        }

    }

    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)

    }

    override fun onInitView() {
        setContentView(R.layout.rank_pk_activity_layout)

        findViewById<ViewPager2>(R.id.viewPager).run {
            adapter = PagerAdapter()
        }
        // The adapter must be set before attach, because TabLayoutMediator throws when the
        // ViewPager2 has no adapter. The number of tabs follows getItemCount.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayout),findViewById<ViewPager2>(R.id.viewPager)){ tab, position ->
            tab.setText(IndexGameLevelEnum.getTitleId(position))
        }.attach()

        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

    override fun onLoadData() {

    }



    // ========= 内部类 =========

    inner class PagerAdapter : RecyclerView.Adapter<PagerAdapter.PageViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            val view = RankPkView(context)
            // ViewPager2 requires every page to fill the whole pager, hence MATCH_PARENT in both
            // directions.
            view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
            return PageViewHolder(view)
        }

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            // A recycled page is rebound with its new position, so the page reloads the ranking
            // for that index.
            holder.pageView.loadRanking(position)
        }

        override fun getItemCount(): Int {
            // Fixed at six pages, which matches the positions 0 to 5 passed to loadRanking and
            // used for the tab titles.
            return 6
        }

        inner class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
            val pageView = itemView as RankPkView
        }
    }
}
