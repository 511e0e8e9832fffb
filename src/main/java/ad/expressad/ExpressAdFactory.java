/*
 * Builds the view that renders one express ad and starts rendering it. A snapshot, when given,
 * takes priority over the model's ad type. Otherwise the ad type picks a pair of view classes, and
 * template style 1 picks the first view of that pair. All five listeners and the close callback
 * are attached before render is called. Both a missing model and any exception from render end in
 * onRenderFailed(null) instead of propagating.
 */
package ad.expressad;

import android.content.Context;
import android.view.View;

import ad.express.AdRenderView;
import express.BannerIconAdView;
import express.DefaultAdView;
import express.DefaultVideoAdView;
import ad.express.ImageCardAdView;
import ad.express.LandscapeAdView;
import ad.express.MaterialAdView;
import ad.express.PortraitAdView;
import ad.express.RelativeImageAdView;
import ad.express.SingleImageAdView;
import express.SnapshotAdView;
import express.TextAdView;
import ad.express.TextImageAdView;
import express.VideoAdView;
import express.VideoIconAdView;
import ad.express.WeightedImageAdView;

import widget.AdViewListener;
import com.vivo.ad.model.AdModel;
import base.AdConfig2;
import listener.AdClickListener;
import listener.AdShowListener;
import detach.AdCloseCallback;
import data.AdSnapshot;

public class ExpressAdFactory {
    /**
     * The created view is not returned, so the outcome reaches the caller only through the
     * listeners passed in.
     */
    public static void create(
            Context context,
            AdModel adModel,
            AdConfig2 adParams,
            View.OnClickListener clickListener,
            AdClickListener clickListener2,
            AdShowListener showListener,
            AdRenderView.RenderListener renderListener,
            AdViewListener adViewListener,
            AdSnapshot snapshot,
            AdCloseCallback closeCallback) {

        // With no model nothing is created, so only the render listener hears about it, with a
        // null argument; the other listeners are never attached.
        if (adModel == null) {
            if (renderListener != null) {
                renderListener.onRenderFailed(null);
            }
            return;
        }

        AdRenderView view;
        // A snapshot bypasses the type switch, so the same view class is used for every ad type
        // and template style.
        if (snapshot != null) {
            view = new SnapshotAdView(snapshot, context, adModel, adParams);
        } else {
            // A model without template info counts as not style 1. Example: ad type 2 with style 1
            // gives LandscapeAdView, while style 0 or no template info gives TextImageAdView.
            boolean isVideo = adModel.getTemplateInfo() != null && adModel.getTemplateInfo().getStyle() == 1;
            // Each ad type has its own view, with a second variant for template style 1
            switch (adModel.getAdType()) {
                case 1:
                    if (isVideo) {
                        view = new VideoIconAdView(context);
                    } else {
                        view = new BannerIconAdView(context);
                    }
                    break;
                case 2:
                    if (isVideo) {
                        view = new LandscapeAdView(context);
                    } else {
                        view = new TextImageAdView(context);
                    }
                    break;
                case 3:
                    if (isVideo) {
                        view = new RelativeImageAdView(context);
                    } else {
                        view = new WeightedImageAdView(context);
                    }
                    break;
                case 4:
                    if (isVideo) {
                        view = new ImageCardAdView(context);
                    } else {
                        view = new SingleImageAdView(context);
                    }
                    break;
                case 6:
                    if (isVideo) {
                        view = new MaterialAdView(context);
                    } else {
                        view = new TextAdView(context);
                    }
                    break;
                case 7:
                    if (isVideo) {
                        view = new PortraitAdView(context);
                    } else {
                        view = new VideoAdView(context);
                    }
                    break;
                // Any ad type outside 1, 2, 3, 4, 6 and 7, including 5, falls back to the default
                // pair.
                default:
                    if (isVideo) {
                        view = new DefaultVideoAdView(context);
                    } else {
                        view = new DefaultAdView(context);
                    }
            }
        }

        // Listeners and the close callback are set before render, so any callback fired from
        // render already has a target.
        view.setListeners(clickListener, clickListener2, showListener, adViewListener, renderListener);
        view.setDetachedListener(closeCallback);

        // Any exception from render is swallowed and turned into onRenderFailed(null), so its
        // details never reach the caller.
        try {
            view.render(adModel, adParams);
        } catch (Exception e) {
            if (renderListener != null) {
                renderListener.onRenderFailed(null);
            }
        }
    }
}
