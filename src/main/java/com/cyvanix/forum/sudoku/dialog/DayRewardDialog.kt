/*
 * Shows a daily reward dialog with a free claim and a video claim, each with its own cooldown
 * countdown. `show` reads the coin amount, fills the buttons from `rewardResult` through
 * `refreshView`, and starts `RewardTimer`. On a background tick the timer lowers both remaining
 * times and posts a runnable to the main thread, which updates the labels. When both times reach
 * zero, the runnable fires `OnTimeOverListener`. `dismiss` stops the timer and `destroy` clears
 * the listener, so a closed dialog stops ticking and drops its callback.
 */
package com.cyvanix.forum.sudoku.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import app.dialog.BaseDialog
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.vivo.R as VivoR
import com.cyvanix.forum.sudoku.activity.MoneyActivity
import com.cyvanix.forum.sudoku.info.RewardResult
import com.cyvanix.forum.sudoku.msg.request.DayRewardRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.OnLineParameterUtil
import com.cyvanix.forum.sudoku.utils.ParameterKey
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.forum.sudoku.utils.UMengUtil
import com.cyvanix.framework.utils.BaseTimerTask
import com.cyvanix.framework.utils.Tools
import java.util.Locale

/**
 * 每日奖励
 */
class DayRewardDialog(context: Context) : BaseDialog(context, VivoR.layout.dialog_day_reward_layout) {
    /**
     * Read again with a different fallback every time `show` runs, so this first value is only
     * shown if the label is set before `show`.
     */
    var coinNum = OnLineParameterUtil.instance.getInt(ParameterKey.DayRewardCoin, 1000)
    /**
     * Shared state for `refreshView`, the timer's starting values and the free claim counter;
     * `refreshView(null)` reuses whatever is stored here.
     */
    var rewardResult = RewardResult()
    /**
     * 超时监听器
     */
    private var listener:OnTimeOverListener?=null
    /**
     * 计时器
     */
    private val timer = RewardTimer()

    private inner class RewardTimer: BaseTimerTask(){
        // Milliseconds left on each countdown, counted down one second per tick and never below
        // zero.
        var freeTimeLeft = 0L
        var videoTimeLeft = 0L

        // Resetting from `rewardResult` on each start lets a restarted timer pick up times
        // supplied through `refreshView` since the last showing.
        override fun startTimer(delay: Long, period: Long): BaseTimerTask {
            //初始化计时器
            freeTimeLeft = rewardResult.freeTime
            videoTimeLeft = rewardResult.videoTime

            return super.startTimer(delay, period)
        }

        // Runs off the main thread, so it only does arithmetic and hands view work to
        // `baseHandler`; for example, 1500 becomes 500 and then 0, not -500.
        override fun run() {
            freeTimeLeft -= 1000
            videoTimeLeft -= 1000
            if(freeTimeLeft<0){
                freeTimeLeft = 0
            }
            if(videoTimeLeft<0){
                videoTimeLeft = 0
            }
            //切换主线程
            baseHandler.post(TimerTickRunnable())
        }
        /**
         * 计时回调的主线程操作
         */
        private inner class TimerTickRunnable: Runnable{
            /**
             * Both labels are rewritten on every tick even when `refreshView` has hidden them, so
             * hidden labels still hold current text.
             */
            override fun run() {
                val textFree = formatTime(freeTimeLeft)
                val textVideo = formatTime(videoTimeLeft)
                findViewById<TextView>(R.id.tvFreeTime).text = textFree
                findViewById<TextView>(R.id.tvVideoTime).text = textVideo
                // The timer ends only when both countdowns reach zero. Then the listener fires
                // and ticks stop.
                if(videoTimeLeft<=0 && freeTimeLeft<=0){
                    //超时监听
                    getListener()?.onTimeOver()
                    stopTimer()

                }
            }
        }
    }

    /**
     * 刷新界面
     */
    fun refreshView(result:RewardResult?){
        if(result!=null){
            rewardResult = result
        }
        //有广告次数
        if(rewardResult.canVideo){
            // With a video available, the timer label is hidden and a loading text is shown
            // instead of the used/total count.
            findViewById<LinearLayoutCompat>(R.id.llVideo).setBackgroundResource(VivoR.drawable.app_bt_bg_cancel)
            findViewById<TextView>(R.id.tvVideo).setText(VivoR.string.day_reward_ad_loading)
            findViewById<TextView>(R.id.tvVideoTime).visibility = View.GONE
        }else{
            findViewById<LinearLayoutCompat>(R.id.llVideo).setBackgroundResource(VivoR.drawable.app_bt_bg_cancel)
            // The count is formatted as `videoNum` against `videoNumAll` with the
            // `dialog_day_reward_bt_3` pattern; the cooldown shows only when time is left.
            findViewById<TextView>(R.id.tvVideo).text = String.format(Locale.getDefault(), Tools.getResString(VivoR.string.dialog_day_reward_bt_3), rewardResult.videoNum,rewardResult.videoNumAll)
            if(rewardResult.videoTime>0){
                findViewById<TextView>(R.id.tvVideoTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvVideoTime).text = formatTime(rewardResult.videoTime)
            }else{
                findViewById<TextView>(R.id.tvVideoTime).visibility = View.GONE
            }
        }

        // `canFree` picks both the label pattern (`bt_1` or `bt_3`) and the background of the
        // continue button.
        if(rewardResult.canFree){
            findViewById<TextView>(R.id.tvFree).text = String.format(Locale.getDefault(),Tools.getResString(VivoR.string.dialog_day_reward_bt_1),rewardResult.freeNum,rewardResult.freeNumAll)
            //设置背景
            findViewById<LinearLayoutCompat>(R.id.fw_dialog_win_bt_continue).setBackgroundResource(VivoR.drawable.app_bt_bg)
            findViewById<TextView>(R.id.tvFreeTime).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tvFree).text = String.format(Locale.getDefault(),Tools.getResString(VivoR.string.dialog_day_reward_bt_3),rewardResult.freeNum,rewardResult.freeNumAll)
            //设置背景
            findViewById<LinearLayoutCompat>(R.id.fw_dialog_win_bt_continue).setBackgroundResource(VivoR.drawable.app_bt_bg_cancel)
            if(rewardResult.freeTime>0){
                findViewById<TextView>(R.id.tvFreeTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvFreeTime).text = formatTime(rewardResult.freeTime)
            }else{
                findViewById<TextView>(R.id.tvFreeTime).visibility = View.GONE
            }
        }

