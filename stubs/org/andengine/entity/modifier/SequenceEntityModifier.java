/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Runs its modifiers one after the other. */
public class SequenceEntityModifier extends EntityModifier
{
    private final IEntityModifier[] mModifiers;
    private int mCurrentIndex;

    public SequenceEntityModifier(final IEntityModifier... pModifiers)
    {
        // AndEngine throws IllegalArgumentException here for an empty array. This stub does not
        // check for one.
        mModifiers = pModifiers;
    }

    @Override
    protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem)
    {
        float remaining = pSecondsElapsed;
        while (!mFinished)
        {
            final IEntityModifier current = mModifiers[mCurrentIndex];
            remaining -= current.onUpdate(remaining, pItem);
            if (!current.isFinished())
            {
                break;
            }
            mCurrentIndex++;
            mFinished = mCurrentIndex >= mModifiers.length;
        }
        return pSecondsElapsed - remaining;
    }

    @Override
    public void reset()
    {
        super.reset();
        mCurrentIndex = 0;
        for (final IEntityModifier modifier : mModifiers)
        {
            modifier.reset();
        }
    }
}
