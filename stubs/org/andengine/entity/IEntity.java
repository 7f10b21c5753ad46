/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;

public interface IEntity extends IUpdateHandler
{
    float getX();
    float getY();
    void setPosition(float pX, float pY);
    float getWidth();
    float getHeight();
    float getRotation();
    void setRotation(float pRotation);
    void setScale(float pScale);
    void setAlpha(float pAlpha);
    int getZIndex();
    IEntity getParent();
    void setParent(IEntity pParent);
    boolean hasParent();
    boolean detachChild(IEntity pEntity);
    int getChildCount();
    IEntity getChildByIndex(int pIndex);
    float[] convertLocalToSceneCoordinates(float pX, float pY);
}
