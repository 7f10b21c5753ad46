/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Calls onModifierFinished once it is done. */
public abstract class EntityModifier implements IEntityModifier
{
    protected boolean mFinished;

    @Override
    public final float onUpdate(final float pSecondsElapsed, final IEntity pItem)
    {
        if (mFinished)
        {
            return 0;
        }
        final float used = onManagedUpdate(pSecondsElapsed, pItem);
        if (mFinished)
        {
            onModifierFinished(pItem);
        }
        return used;
    }

    protected abstract float onManagedUpdate(float pSecondsElapsed, IEntity pItem);

    /**
     * No listener can be registered here as with AndEngine's modifiers, so subclasses override
     * this hook instead.
     */
    protected void onModifierFinished(final IEntity pItem)
    {
    }

    @Override
    public boolean isFinished()
    {
        return mFinished;
    }

    @Override
    public void reset()
    {
        mFinished = false;
    }
}
