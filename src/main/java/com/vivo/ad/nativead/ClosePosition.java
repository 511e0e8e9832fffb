/*
 * Four corner positions at which a close control can be placed.
 */
package com.vivo.ad.nativead;

public enum ClosePosition {
    /**
     * 左上角
     */
    LEFT_TOP,
    /**
     * 右上角
     */
    RIGHT_TOP,
    /**
     * 左下角
     */
    LEFT_BOTTOM,
    /**
     * 右下角
     */
    RIGHT_BOTTOM
}
