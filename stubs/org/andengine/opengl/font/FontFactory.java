/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.opengl.font;

import android.content.res.AssetManager;

import org.andengine.opengl.texture.ITexture;

import java.io.IOException;
import java.io.InputStream;

public class FontFactory
{
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(final String pAssetBasePath)
    {
        sAssetBasePath = pAssetBasePath;
    }

    /** Opens the font asset, failing when it is missing, and keeps its size and colour. */
    public static Font createStrokeFromAsset(final FontManager pFontManager, final ITexture pTexture, final AssetManager pAssetManager, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor, final float pStrokeWidth, final int pStrokeColor)
    {
        try (InputStream in = pAssetManager.open(sAssetBasePath + pAssetPath))
        {
            if (in.read() < 0)
            {
                throw new IllegalArgumentException("Empty font asset: " + sAssetBasePath + pAssetPath);
            }
        }
        catch (final IOException e)
        {
            throw new IllegalArgumentException("Font asset not found: " + sAssetBasePath + pAssetPath, e);
        }
        return new Font(pTexture, pSize, pColor);
    }
}
