/*
 * Builds the main menu's top and bottom bars and a pull-down character panel on an AndEngine
 * scene, and reports user actions to one Observer. The constructor reads the screen size and
 * stored preferences, creates the texts, then calls positionSprites to create, size and wire the
 * sprites and attachSprites to add everything to the scene. expand() toggles the panel by
 * animating the top bar, background, header, buttons and score between hidden and shown positions,
 * sending "BARS_EXPANDED" or "BARS_RETRACTED". Picking a character stores its index in
 * preferences, sends "CHARACTER_CHANGED", refreshes the bar values and closes the panel.
 */
package com.eldabex.pixelinfect.mainmenu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.eldabex.pixelinfect.customization.model.Characters;
import com.eldabex.pixelinfect.mainmenu.util.ResourcesManager;
import com.eldabex.pixelinfect.mainmenu.util.ScreenDimensions;
import com.eldabex.pixelinfect.mainmenu.view.BaseScene;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Bars extends Observable {
    /**
     * Duration in seconds of every move and rotation run by expand().
     */
    private final float EXPANSION_TIME = 0.5f;
    private BaseScene baseScene;
    private ResourcesManager manager;
    private VertexBufferObjectManager vbom;

    private Activity activity;
    private SharedPreferences prefs;

    /**
     * Tracks which way the next expand() call animates; only expand() and setExpanded change it.
     */
    private boolean expanded = false;
    private float screenWidth, screenHeight;

    private Sprite barTop, barBottom, dropdownBackground, coin, diamond;
    private Text user, score, header, level, coins, diamonds;
    private List<ButtonSpriteWithText> characterButtons;
    private ButtonSprite dropdownButton, settingsButton;

    public Bars(final Activity activity, final Observer observer, final BaseScene baseScene, final ResourcesManager manager,
                final VertexBufferObjectManager vbom) {
        super();
        this.baseScene = baseScene;
        this.manager = manager;
        this.vbom = vbom;
        this.activity = activity;
        // The observer receives string messages through notifyObservers, so it must tell them
        // apart by value.
        this.addObserver(observer);

        screenWidth = ScreenDimensions.calcWidth(activity);
        screenHeight = ScreenDimensions.calcHeight(activity);

        characterButtons = new ArrayList<>();
        // Both buttons are created here because positionSprites sizes them; with a 1080x1920
        // screen the dropdown sits at x 864, y 24 and the settings button 180 to its left at x
        // 684.
        dropdownButton = new ButtonSprite(screenWidth - screenWidth / 5, screenHeight / 80,
                manager.button_dropdown_released, manager.button_dropdown_pressed, vbom);
        settingsButton = new ButtonSprite(dropdownButton.getX() - screenWidth / 6, screenHeight / 80,
                manager.button_settings_released, manager.button_settings_pressed, vbom);

        // Same private preferences file that the character click listener later writes
        // "selectedCharacter" to.
        prefs = activity.getSharedPreferences("com.eldabex.pixelinfect", Context.MODE_PRIVATE);

        score = new Text(screenWidth / 20, screenHeight / 60, manager.fontNormal,
                "Score: " + prefs.getInt("score", 0), vbom);
        user = new Text(screenWidth / 2, screenHeight / 60, manager.fontNormal,
                "User: " + prefs.getString("user", ""), vbom);
        score = new Text(screenWidth / 20, screenHeight / 60, manager.fontNormal,
                "Score: " + prefs.getInt("score", 0), 100, vbom);
        // Starts one full screen height above the top, so it is off-screen until expand() slides
        // it in.
        header = new Text(screenWidth / 20, -screenHeight, manager.fontNormal,
                "Characters:", vbom);

        // Looks up the stored selected index in the character list, so that index must exist in
        // the list when the bars are built. The trailing 100 is the text's character capacity,
        // which lets refreshBars set values longer than the initial text.
        level = new Text(screenWidth - screenWidth / 4, screenHeight -
                screenHeight / 13, manager.fontNormal, "Lv " +
                Characters.getInstance().getList().get(prefs.getInt("selectedCharacter", 0)).getLevel(),
                100, vbom);
        coins = new Text(screenWidth / 6, screenHeight - screenHeight / 13,
                manager.fontNormal, prefs.getInt("coins", 0) + "", 100, vbom);
        diamonds = new Text((float) (screenWidth / 1.9), screenHeight - screenHeight / 13,
                manager.fontNormal, prefs.getInt("diamonds", 0) + "", 100, vbom);

        // positionSprites must run first because attachSprites adds the sprites it creates.
        positionSprites();
        attachSprites();
    }

    private void positionSprites() {
        barTop = new Sprite(0, 0, manager.bar_top, vbom);
        barTop.setWidth(screenWidth);
        barTop.setHeight(screenHeight / 10);

        // Placed so its bottom edge meets the screen bottom: for a 1920 high screen it starts at y
        // 1728 and is 192 high.
        barBottom = new Sprite(0, screenHeight - screenHeight / 10, manager.bar_bottom, vbom);
        barBottom.setWidth(screenWidth);
        barBottom.setHeight(screenHeight / 10);

        // Covers the whole screen but starts exactly one screen height above it, hidden until the
        // panel opens.
        dropdownBackground = new Sprite(0, -screenHeight, manager.dropdown_background, vbom);
        dropdownBackground.setWidth(screenWidth);
        dropdownBackground.setHeight(screenHeight);

        coin = new Sprite(screenWidth / 30, screenHeight - screenHeight / 13,
                manager.coin, vbom);
        coin.setWidth(screenWidth / 10);
        coin.setHeight(screenWidth / 10);

        diamond = new Sprite(screenWidth / 2.6f, screenHeight - screenHeight / 13,
                manager.diamond, vbom);
        diamond.setWidth((screenWidth / 10) + (screenWidth / 60));
        diamond.setHeight(screenWidth / 10);

        // Width and height come from the screen size, not from the button textures.
        dropdownButton.setSize(screenWidth / 7, (int) (screenHeight / 12));
        settingsButton.setSize(screenWidth / 7, (int) (screenHeight / 12));

        dropdownButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                expand();
            }
        });

        settingsButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                SceneManager.getInstance().createOptionsScene();
            }
        });

        // Only these two buttons are registered here; character buttons are registered in
        // attachSprites.
        baseScene.registerTouchArea(dropdownButton);
        baseScene.registerTouchArea(settingsButton);
    }

    private void attachSprites() {
        // Attach order matters for drawing where z-indices are equal: the bottom bar items go
        // first, then the panel background, the character buttons, and finally the top bar with
        // its texts and buttons.
        baseScene.attachChild(barBottom);
        baseScene.attachChild(coin);
        baseScene.attachChild(diamond);
        baseScene.attachChild(coins);
        baseScene.attachChild(diamonds);
        baseScene.attachChild(level);
        baseScene.attachChild(dropdownBackground);

        // Character buttons must be created before the create-new buttons, because
        // initCreateNewVirusButtons indexes characterButtons by the same i it uses for positions.
        initCharacterButtons();
        initCreateNewVirusButtons();

        for (ButtonSpriteWithText button : characterButtons) {
            baseScene.attachChild(button);
            baseScene.registerTouchArea(button);
        }

        baseScene.attachChild(barTop);
        baseScene.attachChild(score);
        baseScene.attachChild(user);
        baseScene.attachChild(header);
        baseScene.attachChild(dropdownButton);
        baseScene.attachChild(settingsButton);

        setZIndex();
    }

    /**
     * Fills the remaining slots up to five with "+ Create new" buttons; with three characters,
     * slots 3 and 4 are added, and with five or more none are. Each starts at y = -(i+1)/8 of the
     * screen height, stacked above the top edge.
     */
    private void initCreateNewVirusButtons() {
        for (int i = Characters.getInstance().getList().size(); i < 5; i++) {
            characterButtons.add(new ButtonSpriteWithText(screenWidth / 14, -(i + 1) * screenHeight / 8,
                    manager.button_character_released, manager.button_character_pressed, vbom,
                    "+ Create new", manager.fontNormal));
            // get(i) is the button just added only because the list already holds exactly i
            // character buttons at this point.
            characterButtons.get(i).setSize(screenWidth - (screenWidth / 14) * 2, screenHeight / 10);
            characterButtons.get(i).setOnClickListener(new ButtonSprite.OnClickListener() {
                @Override
                public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    SceneManager.getInstance().createCreateVirusScene();
                }
            });
        }
    }

    /**
     * Adds one button per stored character, in list order, so button i selects character i.
     */
    private void initCharacterButtons() {
        for (int i = 0; i < Characters.getInstance().getList().size(); i++) {
            characterButtons.add(new ButtonSpriteWithText(screenWidth / 14, -(i + 1) * screenHeight / 8,
                    manager.button_character_released, manager.button_character_pressed, vbom,
                    Characters.getInstance().getList().get(i).getName(), manager.fontNormal));
            characterButtons.get(i).setSize(screenWidth - (screenWidth / 14) * 2, screenHeight / 10);
            // A final copy of the loop index is needed because the anonymous listener can only
            // capture effectively final variables.
            final int j = i;
            characterButtons.get(i).setOnClickListener(new ButtonSprite.OnClickListener() {
                @Override
                public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                    // Saved before notifying so observers that read the preference see the new
                    // selection.
                    prefs.edit().putInt("selectedCharacter", j).apply();
                    // Observable only delivers notifications after setChanged is called.
                    setChanged();
                    notifyObservers("CHARACTER_CHANGED");
                    // A Toast must be shown from the Android UI thread, so it is posted there
                    // instead of shown directly from the touch callback.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(activity, "Changed Character", Toast.LENGTH_SHORT).show();
                        }
                    });

                    refreshBars();

                    // The buttons are only on-screen while the panel is open, so this call
                    // normally retracts it.
                    expand();
                }
            });
        }
    }

    /**
     * Re-reads coins, diamonds and score from preferences and the level from the current
     * character; values saved elsewhere only appear after this is called.
     */
    public void refreshBars() {
        level.setText("Lv " + Characters.getInstance().getCurrentVirus().getLevel());
        coins.setText("" + prefs.getInt("coins", 0));
        diamonds.setText("" + prefs.getInt("diamonds", 0));
        score.setText("Score: " + prefs.getInt("score", 0));
    }

    /**
     * Each call flips the panel: open moves the top bar down to y = screenHeight - screenHeight/10
     * (1728 on a 1920 screen) and brings the background, header and character buttons down from
     * their hidden negative positions; closed reverses every move.
     */
    public void expand() {
        if (expanded) {
            barTop.registerEntityModifier(new MoveModifier(EXPANSION_TIME,
                    0, 0, screenHeight - screenHeight / 10, 0));
            dropdownBackground.registerEntityModifier(new MoveModifier(EXPANSION_TIME,
                    0, 0, 0, -screenHeight));
            dropdownButton.registerEntityModifier(new MoveModifier(EXPANSION_TIME,
                    screenWidth - screenWidth / 5, screenWidth - screenWidth / 5,
                    screenHeight - screenHeight / 11, screenHeight / 80));
            settingsButton.registerEntityModifier(new MoveModifier(EXPANSION_TIME,
                    dropdownButton.getX() - screenWidth / 6, dropdownButton.getX() - screenWidth / 6,
                    screenHeight - screenHeight / 11, screenHeight / 80));
            score.registerEntityModifier(new MoveModifier(EXPANSION_TIME,
                    screenWidth / 20, screenWidth / 20,
                    screenHeight - screenHeight / 13, screenHeight / 60));
            header.registerEntityModifier(new MoveModifier(EXPANSION_TIME,
                    screenWidth / 20, screenWidth / 20, screenHeight / 60, -screenHeight));
            // Button i returns from (i+1)/8 of the screen height to the same distance above the
            // top; on a 1920 screen, button 0 goes from 240 to -240.
            for (int i = 0; i < characterButtons.size(); i++) {
                characterButtons.get(i).registerEntityModifier(new MoveModifier(EXPANSION_TIME,
                        screenWidth / 14, screenWidth / 14, (i + 1) * screenHeight / 8, -(i + 1) * screenHeight / 8));
            }

            expanded = false;
            this.setChanged();
            this.notifyObservers("BARS_RETRACTED");
        } else {
            barTop.registerEntityModifier(new MoveModifier(EXPANSION_TIME,
                    0, 0, 0, screenHeight - screenHeight / 10));
            dropdownBackground.registerEntityModifier(new MoveModifier(EXPANSION_TIME,
                    0, 0, -screenHeight, 0));
            dropdownButton.registerEntityModifier(new MoveModifier(EXPANSION_TIME,
                    screenWidth - screenWidth / 5, screenWidth - screenWidth / 5,
                    screenHeight / 80, screenHeight - screenHeight / 11));
            settingsButton.registerEntityModifier(new MoveModifier(EXPANSION_TIME,
                    dropdownButton.getX() - screenWidth / 6, dropdownButton.getX() - screenWidth / 6,
                    screenHeight / 80, screenHeight - screenHeight / 11));
            score.registerEntityModifier(new MoveModifier(EXPANSION_TIME,
                    screenWidth / 20, screenWidth / 20,
                    screenHeight / 60, screenHeight - screenHeight / 13));
            header.registerEntityModifier(new MoveModifier(EXPANSION_TIME,
                    screenWidth / 20, screenWidth / 20, -screenHeight, screenHeight / 60));
            for (int i = 0; i < characterButtons.size(); i++) {
                characterButtons.get(i).registerEntityModifier(new MoveModifier(EXPANSION_TIME,
                        screenWidth / 14, screenWidth / 14, -(i + 1) * screenHeight / 8, (i + 1) * screenHeight / 8));
            }

            expanded = true;
            this.setChanged();
            this.notifyObservers("BARS_EXPANDED");
        }

        // Rotating about the centre turns the arrow in place; each toggle adds 180 degrees, so it
        // points the other way after every call.
        dropdownButton.setRotationCenter(dropdownButton.getWidth() / 2, dropdownButton.getHeight() / 2);
        dropdownButton.registerEntityModifier(new RotationByModifier(EXPANSION_TIME, 180));
    }

    /**
     * After this, characterButtons is null, so expand and the other methods that walk that list
     * must not be called again.
     */
    public void dispose() {
        barTop.detachSelf();
        barTop.dispose();
        barBottom.detachSelf();
        barBottom.dispose();
        coin.detachSelf();
        coin.dispose();
        diamond.detachSelf();
        diamond.dispose();
        dropdownBackground.detachSelf();
        dropdownBackground.dispose();
        dropdownButton.detachSelf();
        // Touch areas are unregistered so the scene stops routing taps to disposed buttons.
        baseScene.unregisterTouchArea(dropdownButton);
        dropdownButton.dispose();
        settingsButton.detachSelf();
        baseScene.unregisterTouchArea(settingsButton);
        settingsButton.dispose();
        score.detachSelf();
        score.dispose();
        header.detachSelf();
        header.dispose();
        level.detachSelf();
        level.dispose();
        user.detachSelf();
        user.dispose();
        coins.detachSelf();
        coins.dispose();
        diamonds.detachSelf();
        diamonds.dispose();

        for (ButtonSpriteWithText button : characterButtons) {
            baseScene.detachChild(button);
            baseScene.unregisterTouchArea(button);
            button.dispose();
        }

        characterButtons.clear();
        characterButtons = null;
    }

    /**
     * Buttons and score are given 3, above the top bar and character buttons at 2, with the panel
     * background lowest at 1 so the character buttons draw over it.
     */
    private void setZIndex() {
        dropdownButton.setZIndex(3);
        settingsButton.setZIndex(3);
        score.setZIndex(3);
        header.setZIndex(2);
        barTop.setZIndex(2);
        dropdownBackground.setZIndex(1);
        for (ButtonSpriteWithText characterButton : characterButtons) {
            characterButton.setZIndex(2);
        }
    }

    /**
     * Taps on the dropdown and settings buttons are ignored until unlock() registers them again;
     * character buttons stay active.
     */
    public void lock() {
        baseScene.unregisterTouchArea(dropdownButton);
        baseScene.unregisterTouchArea(settingsButton);
    }

    public void unlock() {
        baseScene.registerTouchArea(dropdownButton);
        baseScene.registerTouchArea(settingsButton);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Changes only the flag and moves no sprite, so the next expand() animates from the position
     * this flag implies.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public Characters getCharacters() {
        return Characters.getInstance();
    }

    public Sprite getTopBar() {
        return barTop;
    }

    public Sprite getBottomBar() {
        return barBottom;
    }
}
