/*
 * Copies each frame's integer from a ValueAnimator into a TextView, so the animator must be built
 * with ofInt or the cast fails.
 */
package app.dialog

import android.animation.ValueAnimator
import android.widget.TextView

/**
 * 金币动画更新监听器
 */
class CoinUpdateListener(val view: TextView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        view.text = (valueAnimator.animatedValue as Int).toString()
    }
}
