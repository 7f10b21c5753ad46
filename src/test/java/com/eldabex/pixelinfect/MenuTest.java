/*
 * Tests the main menu's drop-down of viruses after a saved game: creating a second virus through
 * it, choosing one, and coming back to the menu after adding coins in settings. It checks that the
 * menu's buttons are registered again after each change and that the top bars appear only once. It
 * also checks that choosing a virus updates the preferences, the shown body and the toast. rows
 * lists every labelled button in registration order, and texts counts exact text matches among the
 * scene's direct children.
 */
package com.eldabex.pixelinfect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.eldabex.pixelinfect.customization.model.Characters;
import com.eldabex.pixelinfect.mainmenu.ui.ButtonSpriteWithText;
import com.eldabex.pixelinfect.mainmenu.view.MainMenuScene;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager.SceneType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;

public class MenuTest extends GameHarness
{
    @Test
    public void theDropDownChoosesTheCurrentVirusOrCreatesOne()
    {
        String user = startWithVirus("Alpha");
        dropdownRow("+ Create new");
        assertEquals(SceneType.SCENE_CREATE_VIRUS, scene().getSceneType());
        type(input(0), "Beta");
        tap(button(res.create_button_released));
        assertEquals(SceneType.SCENE_MAIN, scene().getSceneType());
        // Read from MainMenuScene's private field, so its presence among the touch areas can be
        // checked later.
        Sprite shop = (Sprite) field(scene(), MainMenuScene.class, "shopButton");
        assertTrue("the menu's buttons take taps again", scene().getTouchAreas().contains(shop));
        // Counting matching texts catches bars that were attached twice when the menu came back.
        assertEquals("the bars show once", 1, texts("User: " + user));

        tap(button(res.button_dropdown_released));
        idle(0.6);
        // Two virus rows, then three create rows: every slot without a virus offers to create one,
        // five rows in all.
        assertEquals(Arrays.asList("Alpha", "Beta", "+ Create new", "+ Create new", "+ Create new"), rows());
        // With the drop-down open, a tap on the shop keeps the main menu current.
        tap(shop);
        assertEquals(SceneType.SCENE_MAIN, scene().getSceneType());
        tap(button("Beta"));
        idle(0.6);
        // Beta is the second virus, so index 1 is saved as the selected character.
        assertEquals(1, prefs.getInt("selectedCharacter", 0));
        assertEquals("Changed Character", toast());
        // The menu shows the very body object that Characters holds for index 1.
        assertSame(Characters.getInstance().get(1).getBody(), field(scene(), MainMenuScene.class, "character"));
        // Once the drop-down closes, Beta's row sits at a negative Y and the shop takes taps
        // again.
        assertTrue(button("Beta").getY() < 0 && scene().getTouchAreas().contains(shop));
    }

    @Test
    public void choosingAVirusAfterAddingCoinsShowsTheNewTotal()
    {
        startWithVirus("Gamma");
        tap(button(res.button_settings_released));
        // Coins are added from settings; back returns to the main menu before the drop-down is
        // used.
        tap(button("Add 1000 Coins"));
        back();
        dropdownRow("Gamma");
        assertEquals(SceneType.SCENE_MAIN, scene().getSceneType());
        // Choosing a virus redraws the bars, and the coin total of 1000 must show exactly once.
        assertEquals(1, texts("1000"));
    }

    private List<String> rows()
    {
        List<String> rows = new ArrayList<>();
        for (ITouchArea area : scene().getTouchAreas())
        {
            if (area instanceof ButtonSpriteWithText)
            {
                rows.add(label((ButtonSpriteWithText) area));
            }
        }
        return rows;
    }

    private int texts(String text)
    {
        int count = 0;
        for (int i = 0; i < scene().getChildCount(); i++)
        {
            IEntity child = scene().getChildByIndex(i);
            // Adds 1 for each direct child Text whose whole content equals the given text.
            count += child instanceof Text && text.equals(((Text) child).getText().toString()) ? 1 : 0;
        }
        return count;
    }
}
