/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Sets its value from the share of its duration that has passed. */
public abstract class DurationEntityModifier extends EntityModifier
{
    private final float mDuration;
    private float mSecondsElapsed;

    public DurationEntityModifier(final float pDuration)
    {
        mDuration = pDuration;
    }

    @Override
    protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem)
    {
        if (mSecondsElapsed == 0)
        {
            onSetInitialValue(pItem);
        }
        final float used = Math.min(pSecondsElapsed, mDuration - mSecondsElapsed);
        mSecondsElapsed += used;
        // Progress here is always linear, while AndEngine's duration modifiers can shape it with
        // an ease function.
        onSetValue(pItem, mDuration > 0 ? mSecondsElapsed / mDuration : 1);
        if (mSecondsElapsed >= mDuration)
        {
            mFinished = true;
        }
        return used;
    }

    protected void onSetInitialValue(final IEntity pItem)
    {
    }

    protected abstract void onSetValue(IEntity pItem, float pPercentageDone);

    public float getDuration()
    {
        return mDuration;
    }

    @Override
    public void reset()
    {
        super.reset();
        mSecondsElapsed = 0;
    }
}
