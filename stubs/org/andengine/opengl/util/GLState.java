/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.opengl.util;

/** The GL state the engine would draw with; nothing is drawn here. */
public class GLState
{
    public void enableDither()
    {
    }
}
