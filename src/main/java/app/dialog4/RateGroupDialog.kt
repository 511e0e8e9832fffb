/*
 * Rates the sudoku group given by groupId. Both star bars start at 5, and show() asks the server
 * for an existing rating. If one returns, the bars and the RatingTextBar take its values, the
 * stars become read-only and the continue button is disabled and relabelled. Otherwise continue
 * sends both star ratings and the text bar's progress in a RateSudokuGroupRequest, and the
 * response callback shows a success toast.
 */
package app.dialog4

import android.content.Context
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.msg.request.GetSudokuGroupRateRequest
import com.cyvanix.forum.sudoku.msg.request.RateSudokuGroupRequest
import com.cyvanix.forum.sudoku.msg.response.GetSudokuGroupRateResponse
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.ui.RatingTextBar
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import app.util.AppUtils

/**
 * 评分
 */
class RateGroupDialog(context: Context, private val groupId: Int) :
    BaseDialog(context, R.layout.dialog_sudoku_group_rate) {
    override fun onInitView(baseView: View) {
        // These are the defaults before server data arrives, so submitting without touching the
        // bars sends 5 and 5.
        findViewById<RatingBar>(R.id.ratingBarFunny).rating = 5f
        findViewById<RatingBar>(R.id.ratingBarRate).rating = 5f
    }

    override fun onBtContinueClick(view: View) {
        super.onBtContinueClick(view)
        // The rate bar is passed before the funny bar, followed by the text bar's progress.
        val rateSudokuGroupRequest = RateSudokuGroupRequest(
            groupId,
            findViewById<RatingBar>(R.id.ratingBarRate).rating,
            findViewById<RatingBar>(R.id.ratingBarFunny).rating,
            findViewById<RatingTextBar>(R.id.ratingTextBar).getProgress()
        )
        UIGoHttp.go(rateSudokuGroupRequest, NullResponse::class.java) { resultInfo ->
            AppUtils.showToast(context.getText(R.string.success).toString())
        }
    }

    override fun show() {
        super.show()
        val rateGetRequest = GetSudokuGroupRateRequest(groupId)
        // The views change only when infoFirst is present, so with no stored rating the dialog
        // stays editable.
        UIGoHttp.go(rateGetRequest, GetSudokuGroupRateResponse::class.java) { resultInfo ->
            if (resultInfo.infoFirst != null) {
                resultInfo.infoFirst?.let {
                    findViewById<RatingBar>(R.id.ratingBarFunny).rating = it.funnyRate
                    findViewById<RatingBar>(R.id.ratingBarRate).rating = it.rate
                    // isIndicator makes both bars display-only, so the stored rating cannot be
                    // edited.
                    findViewById<RatingBar>(R.id.ratingBarFunny).isIndicator = true
                    findViewById<RatingBar>(R.id.ratingBarRate).isIndicator = true
                    // levelRate is converted with toInt before it selects the text bar position.
                    findViewById<RatingTextBar>(R.id.ratingTextBar).selectProgress(it.levelRate.toInt())
                    findViewById<TextView>(R.id.fw_dialog_win_bt_continue).text = "已评分"
                    findViewById<TextView>(R.id.fw_dialog_win_bt_continue).isEnabled = false
                    findViewById<TextView>(R.id.fw_dialog_win_bt_continue)
                        .setBackgroundResource(R.drawable.app_bt_bg_cancel)
                }
            }
        }
    }

}
