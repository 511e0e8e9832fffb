/*
 * Base fragment that applies the current AppThemeEnum when its view is set up. On each resume it
 * applies the theme again, but only if the name of defTheme differs from the theme last applied.
 */
package com.cyvanix.forum.sudoku.activity

import android.os.Bundle
import android.view.View
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.framework.tjbase.TJFragmentV4
import com.cyvanix.framework.ui.BaseTitleBar

abstract class AppFragment : TJFragmentV4() {
    var appTheme = AppThemeEnum.defTheme
    override fun onInitValue(bundle: Bundle?) {

    }

    /**
     * Themes the view as soon as it is built, using the theme read when the fragment was created.
     */
    override fun onInitView(baseView: View) {
        onInitTheme(appTheme)
    }

    open fun onInitTheme(theme: AppThemeEnum){}

    override fun onResume() {
        super.onResume()
        val theme = AppThemeEnum.defTheme
        if(theme.name != appTheme.name){
            appTheme = theme
            onInitTheme(theme)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onInitTitleBar(titleBar: BaseTitleBar) {

    }
}
