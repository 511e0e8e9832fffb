/*
 * Forwards analytics events, error reports and page pause and resume calls straight to
 * MobclickAgent; only the keyed onEvent builds its attribute map first.
 */
package com.cyvanix.forum.sudoku.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent

class UMengUtil{
    companion object{
        fun onEvent(context: Context, eventId:String){
            MobclickAgent.onEvent(context,eventId)
        }

        /**
         * Keys and values are paired by position: keys a, b, c with values x, y give {a=x, b=y}.
         * Keys with no value are left out, extra values are ignored, and a repeated key keeps its
         * later value.
         */
        fun onEvent(context: Context, eventId:String, keyArray:Array<String>, vararg values:String){
            val map:MutableMap<String, String> = HashMap()
            for ((i,key) in keyArray.withIndex()){
                if(i < values.size){
                    map[key] = values[i]
                }
            }
            MobclickAgent.onEvent(context,eventId,map)
        }

        fun onEvent(context: Context,eventId:String,map:Map<String,String>){
            MobclickAgent.onEvent(context,eventId,map)
        }

        fun reportError(context: Context,error:String){
            MobclickAgent.reportError(context,error)
        }

        fun reportError(context: Context,e:Throwable){
            MobclickAgent.reportError(context,e)
        }

        fun onPause(context: Context){
            MobclickAgent.onPause(context)
        }

        fun onResume(context: Context){
            MobclickAgent.onResume(context)
        }
    }
}
