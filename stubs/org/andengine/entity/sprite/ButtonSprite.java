/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Shows its pressed region while pressed, and calls its listener on the ACTION_UP that ends a press on it. */
public class ButtonSprite extends Sprite
{
    private final ITextureRegion mNormalTextureRegion;
    private final ITextureRegion mPressedTextureRegion;
    private OnClickListener mOnClickListener;
    private boolean mEnabled = true;
    private boolean mPressed;

    public ButtonSprite(final float pX, final float pY, final ITextureRegion pNormalTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        this(pX, pY, pNormalTextureRegion, pNormalTextureRegion, pVertexBufferObjectManager);
    }

    public ButtonSprite(final float pX, final float pY, final ITextureRegion pNormalTextureRegion, final ITextureRegion pPressedTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        super(pX, pY, pNormalTextureRegion, pVertexBufferObjectManager);
        mNormalTextureRegion = pNormalTextureRegion;
        mPressedTextureRegion = pPressedTextureRegion;
    }

    public void setOnClickListener(final OnClickListener pOnClickListener)
    {
        mOnClickListener = pOnClickListener;
    }

    public boolean isEnabled() { return mEnabled; }

    public void setEnabled(final boolean pEnabled)
    {
        mEnabled = pEnabled;
        // AndEngine switches to a disabled state, which shows a disabled region (the normal one
        // when none is given). This stub has no disabled region and always shows the normal one.
        setPressed(false);
    }

    private void setPressed(final boolean pPressed)
    {
        mPressed = pPressed;
        mTextureRegion = pPressed ? mPressedTextureRegion : mNormalTextureRegion;
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
    {
        if (!mEnabled)
        {
            return true;
        }
        if (pSceneTouchEvent.isActionDown())
        {
            setPressed(true);
        }
        else if (pSceneTouchEvent.isActionCancel() || !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()))
        {
            setPressed(false);
        }
        else if (pSceneTouchEvent.isActionUp() && mPressed)
        {
            setPressed(false);
            if (mOnClickListener != null)
            {
                mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        }
        return true;
    }

    public interface OnClickListener
    {
        void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
    }
}
