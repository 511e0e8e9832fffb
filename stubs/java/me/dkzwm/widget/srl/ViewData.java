// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl, on no registry): what the layout tells its header and footer.
package me.dkzwm.widget.srl;

public class ViewData {
    public static final int PULLING = 0, RELEASE_TO_START = 1, WORKING = 2, DONE = 3;

    public int state;
    /** With DONE: whether refreshComplete reported success. */
    public boolean success;
}
