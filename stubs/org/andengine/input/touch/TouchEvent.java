/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.input.touch;

import android.view.MotionEvent;

/** A touch in scene coordinates. */
public class TouchEvent
{
    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
    public static final int ACTION_UP = MotionEvent.ACTION_UP;
    public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;

    private final int mAction;
    private final float mX;
    private final float mY;
    public TouchEvent(final int pAction, final float pX, final float pY)
    {
        mAction = pAction;
        mX = pX;
        mY = pY;
    }

    public float getX() { return mX; }
    public float getY() { return mY; }
    /**
     * Only down, up and cancel are told here; AndEngine's also tell move and outside.
     */
    public boolean isActionDown() { return mAction == ACTION_DOWN; }
    public boolean isActionUp() { return mAction == ACTION_UP; }
    public boolean isActionCancel() { return mAction == ACTION_CANCEL; }
}
