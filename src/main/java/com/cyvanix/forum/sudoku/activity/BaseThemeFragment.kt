/*
 * Keeps a fragment's theme in step with AppThemeEnum.defTheme. onInitView applies the stored theme
 * through onInitTheme, and onResume applies it again only when defTheme's name differs from the
 * stored one. Subclasses override the empty onInitTheme hook.
 */
package com.cyvanix.forum.sudoku.activity

import android.os.Bundle
import android.view.View
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.framework.tjbase.TJFragmentV4
import com.cyvanix.framework.ui.BaseTitleBar

abstract class BaseThemeFragment :TJFragmentV4(){
    var theme:AppThemeEnum = AppThemeEnum.defTheme

    override fun onInitValue(bundle: Bundle?) {
    }

    override fun onInitView(baseView: View) {
        onInitTheme(theme)
    }

    override fun onResume() {
        super.onResume()
        val newTheme = AppThemeEnum.defTheme
        // Comparing names means a resume with an unchanged theme skips the onInitTheme call.
        if(newTheme.name!=theme.name){
            theme = newTheme
            onInitTheme(theme)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun onInitTheme(theme:AppThemeEnum){

    }

    override fun onInitTitleBar(titleBar: BaseTitleBar) {

    }
}
