/*
 * Shows every AppThemeEnum value in a two-column grid and manages an automatic black-theme switch,
 * with both choices stored through AppConfigUtil. onInitView inflates the layout and wires the
 * clicks, and onLoadData fills infoList, the same list instance the adapter was built on.
 * onInitTheme recolours the title bar, list background and icons, and also passes the theme to the
 * adapter. Picking a theme stores its name, calls refreshTheme and redraws the grid.
 */
package com.cyvanix.forum.sudoku.activity

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.util.tintImage
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.adapter.ThemeAdapter
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.Tools

class ThemeActivity : AppActivity() {

    @JvmField
    val infoList = mutableListOf<AppThemeEnum>()
    @JvmField
    val infoAdapter = ThemeAdapter(infoList)


    /**
     * Sets the auto icon from the stored flag, on or off drawable, and is called after each change
     * to the flag so the icon stays in step with it.
     */
    private fun initAuto() {
        // The cast requires IS_THEME_BLACK_AUTO to hold a Boolean; any other stored type throws
        // ClassCastException here and at the other reads.
        if (AppConfigUtil.IS_THEME_BLACK_AUTO.get() as Boolean){
            findViewById<AppCompatImageView>(R.id.icAuto).setImageResource(com.cyvanix.forum.sudoku.vivo.R.drawable.ic_auto)
        }else{
            findViewById<AppCompatImageView>(R.id.icAuto).setImageResource(com.cyvanix.forum.sudoku.vivo.R.drawable.ic_auto_off)
        }
    }

    override fun onInitTheme(theme: AppThemeEnum) {
        infoAdapter.initTheme(theme)

        setStatusBarColor(theme.titleColor)
        findViewById<RelativeLayout>(R.id.rlTitle).setBackgroundColor(theme.titleColor)
        findViewById<AppCompatImageView>(R.id.ivBack).tintImage(theme.textTitleColor)
        findViewById<TextView>(R.id.tvTitle).setTextColor(theme.textTitleColor)

        findViewById<BaseRecyclerView>(R.id.recyclerView).setBackgroundColor(theme.bgColor)
        findViewById<AppCompatImageView>(R.id.icThemeBg).tintImage(theme.textTitleColor)
        findViewById<AppCompatImageView>(R.id.icAuto).tintImage(theme.textTitleColor)
    }

    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        adEasy.closeAD()
    }

    override fun onInitView() {
        setContentView(com.cyvanix.forum.sudoku.vivo.R.layout.theme_activity_layout)
        // Lays the themes out two per row.
        findViewById<BaseRecyclerView>(R.id.recyclerView).toGridView(2)
        findViewById<BaseRecyclerView>(R.id.recyclerView).adapter = infoAdapter
        infoAdapter.setOnItemClickListener(object :
            BaseRecyclerAdapter.OnItemClickListener<ThemeAdapter.Holder, AppThemeEnum> {
            override fun onItemClick(holder: ThemeAdapter.Holder, info: AppThemeEnum, position: Int) {
                AppConfigUtil.APP_THEME_NAME.set(info.name)
                // Only when auto is on, night mode is active and the picked theme is not
                // ThemeBlack is auto cleared and its icon refreshed; picking ThemeBlack in night
                // mode leaves auto on.
                if(AppConfigUtil.IS_THEME_BLACK_AUTO.get() as Boolean){
                    if(AppThemeEnum.isNightMode){
                        if(info.name != AppThemeEnum.ThemeBlack.name){
                            AppConfigUtil.IS_THEME_BLACK_AUTO.set(false)
                            initAuto()
                        }
                    }
                }
                refreshTheme()
                infoAdapter.notifyDataSetChanged()
            }
        })
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            finish()
        }
        findViewById<AppCompatImageView>(R.id.icThemeBg).setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            startActivity(ThemeBgActivity::class.java)
        }
        findViewById<AppCompatImageView>(R.id.icAuto).setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            // Inverts the stored flag, updates the icon, then calls refreshTheme.
            if(AppConfigUtil.IS_THEME_BLACK_AUTO.get() as Boolean){
                AppConfigUtil.IS_THEME_BLACK_AUTO.set(false)
            }else{
                AppConfigUtil.IS_THEME_BLACK_AUTO.set(true)
            }
            initAuto()
            refreshTheme()
        }
        // Sets the icon's starting state from the saved flag.
        initAuto()
    }

    override fun onLoadData() {
        // addAll appends without clearing, in enum declaration order.
        infoList.addAll(AppThemeEnum.values())
        infoAdapter.notifyDataSetChanged()
    }
}
