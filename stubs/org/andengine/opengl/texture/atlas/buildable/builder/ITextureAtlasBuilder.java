/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.opengl.texture.atlas.buildable.builder;

import org.andengine.opengl.texture.region.TextureRegion;

import java.util.List;

public interface ITextureAtlasBuilder<S, T>
{
    /** Gives each region its place in an atlas of the given size. */
    void build(int pAtlasWidth, int pAtlasHeight, List<TextureRegion> pRegions) throws TextureAtlasBuilderException;

    class TextureAtlasBuilderException extends Exception
    {
        public TextureAtlasBuilderException(final String pMessage)
        {
            super(pMessage);
        }
    }
}
