/*
 * Sends a request to the server at ServerUtil.url and routes the reply to callbacks. Each go
 * overload fills in defaults and passes everything to the six-argument go. That method sends the
 * request through GoHttp, parses the reply string into the given response class and branches on
 * resultCode. An ok reply stores any random value and calls function, and user_error broadcasts
 * go_user_error and calls onFail. user_time_out may resend the request once with stored
 * credentials, other codes call onFail(response), and an empty or unparseable reply shows an error
 * toast and calls onFail(null).
 */
package com.cyvanix.forum.sudoku.utils

import android.content.Intent
import app.util.ServerUtil
import com.cyvanix.forum.sudoku.msg.request.BaseRequest
import com.cyvanix.forum.sudoku.msg.response.BaseResponse
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.utils.Tools

class UIGoHttp{
    companion object{
        /**
         * Server message toasts are shown, one timeout retry is allowed, and failures are dropped
         * by passing an empty onFail.
         */
        fun <Request:BaseRequest<*>,Response:BaseResponse<*>> go(
            request: Request,
            aClass:Class<out Response>,
            function: (Response) -> Unit,
        ){
            go(request,aClass,false,true,function){}
        }

        /**
         * Server message toasts are hidden and user_time_out is not retried, so with this overload
         * a timed-out reply calls neither callback.
         */
        fun <Request:BaseRequest<*>,Response:BaseResponse<*>> goNotRetry(
            request: Request,
            aClass:Class<out Response>,
            function: (Response) -> Unit
        ){
            go(request, aClass, true, false, function){}
        }

        fun <Request:BaseRequest<*>,Response:BaseResponse<*>> go(
            request: Request,
            aClass:Class<out Response>,
            isIgnoreMsg:Boolean,
            function: (Response) -> Unit,
        ){
            go(request, aClass, isIgnoreMsg, true, function){}
        }

        fun <Request:BaseRequest<*>,Response:BaseResponse<*>> go(
            request: Request,
            aClass:Class<out Response>,
            function: (Response) -> Unit,
            onFail:(Response?) -> Unit
        ){
            go(request, aClass, false, true, function,onFail)
        }

        /**
         * Results come back only through function or onFail, called from GoHttp's reply callback;
         * nothing is returned.
         */
        fun <Request:BaseRequest<*>,Response:BaseResponse<*>> go(
            request: Request,
            aClass:Class<out Response>,
            isIgnoreMsg:Boolean,
            isRetry:Boolean,
            function: (Response) -> Unit,
            onFail:(Response?) -> Unit
        ){
            val url = ServerUtil.url
            val goHttp = GoHttp.build<Request, Response>()
            goHttp.go(url,request){
                val str = it
                if(!str.isNullOrEmpty()){
                    // A null result from fromJson2 is handled like an empty reply: an error toast,
                    // then onFail(null).
                    val response = goHttp.fromJson2(str,aClass)
                    if(response != null){
                        // The server message is toasted before resultCode is checked, so it
                        // appears on success and failure alike unless isIgnoreMsg is set.
                        if(!response.message.isNullOrEmpty() && !isIgnoreMsg){
                            Tools.showToast(response.message)
                        }
                        if(response.resultCode == "ok"){
                            // A value of -1 leaves USER_RANDOM unchanged; any other value
                            // overwrites it before function runs.
                            if(response.random != -1){
                                AppConfigUtil.USER_RANDOM.set(response.random)
                            }
                            function(response)
                        }else if(response.resultCode == "user_error"){
                            BaseApplication.context.sendBroadcast(Intent("go_user_error"))
                            val token = AppConfigUtil.USER_TOKEN.get()
                            val openId =  AppConfigUtil.USER_OPENID.get()
                            // The user-error toast appears only when the stored token or openId is
                            // missing; onFail runs either way.
                            if(token.isNullOrEmpty() || openId.isNullOrEmpty()){
                                Tools.showToast(Tools.getResString(R.string.dialog_lading_tip_user_error))
                            }
                            onFail(response)
                        }else if(response.resultCode == "user_time_out"){
                            // When isRetry is false this branch does nothing, so a timeout on an
                            // already retried request ends without calling function or onFail.
                            if(isRetry){
                                val token = AppConfigUtil.USER_TOKEN.get()
                                val openId =  AppConfigUtil.USER_OPENID.get()
                                if(token.isNullOrEmpty() || openId.isNullOrEmpty()){
                                    // user type 1 may retry without token and openId
                                    val userType = AppConfigUtil.USER_TYPE.get()
                                    // With missing credentials only user type 1 goes on to resend;
                                    // other types get a toast and onFail without another request.
                                    if(userType != 1){
                                        Tools.showToast(Tools.getResString(R.string.dialog_lading_tip_user_error))
                                        onFail(response)
                                        return@go
                                    }
                                }
                                Tools.printLog("超时-尝试重新连接-${request.requestCode}_${request.parameter}")
                                // The same request object is changed in place and resent, so the
                                // caller's request keeps the new token, openId and userCode
                                // afterwards.
                                if(!token.isNullOrEmpty() && !openId.isNullOrEmpty()){
                                    request.token = token
                                    request.openId = openId
                                }
                                request.userCode = AppConfigUtil.USER_CODE.get()
                                // Passing isRetry as false limits resending to one attempt per
                                // original call.
                                go(request,aClass, isIgnoreMsg, false, function,onFail)
                            }
                        } else{
                            onFail(response)
                        }
                    }else{
                        Tools.showToast(Tools.getResString(R.string.dialog_lading_tip_error))
                        onFail(null)
                    }

                }else{
                    Tools.showToast(Tools.getResString(R.string.dialog_lading_tip_error))
                    onFail(null)
                }
            }
        }
    }
}
