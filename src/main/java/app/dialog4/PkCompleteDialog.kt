/*
 * Result screen for a head-to-head game, filled in by showResult after the dialog is shown. The
 * player's row comes from stored profile values plus the server result. The rival's row comes from
 * the optional rival info. Outside taps do not close it.
 */
package app.dialog4

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.PkPlayerInfo
import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse
import com.cyvanix.forum.sudoku.ui.SudokuView
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.setLottieColor
import com.cyvanix.framework.utils.Tools

class PkCompleteDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_pk_complete_layout) {

    override fun onInitView(baseView: View) {
        setCanOutsideClose(false)
    }

    fun showResult(myResult:CompleteResultResponse.Info,rivalResult:PkPlayerInfo?){
        super.show()
        val userHead= AppConfigUtil.USER_HEAD_URL.get<String>()
        val userName=AppConfigUtil.USER_NAME.get<String>()
        Glide.with(context).load(userHead).A(R.drawable.signin_no).into(findViewById<RoundedImageView>(R.id.ivHead1))
        findViewById<TextView>(R.id.tvName1).text=userName
        // Both players' times go through SudokuView.toTimeStr, so the two rows use the same
        // format.
        findViewById<TextView>(R.id.tvTime1).text= SudokuView.toTimeStr(myResult.time)
        findViewById<TextView>(R.id.tvReward).text=myResult.rewardCoin.toString()
        findViewById<AppCompatTextView>(R.id.tvGlory).text=myResult.glory.toString()
        val gloryAdd=myResult.gloryAdd
        // Zero or positive changes get an explicit plus, e.g. 15 becomes "+15" and 0 becomes "+0";
        // -8 stays "-8".
        findViewById<TextView>(R.id.tvRankR).text=if (gloryAdd>=0) "+$gloryAdd" else gloryAdd.toString()

        val textColorRes: Int
        // A coin reward above zero counts as a win with the app colour; zero or less selects the
        // fail title and red.
        if (myResult.rewardCoin>0){
            findViewById<TextView>(R.id.tvWinTitle).text=Tools.getResString(R.string.pk_win_title)
            textColorRes=R.color.app_color

        }else{
            findViewById<TextView>(R.id.tvWinTitle).text=Tools.getResString(R.string.pk_fail_title)
            textColorRes=R.color.app_red
            // Only the fail case recolours the Lottie animation; a win leaves its colours as they
            // are.
            findViewById<LottieAnimationView>(R.id.lottieView).setLottieColor(Tools.getResColor(textColorRes))
        }
        findViewById<TextView>(R.id.tvRankR).setTextColor(Tools.getResColor(textColorRes))

        // Without rival info, the second head, name and time keep whatever the layout or an
        // earlier call put there.
        if (rivalResult!=null){
            Glide.with(context).load(rivalResult.userHead).A(R.drawable.signin_no).into(findViewById<RoundedImageView>(R.id.ivHead2))
            findViewById<TextView>(R.id.tvName2).text=rivalResult.userName
            findViewById<TextView>(R.id.tvTime2).text= SudokuView.toTimeStr(rivalResult.completeTime)
        }
    }

}
