// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl, on no registry): the header, a line of text above the content.
package me.dkzwm.widget.srl.extra.header;

import android.content.Context;

import me.dkzwm.widget.srl.ext.classic.R;
import me.dkzwm.widget.srl.extra.AbsClassicRefreshView;

public class ClassicHeader extends AbsClassicRefreshView {
    public ClassicHeader(Context context) {
        super(context, R.string.sr_pull_down_to_refresh, R.string.sr_release_to_refresh, R.string.sr_refreshing,
                R.string.sr_refresh_complete, R.string.sr_refresh_failed);
    }
}
