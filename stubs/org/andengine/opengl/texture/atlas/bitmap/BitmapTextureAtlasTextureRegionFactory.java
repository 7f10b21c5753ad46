/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.andengine.opengl.texture.region.TextureRegion;

import java.io.IOException;
import java.io.InputStream;

/** Makes regions from image assets, each of the image's real pixel size. */
public class BitmapTextureAtlasTextureRegionFactory
{
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(final String pAssetBasePath)
    {
        sAssetBasePath = pAssetBasePath;
    }

    public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY)
    {
        final int[] size = readSize(pContext, pAssetPath);
        final TextureRegion region = new TextureRegion(sAssetBasePath + pAssetPath, pTextureX, pTextureY, size[0], size[1]);
        pBitmapTextureAtlas.addRegion(region);
        return region;
    }

    public static TextureRegion createFromAsset(final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas, final Context pContext, final String pAssetPath)
    {
        final int[] size = readSize(pContext, pAssetPath);
        final TextureRegion region = new TextureRegion(sAssetBasePath + pAssetPath, 0, 0, size[0], size[1]);
        pBuildableBitmapTextureAtlas.addRegion(region);
        return region;
    }

    private static int[] readSize(final Context pContext, final String pAssetPath)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = pContext.getAssets().open(sAssetBasePath + pAssetPath))
        {
            BitmapFactory.decodeStream(in, null, options);
        }
        catch (final IOException e)
        {
            // AndEngine logs a failed asset read and goes on, where this stub throws. This stub
            // also throws for an asset that does not decode as an image.
            throw new IllegalArgumentException("Failed loading asset: " + sAssetBasePath + pAssetPath, e);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0)
        {
            throw new IllegalArgumentException("Not an image: " + sAssetBasePath + pAssetPath);
        }
        return new int[] {options.outWidth, options.outHeight};
    }
}
