/*
 * The base for the talents purchase dialog, where a subclass supplies the two purchase checks. A
 * tap on tvBuyOnce or tvBuyBomb calls the matching check: true closes the dialog, while false
 * shows the noAd toast and logs an ABTest ad_fail event labelled with the item. Every other view
 * id goes to the base onClick.
 */
package app.dialog2

import android.content.Context
import android.view.View
import cn.weltalia.app.no.war.R
import com.selvinor.ab.test.ABTest
import app.util.AppUtils

abstract class TalentsBuyDialog(context: Context) : BaseDialog(context, R.layout.dialog_talents_buy_layout) {
    abstract fun hasBombPurchased(): Boolean
    abstract fun hasMagnifierPurchased(): Boolean

    override fun onInitClick(): IntArray {
        return intArrayOf(
            R.id.tvBuyOnce, R.id.tvBuyBomb
        )
    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvBuyOnce -> {
                if (hasMagnifierPurchased()) dismiss() else {
                    AppUtils.showToast(context.getString(R.string.noAd))
                    ABTest.getInstance(null).event("ad_fail", "放大镜购买")
                }
            }
            R.id.tvBuyBomb -> {
                if (hasBombPurchased()) dismiss() else {
                    AppUtils.showToast(context.getString(R.string.noAd))
                    ABTest.getInstance(null).event("ad_fail", "炸弹购买")
                }
            }
            else -> super.onClick(v)
        }
    }
}
