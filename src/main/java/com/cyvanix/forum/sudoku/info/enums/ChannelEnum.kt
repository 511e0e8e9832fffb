package com.cyvanix.forum.sudoku.info.enums

/**
 * The stores the app is published in; channel is the name a build's channel ("vivo" here) is
 * compared with.
 */
enum class ChannelEnum(val channel: String) {
    Vivo("vivo"),
    Oppo("oppo"),
    MI("mi"),
    BaiDu("baidu"),
    Ali("ali"),
    TapTap("taptap"),
    P360("360"),
    QQ("qq")
}
