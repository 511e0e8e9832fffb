package com.cyvanix.forum.sudoku.info

/**
 * Every field has an initializer, so Gson keeps these defaults for any field the JSON omits.
 */
class RewardResult {
    var tip = ""

    var isTimeError = false

    // 是否可以免费领取
    var canFree = false

    // 可领取的免费领取
    var freeNum = 0

    // 免费领取冷却时间
    var freeTime: Long = 0

    var freeNumAll = 1 //免费领取的增量

    // 是否可以使用插页广告领取
    var canInt = false

    // 可领取的插页广告
    var intNum = 10

    // 插页广告总数量
    var intNumAll = 0

    // 插页广告冷却时间
    var intTime: Long = 0

    var videoCoin = 300 //视频广告的增量

    // 是否可以使用视频广告领取
    var canVideo = false

    // 可领取的视频广告数量
    var videoNum = 0

    // 视频广告总数量
    var videoNumAll = 10

    // 视频广告冷却时间
    var videoTime: Long = 0

    //免费激励数量
    var freeCoin = 100

    // 要领取的插页数量
    var interstitialCoin = 100
}
