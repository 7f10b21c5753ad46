/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A text in a font. It holds at most its capacity of characters (the one given, else the first
 * text's length): a longer setText throws, as the engine's does. Its size is measured from the
 * font's size, wrapped at the auto-wrap width.
 */
public class Text extends Entity
{
    private static final float ADVANCE = 0.55f;

    private final Font mFont;
    private final int mCharactersMaximum;
    private final TextOptions mTextOptions;
    private CharSequence mText;

    public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        this(pX, pY, pFont, pText, pText.length(), new TextOptions(), pVertexBufferObjectManager);
    }

    public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        this(pX, pY, pFont, pText, pText.length(), pTextOptions, pVertexBufferObjectManager);
    }

    public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        this(pX, pY, pFont, pText, pCharactersMaximum, new TextOptions(), pVertexBufferObjectManager);
    }

    public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final int pCharactersMaximum, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        super(pX, pY);
        mFont = pFont;
        mCharactersMaximum = pCharactersMaximum;
        mTextOptions = pTextOptions;
        setText(pText);
    }

    public CharSequence getText() { return mText; }

    public void setText(final CharSequence pText)
    {
        if (pText.toString().replace("\n", "").length() > mCharactersMaximum)
        {
            throw new OutOfCharacterException("Characters: maximum: '" + mCharactersMaximum + "' required: '" + pText.length() + "'.");
        }
        mText = pText;
        final List<CharSequence> lines = new ArrayList<CharSequence>();
        // Every character is taken to be the same fraction of the font size wide. AndEngine
        // measures each glyph's advance from the font, so widths and wrap points here only
        // approximate the real ones.
        final float advance = mFont.getSize() * ADVANCE;
        float widest = 0;
        for (final String line : pText.toString().split("\n", -1))
        {
            String rest = line;
            if (mTextOptions.mAutoWrap != AutoWrap.NONE && mTextOptions.mAutoWrapWidth > 0)
            {
                final int perLine = Math.max(1, (int) (mTextOptions.mAutoWrapWidth / advance));
                while (rest.length() > perLine)
                {
                    int cut = mTextOptions.mAutoWrap == AutoWrap.WORDS ? rest.lastIndexOf(' ', perLine) : -1;
                    cut = cut > 0 ? cut : perLine;
                    lines.add(rest.substring(0, cut));
                    rest = rest.substring(cut).trim();
                }
            }
            lines.add(rest);
        }
        for (final CharSequence line : lines)
        {
            widest = Math.max(widest, line.length() * advance);
        }
        mWidth = widest;
        mHeight = lines.size() * mFont.getLineHeight() + (lines.size() - 1) * mTextOptions.mLeading;
    }

    public static class OutOfCharacterException extends RuntimeException
    {
        public OutOfCharacterException(final String pMessage)
        {
            super(pMessage);
        }
    }
}
