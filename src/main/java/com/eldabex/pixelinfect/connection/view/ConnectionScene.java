/*
 * Shows the Bluetooth connection screen, where two devices pair and both players must confirm they
 * are ready before a battle starts. Building the scene asks the user to turn Bluetooth on if it is
 * off, shows an instruction image that opens the device search scene, and parks the start button
 * off screen. onNdefReceived turns a received MAC address into a remote device and subscribes this
 * scene to BluetoothHandler, whose string messages arrive in update. The click handler and update
 * share the imready and opponentready flags, and whichever sets the second flag triggers the
 * switch to the battle scene.
 */
package com.eldabex.pixelinfect.connection.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.eldabex.pixelinfect.connection.util.BluetoothConnectionService;
import com.eldabex.pixelinfect.connection.util.BluetoothHandler;
import com.eldabex.pixelinfect.customization.data.Virus;
import com.eldabex.pixelinfect.customization.model.Characters;
import com.eldabex.pixelinfect.mainmenu.ui.Bars;
import com.eldabex.pixelinfect.mainmenu.ui.ButtonSpriteWithText;
import com.eldabex.pixelinfect.mainmenu.view.BaseScene;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager;

import java.util.Observable;
import java.util.Observer;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

public class ConnectionScene extends BaseScene implements Observer {

	/**
	 * Seconds the instruction image takes to fade from fully transparent to opaque.
	 */
	private final float FADE_IN_TIME = 0.7f;

	private ButtonSprite instructionIcon;
	private ButtonSpriteWithText startgame;
	private Sprite hexagon;
	private SharedPreferences prefs;
	private Bars bars;
	private BluetoothAdapter mAdapter;
	/**
	 * Local readiness. It is flipped only after a message was actually handed to
	 * BluetoothConnectionService, and it is reset when the connection drops.
	 */
	private boolean imready;
	/**
	 * Opponent readiness, set by READY and NOTREADY messages from BluetoothHandler and cleared on
	 * BLUETOOTH_STATE_NONE.
	 */
	private boolean opponentready;
	private BluetoothDevice remoteDevice;

	@Override
	public void createScene() {
		createBackground();
		createMenuChildScene();
	}

	@Override
	public void onBackKeyPressed() {
		// Observing stops first, so Bluetooth messages that arrive after the switch to the menu no
		// longer reach this scene.
		BluetoothHandler.getInstance().deleteObserver(this);
		SceneManager.getInstance().createMenuScene();
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_CONNECTION;
	}

	@Override
	public void disposeScene() {
		bars.dispose();
		detachSelf();
		dispose();
	}

	public void onNdefReceived(String macAddress) {
		remoteDevice = mAdapter.getRemoteDevice(macAddress);
		BluetoothHandler.getInstance().addObserver(this);
		// The scene is added as an observer before createHandler runs, so messages the handler
		// sends from then on reach update.
		BluetoothHandler.getInstance().createHandler(activity, remoteDevice);
	}

	private void createMenuChildScene() {
		bars = new Bars(activity,this,this,resourcesManager,vbom);

		//Important stuff with bluetooth
		prefs = activity.getSharedPreferences(
				"com.eldabex.pixelinfect", Context.MODE_PRIVATE);
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		//check if bluetooth is enabled
		if (mAdapter != null && !mAdapter.isEnabled()) {
			//ask the user to turn bluetooth on
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// Request code 1 starts the system dialog that asks to turn Bluetooth on. When the
			// device has no adapter at all, the request is skipped.
			activity.startActivityForResult(enableBtIntent, 1);
		}

		hexagon = new Sprite(width/2, height/2, resourcesManager.hexagon, vbom);
		hexagon.setZIndex(10);
		hexagon.setColor(0, 0, 0);
		hexagon.setSize(50,50);
		hexagon.setScaleCenter(25, 25);

		positionChilds();
		attachChilds();
		// Keeps a touch that starts on a button bound to that button until the touch ends.
		setTouchAreaBindingOnActionDownEnabled(true);
	}

