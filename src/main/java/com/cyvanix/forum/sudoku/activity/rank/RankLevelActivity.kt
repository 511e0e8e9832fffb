/*
 * Shows the ranking list for one game level. The level arrives as an intent extra, and a
 * RankingRequest for it is sent when data loads. Each returned entry is converted into a RankInfo
 * and added to rankList, which the RankAdapter holds by reference and redraws after
 * notifyDataSetChanged. The level also picks the title text and, under the base theme, the header
 * colours. Tapping a row's avatar opens that user's profile, and tapping its feedback icon opens a
 * prefilled report dialog.
 */
package com.cyvanix.forum.sudoku.activity.rank

import app.index.RankAdapter
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.user.UserInfoActivity
import com.cyvanix.forum.sudoku.dialog.FeedbackDialog
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum
import com.cyvanix.forum.sudoku.info.enums.RankThemeEnum
import com.cyvanix.forum.sudoku.info.list.RankInfo
import com.cyvanix.forum.sudoku.msg.request.RankingRequest
import com.cyvanix.forum.sudoku.msg.response.RankingResponse
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.forum.sudoku.utils.setTintColor
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.ui.BaseRecyclerView
import com.zyao89.view.zloading.ZLoadingView
import java.util.Locale

class RankLevelActivity: AppActivity() {
    companion object{
        /**
         * Passes the level under the "level" key, the same key onInitValues reads back.
         */
        fun go(activity: AppActivity,level: Int){
            activity.startActivity(RankLevelActivity::class.java,arrayOf("level"),level)
        }
    }

    /**
     * Stays 0 when the extra is missing, because getIntExtra falls back to 0.
     */
    private var level:Int = 0

    override fun onInitTheme(theme: AppThemeEnum) {
        val rankTheme = RankThemeEnum.getRankTheme(level)
        // Under the base theme the header takes the level's own rank colour, and any other theme
        // uses its title colour. The status bar then follows whichever colour was picked.
        val realBgColor = if(theme.isBaseTheme){
            findViewById<RelativeLayout>(R.id.reTitle).setBackgroundColor(rankTheme.colorBg)
            rankTheme.colorBg
        }else{
            findViewById<RelativeLayout>(R.id.reTitle).setBackgroundColor(theme.titleColor)
            theme.titleColor
        }
        setStatusBarColor(realBgColor)

        findViewById<CoordinatorLayout>(R.id.coordLayout).setBackgroundColor(theme.bgColor)
        adapter.setTheme(theme)
        val ivBack = findViewById<AppCompatImageView>(R.id.ivBack)
        ivBack.setTintColor(theme.textTitleColor)
        findViewById<TextView>(R.id.tvTitle).setTextColor(theme.textTitleColor)
        findViewById<TextView>(R.id.tvTitleSub).setTextColor(theme.textTitleColor)

        if(theme.isBaseTheme) {
            findViewById<LinearLayoutCompat>(R.id.llRow).setBackgroundColor(rankTheme.colorBg)
        }else{
            findViewById<LinearLayoutCompat>(R.id.llRow).setBackgroundColor(theme.titleColor)
        }
        // Only direct TextView children of the header row are recoloured; other child views keep
        // their colours.
        for (i in 0 until findViewById<LinearLayoutCompat>(R.id.llRow).childCount){
            val view =findViewById<LinearLayoutCompat>(R.id.llRow).getChildAt(i)
            if(view is TextView){
                view.setTextColor(theme.textTitleColor)
            }
        }
    }

    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        level = intent.getIntExtra("level",0)
    }

    override fun onInitView() {
        setContentView(R.layout.rank_level_activity_layout)
        findViewById<BaseRecyclerView>(R.id.recyclerView).run {
            toListView()
            setAdapter(this@RankLevelActivity.adapter)
        }

        // The level name is formatted into the title template using the device locale.
        val levelName = getString(IndexGameLevelEnum.getTitleId(level))
        findViewById<TextView>(R.id.tvTitle).text = String.format(Locale.getDefault(),getString(R.string.rank_level_activity_title),levelName)

        // Clicks are delivered only for the avatar and the feedback icon inside a row.
        adapter.setOnTJHolderItemIdClickListener(ItemClickHandler(),R.id.ivFeedback,R.id.ivHead)


        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

    override fun onLoadData() {
        val request = RankingRequest(level)
        UIGoHttp.go(request,RankingResponse::class.java,{
            // The list is cleared before it is refilled, so a reload replaces old rows instead of
            // adding to them. An empty infoList leaves the list empty and shows the empty-state
            // view.
            rankList.clear()
            it.infoList.forEach{info->
                rankList.add(info.toRankInfo())
            }
            adapter.notifyDataSetChanged()
            refreshEmptyState()

            findViewById<ZLoadingView>(R.id.loadingView).visibility = View.GONE
        },{
            findViewById<ZLoadingView>(R.id.loadingView).visibility = View.GONE
            refreshEmptyState()
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        feedbackDialog.destroy()
    }



    // ========= 私有方法 =========

    private fun refreshEmptyState(){
        // INVISIBLE rather than GONE hides the placeholder but keeps its space in the layout.
        if(rankList.size>0){
            findViewById<LinearLayoutCompat>(R.id.llNothing).visibility = View.INVISIBLE
        }else{
            findViewById<LinearLayoutCompat>(R.id.llNothing).visibility = View.VISIBLE
        }
    }

    private fun RankingResponse.Info.toRankInfo():RankInfo{
        val info = RankInfo()
        info.id = this.id
        info.userId = this.userId
        info.name = this.name
        info.head = this.head
        // The count is shown as plain text; for example, a problemCount of 42 becomes "42".
        info.result = this.problemCount.toString()
        info.isMe = this.isMe
        return info
    }

    // ========= 内部类 =========

    inner class ItemClickHandler:OnTJHolderItemClickListener<RankInfo>{
        override fun onClick(view: View, t: RankInfo, pos: Int) {
            when(view.id){
                // Opens the profile of the user in the tapped row, using that row's userId.
                R.id.ivHead -> UserInfoActivity.go(activity as AppActivity,t.userId)
                R.id.ivFeedback -> {
                    // Input is locked and the body is prefilled with the row's id, so the report
                    // names the exact ranking entry. The tip warns that cheating is judged from
                    // solving steps and that careless reports may be penalised.
                    feedbackDialog.disableInput()
                    feedbackDialog.showWithTip("我们会通过用户的做题步骤来判断用户是否作弊，一旦判定该用户存在作弊行为，到达一定程度将可能永久禁止其排名的资格。所以请不要随意举报他人，否则您也可能会受到惩罚。","题库先锋榜举报")
                    feedbackDialog.setTitle("题库先锋榜举报")
                    feedbackDialog.setPhoneOptional(false)
                    feedbackDialog.content = "code:${t.id}，我认为该成绩存在作弊的嫌疑，请核查。同时我承若该次举报不包含任何的个人情感因素，并且愿意为自己的该次举报负责。"
                }
            }
        }
    }

    // ========= 内部变量 =========
    private val rankList = ArrayList<RankInfo>()
    /**
     * Built over the same rankList instance, so changes made in onLoadData reach the adapter
     * without passing it a new list.
     */
    private val adapter = RankAdapter(rankList)
    /**
     * Created on first use; the same dialog is reused for every report.
     */
    private val feedbackDialog by lazy { FeedbackDialog(this) }
}
