/*
 * Options screen with four full-width text buttons stacked down the left margin. One wipes all
 * saved characters and moves to virus creation, two add fixed amounts of coins or diamonds to
 * counters kept in the app's private SharedPreferences, and one opens the login scene. prefs is
 * opened before the listeners are set, because three of the handlers read or write it. Each result
 * is reported with a short toast posted to the UI thread.
 */
package com.eldabex.pixelinfect.mainmenu.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.eldabex.pixelinfect.customization.model.Characters;
import com.eldabex.pixelinfect.customization.util.VirusLoader;
import com.eldabex.pixelinfect.mainmenu.ui.ButtonSpriteWithText;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager.SceneType;

import org.andengine.entity.sprite.ButtonSprite;

public class OptionsScene extends BaseScene
{
    private ButtonSprite eraseAll;
    private ButtonSprite addCoins;
    private ButtonSprite addDiamonds;
    private ButtonSprite loginButton;
    private SharedPreferences prefs;

    @Override
    public void createScene()
    {
        createBackground();
        createMenuChildScene();
    }

    @Override
    public void onBackKeyPressed()
    {
        // Returns to whatever scene was current before this one; that setScene call then records
        // this options scene as the last scene.
        SceneManager.getInstance().setScene(SceneManager.getInstance().getLastScene());
    }

    @Override
    public SceneType getSceneType()
    {
        return SceneType.SCENE_OPTIONS;
    }

    @Override
    public void disposeScene()
    {
        detachSelf();
        dispose();
    }

    private void createMenuChildScene()
    {
        // Opened first because the click handlers created below use prefs.
        prefs = activity.getSharedPreferences("com.eldabex.pixelinfect", Context.MODE_PRIVATE);

        positionChilds();
        setListeners();
        attachChilds();
        setTouchAreaBindingOnActionDownEnabled(true);
    }

    private void positionChilds()
    {
        // Buttons sit at steps of height/6 and are height/12 tall, leaving a gap between rows. On
        // 720x1280 their tops are at about 213, 427, 640 and 853, and each is 696 wide after the
        // width/60 margin on both sides.
        eraseAll = new ButtonSpriteWithText(width/60, height/6, resourcesManager.button_character_released, resourcesManager.button_character_pressed, vbom,
                "Erase Characters", resourcesManager.fontNormal);
        addCoins = new ButtonSpriteWithText(width/60, height/6*2, resourcesManager.button_character_released, resourcesManager.button_character_pressed, vbom,
                "Add 1000 Coins", resourcesManager.fontNormal);
        addDiamonds = new ButtonSpriteWithText(width/60, height/6*3, resourcesManager.button_character_released, resourcesManager.button_character_pressed, vbom,
                "Add 50 Diamonds", resourcesManager.fontNormal);
        loginButton = new ButtonSpriteWithText(width/60, height/6*4, resourcesManager.button_character_released, resourcesManager.button_character_pressed, vbom,
                "Login", resourcesManager.fontNormal);
        eraseAll.setSize(width-width/60*2, height/12);
        addCoins.setSize(width-width/60*2, height/12);
        addDiamonds.setSize(width-width/60*2, height/12);
        loginButton.setSize(width-width/60*2, height/12);
    }

    private void setListeners()
    {
        eraseAll.setOnClickListener(new ButtonSprite.OnClickListener()
        {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                // The in-memory characters, the stored XML and the selected index are all reset
                // before this scene is disposed and the virus creation scene is built.
                Characters.getInstance().clear();
                VirusLoader.removeAllFromXML(activity);
                prefs.edit().putInt("selectedCharacter", 0).apply();
                SceneManager.getInstance().disposeOptionsScene();
                SceneManager.getInstance().createCreateVirusScene();
                // The toast still works after disposal because it only needs the activity
                // reference.
                showMessage("Erased all character data");
            }
        });

        addCoins.setOnClickListener(new ButtonSprite.OnClickListener()
        {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                int coins_plus = 1000;
                // Reads, adds and writes back an int with 0 as the default, so a stored 250
                // becomes 1250; the sum is a plain int, so it would wrap past Integer.MAX_VALUE.
                int coins_total = coins_plus + prefs.getInt("coins", 0);
                prefs.edit().putInt("coins", coins_total).apply();
                showMessage("Added " + coins_plus + " coins. Total amount: " + coins_total + " Coins");
            }
        });

        addDiamonds.setOnClickListener(new ButtonSprite.OnClickListener()
        {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                int diamonds_plus = 50;
                // Same read, add and write pattern as the coins, with 50 added to the stored
                // diamonds.
                int diamonds_total = diamonds_plus + prefs.getInt("diamonds", 0);
                prefs.edit().putInt("diamonds", diamonds_total).apply();
                showMessage("Added " + diamonds_plus + " diamonds. Total amount: " + diamonds_total + " Diamonds");
            }
        });

        loginButton.setOnClickListener(new ButtonSprite.OnClickListener()
        {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                SceneManager.getInstance().createLoginScene();
            }
        });

        registerTouchArea(eraseAll);
        registerTouchArea(addCoins);
        registerTouchArea(addDiamonds);
        registerTouchArea(loginButton);
    }

    private void attachChilds()
    {
        attachChild(eraseAll);
        attachChild(addCoins);
        attachChild(addDiamonds);
        attachChild(loginButton);
    }

    private void showMessage(final String message)
    {
        // A Toast has to be created on Android's main thread, and this is called from engine touch
        // callbacks, so the work is posted there with runOnUiThread.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
