/*
 * Drives the shop: its skill trees, the skill boxes with their Buy, Select and Unselect buttons,
 * and the level box. Each test starts a virus, adds coins or diamonds through the options screen,
 * opens a tree, taps a node and then taps the box's newest button. Results are checked at once in
 * the Virus object, the saved preferences, virus.xml in the files directory and the database
 * tables, with update.xml collecting what the database did not take. Helpers find nodes and
 * buttons among the scene's registered touch areas, so a lookup only sees what is touchable at
 * that moment.
 */
package com.eldabex.pixelinfect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.eldabex.pixelinfect.customization.data.Virus;
import com.eldabex.pixelinfect.customization.model.Characters;
import com.eldabex.pixelinfect.customization.ui.SkillNode;
import com.eldabex.pixelinfect.customization.ui.SkillTreeButton;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager.SceneType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.junit.Test;

public class ShopTest extends GameHarness
{
    /**
     * Node tints as red, green and blue text: green marks a bought skill, blue a selected one, and
     * 1.0 1.0 1.0 one not bought.
     */
    private static final String GREEN = "0.0 1.0 0.0";
    private static final String BLUE = "0.0 0.0 1.0";

    @Test
    public void buyingAnAttributeTakesItsPriceMarksItAndSavesIt()
    {
        String user = startWithVirus("Shopper");
        addThroughOptions("Add 1000 Coins");
        tap(button(res.button_shop_released));
        idle(0.6);
        assertEquals(SceneType.SCENE_SHOP, scene().getSceneType());

        openTree("Defensetree");
        // Each tree shows twenty nodes: defense 21 to 40, speed 41 to 60, and attack 1 to 20.
        assertEquals(ids(21, 40), nodeIds());
        // Waiting a second lets the tree finish opening before back is pressed.
        idle(1);
        back();
        openTree("Speedtree");
        assertEquals(ids(41, 60), nodeIds());
        idle(1);
        back();
        openTree("Attacktree");
        assertEquals(ids(1, 20), nodeIds());

        Virus virus = Characters.getInstance().getCurrentVirus();
        int attack = virus.getAttack();
        tap(node(1));
        idle(0.6);
        tap(last(res.button_buy_released));
        idle(0.6);
        // 1000 added minus the price of node 1 leaves 900.
        assertEquals(900, prefs.getInt("coins", 0));
        assertEquals("Saved to database.", toast());
        assertEquals(attack + 1, virus.getAttack());
        assertEquals("1", xml("skills"));
        // The same purchase must also reach the user and virus_skill tables.
        assertEquals("900", sql("SELECT coins FROM user WHERE username = ?", user));
        assertEquals("1", sql("SELECT skill_id FROM virus_skill WHERE username = ? AND virus_name = ?", user, "Shopper"));

        back();
        // One back closes the box and leaves the tree's twenty nodes; the next back closes the
        // tree itself.
        assertEquals(20, nodeIds().size());
        assertEquals(GREEN, rgb(node(1)));
        back();
        assertTrue(nodeIds().isEmpty());
        assertEquals(SceneType.SCENE_SHOP, scene().getSceneType());
        back();
        assertEquals(SceneType.SCENE_MAIN, scene().getSceneType());
    }

    @Test
    public void aBoughtAbilityIsSelectedThenUnselected()
    {
        startWithVirus("Picker");
        addThroughOptions("Add 1000 Coins");
        openShopTree("Attacktree");
        tap(node(2));
        idle(0.6);
        tap(last(res.button_buy_released));
        assertEquals(900, prefs.getInt("coins", 0));
        assertEquals("2", xml("skills"));

        tap(last(res.button_select_released));
        // The bought ability joins the selected list after 61 and 62, which the virus already
        // holds.
        assertEquals("61 62 2", xml("selected"));
        assertEquals(List.of(61, 62, 2), Characters.getInstance().getCurrentVirus().getAbilityList());
        back();
        assertEquals(BLUE, rgb(node(2)));

        tap(node(2));
        idle(0.6);
        tap(last(res.button_unselect_released));
        assertEquals("61 62", xml("selected"));
        assertEquals(List.of(61, 62), Characters.getInstance().getCurrentVirus().getAbilityList());
        back();
        assertEquals(GREEN, rgb(node(2)));
        // Unselect only removes the ability; the coins stay at 900.
        assertEquals(900, prefs.getInt("coins", 0));
    }

