/*
 * Callback that receives either a list of ad models or an error code and message.
 */
package app.report;

import java.util.List;

import com.vivo.ad.model.AdModel;

public interface ListCallback {
    void onSuccess(List<AdModel> adModels);

    void onError(int code, String errorMsg);
}
