/*
 * Shows the forum's comment entries in a recycler view, loaded from the server through UIGoHttp.
 * onLoadData rebuilds the shared infoList from the response, keeps only qualifying entries and
 * stores each one with PaperUtil, then refreshes the adapter and the empty-state label. The
 * floating button opens a dialog whose two choices start the add screen, while taps on a row or
 * its like, go and head views open other screens or send a like. Screens started with either
 * request code trigger a full reload when they return RESULT_OK.
 */
package com.cyvanix.forum.sudoku.activity.index

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dialog.CommentAddDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.AppFragment
import com.cyvanix.forum.sudoku.activity.CommentInAddActivity
import com.cyvanix.forum.sudoku.activity.CommentInDefActivity
import com.cyvanix.forum.sudoku.activity.game.GameAskActivity
import com.cyvanix.forum.sudoku.activity.user.UserInfoActivity
import com.cyvanix.forum.sudoku.adapter.CommentSuAdapter
import com.cyvanix.forum.sudoku.info.list.CommentSuInfo
import com.cyvanix.forum.sudoku.msg.request.LikeRequest
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.forum.sudoku.msg.response.BooleanStateResponse
import com.cyvanix.forum.sudoku.msg.response.InCommentResponse
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.base.BaseActivity
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.listener.OnTJDialogListener
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.Tools

class IndexForumFragment:AppFragment() {

    /**
     * Both codes lead to the same reload in onActivityResult; they only mark which screen was
     * started.
     */
    companion object {
        const val REQUEST_CODE_ADD = 1001
        const val REQUEST_CODE_LIKE = 1002
    }

    /**
     * Passed to the adapter at construction; onLoadData mutates it in place and then notifies the
     * adapter instead of handing over a new list.
     */
    private val infoList = ArrayList<CommentSuInfo>()
    private val infoAdapter = CommentSuAdapter(infoList)
    /**
     * Created on first access through lazy.
     */
    private val commentSuAddDialog by lazy { CommentAddDialog(context) }

