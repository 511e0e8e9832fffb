/*
 * Holds nine on/off style switches; the first three default to off, the other six to on.
 */
package com.cyvanix.forum.sudoku.info

class GameStyleConfigInfo {
    var isDialogKeyBoard = false
    var isEasyKeyboard = false
    var isShowSignLine = false
    var hasChooseNumBg = true
    var hasChooseCellBg = true
    var hasChooseRCBg = true
    var showTouchAnim = true
    var isShowSignAlways = true
    var isKeepScreenOn = true
}
