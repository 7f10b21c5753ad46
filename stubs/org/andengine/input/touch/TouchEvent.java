/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.input.touch;

import android.view.MotionEvent;

/** A touch in scene coordinates. */
public class TouchEvent
{
    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
    public static final int ACTION_UP = MotionEvent.ACTION_UP;
    public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
    public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;

    private final int mAction;
    private final float mX;
    private final float mY;
    private final MotionEvent mMotionEvent;

    public TouchEvent(final int pAction, final float pX, final float pY, final MotionEvent pMotionEvent)
    {
        mAction = pAction;
        mX = pX;
        mY = pY;
        mMotionEvent = pMotionEvent;
    }

    public int getAction() { return mAction; }
    public float getX() { return mX; }
    public float getY() { return mY; }
    public MotionEvent getMotionEvent() { return mMotionEvent; }
    public boolean isActionDown() { return mAction == ACTION_DOWN; }
    public boolean isActionUp() { return mAction == ACTION_UP; }
    public boolean isActionMove() { return mAction == ACTION_MOVE; }
    public boolean isActionCancel() { return mAction == ACTION_CANCEL; }
}
