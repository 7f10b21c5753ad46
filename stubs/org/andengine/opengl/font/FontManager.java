/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.opengl.font;

/** Would own the fonts' glyph textures; nothing is drawn here. */
public class FontManager
{
}
