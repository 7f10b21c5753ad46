/*
 * MinigameChooseScene is a scene offering two minigame buttons laid out relative to the screen
 * size. Tapping the first button asks SceneManager to build the runner scene, and the back key
 * builds the menu scene. The Bars object created during createScene is released in disposeScene,
 * so that call relies on createScene having run first.
 */
package com.eldabex.pixelinfect.singleplayer.view;

import com.eldabex.pixelinfect.mainmenu.ui.Bars;
import com.eldabex.pixelinfect.mainmenu.view.BaseScene;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager;

import java.util.Observable;
import java.util.Observer;

import org.andengine.entity.sprite.ButtonSprite;

public class MinigameChooseScene extends BaseScene implements Observer {
    private ButtonSprite minigame1Button;
    private ButtonSprite minigame2Button;
    private Bars bars;

    @Override
    public void createScene() {
        createBackground();
        createMenuChildScene();
    }

    @Override
    public void onBackKeyPressed() {
        SceneManager.getInstance().createMenuScene();
    }

    @Override
    public SceneManager.SceneType getSceneType() {
        return SceneManager.SceneType.SCENE_CHOOSE_MINIGAME;
    }

    @Override
    public void disposeScene() {
        // This releases the Bars made in createMenuChildScene; if createScene never ran, bars is
        // still null here.
        bars.dispose();
    }

    /**
     * positionButtons creates the ButtonSprite objects, so it must run before setListeners and
     * attachEntities, which use them.
     */
    private void createMenuChildScene(){
        bars = new Bars(activity, this, this, resourcesManager, vbom);
        positionButtons();
        setListeners();
        attachEntities();
    }

    private void positionButtons(){
        // Worked example with width 480 and height 800: x = 10.67 and the first y = 133.3. The
        // second y = 133.3 + 266.7 + 26.7 = 426.7. Each button is 464 by 266.7, leaving a gap of
        // height/30 between them.
        minigame1Button = new ButtonSprite(width/45f, height/6f, resourcesManager.button_minigame1_released, resourcesManager.button_minigame1_pressed, vbom);
        minigame2Button = new ButtonSprite(width/45f, height/6f + height/3f + height/30f, resourcesManager.button_minigame2_released, resourcesManager.button_minigame2_pressed, vbom);
        minigame1Button.setSize(width - width/30f, height/3f);
        minigame2Button.setSize(width - width/30f, height/3f);
    }


    private void setListeners(){
        minigame1Button.setOnClickListener(new ButtonSprite.OnClickListener() {

            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                SceneManager.getInstance().createMinigameRunnerScene();
            }
        });

        minigame2Button.setOnClickListener(new ButtonSprite.OnClickListener() {

            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
            }
        });

        // Registering the touch areas lets the scene deliver touches to the buttons. Binding on
        // action down keeps later move and up events with the button first pressed.
        registerTouchArea(minigame1Button);
        registerTouchArea(minigame2Button);
        setTouchAreaBindingOnActionDownEnabled(true);
    }

    private void attachEntities(){
        attachChild(minigame1Button);
        attachChild(minigame2Button);
        sortChildren();
    }


    @Override
    public void update(Observable observable, Object data) {

    }
}
