// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, on no registry): one tab of the navigator (a View).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    /** 1 when its page is shown, 0 when none of it is, in between while the pager scrolls. */
    void onSelectedFraction(float fraction);
}
