/*
 * Obstacle is a Sprite that also keeps its constructor arguments in its own fields. Those fields
 * are separate from the sprite's real placement: moving the sprite with Sprite.setPosition leaves
 * positionX and positionY unchanged, and their setters do not move the sprite.
 */
package com.eldabex.pixelinfect.singleplayer.data;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Obstacle extends Sprite {
    private int positionX;
    private int positionY;
    private ITextureRegion drawable;
    private VertexBufferObjectManager vbom;

    public Obstacle(int positionX, int positionY, ITextureRegion drawable, VertexBufferObjectManager vbom) {
        // The sprite is drawn from the position, texture region and buffer manager passed to the
        // superclass. The copies kept below only matter to code that calls the getters.
        super(positionX, positionY, drawable, vbom);
        this.positionX = positionX;
        this.positionY = positionY;
        this.drawable = drawable;
        this.vbom = vbom;
    }

    public int getPositionX() {
        return positionX;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public ITextureRegion getDrawable() {
        return drawable;
    }

    public void setDrawable(ITextureRegion drawable) {
        this.drawable = drawable;
    }

    public VertexBufferObjectManager getVbom() {
        return vbom;
    }

    public void setVbom(VertexBufferObjectManager vbom) {
        this.vbom = vbom;
    }
}
