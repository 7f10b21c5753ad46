/*
 * Builds a screen where the player names a new virus and cycles through its type and colour style
 * while a preview of a Virus sprite updates. createScene runs positioning, then listener wiring,
 * then attaching, because the later steps use the sprites and preferences that positioning
 * creates. The arrow buttons wrap typeIndex and styleIndex around their bounds. They then call
 * setVirusSprite or setVirusStyle, which detach, update, re-attach and animate the preview. The
 * create button validates the name and adds type-specific abilities. It then stores the virus in
 * the Characters list, in local XML, and in the database or a pending update, and returns to the
 * menu scene.
 */
package com.eldabex.pixelinfect.customization.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.eldabex.pixelinfect.PixelInfectMain;
import com.eldabex.pixelinfect.customization.data.Virus;
import com.eldabex.pixelinfect.customization.model.Characters;
import com.eldabex.pixelinfect.customization.util.UpdateLoader;
import com.eldabex.pixelinfect.customization.util.VirusLoader;
import com.eldabex.pixelinfect.customization.util.VirusStyle;
import com.eldabex.pixelinfect.customization.util.VirusType;
import com.eldabex.pixelinfect.database.util.DatabaseConnector;
import com.eldabex.pixelinfect.mainmenu.ui.InputText;
import com.eldabex.pixelinfect.mainmenu.view.BaseScene;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;

public class CreateVirusScene extends BaseScene {

    private Text textNewVirus;
    private Text textName;
    private Text textType;
    private Text textTypes;

    private Text textStyles;


    private InputText nameInput;

    private ButtonSprite prevType;
    private ButtonSprite nextType;

    private ButtonSprite prevStyle;
    private ButtonSprite nextStyle;

    private ButtonSprite createVirus;
    private ButtonSprite info;

    /**
     * The virus being edited: its body and eyes sprites form the preview, and saveNewCharacter
     * stores this same object.
     */
    private Virus tempVirus;

    /**
     * Both indices start at 0, matching the Allrounder and Crystal defaults that tempVirus and the
     * two labels are created with.
     */
    private int typeIndex;
    private int styleIndex;

    /**
     * These are the highest valid indices, 3 for four types and 13 for fourteen styles. The switch
     * blocks in setVirusSprite and setVirusStyle have cases only up to these values.
     */
    private int maxTypeIndex = 3;
    private int maxStyleIndex = 13;

    /**
     * Holds the firstStartup flag and the stored user name that saveNewCharacter reads.
     */
    private SharedPreferences prefs;


    @Override
    public void createScene()
    {
        createBackground();
        // positionChilds must run first, because setListeners and attachChilds dereference every
        // sprite it creates.
        positionChilds();
        setListeners();
        attachChilds();
    }

