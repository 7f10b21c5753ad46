/*
 * Exercises the options screen reached through the main menu's settings button. Its two reward
 * buttons add to the saved coin and diamond totals, Login opens the login scene, and Erase
 * Characters empties the character list and virus.xml and sends the player to virus creation. The
 * second test checks that a virus created after erasing becomes the current one, even when another
 * virus had been chosen before.
 */
package com.eldabex.pixelinfect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.eldabex.pixelinfect.customization.model.Characters;
import com.eldabex.pixelinfect.mainmenu.view.BaseScene;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager.SceneType;

import java.nio.file.Files;

import org.junit.Test;

public class OptionsTest extends GameHarness
{
    @Test
    public void theOptionsAddCoinsAndDiamondsOpenTheLoginAndEraseCharacters() throws Exception
    {
        startWithVirus("Delta");
        BaseScene menu = scene();
        tap(button(res.button_settings_released));
        assertEquals(SceneType.SCENE_OPTIONS, scene().getSceneType());
        tap(button("Add 1000 Coins"));
        // Two taps: 0 + 1000 + 1000 gives the 2000 that the toast and the preferences must report.
        tap(button("Add 1000 Coins"));
        assertEquals("Added 1000 coins. Total amount: 2000 Coins", toast());
        assertEquals(2000, prefs.getInt("coins", 0));
        tap(button("Add 50 Diamonds"));
        assertEquals("Added 50 diamonds. Total amount: 50 Diamonds", toast());
        assertEquals(50, prefs.getInt("diamonds", 0));
        back();
        // Back from the options returns the very same menu scene object, not a new one.
        assertSame(menu, scene());

        tap(button(res.button_settings_released));
        tap(button("Login"));
        assertEquals("LoginScene", scene().getClass().getSimpleName());
        back();

        tap(button(res.button_settings_released));
        tap(button("Erase Characters"));
        assertEquals(SceneType.SCENE_CREATE_VIRUS, scene().getSceneType());
        assertEquals("Erased all character data", toast());
        assertTrue(Characters.getInstance().isEmpty());
        // virus.xml must still exist as a file but hold no virus element.
        assertFalse(new String(Files.readAllBytes(activity.getFilesDir().toPath().resolve("virus.xml")), "UTF-8").contains("<virus"));
    }

    @Test
    public void afterErasingTheSecondChosenVirusANewOneBecomesCurrent()
    {
        startWithVirus("One");
        dropdownRow("+ Create new");
        type(input(0), "Two");
        tap(button(res.create_button_released));
        // Switching to Two first makes the erased virus a chosen one other than the first.
        dropdownRow("Two");
        idle(0.6);
        tap(button(res.button_settings_released));
        tap(button("Erase Characters"));
        type(input(0), "Three");
        tap(button(res.create_button_released));
        assertEquals(SceneType.SCENE_MAIN, scene().getSceneType());
        assertEquals("Three", Characters.getInstance().getCurrentVirus().getName());
    }
}
