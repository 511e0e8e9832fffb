package com.selvinor.adeasy.base.listener

import com.selvinor.adeasy.base.info.config.base.AdParameter

/**
 * What a platform handler reports about its ad codes; [loadAd] asks for the next load.
 */
interface BaseAdHandlerListener {

    fun onAdClick(parameter: AdParameter)

    fun onAdLoad(parameter: AdParameter)

    fun onAdLoadFail(parameter: AdParameter, ex: String?)

    fun onAdShow(parameter: AdParameter)

    fun onAdShowFail(parameter: AdParameter, ex: String?)

    fun onAdClose(parameter: AdParameter, jump: Boolean)

    fun onAdError(parameter: AdParameter?, msg: String?)

    fun loadAd()
}
