/*
 * Background builds the scene for the first minigame as one parent entity. It holds three stacked
 * background and foreground sprite pairs, one character and three obstacles. The constructor
 * creates every sprite first, then sets its size, rotation and position, and then attaches it.
 * startMoving only records that the scene has started.
 */
package com.eldabex.pixelinfect.singleplayer.model;

import com.eldabex.pixelinfect.mainmenu.util.ResourcesManager;
import com.eldabex.pixelinfect.singleplayer.data.MinigameCharacter;
import com.eldabex.pixelinfect.singleplayer.data.Obstacle;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

public class Background extends Entity {
    private Sprite background;
    private Sprite foreground;
    private Sprite background2;
    private Sprite foreground2;
    private Sprite background3;
    private Sprite foreground3;
    private MinigameCharacter character;
    private List<Obstacle> obstacles;
    private ResourcesManager res;
    private boolean isRunning = false;
    private float width, height;

    /**
     * Loading must come before positioning, because the position methods use the sprite fields,
     * which stay null until the load methods fill them.
     */
    public Background(int positionX, int positionY, float width, float height, ResourcesManager resourcesManager) {
        super(positionX, positionY);
        this.width = width;
        this.height = height;
        this.res = resourcesManager;
        obstacles = new ArrayList<>();
        loadBackground();
        loadCharacter();
        loadObstacles();
        positionBackground();
        positionCharacter();
        positionObstacles();
        drawBackground();
        drawCharacter();
        drawObstacles();
    }

    private void drawBackground() {
        attachChild(background);
        attachChild(foreground);
        attachChild(background2);
        attachChild(foreground2);
        attachChild(background3);
        attachChild(foreground3);
        // Sorting applies the z-index of 1 given to each foreground, so the foregrounds are
        // ordered after the backgrounds, which keep the default.
        sortChildren();
    }

    /**
     * Each sprite is turned 90 degrees about its top-left corner, so its size is given as (height,
     * width). Its x offset equals its own height, which keeps the turned image inside x 0 to
     * width.
     */
    private void positionBackground() {
        //Background 1
        //Put the background on the right side
        background.setRotationCenter(0f, 0f);
        background.setRotation(90f);
        background.setPosition(width, 0);
        background.setSize(height, width);
        //Set the size and position of the foreground
        foreground.setRotationCenter(0f, 0f);
        foreground.setRotation(90f);
        // The foreground strip is one sixth of the width: with width 480 it is 80 thick. Its x of
        // getHeight(), also 80, keeps it at the left edge.
        foreground.setSize(height, width/6f);
        foreground.setPosition(foreground.getHeight(), 0);
        foreground.setZIndex(1);
        //Background 2
        background2.setRotationCenter(0f, 0f);
        background2.setRotation(90f);
        // The second pair is offset by one scene height and the third by two. The three pairs tile
        // y from 0 to 3 × height.
        background2.setPosition(width, height);
        background2.setSize(height, width);
        //Set the size and position of the foreground
        foreground2.setRotationCenter(0f, 0f);
        foreground2.setRotation(90f);
        foreground2.setSize(height, width/6f);
        foreground2.setPosition(foreground2.getHeight(), height);
        foreground2.setZIndex(1);
        //Background 3
        background3.setRotationCenter(0f, 0f);
        background3.setRotation(90f);
        background3.setPosition(width, height*2f);
        background3.setSize(height, width);
        //Set the size and position of the foreground
        foreground3.setRotationCenter(0f, 0f);
        foreground3.setRotation(90f);
        foreground3.setSize(height, width/6f);
        foreground3.setPosition(foreground3.getHeight(), height*2f);
        foreground3.setZIndex(1);
    }

    private void loadBackground(){
        // All three pairs share the same two texture regions, but each needs its own Sprite, since
        // one entity has one position and one parent.
        background = new Sprite(0, 0, res.minigame1_background, res.vbom);
        foreground = new Sprite(0, 0, res.minigame1_foreground, res.vbom);
        background2 = new Sprite(0, 0, res.minigame1_background, res.vbom);
        foreground2 = new Sprite(0, 0, res.minigame1_foreground, res.vbom);
        background3 = new Sprite(0, 0, res.minigame1_background, res.vbom);
        foreground3 = new Sprite(0, 0, res.minigame1_foreground, res.vbom);
    }

    private void drawObstacles(){
        for(Obstacle obstacle: obstacles){
            attachChild(obstacle);
        }
    }

    private void drawCharacter(){
        attachChild(character);
    }

    private void positionObstacles(){
        for(int i = 0; i < obstacles.size(); i++){
            // Obstacles follow list order: i = 0, 1, 2 gives y = 1000, 1300, 1600, all at x 200
            // and sized 150 by 150.
            obstacles.get(i).setPosition(200, 1000 + i*300);
            obstacles.get(i).setSize(150, 150);
        }
    }

    private void positionCharacter(){
        // The character is fixed at (50, 200), sized 200 by 200 and turned 90 degrees like the
        // backgrounds. No rotation center is set here.
        character.setPosition(50,200);
        character.setSize(200,200);
        character.setRotation(90);
    }

    private void loadObstacles() {
        obstacles.add(new Obstacle(0, 0, res.minigame1_obstacle, res.vbom));
        obstacles.add(new Obstacle(0,0, res.minigame1_obstacle, res.vbom));
        obstacles.add(new Obstacle(0,0, res.minigame1_obstacle, res.vbom));
    }

    private void loadCharacter(){
        character = new MinigameCharacter(0, 0, res.minigame1_virus, "Test", res.vbom);
    }

    /**
     * This only sets isRunning to true; no sprite is moved by this method.
     */
    public void startMoving(){
        isRunning = true;
    }

}
