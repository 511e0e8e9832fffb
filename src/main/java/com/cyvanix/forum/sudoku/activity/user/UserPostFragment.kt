/*
 * Lists the comments posted by the user whose id is held in the fragment arguments, and lets the
 * viewer like a comment or open it. onInitView binds the recycler to CommentSuAdapter and calls
 * loadData. Its single request rebuilds infoList from the reply: each response item is copied into
 * a CommentSuInfo, its puzzle grid is parsed from JSON, and the item is written to the su_comment
 * PaperUtil store under its id. The like button sends a LikeRequest and applies the returned state
 * to the item, its row and the store copy. Tapping elsewhere on a row opens the comment detail
 * screen by id.
 */
package com.cyvanix.forum.sudoku.activity.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.google.gson.Gson
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.AppFragment
import com.cyvanix.forum.sudoku.activity.CommentSuDefActivity
import com.cyvanix.forum.sudoku.adapter.CommentSuAdapter
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.list.CommentSuInfo
import com.cyvanix.forum.sudoku.msg.request.LikeRequest
import com.cyvanix.forum.sudoku.msg.request.UserCommentRequest
import com.cyvanix.forum.sudoku.msg.response.BooleanStateResponse
import com.cyvanix.forum.sudoku.msg.response.SuCommentResponse
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.base.BaseActivity
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.Tools

import java.util.ArrayList

class UserPostFragment : AppFragment() {
    // Kept in the arguments, so a fragment restored from saved state still has it.
    var userId: Int
        get() = arguments?.getInt("userId") ?: 0
        set(value) { arguments = Bundle().apply { putInt("userId", value) } }
    /**
     * The adapter holds this same list object, so it is cleared and refilled rather than
     * reassigned.
     */
    private val infoList: MutableList<CommentSuInfo> = ArrayList()
    private val infoAdapter = CommentSuAdapter(infoList)

    /**
     * Copies every field the row needs except sudokuData, which onLoadData parses on its own
     * because the response carries it as JSON text.
     */
    private fun toListInfo(data: SuCommentResponse.Info): CommentSuInfo {
        val info = CommentSuInfo()
        info.type = data.type
        info.data = data.data
        info.id = data.id
        info.sudokuCode = data.sudokuCode
        info.createTime = data.createTime
        info.userHead = data.userHead
        info.userLevel = data.userLevel
        info.userName = data.userName
        info.userRank = data.userRank
        info.likeNum = data.likeNum
        info.seeNum = data.seeNum
        info.coin = data.coin
        info.isLike = data.isLike
        return info
    }

    /**
     * Sends nothing while baseView is null, because the reply handler reads views from this
     * fragment.
     */
    fun loadData() {
        if (baseView == null) return
        onLoadData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, mContainer: ViewGroup): View {
        // mContainer is not used, so the layout is inflated without a parent.
        val view: View = inflater.inflate(com.cyvanix.forum.sudoku.vivo.R.layout.user_post_fragment_layout, null)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * No views are recoloured on a theme change in this tab.
     */
    override fun onInitTheme(theme: AppThemeEnum) {

    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).apply {
            toListView()
            adapter = infoAdapter
        }
        // Clicks on tvGo and tvLike inside a row are routed to this listener; the row click
        // listener below handles the rest of the row.
        infoAdapter.setOnTJHolderItemIdClickListener(
            MyOnTJHolderItemClickListener(),com.cyvanix.forum.sudoku.vivo.R.id.tvGo, com.cyvanix.forum.sudoku.vivo.R.id.tvLike
        )
        infoAdapter.setOnItemClickListener(CommentClickListener())
        loadData()
    }

    override fun onLoadData() {
        val request = UserCommentRequest(userId, "get_user_comment")
        UIGoHttp.go(request, SuCommentResponse::class.java, {
            // Skips the update if the host activity is already finishing, or this fragment's view
            // is gone (the activity was recreated), when the reply comes back.
            if (activity.isFinishing || view == null) return@go
            infoList.clear()
            // Each listed item is written to the su_comment store under its id, overwriting any
            // earlier copy. Entries for comments missing from this reply are not removed here.
            val paper = PaperUtil("su_comment")
            for (info in it.infoList) {
                val item = toListInfo(info)
                if (info?.sudokuData != null) {
                    // The grid is parsed into a two-dimensional int array, one inner array per
                    // element of the JSON outer array.
                    item.sudokuData =
                        Gson().fromJson(info.sudokuData, Array<IntArray>::class.java)
                }
                // Types other than 0 and 2 are only listed when they carry puzzle data
                if (item.type == 0 || item.type == 2 || item.sudokuData != null) {
                    infoList.add(item)
                    paper.write(item.id.toString(), item)
                }
            }
            infoAdapter.notifyDataSetChanged()
            // Shown only when no item passed the filter.
            requireView().findViewById<LinearLayoutCompat>(R.id.llNothing).visibility =
                if (infoList.isEmpty()) View.VISIBLE else View.GONE
        })
    }

    inner class MyOnTJHolderItemClickListener :
        OnTJHolderItemClickListener<CommentSuInfo> {

        /**
         * The server reply decides the result. State true counts as a like, raising likeNum by
         * one; false counts as an unlike, lowering it by one. For example, a liked item with
         * likeNum 5 drops to 4 when state comes back false. The row at position is redrawn, and
         * the item is written back to the su_comment store so the stored copy matches the list.
         */
        fun sendLike(tvLike: TextView, item: CommentSuInfo, position: Int) {
            val request = LikeRequest()
            request.infoFirst = request.Info().apply {
                type = 1
                dataId= item.id
            }
            UIGoHttp.go(request,BooleanStateResponse::class.java,{
                it.infoFirst?.let {
                    if (it.state) {
                        item.likeNum += 1
                        item.isLike = true
                    } else {
                        item.likeNum -= 1
                        item.isLike = false
                    }
                    infoAdapter.notifyItemChanged(position)
                    val paper = PaperUtil("su_comment")
                    paper.write(item.id.toString(), item)
                }
            })
        }

        override fun onClick(view: View, data: CommentSuInfo, position: Int) {
            // Returns early whenever Tools.cantOnclik reports true, so such taps send no like
            // request.
            if (Tools.cantOnclik()) {
                return
            }
            when (view.id) {
                com.cyvanix.forum.sudoku.vivo.R.id.tvLike -> {
                    sendLike(view as TextView, data, position)
                }
            }
        }
    }

    inner class CommentClickListener :
        BaseRecyclerAdapter.OnItemClickListener<CommentSuAdapter.Holder, CommentSuInfo> {
        override fun onItemClick(holder: CommentSuAdapter.Holder, data: CommentSuInfo, position: Int) {
            if (Tools.cantOnclik()) {
                return
            }
            // Passes only the comment id; loadData has already stored the full item in su_comment
            // under that id.
            CommentSuDefActivity.toActivity(getActivity() as BaseActivity, data.id)
        }
    }
}
