/*
 * Sends and reads NFC NDEF messages for the given activity. The constructor takes the default
 * adapter, which may be null. getNdefMessage builds a message naming the first character.
 * checkForDiscovery reads an incoming NDEF intent and shows its text, but only while the
 * connection scene is active.
 */
package com.eldabex.pixelinfect.connection.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Parcelable;
import android.widget.Toast;

import com.eldabex.pixelinfect.customization.model.Characters;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager;

public class NfcConnector {
	// The current activity
	private Activity activity;
	
	// The nfc adapter
	private NfcAdapter nfcAdapter;
	
	// Constructor
	public NfcConnector(Activity activity) {
		this.activity = activity;
		this.nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
	}
	
	public boolean isNfcAdapterAvailable() {
		boolean returnValue = false;
		if (nfcAdapter != null) {
			// A null callback clears any push callback for this activity; true means only that an
			// adapter exists.
			nfcAdapter.setNdefPushMessageCallback(null, activity, activity);
			returnValue = true;
		}
		return returnValue;
	}
	
	// Checks to see if the app was discovered through nfc
	public void checkForDiscovery() {
		// Both the launch intent's action and the current scene must match, otherwise nothing
		// happens.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(activity.getIntent().getAction()) && SceneManager.getInstance().getCurrentSceneType().equals(SceneManager.SceneType.SCENE_CONNECTION)) {
			PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0,
					activity.getIntent(), 0);
			// With null filters and tech lists, this activity gets all NFC dispatches while in the
			// foreground.
			nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null);
			
			processIntent(activity.getIntent());
		}
	}
	
	public NdefMessage getNdefMessage(NfcEvent evt) {
		String text = "Sent: " + Characters.getInstance().get(0).getName();
		// One text/plain record (the type the manifest filters on) whose payload processIntent reads
		return new NdefMessage(NdefRecord.createMime("text/plain", text.getBytes()));
	}

	private void processIntent (Intent intent) {
		Parcelable[] rawMsgs = intent.getParcelableArrayExtra(
		    NfcAdapter.EXTRA_NDEF_MESSAGES);
	    // only the first message is read
	    NdefMessage msg = (NdefMessage) rawMsgs[0];
	    // The first record's payload is decoded with the platform default charset and shown as a
	    // long toast.
	    String text = new String(msg.getRecords()[0].getPayload());
	    
	    Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}
}
