/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.opengl.texture.atlas.buildable.builder;

import org.andengine.opengl.texture.region.TextureRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Packs regions largest first, each into a free rectangle that it splits in two (Black's method). */
public class BlackPawnTextureAtlasBuilder<S, T> implements ITextureAtlasBuilder<S, T>
{
    private final int mBorderSpacing;
    private final int mSourceSpacing;
    private final int mSourcePadding;

    public BlackPawnTextureAtlasBuilder(final int pBorderSpacing, final int pSourceSpacing, final int pSourcePadding)
    {
        mBorderSpacing = pBorderSpacing;
        mSourceSpacing = pSourceSpacing;
        mSourcePadding = pSourcePadding;
    }

    /**
     * Placements are written into each region here, while AndEngine's builder places sources on
     * the atlas and reports each through its callback.
     */
    @Override
    public void build(final int pAtlasWidth, final int pAtlasHeight, final List<TextureRegion> pRegions) throws TextureAtlasBuilderException
    {
        final List<TextureRegion> sorted = new ArrayList<TextureRegion>(pRegions);
        Collections.sort(sorted, new Comparator<TextureRegion>()
        {
            @Override
            public int compare(final TextureRegion pA, final TextureRegion pB)
            {
                // Sorts by area, largest first, while AndEngine's builder sorts widest first, then
                // tallest, so placements can differ.
                return Float.compare(pB.getWidth() * pB.getHeight(), pA.getWidth() * pA.getHeight());
            }
        });
        final Node root = new Node(mBorderSpacing, mBorderSpacing, pAtlasWidth - 2 * mBorderSpacing + mSourceSpacing, pAtlasHeight - 2 * mBorderSpacing + mSourceSpacing);
        for (final TextureRegion region : sorted)
        {
            final int extra = 2 * mSourcePadding + mSourceSpacing;
            final Node node = root.insert((int) region.getWidth() + extra, (int) region.getHeight() + extra);
            if (node == null)
            {
                throw new TextureAtlasBuilderException("Could not place '" + region.getName() + "' in the atlas.");
            }
            region.setTexturePosition(node.mX + mSourcePadding, node.mY + mSourcePadding);
        }
    }

    private static class Node
    {
        final int mX;
        final int mY;
        final int mWidth;
        final int mHeight;
        Node mFirst;
        Node mSecond;
        boolean mUsed;

        Node(final int pX, final int pY, final int pWidth, final int pHeight)
        {
            mX = pX;
            mY = pY;
            mWidth = pWidth;
            mHeight = pHeight;
        }

        Node insert(final int pWidth, final int pHeight)
        {
            if (mFirst != null)
            {
                final Node node = mFirst.insert(pWidth, pHeight);
                return node != null ? node : mSecond.insert(pWidth, pHeight);
            }
            if (mUsed || pWidth > mWidth || pHeight > mHeight)
            {
                return null;
            }
            if (pWidth == mWidth && pHeight == mHeight)
            {
                mUsed = true;
                return this;
            }
            if (mWidth - pWidth > mHeight - pHeight)
            {
                mFirst = new Node(mX, mY, pWidth, mHeight);
                mSecond = new Node(mX + pWidth, mY, mWidth - pWidth, mHeight);
            }
            else
            {
                mFirst = new Node(mX, mY, mWidth, pHeight);
                mSecond = new Node(mX, mY + pHeight, mWidth, mHeight - pHeight);
            }
            return mFirst.insert(pWidth, pHeight);
        }
    }
}
