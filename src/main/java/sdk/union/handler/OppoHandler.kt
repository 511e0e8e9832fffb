/*
 * Connects GameCenterSDK to the union handler base. init starts the SDK with the configured Oppo
 * secret, and exitAppDialog hands the exit flow to the SDK, relaying an exit through
 * OppoExitListener. jumpLeisureSubject2 opens the leisure subject only for the two Oppo game union
 * names.
 */
package sdk.union.handler

import android.app.Activity
import android.app.Application

import com.nearme.game.sdk.GameCenterSDK
import com.selvinor.easy.union.handler.BaseHandler
import com.selvinor.easy.union.info.UnionConfig
import com.selvinor.easy.union.info.UnionInfo

class OppoHandler(unionInfo: UnionInfo) : BaseHandler(unionInfo) {

    override fun init(app: Application) {
        GameCenterSDK.init(UnionConfig.oppo.secret,app)
    }

    override fun exitAppDialog(activity: Activity, function: (Boolean) -> Unit): Boolean {
        GameCenterSDK.getInstance().onExit(activity, OppoExitListener(function))
        // Returns true at once; the outcome reaches function later, only when the SDK signals an
        // exit.
        return true
    }

    override fun jumpLeisureSubject2() {
        when (unionInfo.name) {
            "oppo_game_online" -> {
                GameCenterSDK.getInstance().jumpLeisureSubject()
            }
            "oppo_game_offline" -> {
                GameCenterSDK.getInstance().jumpLeisureSubject()
            }
        }
    }
}
