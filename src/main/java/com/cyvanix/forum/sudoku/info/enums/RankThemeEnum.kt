/*
 * Maps a rank degree to one of six fixed color sets. Each set holds a background, a secondary, a
 * base text and an on-text color as ARGB ints, parsed once from hex strings when the enum loads.
 * getRankTheme picks the set and getRankColor reads only its background.
 */
package com.cyvanix.forum.sudoku.info.enums

import android.graphics.Color
import androidx.annotation.ColorInt

enum class RankThemeEnum private constructor(
    @field:ColorInt @param:ColorInt var colorBg: Int,
    @field:ColorInt @param:ColorInt var colorSub: Int,
    @field:ColorInt @param:ColorInt var colorTextBase: Int,
    @field:ColorInt @param:ColorInt var colorTextOn: Int
) {
    LEVEL0(
        Color.parseColor("#0fb7fe"),
        Color.parseColor("#6fd3ff"),
        Color.parseColor("#ffffff"),
        Color.parseColor("#0fb7fe")
    ),
    LEVEL1(
        Color.parseColor("#0fb7fe"),
        Color.parseColor("#6fd3ff"),
        Color.parseColor("#ffffff"),
        Color.parseColor("#0fb7fe")
    ),
    LEVEL2(
        Color.parseColor("#0fb7fe"),
        Color.parseColor("#6fd3ff"),
        Color.parseColor("#ffffff"),
        Color.parseColor("#0fb7fe")
    ),
    LEVEL3(
        Color.parseColor("#1a8afd"),
        Color.parseColor("#7cbcfd"),
        Color.parseColor("#ffffff"),
        Color.parseColor("#7a7a7a")
    ),
    LEVEL4(
        Color.parseColor("#fda51a"),
        Color.parseColor("#ffc569"),
        Color.parseColor("#ffffff"),
        Color.parseColor("#7a7a7a")
    ),
    LEVEL5(
        Color.parseColor("#fdd700"),
        Color.parseColor("#ffd84e"),
        Color.parseColor("#ffffff"),
        Color.parseColor("#7a7a7a")
    );

    companion object{
        /**
         * Degrees 0 to 5 map to LEVEL0 to LEVEL5. Any other value, negative or above 5, falls back
         * to LEVEL0, so a degree of 9 gets LEVEL0's colors.
         */
        fun getRankTheme(degree:Int):RankThemeEnum{
            return when(degree){
                0 -> LEVEL0
                1 -> LEVEL1
                2 -> LEVEL2
                3 -> LEVEL3
                4 -> LEVEL4
                5 -> LEVEL5
                else -> LEVEL0
            }
        }

        fun getRankColor(degree:Int):Int{
            return getRankTheme(degree).colorBg
        }
    }
}
