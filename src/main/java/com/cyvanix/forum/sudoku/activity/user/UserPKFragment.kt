/*
 * Shows one player's PK statistics and match history, for the user id held in the fragment
 * arguments. When the base class calls onInitView, the recycler is bound to infoAdapter and
 * loadData sends two independent UIGoHttp requests. One request fills the four statistic text
 * views. The other replaces the contents of infoList and redraws the list. infoList is the same
 * object the adapter reads, so it is changed in place and never reassigned. Tapping the head image
 * in a row opens that player's profile.
 */
package com.cyvanix.forum.sudoku.activity.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.AppFragment
import com.cyvanix.forum.sudoku.adapter.PkHistoryAdapter
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.msg.request.UserInfoRequest
import com.cyvanix.forum.sudoku.msg.response.PkAnalysisResponse
import com.cyvanix.forum.sudoku.msg.response.PkHistoryResponse
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.ui.BaseRecyclerView

import java.util.ArrayList
import java.util.Locale

class UserPKFragment : AppFragment() {
    // Kept in the arguments, so a fragment restored from saved state still has it.
    var userId: Int
        get() = arguments?.getInt("userId") ?: 0
        set(value) { arguments = Bundle().apply { putInt("userId", value) } }
    /**
     * Shared by reference with infoAdapter below; assigning a new list here instead of clearing it
     * would leave the adapter drawing the old one.
     */
    private val infoList: MutableList<PkHistoryResponse.Info> = ArrayList()
    private val infoAdapter: PkHistoryAdapter = PkHistoryAdapter(infoList)

    private fun getUserPkAnalysis() {
        val request = UserInfoRequest(userId, "get_user_analysis")
        UIGoHttp.go(request, PkAnalysisResponse::class.java, {
            // The reply can arrive after the host activity is finishing or has been recreated;
            // views are then left untouched.
            if (activity.isFinishing || view == null) return@go
            it.infoFirst?.let {
                requireView().findViewById<TextView>(R.id.tvPkAdvTime).text = toTimeStr(it.advTime)
                requireView().findViewById<TextView>(R.id.tvPkCount).text = it.count.toString()
                requireView().findViewById<TextView>(R.id.tvPkGlory).text = it.glory.toString()
                // A rate whose text ends in "00", such as "75.00", is shown as "75"; text such as
                // "62.50" is shown unchanged.
                var s = it.winRate.toString()
                if (s.endsWith("00")) {
                    s = s.replace(".00", "")
                }
                requireView().findViewById<TextView>(R.id.tvPkWinRate).text = s
            }
        })
    }

    private fun getUserPkHistoryList() {
        val request = UserInfoRequest(userId, "user_pk_history")
        UIGoHttp.go(request, PkHistoryResponse::class.java, {
            // The list is replaced on every reply, so calling loadData again does not add
            // duplicate rows.
            infoList.clear()
            infoList.addAll(it.infoList)
            infoAdapter.notifyDataSetChanged()
        })
    }

    /**
     * Turns a millisecond duration into text, truncating to whole seconds and minutes. Above 24
     * hours it switches to days and hours, and above 30 days to 30-day months and days. Example:
     * 90,061,000 ms gives s=90061, m=1501 and h=25, then m=1, so the result is day 01, hour 01.
     * 3,725,000 ms gives h=1, m=2 and s%60=5, so the result is "01:02:05". 59,000 ms gives
     * "00:59".
     */
    private fun toTimeStr(l: Long): String {
        val s = l / 1000
        var m = s / 60
        val h = (m / 60).toInt()
        m %= 60
        val str :String
        if (h > 24) {
            val d = h / 24
            val h2 = h % 24
            str = if(d>30){
                val month = d/30
                val day = d % 30
                String.format(Locale.getDefault(),"%d月%02d天",month,day)
            }else{
                String.format(Locale.getDefault(),"%02d天%02d时",d,h2)
            }
        } else if (h > 0) {
            str = String.format(Locale.getDefault(),"%02d:%02d:%02d",h,m,s%60)
        } else {
            str = String.format(Locale.getDefault(),"%02d:%02d",m,s%60)
        }
        return str
    }

    /**
     * Public refresh entry; it sends nothing while baseView is null, because both request
     * callbacks work on this fragment's views.
     */
    fun loadData() {
        if (baseView == null) return
        onLoadData()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, mContainer: ViewGroup): View {
        // mContainer is not used, so the layout is inflated without a parent and its root layout
        // params are not resolved against a container.
        val view: View = inflater.inflate(com.cyvanix.forum.sudoku.vivo.R.layout.user_pk_fragment_layout, null)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Stat values take the theme's main text colour, their captions take the secondary colour, and
     * the analysis block takes the theme background colour.
     */
    override fun onInitTheme(theme: AppThemeEnum) {
        baseView.findViewById<TextView>(R.id.tvPkGlory).setTextColor(theme.textColor)
        baseView.findViewById<TextView>(R.id.tvPkAdvTime).setTextColor(theme.textColor)
        baseView.findViewById<TextView>(R.id.tvPkWinRate).setTextColor(theme.textColor)
        baseView.findViewById<TextView>(R.id.tvPkCount).setTextColor(theme.textColor)
        baseView.findViewById<TextView>(R.id.tvPkGlorySub).setTextColor(theme.textSubColor)
        baseView.findViewById<TextView>(R.id.tvPkAdvTimeSub).setTextColor(theme.textSubColor)
        baseView.findViewById<TextView>(R.id.tvPkWinRateSub).setTextColor(theme.textSubColor)
        baseView.findViewById<TextView>(R.id.tvPkCountSub).setTextColor(theme.textSubColor)
        baseView.findViewById<LinearLayoutCompat>(R.id.llAnalysis).setBackgroundColor(theme.bgOrderColor)
    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        // The list is set up before loadData is called, so rows from the history reply land in a
        // configured view.
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).apply {
            this.toListView()
            adapter = infoAdapter
            addListViewItemDecoration()
        }
        // Only clicks on the ivHead view inside a row reach HeadClickListener.
        infoAdapter.setOnTJHolderItemIdClickListener(HeadClickListener(),com.cyvanix.forum.sudoku.vivo.R.id.ivHead)
        loadData()
    }

    /**
     * The two replies can arrive in either order; each one updates only its own views.
     */
    override fun onLoadData() {
        getUserPkAnalysis()
        getUserPkHistoryList()
    }

    inner class HeadClickListener:OnTJHolderItemClickListener<PkHistoryResponse.Info>{
        override fun onClick(view: View, data: PkHistoryResponse.Info, position: Int) {
            // The view id is checked again, and rows whose playerId is not positive open nothing.
            if(view.id == com.cyvanix.forum.sudoku.vivo.R.id.ivHead&&data.playerId>0){
                UserInfoActivity.go(activity as AppActivity,data.playerId)
            }
        }
    }
}
