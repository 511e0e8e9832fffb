/*
 * Purchase dialog opened when the bomb count is zero; both purchase queries ask the layout's
 * listener and return false when none is set.
 */
package cn.weltalia.app.no.war.ui

import android.content.Context

import app.dialog2.TalentsBuyDialog

/**
 * 关卡无炸弹数量
 */
class NoBombSkillDialog(
    private val gameLayout: GameLayout,
    context: Context
) :
    TalentsBuyDialog(context) {
    override fun hasBombPurchased(): Boolean {
        return gameLayout.listener?.canUseTip() ?: false;
    }

    override fun hasMagnifierPurchased(): Boolean {
        return gameLayout.listener?.canUseBomb() ?: false;
    }
}