    @Test
    public void buyDoesNothingWithoutEnoughCoinsOrLevel()
    {
        startWithVirus("Poor");
        openShopTree("Attacktree");
        tap(node(1));
        idle(0.6);
        tap(last(res.button_buy_released));
        back();
        assertEquals(0, prefs.getInt("coins", 0));
        assertEquals("", xml("skills"));
        // With 0 coins the buy leaves node 1 untinted and records nothing.
        assertEquals("1.0 1.0 1.0", rgb(node(1)));

        back();
        back();
        addThroughOptions("Add 1000 Coins");
        openShopTree("Attacktree");
        // Node 5 is refused even with 1000 coins, so the coin check alone does not decide a
        // purchase.
        tap(node(5));
        idle(0.6);
        tap(last(res.button_buy_released));
        assertEquals(1000, prefs.getInt("coins", 0));
        assertEquals("", xml("skills"));
        assertTrue(Characters.getInstance().getCurrentVirus().getUnlockedSkills().isEmpty());
    }

    @Test
    public void buyingLevelsTakesTenDiamondsPerLevelUntilTheyRunOut()
    {
        String user = startWithVirus("Climber");
        addThroughOptions("Add 50 Diamonds");
        tap(button(res.button_shop_released));
        idle(0.6);
        buyLevel();
        assertEquals(2, Characters.getInstance().getCurrentVirus().getLevel());
        // Worked cost: 50 diamonds less 10 for level 2 leaves 40; level 3 then costs 20, leaving
        // 20.
        assertEquals(40, prefs.getInt("diamonds", 0));
        assertEquals("Saved to database.", toast());
        buyLevel();
        assertEquals(3, Characters.getInstance().getCurrentVirus().getLevel());
        assertEquals(20, prefs.getInt("diamonds", 0));
        assertEquals("3", xml("level"));
        assertEquals("3", sql("SELECT level FROM virus WHERE username = ? AND name = ?", user, "Climber"));
        assertEquals("20", sql("SELECT diamonds FROM user WHERE username = ?", user));

        // A third level would cost 30, more than the 20 left, so the level, the diamonds and
        // virus.xml stay as they are.
        buyLevel();
        assertEquals(3, Characters.getInstance().getCurrentVirus().getLevel());
        assertEquals(20, prefs.getInt("diamonds", 0));
        assertEquals("3", xml("level"));
    }

    @Test
    public void aLevelCostsTheVirusChosenInTheShop()
    {
        startWithVirus("Alpha");
        addThroughOptions("Add 50 Diamonds");
        dropdownRow("+ Create new");
        type(input(0), "Beta");
        tap(button(res.create_button_released));
        tap(button(res.button_shop_released));
        idle(0.6);
        buyLevel();
        assertEquals(40, prefs.getInt("diamonds", 0));

        dropdownRow("Beta");
        idle(0.6);
        buyLevel();
        assertEquals(2, Characters.getInstance().getCurrentVirus().getLevel());
        assertEquals("Beta", Characters.getInstance().getCurrentVirus().getName());
        // Both viruses pay the level 1 to 2 price of 10, so the diamonds go from 50 to 40 to 30.
        assertEquals(30, prefs.getInt("diamonds", 0));
    }

