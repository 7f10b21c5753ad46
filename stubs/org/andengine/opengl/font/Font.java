/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

/** A font of one size and colour, its glyphs on a texture. */
public class Font
{
    private final ITexture mTexture;
    private final float mSize;

    public Font(final ITexture pTexture, final float pSize, final int pColor)
    {
        mTexture = pTexture;
        mSize = pSize;
    }

    public float getSize() { return mSize; }
    public float getLineHeight() { return mSize; }
    public void load() { mTexture.load(); }
    public void unload() { mTexture.unload(); }
}
