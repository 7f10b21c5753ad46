/*
 * Checks the profile scene's list of infections, read from the database for the logged-in user.
 * Rows are inserted with plain SQL, the profile button is tapped, and the entries are read back
 * from the scene's labelled text fields. An empty result and a missing network each leave the list
 * empty, with a toast of their own.
 */
package com.eldabex.pixelinfect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.eldabex.pixelinfect.mainmenu.ui.ButtonSpriteWithText;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager.SceneType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.andengine.entity.IEntity;
import org.junit.Test;

public class ProfileTest extends GameHarness
{
    /**
     * Parameters in order: infecting user, virus name, victim, and the time in epoch milliseconds.
     */
    private static final String INFECTION = "INSERT INTO infection (username, virus_name, victim_username, infected_at) VALUES (?, ?, ?, ?)";

    @Test
    public void profileListsTheCurrentVirussInfectionsNewestFirst()
    {
        String user = startWithVirus("Blob");
        // A second user is added to the user table so that an infection by someone else with the
        // same virus name can be stored, and must not be listed.
        String other = newUser();
        sql("INSERT INTO user VALUES(?, 'pw', 0, 0, 0)", other);
        long t = 1700000000000L;
        sql(INFECTION, user, "Blob", "alice", t);
        // 3600000 ms is one hour, so bob is newer than alice and is listed first.
        sql(INFECTION, user, "Blob", "bob", t + 3600000);
        // Rows for another virus of the same user and for another user must both be left out.
        sql(INFECTION, user, "Other", "carol", t + 7200000);
        sql(INFECTION, other, "Blob", "dave", t + 7200000);
        tap(button(res.button_profile_released));
        assertEquals(SceneType.SCENE_PROFILE, scene().getSceneType());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        assertEquals(Arrays.asList("bob - " + format.format(new Date(t + 3600000)), "alice - " + format.format(new Date(t))), infections());
    }

    @Test
    public void profileSaysWhenThereAreNoInfectionsOrNoNetwork()
    {
        String user = startWithVirus("Blob");
        tap(button(res.button_profile_released));
        assertEquals("No infections present.", toast());
        assertTrue(infections().isEmpty());
        back();
        sql(INFECTION, user, "Blob", "alice", 1700000000000L);
        // Clearing the active network makes the fetch fail even though a row now exists.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(button(res.button_profile_released));
        assertEquals(SceneType.SCENE_PROFILE, scene().getSceneType());
        assertEquals("Could not fetch infections from database.", toast());
        assertTrue(infections().isEmpty());
    }

    private List<String> infections()
    {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < scene().getChildCount(); i++)
        {
            IEntity child = scene().getChildByIndex(i);
            // Only text buttons on the name text field region are taken, in child order, so the
            // order checked is the order the scene added them.
            if (child instanceof ButtonSpriteWithText && ((ButtonSpriteWithText) child).getTextureRegion() == res.name_textfield)
            {
                lines.add(label(child));
            }
        }
        return lines;
    }
}