    @Test
    public void purchasesTheDatabaseDoesNotTakeAreKeptInUpdateXml()
    {
        String user = startWithVirus("Keeper");
        addThroughOptions("Add 1000 Coins");
        addThroughOptions("Add 50 Diamonds");
        // Without the user's virus rows the database does not take the purchase, and the first
        // toast reports a local save.
        sql("DELETE FROM virus WHERE username = ?", user);
        openShopTree("Attacktree");
        tap(node(1));
        idle(0.6);
        tap(last(res.button_buy_released));
        assertEquals("Saved locally.", toast());

        // The later purchases run with no active network, which gives the level buy its
        // connect-failure toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        back();
        tap(node(2));
        idle(0.6);
        tap(last(res.button_buy_released));
        assertEquals("Saved locally.", toast());
        back();
        back();
        buyLevel();
        assertEquals("Could not connect to Database. Saved locally.", toast());

        String updates = read("update.xml");
        // update.xml must hold all three entries in order, each with the coins or diamonds left
        // after it: 900, 800 and 40.
        assertTrue(updates, updates.contains("<skillBuy><user>" + user + "</user><virus>Keeper</virus><skill>1</skill><coins>900</coins></skillBuy>"
                + "<skillBuy><user>" + user + "</user><virus>Keeper</virus><skill>2</skill><coins>800</coins></skillBuy>"
                + "<levelBuy><user>" + user + "</user><virus>Keeper</virus><level>2</level><diamonds>40</diamonds></levelBuy>"));
        assertEquals("1 2", xml("skills"));
        assertEquals("2", xml("level"));
        assertEquals("0", sql("SELECT COUNT(*) FROM virus_skill WHERE username = ?", user));
        // The database still shows 0 coins, as none of the three purchases reached it.
        assertEquals("0", sql("SELECT coins FROM user WHERE username = ?", user));
    }

    @Test
    public void eachAttributeAddsItsBonusOnce()
    {
        startWithVirus("Stats");
        addThroughOptions("Add 1000 Coins");
        addThroughOptions("Add 50 Diamonds");
        tap(button(res.button_shop_released));
        idle(0.6);
        buyLevel();
        Virus virus = Characters.getInstance().getCurrentVirus();
        int attack = virus.getAttack();
        int contagiousness = virus.getContagiousness();
        openTree("Attacktree");
        // Each buy is followed by back, which closes its box before the next node is tapped.
        for (int id : new int[] {7, 1})
        {
            tap(node(id));
            idle(0.6);
            tap(last(res.button_buy_released));
            back();
        }
        assertEquals(attack + 1, virus.getAttack());
        // Both stats rise by exactly one after the two buys, each attribute counting once.
        assertEquals(contagiousness + 1, virus.getContagiousness());
    }

    @Test
    public void tapsOnTheBoxAfterBuyOrSelectChangeNothing()
    {
        startWithVirus("Tapper");
        addThroughOptions("Add 1000 Coins");
        openShopTree("Attacktree");
        tap(node(2));
        idle(0.6);
        tap(last(res.button_buy_released));
        // Taps over the box after Buy must neither charge again nor change the unlocked list.
        tapAroundTheBox();
        assertEquals(900, prefs.getInt("coins", 0));
        assertEquals(List.of(2), Characters.getInstance().getCurrentVirus().getUnlockedSkills());

        tap(last(res.button_select_released));
        tapAroundTheBox();
        assertEquals(List.of(61, 62, 2), Characters.getInstance().getCurrentVirus().getAbilityList());
        assertEquals("61 62 2", xml("selected"));
    }

    @Test
    public void aBoxOpenedWhileTheLastSlidesOutStaysOpenAndKeepsTheBarsLocked()
    {
        startWithVirus("Quick");
        addThroughOptions("Add 1000 Coins");
        openShopTree("Attacktree");
        // Captured while the bars are showing, so it can be tapped later once the box is open.
        Sprite settings = button(res.button_settings_released);
        idle(1);
        tap(node(1));
        idle(0.6);
        // Back goes in as a raw key event with no idle after it, so node 2 is tapped while box 1
        // is still sliding out.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(node(2));
        idle(0.6);
        // With a box open the settings button must do nothing, so the shop stays current.
        tap(settings);
        assertEquals(SceneType.SCENE_SHOP, scene().getSceneType());
        tap(last(res.button_buy_released));
        assertEquals(900, prefs.getInt("coins", 0));
        assertEquals("2", xml("skills"));
    }

