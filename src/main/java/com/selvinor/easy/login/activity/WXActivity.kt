/*
 * Takes the intent WeChat sends back to the app and hands it to the SDK with an inner handler,
 * which relays login results to LoginEasy and then closes the activity. A successful auth sends
 * its code, and a denial or cancel sends the error code with a null code.
 */
package com.selvinor.easy.login.activity

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.selvinor.easy.login.LoginEasy

open class WXActivity : Activity() {

    /**
     * Built on first use, so the app id is read from LoginEasy when onCreate runs.
     */
    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this, LoginEasy.weChatAppId, false)
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api.handleIntent(intent, MyIWXAPIEventHandler())
    }

    inner class MyIWXAPIEventHandler : IWXAPIEventHandler {
        override
        fun onReq(req: BaseReq?) {
            if (req == null){
                return
            }
            // Incoming WeChat requests are not processed; the activity just closes.
            finish()
        }

        override
        fun onResp(resp: BaseResp?) {
            if (resp == null){
                return
            }
            when(resp.errCode){
                BaseResp.ErrCode.ERR_OK -> {
                    // Only auth responses carry a code, so other successful response types close
                    // without a callback.
                    if (resp.type == ConstantsAPI.COMMAND_SENDAUTH){
                        val resp2 = resp as SendAuth.Resp
                        val code = resp2.code
                        LoginEasy.callbackWeChat(resp2.errCode, code)
                    }
                }
                BaseResp.ErrCode.ERR_AUTH_DENIED,
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    LoginEasy.callbackWeChat(resp.errCode, null)
                }
                else -> {

                }
            }
            // Reached for every non-null response, including unhandled error codes.
            finish()
        }
    }
}
