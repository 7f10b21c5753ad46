/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A node of the scene graph: position (top left origin), size, rotation, scale, colour, z-index,
 * children, and the modifiers and update handlers that advance with the engine.
 */
public class Entity implements IEntity
{
    private static final Comparator<IEntity> Z_INDEX_COMPARATOR = new Comparator<IEntity>()
    {
        @Override
        public int compare(final IEntity pA, final IEntity pB)
        {
            return Integer.compare(pA.getZIndex(), pB.getZIndex());
        }
    };

    protected float mX;
    protected float mY;
    protected float mWidth;
    protected float mHeight;
    protected float mRotation;
    protected float mRotationCenterX;
    protected float mRotationCenterY;
    protected float mScale = 1;
    protected float mScaleCenterX;
    protected float mScaleCenterY;
    protected final Color mColor = new Color(1, 1, 1, 1);
    protected int mZIndex;
    protected IEntity mParent;
    private final List<IEntity> mChildren = new ArrayList<IEntity>();
    private final List<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
    private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

    public Entity()
    {
        this(0, 0);
    }

    public Entity(final float pX, final float pY)
    {
        mX = pX;
        mY = pY;
    }

    public Entity(final float pX, final float pY, final float pWidth, final float pHeight)
    {
        this(pX, pY);
        mWidth = pWidth;
        mHeight = pHeight;
    }

    @Override public float getX() { return mX; }
    @Override public float getY() { return mY; }
    public void setX(final float pX) { mX = pX; }
    public void setY(final float pY) { mY = pY; }

    @Override
    public void setPosition(final float pX, final float pY)
    {
        mX = pX;
        mY = pY;
    }

    public void setPosition(final IEntity pOther)
    {
        setPosition(pOther.getX(), pOther.getY());
    }

    @Override public float getWidth() { return mWidth; }
    @Override public float getHeight() { return mHeight; }
    public void setWidth(final float pWidth) { mWidth = pWidth; }
    public void setHeight(final float pHeight) { mHeight = pHeight; }

    public void setSize(final float pWidth, final float pHeight)
    {
        setWidth(pWidth);
        setHeight(pHeight);
    }

    @Override public float getRotation() { return mRotation; }
    @Override public void setRotation(final float pRotation) { mRotation = pRotation; }

    public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY)
    {
        mRotationCenterX = pRotationCenterX;
        mRotationCenterY = pRotationCenterY;
    }


    @Override
    public void setScale(final float pScale)
    {
        mScale = pScale;
    }


    public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY)
    {
        mScaleCenterX = pScaleCenterX;
        mScaleCenterY = pScaleCenterY;
    }

    public float getRed() { return mColor.getRed(); }
    public float getGreen() { return mColor.getGreen(); }
    public float getBlue() { return mColor.getBlue(); }
    @Override public void setAlpha(final float pAlpha) { mColor.set(mColor.getRed(), mColor.getGreen(), mColor.getBlue(), pAlpha); }

    public void setColor(final Color pColor)
    {
        mColor.set(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha());
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue)
    {
        mColor.set(pRed, pGreen, pBlue, mColor.getAlpha());
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha)
    {
        mColor.set(pRed, pGreen, pBlue, pAlpha);
    }

    @Override public int getZIndex() { return mZIndex; }
    public void setZIndex(final int pZIndex) { mZIndex = pZIndex; }

    @Override public IEntity getParent() { return mParent; }
    @Override public void setParent(final IEntity pParent) { mParent = pParent; }
    @Override public boolean hasParent() { return mParent != null; }

    public void attachChild(final IEntity pEntity)
    {
        if (pEntity.hasParent())
        {
            throw new IllegalStateException("pEntity already has a parent!");
        }
        mChildren.add(pEntity);
        pEntity.setParent(this);
    }

    @Override
    public boolean detachChild(final IEntity pEntity)
    {
        if (pEntity != null && mChildren.remove(pEntity))
        {
            pEntity.setParent(null);
            return true;
        }
        return false;
    }

    public boolean detachSelf()
    {
        return mParent != null && mParent.detachChild(this);
    }

    public void detachChildren()
    {
        for (final IEntity child : mChildren)
        {
            child.setParent(null);
        }
        mChildren.clear();
    }

    @Override public int getChildCount() { return mChildren.size(); }
    @Override public IEntity getChildByIndex(final int pIndex) { return mChildren.get(pIndex); }

    public void sortChildren()
    {
        Collections.sort(mChildren, Z_INDEX_COMPARATOR);
    }

    public void registerEntityModifier(final IEntityModifier pEntityModifier) { mEntityModifiers.add(pEntityModifier); }
    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }
    public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) { return mUpdateHandlers.remove(pUpdateHandler); }

    /** This entity's point in the coordinates of the scene: its own and its parents' positions added. */
    @Override
    public float[] convertLocalToSceneCoordinates(final float pX, final float pY)
    {
        // AndEngine's Entity converts through its full local-to-scene transformation, including
        // rotation and scale, while this stub adds only the positions of the entity and its
        // parents.
        float x = pX + mX;
        float y = pY + mY;
        for (IEntity parent = mParent; parent != null; parent = parent.getParent())
        {
            x += parent.getX();
            y += parent.getY();
        }
        return new float[] {x, y};
    }

    @Override
    public final void onUpdate(final float pSecondsElapsed)
    {
        onManagedUpdate(pSecondsElapsed);
    }

    protected void onManagedUpdate(final float pSecondsElapsed)
    {
        for (final IEntityModifier modifier : new ArrayList<IEntityModifier>(mEntityModifiers))
        {
            modifier.onUpdate(pSecondsElapsed, this);
            if (modifier.isFinished())
            {
                mEntityModifiers.remove(modifier);
            }
        }
        for (final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(mUpdateHandlers))
        {
            updateHandler.onUpdate(pSecondsElapsed);
        }
        for (final IEntity child : new ArrayList<IEntity>(mChildren))
        {
            child.onUpdate(pSecondsElapsed);
        }
    }

    /**
     * This stub only empties the modifier and update handler lists. AndEngine's Entity.reset also
     * puts back position, rotation, scale and colour, and resets its children.
     */
    @Override
    public void reset()
    {
        mEntityModifiers.clear();
        mUpdateHandlers.clear();
    }

    public void dispose()
    {
        // No buffers to free: nothing is drawn.
    }

}
