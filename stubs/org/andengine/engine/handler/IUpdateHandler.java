/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.engine.handler;

public interface IUpdateHandler
{
    void onUpdate(float pSecondsElapsed);

    void reset();
}
