/*
 * Shows one user's comments in a list and lets the viewer like them or open one. setUserId stores
 * the id that onLoadData sends with a get_user_comment request. The response is converted entry by
 * entry, filtered, cached through PaperUtil under su_comment and placed in the comments list that
 * the adapter renders. A like tap sends a LikeRequest, then updates that same CommentSuInfo
 * object, its row and its cache entry from the server's answer. setUserId has to run before the
 * view is initialised, because onInitView starts the first load.
 */
package app.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.index.CommentAdapter
import com.google.gson.Gson
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.BaseThemeFragment
import com.cyvanix.forum.sudoku.activity.CommentSuDefActivity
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
import kotlinx.android.synthetic.main.user_post_fragment_layout.*

class UserCommentFragment : BaseThemeFragment() {
    // Stays 0 until setUserId is called; onLoadData sends whatever value is here at request time.
    private var userId = 0
    // The adapter holds this list by reference, so it is changed in place and followed by a notify
    // call rather than replaced.
    val comments = ArrayList<CommentSuInfo>()
    // Created lazily on first access, which happens in onInitView, so activity is read then rather
    // than when the fragment object is constructed.
    val adapter: CommentAdapter by lazy {
        CommentAdapter(activity, comments)
    }



    /**
     * 转换成数独评论数据
     * @param responseInfo Info
     * @return CommentSuInfo
     */
    private fun toCommentInfo(responseInfo: SuCommentResponse.Info):CommentSuInfo{
        // Copies the response fields into a new CommentSuInfo; sudokuData is left unset here
        // because it needs Gson parsing, which onLoadData does.
        val commentSuInfo = CommentSuInfo()
        commentSuInfo.type = responseInfo.type
        commentSuInfo.data = responseInfo.data
        commentSuInfo.id = responseInfo.id
        commentSuInfo.sudokuCode = responseInfo.sudokuCode
        commentSuInfo.createTime = responseInfo.createTime
        commentSuInfo.userHead = responseInfo.userHead
        commentSuInfo.userLevel = responseInfo.userLevel
        commentSuInfo.userName = responseInfo.userName
        commentSuInfo.userRank = responseInfo.userRank
        commentSuInfo.likeNum = responseInfo.likeNum
        commentSuInfo.seeNum = responseInfo.seeNum
        commentSuInfo.coin = responseInfo.coin
        commentSuInfo.isLike = responseInfo.isLike
        return commentSuInfo
    }

    fun setUserId(userId:Int){
        this.userId = userId
    }
    /**
     *
     * 重新加载
     */
    fun reloadData(){
        // Skips the request while no view exists yet; onInitView calls this again, so the first
        // load happens from there.
        if(baseView!=null){
            onLoadData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.user_post_fragment_layout, null)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onInitTheme(theme: AppThemeEnum) {

    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).toListView()
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).adapter=adapter
        // Child taps on tvGo and tvLike go to CommentClickListener, and taps elsewhere on the row
        // go to CommentItemClickListener.
        adapter.setOnTJHolderItemIdClickListener(CommentClickListener(), R.id.tvGo, R.id.tvLike)
        adapter.setOnItemClickListener(CommentItemClickListener())
        reloadData()
    }

    override fun onLoadData() {
        val request = UserCommentRequest(userId, "get_user_comment")
        UIGoHttp.go(request, SuCommentResponse::class.java,true) {
            // Drops the response if the host activity is closing, so neither views nor the adapter
            // are touched afterwards.
            if (activity.isFinishing)return@go
            // Clearing first makes each load replace the list instead of appending to it.
            comments.clear()
            val paper = PaperUtil("su_comment")
            it.infoList.forEach { info ->
                val commentSuInfo = toCommentInfo(info)
                if(info.sudokuData != null){
                    // Parses the grid into rows of ints, e.g. [[1,2],[3,4]] becomes two IntArrays.
                    commentSuInfo.sudokuData = Gson().fromJson(info.sudokuData,Array<IntArray>::class.java)
                }
                // Type 0 and type 2 are always kept, and other types only when a grid was parsed;
                // e.g. a type 1 entry with null sudokuData is neither listed nor cached.
                if(commentSuInfo.type == 0 || commentSuInfo.type == 2 || commentSuInfo.sudokuData != null){
                    comments.add(commentSuInfo)
                    paper.save(commentSuInfo.id.toString(),commentSuInfo)
                }
            }
            adapter.notifyDataSetChanged()
            // The empty placeholder shows whenever nothing survives the filter, including an empty
            // response list.
            llNothing.visibility = if (comments.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    inner class CommentClickListener : OnTJHolderItemClickListener<CommentSuInfo> {
        override fun onClick(view: View, info: CommentSuInfo, position: Int) {
            // Returns before any request when Tools.cantOnclik() reports true.
            if(Tools.cantOnclik())return
            when(view.id){
                R.id.tvLike->{
                     likeComment(view as TextView,info,position)
                }
            }
        }
        /**
         * 喜欢评论
         * @param textView TextView
         * @param info CommentSuInfo
         * @param position Int
         */
        private fun likeComment(textView: TextView, info: CommentSuInfo, position: Int) {
            val request = LikeRequest()
            val infoItem = request.Info()
            request.infoFirst = infoItem
            // Type 1 together with the comment id tells the server what is being liked; the
            // returned state decides the outcome.
            infoItem.type = 1
            infoItem.dataId = info.id
            UIGoHttp.go(request, BooleanStateResponse::class.java) {
                val infoFirst = it.infoFirst
                if (infoFirst != null) {
                    // The local count follows the returned state: with likeNum 5, true gives 6 and
                    // isLike true, while false gives 4 and isLike false.
                    if (infoFirst.state) {
                        info.likeNum++
                        info.isLike = true
                    } else {
                        info.likeNum--
                        info.isLike = false
                    }
                    // Refreshes only this row, then overwrites the cached copy under the same id
                    // key that onLoadData uses.
                    adapter.notifyItemChanged(position)
                    PaperUtil("su_comment").save(info.id.toString() + "", info)
                }
            }
        }
    }



    inner class CommentItemClickListener : BaseRecyclerAdapter.OnItemClickListener<CommentAdapter.CommentViewHolder,CommentSuInfo>{
        override fun onItemClick(
            holder: CommentAdapter.CommentViewHolder,
            info: CommentSuInfo,
            position: Int
        ) {
            if(Tools.cantOnclik())return
            // Opens the detail screen for this comment by id; the host activity is cast to
            // BaseActivity, so it has to be one.
            CommentSuDefActivity.toActivity(getActivity() as BaseActivity, info.id)
        }
    }
}
