/*
 * Maps the VivoUnionSDK exit dialog's result onto function: false on cancel, true on confirm.
 */
package sdk.union.handler

import com.vivo.unionsdk.open.VivoExitCallback

class VivoExitListener (val function: (Boolean)->Unit): VivoExitCallback{
    override fun onExitCancel() {
        function.invoke(false)
    }

    override fun onExitConfirm() {
        function.invoke(true)
    }
}
