/*
 * Shows the stored user's infections for the current virus as a column of text buttons under a
 * header, below the shared top bars. The username comes from the preferences key that LoginScene
 * writes, and the list is fetched only when the device is online. An offline device or an empty
 * result gets a long toast instead of buttons.
 */
package com.eldabex.pixelinfect.database.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.eldabex.pixelinfect.customization.model.Characters;
import com.eldabex.pixelinfect.database.util.DatabaseConnector;
import com.eldabex.pixelinfect.mainmenu.ui.Bars;
import com.eldabex.pixelinfect.mainmenu.ui.ButtonSpriteWithText;
import com.eldabex.pixelinfect.mainmenu.view.BaseScene;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.andengine.entity.text.Text;

public class ProfileScene extends BaseScene implements Observer {

    private Text text;
    private Bars bars;
    private SharedPreferences prefs;
    private List<ButtonSpriteWithText> buttonList;
    private String[] infections;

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
        return SceneManager.SceneType.SCENE_PROFILE;
    }

    @Override
    public void disposeScene() {
        bars.dispose();
    }

    private void createMenuChildScene() {
        bars = new Bars(activity, this, this, resourcesManager, vbom);
        // The header sits height/60 below the top bar and has room for 100 characters.
        text = new Text(width / 60f, bars.getTopBar().getHeight()+height/60f, resourcesManager.fontHeader, "Infections:", 100, vbom);
        prefs = activity.getSharedPreferences("com.eldabex.pixelinfect", Context.MODE_PRIVATE);
        buttonList = new ArrayList<>();
        int yPosOfText = 0;


        if(!DatabaseConnector.isOnline(activity)) {
            showPrompt("Could not fetch infections from database.");
        } else {
            // Falls back to an empty username when no user is stored.
            List<String> tempList = DatabaseConnector.fetchInfections(prefs.getString("user", ""), Characters.getInstance().getCurrentVirus().getName());

            if(!tempList.isEmpty()) {
            for (String infection : tempList) {
                // Each entry uses the same textfield image for its pressed and released states,
                // and rows stack height/10 apart starting height/12 below the top bar; at height
                // 1920 that is 192 apart.
                buttonList.add(new ButtonSpriteWithText(width / 20f, bars.getTopBar().getHeight() + height / 12f + yPosOfText, resourcesManager.name_textfield, resourcesManager.name_textfield, vbom, infection, resourcesManager.fontSmall));
                yPosOfText += height/10f;
            }

                for(ButtonSpriteWithText button : buttonList) {
                    // Widened to the screen width minus a width/20 margin on each side.
                    button.setWidth(width-2*(width/20f));
                    attachChild(button);
                }
            } else {
                showPrompt("No infections present.");
            }
        }
        attachChild(text);
        setTouchAreaBindingOnActionDownEnabled(true);
        sortChildren();
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * Toast must be created on the UI thread, so the message is posted there and shown with the
     * long duration.
     */
    private void showPrompt(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
