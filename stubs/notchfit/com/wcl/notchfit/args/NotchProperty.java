// Stand-in for NotchFit: the notch (display cutout) of the window, as reported to OnNotchCallBack.
package com.wcl.notchfit.args;

public class NotchProperty {
    private final boolean notchEnable;
    private final int notchHeight;

    public NotchProperty(boolean notchEnable, int notchHeight) {
        this.notchEnable = notchEnable;
        this.notchHeight = notchHeight;
    }

    public boolean isNotchEnable() {
        return notchEnable;
    }

    /** Height in px of the cutout at the top edge (0 without a notch). */
    public int getNotchHeight() {
        return notchHeight;
    }
}
