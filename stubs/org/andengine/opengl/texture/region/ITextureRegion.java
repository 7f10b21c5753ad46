/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.opengl.texture.region;


public interface ITextureRegion
{
    float getTextureX();
    float getTextureY();
    float getWidth();
    float getHeight();
}