    private void positionChilds(){

        // Positions are fractions of the screen size; on a 1080x1920 screen the header sits at 54,
        // 96.
        textNewVirus = new Text(width / 20, height / 20, resourcesManager.fontHeader, "New Virus", vbom);
        textName = new Text(width / 20, (int)(height / 8), resourcesManager.fontNormal, "Name:", vbom);
        textType = new Text(width / 20, height / 2, resourcesManager.fontNormal, "Type:", vbom);
        textTypes = new Text(width / 4, height / 2 + height / 9, resourcesManager.fontNormal, "Allrounder", vbom);
        textStyles = new Text(width / 4, (int)(height / 2 + height / 5), resourcesManager.fontNormal, "Crystal", vbom);

        nameInput = new InputText(width / 2 - width / 5, (int)(height / 8), "Name", "Please enter the Name of your new Virus!", resourcesManager.name_textfield, resourcesManager.fontNormal, 10, -5, vbom, PixelInfectMain.getInstance());
        // The field stretches from its x to width/30 short of the right edge. For example, at
        // width 1080 x is 324 and the width becomes 1080 minus 360, which is 720, ending 36 pixels
        // from the edge.
        nameInput.setSize(width - (width / 2 - width / 5 + width / 30), nameInput.getHeight() * (height / 1920f));

        prevType = new ButtonSprite(width / 20, height / 2 + height / 10, resourcesManager.prev_button_released, resourcesManager.prev_button_pressed, vbom);
        nextType = new ButtonSprite(width/2 + width / 8, height / 2 + height / 10, resourcesManager.next_button_released, resourcesManager.next_button_pressed, vbom);
        // Button textures are scaled against a 1080x1920 reference, so on a 720x1280 screen each
        // side becomes two thirds of its texture size.
        prevType.setSize(prevType.getWidth() * (width / 1080f), prevType.getHeight() * (height / 1920f));
        nextType.setSize(nextType.getWidth() * (width / 1080f), nextType.getHeight() * (height / 1920f));

        prevStyle = new ButtonSprite(width / 20, (int)(height / 2 + height / 5.3), resourcesManager.prev_button_released, resourcesManager.prev_button_pressed, vbom);
        nextStyle = new ButtonSprite(width / 2 + width / 8, (int)(height / 2  + height / 5.3), resourcesManager.next_button_released, resourcesManager.next_button_pressed, vbom);
        prevStyle.setSize(prevStyle.getWidth() * (width / 1080f), prevStyle.getHeight() * (height / 1920f));
        nextStyle.setSize(nextStyle.getWidth() * (width / 1080f), nextStyle.getHeight() * (height / 1920f));

        info = new ButtonSprite(width - width / 5, height / 2 + height / 10, resourcesManager.help_button_released, resourcesManager.help_button_pressed, vbom);
        // The x value centres the button after its 1.3 enlargement. For example, a 200-wide
        // texture at width 1080 becomes 260 wide and starts at 540 minus 130, which is 410.
        createVirus = new ButtonSprite(width/2 - (resourcesManager.create_button_pressed.getWidth() / 2f) * (width / 1080f) * 1.3f, height - height / 6, resourcesManager.create_button_released, resourcesManager.create_button_pressed, vbom);
        info.setSize(info.getWidth() * (width / 1080f), info.getHeight() * (height / 1920f));
        createVirus.setSize(createVirus.getWidth() * (width / 1080f) * 1.3f, createVirus.getHeight() * (height / 1920f) * 1.3f);


        // The preview starts as a level 1 Allrounder in Crystal with an empty name and two empty
        // lists. The name is set only when saving.
        tempVirus = new Virus("", 1, VirusType.ALLROUNDER, VirusStyle.CRYSTAL, new ArrayList<>(), new ArrayList<>(), vbom);
        // The body is sized against a 720x1280 reference, so on 1080x1920 it is 525 by 525.
        tempVirus.getBody().setSize((width / 720f) * 350, (height / 1280f) * 350);
        tempVirus.getBody().setPosition(width / 4, height / 5);

        tempVirus.getEyes().setSize((width / 720f) * 150, (height / 1280f) * 100);
        // The eye offset grows with the body's position, not its size. With the body at 270, 384
        // the eyes land at about 424.3, 537.6.
        tempVirus.getEyes().setPosition(tempVirus.getBody().getX() + tempVirus.getBody().getX() /  1.75f, tempVirus.getBody().getY() + tempVirus.getBody().getY() /  2.5f);

        // Private preferences file shared by name with the rest of the app.
        prefs = activity.getSharedPreferences("com.eldabex.pixelinfect", Context.MODE_PRIVATE);
    }

