// Stand-in for QQ connect (com.tencent.connect, not served by any registry): the profile of the
// local account behind a token, named after its open id, with no picture.
package com.tencent.connect

import android.content.Context
import com.tencent.tauth.IUiListener
import org.json.JSONObject

class QQToken(val appId: String, val openId: String?, val accessToken: String?)

class UserInfo(context: Context, private val token: QQToken) {

    fun getUserInfo(listener: IUiListener) {
        if (token.accessToken == null || token.openId == null) {
            listener.onComplete(JSONObject().put("ret", -1).put("msg", "not logged in"))
            return
        }
        listener.onComplete(
            JSONObject().put("ret", 0).put("nickname", "QQ_" + token.openId.take(6)).put("figureurl_qq_2", "")
        )
    }
}
