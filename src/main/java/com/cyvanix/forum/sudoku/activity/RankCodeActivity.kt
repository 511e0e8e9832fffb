/*
 * Lists the ranking for one puzzle code, fetched from the server, and lets the user open a ranked
 * entry's video comment, view its author or report it. The code, title and colour arrive as intent
 * extras set by go and read in onInitValues. onLoadData sends the code, converts each returned
 * entry with toRankInfo into infoList, then refreshes the adapter and the empty-state view. Item
 * clicks reach RankItemClickListener, which reuses one lazily built feedback dialog.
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
import com.cyvanix.forum.sudoku.info.list.RankInfo
import com.cyvanix.forum.sudoku.msg.request.CodeRequest
import com.cyvanix.forum.sudoku.msg.response.RankByCodeResponse
import com.cyvanix.forum.sudoku.ui.SudokuView
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.Tools
import com.zyao89.view.zloading.ZLoadingView
import java.util.ArrayList
import java.util.Locale

class RankCodeActivity:AppActivity(){
    companion object{
        /**
         * The keys are listed in the same order as the values that follow, and they must match the
         * extra names read in onInitValues.
         */
        fun go(activity: AppActivity,code:String,title:String,color:Int){
            val keys = arrayOf("code","title","color")
            activity.startActivity(RankCodeActivity::class.java,keys,code,title,color)
        }
    }

    /**
     * This is set in onInitValues. Reading it earlier throws UninitializedPropertyAccessException,
     * so onLoadData depends on onInitValues having run first.
     */
    lateinit var code:String
    lateinit var title:String
    var color:Int = 0
    val infoList: MutableList<RankInfo> = ArrayList()
    val infoAdapter = RankByCodeAdapter(infoList)
    private val feedbackDialog by lazy { FeedbackDialog(this@RankCodeActivity) }

    override fun onDestroy() {
        super.onDestroy()
        // Reading the lazy property here builds the dialog even if it was never shown, then
        // destroys it.
        feedbackDialog.destroy()
    }

    private fun initNothing(){
        // INVISIBLE rather than GONE keeps the empty-state view's layout space. The view shows
        // only when no entries are loaded.
        if(infoList.size>0){
            findViewById<LinearLayoutCompat>(R.id.llNothing).visibility = View.INVISIBLE
        }else{
            findViewById<LinearLayoutCompat>(R.id.llNothing).visibility = View.VISIBLE
        }
    }


    private fun toRankInfo(info:RankByCodeResponse.Info):RankInfo{
        val rankInfo = RankInfo()
        rankInfo.id = info.id
        rankInfo.userId = info.userId
        rankInfo.name = info.name
        rankInfo.head = info.head
        // SudokuView.toTimeStr turns the raw time into display text, so RankInfo.result holds a
        // string, not a number.
        rankInfo.result = SudokuView.toTimeStr(info.time)
        rankInfo.isMe = info.isMe
        rankInfo.commentId = info.commentId
        return rankInfo
    }

    override fun onLoadData() {
        // Asks for the ranking of this code, sending the fixed strings sudoku and rank_code with
        // it.
        val request = CodeRequest(code,"sudoku","rank_code")
        UIGoHttp.go(request,RankByCodeResponse::class.java,{
            // Clearing first means a reload replaces the ranking instead of appending duplicate
            // entries.
            infoList.clear()
            for(info in it.infoList){
                infoList.add(toRankInfo(info))
            }
            infoAdapter.notifyDataSetChanged()
            initNothing()
            findViewById<ZLoadingView>(R.id.loadingView).visibility = View.GONE

        },{
            // On failure the list is left as it was, so the empty state reflects any entries
            // loaded before, or shows if there were none.
            findViewById<ZLoadingView>(R.id.loadingView).visibility = View.GONE
            initNothing()
        })
    }

    override fun onInitTheme(theme: AppThemeEnum) {
        // Base themes use the colour passed through go, so the title bar matches the caller. Other
        // themes use their own title colour.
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
        if(theme.isBaseTheme){
            findViewById<LinearLayoutCompat>(R.id.llRow).setBackgroundColor(color)
        }else{
            findViewById<LinearLayoutCompat>(R.id.llRow).setBackgroundColor(theme.titleColor)
        }
        // Only direct TextView children of llRow are recoloured; views nested deeper keep their
        // colour.
        for(index in 0 until findViewById<LinearLayoutCompat>(R.id.llRow).childCount){
            val textView = findViewById<LinearLayoutCompat>(R.id.llRow).getChildAt(index)
            if(textView is TextView){
                textView.setTextColor(theme.textTitleColor)
            }
        }
    }

    inner class RankItemClickListener:OnTJHolderItemClickListener<RankInfo>{
        override fun onClick(view: View, info: RankInfo, type: Int) {
            when(view.id){
                R.id.ivVideo->{
                    // Entries with a commentId of zero or below open nothing.
                    if(info.commentId>0){
                        CommentSuDefActivity.toActivity(activity,info.commentId)
                    }
                }
                R.id.ivHead->{
                    UserInfoActivity.go(activity as AppActivity,info.userId)
                }
                R.id.ivFeedback->{
                    // One report dialog serves every entry. Its title, phone requirement and
                    // pre-filled content, which names this entry's id, are set on each tap after
                    // showWithTip.
                    feedbackDialog.disableEditing()
                    feedbackDialog.showWithTip(
                        "我们会通过用户的做题步骤来判断用户是否作弊，一旦判定该用户存在作弊行为，到达一定程度将可能永久禁止其排名的资格。" +
                                "所以请不要随意举报他人，否则您也可能会受到惩罚。",
                        "排行举报"
                    )
                    feedbackDialog.setTitle("排行举报")
                    feedbackDialog.setPhoneRequired(false)
                    feedbackDialog.setContent(
                        "code:${info.id}，我认为该成绩存在作弊的嫌疑，请核查。" +
                                "同时我承若该次举报不包含任何的个人情感因素，并且愿意为自己的该次举报负责。"
                    )
                }
            }
        }

    }

    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        code = intent.getStringExtra("code")
        title = intent.getStringExtra("title")
        // Falls back to the app_color resource when no color extra was passed.
        color = intent.getIntExtra("color",Tools.getResColor(R.color.app_color))
        adEasy.closeAD()
    }

    override fun onInitView() {
        setContentView(R.layout.rank_code_activity_layout)
        findViewById<BaseRecyclerView>(R.id.recyclerView).toListView()
        findViewById<BaseRecyclerView>(R.id.recyclerView).adapter = infoAdapter
        findViewById<TextView>(R.id.tvTitle).text =
            String.format(Locale.getDefault(),getString(R.string.rank_activity_title),title)
        // Only taps on these three child views reach RankItemClickListener, whose when branches
        // match the same ids.
        infoAdapter.setOnTJHolderItemIdClickListener(
            RankItemClickListener(),
            R.id.ivFeedback,R.id.ivVideo,R.id.ivHead)
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }
}
