/*
 * Shows a three-second countdown before an ad and closes itself when the ad closes or cannot be
 * shown. A linear animator moves the displayed number from 3 to 1. When the animator ends,
 * AppAd.showAd runs, and its close callback dismisses the dialog.
 */
package app.dialog3

import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.LinearInterpolator
import app.binding2.DialogAdHeraldLayoutBinding
import app.util.onFinish
import com.app.ad.AppAd
import com.app.ad.info.AdInfo
import com.app.brain.num.match.R
import com.app.brain.num.match.dialog.AppDialog

class AdHeraldDialog(context: Context): AppDialog(context, R.layout.nm_dialog_ad_herald_layout) {

    private val binding = DialogAdHeraldLayoutBinding.bind(this)

    /**
     * Left empty, so a back press does nothing while the countdown runs.
     */
    override fun onBackPressed() {
    }

    override fun setupViews(context: Context) {

        // Counts down 3..1, then tries to show the ad
        val valueAnimator = ValueAnimator.ofInt(3, 1)
        valueAnimator.duration = 3000
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener(this::updateCountdownText)
        valueAnimator.onFinish {
            val realShown = AppAd.showAd(context, true) { adInfo -> onAdClosed(adInfo) }
            // If showAd returns false, the dialog dismisses itself here instead of waiting for
            // onAdClosed.
            if(!realShown){
                dismiss()
            }
        }
        valueAnimator.start()
    }

    private fun updateCountdownText(animation: ValueAnimator) {
        binding.tvTime.text = animation.animatedValue.toString()
    }

    private fun onAdClosed(adInfo: AdInfo){
        dismiss()
    }
}
