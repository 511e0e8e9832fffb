// Stand-in for OPPO's game center SDK (com.nearme.game.sdk, not served by any registry): the
// account a user-info request asks about.
package com.nearme.game.sdk.common.model.biz

class ReqUserInfoParam(val token: String, val ssoid: String)
