/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegion;

import java.util.ArrayList;
import java.util.List;

/** An atlas whose regions are placed by a builder once all have been added. */
public class BuildableBitmapTextureAtlas implements ITexture
{
    private final BitmapTextureAtlas mBitmapTextureAtlas;
    private final List<TextureRegion> mRegions = new ArrayList<TextureRegion>();

    public BuildableBitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions)
    {
        mBitmapTextureAtlas = new BitmapTextureAtlas(pTextureManager, pWidth, pHeight, pTextureOptions);
    }

    void addRegion(final TextureRegion pRegion)
    {
        mRegions.add(pRegion);
    }

    public BuildableBitmapTextureAtlas build(final ITextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas> pTextureAtlasBuilder) throws ITextureAtlasBuilder.TextureAtlasBuilderException
    {
        // AndEngine clears its list of sources to place after a build. This stub keeps the list,
        // so a later build places every region added so far again.
        pTextureAtlasBuilder.build(getWidth(), getHeight(), mRegions);
        for (final TextureRegion region : mRegions)
        {
            mBitmapTextureAtlas.addRegion(region);
        }
        return this;
    }

    @Override public int getWidth() { return mBitmapTextureAtlas.getWidth(); }
    @Override public int getHeight() { return mBitmapTextureAtlas.getHeight(); }
    @Override public void load() { mBitmapTextureAtlas.load(); }
    @Override public void unload() { mBitmapTextureAtlas.unload(); }
}
