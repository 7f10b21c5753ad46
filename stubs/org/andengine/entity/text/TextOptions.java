/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions
{
    final AutoWrap mAutoWrap;
    final float mAutoWrapWidth;
    final HorizontalAlign mHorizontalAlign;
    final float mLeading;

    public TextOptions()
    {
        this(HorizontalAlign.LEFT);
    }

    public TextOptions(final HorizontalAlign pHorizontalAlign)
    {
        this(AutoWrap.NONE, 0, pHorizontalAlign, 0);
    }

    public TextOptions(final AutoWrap pAutoWrap, final float pAutoWrapWidth, final HorizontalAlign pHorizontalAlign, final float pLeading)
    {
        mAutoWrap = pAutoWrap;
        mAutoWrapWidth = pAutoWrapWidth;
        mHorizontalAlign = pHorizontalAlign;
        mLeading = pLeading;
    }

}
