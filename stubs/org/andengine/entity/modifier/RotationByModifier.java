/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Turns its entity by an angle from wherever it stands when the modifier starts. */
public class RotationByModifier extends DurationEntityModifier
{
    private final float mRotation;
    private float mStartRotation;

    public RotationByModifier(final float pDuration, final float pRotation)
    {
        super(pDuration);
        mRotation = pRotation;
    }

    @Override
    protected void onSetInitialValue(final IEntity pItem)
    {
        mStartRotation = pItem.getRotation();
    }

    @Override
    protected void onSetValue(final IEntity pItem, final float pPercentageDone)
    {
        pItem.setRotation(mStartRotation + mRotation * pPercentageDone);
    }
}
