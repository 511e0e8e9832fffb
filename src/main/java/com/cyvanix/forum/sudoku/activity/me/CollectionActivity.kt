/*
 * Lists the comments the user has collected, and lets them like a comment or open its detail or
 * its author's profile. onLoadData fetches every collected comment and converts each one to a
 * CommentSuInfo. It keeps type 0 entries, plus any other entry whose sudoku board decodes. Each
 * kept entry is written to a PaperUtil store chosen by commentType: 1 goes to "in_comment" and 2
 * goes to "su_comment". Detail screens are opened with REQUEST_CODE_UPDATE, and a RESULT_OK return
 * triggers onLoadData again. A like request updates the item in place and rewrites its cache
 * entry.
 */
package com.cyvanix.forum.sudoku.activity.me

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.gson.Gson
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.vivo.R as VivoR
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.CommentInDefActivity
import com.cyvanix.forum.sudoku.activity.CommentSuDefActivity
import com.cyvanix.forum.sudoku.activity.user.UserInfoActivity
import com.cyvanix.forum.sudoku.adapter.CommentSuAdapter
import com.cyvanix.forum.sudoku.info.list.CommentSuInfo
import com.cyvanix.forum.sudoku.msg.request.LikeRequest
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.forum.sudoku.msg.response.BooleanStateResponse
import com.cyvanix.forum.sudoku.msg.response.CollectionComGetAllResponse
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.base.BaseActivity
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.Tools

class CollectionActivity : AppActivity() {
    private val infoList = ArrayList<CommentSuInfo>()
    private val infoAdapter = CommentSuAdapter(infoList)


    companion object {
        fun toActivity(activity: BaseActivity) {
            activity.startActivity(CollectionActivity::class.java)
        }
        // onActivityResult matches this code to decide whether to reload.
        const val REQUEST_CODE_UPDATE = 1001
    }

    override fun onLoadData() {
        val paperSuCommentUtil = PaperUtil("su_comment")
        val paperCommentUtil = PaperUtil("in_comment")
        val request = NullRequest("collection", "get_all_comment")
        UIGoHttp.go(request, CollectionComGetAllResponse::class.java
            , fun(it: CollectionComGetAllResponse) {
                // Clearing first means a reload after returning from a detail screen replaces the
                // list instead of adding duplicate rows.
                infoList.clear()

                //根据网络创建实体
                for (info in it.infoList) {
                    val saveInfo = info.toListInfo()
                    info.sudokuData?.let {
                        // The board arrives as a JSON string and is decoded into rows of ints.
                        // toListInfo does not copy it.
                        saveInfo.sudokuData = Gson().fromJson(it, Array<IntArray>::class.java)
                    }
                    // Type 0 entries are kept even without a board. Any other type is dropped
                    // unless its board decoded above.
                    if (saveInfo.type == 0 || saveInfo.sudokuData != null) {
                        infoList.add(saveInfo)
                        //缓存
                        val id = saveInfo.id
                        // Entries with a commentType other than 1 or 2 are still listed, but they
                        // are not cached.
                        when (saveInfo.commentType) {
                            1 -> {
                                paperCommentUtil.write(id.toString(), saveInfo)
                            }
                            2 -> {
                                paperSuCommentUtil.write(id.toString(), saveInfo)
                            }
                        }
                    }
                }
                initTvNoData()
                infoAdapter.notifyDataSetChanged()
            },
            fun(_: CollectionComGetAllResponse?) {
                infoList.clear()
                infoAdapter.notifyDataSetChanged()
                initTvNoData()
            })
    }

    /**
     * The label is hidden whenever at least one entry is listed.
     */
    private fun initTvNoData(){
        if (infoList.size>0){
            findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
        }
    }

