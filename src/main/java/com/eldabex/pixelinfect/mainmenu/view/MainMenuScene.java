/*
 * Main menu that shows the background, a Bars widget, the current virus with a looping up-and-down
 * animation, and four buttons that open other scenes through SceneManager. The scene is also an
 * Observer, and update reacts to string messages. A character change rebuilds the character
 * sprites. When the bars expand or retract, update unregisters or re-registers the versus, shop
 * and profile touch areas. SceneManager keeps this scene and calls reload to refresh it instead of
 * building a new one.
 */
package com.eldabex.pixelinfect.mainmenu.view;

import com.eldabex.pixelinfect.customization.data.Virus;
import com.eldabex.pixelinfect.customization.model.Characters;
import com.eldabex.pixelinfect.mainmenu.ui.Bars;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager.SceneType;

import java.util.Observable;
import java.util.Observer;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

public class MainMenuScene extends BaseScene implements Observer
{
    private Bars bars;
    private ButtonSprite versusButton;
    private ButtonSprite minigamesButton;
    private ButtonSprite shopButton;
    private ButtonSprite profileButton;

    private Sprite character;
    private Sprite eyes;
    private Virus virus;

    @Override
    public void createScene()
    {
        createBackground();
        createMenuChildScene();
    }

    @Override
    public void onBackKeyPressed()
    {
        // Resources are unloaded before System.exit, which ends the whole process rather than
        // going back to an earlier scene.
        resourcesManager.unloadMenuScreens();
        System.exit(0);
    }

    @Override
    public SceneType getSceneType()
    {
        return SceneType.SCENE_MAIN;
    }

    @Override
    public void disposeScene()
    {
        // The Bars are disposed first, then the scene detaches itself from its parent and frees
        // its own resources.
        bars.dispose();
        detachSelf();
        dispose();
    }

    private void createMenuChildScene()
    {
        bars = new Bars(activity, this, this, resourcesManager, vbom);
        updateCharacter();
        // positionButtons has to run before setListeners and attachEntities, because it is where
        // the four buttons are created.
        positionButtons();
        setListeners();
        attachEntities();
    }

    @Override
    public void reload()
    {
        // While the bars are open the three buttons are unregistered, so replaying the retract
        // message re-registers them before the old Bars are replaced.
        if (bars.isExpanded())
        {
            update(bars, "BARS_RETRACTED");
        }
        bars.dispose();
        bars = new Bars(activity, this, this, resourcesManager, vbom);
        updateCharacter();
    }

    private void positionButtons()
    {
        // Two columns and two rows: x is width/45 or width/2.2+width/15, and y is 0.6 or 0.75 of
        // the height. On a 720x1280 screen that gives x of 16 and about 375, y of 768 and 960, and
        // buttons of about 327 by 182 pixels, so the rows do not overlap.
        versusButton = new ButtonSprite(width/45, height/2+height/10, resourcesManager.button_versus_released, resourcesManager.button_versus_pressed, vbom);
        minigamesButton = new ButtonSprite((float)(width/2.2)+width/15, height/2+height/10, resourcesManager.button_minigames_released, resourcesManager.button_minigames_pressed, vbom);
        shopButton = new ButtonSprite(width/45, height/2+height/4, resourcesManager.button_shop_released, resourcesManager.button_shop_pressed, vbom);
        profileButton = new ButtonSprite((float)(width/2.2)+width/15, height/2+height/4, resourcesManager.button_profile_released, resourcesManager.button_profile_pressed, vbom);

        versusButton.setSize((int)(width/2.2), (int)(height/7));
        minigamesButton.setSize((int)(width/2.2), (int)(height/7));
        // The minigames button is drawn at 75 percent opacity.
        minigamesButton.setColor(1, 1, 1, 0.75f);
        shopButton.setSize((int) (width/2.2), (int) (height/7));
        profileButton.setSize((int) (width/2.2), (int) (height/7));
    }

    private void setListeners()
    {
        versusButton.setOnClickListener(new ButtonSprite.OnClickListener()
        {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                SceneManager.getInstance().createConnectionScene();
            }
        });

        minigamesButton.setOnClickListener(new ButtonSprite.OnClickListener()
        {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                SceneManager.getInstance().createMinigameChooseScene();
            }
        });

        shopButton.setOnClickListener(new ButtonSprite.OnClickListener()
        {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                SceneManager.getInstance().createShopScene();
            }
        });

        profileButton.setOnClickListener(new ButtonSprite.OnClickListener()
        {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                SceneManager.getInstance().createProfileScene();
            }
        });

        registerTouchArea(versusButton);
        registerTouchArea(shopButton);
        registerTouchArea(profileButton);
        // With binding on action down, a touch stays with the area it started on until it is
        // released.
        setTouchAreaBindingOnActionDownEnabled(true);
    }

    private void updateCharacter()
    {
        // The previous sprites are detached first, so repeated calls from update and reload do not
        // stack copies.
        detachChild(character);
        detachChild(eyes);

        virus = Characters.getInstance().getCurrentVirus();
        character = virus.getBody();
        eyes = virus.getEyes();
        // Sizes are scaled from a 720x1280 layout; on a 1080x1920 screen the body becomes 525 by
        // 525.
        character.setSize(width/720*350, height/1280*350);
        character.setPosition(width/4, height/7);

        eyes.setSize(width/720*150, height/1280*100);
        // The eyes are offset from the body by fractions of its position: on 720x1280 the body
        // sits at (180, about 183) and the eyes at about (283, 256).
        eyes.setPosition(character.getX() + character.getX()/1.75f, character.getY() + character.getY()/2.5f);

        // The body moves between height/7 and height/5 over 1.5 seconds each way, looping forever,
        // with x fixed at width/4.
        character.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                new MoveModifier(1.5f, width/4, width/4, height / 7, height/5),
                new MoveModifier(1.5f, width/4, width/4, height /5, height/7))));
        // The eyes use the same 1.5-second timing and vertical range, shifted by fractions of the
        // body position, so they move along with the body.
        eyes.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                new MoveModifier(1.5f, width/4 + character.getX()/1.75f, width/4 + character.getX()/1.75f, height / 7 + character.getY()/1.75f, height/5 + character.getY()/1.75f),
                new MoveModifier(1.5f, width/4 + character.getX()/1.75f, width/4 + character.getX()/1.75f, height /5 + character.getY()/1.75f, height/7 + character.getY()/1.75f))));
        character.setZIndex(0);
        eyes.setZIndex(0);
        attachChild(character);
        attachChild(eyes);
        sortChildren();
    }

    private void attachEntities()
    {
        attachChild(versusButton);
        attachChild(minigamesButton);
        attachChild(shopButton);
        attachChild(profileButton);
        sortChildren();
    }

    @Override
    public void update(Observable observable, Object data)
    {
        // data must not be null, since its toString is compared with each message; a given message
        // matches at most one of the three checks.
        if (data.toString().equals("CHARACTER_CHANGED"))
        {
            updateCharacter();
        }
        if (data.toString().equals("BARS_EXPANDED"))
        {
            unregisterTouchArea(versusButton);
            unregisterTouchArea(shopButton);
            unregisterTouchArea(profileButton);
        }
        if (data.toString().equals("BARS_RETRACTED"))
        {
            registerTouchArea(versusButton);
            registerTouchArea(shopButton);
            registerTouchArea(profileButton);
        }
    }
}
