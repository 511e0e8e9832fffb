/*
 * Registers through LegacyGraphViewFactory, which builds a fresh node on each create call. Because
 * both layout overrides are empty and never call super, none of the LayoutNode measuring or
 * positioning logic runs for this node.
 */
package ui.graph;

import layout.LayoutNode;
import layout.LocationCallback;

import page.context.PageContext;

/**
 * Deprecated graph node whose measure and layout do nothing.
 */
@Deprecated
public class LegacyGraphView extends LayoutNode {

    public LegacyGraphView(PageContext pageContext, LocationCallback callback) {
        super(pageContext, callback);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) { }

    public static class LegacyGraphViewFactory implements LayoutNode.Factory {
        @Override
        public LayoutNode create(PageContext pageContext, LocationCallback callback) {
            return new LegacyGraphView(pageContext, callback);
        }
    }

}
