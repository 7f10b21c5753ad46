/*
 * Tests the create-virus screen after a login: naming, stepping type and style with the arrows,
 * the help dialog, name checks and saving. A saved virus is looked for in three places: the virus
 * table on the account server, virus.xml in the app's files directory, and the Characters
 * singleton. Offline, the virus must land in update.xml instead. The arrow helper finds an arrow
 * by its image and row, shows looks for a text among the scene's direct children, and assertBody
 * checks that exactly one virus body is shown, with the expected image and tint.
 */
package com.eldabex.pixelinfect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.eldabex.pixelinfect.customization.model.Characters;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager.SceneType;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CreateVirusTest extends GameHarness
{
    @Test
    public void aNewPlayerNamesPicksAndSavesAVirus() throws Exception
    {
        String user = newUser();
        sql("INSERT INTO user VALUES(?, ?, 0, 0, 0)", user, hashed("pw"));
        start();
        type(input(0), user);
        type(input(1), "pw");
        assertEquals(user, label(input(0)));
        // The password field shows one asterisk per character, two for "pw", while its text keeps
        // the real value.
        assertEquals("**", label(input(1)));
        assertEquals("pw", input(1).getText());
        tap(button("Login"));
        idleUntil(() -> scene().getSceneType() == SceneType.SCENE_CREATE_VIRUS);

        String name = "Vira";
        type(input(0), name);
        assertEquals(name, label(input(0)));
        // A fresh screen starts on Allrounder and Crystal; one step forward in each row gives
        // Strength and Red.
        tap(arrow(res.next_button_released, 0));
        tap(arrow(res.next_button_released, 1));
        assertTrue(shows("Strength") && shows("Red"));
        // Strength uses the second body image and Red tints it (1, 0, 0).
        assertBody(res.character_virus2, 1, 0, 0);
        tap(button(res.help_button_released));
        // The help dialog's title follows the chosen type.
        assertEquals("Info: Strength", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        tap(button(res.create_button_released));
        assertEquals("Saved to Database.", toast());
        // One row holds type, style and level joined with slashes; a new virus starts at level 1.
        assertEquals("Strength/Red/1", sql("SELECT CONCAT(type, '/', style, '/', level) FROM virus WHERE username = ? AND name = ?", user, name));
        String xml = read("virus.xml");
        assertTrue(xml, xml.contains("<name>" + name + "</name>") && xml.contains("<type>Strength</type>") && xml.contains("<style>Red</style>"));
        // update.xml must exist with its root element even though the server save succeeded.
        assertTrue(read("update.xml").contains("<updates"));
        assertEquals(SceneType.SCENE_MAIN, scene().getSceneType());
        assertEquals(name, Characters.getInstance().getCurrentVirus().getName());
        // Back on the main menu, the same body image and tint are shown.
        assertBody(res.character_virus2, 1, 0, 0);
    }

    @Test
    public void typeAndStyleWrapBothWaysAndATypeKeepsTheStyle()
    {
        startLoggedIn();
        // Going back from Crystal wraps round to Lime. The body keeps the Allrounder image, now
        // tinted green (0, 1, 0).
        tap(arrow(res.prev_button_released, 1));
        assertTrue(shows("Lime"));
        assertBody(res.character_virus1, 0, 1, 0);
        // Going back from Allrounder wraps to Speed, which swaps the body image but keeps the Lime
        // tint.
        tap(arrow(res.prev_button_released, 0));
        assertTrue(shows("Speed"));
        assertBody(res.character_virus4, 0, 1, 0);
        tap(button(res.help_button_released));
        assertEquals("Info: Speed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Going forward from the last entries wraps both rows to their first: Allrounder with
        // Crystal, tint (0.9, 1, 1).
        tap(arrow(res.next_button_released, 0));
        tap(arrow(res.next_button_released, 1));
        assertTrue(shows("Allrounder") && shows("Crystal"));
        assertBody(res.character_virus1, 0.9f, 1, 1);
    }

    @Test
    public void createRefusesBadNamesThenAppendsASecondVirus() throws Exception
    {
        String user = startWithVirus("Taken");
        dropdownRow("+ Create new");
        // Each pair is a name to type and the toast it must produce: an empty name, a name with a
        // space, eleven characters, and a name already in use.
        String[][] refusals = {{"", "Enter a name."}, {"ab c", "Name can only contain letters and numbers."},
                {"Abcdefghijk", "Name can only be 10 characters long."}, {"Taken", "This name is already in use."}};
        for (String[] refusal : refusals)
        {
            type(input(0), refusal[0]);
            tap(button(res.create_button_released));
            assertEquals(refusal[1], toast());
            assertEquals(SceneType.SCENE_CREATE_VIRUS, scene().getSceneType());
        }
        // No refused name added a virus, so only the first one is listed.
        assertEquals(1, Characters.getInstance().getList().size());
        // Ten characters is the longest name accepted.
        type(input(0), "Abcdefghij");
        tap(button(res.create_button_released));
        assertEquals("Saved to Database.", toast());
        assertEquals(SceneType.SCENE_MAIN, scene().getSceneType());
        String xml = read("virus.xml");
        // The contains check matters because indexOf gives -1 for a missing name, and -1 would
        // also pass the ordering test.
        assertTrue(xml, xml.indexOf("<name>Taken</name>") < xml.indexOf("<name>Abcdefghij</name>") && xml.contains("<name>Taken</name>"));
        assertEquals("1", sql("SELECT level FROM virus WHERE username = ? AND name = 'Abcdefghij'", user));
    }

    @Test
    public void offlineTheVirusIsKeptInUpdateXml() throws Exception
    {
        String user = startLoggedIn();
        type(input(0), "Offline");
        // The connection is cut after typing, so only the save meets the offline state.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(button(res.create_button_released));
        assertEquals("Could not connect to Database. Saved locally.", toast());
        assertTrue(read("update.xml").contains("<virusCreation><user>" + user + "</user><name>Offline</name><level>1</level>"
                + "<type>Allrounder</type><style>Crystal</style></virusCreation>"));
        // There is no server row, and sql returns null for an empty result.
        assertNull(sql("SELECT name FROM virus WHERE username = ?", user));
        assertEquals(SceneType.SCENE_MAIN, scene().getSceneType());
        assertEquals("Offline", Characters.getInstance().getCurrentVirus().getName());
    }

    /** The create screen's arrow of this image, in the type row (0) or the style row (1). */
    private Sprite arrow(ITextureRegion region, int row)
    {
        List<Sprite> arrows = new ArrayList<>();
        for (ITouchArea area : scene().getTouchAreas())
        {
            // Both rows use the same arrow images, so the match reads ButtonSprite's private
            // normal region by reflection and tells the rows apart by position.
            if (area instanceof ButtonSprite && field(area, ButtonSprite.class, "mNormalTextureRegion") == region)
            {
                arrows.add((Sprite) area);
            }
        }
        // Sorted by ascending Y, so row 0 is the arrow with the smaller Y. get throws when this
        // image has fewer arrows than row + 1.
        arrows.sort(Comparator.comparing(Sprite::getY));
        return arrows.get(row);
    }

    private boolean shows(String text)
    {
        for (int i = 0; i < scene().getChildCount(); i++)
        {
            IEntity child = scene().getChildByIndex(i);
            // Only the scene's direct children are searched, not texts nested inside other
            // entities.
            if (child instanceof Text && text.equals(((Text) child).getText().toString()))
            {
                return true;
            }
        }
        return false;
    }

    /** The scene shows one virus body, of this image and colour. */
    private void assertBody(ITextureRegion region, float red, float green, float blue)
    {
        List<Sprite> bodies = new ArrayList<>();
        for (int i = 0; i < scene().getChildCount(); i++)
        {
            IEntity child = scene().getChildByIndex(i);
            // Any direct child sprite that shows one of the four virus images counts as a body.
            if (child instanceof Sprite && List.of(res.character_virus1, res.character_virus2, res.character_virus3, res.character_virus4).contains(((Sprite) child).getTextureRegion()))
            {
                bodies.add((Sprite) child);
            }
        }
        // Exactly one body is allowed, so a body left over from an earlier choice also fails the
        // check.
        assertEquals(1, bodies.size());
        Sprite body = bodies.get(0);
        // Colours are compared as exact floats, so 0.9 must come through as the same float value.
        assertTrue(body.getTextureRegion() == region && body.getRed() == red && body.getGreen() == green && body.getBlue() == blue);
    }

    private String read(String file) throws Exception
    {
        // Files are read from the app's files directory as UTF-8.
        return new String(Files.readAllBytes(activity.getFilesDir().toPath().resolve(file)), "UTF-8");
    }
}