    /**
     * Shows tvNoData only while the list is empty; does nothing before the view exists.
     */
    private fun initTvNoData(){
        if(baseView != null){
            if(infoList.size>0){
                baseView.findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
            }else{
                baseView.findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Copies fields one by one; sudokuData is left out because the response holds it as JSON text,
     * which onLoadData parses separately.
     */
    private fun toListInfo(info:InCommentResponse.Info): CommentSuInfo {
        val info1 = CommentSuInfo()
        info1.type = info.type
        info1.data = info.data
        info1.id = info.id
        info1.userId = info.userId
        info1.createTime = info.createTime
        info1.userHead = info.userHead
        info1.userLevel = info.userLevel
        info1.userName = info.userName
        info1.userRank = info.userRank
        info1.likeNum = info.likeNum
        info1.seeNum = info.seeNum
        info1.coin = info.coin
        info1.isLike = info.isLike
        info1.isCollection = info.isCollection
        info1.sudokuCode = info.sudokuCode
        info1.lockType = info.lockType
        return info1
    }

    /**
     * Reload entry point for outside callers; calls made before the view is set up are ignored.
     */
    fun loadData(){
        if(baseView != null){
            onLoadData()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave the current list untouched.
        if(resultCode == Activity.RESULT_OK){
            when(requestCode){
                REQUEST_CODE_ADD->{
                    onLoadData()
                }
                REQUEST_CODE_LIKE->{
                    onLoadData()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.index_forum_fragment_layout,null)
    }

    override fun onDestroy() {
        super.onDestroy()
        commentSuAddDialog.destroy()
    }

    override fun onInitView(baseView: View) {
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).toListView()
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).adapter = infoAdapter
        infoAdapter.setOnItemClickListener(CommentItemClickListener())
        // Taps on tvLike, tvGo and ivHead go to MyOnTJHolderItemClickListener instead of the row
        // listener.
        infoAdapter.setOnTJHolderItemIdClickListener(MyOnTJHolderItemClickListener(),R.id.tvLike,R.id.tvGo,R.id.ivHead)
        commentSuAddDialog.setOnTJDialogListener(object : OnTJDialogListener {
            override fun onTJClick(view: View): Int {
                when(view.id){
                    R.id.tvChat -> {
                        // The last argument is 0 for tvChat and 1 for tvAsk; both return through
                        // REQUEST_CODE_ADD.
                        CommentInAddActivity.toActivity(activity as BaseActivity, REQUEST_CODE_ADD, 0)
                    }
                    R.id.tvAsk->{
                        CommentInAddActivity.toActivity(activity as BaseActivity,REQUEST_CODE_ADD,1)
                    }
                }
                return 0
            }
        })
        baseView.findViewById<FloatingActionButton>(R.id.ivAdd).setOnClickListener {
            if(Tools.cantOnclik()){
                return@setOnClickListener
            }
            commentSuAddDialog.show()
        }
    }

    override fun onLoadData() {
        val request = NullRequest("in_comment","get_all")
        UIGoHttp.go(request, InCommentResponse::class.java,{
            // Cleared inside the success callback, so the old rows stay on screen until new data
            // arrives.
            infoList.clear()
            // Same store name as in like(), so a like rewrites the entry saved here under the same
            // id.
            val util = PaperUtil("in_comment")
            for(info in it.infoList){
                val info1 = toListInfo(info)
                if (info.sudokuData != null) {
                    // Parses the JSON text into a grid of rows.
                    info1.sudokuData = Gson().fromJson(info.sudokuData,Array<IntArray>::class.java)
                }
                // Entries of a non-zero type are only shown when they carry puzzle data
                if (info1.type == 0 || info1.sudokuData != null) {
                    infoList.add(info1)
                    // Keyed by the id as a string, so an entry with a repeated id replaces the
                    // earlier one.
                    util.write(info1.id.toString(),info1)
                }
            }
            // Both run only after the whole list is rebuilt, so the label and rows match the same
            // data.
            initTvNoData()
            infoAdapter.notifyDataSetChanged()
        })
    }

    inner class CommentItemClickListener:BaseRecyclerAdapter.OnItemClickListener<CommentSuAdapter.Holder,CommentSuInfo>{
        override fun onItemClick(holder: CommentSuAdapter.Holder, info: CommentSuInfo, position: Int) {
            if(Tools.cantOnclik()){
                return
            }
            // REQUEST_CODE_LIKE makes a RESULT_OK return reload the list, picking up changes made
            // on the detail screen.
            CommentInDefActivity.toActivity(activity as BaseActivity, REQUEST_CODE_LIKE,info.id)
        }
    }

    inner class MyOnTJHolderItemClickListener: OnTJHolderItemClickListener<CommentSuInfo> {
        override fun onClick(view: View, info: CommentSuInfo, position: Int) {
            if(Tools.cantOnclik()){
                return
            }
            when(view.id){
                R.id.tvLike->{
                    like(view as TextView,info,position)
                }
                R.id.tvGo->{
                    // The parsed grid is turned back into JSON text for the puzzle screen.
                    GameAskActivity.toActivity(activity as AppActivity,info.sudokuCode,Gson().toJson(info.sudokuData),-1,"赏金答案",info.lockType)
                }
                R.id.ivHead->{
                    UserInfoActivity.go(activity as AppActivity,info.userId)
                }

            }
        }

        /**
         * Sends a like of type 0 for this entry and trusts the returned state instead of
         * reloading: with likeNum 5, state true gives 6 and isLike true, while state false gives 4
         * and isLike false. Only this row is redrawn, and the changed item is written back to the
         * store.
         */
        private fun like(view:TextView,info:CommentSuInfo,position: Int){
            val request = LikeRequest()
            val info1 = request.Info()
            request.infoFirst = info1
            info1.type = 0
            info1.dataId = info.id
            UIGoHttp.go(request, BooleanStateResponse::class.java, {
                // A response without infoFirst leaves the count, flag and stored entry unchanged.
                if (it.infoFirst != null) {
                    if (it.infoFirst.state) {
                        info.likeNum++
                        info.isLike = true
                    } else {
                        info.likeNum--
                        info.isLike = false
                    }
                    infoAdapter.notifyItemChanged(position)
                    PaperUtil("in_comment").write(info.id.toString(),info)
                }
            })

        }

    }
}
