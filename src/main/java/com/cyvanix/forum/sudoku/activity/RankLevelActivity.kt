/*
 * Shows the ranking for one game level. The level arrives in the intent extra "level" and drives
 * three things: the title text, the header colours, and the RankingRequest sent on load. Both the
 * theme and the title read level, so it has to be set from the intent before they run; until then
 * it is 0. Each load converts the response rows into RankInfo items in the shared infoList,
 * refreshes the adapter and toggles the empty placeholder. Tapping a row's feedback icon opens a
 * prefilled report dialog, and tapping its avatar opens that user's info page.
 */
package com.cyvanix.forum.sudoku.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.util.tintImage
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.user.UserInfoActivity
import com.cyvanix.forum.sudoku.adapter.RankByCodeAdapter
import com.cyvanix.forum.sudoku.dialog.FeedbackDialog
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum
import com.cyvanix.forum.sudoku.info.enums.RankThemeEnum
import com.cyvanix.forum.sudoku.info.list.RankInfo
import com.cyvanix.forum.sudoku.msg.request.RankingRequest
import com.cyvanix.forum.sudoku.msg.response.RankingResponse
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.ui.BaseRecyclerView
import com.zyao89.view.zloading.ZLoadingView
import java.util.Locale

class RankLevelActivity:AppActivity() {
    companion object{
        /**
         * Stores level under the key "level", the same key onInitValues reads back.
         */
        fun go(activity:AppActivity,level:Int){
            activity.startActivity(RankLevelActivity::class.java,arrayOf("level"),level)
        }
    }

    var level = 0
    /**
     * infoList is handed to infoAdapter by reference, so it is changed in place and the adapter is
     * notified rather than given a new list.
     */
    val infoList = ArrayList<RankInfo>()
    val infoAdapter = RankByCodeAdapter(infoList)

