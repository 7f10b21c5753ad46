/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.opengl.texture;

/** Would own the textures on the GPU; here textures only mark themselves loaded. */
public class TextureManager
{
}
