/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.engine.options;

public enum ScreenOrientation
{
    LANDSCAPE_FIXED, LANDSCAPE_SENSOR, PORTRAIT_FIXED, PORTRAIT_SENSOR
}