	private void positionChilds() {
		instructionIcon = new ButtonSprite(0, height/4, resourcesManager.connection_instruction_icon, vbom);
		instructionIcon.setSize(width, height/2);
		// Standard alpha blending, so the changing alpha of the fade-in modifier is visible.
		instructionIcon.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		instructionIcon.registerEntityModifier(new AlphaModifier(FADE_IN_TIME, 0, 1));
		instructionIcon.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				SceneManager.getInstance().createBluetoothSearchScene();
			}
		});

		//Start the game button, starts off screen
		startgame = new ButtonSpriteWithText(-width, height-(bars.getBottomBar().getHeight()*2),
				resourcesManager.button_character_released, resourcesManager.button_character_pressed, vbom, 
				"Start Game",resourcesManager.fontNormal);
		// Passing false only sets the size and the click listener; attachChilds attaches and
		// registers this first button.
		attachStartButton(false);
	}

	private void attachChilds() {
		attachChild(instructionIcon);
		attachChild(startgame);
		registerTouchArea(instructionIcon);
		registerTouchArea(startgame);
		// Orders the children by z-index.
		sortChildren();
	}

	private void showStartButton(){
		// Slides the button in over 0.5 s, from x = -width to x = width/60, with y unchanged.
		startgame.registerEntityModifier(new MoveModifier(0.5f,
				-width, width/60, height-(bars.getBottomBar().getHeight()*2), height-(bars.getBottomBar().getHeight()*2)));
	}

	private void hideStartButton(){
		// Jumps back off screen with no animation.
		startgame.setPosition(-width, height-(bars.getBottomBar().getHeight()*2));
	}

	private void checkReadyStatus(){
		// Both flags must be true. This runs after every click and every update, so whichever side
		// becomes ready second triggers the battle scene. The observer is then dropped so no
		// further Bluetooth messages reach this scene.
		if(imready && opponentready){
			SceneManager.getInstance().createBattleScene();
			BluetoothHandler.getInstance().deleteObserver(this);
		}

	}

	private void toggleStartButtonText(){
		// The button is rebuilt rather than edited. The old one is detached and unregistered first
		// so it stops drawing and taking touches. The new one sits at the on-screen x = width/60,
		// with its pressed and released textures swapped compared with the first button.
		detachChild(startgame);
		unregisterTouchArea(startgame);
		if(imready)
			startgame = new ButtonSpriteWithText(width/60,height-(bars.getBottomBar().getHeight()*2),
					resourcesManager.button_character_pressed, resourcesManager.button_character_released, vbom, 
					"Waiting for opponent...",resourcesManager.fontNormal);
		else
			startgame = new ButtonSpriteWithText(width/60, height-(bars.getBottomBar().getHeight()*2),
					resourcesManager.button_character_pressed, resourcesManager.button_character_released, vbom, 
					"Start Game",resourcesManager.fontNormal);
		attachStartButton(true);
	}

	private void attachStartButton(boolean isAttached) {
		// Leaves a margin of width/60 on each side. With width 600 the margin is 10 and the button
		// is 580 wide; its height is one twelfth of the screen height.
		startgame.setSize(width-((width/60)*2), height/12);
		startgame.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				String msg;
				// A player who is already ready and clicks again withdraws readiness.
				if(imready){
					msg = "Not Ready";
				}
				else{
					//send the selected character's stats to the opponent
					Virus v = Characters.getInstance().get(prefs.getInt("selectedCharacter",0));
					// Colon-separated fields: name, level, health, style, type, attack, defense,
					// speed, and the stored user name (empty if none is stored).
					msg = "Ready:"+
							v.getName()+":"+
							v.getLevel()+":"+
							v.getHealth()+":"+
							v.getVirusStyle().name()+":"+
							v.getVirusType().name()+":"+
							v.getAttack()+":"+
							v.getDefense()+":"+
							v.getSpeed()+":"+
							prefs.getString("user","");

				}
				byte[] send = msg.getBytes();
				// Without a connection service nothing is sent and imready stays unchanged, but
				// the button is still rebuilt below.
				if(BluetoothConnectionService.getInstance() != null){
					BluetoothConnectionService.getInstance().write(send);
					imready = !imready;
				}
				checkReadyStatus();
				toggleStartButtonText();
			}
		});
		// This is false only for the first build, which attachChilds attaches instead.
		if(isAttached){
			attachChild(startgame);
			registerTouchArea(startgame);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		System.out.println("In update with message: "+data);

		// A null message throws NullPointerException at the string switch. An unknown message
		// changes nothing but still reaches checkReadyStatus.
		String msg = (String)data;
		switch(msg){
		case "BLUETOOTH_STATE_NONE":
			System.out.println("BLUETOOTH_STATE_NONE");
			// With the connection gone, neither side counts as ready any more and the button leaves
			// the screen, saying "Start Game" again for the next connection.
			opponentready = false;
			imready = false;
			toggleStartButtonText();
			// Must come after toggleStartButtonText, which places the new button on screen.
			hideStartButton();
			break;
		case "BLUETOOTH_STATE_NOTREADY":
			System.out.println("BLUETOOTH_STATE_NOTREADY");
			opponentready = false;
			break;
		case "BLUETOOTH_STATE_READY":
			System.out.println("BLUETOOTH_STATE_READY");
			opponentready = true;
			break;
		case "BLUETOOTH_STATE_CONNECTED":
			System.out.println("BLUETOOTH_STATE_CONNECTED");
			showStartButton();
			break;
		}
		checkReadyStatus();
	}

}
