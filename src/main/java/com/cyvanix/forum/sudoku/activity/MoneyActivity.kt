/*
 * Shows the user's id and offers buttons that copy it or a fixed phone number to the clipboard,
 * plus a back button that closes the screen. The id is read from AppConfigUtil.USER_ID and
 * zero-padded to six digits. Only values above zero count as valid; otherwise the screen and toast
 * show a re-login hint. Ads are closed on entry, and onLoadData loads nothing.
 */
package com.cyvanix.forum.sudoku.activity

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.framework.utils.Tools
import java.util.Locale

class MoneyActivity : AppActivity() {
    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        // Ads are closed as soon as this screen initialises.
        adEasy.closeAD()
    }
    @SuppressLint("SetTextI18n")
    override fun onInitView() {
        setContentView(com.cyvanix.forum.sudoku.vivo.R.layout.money_activity_layout)
        findViewById<LinearLayoutCompat>(R.id.llCopyId).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val userId = AppConfigUtil.USER_ID.get()
                // A non-positive id counts as not logged in. For example, 42 is copied as
                // "000042", and ids longer than six digits are copied unpadded.
                if(userId>0){
                    val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    cmb.setPrimaryClip(ClipData.newPlainText("身份id", String.format(Locale.getDefault(),"%06d",userId)))
                    Tools.showToast("复制成功!")
                }else{
                    Tools.showToast("获取UID失败，请尝试重新登录")
                }
            }
        })
        findViewById<LinearLayoutCompat>(R.id.llCopyPhone).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // Copies a fixed number that does not depend on the user.
                cmb.setPrimaryClip(ClipData.newPlainText("手机号码", "13000000000"))
                Tools.showToast("复制成功!")
            }
        })

        val userId = AppConfigUtil.USER_ID.get()
        // Uses the same six-digit padding and non-positive fallback as the copy button.
        if(userId>0){
            val tvId = findViewById<TextView>(R.id.tvId)
            tvId.text = String.format(Locale.getDefault(),"%06d",userId)
        }else{
            val tvId = findViewById<TextView>(R.id.tvId)
            tvId.text = "获取UID失败，请尝试重新登录"
        }
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun onLoadData() {

    }
}
