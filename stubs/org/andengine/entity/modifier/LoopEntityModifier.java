/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Runs its modifier again each time it finishes: forever, or the given number of times. */
public class LoopEntityModifier extends EntityModifier
{
    public static final int LOOP_CONTINUOUS = -1;

    private final IEntityModifier mModifier;
    private final int mLoopCount;
    private int mLoop;

    public LoopEntityModifier(final IEntityModifier pModifier)
    {
        this(pModifier, LOOP_CONTINUOUS);
    }

    public LoopEntityModifier(final IEntityModifier pModifier, final int pLoopCount)
    {
        mModifier = pModifier;
        mLoopCount = pLoopCount;
    }

    @Override
    protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem)
    {
        float remaining = pSecondsElapsed;
        while (!mFinished)
        {
            final float used = mModifier.onUpdate(remaining, pItem);
            remaining -= used;
            if (!mModifier.isFinished())
            {
                break;
            }
            mLoop++;
            mFinished = mLoopCount != LOOP_CONTINUOUS && mLoop >= mLoopCount;
            mModifier.reset();
            if (used <= 0)
            {
                break;
            }
        }
        return pSecondsElapsed - remaining;
    }

    @Override
    public void reset()
    {
        super.reset();
        mLoop = 0;
        mModifier.reset();
    }
}
