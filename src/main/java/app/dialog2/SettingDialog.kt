/*
 * The settings dialog passes its six menu rows (music, tutorial, rate, about, privacy, terms) to
 * the base for click handling. After the base onInitView, it applies
 * Tools.setOnclickBackground(false) to the continue and cancel buttons and the music, sound and
 * vibration icons.
 */
package app.dialog2

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.weltalia.app.no.war.R
import com.cyvanix.framework.utils.Tools

class SettingDialog(context: Context) : BaseDialog(context, R.layout.dialog_index_setting_layout) {
    override fun onInitClick(): IntArray? {
        return intArrayOf(
            R.id.llMenuMusic, R.id.llMenuTutorial, R.id.llMenuRate, R.id.llMenuAbout, R.id.llMenuPrivacy, R.id.llMenuTerms
        )
    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.fw_dialog_win_bt_continue), false)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.fw_dialog_win_bt_cancel), false)
        // These three icons are styled here but are not in the onInitClick list.
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.ivMusic), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.ivSound), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.ivVibration), false)
    }
}
