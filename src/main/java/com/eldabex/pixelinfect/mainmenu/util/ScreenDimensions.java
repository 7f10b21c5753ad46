/*
 * Reads the size and density of an activity's default display. Each public getter builds and fills
 * a new DisplayMetrics through getMetrics, so every call queries the window manager again.
 */
package com.eldabex.pixelinfect.mainmenu.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels and its density, read from the activity's display metrics.
 */
public class ScreenDimensions
{
    public static int calcWidth(Activity activity)
    {
        return getMetrics(activity).widthPixels;
    }

    public static int calcHeight(Activity activity)
    {
        return getMetrics(activity).heightPixels;
    }

    public static float getDensity(Activity activity)
    {
        return getMetrics(activity).density;
    }

    private static DisplayMetrics getMetrics(Activity activity)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics writes into the object passed in, so that object has to exist before the
        // call.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
