/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

public interface IEntity extends IUpdateHandler
{
    float getX();
    float getY();
    void setPosition(float pX, float pY);
    float getWidth();
    float getHeight();
    float getRotation();
    void setRotation(float pRotation);
    float getScaleX();
    float getScaleY();
    void setScale(float pScale);
    float getAlpha();
    void setAlpha(float pAlpha);
    boolean isVisible();
    void setVisible(boolean pVisible);
    int getZIndex();
    void setZIndex(int pZIndex);
    IEntity getParent();
    void setParent(IEntity pParent);
    boolean hasParent();
    void attachChild(IEntity pEntity);
    boolean detachChild(IEntity pEntity);
    boolean detachSelf();
    void detachChildren();
    int getChildCount();
    IEntity getChildByIndex(int pIndex);
    void sortChildren();
    void registerEntityModifier(IEntityModifier pEntityModifier);
    boolean unregisterEntityModifier(IEntityModifier pEntityModifier);
    void clearEntityModifiers();
    void registerUpdateHandler(IUpdateHandler pUpdateHandler);
    boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);
    float[] convertLocalToSceneCoordinates(float pX, float pY);
    void dispose();
    boolean isDisposed();
}
