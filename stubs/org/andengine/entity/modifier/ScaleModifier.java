/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ScaleModifier extends DurationEntityModifier
{
    private final float mFromScale;
    private final float mToScale;

    public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale)
    {
        super(pDuration);
        mFromScale = pFromScale;
        mToScale = pToScale;
    }

    /**
     * Always linear here; AndEngine's version also takes an ease function.
     */
    @Override
    protected void onSetValue(final IEntity pItem, final float pPercentageDone)
    {
        pItem.setScale(mFromScale + (mToScale - mFromScale) * pPercentageDone);
    }
}
