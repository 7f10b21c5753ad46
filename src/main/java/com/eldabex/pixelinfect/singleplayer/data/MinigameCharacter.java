/*
 * A runner-minigame sprite built from a position, a texture region and a vertex buffer manager. It
 * also carries a name that is fixed at construction and read through getName.
 */
package com.eldabex.pixelinfect.singleplayer.data;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * The runner minigame's character: a sprite that keeps its name.
 */
public class MinigameCharacter extends Sprite {
    /**
     * Set once in the constructor; no setter exists.
     */
    private String name;

    public MinigameCharacter(float positionX, float positionY, ITextureRegion drawable, String name, VertexBufferObjectManager vbom) {
        super(positionX, positionY, drawable, vbom);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
