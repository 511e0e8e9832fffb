/*
 * Forwards the GameCenterSDK exitGame callback to function, always as true.
 */
package sdk.union.handler

import com.nearme.game.sdk.callback.GameExitCallback

class OppoExitListener(val function: (flag:Boolean)->Unit) : GameExitCallback {

    override fun exitGame() {
        function.invoke(true)
    }
}
