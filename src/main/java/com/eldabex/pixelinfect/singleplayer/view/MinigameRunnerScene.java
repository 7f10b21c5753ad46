/*
 * The runner minigame scene. createScene attaches a screen-sized Background and starts it moving.
 * The back key disposes this scene and opens the minigame chooser, and disposeScene frees the
 * background before the scene itself.
 */
package com.eldabex.pixelinfect.singleplayer.view;

import com.eldabex.pixelinfect.mainmenu.view.BaseScene;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager;
import com.eldabex.pixelinfect.singleplayer.model.Background;

/**
 * The runner minigame: a Background the size of the screen, set going when the scene is built.
 */
public class MinigameRunnerScene extends BaseScene {
    private Background background;

    @Override
    public void createScene() {
        // Placed at the origin and sized to the scene's width and height, so it covers the whole
        // screen.
        background = new Background(0, 0, width, height, resourcesManager);
        attachChild(background);
        background.startMoving();
    }

    @Override
    public void onBackKeyPressed() {
        // This scene is disposed before the chooser is created, so it is already gone when the new
        // scene takes over.
        SceneManager.getInstance().disposeMinigameRunnerScene();
        SceneManager.getInstance().createMinigameChooseScene();
    }

    @Override
    public SceneManager.SceneType getSceneType() {
        return SceneManager.SceneType.SCENE_RUNNER_MINIGAME;
    }

    @Override
    public void disposeScene() {
        background.detachSelf();
        background.dispose();
        this.detachSelf();
        this.dispose();
    }
}
