/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.opengl.texture.region;


/** A rectangle of a texture: where an image lies in its atlas, and its size in pixels. */
public class TextureRegion implements ITextureRegion
{
    private final String mName;
    private float mTextureX;
    private float mTextureY;
    private final float mWidth;
    private final float mHeight;

    public TextureRegion(final String pName, final float pTextureX, final float pTextureY, final float pWidth, final float pHeight)
    {
        mName = pName;
        mTextureX = pTextureX;
        mTextureY = pTextureY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public void setTexturePosition(final float pTextureX, final float pTextureY)
    {
        mTextureX = pTextureX;
        mTextureY = pTextureY;
    }

    /** The asset the region was made from. */
    public String getName() { return mName; }
    @Override public float getTextureX() { return mTextureX; }
    @Override public float getTextureY() { return mTextureY; }
    @Override public float getWidth() { return mWidth; }
    @Override public float getHeight() { return mHeight; }
}
