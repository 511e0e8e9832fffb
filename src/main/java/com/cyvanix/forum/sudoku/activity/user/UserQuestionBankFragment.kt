/*
 * Shows a user's problem count for each of six levels in a two-column grid. onInitView sets up the
 * RecyclerView with infoAdapter, which is built on infoList, and then calls loadData. The
 * request's callback clears infoList and refills it with exactly six entries, levels 0 to 5, then
 * notifies the adapter. The adapter and the grid's span config hold that same list, so it is
 * changed in place and never replaced. userId is stored in the fragment arguments.
 */
package com.cyvanix.forum.sudoku.activity.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyvanix.forum.sudoku.activity.AppFragment
import com.cyvanix.forum.sudoku.adapter.QBAdapter
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.list.QBInfo
import com.cyvanix.forum.sudoku.msg.request.UserInfoRequest
import com.cyvanix.forum.sudoku.msg.response.UserRankingResponse
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.utils.Tools
import com.cyvanix.forum.sudoku.vivo.R

import kotlinx.android.synthetic.main.user_qb_fragment_layout.view.*

class UserQuestionBankFragment : AppFragment() {

    // Kept in the arguments, so a fragment restored from saved state still has it.
    var userId: Int
        get() = arguments?.getInt("userId") ?: 0
        set(value) { arguments = Bundle().apply { putInt("userId", value) } }

    // Shared by reference with infoAdapter and setSpanSizeConfig, so it must be cleared and
    // refilled, never reassigned.
    private val infoList = mutableListOf<QBInfo>()

    private val infoAdapter = QBAdapter(infoList)

    // Returns the first server entry whose levelType matches, or null when the server sent nothing
    // for that level; later duplicates are ignored.
    private fun findRankingInfo(levelType: Int, infoList: List<UserRankingResponse.Info>): UserRankingResponse.Info? {
        return infoList.find { levelType == it.levelType }
    }

    // Does nothing until onInitView has set baseView, so a call from outside before the view
    // exists sends no request.
    fun loadData() {
        if (baseView != null) {
            onLoadData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.user_qb_fragment_layout, null)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onInitTheme(theme: AppThemeEnum) {
        infoAdapter.initTheme(theme)
    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        // Two columns; every item gets span size 1, so the six items fill three rows.
        baseView.recyclerView.toGridView(2)
        baseView.recyclerView.adapter = infoAdapter
        baseView.recyclerView.setSpanSizeConfig(infoList)
        baseView.recyclerView.addGridAverageCenterDecoration(0, Tools.dpToPx(8))

        loadData()
    }
    override fun onLoadData() {
        // userId falls back to 0 when no arguments were set.
        val request = UserInfoRequest(userId, "get_user_ranking")
        UIGoHttp.go(request, UserRankingResponse::class.java) {
            // Drops the response when the host activity is finishing, so the list and adapter are
            // left untouched.
            if (activity.isFinishing) {
                return@go
            }
            infoList.clear()
            // Always yields six items; for example, if the server returns only levels 0 and 3, the
            // other four levels are added with problemCount 0.
            for (i in 0 until 6) {
                val findInfo = findRankingInfo(i, it.infoList)
                if (findInfo != null) {
                    val info = QBInfo()
                    info.levelType = findInfo.levelType
                    info.problemCount = findInfo.problemCount
                    info.setSpanSize(1)
                    info.setType(0)
                    infoList.add(info)
                } else {
                    val info = QBInfo()
                    info.levelType = i
                    info.problemCount = 0
                    info.setSpanSize(1)
                    info.setType(0)
                    infoList.add(info)
                }
            }
            infoAdapter.notifyDataSetChanged()
        }
    }
}
