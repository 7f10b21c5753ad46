/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveModifier extends DurationEntityModifier
{
    private final float mFromX;
    private final float mToX;
    private final float mFromY;
    private final float mToY;

    public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY)
    {
        super(pDuration);
        mFromX = pFromX;
        mToX = pToX;
        mFromY = pFromY;
        mToY = pToY;
    }

    /**
     * Always linear here; AndEngine's version also takes an ease function.
     */
    @Override
    protected void onSetValue(final IEntity pItem, final float pPercentageDone)
    {
        pItem.setPosition(mFromX + (mToX - mFromX) * pPercentageDone, mFromY + (mToY - mFromY) * pPercentageDone);
    }
}
