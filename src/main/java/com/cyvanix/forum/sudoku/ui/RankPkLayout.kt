/*
 * Shows a ranking list for a given pass count, backed by a recycler view whose adapter shares
 * infoList. loadData sends a RankingPkRequest through UIGoHttp, maps each response entry into a
 * RankInfo, refreshes the adapter and toggles the empty placeholder. A failure leaves the old list
 * in place. A tap on an entry's report icon opens a prefilled report dialog, and a tap on its
 * avatar opens that user's profile.
 */
package com.cyvanix.forum.sudoku.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.user.UserInfoActivity
import com.cyvanix.forum.sudoku.adapter.RankByCodeAdapter
import com.cyvanix.forum.sudoku.dialog.FeedbackDialog
import com.cyvanix.forum.sudoku.info.list.RankInfo
import com.cyvanix.forum.sudoku.msg.request.RankingPkRequest
import com.cyvanix.forum.sudoku.msg.response.RankingResponse
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import kotlinx.android.synthetic.main.rank_pk_activity_item_layout.view.*

class RankPkLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {
    private val infoList = mutableListOf<RankInfo>()
    // The adapter holds this same list, so loadData changes it in place and then notifies the
    // adapter.
    private val infoAdapter = RankByCodeAdapter(infoList)
    // Created on the first report tap and reused for later ones.
    private val feedbackDialog: FeedbackDialog by lazy {
        FeedbackDialog(context)
    }

    init {
        inflate(context, R.layout.rank_pk_activity_item_layout, this)
        recyclerView.toListView()
        recyclerView.adapter = infoAdapter
        // Clicks are delivered only for these two child view ids.
        infoAdapter.setOnTJHolderItemIdClickListener(RankItemClickListener(), R.id.ivFeedback, R.id.ivHead)
    }

    inner class RankItemClickListener : OnTJHolderItemClickListener<RankInfo> {
        override fun onClick(itemView: View, data: RankInfo, position: Int) {
            if (itemView.id == R.id.ivFeedback) {
                // Fills the report dialog with a fixed warning tip, a title and body text that
                // carries the tapped entry's id; no phone number is required.
                feedbackDialog.disableEditing()
                feedbackDialog.showWithTip(
                    "我们会通过用户的做题步骤来判断用户是否作弊，一旦判定该用户存在作弊行为，到达一定程度将可能永久禁止其排名的资格。所以请不要随意举报他人，否则您也可能会受到惩罚。",
                    "榮耀榜举报")
                feedbackDialog.setTitle("榮耀榜举报")
                feedbackDialog.setPhoneRequired(false)
                feedbackDialog.setContent("code:${data.id}，我认为该成绩存在作弊的嫌疑，请核查。同时我承若该次举报不包含任何的个人情感因素，并且愿意为自己的该次举报负责。")
            }else if (itemView.id == R.id.ivHead) {
                // Requires the hosting context to be an AppActivity; any other context throws
                // ClassCastException here.
                UserInfoActivity.go(context as AppActivity, data.userId)
            }
        }
    }

    private fun initNothing() {
        if (infoList.size > 0) {
            // INVISIBLE hides the placeholder but keeps its space in the layout.
            llNothing.visibility = View.INVISIBLE
        } else {
            llNothing.visibility = View.VISIBLE
        }
    }

    private fun toRankInfo(info: RankingResponse.Info): RankInfo {
        return RankInfo().apply {
            id = info.id
            userId = info.userId
            name = info.name
            // The solved-problem count is stored as text, so 42 becomes "42".
            result = info.problemCount.toString()
            head = info.head
            isMe = info.isMe
        }
    }

    fun loadData(passCount: Int) {
        val msg = RankingPkRequest(passCount)
        // On success the list is cleared before refilling, so repeated loads don't duplicate
        // entries. On failure the previous entries stay and the placeholder shows only if there
        // were none; both paths hide the loading view.
        UIGoHttp.go(
            msg,
            RankingResponse::class.java,
            function = { response ->
                infoList.clear()
                response.infoList.forEach {
                    infoList.add(toRankInfo(it))
                }
                infoAdapter.notifyDataSetChanged()
                initNothing()
                loadingView.visibility = View.GONE
            },
            onFail = {
                loadingView.visibility = View.GONE
                initNothing()
            }
        )
    }

}