    /** Taps the open skill box all over, above its row of buttons. */
    private void tapAroundTheBox()
    {
        float width = res.camera.getWidth();
        float height = res.camera.getHeight();
        // x takes 0.1 to 0.9 in steps of 0.2 (five columns) and y takes 0.1 to 0.7 (four rows).
        // The rows map to heights from 0.3 to 0.6 of the screen, giving 20 taps.
        for (float x = 0.1f; x < 1; x += 0.2f)
        {
            for (float y = 0.1f; y < 0.75f; y += 0.2f)
            {
                tapAt(x * width, height / 4 + y * height / 2);
            }
        }
    }

    /** Opens the level box and taps its Buy near the right end, as a player may. */
    private void buyLevel()
    {
        tap(button("Increase Level"));
        idle(0.6);
        Sprite buy = last(res.button_buy_released);
        // Converts a point nine tenths along the button's width and halfway down into scene
        // coordinates, away from the button's centre.
        float[] at = buy.convertLocalToSceneCoordinates(buy.getWidth() * 0.9f, buy.getHeight() / 2);
        tapAt(at[0], at[1]);
        idle(0.6);
    }

    /** A tap on this point of the scene. */
    private void tapAt(float x, float y)
    {
        // A bare Entity placed at the point is handed to tap in place of a button.
        tap(new Entity(x, y));
    }

    private void openShopTree(String name)
    {
        tap(button(res.button_shop_released));
        idle(0.6);
        openTree(name);
    }

    private static String rgb(SkillNode node)
    {
        return node.getRed() + " " + node.getGreen() + " " + node.getBlue();
    }

    private void addThroughOptions(String label)
    {
        tap(button(res.button_settings_released));
        tap(button(label));
        back();
    }

    private void openTree(String name)
    {
        for (ITouchArea area : scene().getTouchAreas())
        {
            // Trees are matched by their label text; the first match is tapped and given time to
            // open.
            if (area instanceof SkillTreeButton && name.equals(label((SkillTreeButton) area)))
            {
                tap((SkillTreeButton) area);
                idle(0.6);
                return;
            }
        }
        throw new AssertionError("no tree button " + name);
    }

    private List<Integer> nodeIds()
    {
        List<Integer> ids = new ArrayList<>();
        for (ITouchArea area : scene().getTouchAreas())
        {
            if (area instanceof SkillNode)
            {
                // Ids come in touch-area registration order, which the expected id lists rely on.
                ids.add(((SkillNode) area).getSkill().getId());
            }
        }
        return ids;
    }

    private SkillNode node(int id)
    {
        for (ITouchArea area : scene().getTouchAreas())
        {
            if (area instanceof SkillNode && ((SkillNode) area).getSkill().getId() == id)
            {
                return (SkillNode) area;
            }
        }
        throw new AssertionError("no node " + id);
    }

    private static List<Integer> ids(int from, int to)
    {
        // Inclusive at both ends: ids(1, 20) holds twenty ids.
        return IntStream.rangeClosed(from, to).boxed().collect(Collectors.toList());
    }

    /** The latest registered button showing this region: the open box's. */
    private Sprite last(ITextureRegion region)
    {
        List<ITouchArea> areas = scene().getTouchAreas();
        for (int i = areas.size() - 1; i >= 0; i--)
        {
            // The region is read from ButtonSprite's private normal-state field and compared by
            // identity with the shared resource region.
            if (areas.get(i) instanceof ButtonSprite && field(areas.get(i), ButtonSprite.class, "mNormalTextureRegion") == region)
            {
                return (Sprite) areas.get(i);
            }
        }
        throw new AssertionError("no button shows " + region);
    }

    /** The text of the first element of this name in virus.xml, its spaces folded. */
    private String xml(String tag)
    {
        try
        {
            // Only the first element of that tag is read; a missing tag gives a null item, whose
            // failure is turned into an AssertionError below.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(activity.getFilesDir(), "virus.xml"))
                    .getElementsByTagName(tag).item(0).getTextContent().trim().replaceAll("\\s+", " ");
        }
        catch (Exception e)
        {
            // Parse and I/O errors become an AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    private String read(String file)
    {
        try
        {
            // The file is read whole as UTF-8 text so that callers can search it for XML
            // fragments.
            return new String(Files.readAllBytes(new File(activity.getFilesDir(), file).toPath()), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }
}
