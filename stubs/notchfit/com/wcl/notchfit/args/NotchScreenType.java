// Stand-in for NotchFit: how the activity's window is laid out around the notch.
package com.wcl.notchfit.args;

public enum NotchScreenType {
    /** Full screen, content drawn into the cutout area. */
    FULL_SCREEN
}
