/*
 * Shows a ranking list for one code, which a caller opens through go() with a code, a title and a
 * colour passed as intent extras. onInitValues reads those extras, onInitView inflates the layout
 * and wires the list and click handlers, and onLoadData fetches the ranks and refills rankList,
 * the list the adapter shares. onLoadData needs code, so onInitValues must run before it.
 * onInitTheme needs the views that onInitView inflates, and it reads color from onInitValues, so
 * both must run before it.
 */
package com.cyvanix.forum.sudoku.activity.rank

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout

import app.index.RankAdapter
import app.util.tintImage

import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.CommentSuDefActivity
import com.cyvanix.forum.sudoku.activity.user.UserInfoActivity
import com.cyvanix.forum.sudoku.dialog.FeedbackDialog
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.list.RankInfo
import com.cyvanix.forum.sudoku.msg.request.CodeRequest
import com.cyvanix.forum.sudoku.msg.response.RankByCodeResponse
import com.cyvanix.forum.sudoku.ui.SudokuView
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.Tools
import com.zyao89.view.zloading.ZLoadingView

import java.util.Locale

class RankCodeActivity : AppActivity(){

    /**
     * The adapter wraps this same instance, so onLoadData changes it in place and then notifies
     * the adapter rather than assigning a new list.
     */
    private val rankList = ArrayList<RankInfo>()
    private val adapter = RankAdapter(rankList)
    /**
     * Built on first access: the first feedback click, or onDestroy, whichever comes first.
     */
    private val feedbackDialog by lazy {
        FeedbackDialog(this)
    }
    private lateinit var code: String
    private lateinit var title: String
    /**
     * Stays 0 until onInitValues sets it from the extra, which falls back to the app colour
     * resource.
     */
    private var color: Int = 0

    companion object{
        /**
         * The three keys must match the names that onInitValues reads back.
         */
        fun go(activity: AppActivity, code: String, title: String, color: Int) {
            activity.startActivity(RankCodeActivity::class.java, arrayOf("code", "title", "color"), code, title, color)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        feedbackDialog.destroy()
    }

    override fun onInitTheme(theme: AppThemeEnum) {
        // Under the base theme the title bar and status bar take the colour the caller passed in;
        // other themes use their own title colour.
        if(theme.isBaseTheme){
            setStatusBarColor(color)
            findViewById<RelativeLayout>(R.id.rlTitle).setBackgroundColor(color)
        }else{
            setStatusBarColor(theme.titleColor)
            findViewById<RelativeLayout>(R.id.rlTitle).setBackgroundColor(theme.titleColor)
        }
        findViewById<CoordinatorLayout>(R.id.conLayout).setBackgroundColor(theme.bgColor)
        findViewById<AppCompatImageView>(R.id.ivBack).tintImage(theme.textTitleColor)
        findViewById<TextView>(R.id.tvTitle).setTextColor(theme.textTitleColor)
        findViewById<TextView>(R.id.tvTitleSub).setTextColor(theme.textTitleColor)

        // The header row follows the same rule as the title bar, so the two always match.
        if(theme.isBaseTheme){
            findViewById<LinearLayoutCompat>(R.id.llRow).setBackgroundColor(color)
        }else{
            findViewById<LinearLayoutCompat>(R.id.llRow).setBackgroundColor(theme.titleColor)
        }

        // Recolours only TextView children of the header row; other child views keep their colour.
        for(i in 0 until findViewById<LinearLayoutCompat>(R.id.llRow).childCount){
            val view = findViewById<LinearLayoutCompat>(R.id.llRow).getChildAt(i)
            if(view is TextView){
                view.setTextColor(theme.textTitleColor)
            }
        }
    }

    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        // Missing extras become empty strings, so the lateinit fields are always initialised
        // before onLoadData reads code.
        code = intent.getStringExtra("code") ?: ""
        title = intent.getStringExtra("title") ?: ""
        color = intent.getIntExtra("color", Tools.getResColor(R.color.app_color))


    }

    override fun onInitView() {
        setContentView(R.layout.rank_code_activity_layout)
        findViewById<BaseRecyclerView>(R.id.recyclerView).toListView()
        findViewById<BaseRecyclerView>(R.id.recyclerView).adapter = adapter

        // Inserts the passed title into the localised title format string.
        findViewById<TextView>(R.id.tvTitle).text = String.format(
            Locale.getDefault(),
            getString(R.string.rank_activity_title),
            title
        )

        // The listener fires only for the three view ids passed after the lambda.
        adapter.setOnTJHolderItemIdClickListener(OnTJHolderItemClickListener<RankInfo> { view, info, _ ->
            when(view.id) {
                R.id.ivFeedback -> {
                    // The report text is fixed and prefilled with the entry's id, so the user
                    // cannot edit it and no phone number is required.
                    feedbackDialog.disableEditing()
                    feedbackDialog.showWithTip(
                        "我们会通过用户的做题步骤来判断用户是否作弊，一旦判定该用户存在作弊行为，到达一定程度将可能永久禁止其排名的资格。所以请不要随意举报他人，否则您也可能会受到惩罚。",
                        "排行举报"
                    )
                    feedbackDialog.setTitle("排行举报")
                    feedbackDialog.setPhoneRequired(false)
                    feedbackDialog.setContent("code:${info.id}，我认为该成绩存在作弊的嫌疑，请核查。同时我承若该次举报不包含任何的个人情感因素，并且愿意为自己的该次举报负责。")
                }
                R.id.ivVideo -> {
                    // Entries with a commentId of 0 or less ignore the tap.
                    if(info.commentId>0){
                        CommentSuDefActivity.toActivity(activity, info.commentId)
                    }
                }
                R.id.ivHead -> {
                    UserInfoActivity.go(activity as AppActivity, info.userId)
                }
            }
        }, R.id.ivFeedback, R.id.ivVideo, R.id.ivHead)

        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

    override fun onLoadData() {
        // The same code that was passed in through go() selects which ranking the server returns.
        val request = CodeRequest(code, "sudoku", "rank_code")
        UIGoHttp.go(request,RankByCodeResponse::class.java,{
            // Clearing first means a reload replaces the entries instead of appending to them.
            rankList.clear()
            it.infoList.forEach {info ->
                rankList.add(convertInfo(info))
            }
            adapter.notifyDataSetChanged()
            updateNothingView()
            findViewById<ZLoadingView>(R.id.loadingView).visibility =View.GONE
        },{
            findViewById<ZLoadingView>(R.id.loadingView).visibility = View.GONE
            updateNothingView()
        })
    }

    // Shows the empty-state view only when there are no rank entries
    private fun updateNothingView(){
        // INVISIBLE rather than GONE keeps the view's layout space when it is hidden.
        findViewById<LinearLayoutCompat>(R.id.llNothing).visibility = if(rankList.size>0) View.INVISIBLE else View.VISIBLE
    }

    private fun convertInfo(info: RankByCodeResponse.Info): RankInfo {
        val rankInfo = RankInfo()
        rankInfo.id = info.id
        rankInfo.userId = info.userId
        rankInfo.name = info.name
        rankInfo.head = info.head
        // The raw time is stored as the display string that SudokuView.toTimeStr produces.
        rankInfo.result = SudokuView.toTimeStr(info.time)
        rankInfo.isMe = info.isMe
        rankInfo.commentId = info.commentId
        return rankInfo
    }

}
