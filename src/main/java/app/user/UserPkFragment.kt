/*
 * Shows a user's PK statistics and PK history for the id in userId. onInitView binds the history
 * list to an adapter over pkHistoryList, hooks up avatar taps and triggers loading. onLoadData
 * sends two independent requests: one fills the four summary text views and the other replaces the
 * history list. onInitTheme colours the summary values, their captions and the summary block from
 * the current theme. Tapping a history row's avatar opens that player's profile.
 */
package app.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.BaseThemeFragment
import com.cyvanix.forum.sudoku.activity.user.UserInfoActivity
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.msg.request.UserInfoRequest
import com.cyvanix.forum.sudoku.msg.response.PkAnalysisResponse
import com.cyvanix.forum.sudoku.msg.response.PkHistoryResponse
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.ui.BaseRecyclerView

import app.index.PkHistoryAdapter

import java.util.Locale

class UserPkFragment : BaseThemeFragment() {

    private val pkHistoryList = mutableListOf<PkHistoryResponse.Info>()
    private val adapter = PkHistoryAdapter(pkHistoryList)

    /**
     * Sent with both requests, so it must be set before loading starts.
     */
    var userId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.user_pk_fragment_layout, null)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onInitTheme(theme: AppThemeEnum) {
        baseView.apply {
            findViewById<TextView>(R.id.tvPkGlory).setTextColor(theme.textColor)
            findViewById<TextView>(R.id.tvPkAdvTime).setTextColor(theme.textColor)
            findViewById<TextView>(R.id.tvPkWinRate).setTextColor(theme.textColor)
            findViewById<TextView>(R.id.tvPkCount).setTextColor(theme.textColor)
            findViewById<TextView>(R.id.tvPkGlorySub).setTextColor(theme.textSubColor)
            findViewById<TextView>(R.id.tvPkAdvTimeSub).setTextColor(theme.textSubColor)
            findViewById<TextView>(R.id.tvPkWinRateSub).setTextColor(theme.textSubColor)
            findViewById<TextView>(R.id.tvPkCountSub).setTextColor(theme.textSubColor)
            findViewById<LinearLayoutCompat>(R.id.llAnalysis).setBackgroundColor(theme.bgOrderColor)
        }
    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).run {
            toListView()
            setAdapter(adapter)
            addListViewItemDecoration()
        }
        // Only taps on a row's ivHead view reach HeadClickListener.
        adapter.setOnTJHolderItemIdClickListener(HeadClickListener(), R.id.ivHead)
        // Loads right after the views are set up, provided the base class's baseView property is
        // already non-null.
        reloadIfReady()
    }

    override fun onLoadData() {
        loadAnalysis()
        loadPkHistory()
    }

    private fun loadAnalysis() {
        val request = UserInfoRequest(userId, "get_user_analysis")
        UIGoHttp.go(request, PkAnalysisResponse::class.java, true) {
            // Skips updating views when the hosting activity is finishing; a response with no
            // first item also leaves the summary unchanged.
            if (activity.isFinishing) {
                return@go
            }
            it.infoFirst?.let { info ->
                requireView().apply {
                    findViewById<TextView>(R.id.tvPkAdvTime).text = formatDuration(info.advTime)
                    findViewById<TextView>(R.id.tvPkCount).text = info.count.toString()
                    findViewById<TextView>(R.id.tvPkGlory).text = info.glory.toString()
                    // When the rate's text ends in "00", any ".00" is stripped, so "50.00" shows
                    // as "50" while "50.25" stays as it is.
                    var rate = info.winRate.toString()
                    if (rate.endsWith("00")) {
                        rate = rate.replace(".00", "")
                    }
                    findViewById<TextView>(R.id.tvPkWinRate).text = rate
                }
            }
        }
    }

    private fun loadPkHistory() {
        val request = UserInfoRequest(userId, "user_pk_history")
        UIGoHttp.go(request, PkHistoryResponse::class.java, true) {
            // Replaces the whole history with the response list on each load.
            pkHistoryList.clear()
            pkHistoryList.addAll(it.infoList)
            adapter.notifyDataSetChanged()
        }
    }

    private fun reloadIfReady() {
        // Keeps onLoadData from running before the base view exists.
        if (baseView != null) {
            onLoadData()
        }
    }

    /**
     * Converts milliseconds to a display string chosen by total hours. Above 24 hours it shows
     * days and hours, or months and days once days exceed 30, counting a month as 30 days.
     * Otherwise it shows hh:mm:ss, or mm:ss when under an hour. For example, 90,061,000 ms is 25 h
     * 1 m 1 s, giving "01天01时"; 125,000 ms gives "02:05"; exactly 24 hours still gives "24:00:00".
     */
    private fun formatDuration(time: Long): String {
        var second = time / 1000
        val ss = (second % 60).toInt()
        second /= 60
        val mm = (second % 60).toInt()
        second /= 60
        // total hours, not wrapped to a day
        val hh = second.toInt()
        if (hh > 24) {
            var day = hh / 24
            val hour = hh % 24
            // For example, 1,080 hours is 45 days, which gives 1 month and 15 days, "1月15天".
            if (day > 30) {
                val monty = day / 30
                day %= 30
                return String.format(Locale.getDefault(), "%d月%02d天", monty, day)
            } else {
                return String.format(Locale.getDefault(), "%02d天%02d时", day, hour)
            }
        } else {
            if (hh > 0) {
                return String.format(Locale.getDefault(), "%02d:%02d:%02d", hh, mm, ss)
            } else {
                return String.format(Locale.getDefault(), "%02d:%02d", mm, ss)
            }
        }
    }

    inner class HeadClickListener : OnTJHolderItemClickListener<PkHistoryResponse.Info> {

        override fun onClick(view: View, info: PkHistoryResponse.Info, pos: Int) {
            when (view.id) {
                R.id.ivHead -> {
                    // A playerId of zero or below opens nothing.
                    if (info.playerId > 0) {
                        UserInfoActivity.go(activity as AppActivity, info.playerId)
                    }
                }
            }
        }
    }
}
