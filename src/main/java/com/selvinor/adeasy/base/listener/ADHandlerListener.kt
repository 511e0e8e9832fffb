package com.selvinor.adeasy.base.listener

import com.selvinor.adeasy.base.info.ADInfo

/**
 * Ad events of one activity, as ADEasy hands them on; [tag] is the activity's simple class name.
 */
interface ADHandlerListener {
    var tag: String

    fun onAdClick(adInfo: ADInfo)

    fun onAdClose(adInfo: ADInfo, isReward: Boolean)

    fun onAdError(adInfo: ADInfo?, tips: String?)

    fun onAdLoad(create: Boolean, adInfo: ADInfo)

    fun onAdLoadFail(adInfo: ADInfo?, errorMsg: String?)

    fun onAdShow(adInfo: ADInfo)

    fun onAdShowFail(adInfo: ADInfo?, errorMsg: String?)
}
