/*
 * Shows one sudoku comment with its replies, and lets the user reply, like the comment or a reply,
 * and collect the comment. Rows live in replyList, which the adapter renders: a header row holding
 * the comment, one row of type 0, then one type-1 row per reply. onLoadData first fills the header
 * from the PaperUtil "su_comment" cache, keyed by the comment id, then fetches the comment and its
 * replies, rewrites the cache and rebuilds the list. Like and collection responses update the row
 * objects and the cache in place, and a collection change sets RESULT_OK for the caller.
 */
package com.cyvanix.forum.sudoku.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.tintImage
import com.google.android.material.appbar.AppBarLayout
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.forum.sudoku.activity.user.UserInfoActivity
import com.cyvanix.forum.sudoku.adapter.ReplyInAdapter
import com.cyvanix.forum.sudoku.dialog.ReplyAddDialog
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.list.CommentSuInfo
import com.cyvanix.forum.sudoku.info.list.ReplyInInfo
import com.cyvanix.forum.sudoku.msg.request.CodeRequest
import com.cyvanix.forum.sudoku.msg.request.CollectionRequest
import com.cyvanix.forum.sudoku.msg.request.LikeRequest
import com.cyvanix.forum.sudoku.msg.request.SuReplyAddRequest
import com.cyvanix.forum.sudoku.msg.response.BooleanStateResponse
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.msg.response.SuCommentResponse
import com.cyvanix.forum.sudoku.msg.response.SuReplyGetAllResponse
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.base.BaseActivity
import com.cyvanix.framework.listener.OnTJDialogListener
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.Tools

class CommentSuDefActivity : AppActivity() {
    /**
     * Read from the "id" extra in onInitValues. It is -1 when the extra is absent, and that value
     * is then still used as the cache key and the request id.
     */
    private var commentId = -1
    /**
     * Row 0 is the comment header and row 1 the type-0 row, so replies start at row 2.
     * replyAdapter wraps this same list, so it is cleared and refilled in place and then notified,
     * never replaced.
     */
    private val replyList = ArrayList<ReplyInInfo>()
    private val replyAdapter=ReplyInAdapter(replyList)
    /**
     * Created on first access, which happens in onInitView, once the activity is being set up.
     */
    private val replyAddDialog:ReplyAddDialog by lazy {
        ReplyAddDialog(activity)
    }
    /**
     * Caches one CommentSuInfo per comment under commentId as a string. The collection and like
     * handlers also open their own PaperUtil with the same name to read and write the same
     * entries.
     */
    private val paperUtil=PaperUtil("su_comment")
    companion object{
        fun toActivity(activity: BaseActivity,commentId: Int){
            activity.startActivity(CommentSuDefActivity::class.java, arrayOf("id"),commentId)
        }
        // Use this form when the caller must learn of collection changes, because the collection
        // handler sets RESULT_OK.
        fun toActivity(activity: BaseActivity,requestCode:Int,commentId: Int){
            activity.startActivityForResult(CommentSuDefActivity::class.java,requestCode, arrayOf("id"),commentId)
        }
    }

    /**
     * Resets replyList to just the header and type-0 rows and drops any replies. With no cached
     * comment, the header is a fresh ReplyInInfo with no comment attached, and the collection icon
     * is left as it is. It calls findViewById, so it must run after onInitView has set the layout.
     */
    private fun loadLocalData(){
        replyList.clear()
        var head=ReplyInInfo()
        val localKey=commentId.toString()
        if(paperUtil.contains(localKey)){
            val commentSuInfo=paperUtil[localKey] as CommentSuInfo
            // the header row's view type follows the comment's type
            if(commentSuInfo.type==0){
                head.type=2
            }else if(commentSuInfo.type==2){
                head.type=4
            }else{
                head.type=3
            }
            head.info=commentSuInfo
            if(commentSuInfo.isCollection){
                findViewById<AppCompatImageView>(R.id.ivCollection).setImageResource(R.drawable.ic_comment_collection_on)
            }else{
                findViewById<AppCompatImageView>(R.id.ivCollection).setImageResource(R.drawable.ic_comment_collection)
            }
        }
        replyList.add(head)
        head=ReplyInInfo()
        head.type=0
        replyList.add(head)
    }