    private void setListeners(){

        prevType.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Previous wraps from the first type to the last, so 0 becomes 3.
                if(typeIndex == 0){
                    typeIndex = maxTypeIndex;
                }else{
                    typeIndex--;
                }

                setVirusSprite();
            }
        });

        nextType.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Next wraps from 3 back to 0.
                if(typeIndex == maxTypeIndex){
                    typeIndex = 0;
                }else{
                    typeIndex++;
                }

                setVirusSprite();
            }
        });

        prevStyle.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Previous at style 0 jumps to 13.
                if(styleIndex == 0){
                    styleIndex = maxStyleIndex;
                }else{
                    styleIndex--;
                }

                setVirusStyle();
            }
        });

        nextStyle.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Next at style 13 wraps to 0.
                if(styleIndex == maxStyleIndex){
                    styleIndex = 0;
                }else{
                    styleIndex++;
                }

                setVirusStyle();
            }
        });

        createVirus.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // The scene is left only after a successful save. On failure saveNewCharacter has
                // already shown a toast, and the screen stays open for correction.
                if(saveNewCharacter()){
                    onBackKeyPressed();
                }

            }
        });

        info.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Reads the type from tempVirus, which setVirusSprite keeps in step with
                // typeIndex.
                switch (tempVirus.getVirusType()){
                    case ALLROUNDER:
                        showInfoPrompt("Info: Allrounder", "The Allrounder trait will distribute all the attributes of your character evenly.");
                        break;
                    case STRENGTH:
                        showInfoPrompt("Info: Strength", "The Strength trait will give your character a strong attack, but a rather weak defense.");
                        break;
                    case DEFENSE:
                        showInfoPrompt("Info: Defense", "The Defense trait will give your character a strong defense, but a rather weak attack.");
                        break;
                    case SPEED:
                        showInfoPrompt("Info: Speed", "The Speed trait will give your character a higher chance of attacking first and thus gaining an advantage.");
                        break;
                }

            }
        });

        // Sprites receive touches only once registered here; nameInput is included so it gets
        // touches as well.
        registerTouchArea(createVirus);
        registerTouchArea(prevStyle);
        registerTouchArea(prevType);
        registerTouchArea(nextStyle);
        registerTouchArea(nextType);
        registerTouchArea(info);
        registerTouchArea(nameInput);
        // A touch area that received the initial press keeps getting that gesture's later events,
        // even if the finger slides off it.
        setTouchAreaBindingOnActionDownEnabled(true);
    }

    private void attachChilds(){
        attachChild(textNewVirus);
        attachChild(textName);
        attachChild(textType);
        attachChild(textTypes);
        attachChild(textStyles);

        attachChild(prevType);
        attachChild(nextType);
        attachChild(prevStyle);
        attachChild(nextStyle);

        attachChild(info);
        attachChild(createVirus);
        // The body is attached before the eyes so the eyes draw over it.
        attachChild(tempVirus.getBody());
        attachChild(tempVirus.getEyes());

        attachChild(nameInput);
    }


    private void setVirusSprite(){

        // The sprites are detached first and fetched from tempVirus again after setVirusType.
        // Whatever sprites it holds after the type change are therefore the ones attached, sized
        // and placed.
        tempVirus.getBody().detachSelf();
        tempVirus.getEyes().detachSelf();

        // Cases follow VirusType declaration order. An index with no case leaves both the type and
        // the label unchanged.
        switch (typeIndex){
            case 0:
                tempVirus.setVirusType(VirusType.ALLROUNDER);
                textTypes.setText("Allrounder");
                break;

            case 1:
                tempVirus.setVirusType(VirusType.STRENGTH);
                textTypes.setText("Strength");
                break;

            case 2:
                tempVirus.setVirusType(VirusType.DEFENSE);
                textTypes.setText("Defense");
                break;

            case 3:
                tempVirus.setVirusType(VirusType.SPEED);
                textTypes.setText("Speed");
                break;
        }

        // Re-attaching puts the preview after all other children, so it draws above them.
        attachChild(tempVirus.getBody());
        attachChild(tempVirus.getEyes());

        // Size and position must be set again because the sprites fetched after the type change
        // are not assumed to keep the earlier values.
        tempVirus.getBody().setSize((width / 720f) * 350, (height / 1280f) * 350);
        tempVirus.getBody().setPosition(width / 4, height / 5);

        tempVirus.getEyes().setSize((width / 720f) * 150, (height / 1280f) * 100);
        tempVirus.getEyes().setPosition(tempVirus.getBody().getX() +  tempVirus.getBody().getX() /  1.75f, tempVirus.getBody().getY() +  tempVirus.getBody().getY() /  2.5f);

        // MoveModifier takes duration, then start and end x, then start and end y. The body slides
        // in from twice the width to width/4 over 0.2 seconds. The eyes come from -width on the
        // opposite side and meet it at the same eye position as the setPosition call.
        tempVirus.getBody().registerEntityModifier(new MoveModifier(0.2f, width * 2, width / 4, height / 5, height / 5));
        tempVirus.getEyes().registerEntityModifier(new MoveModifier(0.2f, -width, tempVirus.getBody().getX() +  tempVirus.getBody().getX() /  1.75f, tempVirus.getBody().getY() +  tempVirus.getBody().getY() /  2.5f, tempVirus.getBody().getY() +  tempVirus.getBody().getY() /  2.5f));
    }

    private void setVirusStyle(){

        tempVirus.getBody().detachSelf();
        tempVirus.getEyes().detachSelf();

        // Cases follow VirusStyle declaration order, from CRYSTAL at 0 to LIME at 13.
        switch (styleIndex){
            case 0:
                tempVirus.setVirusStyle(VirusStyle.CRYSTAL);
                textStyles.setText("Crystal");
                break;

            case 1:
                tempVirus.setVirusStyle(VirusStyle.RED);
                textStyles.setText("Red");
                break;

            case 2:
                tempVirus.setVirusStyle(VirusStyle.BLUE);
                textStyles.setText("Blue");
                break;

            case 3:
                tempVirus.setVirusStyle(VirusStyle.YELLOW);
                textStyles.setText("Yellow");
                break;

            case 4:
                tempVirus.setVirusStyle(VirusStyle.CYAN);
                textStyles.setText("Cyan");
                break;

            case 5:
                tempVirus.setVirusStyle(VirusStyle.MAGENTA);
                textStyles.setText("Magenta");
                break;

            case 6:
                tempVirus.setVirusStyle(VirusStyle.SILVER);
                textStyles.setText("Silver");
                break;

            case 7:
                tempVirus.setVirusStyle(VirusStyle.GRAY);
                textStyles.setText("Gray");
                break;

            case 8:
                tempVirus.setVirusStyle(VirusStyle.MAROON);
                textStyles.setText("Maroon");
                break;

            case 9:
                tempVirus.setVirusStyle(VirusStyle.OLIVE);
                textStyles.setText("Olive");
                break;

            case 10:
                tempVirus.setVirusStyle(VirusStyle.GREEN);
                textStyles.setText("Green");
                break;

            case 11:
                tempVirus.setVirusStyle(VirusStyle.PURPLE);
                textStyles.setText("Purple");
                break;

            case 12:
                tempVirus.setVirusStyle(VirusStyle.TEAL);
                textStyles.setText("Teal");
                break;

            case 13:
                tempVirus.setVirusStyle(VirusStyle.LIME);
                textStyles.setText("Lime");
                break;
        }

        attachChild(tempVirus.getBody());
        attachChild(tempVirus.getEyes());

        tempVirus.getBody().setSize((width / 720f) * 350, (height / 1280f) * 350);
        tempVirus.getBody().setPosition(width / 4, height / 5);

        tempVirus.getEyes().setSize((width / 720f) * 150, (height / 1280f) * 100);
        tempVirus.getEyes().setPosition(tempVirus.getBody().getX() +  tempVirus.getBody().getX() /  1.75f, tempVirus.getBody().getY() +  tempVirus.getBody().getY() /  2.5f);

        // Only the body is animated, with a small drop from height/5.2 to height/5, about 369 to
        // 384 on a 1920-high screen. The eyes are placed at once.
        tempVirus.getBody().registerEntityModifier(new MoveModifier(0.2f, width / 4, width / 4, height / 5.2f, height / 5));
    }

    /**
     * Returns true only after the virus is stored. The checks run in order: not empty, only
     * letters and digits, at most 10 characters, and a name not already in use.
     */
    private boolean saveNewCharacter(){
        // check for valid name
        // save
        if(nameInput.getText() != null && !nameInput.getText().isEmpty()){
            // Finde alle nicht Buchstaben und Zahlen
            String pattern = "[^A-Za-z0-9]+";
            // The pattern matches any run of characters outside ASCII letters and digits, so find
            // succeeds on "Flu 1" because of the space but not on "Flu1". Accented letters are
            // rejected too.
            Pattern pat = Pattern.compile(pattern);
            Matcher mat = pat.matcher(nameInput.getText());

            if(mat.find()){
                showPrompt("Name can only contain letters and numbers.");
            }else if(nameInput.getText().length() <= 10){
                //check if name is in use
                for(Virus iVirus : Characters.getInstance().getList()){
                    // The comparison is exact and case-sensitive, so "flu" and "Flu" can coexist.
                    // A duplicate returns before tempVirus is changed.
                    if(iVirus.getName().equals(nameInput.getText())){
                        showPrompt("This name is already in use.");

                        return false;
                    }
                }

                // Set Name
                tempVirus.setName(nameInput.getText());
                // Add custom Abilities
                tempVirus.getBody().detachSelf();
                // Body and eyes are taken off this scene before the virus is modified and stored.
                tempVirus.getEyes().detachSelf();
                // Every new virus gets ability 61 plus one of 62 to 65 chosen by type, so a Speed
                // virus ends with 61 and 65.
                tempVirus.getAbilityList().add(61);

                switch (tempVirus.getVirusType()){
                    case ALLROUNDER:
                        tempVirus.getAbilityList().add(62);
                        break;
                    case STRENGTH:
                        tempVirus.getAbilityList().add(63);
                        break;
                    case DEFENSE:
                        tempVirus.getAbilityList().add(64);
                        break;
                    case SPEED:
                        tempVirus.getAbilityList().add(65);
                        break;
                }

                // Add to list
                Characters.getInstance().add(tempVirus);
                // Save to internal storage
                if(prefs.getBoolean("firstStartup", true)){
                    // On the first save the flag is cleared, and the virus XML is created with
                    // this virus along with the update XML. Later saves append to the existing XML
                    // instead.
                    prefs.edit().putBoolean("firstStartup", false).apply();
                    VirusLoader.createVirusXML(activity, tempVirus);
                    UpdateLoader.createUpdateXML(activity);
                }else {
                    VirusLoader.addVirusToXML(activity, tempVirus);
                }
                // Save in database
                if(!DatabaseConnector.isOnline(activity) || !DatabaseConnector.saveNewVirus(tempVirus.getName(), tempVirus.getLevel(), tempVirus.getVirusType().getName(), tempVirus.getVirusStyle().getName(), prefs.getString("user", ""))) {
                    UpdateLoader.updateOnVirusCreation(activity, tempVirus, prefs.getString("user", ""));
                    showPrompt("Could not connect to Database. Saved locally.");
                }else{
                    showPrompt("Saved to Database.");
                }

                // Returns true even when the database save failed, since the virus is already in
                // the list and in local XML.
                return true;
            }else{
                showPrompt("Name can only be 10 characters long.");
            }
        }else{
            showPrompt("Enter a name.");
        }

        return false;
    }

    /**
     * A toast has to be shown on Android's UI thread, so this posts it there and is callable from
     * the button callbacks. The message is final so the anonymous Runnable can capture it.
     */
    private void showPrompt(final String message){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showInfoPrompt(final String title, final String message){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog uses the PixelInfectMain instance as its context. The OK listener is
                // empty, so pressing the button only dismisses the dialog.
                AlertDialog.Builder alert = new AlertDialog.Builder(PixelInfectMain.getInstance());
                alert.setTitle(title);
                alert.setMessage(message);
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
                alert.show();
            }
        });

    }

    /**
     * Also used after a successful create: the scene is disposed before SceneManager builds the
     * menu scene.
     */
    public void onBackKeyPressed()
    {
        disposeScene();
        SceneManager.getInstance().createMenuScene();
    }

    public SceneManager.SceneType getSceneType()
    {
        // Identifies this scene to SceneManager.
        return SceneManager.SceneType.SCENE_CREATE_VIRUS;
    }

    @Override
    public void disposeScene() {
        // Detaches the scene from its parent before releasing it with dispose.
        detachSelf();
        dispose();
    }
}
