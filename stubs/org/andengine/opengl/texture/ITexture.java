/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.opengl.texture;

public interface ITexture
{
    int getWidth();
    int getHeight();
    void load();
    void unload();
}
