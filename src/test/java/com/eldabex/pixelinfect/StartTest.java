/*
 * Checks the two ways the game starts. A first run goes from the splash to the login scene. A
 * saved game returns straight to the main menu, logged in with the stored user, or showing a
 * login-failure toast once that user is replaced.
 */
package com.eldabex.pixelinfect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldabex.pixelinfect.customization.model.Characters;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager.SceneType;

import org.junit.Test;

public class StartTest extends GameHarness
{
    @Test
    public void firstStartShowsTheSplashThenTheLoginScreen()
    {
        // Built directly with Robolectric, so no virus is created first.
        activity = org.robolectric.Robolectric.buildActivity(PixelInfectMain.class).setup().get();
        assertEquals(SceneType.SCENE_SPLASH, scene().getSceneType());
        idle(3);
        assertEquals("LoginScene", scene().getClass().getSimpleName());
    }

    @Test
    public void aSavedGameStartsOnTheMainMenuLoggedIn()
    {
        String user = startWithVirus("Blob");
        controller.pause().stop().destroy();
        // Destroying the activity must have stored a logout time in the preferences.
        assertTrue(prefs.getLong("logout", 0) > 0);
        newProcessNow();
        start();
        assertEquals(SceneType.SCENE_MAIN, scene().getSceneType());
        assertEquals("Blob", Characters.getInstance().getCurrentVirus().getName());
        assertEquals("Logged in with " + user + ".", toast());
        // The closed session must be recorded with its logout time.
        assertEquals("1", sql("SELECT COUNT(*) FROM sessions WHERE username = ? AND logout IS NOT NULL", user));

        controller.pause().stop().destroy();
        prefs.edit().putString("user", newUser()).commit();
        newProcessNow();
        start();
        assertEquals(SceneType.SCENE_MAIN, scene().getSceneType());
        assertEquals("Could not log in.", toast());
    }

    private void newProcessNow()
    {
        try
        {
            // newProcess throws a checked exception; wrapping it lets the caller skip a throws
            // clause.
            newProcess();
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }
}
