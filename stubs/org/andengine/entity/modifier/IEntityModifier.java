/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public interface IEntityModifier
{
    /** Advances by up to the given seconds and returns the seconds it used. */
    float onUpdate(float pSecondsElapsed, IEntity pItem);

    boolean isFinished();

    void reset();
}
