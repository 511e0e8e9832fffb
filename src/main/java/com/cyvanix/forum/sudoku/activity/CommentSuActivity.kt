/*
 * Shows the comments for one sudoku, identified by a code passed in the starting intent. It
 * fetches all comments from the server, caches each accepted one under its id, and renders them in
 * a recycler list. Row taps open a detail screen, and taps on the like and avatar views go to an
 * inner listener that toggles the like or opens the author's profile. The add button and the
 * dialog launch the add screen with REQUEST_CODE_ADD, and a RESULT_OK result for that code re-runs
 * onLoadData. The list is shared with the adapter, so every change to it is followed by a notify
 * call.
 */
package com.cyvanix.forum.sudoku.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.dialog.CommentAddDialog
import app.util.tintImage
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.user.UserInfoActivity
import com.cyvanix.forum.sudoku.adapter.CommentSuAdapter
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.list.CommentSuInfo
import com.cyvanix.forum.sudoku.msg.request.CodeRequest
import com.cyvanix.forum.sudoku.msg.request.LikeRequest
import com.cyvanix.forum.sudoku.msg.response.BooleanStateResponse
import com.cyvanix.forum.sudoku.msg.response.SuCommentResponse
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.base.BaseActivity
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.listener.OnTJDialogListener
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.Tools

class CommentSuActivity: AppActivity() {

    companion object{
        /**
         * Puts the sudoku code under the "code" extra, which onInitValues reads back into the code
         * field.
         */
        fun toActivity(activity:BaseActivity,code:String){
            activity.startActivity(CommentSuActivity::class.java, arrayOf("code"), code)
        }

        /**
         * 请求码
         */
        const val REQUEST_CODE_ADD = 1001
    }

    lateinit var code:String
    /**
     * This is the adapter's backing list, so onLoadData clears and refills this same instance
     * rather than replacing it.
     */
    val infoList = ArrayList<CommentSuInfo>()
    val infoAdapter = CommentSuAdapter(infoList)
    /**
     * Although lazy, it is created in onInitView when its listener is set, so it already exists
     * when onDestroy calls destroy on it.
     */
    private val addDialog by lazy { CommentAddDialog(this) }

    override fun onInitValues(bundle: Bundle?) {
        // Later code reads code in onLoadData and in each add-screen launch, so it must be set
        // here before those run.
        code = intent.getStringExtra("code")
        adEasy.closeAD()
    }

