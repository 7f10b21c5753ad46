/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.region.TextureRegion;

/** A texture of fixed size that images are placed on. */
public class BitmapTextureAtlas implements ITexture
{
    private final int mWidth;
    private final int mHeight;

    public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions)
    {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    /** Places a region at the given position; it must lie within the atlas. */
    void addRegion(final TextureRegion pRegion)
    {
        if (pRegion.getTextureX() < 0 || pRegion.getTextureY() < 0
                || pRegion.getTextureX() + pRegion.getWidth() > mWidth || pRegion.getTextureY() + pRegion.getHeight() > mHeight)
        {
            throw new IllegalArgumentException("Supplied source '" + pRegion.getName() + "' exceeds the bounds of the texture.");
        }
    }

    @Override public int getWidth() { return mWidth; }
    @Override public int getHeight() { return mHeight; }
    @Override public void load() { }
    @Override public void unload() { }
}