    /**
     * Copies the response's comment into the cached form field by field. isLike and isCollection
     * come from the server, so each fresh fetch replaces the flags held in the cache.
     */
    private fun toListInfo(info:SuCommentResponse.Info):CommentSuInfo{
        val item=CommentSuInfo()
        item.type=info.type
        item.data=info.data
        item.sudokuCode=info.sudokuCode
        item.id=info.id
        item.userId=info.userId
        item.createTime=info.createTime
        item.userHead=info.userHead
        item.userLevel=info.userLevel
        item.userName=info.userName
        item.userRank=info.userRank
        item.likeNum=info.likeNum
        item.seeNum=info.seeNum
        item.coin=info.coin
        item.isLike=info.isLike
        item.isCollection=info.isCollection
        return item
    }

    override fun onInitTheme(theme: AppThemeEnum) {
        super.onInitTheme(theme)
        setStatusBarColor(theme.titleColor)
        findViewById<CoordinatorLayout>(R.id.conLayout).setBackgroundColor(theme.bgColor)
        findViewById<AppBarLayout>(R.id.appBarLayout).setBackgroundColor(theme.titleColor)
        findViewById<AppCompatImageView>(R.id.ivBack).tintImage(theme.textTitleColor)
        findViewById<TextView>(R.id.tvTitle).setTextColor(theme.textTitleColor)
        findViewById<AppCompatImageView>(R.id.ivComment).tintImage(theme.textTitleColor)
        findViewById<AppCompatImageView>(R.id.ivCollection).tintImage(theme.textTitleColor)
    }

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        commentId=intent.getIntExtra("id",-1)
        adEasy.closeAD()
    }

    override fun onInitView() {
        setContentView(R.layout.comment_su_def_activity_layout)
        findViewById<BaseRecyclerView>(R.id.recyclerView).toListView()
        findViewById<RecyclerView>(R.id.recyclerView).adapter=replyAdapter
        // Only taps on tvLike and ivHead reach the listener; other taps on a row are not handled
        // here.
        replyAdapter.setOnTJHolderItemIdClickListener(MyOnTJHolderItemClickListener(), R.id.tvLike, R.id.ivHead)
        replyAddDialog.setOnTJDialogListener(object :OnTJDialogListener{
            override fun onBtContinueClick(v: View) {
                val s=replyAddDialog.inputText
                // The check counts characters. A 4-character text gets a toast and the dialog
                // stays open, while a 5-character text is sent.
                if(s.length<5){
                    Tools.showToast("内容不能少于5个字哦")
                    return
                }
                val request=SuReplyAddRequest()
                val info=request.Info()
                info.commentId=commentId
                info.data=s
                request.infoFirst=info
                // On success the text is cleared and the whole page reloads, so the new reply
                // appears only through the fresh get_all response.
                UIGoHttp.go(request,NullResponse::class.java){
                    Tools.showToast("发表成功！")
                    replyAddDialog.clearText()
                    onLoadData()
                }
            }

        })
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener{
            if(Tools.cantOnclik())return@setOnClickListener
            finish()
        }
        findViewById<AppCompatImageView>(R.id.ivComment).setOnClickListener{
            if(Tools.cantOnclik())return@setOnClickListener
            replyAddDialog.show()
        }
        findViewById<AppCompatImageView>(R.id.ivCollection).setOnClickListener {
            if(Tools.cantOnclik())return@setOnClickListener
            val request=CollectionRequest()
            val info=request.Info()
            info.type=2
            info.dataId=commentId
            request.infoFirst=info
            // A true state marks the comment as collected and false as not collected. A response
            // without infoFirst changes neither the icon nor the cache.
            UIGoHttp.go(request,BooleanStateResponse::class.java){
                val infoFirst=it.infoFirst
                if(infoFirst!=null){
                    val paperUtil=PaperUtil("su_comment")
                    // The comment is cached by onLoadData after a successful fetch; until then
                    // only the icon changes.
                    val commentSuInfo=paperUtil[commentId.toString()] as? CommentSuInfo
                    if(infoFirst.state){
                        commentSuInfo?.isCollection=true
                        findViewById<AppCompatImageView>(R.id.ivCollection).setImageResource(R.drawable.ic_comment_collection_on)
                    }else{
                        commentSuInfo?.isCollection=false
                        findViewById<AppCompatImageView>(R.id.ivCollection).setImageResource(R.drawable.ic_comment_collection)
                    }
                    // Tells a caller that used the request-code toActivity that the collection
                    // state may have changed.
                    setResult(Activity.RESULT_OK)
                    // Writes only when the comment was already cached, so a tap before the first
                    // fetch succeeds changes only the icon.
                    if(commentSuInfo!=null) paperUtil.write(commentId.toString(),commentSuInfo)
                }
            }
        }
    }

    override fun onLoadData() {
        // The notify at the end shows the cached header at once; the callback then rebuilds the
        // list from the response.
        loadLocalData()
        val request=CodeRequest(commentId,"su_reply","get_all")
        UIGoHttp.go(request,SuReplyGetAllResponse::class.java){
            // The cache is written before loadLocalData runs again, so the rebuilt header reads
            // the server's comment and not the old cached one.
            paperUtil.write(commentId.toString(),toListInfo(it.commentInfo))
            // Clearing here drops replies from any earlier load. Repeated loads, such as the one
            // after posting a reply, therefore don't duplicate rows.
            loadLocalData()
            for(r in it.infoList){
                val item=ReplyInInfo()
                item.type=1
                item.info=r
                replyList.add(item)
            }
            replyAdapter.notifyDataSetChanged()
        }
        replyAdapter.notifyDataSetChanged()
    }



    private inner class MyOnTJHolderItemClickListener:OnTJHolderItemClickListener<ReplyInInfo>{
        override fun onClick(view: View, itemT: ReplyInInfo, position: Int) {
            if(Tools.cantOnclik())return
            when(view.id){
                R.id.ivHead->{
                    // a reply's row holds a SuReplyGetAllResponse.Info, without the user's id
                    val commentInfo=itemT.info as? CommentSuInfo ?: return
                    UserInfoActivity.go(this@CommentSuDefActivity.activity as AppActivity,commentInfo.userId)
                }
                R.id.tvLike->{
                    // Header types 2, 3 and 4 carry the comment and type 1 carries a reply; taps
                    // on any other row type are ignored.
                    if(itemT.type==2||itemT.type==3||itemT.type==4){
                        likeComment((view as TextView),itemT,position)
                    }else if(itemT.type==1){
                        likeReply((view as TextView),itemT,position)
                    }
                }
            }
        }

        /**
         * LikeRequest type 1 targets the comment. A true state adds one to likeNum and marks it
         * liked, false subtracts one, so 7 likes become 8 or 6.
         */
        private fun likeComment(tv:TextView,itemT: ReplyInInfo,position: Int){
            val request=LikeRequest()
            val info=request.Info()
            request.infoFirst=info
            info.type=1
            val commentInfo=itemT.info as CommentSuInfo
            info.dataId=commentInfo.id
            UIGoHttp.go(request,BooleanStateResponse::class.java){
                it.infoFirst?.let{ state->
                    if(state.state){
                        commentInfo.likeNum++
                        commentInfo.isLike=true
                    }else{
                        commentInfo.likeNum--
                        commentInfo.isLike=false
                    }
                    replyAdapter.notifyItemChanged(position)
                    (paperUtil[commentId.toString()] as? CommentSuInfo)?.let {
                        commentInfo.isCollection = it.isCollection
                    }
                    PaperUtil("su_comment").write(commentId.toString(),commentInfo)
                }
            }
        }

        /**
         * LikeRequest type 3 targets a reply. Reply counts change only in memory; they are not
         * cached and are replaced on the next load.
         */
        private fun likeReply(tv:TextView,itemT: ReplyInInfo,position: Int){
            val request=LikeRequest()
            val info=request.Info()
            request.infoFirst=info
            info.type=3
            val replyInfo=itemT.info as SuReplyGetAllResponse.Info
            info.dataId=replyInfo.id
            UIGoHttp.go(request,BooleanStateResponse::class.java){
                it.infoFirst?.let{ state->
                    if(state.state){
                        replyInfo.likeNum++
                        replyInfo.isLike=true
                    }else{
                        replyInfo.likeNum--
                        replyInfo.isLike=false
                    }
                    replyAdapter.notifyItemChanged(position)
                }
            }
        }
    }
}
