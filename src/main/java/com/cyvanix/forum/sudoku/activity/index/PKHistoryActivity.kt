/*
 * Shows a PK statistics summary above a list of past PK matches. go() passes the summary to this
 * screen as a JSON string in the "data" extra, and onInitValues decodes it into pkAnalysisInfo.
 * onInitView then fills the four summary text views from that field, so the summary appears only
 * if the field is already set when onInitView runs. onLoadData fetches the history list separately
 * and puts it into the list that the adapter shows. onInitTheme colours the title bar, summary
 * panel and list from the current theme.
 */
package com.cyvanix.forum.sudoku.activity.index

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import app.util.tintImage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.vivo.R as VivoR
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.RankPkActivity
import com.cyvanix.forum.sudoku.activity.user.UserInfoActivity
import com.cyvanix.forum.sudoku.adapter.PkHistoryAdapter
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.forum.sudoku.msg.response.PkAnalysisResponse
import com.cyvanix.forum.sudoku.msg.response.PkHistoryResponse
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.Tools
import java.util.Locale

class PKHistoryActivity : AppActivity() {
    companion object {
        fun go(activity: AppActivity, info: PkAnalysisResponse.Info?){
            // Gson turns a null info into the JSON literal null, which onInitValues decodes back
            // to null, so the summary views keep their layout text.
            activity.startActivity(PKHistoryActivity::class.java, arrayOf("data"), Gson().toJson(info))
        }
    }

    var pkAnalysisInfo = null as PkAnalysisResponse.Info?
    private val infoList = ArrayList<PkHistoryResponse.Info>()
    /**
     * The adapter keeps a reference to infoList, so the list must be changed in place and the
     * adapter notified afterwards.
     */
    private val infoAdapter = PkHistoryAdapter(infoList)

    override fun onInitTheme(theme: AppThemeEnum) {
        setStatusBarColor(theme.titleColor)
        findViewById<RelativeLayout>(R.id.rlTitle).setBackgroundColor(theme.titleColor)
        findViewById<AppCompatImageView>(R.id.ivBack).tintImage(theme.textTitleColor)
        findViewById<AppCompatImageView>(R.id.ivRank).tintImage(theme.textTitleColor)

        findViewById<TextView>(R.id.tvTitle).setTextColor(theme.textTitleColor)

        findViewById<BaseRecyclerView>(R.id.recyclerView).setBackgroundColor(theme.bgColor)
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

    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        intent.getStringExtra("data")?.let {
            // An anonymous TypeToken subclass supplies the target type that Gson decodes into.
            pkAnalysisInfo = Gson().fromJson(it,object:TypeToken<PkAnalysisResponse.Info>(){}.type)
        }
    }

    override fun onInitView() {
        setContentView(VivoR.layout.pk_history_activity_layout)
        findViewById<BaseRecyclerView>(R.id.recyclerView).toListView()
        findViewById<BaseRecyclerView>(R.id.recyclerView).adapter = infoAdapter
        findViewById<BaseRecyclerView>(R.id.recyclerView).addListViewItemDecoration()
        // Only taps on an item's ivHead view reach HeadClickListener.
        infoAdapter.setOnTJHolderItemIdClickListener(HeadClickListener(), VivoR.id.ivHead)
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            finish()
        }
        findViewById<AppCompatImageView>(R.id.ivRank).setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            startActivity(RankPkActivity::class.java)
        }
        // Skipped when there was no "data" extra or it decoded to null.
        pkAnalysisInfo?.let {
            findViewById<TextView>(R.id.tvPkAdvTime).text = toTimeStr(it.advTime)
            findViewById<TextView>(R.id.tvPkCount).text = it.count.toString()
            findViewById<TextView>(R.id.tvPkGlory).text = it.glory.toString()
            // Only text ending in "00" is changed, and only a literal ".00" is removed: "55.00"
            // becomes "55", while "55.50" stays as it is.
            var str = it.winRate.toString()
            if (str.endsWith("00")){
                str = str.replace(".00","")
            }
            findViewById<TextView>(R.id.tvPkWinRate).text = str
        }
    }

    override fun onLoadData() {
        val request = NullRequest("user","pk_history")
        UIGoHttp.go(request, PkHistoryResponse::class.java, fun(it) {
            // Appends to the existing entries instead of replacing them, then redraws the whole
            // list.
            infoList.addAll(it.infoList)
            infoAdapter.notifyDataSetChanged()
        })
    }
    /**
     * Expects milliseconds. ms holds whole seconds, and h counts all hours without wrapping. For
     * example, 3,725,000 gives s=5, m=2, h=1 and the result "01:02:05".
     */
    private fun toTimeStr(l : Long): String {
        val ms = l/1000
        val s = (ms%60).toInt()
        val m = (ms/60%60).toInt()
        val h = (ms/60/60).toInt()

        // Exactly 24 hours is not above 24, so it falls through to the "24:mm:ss" form. 50 hours
        // gives d=2, leftH=2 and the result "02天02时".
        if (h>24){
            val d = h/24
            val leftH = h%24

            // Months are counted as 30 days: d=45 gives "1月15天". The hours left over are dropped
            // in this form.
            val str = if (d>30){
                String.format(Locale.getDefault(),"%d月%02d天",d/30,d%30)
            }else{
                String.format(Locale.getDefault(),"%02d天%02d时",d,leftH)
            }
            return str
        }

        if (h>0){
            return String.format(Locale.getDefault(),"%02d:%02d:%02d",h,m,s)
        }

        // Under one hour only minutes and seconds are shown, for example 125 seconds gives
        // "02:05".
        return String.format(Locale.getDefault(),"%02d:%02d",m,s)
    }
    inner class HeadClickListener : OnTJHolderItemClickListener<PkHistoryResponse.Info> {
        override fun onClick(view: View, info: PkHistoryResponse.Info, position: Int) {
            when (view.id) {
                VivoR.id.ivHead -> {
                    // 跳转到用户信息页面
                    if (info.playerId > 0) {
                        UserInfoActivity.go(getActivity() as AppActivity, info.playerId)
                    }
                }
            }
        }
    }
}