    override fun onInitView() {
        setContentView(VivoR.layout.collection_activity_layout)
        findViewById<BaseRecyclerView>(R.id.recyclerView).toListView()
        findViewById<BaseRecyclerView>(R.id.recyclerView).adapter = infoAdapter
        infoAdapter.setOnItemClickListener(ItemClickListener())
        infoAdapter.setOnTJHolderItemIdClickListener(MyOnTJHolderItemClickListener(),
            VivoR.id.tvLike,VivoR.id.tvGo,VivoR.id.ivHead)

        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            if (Tools.cantOnclik()){
                return@setOnClickListener
            }
            finish()
        }
    }

    inner class MyOnTJHolderItemClickListener : OnTJHolderItemClickListener<CommentSuInfo> {
        override fun onClick(view: View, info: CommentSuInfo, position: Int) {
            if (Tools.cantOnclik()){
                return
            }
            when (view.id) {
                VivoR.id.tvLike -> {
                    // The handler updates the tapped TextView's item through the adapter, not
                    // through the view itself.
                    like(view as TextView, info, position)
                }
                VivoR.id.ivHead -> {
                    // 跳转到用户信息页面
                    UserInfoActivity.go(getActivity() as AppActivity,info.userId)
                }
            }
        }

        /**
         * 喜欢事件
         */
        private fun like(view: TextView, info: CommentSuInfo, position: Int) {
            val request = LikeRequest()
            val inFo = request.Info()
            request.setInfoFirst(inFo)
            // Maps the local commentType to the request type: 1 becomes 0 and 2 becomes 1. Any
            // other value leaves inFo.type as Info() created it.
            when (info.commentType) {
                1 -> {
                    inFo.type = 0
                }
                2 -> {
                    inFo.type = 1
                }
            }
            inFo.dataId = info.id
            UIGoHttp.go(request, BooleanStateResponse::class.java, fun(it) {
                it.infoFirst?.let {
                    // The server's state is the new like status. The count is adjusted locally
                    // instead of being fetched again, so a likeNum of 4 becomes 5 on a like and 3
                    // on an unlike.
                    if (it.state) {
                        info.likeNum++
                        info.isLike = true
                    } else {
                        info.likeNum--
                        info.isLike = false
                    }
                    // Redraws only the changed row, which is why the click supplies the position.
                    infoAdapter.notifyItemChanged(position)
                    // commentType 2 goes to "su_comment" and everything else to "in_comment". For
                    // types 1 and 2 this matches the stores that onLoadData uses, so the cache
                    // holds the new like state.
                    val paperCommentUtil = PaperUtil(if (info.commentType == 2) "su_comment" else "in_comment")
                    paperCommentUtil.write(info.id.toString(), info)
                }
            })
        }
    }

    inner class ItemClickListener : BaseRecyclerAdapter.OnItemClickListener<CommentSuAdapter.Holder,CommentSuInfo> {
        override fun onItemClick(holder: CommentSuAdapter.Holder, info: CommentSuInfo, position: Int) {
            if (Tools.cantOnclik()){
                return
            }
            when (info.commentType) {
                1 -> {
                    // Both detail screens are opened for a result, so a RESULT_OK return reloads
                    // the collection.
                    CommentInDefActivity.toActivity(getActivity(), REQUEST_CODE_UPDATE, info.id)
                }
                2 -> {
                    CommentSuDefActivity.toActivity(getActivity(), REQUEST_CODE_UPDATE, info.id)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancel, leave the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode){
                REQUEST_CODE_UPDATE -> {
                    onLoadData()
                }
            }
        }
    }

    /**
     * Copies the shared fields one by one into a new CommentSuInfo. sudokuData is not copied here
     * because onLoadData decodes it separately.
     */
    private fun CollectionComGetAllResponse.Info.toListInfo():CommentSuInfo{
        val info = CommentSuInfo()
        info.type = this.type
        info.data = this.data
        info.id = this.id
        info.userId = this.userId
        info.createTime = this.createTime
        info.userHead = this.userHead
        info.userLevel = this.userLevel
        info.userName = this.userName
        info.userRank = this.userRank
        info.likeNum = this.likeNum
        info.seeNum = this.seeNum
        info.coin = this.coin
        info.isLike = this.isLike
        info.isCollection = this.isCollection
        info.commentType = this.commentType
        return info
    }


}
