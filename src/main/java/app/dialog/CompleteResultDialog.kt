/*
 * Shows the end of a pk match. showResult opens the dialog, fills the player's row from stored
 * profile values and the server result, and fills the opponent's row when one is given. Whether
 * any coins were rewarded counts as win or loss, and that choice sets the title, the rank-change
 * colour and a red tint on the Lottie animation.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import app.util.tintImage
import com.cyvanix.forum.sudoku.info.PkPlayerInfo
import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse
import com.cyvanix.forum.sudoku.ui.SudokuView
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.R.id as RId
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.utils.Tools

/**
 * pk赛完成界面
 * [context]
 */
class CompleteResultDialog(context: Context) :
        BaseDialog(context, R.layout.dialog_pk_complete_layout) {

    /**
     * 不能点击外部关闭
     */
    override fun onInitView(baseView: View) {
        // Taps outside the dialog do not dismiss it.
        setCanOutsideClose(false)
    }

    /**
     * 展示结果
     * [info]
     * [opponentInfo]
     */
    fun showResult(info: CompleteResultResponse.Info,opponentInfo: PkPlayerInfo?) {
        super.show()
        // 显示自己的数据
        val headerUrl = AppConfigUtil.USER_HEAD_URL.get() as String?
        val userName = AppConfigUtil.USER_NAME.get() as String?
        Glide.with(context).load(headerUrl).placeholder(R.drawable.signin_no)
                .into(findViewById<RoundedImageView>(RId.ivHead1))
        findViewById<TextView>(RId.tvName1).text = userName
        findViewById<TextView>(RId.tvTime1).text = SudokuView.toTimeStr(info.time)
        findViewById<TextView>(RId.tvReward).text = info.rewardCoin.toString()
        findViewById<AppCompatTextView>(RId.tvGlory).text = info.glory.toString()
        // 段位变化
        val glory = info.gloryAdd
        // Changes of zero or more get a plus sign: gloryAdd 5 shows "+5" and 0 shows "+0", while
        // -3 shows "-3" through toString.
        findViewById<TextView>(RId.tvRankR).text = if (glory >= 0) {
            "+$glory"
        } else {
            glory.toString()
        }
        // 展示
        if (info.rewardCoin > 0) {
            findViewById<TextView>(RId.tvWinTitle)
                    .text = Tools.getResString(R.string.pk_win_title)
            findViewById<TextView>(RId.tvRankR).setTextColor(Tools.getResColor(R.color.app_color))
        } else {
            findViewById<TextView>(RId.tvWinTitle)
                    .text = Tools.getResString(R.string.pk_fail_title)
            findViewById<LottieAnimationView>(RId.lottieView).tintImage(Tools.getResColor(R.color.app_red))
            findViewById<TextView>(RId.tvRankR).setTextColor(Tools.getResColor(R.color.app_red))
        }
        // 显示对手的数据
        if(opponentInfo!=null){
            Glide.with(context).load(opponentInfo.userHead).placeholder(R.drawable.signin_no)
                .into(findViewById<RoundedImageView>(RId.ivHead2))
            findViewById<TextView>(RId.tvName2).text = opponentInfo.userName
            findViewById<TextView>(RId.tvTime2).text = SudokuView.toTimeStr(opponentInfo.completeTime)
        }
    }
}
