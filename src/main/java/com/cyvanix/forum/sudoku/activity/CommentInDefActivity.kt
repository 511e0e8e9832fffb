/*
 * Shows one comment and the replies under it, and lets the user post a reply, toggle collection of
 * the comment, and like the comment or a reply. The comment id arrives in the intent under "id",
 * and every request and cache key is built from it. A PaperUtil store named "in_comment" caches
 * the comment as a CommentSuInfo keyed by that id as a string. onLoadData reads that cache to
 * build the header row, and the collection and like handlers write it back. Any change to the
 * cache is followed by setResult(RESULT_OK) so the launching screen can react.
 */
package com.cyvanix.forum.sudoku.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.cyvanix.forum.sudoku.adapter.ReplyInAdapter
import com.cyvanix.forum.sudoku.dialog.ReplyAddDialog
import com.cyvanix.forum.sudoku.info.list.CommentSuInfo
import com.cyvanix.forum.sudoku.info.list.ReplyInInfo
import com.cyvanix.forum.sudoku.msg.request.CodeRequest
import com.cyvanix.forum.sudoku.msg.request.CollectionRequest
import com.cyvanix.forum.sudoku.msg.request.InReplyAddRequest
import com.cyvanix.forum.sudoku.msg.request.LikeRequest
import com.cyvanix.forum.sudoku.msg.response.BooleanStateResponse
import com.cyvanix.forum.sudoku.msg.response.InReplyGetAllResponse
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.base.BaseActivity
import com.cyvanix.framework.listener.OnTJDialogListener
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.utils.Tools
import kotlinx.android.synthetic.main.comment_in_def_activity_layout.*

class CommentInDefActivity : AppActivity() {
    // Comment id, -1 until onInitValues reads it; used as the reply's commentId, the collection
    // dataId, the PaperUtil key (as a string) and the CodeRequest argument.
    var id = -1

    // Rebuilt by onLoadData as header at index 0, a type-0 item at index 1, then type-1 replies;
    // the adapter wraps this same list, so changes show only after a notify call.
    val replyList = ArrayList<ReplyInInfo>()
    val replyAdapter = ReplyInAdapter(replyList)
    // Lazy, so the dialog is created on first access, which happens in onInitView when its
    // listener is attached.
    private val replyAddDialog by lazy {
        ReplyAddDialog(activity)
    }

