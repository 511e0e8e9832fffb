// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, on no registry): what marks the current tab (a View
// laid over the tabs).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /** The pager shows page position, moved on by positionOffset (0..1) towards the next; titles are the tabs. */
    void onPageScrolled(List<View> titles, int position, float positionOffset);
}
