/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.engine.handler.timer;

public interface ITimerCallback
{
    void onTimePassed(TimerHandler pTimerHandler);
}
