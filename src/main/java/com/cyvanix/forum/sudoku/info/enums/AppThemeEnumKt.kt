/*
 * Holds the shared alpha hex prefixes that theme colors splice in, seeded from stored config, and
 * pColor, which turns color text into an ARGB int.
 */
@file:JvmName("AppThemeEnumKt")

package com.cyvanix.forum.sudoku.info.enums

import android.graphics.Color
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import kotlin.math.min

// 主题透明度
var ALPHA = AppConfigUtil.APP_THEME_ALPHA.get<String>()
val alphaDeep =min(255,(AppConfigUtil.APP_THEME_ALPHA.get<String>().toInt(16)*1.5f).toInt())
val tempAlphaDeep = alphaDeep.toString(16)
var ALPHA_DEEP = if(tempAlphaDeep.length == 1){
    "0$tempAlphaDeep"
}else{
    tempAlphaDeep
}
fun pColor(colorText:String):Int{
    return Color.parseColor(colorText)
}
