/*
 * Base class for every scene in the game. Its fields pull the engine, activity, vertex buffer
 * manager and camera from the ResourcesManager singleton and compute the screen size once per
 * scene. The constructor then calls createScene, so each subclass builds its content as soon as it
 * is created. Subclasses also supply back-key handling, their SceneType and their own disposal.
 */
package com.eldabex.pixelinfect.mainmenu.view;

import android.app.Activity;

import com.eldabex.pixelinfect.mainmenu.util.ResourcesManager;
import com.eldabex.pixelinfect.mainmenu.util.ScreenDimensions;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager.SceneType;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseScene extends Scene
{
    protected ResourcesManager resourcesManager = ResourcesManager.getInstance();
    protected Engine engine = resourcesManager.engine;
    protected Activity activity = resourcesManager.activity;
    protected VertexBufferObjectManager vbom = resourcesManager.vbom;
    protected Camera camera = resourcesManager.camera;

    protected float width = ScreenDimensions.calcWidth(activity);
    protected float height = ScreenDimensions.calcHeight(activity);

    //---------------------------------------------
    // ABSTRACT METHODS
    //---------------------------------------------

    public abstract void createScene();

    public abstract void onBackKeyPressed();

    public abstract SceneType getSceneType();

    public abstract void disposeScene();

    //---------------------------------------------
    // CLASS LOGIC
    //---------------------------------------------

    public BaseScene()
    {
        // Runs after the base fields above are set but before any subclass field initializers, so
        // a subclass field with an initializer would overwrite whatever createScene stored in it.
        this.createScene();
    }

    public void reload() { }

    protected void createBackground()
    {
        Sprite bg = new Sprite(0, 0, resourcesManager.main_background_region, vbom)
        {
            @Override
            protected void preDraw(GLState pGLState, Camera pCamera)
            {
                super.preDraw(pGLState, pCamera);
                // Dithering is turned on after the standard pre-draw setup, only while this sprite
                // draws.
                pGLState.enableDither();
            }
        };

        bg.setWidth(width);
        bg.setHeight(height);

        // A z-index of -10 keeps the background behind children that use 0, once sortChildren
        // runs.
        bg.setZIndex(-10);
        attachChild(bg);
    }

    public void registerTouchAreas(ITouchArea... touchAreas)
    {
        for (ITouchArea touchArea : touchAreas)
        {
            registerTouchArea(touchArea);
        }
    }
}
