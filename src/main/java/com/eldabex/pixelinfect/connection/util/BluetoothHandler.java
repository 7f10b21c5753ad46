/*
 * Turns messages from the Bluetooth connection service into string events for observers.
 * createHandler saves the shared preferences, then builds an android Handler on the UI thread that
 * prints traffic and stores the opponent's data in preferences. It sends "BLUETOOTH_STATE_..." or
 * "BATTLE_STATE_OPPONENTREADY" events to observers through java.util.Observable. Only after the
 * handler exists does it create or reuse the service and connect to the given device.
 */
package com.eldabex.pixelinfect.connection.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.eldabex.pixelinfect.connection.constants.BluetoothConnectionConstants;

import java.util.Observable;

public class BluetoothHandler extends Observable {
	// Instance
	private static BluetoothHandler INSTANCE;
	
	// SharedPreferences for storing data
	private SharedPreferences prefs;
	
	// The Handler that gets information back from the BluetoothConnectionService
	private Handler mHandler;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so observers
	 * added from any scene share one notifier.
	 */
	public static BluetoothHandler getInstance() {
		if (INSTANCE == null)
			INSTANCE = new BluetoothHandler();
		return INSTANCE;
	}

	/**
	 * prefs is set before the UI-thread task is posted, so it is in place before the handler can
	 * store opponent data.
	 */
	public void createHandler(Activity activity, final BluetoothDevice device) {
		prefs = activity.getSharedPreferences("com.eldabex.pixelinfect", Activity.MODE_PRIVATE);
		activity.runOnUiThread(new Runnable() {
			@SuppressLint("HandlerLeak")
			@Override
			public void run() {
				// Built inside runOnUiThread, so the no-argument Handler binds to the UI thread's
				// looper, and observers are notified on that thread.
				mHandler = new Handler() {
		            @Override
		            public void handleMessage(Message msg) {
		                switch (msg.what) {
		                case BluetoothConnectionConstants.MESSAGE_STATE_CHANGE:
		                    // 3 = connected, 0 and 1 = no active connection
		                    switch (msg.arg1) {
		                    case 3:
		                    	System.out.println("STATE_CONNECTED");
		                    	
		                    	// Let the observers know that we received a connection
		                    	setChanged();
		                    	// Observable delivers this only because setChanged was called just
		                    	// before it, and it clears the flag afterwards.
		                    	notifyObservers("BLUETOOTH_STATE_CONNECTED");
		                    	
		                        break;
		                    case 1:
		                    case 0:
		                    	setChanged();
		                    	notifyObservers("BLUETOOTH_STATE_NONE");
		                        break;
		                    }
		                    break;
		                case BluetoothConnectionConstants.MESSAGE_WRITE:
		                    byte[] writeBuf = (byte[]) msg.obj;

		                    String writeMessage = new String(writeBuf);
		                    System.out.println("Me sent: " + writeMessage);
		                    break;
		                case BluetoothConnectionConstants.MESSAGE_READ:
		                    byte[] readBuf = (byte[]) msg.obj;
		                    // arg1 is the count of valid bytes, so only that prefix is decoded; a
		                    // 1024-byte buffer with arg1 9 gives "Not Ready".
		                    String readMessage = new String(readBuf, 0, msg.arg1);
		                    System.out.println(device.getName() + " sent: " + readMessage);

		                    // If we received a ready or a not ready status
		                    if (readMessage.startsWith("Ready")) {
		                    	// store the opponent information
		                    	prefs.edit().putString("opponentInformation", readMessage).apply();
		                    	
		                    	setChanged();
		                    	notifyObservers("BLUETOOTH_STATE_READY");
		                    } else if (readMessage.equals("Not Ready")) {
		                    	setChanged();
		                    	notifyObservers("BLUETOOTH_STATE_NOTREADY");
		                    } else if (readMessage.startsWith("Ability")) {
		                    	// The whole received string, prefix included, is stored for later
		                    	// reading.
		                    	prefs.edit().putString("opponentSkill", readMessage).apply();
		                    	
		                    	setChanged();
		                    	notifyObservers("BATTLE_STATE_OPPONENTREADY");
		                    }

		                    break;
		                case BluetoothConnectionConstants.MESSAGE_DEVICE_NAME:
		                    // Show the connected device's name
		                    if (activity != null) {
		                        Toast.makeText(activity, "Connected to "
		                                + device.getName(), Toast.LENGTH_SHORT).show();
		                    }
		                    break;
		                case BluetoothConnectionConstants.MESSAGE_TOAST:
		                    if (activity != null) {
		                        Toast.makeText(activity, msg.getData().getString(BluetoothConnectionConstants.TOAST),
		                                Toast.LENGTH_SHORT).show();
		                    }
		                    break;
		                }
		            }
		        };
		        // A service is built with this handler only when none exists yet; otherwise the
		        // existing one is reused for connect.
		        if (BluetoothConnectionService.getInstance() == null)
					new BluetoothConnectionService(activity, mHandler);
		        BluetoothConnectionService.getInstance().connect(device, false);
			}
		});
	}
}
