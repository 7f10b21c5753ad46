/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.opengl.util;

/** The GL state the engine would draw with; this stand-in only records the switches. */
public class GLState
{
    private boolean mDitherEnabled;

    public void enableDither() { mDitherEnabled = true; }
    public boolean isDitherEnabled() { return mDitherEnabled; }
}
