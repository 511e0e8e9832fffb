/*
 * Login chooser that shows itself and then makes visible only the buttons whose numeric type codes
 * appear in the given list. Each code maps to one view id, and codes 5 and 6 share tvLoginOppo.
 * The dialog cannot be closed with the back key, and outside-close is turned off through
 * BaseDialog.
 */
package app.dialog4

import android.content.Context
import android.view.View
import android.widget.TextView
import app.util.LogUtil
import channel.NameMaskPolicy
import com.app.sdk.AppUnionConfig
import com.google.gson.Gson
import com.cyvanix.forum.sudoku.R

class LoginDialog(context: Context) : BaseDialog(context, R.layout.dialog_login_layout) {
    override fun onInitView(baseView: View) {
        setCanOutsideClose(false)
        // Stops back-key dismissal, so the dialog stays until code closes it.
        setCancelable(false)
    }

    override fun onInitClick(): IntArray? {
        return intArrayOf(R.id.tvLoginQQ, R.id.tvLoginWeixin, R.id.tvLoginFast, R.id.tvLoginFacebook, R.id.tvLoginGoogle, R.id.tvLoginOppo, R.id.tvLoginTapTap)
    }

    /**
     * Buttons are only ever set VISIBLE here, so repeated calls add to what is shown. Duplicate
     * codes are harmless, codes outside 0 to 7 match no branch, and an empty list reveals nothing.
     * Example: [1, 6, 9] in a union build skips 1, shows tvLoginOppo for 6 and ignores 9.
     */
    fun showLoginButtons(list: List<Int>) {
        // Shown before the lookups below so the layout's views exist.
        super.show()
        LogUtil.log("list:${Gson().toJson(list)}")
        // login types: 0 QQ, 1 fast, 2 Weixin, 3 Facebook, 4 Google, 5/6 Oppo, 7 TapTap
        for (type in list) {
            if (type == 0) {
                findViewById<TextView>(R.id.tvLoginQQ).visibility = View.VISIBLE
            }else if(type==1){
                // Code 1 is also gated by channel and build: the fast button stays hidden when the
                // channel equals this literal, ignoring case, or when AppUnionConfig reports a
                // union build.
                if (!NameMaskPolicy.channel().equals("taptap",true)&&!AppUnionConfig.isUnion()){
                    findViewById<TextView>(R.id.tvLoginFast).visibility = View.VISIBLE
                }
            }else if(type==2){
                findViewById<TextView>(R.id.tvLoginWeixin).visibility = View.VISIBLE
            }else if(type==3){
                findViewById<TextView>(R.id.tvLoginFacebook).visibility = View.VISIBLE
            }else if(type==4){
                findViewById<TextView>(R.id.tvLoginGoogle).visibility = View.VISIBLE
            }else if(type==5||type==6){
                findViewById<TextView>(R.id.tvLoginOppo).visibility = View.VISIBLE
            }else if(type==7){
                findViewById<TextView>(R.id.tvLoginTapTap).visibility = View.VISIBLE
            }
        }
    }
}