        // An empty tip leaves whatever text the view already shows.
        if(rewardResult.tip.length>0){
            findViewById<TextView>(R.id.tvTip).text = rewardResult.tip
        }



    }
    //格式化时间
    fun formatTime(time:Long):String{
        // Integer division splits milliseconds into fields; for example, 3725000 gives 3725 s,
        // which is 1 h, 2 min and 5 s, shown as "01:02:05". 65000 has zero hours and gives
        // "01:05".
        val second = time/1000
        val hours = second/60/60
        val min = second%(60*60)/60
        val sec = second%60
        return if(hours>0){
            String.format(Locale.getDefault(),"%02d:%02d:%02d",hours,min,sec)
        }else{
            String.format(Locale.getDefault(),"%02d:%02d",min,sec)
        }
    }

    /**
     * 获取超时监听器
     */
    fun getListener():OnTimeOverListener?{
        return listener
    }

    /**
     * 设置超时监听器
     */
    fun setListener(listener:OnTimeOverListener?){
        this.listener = listener
    }


    override fun onInitView(baseView: View) {
        //禁止自动关闭窗体
        setBtClickClose(false)
    }

    override fun onBtContinueClick(view: View) {
        // When the flag is false, a tap does nothing and the dialog stays open.
        val mIsCanDayReward = AppConfigUtil.CAN_DAY_REWARD.get() as Boolean
        if(mIsCanDayReward){
            //免费领取可以领取
            val req = DayRewardRequest("user","receive_reward")
            val info = req.Info()
            info.type = "free"
            req.infoFirst = info
            // Everything below runs only in the success callback, so a failed request leaves the
            // count unchanged and the dialog open.
            UIGoHttp.go(req, NullResponse::class.java){
                setState(1)
                //领取成功，刷新UI
                //事件上传
                UMengUtil.onEvent(context,"reward_free")
                Tools.showToast("领取成功！",Toast.LENGTH_LONG)
                // Updated locally instead of reloaded, so `freeNum` goes up by exactly one per
                // successful claim.
                rewardResult.freeNum += 1
                findViewById<TextView>(R.id.tvFree).text = String.format(Locale.getDefault(),Tools.getResString(VivoR.string.dialog_day_reward_bt_1),rewardResult.freeNum,rewardResult.freeNumAll)
                //设置背景
                findViewById<LinearLayoutCompat>(R.id.fw_dialog_win_bt_continue).setBackgroundResource(VivoR.drawable.app_bt_bg_cancel)
                dismiss()
            }
        }
    }

    override fun onInitClick(): IntArray {
        // Only these ids are passed on for click handling; `llVideo` has no case in `onClick` and
        // is handled only by `super.onClick`.
        return intArrayOf(VivoR.id.llVideo,VivoR.id.llMoney)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            VivoR.id.llMoney->{
                val toMain = Intent(context,MoneyActivity::class.java)
                context.startActivity(toMain)
            }
        }
    }

    override fun show() {
        super.show()
        //重新获取金额
        coinNum = OnLineParameterUtil.instance.getInt(ParameterKey.DayRewardCoin, 300)
        findViewById<TextView>(R.id.tvCoinNum).text = "+$coinNum"
        setState(0)
        refreshView(null)

        // The first tick comes one second after showing, then one every second after that.
        timer.startTimer(1000,1000)

        val isShowMoney = OnLineParameterUtil.instance.getBooleanByKey(ParameterKey.IsShowMoney.key,false)
        if(isShowMoney){
            findViewById<LinearLayoutCompat>(R.id.llMoney).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayoutCompat>(R.id.llMoney).visibility = View.GONE
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Without this the background ticks would keep posting view updates after the dialog is
        // closed.
        timer.stopTimer()
    }

    override fun destroy() {
        super.destroy()
        listener = null
    }

    /**
     * 监听接口
     */
    interface OnTimeOverListener{
        fun onTimeOver()
    }
}
