/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends DurationEntityModifier
{
    private final float mFromAlpha;
    private final float mToAlpha;

    public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha)
    {
        super(pDuration);
        mFromAlpha = pFromAlpha;
        mToAlpha = pToAlpha;
    }

    /**
     * Always linear here; AndEngine's version also takes an ease function.
     */
    @Override
    protected void onSetValue(final IEntity pItem, final float pPercentageDone)
    {
        pItem.setAlpha(mFromAlpha + (mToAlpha - mFromAlpha) * pPercentageDone);
    }
}
