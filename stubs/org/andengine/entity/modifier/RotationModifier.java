/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationModifier extends DurationEntityModifier
{
    private final float mFromRotation;
    private final float mToRotation;

    public RotationModifier(final float pDuration, final float pFromRotation, final float pToRotation)
    {
        super(pDuration);
        mFromRotation = pFromRotation;
        mToRotation = pToRotation;
    }

    /**
     * Always linear here; AndEngine's version also takes an ease function.
     */
    @Override
    protected void onSetValue(final IEntity pItem, final float pPercentageDone)
    {
        pItem.setRotation(mFromRotation + (mToRotation - mFromRotation) * pPercentageDone);
    }
}
