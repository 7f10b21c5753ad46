/*
 * Walks a saved game from the main menu into the profile, versus, create and login screens,
 * pressing back after each one. It checks the current scene every time, so each screen's back key
 * must return to the screen it came from.
 */
package com.eldabex.pixelinfect;

import static org.junit.Assert.assertEquals;

import com.eldabex.pixelinfect.mainmenu.view.SceneManager.SceneType;

import org.junit.Test;

public class BackKeyTest extends GameHarness
{
    @Test
    public void theBackKeyLeavesEachScreenForTheOneBefore()
    {
        startWithVirus("Backer");
        tap(button(res.button_profile_released));
        assertEquals(SceneType.SCENE_PROFILE, scene().getSceneType());
        back();
        assertEquals(SceneType.SCENE_MAIN, scene().getSceneType());

        tap(button(res.button_versus_released));
        assertEquals(SceneType.SCENE_CONNECTION, scene().getSceneType());
        // The instruction icon goes one screen deeper, into the Bluetooth search, so two backs are
        // needed from there to reach the main menu.
        tap(button(res.connection_instruction_icon));
        assertEquals("BluetoothSearchScene", scene().getClass().getSimpleName());
        back();
        assertEquals(SceneType.SCENE_CONNECTION, scene().getSceneType());
        back();
        assertEquals(SceneType.SCENE_MAIN, scene().getSceneType());

        dropdownRow("+ Create new");
        assertEquals(SceneType.SCENE_CREATE_VIRUS, scene().getSceneType());
        back();
        assertEquals(SceneType.SCENE_MAIN, scene().getSceneType());

        tap(button(res.button_settings_released));
        // Login is reached through settings, yet back from it lands on the main menu rather than
        // on settings.
        tap(button("Login"));
        assertEquals("LoginScene", scene().getClass().getSimpleName());
        back();
        assertEquals(SceneType.SCENE_MAIN, scene().getSceneType());
    }
}
