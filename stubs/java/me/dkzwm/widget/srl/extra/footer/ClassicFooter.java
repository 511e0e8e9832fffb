// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl, on no registry): the footer, a line of text below the content.
package me.dkzwm.widget.srl.extra.footer;

import android.content.Context;

import me.dkzwm.widget.srl.ext.classic.R;
import me.dkzwm.widget.srl.extra.AbsClassicRefreshView;

public class ClassicFooter extends AbsClassicRefreshView {
    public ClassicFooter(Context context) {
        super(context, R.string.sr_pull_up_to_load, R.string.sr_release_to_load, R.string.sr_loading,
                R.string.sr_load_complete, R.string.sr_load_failed);
    }
}
