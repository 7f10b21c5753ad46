package com.eldabex.pixelinfect.connection.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.eldabex.pixelinfect.connection.constants.BluetoothConnectionConstants;
import com.eldabex.pixelinfect.connection.ui.ButtonWithTextAndBluetoothDevice;
import com.eldabex.pixelinfect.connection.util.BluetoothConnectionService;
import com.eldabex.pixelinfect.connection.util.BluetoothHandler;
import com.eldabex.pixelinfect.customization.data.Virus;
import com.eldabex.pixelinfect.customization.model.Characters;
import com.eldabex.pixelinfect.mainmenu.ui.Bars;
import com.eldabex.pixelinfect.mainmenu.ui.ButtonSpriteWithText;
import com.eldabex.pixelinfect.mainmenu.view.BaseScene;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

/**
 * Lists the Bluetooth devices found, connects to the one tapped, and starts the battle once both
 * sides have sent Ready.
 */
public class BluetoothSearchScene extends BaseScene implements Observer {
	// Determines if the player could start the battle
	private boolean imready, opponentready;
	
	// Accessing the shared preferences
	private SharedPreferences prefs;
	
	/* Variables for loading and interacting with bluetooth devices */
	private BluetoothAdapter mBluetoothAdapter;
	
	/**
	 * Static, so each createScene replaces it, and onBackKeyPressed unregisters the one assigned
	 * last.
	 */
	private static BroadcastReceiver discoveryReceiver;
	private List<ButtonWithTextAndBluetoothDevice> devices;
	private float yPosOfText;
	
	private Bars bars;
	private Sprite hexagon;
	
	// start button
	private ButtonSprite startgame;
	
	@Override
	public void createScene() {
		createBackground();
        createMenuChildScene();
        
        devices = new LinkedList<ButtonWithTextAndBluetoothDevice>();
        // The first device button sits a twentieth of the screen height below the top bar, and
        // each later one is height/10 lower. With height 800 the gap is 40 and the step is 80.
        yPosOfText = bars.getTopBar().getHeight() + height / 20;
        
        discoveryReceiver = new BroadcastReceiver() {
		    @Override
			public void onReceive(Context context, Intent intent) {
		        String action = intent.getAction();
		     //when discovery finds a device
		        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
		            //get the bluetooth device from the intent data
		            BluetoothDevice device = intent
		                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		            // Runs once per ACTION_FOUND broadcast, so a device found twice gets a second
		            // button.
		            addDeviceButton(device);
		        }
		  } };
		  
		  activateBluetooth();
		  
