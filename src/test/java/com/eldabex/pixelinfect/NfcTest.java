/*
 * Checks the NFC side of the versus mode on a phone made to report NFC hardware and an enabled
 * Bluetooth adapter. The push callback's message names the current virus, and an NDEF intent
 * toasts only while the connection scene is shown. An address passed to the connection scene
 * connects over Bluetooth, and its Start Game button then exchanges Ready messages with the fed
 * peer, or slides away again when the peer's stream closes.
 */
package com.eldabex.pixelinfect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import com.eldabex.pixelinfect.connection.view.ConnectionScene;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager.SceneType;

import org.andengine.entity.sprite.ButtonSprite;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/**
 * ShadowPeerDevice answers the insecure RFCOMM socket call with the shadowed secure one, so the
 * game's connection attempt gets a Robolectric socket.
 */
@Config(shadows = ShadowPeerDevice.class)
public class NfcTest extends GameHarness
{
    @Before
    public void nfcPhone()
    {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * Wraps the text in a single text/plain MIME record inside an NDEF_DISCOVERED intent, the form
     * the activity is handed through controller.newIntent.
     */
    private static Intent ndef(String text)
    {
        NdefMessage message = new NdefMessage(NdefRecord.createMime("text/plain", text.getBytes()));
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] {message});
    }

    @Test
    public void thePushNamesTheFirstVirusAndAReceivedMessageToastsOnlyOnTheConnectionScreen()
    {
        startWithVirus("Nfcy");
        NdefMessage push = shadowOf(NfcAdapter.getDefaultAdapter(activity)).getNdefPushMessageCallback().createNdefMessage(null);
        assertEquals("Sent: Nfcy", new String(push.getRecords()[0].getPayload()));
        // The count is taken before the menu-screen intent, so the next assert proves that intent
        // shows no toast.
        int toasts = ShadowToast.shownToastCount();
        controller.newIntent(ndef("Sent: Menu"));
        idle(0.1);
        assertEquals(toasts, ShadowToast.shownToastCount());
        tap(button(res.button_versus_released));
        controller.newIntent(ndef("Sent: Foe"));
        idle(0.1);
        assertEquals("Sent: Foe", toast());
    }

    @Test
    public void aReceivedAddressConnectsAndTheConnectionScreensStartGameOpensTheBattle() throws Exception
    {
        String user = startWithVirus("Nfcy");
        // The name set here is the one the awaited toast expects.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF")).setName("Tagged");
        tap(button(res.button_versus_released));
        ((ConnectionScene) scene()).onNdefReceived("AA:BB:CC:DD:EE:FF");
        idleUntil(() -> "Connected to Tagged".equals(toast()));
        // The extra idle lets the Start Game button finish sliding in to one sixtieth of the
        // camera width.
        idle(0.6);
        assertEquals(res.camera.getWidth() / 60, button("Start Game").getX(), 0.5);
        tap(button("Start Game"));
        assertTrue(sent().equals("Ready:Nfcy:1:20:CRYSTAL:ALLROUNDER:3:3:3:" + user));
        feed("Ready:Foe:2:20:BLUE:SPEED:3:1:5:foeuser");
        assertEquals(SceneType.SCENE_BATTLE, scene().getSceneType());
    }

    @Test
    public void aLostLinkWithdrawsTheConnectionScreensReady() throws Exception
    {
        startWithVirus("Nfcy");
        tap(button(res.button_versus_released));
        ((ConnectionScene) scene()).onNdefReceived("AA:BB:CC:DD:EE:FF");
        idleUntil(() -> String.valueOf(toast()).startsWith("Connected to"));
        idle(0.6);
        tap(button("Start Game"));
        ButtonSprite waiting = button("Waiting for opponent...");
        peer().getInputStreamFeeder().close();
        // Either outcome counts: the waiting button slid off to the left or was unregistered.
        idleUntil(() -> waiting.getX() < 0 || !scene().getTouchAreas().contains(waiting));
        assertEquals(-res.camera.getWidth(), button("Start Game").getX(), 0.5);
    }
}