    override fun onInitView() {
        setContentView(com.cyvanix.forum.sudoku.vivo.R.layout.comment_su_activity_layout)
        findViewById<BaseRecyclerView>(R.id.recyclerView).toListView()
        findViewById<BaseRecyclerView>(R.id.recyclerView).adapter = infoAdapter
        // Clicks on child views with these ids go to MyOnTJHolderItemClickListener, and clicks
        // elsewhere on a row go to OpenDetailListener.
        infoAdapter.setOnTJHolderItemIdClickListener(
            MyOnTJHolderItemClickListener(),
            com.cyvanix.forum.sudoku.vivo.R.id.tvGo,
            com.cyvanix.forum.sudoku.vivo.R.id.tvLike,
            com.cyvanix.forum.sudoku.vivo.R.id.ivHead
        )
        infoAdapter.setOnItemClickListener(OpenDetailListener())
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            // Every click handler in this class returns early when Tools.cantOnclik() is true.
            if(Tools.cantOnclik()){
                return@setOnClickListener
            }
            finish()
        }
        findViewById<FloatingActionButton>(R.id.ivAdd).setOnClickListener {
            if(Tools.cantOnclik()){
                return@setOnClickListener
            }
            // The third argument, 0, matches the tvChat branch of the dialog; the tvAsk branch
            // passes 1 instead.
            CommentSuAddActivity.toActivity(activity, REQUEST_CODE_ADD,0, code,)
        }
        addDialog.setOnTJDialogListener(object:OnTJDialogListener{
            override fun onTJClick(view: View): Int {
                when(view.id){
                    com.cyvanix.forum.sudoku.vivo.R.id.tvChat->{
                        CommentSuAddActivity.toActivity(activity, REQUEST_CODE_ADD,0, code,)
                    }
                    com.cyvanix.forum.sudoku.vivo.R.id.tvAsk->{
                        CommentSuAddActivity.toActivity(activity, REQUEST_CODE_ADD,1, code,)
                    }
                }
                return 0
            }
        })
    }

    override fun onLoadData() {
        val request = CodeRequest(code,"su_comment","get_all")
        UIGoHttp.go(request, SuCommentResponse::class.java){
            // The list is cleared only when the response arrives, so the old entries stay on
            // screen until then.
            infoList.clear()
            // This uses the same "su_comment" store that sendLike writes to, so a like update
            // overwrites the entry cached here.
            val paperUtil = PaperUtil("su_comment")
            for (info in it.infoList){
                val listInfo = toListInfo(info)
                if(info.sudokuData != null){
                    // sudokuData arrives as a JSON string and is parsed into rows of ints; for
                    // example, "[[1,2],[3,4]]" becomes two IntArrays.
                    listInfo.sudokuData = Gson().fromJson(info.sudokuData,Array<IntArray>::class.java)
                }
                // Types 0 and 2 are always kept. Any other type is kept only if it carried a
                // board, so a type-1 entry with null sudokuData is neither shown nor cached.
                if(listInfo.type == 0||listInfo.type == 2 || listInfo.sudokuData!=null){
                    infoList.add(listInfo)
                    paperUtil.write(listInfo.id.toString(),listInfo)
                }
            }
            infoAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Copies the response fields one by one; sudokuData is left out because onLoadData parses it
     * separately.
     */
    private fun toListInfo(info:SuCommentResponse.Info):CommentSuInfo{
        val listInfo = CommentSuInfo()
        listInfo.type = info.type
        listInfo.data = info.data
        listInfo.id = info.id
        listInfo.sudokuCode = info.sudokuCode
        listInfo.createTime = info.createTime
        listInfo.userHead = info.userHead
        listInfo.userLevel = info.userLevel
        listInfo.userName = info.userName
        listInfo.userRank = info.userRank
        listInfo.likeNum = info.likeNum
        listInfo.seeNum = info.seeNum
        listInfo.coin = info.coin
        listInfo.isLike = info.isLike
        listInfo.userId = info.userId
        return listInfo
    }

    inner class OpenDetailListener:BaseRecyclerAdapter.OnItemClickListener<CommentSuAdapter.Holder,CommentSuInfo>{
        override fun onItemClick(holder: CommentSuAdapter.Holder, tjee: CommentSuInfo, position: Int) {
            if(Tools.cantOnclik()){
                return
            }
            CommentSuDefActivity.toActivity(this@CommentSuActivity,tjee.id)
        }
    }

    inner class MyOnTJHolderItemClickListener:OnTJHolderItemClickListener<CommentSuInfo>{

        /**
         * Sends a type-1 like request for the comment id. The server's returned state, not the
         * local isLike value, decides whether the count goes up or down.
         */
        fun sendLike(tvLike:TextView,info:CommentSuInfo,position:Int){
            val likeRequest = LikeRequest()
            likeRequest.infoFirst = likeRequest.Info()
            likeRequest.infoFirst.type = 1
            likeRequest.infoFirst.dataId = info.id
            UIGoHttp.go(likeRequest,BooleanStateResponse::class.java){
                if(it.infoFirst != null){
                    // A true state means the comment is now liked. For example, likeNum 5 becomes
                    // 6 when the state is true and 4 when it is false.
                    if(it.infoFirst.state){
                        info.likeNum++
                        info.isLike = true
                    }else{
                        info.likeNum--
                        info.isLike = false
                    }
                    // Only this row is rebound, using the position captured when the click
                    // happened.
                    infoAdapter.notifyItemChanged(position)
                    val paperUtil = PaperUtil("su_comment")
                    // Saves the updated count and flag under the same id key that onLoadData used.
                    paperUtil.write(info.id.toString(),info)
                }
            }
        }

        override fun onClick(view: View, tjee: CommentSuInfo, position: Int) {
            if(Tools.cantOnclik()){
                return
            }
            when(view.id){
                com.cyvanix.forum.sudoku.vivo.R.id.tvLike->{
                    sendLike(view as TextView,tjee,position)
                }
                com.cyvanix.forum.sudoku.vivo.R.id.ivHead->{
                    // Opens the profile of the comment's author by userId.
                    UserInfoActivity.go(activity as AppActivity, tjee.userId)
                }
            }

        }

    }

    override fun onInitTheme(theme: AppThemeEnum) {
        super.onInitTheme(theme)
        findViewById<CoordinatorLayout>(R.id.conLayout).setBackgroundColor(theme.bgColor)
        setStatusBarColor(theme.titleColor)
        findViewById<AppBarLayout>(R.id.appBarLayout).setBackgroundColor(theme.titleColor)
        findViewById<AppCompatImageView>(R.id.ivBack).tintImage(theme.textTitleColor)
        findViewById<TextView>(R.id.tvTitle).setTextColor(theme.textTitleColor)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK triggers a reload, so a cancelled add screen leaves the list unchanged.
        when(resultCode){
            Activity.RESULT_OK->{
                when(requestCode){
                    REQUEST_CODE_ADD->{
                        onLoadData()
                    }
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the dialog after the base class has finished its own teardown.
        addDialog.destroy()
    }

}
