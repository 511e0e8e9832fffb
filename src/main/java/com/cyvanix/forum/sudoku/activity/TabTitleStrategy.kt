/*
 * Names each TabLayoutMediator tab with a level title.
 */
package com.cyvanix.forum.sudoku.activity

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum

object TabTitleStrategy:TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // The position is used directly as the level, so tab 0 shows level 0's title.
        tab.setText(IndexGameLevelEnum.getTitleId(position))
    }
}
