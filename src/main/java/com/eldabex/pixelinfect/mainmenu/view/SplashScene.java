/*
 * A scene that stretches the splash region over the whole scene and, when disposed, releases its
 * sprite first and then itself.
 */
package com.eldabex.pixelinfect.mainmenu.view;

import com.eldabex.pixelinfect.mainmenu.view.SceneManager.SceneType;

import org.andengine.entity.sprite.Sprite;

/**
 * Shows the splash region over the whole screen while the menu resources load.
 */
public class SplashScene extends BaseScene
{
    private Sprite splash;

    @Override
    public void createScene()
    {
        splash = new Sprite(0, 0, resourcesManager.splash_region, vbom);
        // The region is stretched to the scene's width and height, whatever its own aspect ratio.
        splash.setSize(width, height);
        attachChild(splash);
    }

    /**
     * Left empty, so the back key has no effect while the splash is shown.
     */
    @Override
    public void onBackKeyPressed()
    {
    }

    @Override
    public SceneType getSceneType()
    {
        return SceneType.SCENE_SPLASH;
    }

    @Override
    public void disposeScene()
    {
        splash.detachSelf();
        splash.dispose();
        this.detachSelf();
        this.dispose();
    }
}
