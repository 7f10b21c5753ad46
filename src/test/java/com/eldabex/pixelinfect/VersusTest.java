/*
 * Plays the Bluetooth versus mode against a peer whose replies are fed in and whose received
 * messages are read back through sent(). The helpers build up in steps: search, then connect, then
 * battle, each running the step before it, so a test picks the furthest point it needs. The
 * colon-separated Ready and Ability messages are compared as text. The battle scene's private
 * prompts and health bars are read by field name to check turn results, rewards, the saved records
 * and what a lost link does.
 */
package com.eldabex.pixelinfect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.eldabex.pixelinfect.mainmenu.view.SceneManager.SceneType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = ShadowPeerDevice.class)
public class VersusTest extends GameHarness
{
    /**
     * The opponent's Ready line: its name Foe and level 4 appear in the battle, RED must give its
     * sprite a pure red tint, and STRENGTH is expected to pick the character_virus2 region.
     */
    private static final String FOE = "Ready:Foe:4:10:RED:STRENGTH:5:1:3:foeuser";
    /**
     * Set by search from startWithVirus, for the asserts on messages and database rows.
     */
    private String user;

    /** The main menu's Versus (Bluetooth off: asks to turn it on), the connection screen's icon, and a phone named Rival found by discovery. */
    private void search(boolean bluetoothOn)
    {
        user = startWithVirus("Blob");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        tap(button(res.button_versus_released));
        assertEquals(SceneType.SCENE_CONNECTION, scene().getSceneType());
        // With Bluetooth on, no request is expected; when it is off, the first request asks to
        // enable it.
        assertEquals(bluetoothOn ? null : BluetoothAdapter.ACTION_REQUEST_ENABLE, asked());
        tap(button(res.connection_instruction_icon));
        assertEquals(SceneType.SCENE_BLUETOOTH_SEARCH, scene().getSceneType());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, asked());
        BluetoothDevice phone = ShadowBluetoothDevice.newInstance("11:22:33:44:55:66");
        shadowOf(phone).setName("Rival");
        // Discovery is simulated by an ACTION_FOUND broadcast carrying a shadow device named
        // Rival, which becomes a button of that name.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
        idle(0.1);
    }

    private String asked()
    {
        // Each call takes the next activity-for-result request, so two calls in a row see two
        // different requests.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        return request == null ? null : request.intent.getAction();
    }

    private void connect()
    {
        search(true);
        tap(button("Rival"));
        idleUntil(() -> "Connected to Rival".equals(toast()));
        // The extra idle lets Start Game finish sliding in.
        idle(0.6);
    }

    private void battle() throws Exception
    {
        connect();
        tap(button("Start Game"));
        feed(FOE);
        assertEquals(SceneType.SCENE_BATTLE, scene().getSceneType());
        // The Ready line is read off here, so a later sent() in a test gets the first battle
        // message.
        sent();
    }

    private List<String> texts()
    {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < scene().getChildCount(); i++)
        {
            IEntity child = scene().getChildByIndex(i);
            if (child instanceof Text)
            {
                texts.add(((Text) child).getText().toString());
            }
        }
        return texts;
    }

    private float width()
    {
        return res.camera.getWidth();
    }

    @Test
    public void versusFindsAPhoneConnectsSwapsReadyAndOpensTheBattle() throws Exception
    {
        connect();
        // A device without a name is listed by its address.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, ShadowBluetoothDevice.newInstance("AA:BB:CC:00:11:22")));
        idle(0.1);
        button("AA:BB:CC:00:11:22");
        // Start Game rests at one sixtieth of the width once connected.
        assertEquals(width() / 60, button("Start Game").getX(), 0.5);
        tap(button("Start Game"));
        assertEquals("Ready:Blob:1:20:CRYSTAL:ALLROUNDER:3:3:3:" + user, sent());
        button("Waiting for opponent...");
        feed(FOE);
        assertEquals(SceneType.SCENE_BATTLE, scene().getSceneType());
        assertTrue(texts().containsAll(List.of("Foe", "Lv. 4", "Blob", "Lv. 1")));
        for (int i = 0; i < scene().getChildCount(); i++)
        {
            if (scene().getChildByIndex(i) instanceof Sprite && ((Sprite) scene().getChildByIndex(i)).getTextureRegion() == res.character_virus2)
            {
                Sprite foe = (Sprite) scene().getChildByIndex(i);
                assertEquals(List.of(1f, 0f, 0f), List.of(foe.getRed(), foe.getGreen(), foe.getBlue()));
                return;
            }
        }
        throw new AssertionError("no STRENGTH opponent");
    }

    @Test
    public void notReadyFromEitherSideOrALostLinkKeepsTheBattleClosed() throws Exception
    {
        connect();
        tap(button("Start Game"));
        tap(button("Waiting for opponent..."));
        // Tapping the waiting button withdraws the Ready.
        assertTrue(sent().endsWith("Not Ready"));
        feed(FOE);
        // Foe readies and then withdraws before this side is ready again, so the second Start Game
        // must not open the battle.
        feed("Not Ready");
        tap(button("Start Game"));
        assertTrue(sent().startsWith("Ready:Blob:"));
        assertEquals(SceneType.SCENE_BLUETOOTH_SEARCH, scene().getSceneType());
        ButtonSprite waiting = button("Waiting for opponent...");
        peer().getInputStreamFeeder().close();
        // Start Game is expected back off-screen, at minus the width, after the stream closes.
        idleUntil(() -> waiting.getX() == -width() || !scene().getTouchAreas().contains(waiting));
        assertEquals(-width(), button("Start Game").getX(), 0.5);
    }

    @Test
    public void withoutBluetoothTheSearchScreenFindsNothingAndBackStillWorks()
    {
        // With the adapter reported as unsupported, the search screen must still open and back
        // must still return.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        startWithVirus("Blob");
        tap(button(res.button_versus_released));
        tap(button(res.connection_instruction_icon));
        back();
        assertEquals(SceneType.SCENE_CONNECTION, scene().getSceneType());
    }

    @Test
    public void bluetoothOffAsksForItAndAFailedConnectionToastsWithoutStartGame() throws Exception
    {
        search(false);
        ShadowBluetoothDevice.newInstance("00:00:00:00:00:00").createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
        tap(button("Rival"));
        // Only the failure toast is awaited; Start Game then stays off-screen at minus the width.
        idleUntil(() -> "Unable to connect device".equals(toast()));
        idle(0.6);
        assertEquals(-width(), button("Start Game").getX(), 0.5);
    }

    @Test
    public void abilitiesApplyInSpeedOrderUntilVictoryAndTheRewardsAreSaved() throws Exception
    {
        battle();
        int coins = prefs.getInt("coins", 0);
        tap(button("Attack"));
        // The last field varies and the pattern accepts 30 to 49, so only its range is checked.
        assertTrue(sent().matches("Ability:100:5:3:3:3:3:3:3:(3|4)\\d"));
        assertTrue(texts().contains("Waiting for opponent..."));
        feed("Ability:105:2:5:7:1:1:3:3:0");
        assertTrue(texts().containsAll(List.of("You caused 7 point(s) of damage!", "Opponent gained 2 point(s) of strength!")));
        tap(button("Absorb"));
        feed("Ability:100:5:7:7:1:1:3:3:99");
        // This second exchange ends the battle with VICTORY.
        assertTrue(texts().containsAll(List.of("Opponent caused 9 point(s) of damage!", "You absorbed 4 point(s) of damage!", "VICTORY")));
        // My bar, whose full length is width/2 minus width/60, is expected at 15/20 of it.
        assertEquals((width() / 2 - width() / 60) * 15 / 20, bar(false), 0.5);
        idle(3.2);
        // Rewards land 3.2 s after the end: 100 more coins, 2 diamonds and a score of 1.
        assertEquals(List.of(coins + 100, 2, 1), List.of(prefs.getInt("coins", 0), prefs.getInt("diamonds", 0), prefs.getInt("score", 0)));
        // Five more seconds take the scene back to the main menu.
        idle(5);
        assertEquals(SceneType.SCENE_MAIN, scene().getSceneType());
        assertTrue(ShadowToast.showedToast("Rewards saved to database.") && ShadowToast.showedToast("Result saved to database.")
                && ShadowToast.showedToast("Infection saved to database."));
        assertEquals(coins + 100 + ":2:1", sql("SELECT CONCAT(coins, ':', diamonds, ':', score) FROM user WHERE username = ?", user));
        assertEquals("Blob:Foe:foeuser", sql("SELECT CONCAT(virus_name, ':', opponent_name, ':', opponent_username) FROM battle WHERE username = ?", user));
        assertEquals("Blob:foeuser", sql("SELECT CONCAT(virus_name, ':', victim_username) FROM infection WHERE username = ?", user));
    }

    @Test
    public void aSpeedTieGoesToTheGreaterUserNameAsOnTheOtherPhone() throws Exception
    {
        battle();
        tap(button("Attack"));
        String mine = sent();
        // The foe's final field repeats mine, so the two messages tie on it.
        feed("Ability:104:2:5:5:1:3:3:3:" + mine.substring(mine.lastIndexOf(':') + 1));
        assertEquals(List.of("You caused 7 point(s) of damage!", "Opponent gained 2 point(s) of defense!"),
                List.of(((Text) field(scene(), scene().getClass(), "promptText1")).getText().toString(),
                        ((Text) field(scene(), scene().getClass(), "promptText2")).getText().toString()));
        // The opponent's bar is expected at 3/10 of width/2.
        assertEquals(width() / 2 * 3 / 10, bar(true), 0.5);
    }

    @Test
    public void aDefeatOfflineLogsTheConsolationRewardLocally() throws Exception
    {
        battle();
        // No active network for the rest of the battle, so the reward is logged to update.xml.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int coins = prefs.getInt("coins", 0);
        tap(button("Attack"));
        feed("Ability:100:50:50:50:0:0:3:3:99");
        assertTrue(texts().containsAll(List.of("Opponent caused 97 point(s) of damage!", "DEFEAT")));
        // The opponent's bar stays at its full width/2.
        assertEquals(width() / 2, bar(true), 0.5);
        // A defeat's consolation of 20 coins arrives within 8.2 s, and the scene returns to the
        // main menu.
        idle(8.2);
        assertEquals(List.of(coins + 20, 0, 0), List.of(prefs.getInt("coins", 0), prefs.getInt("diamonds", 0), prefs.getInt("score", 0)));
        assertEquals("Saved locally.", toast());
        String log = new String(Files.readAllBytes(new File(activity.getFilesDir(), "update.xml").toPath()));
        assertTrue(log, log.contains("<battleReward><user>" + user + "</user><coins>" + (coins + 20) + "</coins><diamonds>0</diamonds></battleReward>"));
        // The database coins stay 0, since the reward was only logged.
        assertEquals("0", sql("SELECT coins FROM user WHERE username = ?", user));
        assertEquals(SceneType.SCENE_MAIN, scene().getSceneType());
    }

    @Test
    public void aLostConnectionLeavesTheBattleForTheMainMenu() throws Exception
    {
        battle();
        peer().getInputStreamFeeder().close();
        // Closing the peer's input ends the link; the wait passes once the main menu is current.
        idleUntil(() -> scene().getSceneType() == SceneType.SCENE_MAIN);
    }

    /** The width of the opponent's or my health bar. */
    private float bar(boolean opponent)
    {
        // The health bars are private fields of the battle scene, read through field by name.
        return ((Sprite) field(scene(), scene().getClass(), opponent ? "opponentHealthbar" : "myHealthbar")).getWidth();
    }
}
