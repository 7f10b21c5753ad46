/*
 * Tests the login screen's account flows against the real account server. Each test makes a fresh
 * user name, seeds rows with sql where it needs them, starts the game and drives the two text
 * fields and the Login, Register and Show Highscores buttons. Results are checked in three places:
 * the latest toast, the shared preferences the game writes, and the user and sessions tables. The
 * login helper waits for both a toast and the screen's touch areas, because the answer arrives
 * after the tap. assertLoggedOut bundles the three checks for a failed attempt.
 */
package com.eldabex.pixelinfect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.eldabex.pixelinfect.database.util.DatabaseConnector;
import com.eldabex.pixelinfect.database.view.LoginScene;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager.SceneType;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends GameHarness
{
    @Test
    public void registerCreatesTheUserLogsInAndOpensTheCreateScreen() throws Exception
    {
        String user = newUser();
        start();
        type(input(0), user);
        type(input(1), "secret");
        tap(button("Register"));
        assertEquals("User " + user + " created!", toast());
        // The stored password must differ from the typed one yet still verify, so registration
        // stores a hash rather than the plain text.
        String stored = sql("SELECT password FROM user WHERE username = ?", user);
        assertNotEquals("secret", stored);
        assertTrue(DatabaseConnector.checkPassword("secret", stored));
        // Registering also logs the user in, which leaves exactly one session row with no logout
        // time.
        assertEquals("1", sql("SELECT COUNT(*) FROM sessions WHERE username = ? AND logout IS NULL", user));
        assertEquals(user, prefs.getString("user", null));
        assertEquals(SceneType.SCENE_CREATE_VIRUS, scene().getSceneType());
    }

    @Test
    public void registeringATakenNameKeepsThatAccountAndStaysLoggedOut()
    {
        String user = newUser();
        // The row has the plain password 'pw' and zero score, coins and diamonds; the test only
        // needs the name to exist already.
        sql("INSERT INTO user VALUES(?, 'pw', 0, 0, 0)", user);
        start();
        type(input(0), user);
        type(input(1), "other");
        tap(button("Register"));
        // The toast doubles as the failure message, so a wrong error shows its text; the server's
        // duplicate-key message reaches the player as it is.
        assertTrue(toast(), toast().contains("Duplicate entry"));
        // The old row keeps its password, so the failed register did not overwrite it.
        assertEquals("pw", sql("SELECT password FROM user WHERE username = ?", user));
        assertLoggedOut(user);
    }

    @Test
    public void loginWithTheRightPasswordLoadsTheAccount()
    {
        String user = newUser();
        // The values after the hash are score 12, coins 345 and diamonds 6, the numbers the
        // asserts below expect in the preferences.
        sql("INSERT INTO user VALUES(?, ?, 12, 345, 6)", user, hashed("pw"));
        start();
        login(user, "pw");
        idleUntil(() -> scene().getSceneType() == SceneType.SCENE_CREATE_VIRUS);
        assertEquals("Login successful!", toast());
        assertEquals(12, prefs.getInt("score", -1));
        assertEquals(345, prefs.getInt("coins", -1));
        assertEquals(6, prefs.getInt("diamonds", -1));
        assertEquals(user, prefs.getString("user", null));
        assertEquals("1", sql("SELECT COUNT(*) FROM sessions WHERE username = ?", user));
    }

    @Test
    public void aWrongPasswordOrAnUnknownUserStaysLoggedOut()
    {
        String user = newUser();
        sql("INSERT INTO user VALUES(?, ?, 12, 345, 6)", user, hashed("pw"));
        start();
        login(user, "wrong");
        assertEquals("Login failed!", toast());
        assertLoggedOut(user);
        // An unknown name with a correct password fails too. The check still uses the first user,
        // who must have no session.
        login(newUser(), "pw");
        assertEquals("Login failed!", toast());
        assertLoggedOut(user);
    }

    @Test
    public void highscoresShowTheBestThree()
    {
        // Scores built from the current time in seconds beat the rows left on the same server by
        // earlier runs, so these three are the top three.
        int top = (int) (System.currentTimeMillis() / 1000);
        String[] users = {newUser(), newUser(), newUser()};
        // The rows are stored out of order, so the toast must sort them: users[1] with top,
        // users[2] with top - 1, users[0] with top - 2.
        int[] scores = {top - 2, top, top - 1};
        for (int i = 0; i < 3; i++)
        {
            sql("INSERT INTO user VALUES(?, 'pw', ?, 0, 0)", users[i], scores[i]);
        }
        start();
        tap(button("Show Highscores"));
        assertEquals(users[1] + ": " + top + "\n" + users[2] + ": " + (top - 1) + "\n" + users[0] + ": " + (top - 2) + "\n", toast());
    }

    @Test
    public void offlineTheLoginScreenOnlySaysSo()
    {
        start();
        // The network is removed after start, so the game loads normally and only the taps meet
        // the offline state.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (String label : new String[] {"Login", "Register", "Show Highscores"})
        {
            // Counting before and after each tap proves it shows exactly one toast, not merely
            // that some toast has this text.
            int shown = ShadowToast.shownToastCount();
            tap(button(label));
            assertEquals(label, shown + 1, ShadowToast.shownToastCount());
            assertEquals(label, "No Internet connection!", toast());
        }
        assertTrue(scene() instanceof LoginScene);
        assertNull(prefs.getString("user", null));
    }

    /** Types the account, taps Login and waits for the answer and for the screen to take taps again. */
    private void login(String user, String password)
    {
        type(input(0), user);
        type(input(1), password);
        int shown = ShadowToast.shownToastCount();
        tap(button("Login"));
        // After a failed login the screen stays. Five touch areas means its two fields and three
        // buttons are registered again, so the next type or tap lands.
        idleUntil(() -> ShadowToast.shownToastCount() > shown
                && (!(scene() instanceof LoginScene) || scene().getTouchAreas().size() == 5));
    }

    private void assertLoggedOut(String user)
    {
        assertTrue(scene() instanceof LoginScene);
        assertNull(prefs.getString("user", null));
        // There must be no session row at all for this user, not just no open one.
        assertEquals("0", sql("SELECT COUNT(*) FROM sessions WHERE username = ?", user));
    }
}