		  addStartButton();
	}

	private void addStartButton() {
		// The start button is created off screen at x = -width, and showStartButton slides it in
		// once connected.
		startgame = new ButtonSpriteWithText(-width, height - bars.getBottomBar().getHeight()
				* 2, resourcesManager.button_character_pressed, resourcesManager.button_character_released, vbom, "Start Game", resourcesManager.fontNormal);
		// With false, the button is only sized and given its listener, because the next two lines
		// attach it.
		attachStartButton(false);
		attachChild(startgame);
		registerTouchArea(startgame);
	}

	private void activateBluetooth() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	      
		// Nope, no Bluetooth on this device. Go back to the connection scene instead.
	      if (mBluetoothAdapter == null) {
	          this.onBackKeyPressed();
	          return;
	      }
	      
	      // Scanning and asking to be discoverable at the same time lets either phone find the
	      // other. Discoverability lasts LISTENING_DURATION seconds.
	      mBluetoothAdapter.startDiscovery();
	      
	      Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
	      discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, BluetoothConnectionConstants.LISTENING_DURATION);
	      activity.startActivityForResult(discoverableIntent, 0);
	      
	      // onBackKeyPressed, or checkReadyStatus when the battle starts, unregisters this receiver.
	      activity.registerReceiver(discoveryReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
	}
	
	// Takes the bluetooth device and puts it onto the screen as text
	private void addDeviceButton(BluetoothDevice device) {
		// add the button on the screen; a device whose name is not known shows its address
		ButtonWithTextAndBluetoothDevice deviceButton = new ButtonWithTextAndBluetoothDevice(width / 8, yPosOfText, resourcesManager.fontNormal,
				device.getName() != null ? device.getName() : device.getAddress(), vbom, device);
		// Leaves a margin of width/8 on each side and makes the button height/15 tall.
		deviceButton.setSize(width - width / 8 * 2, height / 15);
		devices.add(deviceButton);
		yPosOfText += height / 10;
		
		// add the listener
		createTextWithBluetoothDeviceFunctionality(deviceButton);
	}
	
	/* Add this device as a means of initiating a connection */
	private void createTextWithBluetoothDeviceFunctionality(final ButtonWithTextAndBluetoothDevice deviceButton) {
		deviceButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				connectToDevice(deviceButton.getBTDevice());
			}
        });
		
		attachChild(deviceButton);
        registerTouchArea(deviceButton);
	}

	/* Begin connection with this device */
	private void connectToDevice(BluetoothDevice device) {
		// Observable ignores a second add of the same observer, so repeated taps do not duplicate
		// updates.
		BluetoothHandler.getInstance().addObserver(this);
		BluetoothHandler.getInstance().createHandler(activity, device);
	}
	
	/* Show the start button */
	private void showStartButton() {
		// Slides in over 0.5 s from x = -width to width/60, keeping y two bottom-bar heights above
		// the bottom.
		startgame.registerEntityModifier(new MoveModifier(0.5f, -width, width / 60, height - bars.getBottomBar().getHeight()
				* 2, height - bars.getBottomBar().getHeight()
				* 2));
	}
	
	/* Hide the start button */
	private void hideStartButton() {
		// Jumps straight back off screen with no animation.
		startgame.setPosition(-width, height - bars.getBottomBar().getHeight()
				* 2);
	}
	
	/* Checks to see if we should move to the battle screen */
	private void checkReadyStatus() {
		// The battle starts only when both flags are true. The receiver and the observer are then
		// removed so later broadcasts and messages no longer reach this scene.
		if (imready && opponentready) {
			activity.unregisterReceiver(discoveryReceiver);
			SceneManager.getInstance().createBattleScene();
			BluetoothHandler.getInstance().deleteObserver(this);
		}
	}

	@Override
	public void onBackKeyPressed() {
		// Without an adapter, activateBluetooth registered no receiver.
		if (mBluetoothAdapter != null)
			activity.unregisterReceiver(discoveryReceiver);
		BluetoothHandler.getInstance().deleteObserver(this);
		SceneManager.getInstance().createConnectionScene();
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_BLUETOOTH_SEARCH;
	}

	@Override
	public void disposeScene() {
		bars.dispose();
	}
	
	/* ---------------PRIVATE METHODS------------------ */
	
	// creates intro scene stuff like menu and buttons
	private void createMenuChildScene() {
		// Add the top and bottom bars
		bars = new Bars(activity, this, this, resourcesManager, vbom);
		
		// Load the prefs file
		prefs = activity.getSharedPreferences("com.eldabex.pixelinfect", Context.MODE_PRIVATE);
		
		hexagon = new Sprite(width / 2, height / 2, resourcesManager.hexagon, vbom);
		hexagon.setZIndex(10);
		hexagon.setColor(0, 0, 0);
		hexagon.setSize(50, 50);
		hexagon.setScaleCenter(25, 25);
		
		// Enable touch area binding on action down, so all sub-objects touch regions are active
		this.setTouchAreaBindingOnActionDownEnabled(true);
		
		// Sort children
		this.sortChildren();
	}

	/**
	 * The button is rebuilt rather than relabelled. The new one is placed on screen at width/60
	 * straight away.
	 */
	private void toggleStartButtonText() {
		// Change the text
		detachChild(startgame);
    	unregisterTouchArea(startgame);
    	if (imready)
        	startgame = new ButtonSpriteWithText(width / 60, height - bars.getBottomBar().getHeight()
    				* 2, resourcesManager.button_character_pressed, resourcesManager.button_character_released, vbom, "Waiting for opponent...", resourcesManager.fontNormal);
        else
        	startgame = new ButtonSpriteWithText(width / 60, height - bars.getBottomBar().getHeight()
    				* 2, resourcesManager.button_character_pressed, resourcesManager.button_character_released, vbom, "Start Game", resourcesManager.fontNormal);
        attachStartButton(true);
	}
	
	/* Enables the button */
	private void attachStartButton(boolean isAttached) {
		// Activate the start button
		startgame.setSize(width - width / 60 * 2, height / 12);
        startgame.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				String msg;
				if (imready) {
					msg = "Not Ready";
				}
				else {
					// Send over the important information about the current character to the player
					Virus v = Characters.getInstance().get(prefs.getInt("selectedCharacter", 0));
			    	// A colon-separated record of name, level, health, style, type, attack,
			    	// defense, speed and user name. The receiver stores it whole as
			    	// opponentInformation.
			    	msg = "Ready:" + v.getName() + ":" + v.getLevel() + ":" + v.getHealth() + ":" + v.getVirusStyle().name() + ":" + v.getVirusType().name()
			    			+ ":" + v.getAttack() + ":" + v.getDefense() + ":" + v.getSpeed() + ":" + prefs.getString("user", "");
				}
				byte[] send = msg.getBytes();
				// The ready flag flips only if a service exists to send the message. The status
				// check and the button rebuild still run either way.
				if (BluetoothConnectionService.getInstance() != null) {
					BluetoothConnectionService.getInstance().write(send);
					imready = !imready;
				}
				
				// Check to see if we are ready to go
				checkReadyStatus();
				
				// Change the text based on if we are ready or not
				toggleStartButtonText();
			}
        });
        if (isAttached) {
        	attachChild(startgame);
        	registerTouchArea(startgame);
        }
	}

	// Reacts to the bluetooth state changes sent by the BluetoothHandler
	@Override
	public void update(Observable observable, Object data) {
		System.out.println("In update with message: " + data);
		
		String msg = (String) data;
		// Event strings not listed here, such as BATTLE_STATE_OPPONENTREADY, only lead to the
		// ready check below.
		switch(msg) {
		case "BLUETOOTH_STATE_NONE":
			System.out.println("BLUETOOTH_STATE_NONE");
			// Losing the connection clears both sides' readiness, so a new opponent gets Ready again.
			opponentready = false;
			imready = false;
			toggleStartButtonText();
			
			// Hide the start button
			hideStartButton();
			break;
		case "BLUETOOTH_STATE_NOTREADY":
			System.out.println("BLUETOOTH_STATE_NOTREADY");
			// Change flag
			opponentready = false;
			break;
		case "BLUETOOTH_STATE_READY":
			System.out.println("BLUETOOTH_STATE_READY");
			// Change flag
			opponentready = true;
			break;
		case "BLUETOOTH_STATE_CONNECTED":
			System.out.println("BLUETOOTH_STATE_CONNECTED");
			
			// Show the start button
			showStartButton();
			break;
		}
		
		// Check to see if we are ready to go
		checkReadyStatus();
	}
}