    companion object {
        /**
         * The single extra is stored under "id", the key onInitValues reads; requestCode lets the
         * caller receive the RESULT_OK set after cache updates.
         */
        fun toActivity(activity: BaseActivity, requestCode: Int, commentId: Int) {
            val paramKey = arrayOf("id")
            activity.startActivityForResult(
                CommentInDefActivity::class.java,
                requestCode,
                paramKey,
                commentId
            )
        }
    }

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        // Falls back to -1 when the extra is absent.
        id = intent.getIntExtra("id", -1)
    }

    override fun onInitView() {
        setContentView(R.layout.comment_in_def_activity_layout)
        recyclerView.toListView()
        recyclerView.adapter = replyAdapter
        // Only clicks on the R.id.tvLike child of a row are routed to the listener.
        replyAdapter.setOnTJHolderItemIdClickListener(
            MyOnTJHolderItemClickListener(),
            R.id.tvLike
        )
        replyAddDialog.setOnTJDialogListener(object : OnTJDialogListener {
            override fun onBtContinueClick(contentView: View) {
                val content = replyAddDialog.inputText
                // Text shorter than 5 characters gets a toast, and no request is sent.
                if (content.length < 5) {
                    Tools.showToast("内容不能少于5个字哦")
                    return
                }
                val request = InReplyAddRequest()
                val info = request.Info()
                info.commentId = id
                info.data = content
                request.infoFirst = info
                // On success the dialog is cleared and the whole list is refetched, so the new
                // reply comes from the server rather than being inserted locally.
                UIGoHttp.go(request, NullResponse::class.java) {
                    Tools.showToast("发表成功！")
                    replyAddDialog.clearText()
                    onLoadData()
                }
            }
        })
        ivBack.setOnClickListener {
            // When Tools.cantOnclik() returns true the click is dropped; the same guard opens
            // every handler here.
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            finish()
        }

        ivComment.setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            replyAddDialog.show()
        }

        ivCollection.setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            val request = CollectionRequest()
            val info = request.Info()
            info.type = 1
            info.dataId = id
            request.infoFirst = info
            // The server's state decides the result: true sets isCollection and the filled icon,
            // false clears both; the cache entry is then written back.
            UIGoHttp.go(request, BooleanStateResponse::class.java) out@{
                // A response with no infoFirst leaves icon, cache and result untouched.
                val resInfo = it.infoFirst ?: return@out
                val paperUtil = PaperUtil("in_comment")
                val commentInfo = paperUtil[id.toString()] as CommentSuInfo
                if (resInfo.state) {
                    commentInfo.isCollection = true
                    ivCollection.setImageResource(R.drawable.ic_comment_collection_on)
                } else {
                    commentInfo.isCollection = false
                    ivCollection.setImageResource(R.drawable.ic_comment_collection)
                }
                paperUtil[id.toString()] = commentInfo
                setResult(Activity.RESULT_OK)
            }
        }
    }

    override fun onLoadData() {
        // The list is cleared and refilled, but the adapter is only notified once the reply
        // request completes.
        replyList.clear()
        // Header item shows the cached comment: type 2 or 3 depending on the comment's type
        val headInfo = ReplyInInfo()
        val paperUtil = PaperUtil("in_comment")
        val commentIdS = id.toString()
        // When the id is not cached, the header is still added as a fresh ReplyInInfo, with no
        // type or info set here.
        if (paperUtil.contains(commentIdS)) {
            val info = paperUtil[commentIdS] as CommentSuInfo
            // For example, a cached comment of type 0 gives header type 2, and type 1 or any other
            // value gives 3.
            if (info.type == 0) {
                headInfo.type = 2
            } else {
                headInfo.type = 3
            }
            headInfo.info = info
            if (info.isCollection) {
                ivCollection.setImageResource(R.drawable.ic_comment_collection_on)
            } else {
                ivCollection.setImageResource(R.drawable.ic_comment_collection)
            }
        }

        replyList.add(headInfo)
        val footInfo = ReplyInInfo()
        footInfo.type = 0
        replyList.add(footInfo)


        // Fetches every reply for this comment; each one is appended after the type-0 item.
        val request = CodeRequest(id, "in_reply", "get_all")
        UIGoHttp.go(request, InReplyGetAllResponse::class.java) {
            // Replies use item type 1
            for (info in it.infoList) {
                val replyInInfo = ReplyInInfo()
                replyInInfo.type = 1
                replyInInfo.info = info
                replyList.add(replyInInfo)
            }
            replyAdapter.notifyDataSetChanged()
        }
    }

    inner class MyOnTJHolderItemClickListener : OnTJHolderItemClickListener<ReplyInInfo> {
        override fun onClick(itemView: View, data: ReplyInInfo, position: Int) {
            if (Tools.cantOnclik()) {
                return
            }
            // Only tvLike is handled: type 1 rows like a reply, types 2 and 3 like the header
            // comment, and any other type is ignored.
            when (itemView.id) {
                R.id.tvLike -> {
                    when (data.type) {
                        1 -> {
                            likeReply(itemView as TextView, data, position)
                        }
                        2, 3 -> {
                            likeComment(itemView as TextView, data, position)
                        }
                    }
                }
            }
        }

        fun likeComment(
            itemView: TextView,
            data: ReplyInInfo,
            position: Int
        ) {
            val request = LikeRequest()
            val info = request.Info()
            request.infoFirst = info
            // Like type 0 targets a comment; likeReply uses 2 for a reply.
            info.type = 0
            val commentInfo = data.info as CommentSuInfo
            info.dataId = commentInfo.id
            UIGoHttp.go(request, BooleanStateResponse::class.java) out@{
                val resInfo = it.infoFirst ?: return@out
                // The server's state is taken as the new like status, so a count of 4 becomes 5 on
                // true or 3 on false.
                if (resInfo.state) {
                    commentInfo.likeNum++
                    commentInfo.isLike = true
                } else {
                    commentInfo.likeNum--
                    commentInfo.isLike = false
                }
                replyAdapter.notifyItemChanged(position)
                val paperUtil = PaperUtil("in_comment")
                (paperUtil[id.toString()] as? CommentSuInfo)?.let {
                    commentInfo.isCollection = it.isCollection
                }
                paperUtil[id.toString()] = commentInfo
                setResult(Activity.RESULT_OK)
            }
        }

        fun likeReply(
            itemView: TextView,
            data: ReplyInInfo,
            position: Int
        ) {
            // A reply like changes only the in-memory row: no cache write and no setResult.
            val request = LikeRequest()
            val info = request.Info()
            info.type = 2
            request.infoFirst = info
            val replyInfo = data.info as InReplyGetAllResponse.Info
            info.dataId = replyInfo.id
            UIGoHttp.go(request, BooleanStateResponse::class.java) out@{
                val resInfo = it.infoFirst ?: return@out
                if (resInfo.state) {
                    replyInfo.likeNum++
                    replyInfo.isLike = true
                } else {
                    replyInfo.likeNum--
                    replyInfo.isLike = false
                }
                replyAdapter.notifyItemChanged(position)
            }
        }

    }
}
