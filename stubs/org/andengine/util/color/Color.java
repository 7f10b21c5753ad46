/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.util.color;

public class Color
{
    public static final Color WHITE = new Color(1, 1, 1);
    public static final Color BLACK = new Color(0, 0, 0);
    public static final Color RED = new Color(1, 0, 0);
    public static final Color GREEN = new Color(0, 1, 0);
    public static final Color BLUE = new Color(0, 0, 1);

    private float mRed;
    private float mGreen;
    private float mBlue;
    private float mAlpha;

    public Color(final float pRed, final float pGreen, final float pBlue)
    {
        this(pRed, pGreen, pBlue, 1);
    }

    public Color(final float pRed, final float pGreen, final float pBlue, final float pAlpha)
    {
        set(pRed, pGreen, pBlue, pAlpha);
    }

    /**
     * Only stores the four floats; AndEngine's set also updates the packed ABGR values it draws
     * with.
     */
    public void set(final float pRed, final float pGreen, final float pBlue, final float pAlpha)
    {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
        mAlpha = pAlpha;
    }

    public float getRed() { return mRed; }
    public float getGreen() { return mGreen; }
    public float getBlue() { return mBlue; }
    public float getAlpha() { return mAlpha; }
}
