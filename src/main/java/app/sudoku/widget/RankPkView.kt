/*
 * Shows a ranking list fetched from the server, with a loading indicator and an empty-state panel.
 * The constructor inflates the layout, puts the recycler into list mode and binds an adapter built
 * on rankList, so loadRanking changes that shared list in place and then notifies the adapter.
 * loadRanking sends a RankingPkRequest for the given type. Both the success and error callbacks
 * hide the loading view and refresh the empty state. Clicks on an item's feedback icon open a
 * report dialog, and clicks on its avatar open that user's profile.
 */
package app.sudoku.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.index.RankAdapter
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.user.UserInfoActivity
import com.cyvanix.forum.sudoku.dialog.FeedbackDialog
import com.cyvanix.forum.sudoku.info.list.RankInfo
import com.cyvanix.forum.sudoku.msg.request.RankingPkRequest
import com.cyvanix.forum.sudoku.msg.response.RankingResponse
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.ui.BaseRecyclerView
import com.zyao89.view.zloading.ZLoadingView
import java.util.ArrayList

/**
 * 排行榜PK榜
 */

class RankPkView : CoordinatorLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.rank_pk_activity_item_layout, this)
        (getCachedView(R.id.recyclerView) as BaseRecyclerView).toListView()
        (getCachedView(R.id.recyclerView) as BaseRecyclerView).adapter = adapter
        adapter.setOnTJHolderItemIdClickListener(
            ItemClickListener(),
            R.id.ivFeedback,
            R.id.ivHead
        )
    }

    /**
     * 按id缓存控件，避免重复findViewById
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * 清空控件缓存
     */
    private fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * The dialog is built on the first feedback click and reused after that.
     */
    private val feedbackDialog: FeedbackDialog by lazy {
        FeedbackDialog(context)
    }


    private fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
        }
        return view
    }

    private val rankList = ArrayList<RankInfo>()

    /**
     * The adapter holds rankList itself, so clearing and refilling the list changes what it shows
     * once it is notified.
     */
    private val adapter = RankAdapter(rankList)

    private fun updateEmptyState() {
        val llNothing = if (rankList.size > 0) {
            getCachedView(R.id.llNothing) as LinearLayoutCompat
        } else {
            getCachedView(R.id.llNothing) as LinearLayoutCompat
        }
        // With 0 entries the panel is VISIBLE; with 3 entries it is INVISIBLE and still keeps its
        // layout space.
        llNothing.visibility = if (rankList.size > 0) View.INVISIBLE else View.VISIBLE
    }

    fun loadRanking(type: Int) {
        UIGoHttp.go(
            RankingPkRequest(type),
            RankingResponse::class.java,
            { responseInfo ->
                // 成功回调
                rankList.clear()
                // Each response row is converted and appended in order, so the ranking order is
                // the server's order.
                responseInfo.infoList.forEach {
                    rankList.add(it.toRankInfo())
                }
                adapter.notifyDataSetChanged()
                updateEmptyState()
                (getCachedView(R.id.loadingView) as ZLoadingView).visibility = View.GONE
            },
            { responseInfo ->
                // 错误回调
                (getCachedView(R.id.loadingView) as ZLoadingView).visibility = View.GONE
                // The error path leaves rankList untouched, so the panel reflects whatever the
                // previous load left.
                updateEmptyState()
            }
        )
    }

    private fun RankingResponse.Info.toRankInfo(): RankInfo {
        return RankInfo().apply {
            id = this@toRankInfo.id
            userId = this@toRankInfo.userId
            name = this@toRankInfo.name
            // The solved-problem count is shown as text, e.g. 42 becomes "42".
            result = problemCount.toString()
            head = this@toRankInfo.head
            isMe = this@toRankInfo.isMe
        }
    }

    inner class ItemClickListener : OnTJHolderItemClickListener<RankInfo> {
        override fun onClick(view: View, info: RankInfo, position: Int) {
            if (view.id == R.id.ivFeedback) {
                // Input is disabled before the dialog is shown, and the title, phone rule and
                // prefilled report text are set after it.
                feedbackDialog.disableInput()
                feedbackDialog.showWithTip(
                    "我们会通过用户的做题步骤来判断用户是否作弊，一旦判定该用户存在作弊行为，到达一定程度将可能永久禁止其排名的资格。所以请不要随意举报他人，否则您也可能会受到惩罚。",
                    "榮耀榜举报"
                )
                feedbackDialog.setTitle("榮耀榜举报")
                feedbackDialog.isPhoneOptional = false
                // The report text embeds the record id from the clicked row.
                feedbackDialog.textContent =
                    "code:" + info.id + "，我认为该成绩存在作弊的嫌疑，请核查。同时我承若该次举报不包含任何的个人情感因素，并且愿意为自己的该次举报负责。"
            } else if (view.id == R.id.ivHead) {
                // The view's context must be an AppActivity, or this cast throws.
                UserInfoActivity.go(context as AppActivity, info.userId)
            }
        }

    }

}
