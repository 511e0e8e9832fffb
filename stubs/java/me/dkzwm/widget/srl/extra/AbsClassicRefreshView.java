// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl, on no registry): what ClassicHeader and ClassicFooter share,
// a line of text that tells the state of the pull (pull, release, working, done or failed).
package me.dkzwm.widget.srl.extra;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import me.dkzwm.widget.srl.RefreshView;
import me.dkzwm.widget.srl.ViewData;

public abstract class AbsClassicRefreshView extends TextView implements RefreshView<ViewData> {
    private final int[] mTexts;

    /** texts: the strings for pulling, release to start, working, done and failed. */
    protected AbsClassicRefreshView(Context context, int... texts) {
        super(context);
        mTexts = texts;
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setText(texts[0]);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(ViewData data) {
        setText(mTexts[data.state == ViewData.DONE && !data.success ? 4 : data.state]);
    }
}
