/*
 * Receives messages in the sys.sdk namespace. onInitSuccess is matched, but no action has any
 * effect.
 */
package com.app.status

import msg.Message
import msg.MsgFactory

class SdkMsgFactory : MsgFactory() {

    override fun onGetNameSpace(): String {
        return "sys.sdk"
    }

    override fun onReceive(message: Message) {
        val action = message.getAction()
        when (action) {
            "onInitSuccess" -> {
            }
        }
    }
}
