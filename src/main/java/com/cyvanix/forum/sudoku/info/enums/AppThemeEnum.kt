/*
 * Six selectable sudoku color themes, each holding string and drawable resource ids plus ARGB
 * color ints parsed from hex text. Background colors splice in the shared alpha prefixes ALPHA or
 * ALPHA_DEEP, which makes them translucent. Enum constants are singletons with var fields, so the
 * companion's refresh rewrites those colors in place for every theme at once. defTheme picks the
 * active theme from stored config and isNightMode, so that flag must be set before defTheme is
 * read.
 */
package com.cyvanix.forum.sudoku.info.enums

import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.utils.LogUtil
import kotlin.math.min

/**
 * Entries pass 23 positional arguments in this order, so any new field must be inserted at the
 * same position in every entry.
 */
enum class AppThemeEnum(
    var titleRes:Int,
    var preImgRes:Int,
    var titleColor:Int,
    var bgColor:Int,
    var bgSubColor:Int,
    var bgOrderColor:Int,
    var bgDeepColor:Int,
    var levelItemBg:Int,
    var textColor:Int,
    var textSubColor:Int,
    var textTitleColor:Int,
    var gameTextBaseColor:Int,
    var gameTextRightColor:Int,
    var gameTextErrorColor:Int,
    var gameTextSubColor:Int,
    var gameBlockChoose:Int,
    var gameBlockLike:Int,
    var gameBlockRow:Int,
    var indicatorColor:Int,
    var indicatorBgColor:Int,
    var menuBg:Int,
    var menuLineBg:Int,
    var imgBg:Int,

){
    /**
     * The arguments built from ALPHA or ALPHA_DEEP (bgColor, bgSubColor, bgOrderColor, imgBg) are
     * evaluated once at class init and later overwritten by refresh, which repeats these same base
     * hex colors.
     */
    ThemeDef(R.string.theme_item_title_def, R.drawable.img_theme_pre_def,
        pColor("#38b1ff"),
        pColor("#${ALPHA}f9f9f9"),
        pColor("#${ALPHA}ffffff"),
        pColor("#${ALPHA_DEEP}ffffff"),
        pColor("#bfbfbf"),
        pColor("#ffffff"),
        pColor("#444444"),
        pColor("#666666"),
        pColor("#ffffff"),
        pColor("#444444"),
        pColor("#38b1ff"),
        pColor("#D81B60"),
        pColor("#ffffff"),
        pColor("#38b1ff"),
        pColor("#9cf290"),
        pColor("#cfedff"),
        pColor("#38b1ff"),
        pColor("#ffffff"),
        pColor("#ffffff"),
        pColor("#e5f7ff"),
        pColor("#${ALPHA}ffffff")
    ),
    /**
     * Fixed alphas such as aa and 40 in the game text and block colors are not touched by refresh,
     * so those colors keep their transparency whatever alpha is chosen.
     */
    ThemeBlack(R.string.theme_item_title_black,R.drawable.img_theme_pre_black,
        pColor("#000000"),
        pColor("#${ALPHA_DEEP}0b0b0b"),
        pColor("#${ALPHA_DEEP}1a1a1a"),
        pColor("#${ALPHA_DEEP}111111"),
        pColor("#000000"),
        pColor("#1a1a1a"),
        pColor("#a0a0a0"),
        pColor("#6f6f6f"),
        pColor("#a1a1a1"),
        pColor("#a1a1a1"),
        pColor("#aa38b1ff"),
        pColor("#aaD81B60"),
        pColor("#aaffffff"),
        pColor("#4038b1ff"),
        pColor("#3a9cf290"),
        pColor("#2f2f2f"),
        pColor("#38b1ff"),
        pColor("#000000"),
        pColor("#0b0b0b"),
        pColor("#1a1a1a"),
        pColor("#${ALPHA_DEEP}111111")
    ),
    ThemePink(R.string.theme_item_title_pink, R.drawable.img_theme_pre_pink,
        pColor("#ff76a6"),
        pColor("#${ALPHA}f9f9f9"),
        pColor("#${ALPHA}ffffff"),
        pColor("#${ALPHA_DEEP}ffffff"),
        pColor("#bfbfbf"),
        pColor("#ffa9d8"),
        pColor("#444444"),
        pColor("#666666"),
        pColor("#ffffff"),
        pColor("#444444"),
        pColor("#38b1ff"),
        pColor("#D81B60"),
        pColor("#ffffff"),
        pColor("#38b1ff"),
        pColor("#9cf290"),
        pColor("#cfedff"),
        pColor("#38b1ff"),
        pColor("#ffffff"),
        pColor("#ffffff"),
        pColor("#fee9f1"),
        pColor("#${ALPHA}ffffff")
    ),
    ThemeRed(R.string.theme_item_title_red, R.drawable.img_theme_pre_red,
        pColor("#e42331"),
        pColor("#${ALPHA}f9f9f9"),
        pColor("#${ALPHA}ffffff"),
        pColor("#${ALPHA_DEEP}ffffff"),
        pColor("#bfbfbf"),
        pColor("#ff8383"),
        pColor("#444444"),
        pColor("#666666"),
        pColor("#ffffff"),
        pColor("#444444"),
        pColor("#38b1ff"),
        pColor("#D81B60"),
        pColor("#ffffff"),
        pColor("#38b1ff"),
        pColor("#9cf290"),
        pColor("#cfedff"),
        pColor("#38b1ff"),
        pColor("#ffffff"),
        pColor("#ffffff"),
        pColor("#e8e8e8"),
        pColor("#${ALPHA}ffffff")
    ),
    ThemeYellow(R.string.theme_item_title_yellow, R.drawable.img_theme_pre_yellow,
        pColor("#ffc600"),
        pColor("#${ALPHA}fff8e0"),
        pColor("#${ALPHA}ffffff"),
        pColor("#${ALPHA_DEEP}ffffff"),
        pColor("#bfbfbf"),
        pColor("#fbdd73"),
        pColor("#444444"),
        pColor("#666666"),
        pColor("#ffffff"),
        pColor("#444444"),
        pColor("#38b1ff"),
        pColor("#D81B60"),
        pColor("#ffffff"),
        pColor("#38b1ff"),
        pColor("#9cf290"),
        pColor("#cfedff"),
        pColor("#38b1ff"),
        pColor("#ffffff"),
        pColor("#ffffff"),
        pColor("#fff8e0"),
        pColor("#${ALPHA}ffffff")
    ),
    ThemeBlue(R.string.theme_item_title_green, R.drawable.img_theme_pre_green,
        pColor("#0aea9e"),
        pColor("#${ALPHA}e0ffef"),
        pColor("#${ALPHA}ffffff"),
        pColor("#${ALPHA_DEEP}ffffff"),
        pColor("#bfbfbf"),
        pColor("#abf260"),
        pColor("#444444"),
        pColor("#666666"),
        pColor("#ffffff"),
        pColor("#444444"),
        pColor("#38b1ff"),
        pColor("#D81B60"),
        pColor("#ffffff"),
        pColor("#38b1ff"),
        pColor("#9cf290"),
        pColor("#cfedff"),
        pColor("#38b1ff"),
        pColor("#ffffff"),
        pColor("#ffffff"),
        pColor("#f1ffe0"),
        pColor("#${ALPHA}ffffff")
    ),

    ;

    val isBaseTheme: Boolean
        get() = this == ThemeDef

    val isBlack: Boolean
        get() = this == ThemeBlack

    /**
     * refresh(255, true) gives ALPHA "ff" and ALPHA_DEEP min(255, 306) = 255, also "ff". Nothing
     * is saved, so the stored alpha returns on the next start. Called on one theme, it changes all
     * of them.
     */
    fun toFillColor(){
        refresh(255, true)
    }

    companion object{
        /**
         * Only consulted by defTheme when IS_THEME_BLACK_AUTO is on; nothing here updates it.
         */
        var isNightMode = false


        /**
         * Parses the stored alpha string as base 16, so "cc" gives 204; a value that is not hex
         * throws NumberFormatException.
         */
        val alpha:Int get(){
            LogUtil.i("ALPHA:${AppConfigUtil.APP_THEME_ALPHA.get<String>().toInt(16)}")
            return AppConfigUtil.APP_THEME_ALPHA.get<String>().toInt(16)
        }

        /**
         * Automatic black in night mode wins. Otherwise the stored name is matched exactly against
         * the constant names. An unknown name falls back to ThemeDef, so renaming an entry resets
         * anyone who saved the old name.
         */
        val defTheme:AppThemeEnum
            get() {
                if(AppConfigUtil.IS_THEME_BLACK_AUTO.get() && isNightMode){
                    return ThemeBlack
                }
                val name = AppConfigUtil.APP_THEME_NAME.get<String>()
                for (item in values()){
                    if(item.name == name){
                        return item
                    }
                }
                return ThemeDef
            }

        /**
         * Pads to two hex digits for the #AARRGGBB prefix: 10 becomes "a" and then "0a", while 128
         * gives "80".
         */
        fun refresh(alpha:Int,isInit:Boolean = false){
            var tempAlpha = alpha.toString(16)
            ALPHA = if(tempAlpha.length == 1){
                "0$tempAlpha"
            }else{
                tempAlpha
            }
            // The deep alpha is 1.2 times the base, capped at 255: 128 gives 153 ("99"), and 220
            // gives 264, capped to 255 ("ff").
            val alphaDeep = min(255,(alpha*1.2f).toInt())
            tempAlpha = alphaDeep.toString(16)
            ALPHA_DEEP = if(tempAlpha.length == 1){
                "0$tempAlpha"
            }else{
                tempAlpha
            }
            // Only ALPHA is persisted; isInit callers keep a temporary alpha from overwriting the
            // saved setting.
            if(!isInit){
                AppConfigUtil.APP_THEME_ALPHA.set(ALPHA)
            }
            // Only bgColor, bgSubColor, bgOrderColor and imgBg are rebuilt; all other colors keep
            // their constructor values. Changing one of these base colors or adding a theme needs
            // an edit here too.
            ThemeDef.bgColor = pColor("#${ALPHA}f9f9f9")
            ThemeBlack.bgColor = pColor("#${ALPHA_DEEP}0b0b0b")
            ThemePink.bgColor = pColor("#${ALPHA}f9f9f9")
            ThemeRed.bgColor = pColor("#${ALPHA}f9f9f9")
            ThemeYellow.bgColor = pColor("#${ALPHA}fff8e0")
            ThemeBlue.bgColor = pColor("#${ALPHA}e0ffef")

            ThemeDef.bgSubColor = pColor("#${ALPHA}ffffff")
            ThemeBlack.bgSubColor = pColor("#${ALPHA_DEEP}1a1a1a")
            ThemePink.bgSubColor = pColor("#${ALPHA}ffffff")
            ThemeRed.bgSubColor = pColor("#${ALPHA}ffffff")
            ThemeYellow.bgSubColor = pColor("#${ALPHA}ffffff")
            ThemeBlue.bgSubColor = pColor("#${ALPHA}ffffff")


            ThemeDef.bgOrderColor = pColor("#${ALPHA_DEEP}ffffff")
            ThemeBlack.bgOrderColor = pColor("#${ALPHA_DEEP}111111")
            ThemePink.bgOrderColor = pColor("#${ALPHA_DEEP}ffffff")
            ThemeRed.bgOrderColor = pColor("#${ALPHA_DEEP}ffffff")
            ThemeYellow.bgOrderColor = pColor("#${ALPHA_DEEP}ffffff")
            ThemeBlue.bgOrderColor = pColor("#${ALPHA_DEEP}ffffff")

            ThemeDef.imgBg = pColor("#${ALPHA}ffffff")
            ThemeBlack.imgBg = pColor("#${ALPHA_DEEP}111111")
            ThemePink.imgBg = pColor("#${ALPHA}ffffff")
            ThemeRed.imgBg = pColor("#${ALPHA}ffffff")
            ThemeYellow.imgBg = pColor("#${ALPHA}ffffff")
            ThemeBlue.imgBg = pColor("#${ALPHA}ffffff")


        }
    }

}
