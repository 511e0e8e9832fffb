// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, on no registry): makes the indicator follow a pager.
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper {
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // Only scroll offsets are forwarded here; the library also forwards page selection and
        // scroll-state changes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (magicIndicator.getNavigator() != null) {
                    magicIndicator.getNavigator().onPageScrolled(position, positionOffset);
                }
            }
        });
        if (magicIndicator.getNavigator() != null) {
            magicIndicator.getNavigator().onPageScrolled(viewPager.getCurrentItem(), 0);
        }
    }
}
