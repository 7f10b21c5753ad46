/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.opengl.texture.atlas.bitmap.source;

/** A source of pixels for a bitmap atlas; the regions made by the factory stand for it here. */
public interface IBitmapTextureAtlasSource
{
}
