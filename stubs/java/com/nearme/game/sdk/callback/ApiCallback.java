// Stand-in for OPPO's game center SDK (com.nearme.game.sdk, not served by any registry): the
// answer of an account call.
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