    /**
     * The placeholder shows only when there are no rows; INVISIBLE still keeps its space in the
     * layout.
     */
    private fun initNothing(){
        if(infoList.size>0){
            findViewById<LinearLayoutCompat>(R.id.llNothing).visibility = View.INVISIBLE
        }else{
            findViewById<LinearLayoutCompat>(R.id.llNothing).visibility = View.VISIBLE
        }
    }

    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        // Falls back to 0 when the extra is missing.
        level = intent.getIntExtra("level",0)
        adEasy.closeAD()
    }

    override fun onInitTheme(theme: AppThemeEnum) {
        val rankTheme = RankThemeEnum.getRankTheme(level)
        // With the base theme, the title bar takes the level's rank colour; any other theme uses
        // its own title colour.
        if(theme.isBaseTheme){
            findViewById<RelativeLayout>(R.id.reTitle).setBackgroundColor(rankTheme.colorBg)
            setStatusBarColor(rankTheme.colorBg)
        }else{
            findViewById<RelativeLayout>(R.id.reTitle).setBackgroundColor(theme.titleColor)
            setStatusBarColor(theme.titleColor)
        }
        findViewById<CoordinatorLayout>(R.id.coordLayout).setBackgroundColor(theme.bgColor)
        infoAdapter.initTheme(theme)
        findViewById<AppCompatImageView>(R.id.ivBack).tintImage(theme.textTitleColor)
        findViewById<TextView>(R.id.tvTitle).setTextColor(theme.textTitleColor)
        findViewById<TextView>(R.id.tvTitleSub).setTextColor(theme.textTitleColor)
        if(theme.isBaseTheme){
            findViewById<LinearLayoutCompat>(R.id.llRow).setBackgroundColor(rankTheme.colorBg)
        }else{
            findViewById<LinearLayoutCompat>(R.id.llRow).setBackgroundColor(theme.titleColor)
        }
        // Only direct TextView children of the header row are recoloured; nested views keep their
        // colours.
        findViewById<LinearLayoutCompat>(R.id.llRow).apply {
            for(index in 0 until childCount){
                val child = this@RankLevelActivity.findViewById<LinearLayoutCompat>(R.id.llRow).getChildAt(index)
                if(child is TextView){
                    child.setTextColor(theme.textTitleColor)
                }
            }
        }
    }

    override fun onInitView() {
        setContentView(com.cyvanix.forum.sudoku.vivo.R.layout.rank_level_activity_layout)
        findViewById<BaseRecyclerView>(R.id.recyclerView).apply {
            toListView()
            adapter = infoAdapter
        }
        findViewById<TextView>(R.id.tvTitle).apply {
            // The format string gets the level's title string as its single argument.
            text = String.format(Locale.getDefault(),getString(com.cyvanix.forum.sudoku.vivo.R.string.rank_level_activity_title),getString(IndexGameLevelEnum.getTitleId(level)))
        }
        // Clicks are reported only for the feedback and avatar views of each row, which are the
        // two ids ItemClickHandler checks.
        infoAdapter.setOnTJHolderItemIdClickListener(ItemClickHandler(),
            com.cyvanix.forum.sudoku.vivo.R.id.ivFeedback,com.cyvanix.forum.sudoku.vivo.R.id.ivHead
        )
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

    override fun onLoadData() {
        val request = RankingRequest(level)
        // Both callbacks hide the loading view and refresh the placeholder; on failure infoList
        // keeps whatever rows it already had.
        UIGoHttp.go(request, RankingResponse::class.java,
            { response: RankingResponse ->
                infoList.clear()
                for(info in response.infoList){
                    infoList.add(info.toRankInfo())
                }
                infoAdapter.notifyDataSetChanged()
                initNothing()
                findViewById<ZLoadingView>(R.id.loadingView).visibility = View.GONE
            },
            { _ ->
                findViewById<ZLoadingView>(R.id.loadingView).visibility = View.GONE
                initNothing()
            })

    }

    /**
     * Maps one response row to a list item; problemCount becomes text because result holds a
     * string.
     */
    private fun RankingResponse.Info.toRankInfo():RankInfo{
        return RankInfo().apply {
            id = this@toRankInfo.id
            userId = this@toRankInfo.userId
            name = this@toRankInfo.name
            head = this@toRankInfo.head
            result = this@toRankInfo.problemCount.toString()
            isMe = this@toRankInfo.isMe
        }
    }

    inner class ItemClickHandler : OnTJHolderItemClickListener<RankInfo>{
        override fun onClick(view: View, info: RankInfo, position: Int) {
            when (view.id) {
                com.cyvanix.forum.sudoku.vivo.R.id.ivFeedback -> {
                    // Editing is turned off first; the title, the optional phone field and the
                    // prefilled content naming info.id are applied after showWithTip.
                    feedbackDialog.disableEditing()
                    feedbackDialog.showWithTip(
                        "我们会通过用户的做题步骤来判断用户是否作弊，一旦判定该用户存在作弊行为，到达一定程度将可能永久禁止其排名的资格。所以请不要随意举报他人，否则您也可能会受到惩罚。",
                        "题库先锋榜举报")
                    feedbackDialog.setTitle("题库先锋榜举报")
                    feedbackDialog.setPhoneRequired(false)
                    feedbackDialog.setContent("code:${info.id}，我认为该成绩存在作弊的嫌疑，请核查。同时我承若该次举报不包含任何的个人情感因素，并且愿意为自己的该次举报负责。")
                }
                com.cyvanix.forum.sudoku.vivo.R.id.ivHead->{
                    // Opens the profile of the row's user by userId.
                    UserInfoActivity.go(getActivity() as AppActivity,info.userId)
                }
            }
        }
    }

    /**
     * Built on first access; onDestroy reads it, so it exists by the time destroy is called.
     */
    private val feedbackDialog by lazy {
        FeedbackDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        feedbackDialog.destroy()
    }

}
