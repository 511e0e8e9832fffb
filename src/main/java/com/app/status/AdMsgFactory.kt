/*
 * Handles messages in the sys.ad namespace by copying each message's ad fields into an AdEventInfo
 * and reporting it as an analytics event.
 */
package com.app.status

import analysis.EventReporter
import com.app.status.info.AdEventInfo
import msg.Message
import msg.MsgFactory
import msg.MsgKeys

class AdMsgFactory : MsgFactory() {

    override fun onGetNameSpace(): String {
        return "sys.ad"
    }

    override fun onReceive(message: Message) {
        // The message action names both the event built here and the event reported below, so each
        // action maps to one reported event name.
        val event = AdEventInfo.Builder(message.getAction())
            .setSceneId(message.getString(MsgKeys.Ad.SCENE_ID))
            .setAdId(message.getString(MsgKeys.Ad.AD_ID))
            .setAdProvider(message.getString(MsgKeys.Ad.AD_PROVIDER))
            .setAdType(message.getString(MsgKeys.Ad.AD_TYPE))
            .setHasAd(message.getBoolean(MsgKeys.Ad.HAS_AD))
            .setFlags(message.getString(MsgKeys.Ad.FLAGS))
            .setAdUnit(message.getString(MsgKeys.Ad.AD_UNIT))
            .build()
        //上报数据仓
        EventReporter.report("appAnalysis", message.getAction(), event.toBundle())
    }
}
