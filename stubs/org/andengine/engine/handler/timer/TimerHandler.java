/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

/** Calls its callback once its seconds of engine time have passed, again each period when auto-reset. */
public class TimerHandler implements IUpdateHandler
{
    private final float mTimerSeconds;
    private final boolean mAutoReset;
    private final ITimerCallback mTimerCallback;
    private float mSecondsPassed;
    private boolean mTimerCallbackTriggered;

    public TimerHandler(final float pTimerSeconds, final ITimerCallback pTimerCallback)
    {
        this(pTimerSeconds, false, pTimerCallback);
    }

    public TimerHandler(final float pTimerSeconds, final boolean pAutoReset, final ITimerCallback pTimerCallback)
    {
        mTimerSeconds = pTimerSeconds;
        mAutoReset = pAutoReset;
        mTimerCallback = pTimerCallback;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed)
    {
        if (mTimerCallbackTriggered && !mAutoReset)
        {
            return;
        }
        mSecondsPassed += pSecondsElapsed;
        while (mSecondsPassed >= mTimerSeconds && !(mTimerCallbackTriggered && !mAutoReset))
        {
            mSecondsPassed -= mTimerSeconds;
            mTimerCallbackTriggered = true;
            mTimerCallback.onTimePassed(this);
        }
    }

    @Override
    public void reset()
    {
        mTimerCallbackTriggered = false;
        mSecondsPassed = 0;
    }

}
