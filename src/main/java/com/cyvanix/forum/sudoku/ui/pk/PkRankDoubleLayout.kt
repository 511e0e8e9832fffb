/*
 * Shows a two-player match panel, where each side has an avatar, a name, a state label and a
 * PkDataLayout board. Side 0 is the local user and side 1 the opponent, and each side's data is
 * kept in a PkRankInfo record. setupPlayers fills both records and binds them to the views.
 * applyStep then edits one side's userData and rebinds it, and the result methods label the two
 * sides. Every view lookup goes through findCachedView.
 */
package com.cyvanix.forum.sudoku.ui.pk

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.PkPlayerInfo
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.list.PkRankInfo
import com.cyvanix.forum.sudoku.info.ui.GameStepDefInfo
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.vivo.R as VivoR

class PkRankDoubleLayout: LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, i: Int) : super(
        context,
        attributeSet,
        i
    ) {
        View.inflate(context, VivoR.layout.pk_rank_double_layout, this)
    }

    /**
     * The records are created on first access, which is normally from setupPlayers.
     */
    private val rankInfo0Lazy = lazy { PkRankInfo() }
    private val rankInfo1Lazy = lazy { PkRankInfo() }
    /**
     * Only setupPlayers changes this, clearing it when there is no opponent; showWinResult then
     * leaves the second label untouched.
     */
    private var hasOpponent = true
    private val rankInfo0 get() = rankInfo0Lazy.value
    private val rankInfo1 get() = rankInfo1Lazy.value

    var viewCache: HashMap<Int, View>? = null

    /**
     * Index 0 edits the user's record and any other index edits the opponent's. Type 0 writes num
     * at row and col, and type 1 zeroes the whole 9×9 user grid. Any other type changes nothing
     * but still rebinds.
     */
    fun applyStep(i: Int, stepDefInfo: GameStepDefInfo) {
        val rankInfo = when (i) {
            0 -> rankInfo0
            else -> rankInfo1
        }
        when (stepDefInfo.type) {
            0->{// 输入
                rankInfo.userData[stepDefInfo.row][stepDefInfo.col] = stepDefInfo.num
            }
            1->{// 清除
                for(j in 0 until 9){
                    for(k in 0 until 9){
                        rankInfo.userData[j][k] = 0
                    }
                }
            }
        }
        // Rebinding passes the updated arrays to the matching PkDataLayout, which schedules its
        // redraw.
        bindRankInfo(rankInfo)
    }

    /**
     * Marks side 1 as the winner and, only when an opponent exists, side 2 as the loser.
     */
    fun showWinResult(){
        (findCachedView(R.id.tvState1) as TextView).let {
            it.visibility = View.VISIBLE
            it.text = "获胜"
        }
        if(hasOpponent){
            (findCachedView(R.id.tvState2) as TextView).let {
                it.visibility = View.VISIBLE
                it.text = "败北"
            }
        }
    }

    /**
     * Does the reverse of showWinResult and sets both labels without checking hasOpponent.
     */
    fun showLossResult(){
        (findCachedView(R.id.tvState2) as TextView).let {
            it.visibility = View.VISIBLE
            it.text = "获胜"
        }
        (findCachedView(R.id.tvState1) as TextView).let {
            it.visibility = View.VISIBLE
            it.text = "败北"
        }
    }

    /**
     * Both boards get the sub background plus the theme's cell colors; only the VS and time labels
     * use textColor.
     */
    fun applyTheme(theme: AppThemeEnum) {
        val pkDataLayout = findCachedView(R.id.pkDataLayout1) as PkDataLayout
        val pkDataLayout2 = findCachedView(R.id.pkDataLayout2) as PkDataLayout
        pkDataLayout.setBackgroundColor(theme.bgSubColor)
        pkDataLayout2.setBackgroundColor(theme.bgSubColor)
        pkDataLayout.applyTheme(theme)
        pkDataLayout2.applyTheme(theme)
        (findCachedView(R.id.tvVS) as TextView).setTextColor(theme.textColor)
        (findCachedView(R.id.tvTime) as TextView).setTextColor(theme.textColor)
    }

    fun setupPlayers(info:PkPlayerInfo?,data:Array<IntArray>){
        rankInfo0.id = 0
        rankInfo0.name = AppConfigUtil.USER_NAME.get()
        rankInfo0.head = AppConfigUtil.USER_HEAD_URL.get()
        rankInfo0.rank = 0
        // Both records hold the same data array, so the given cells on the two boards always
        // match.
        rankInfo0.data = data

        rankInfo1.id = 1
        rankInfo1.rank = 1
        rankInfo1.data = data

        // If there is no opponent, the second state label shows 无人 and hasOpponent is cleared. The
        // name and head of record 1 stay at whatever they held before.
        if(info != null){
            rankInfo1.head = info.userHead
            rankInfo1.name = info.userName
            (findCachedView(R.id.tvState2) as TextView).visibility = View.INVISIBLE
        }else{
            hasOpponent = false
            (findCachedView(R.id.tvState2) as TextView).apply {
                visibility = View.VISIBLE
                text = "无人"
            }
        }
        bindRankInfo(rankInfo0)
        bindRankInfo(rankInfo1)
    }

    /**
     * Routes by info.id: 0 updates the first board, avatar and name, and 1 updates the second. Any
     * other id does nothing. A null name is shown as "- -".
     */
    fun bindRankInfo(info: PkRankInfo) {
        when (info.id) {
            0 -> {
                (findCachedView(R.id.pkDataLayout1) as PkDataLayout).apply {
                    setData(info.data,info.userData)
                }
                Glide.with(context)
                    .load(info.head)
                    .placeholder(VivoR.drawable.signin_no)
                    .into(findCachedView(R.id.ivHead1) as RoundedImageView)
                (findCachedView(R.id.tvName1) as TextView).apply {
                    text = info.name ?: "- -"
                }

            }
            1 -> {
                (findCachedView(R.id.pkDataLayout2) as PkDataLayout).apply {
                    setData(info.data,info.userData)
                }
                Glide.with(context)
                    .load(info.head)
                    .placeholder(VivoR.drawable.signin_no)
                    .into(findCachedView(R.id.ivHead2) as RoundedImageView)
                (findCachedView(R.id.tvName2) as TextView).apply {
                    text = info.name ?: "- -"
                }
            }
        }
    }


    /**
     * Creates the map on first use and remembers each id's first lookup. Later calls return that
     * same view even if the layout's children change.
     */
    fun findCachedView(id: Int): View {
        val map = viewCache ?: HashMap<Int, View>().also {
            viewCache = it
        }
        return map.getOrPut(id) { findViewById(id) }
    }
}
