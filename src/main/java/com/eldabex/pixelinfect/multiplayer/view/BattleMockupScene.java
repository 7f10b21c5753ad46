/*
 * Runs one side of a turn-based Bluetooth battle between two viruses: it builds both fighters and
 * the HUD from stored preferences, sends the chosen ability as a colon-separated string, and
 * resolves the turn once the opponent's string has arrived. A button press sets imReady. The
 * Observer callback sets opponentReady from the "opponentSkill" preference. checkReady runs
 * affectPlayers only when both flags are set, then clears them for the next turn. affectPlayers
 * orders the two actions by speed, applies them through affectOpponent and affectMyself, and
 * checkHealth redraws the bars and, on a knock-out, stores rewards and returns to the menu after
 * timed steps.
 */
package com.eldabex.pixelinfect.multiplayer.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.widget.Toast;

import com.eldabex.pixelinfect.connection.util.BluetoothConnectionService;
import com.eldabex.pixelinfect.connection.util.BluetoothHandler;
import com.eldabex.pixelinfect.customization.data.Ability;
import com.eldabex.pixelinfect.customization.data.Virus;
import com.eldabex.pixelinfect.customization.model.Characters;
import com.eldabex.pixelinfect.customization.util.UpdateLoader;
import com.eldabex.pixelinfect.customization.util.VirusStyle;
import com.eldabex.pixelinfect.customization.util.VirusType;
import com.eldabex.pixelinfect.database.util.DatabaseConnector;
import com.eldabex.pixelinfect.mainmenu.ui.ButtonSpriteWithText;
import com.eldabex.pixelinfect.mainmenu.view.BaseScene;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.color.Color;

/**
 * Implements java.util.Observer so the Bluetooth handler can push string events into update; the
 * scene stays subscribed from createScene until onBackKeyPressed removes it.
 */
public class BattleMockupScene extends BaseScene implements Observer {

	/**
	 * Button N sends the ability at index N-1 of myAbilities, so the selected character must carry
	 * at least four battle abilities.
	 */
	private ButtonSpriteWithText ability1, ability2, ability3, ability4;
	private Sprite myCharacter, opponentCharacter, opponentEyes;
	private Sprite myHealthcontainer, myHealthbar;
	private Sprite opponentHealthcontainer, opponentHealthbar;
	private Sprite dialogprompt, resultBanner;
	private Text promptText1, promptText2;
	private Text resultText, wonCoins, wonDiamonds, wonPrice;
	/**
	 * Shared preference store that supplies the opponent profile, the opponent's ability string
	 * and the player's user name, and receives the coin, diamond and score totals at the end.
	 */
	private SharedPreferences prefs;
	private Random rand = new Random();
	private List<Ability> myAbilities;

	// Attack effects.
	private Sprite absorb, attack, attackup, defenseup, heal, poison, speedup;

	// My info
	private String myAbilityString, myMessage;
	private int myAbility; // The index of selected ability in abilities' list.
	/**
	 * Health starts at the virus's maximum; heals are capped at the maximum, but damage may push
	 * it to zero or below, which checkHealth treats as a knock-out.
	 */
	private int myMaxHealth, myCurrentHealth;
	/**
	 * Strength, defense and speed are copied into each outgoing ability string, and the buff
	 * abilities raise them by 2 for the turns after.
	 */
	private int myStrength, mySpeed, myDefense;
	private int myPoisonedFor;
	/**
	 * Holds the amount written by ids 100, 102, 103, 106 and 109; the other ids put their amount
	 * straight into the string.
	 */
	private int myDamage;

	// Opponent info
	private String opponentAbilityString, opponentMessage, opponentName, opponentUsername;
	/**
	 * Parsed from the "opponentInformation" preference; opponentCurrentHealth then changes only
	 * locally as this device replays both actions each turn.
	 */
	private int opponentMaxHealth, opponentCurrentHealth, opponentLevel;
	/**
	 * Updated when the opponent's buffs resolve, but the damage formulas read the values carried
	 * in its ability string rather than these fields.
	 */
	private int opponentStrength, opponentSpeed, opponentDefense;
	private int opponentPoisonedFor;
	private int opponentDamage;

	// Opponent's Ability
	private String[] opponentAbility;

	/**
	 * Turn handshake: imReady after a button press, opponentReady after the opponent's ability
	 * arrives; gameover blocks further presses and the second action of a turn once a fighter is
	 * out.
	 */
	private boolean opponentReady = false, imReady = false, gameover = false;

	/**
	 * Order matters: createHUD reads opponentName, opponentLevel and myAbilities that
	 * createCharacters fills, and both read the prefs that createMenuChildScene loads first.
	 */
	@Override
	public void createScene() {
		createBackground();
		createMenuChildScene();
		createCharacters();
		createHUD();
		observeBluetoothHandler();
	}

	/**
	 * Removes the observer before tearing the scene down so Bluetooth events arriving afterwards
	 * no longer reach update; also reached when the link drops and when a battle ends.
	 */
	@Override
	public void onBackKeyPressed() {
		BluetoothHandler.getInstance().deleteObserver(this);
		SceneManager.getInstance().disposeBattleScene();
		SceneManager.getInstance().createMenuScene();
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_BATTLE;
	}

	/**
	 * Detaches the scene from its parent and then releases it.
	 */
	@Override
	public void disposeScene() {
		this.detachSelf();
		this.dispose();
	}

	private void createMenuChildScene() {
		// Loaded here because createCharacters and createHUD read these preferences right after.
		prefs = activity.getSharedPreferences("com.eldabex.pixelinfect", Context.MODE_PRIVATE);
		// check connection
		if (BluetoothConnectionService.getInstance() == null) {
			// With no Bluetooth service there is no opponent to exchange abilities with, so the
			// scene heads back to the menu.
			onBackKeyPressed();
		}

		// Keeps a touch that starts on an ability button bound to that button until release.
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.sortChildren();
	}

	private void createCharacters() {
		// Expects nine colon-separated fields after a first field not read here: name, level, max
		// health, style, type, strength, defense, speed and user name; an empty or short string
		// makes the index lookups throw, and a non-numeric number field throws
		// NumberFormatException.
		String[] data = prefs.getString("opponentInformation", "").split(":");
		opponentName = data[1];
		opponentLevel = Integer.parseInt(data[2]);
		opponentMaxHealth = Integer.parseInt(data[3]);
		opponentCurrentHealth = opponentMaxHealth;
		VirusStyle opponentStyle = VirusStyle.valueOf(data[4]);
		VirusType opponentType = VirusType.valueOf(data[5]);
		opponentStrength = Integer.parseInt(data[6]);
		opponentDefense = Integer.parseInt(data[7]);
		opponentSpeed = Integer.parseInt(data[8]);	
		opponentUsername = data[9];
		
	
		// Each virus type picks a matching body and eyes texture; only the opponent gets an eyes
		// sprite.
		switch (opponentType) {
		case ALLROUNDER:
			opponentCharacter = new Sprite(0, 0,
					resourcesManager.character_virus1,vbom);
			opponentEyes = new Sprite(0,0,resourcesManager.character_eyes1,vbom);
			break;
		case STRENGTH:
			opponentCharacter = new Sprite(0, 0,
					resourcesManager.character_virus2,vbom);
			opponentEyes = new Sprite(0,0,resourcesManager.character_eyes2,vbom);
			break;
		case DEFENSE:
			opponentCharacter = new Sprite(0, 0,
					resourcesManager.character_virus3,vbom);
			opponentEyes = new Sprite(0,0,resourcesManager.character_eyes3,vbom);
			break;
		case SPEED:
			opponentCharacter = new Sprite(0, 0,
					resourcesManager.character_virus4,vbom);
			opponentEyes = new Sprite(0,0,resourcesManager.character_eyes4,vbom);
			break;
		}

		// Sizes follow a 720 by 1280 reference layout: on a 1080 by 1920 screen the body is
		// 1080/720*250 = 375 by 1920/1280*250 = 375 pixels, placed a twentieth of the width in
		// from the right edge.
		opponentCharacter.setSize(width/720f*250, height/1280f*250);
		opponentCharacter.setPosition(width - opponentCharacter.getWidth()	- width/20, height/20);
		opponentCharacter.setColor(opponentStyle.getRed(),opponentStyle.getGreen(),opponentStyle.getBlue());
		opponentEyes.setSize(width/720f*100, height/1280f*60);
		// Eyes are placed relative to the body, a third across and 1/3.5 down its height, so the
		// body must be sized and placed first.
		opponentEyes.setPosition(opponentCharacter.getX()+opponentCharacter.getWidth()/3, opponentCharacter.getY()+opponentCharacter.getHeight()/3.5f);
		this.attachChild(opponentCharacter);
		this.attachChild(opponentEyes);

		
		// The selected character index defaults to 0; its stats seed the player's side, and its
		// battle abilities go into a new list that createHUD reads at indexes 0 to 3.
		Virus currentVirus = Characters.getInstance().get(prefs.getInt("selectedCharacter", 0));
		myMaxHealth = currentVirus.getHealth();
		myCurrentHealth = myMaxHealth;
		myStrength = currentVirus.getAttack();
		mySpeed = currentVirus.getSpeed();
		myDefense = currentVirus.getDefense();
		myAbilities = new ArrayList<Ability>();
		myAbilities.addAll(currentVirus.getBattleAbilities());
		
		switch (currentVirus.getVirusType()) {
		case ALLROUNDER:
			myCharacter = new Sprite(0, 0,
					resourcesManager.character_virus1,vbom);
			break;
		case STRENGTH:
			myCharacter = new Sprite(0, 0,
					resourcesManager.character_virus2,vbom);
			break;
		case DEFENSE:
			myCharacter = new Sprite(0, 0,
					resourcesManager.character_virus3,vbom);
			break;
		case SPEED:
			myCharacter = new Sprite(0, 0,
					resourcesManager.character_virus4,vbom);
			break;
		}
		

		// The player's virus is drawn larger, 330 reference units against the opponent's 250, on
		// the left a third of the way down.
		myCharacter.setSize(width/720f*330, height/1280f*330);
		myCharacter.setPosition(width / 50, height / 3);
		myCharacter.setColor(currentVirus.getVirusStyle().getRed(),currentVirus.getVirusStyle().getGreen(),currentVirus.getVirusStyle().getBlue());
		this.attachChild(myCharacter);
	}

	/**
	 * Offscreen items such as the result banner, reward lines and effect sprites start at x =
	 * -width and are slid or moved into view later.
	 */
	private void createHUD() {
		Text opponentHeader = new Text(width / 60, height / 50,
				resourcesManager.fontNormal, opponentName, vbom);

		Text opponentSubheader = new Text(width / 60, height / 15,
				resourcesManager.fontSmall, "Lv. " + opponentLevel, vbom);

		Text myHeader = new Text(width / 2, height / 2.2f, resourcesManager.fontNormal,
				Characters.getInstance().get(prefs.getInt("selectedCharacter", 0)).getName(), vbom);

		Text mySubheader = new Text(width / 2, height / 2, resourcesManager.fontSmall,
				"Lv. " + Characters.getInstance().get(prefs.getInt("selectedCharacter", 0)).getLevel(), vbom);
		
		opponentHealthcontainer = new Sprite(width / 60, height / 10,
				resourcesManager.healthcontainer,vbom);
		
		opponentHealthbar = new Sprite(width / 60, height / 10,
				resourcesManager.healthbar,vbom);
		
		myHealthcontainer = new Sprite(width / 2, height / 1.85f,
				resourcesManager.healthcontainer,vbom);
		
		myHealthbar = new Sprite(width / 2, height / 1.85f,
				resourcesManager.healthbar,vbom);

		// myAbilities.get(0) to get(3) throw IndexOutOfBoundsException if the character has fewer
		// than four battle abilities.
		ability1 = new ButtonSpriteWithText(width / 60, height - (height / 2.75f),
				resourcesManager.button_character_released, resourcesManager.button_character_pressed,this.vbom,
				myAbilities.get(0).getName(), resourcesManager.fontNormal);
		
		ability2 = new ButtonSpriteWithText(width / 2 + width / 60,
				height - (height / 2.75f), resourcesManager.button_character_released,
				resourcesManager.button_character_pressed,this.vbom,
				myAbilities.get(1).getName(), resourcesManager.fontNormal);

		ability3 = new ButtonSpriteWithText(width / 60, height - (height /3.8f),
				resourcesManager.button_character_released, resourcesManager.button_character_pressed,this.vbom,
				myAbilities.get(2).getName(), resourcesManager.fontNormal);
		
		ability4 = new ButtonSpriteWithText(width / 2 + width / 60,
				height - (height / 3.8f), resourcesManager.button_character_released,
				resourcesManager.button_character_pressed,this.vbom,
				myAbilities.get(3).getName(), resourcesManager.fontNormal);
		
		// Strip along the bottom eighth of the screen; promptText1 and promptText2 on it show the
		// waiting status and the two actions of each turn, with room for 100 characters each.
		dialogprompt= new Sprite(0,height - (height / 8), resourcesManager.prompt, vbom);
		
		promptText1 = new Text(width / 50, height - (height/8) + (height/60), resourcesManager.fontSmall, "", 100, vbom);
		
		promptText2 = new Text(width / 50, height - (height/8) + (height/20), resourcesManager.fontSmall, "", 100, vbom);
		
		// The banner reuses the health bar texture and is recoloured red or green by checkHealth,
		// which slides it in with a MoveModifier.
		resultBanner = new Sprite(- width, height / 3, resourcesManager.healthbar,vbom);
		
		resultText = new Text(- width, height / 2.75f, resourcesManager.fontBanner, "", 100, vbom);
		
		wonCoins = new Text(- width, height / 2.9f, resourcesManager.fontNormal, "", 100, vbom);
		
		wonDiamonds = new Text(- width, height / 2.55f, resourcesManager.fontNormal, "", 100, vbom);
		
		wonPrice = new Text(- width, height / 2.25f, resourcesManager.fontNormal, "", 100, vbom);
		
		// Effect sprites park at x = -width until animateOpponent moves one onto a character for
		// its short animation.
		absorb = new Sprite(-width,0,resourcesManager.absorb,vbom);
		attack = new Sprite(-width,0,resourcesManager.attack,vbom);
		attackup= new Sprite(-width,0,resourcesManager.attackup,vbom);
		defenseup= new Sprite(-width,0,resourcesManager.defenseup,vbom);
		heal = new Sprite(-width,0,resourcesManager.heal,vbom);
		poison= new Sprite(-width,0,resourcesManager.poison,vbom);
		speedup= new Sprite(-width,0,resourcesManager.speedup,vbom);
		
		// Bar and container start at the same size, so a full bar fills the container; checkHealth
		// later shrinks only the bar's width.
		opponentHealthcontainer.setSize(width / 2, height / 20);
		opponentHealthbar.setSize(width / 2, height / 20);
		myHealthcontainer.setSize(width / 2 - width / 60, height / 20);
		myHealthbar.setSize(width / 2 - width / 60, height / 20);
		ability1.setSize(width / 2 - width / 60, height / 10);
		ability2.setSize(width / 2 - width / 60, height / 10);
		ability3.setSize(width / 2 - width / 60, height / 10);
		ability4.setSize(width / 2 - width / 60, height / 10);
		dialogprompt.setSize(width,height/4);
		resultBanner.setSize(width,height/5);
		
		absorb.setSize(width/720f*200, height/1280f*200);
		attack.setSize(width/720f*200, height/1280f*200);
		attackup.setSize(width/720f*200, height/1280f*200);
		defenseup.setSize(width/720f*200, height/1280f*200);
		heal.setSize(width/720f*200, height/1280f*200);
		poison.setSize(width/720f*200, height/1280f*200);
		speedup.setSize(width/720f*200, height/1280f*200);

		ability1.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				// One choice per turn: once imReady is set, further presses do nothing until
				// checkReady clears it, and no presses count after the battle ends.
				if (!imReady && !gameover) {
					myAbility = 0;
					String message = getMyAbilityString(0);
					// The string goes to the opponent as bytes in the platform default charset;
					// getMyAbilityString also stores it in myAbilityString for the local
					// resolution.
					byte[] send = message.getBytes();
					BluetoothConnectionService.getInstance().write(send);
					imReady = true;
					promptText1.setText("Waiting for opponent...");
					promptText2.setText("");
					// If the opponent's choice arrived first this call resolves the turn at once;
					// otherwise update does it when the opponent's message comes in.
					checkReady();
				}
			}
		});

		ability2.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				if (!imReady && !gameover) {
					myAbility = 1;
					String message = getMyAbilityString(1);
					byte[] send = message.getBytes();
					BluetoothConnectionService.getInstance().write(send);
					imReady = true;
					promptText1.setText("Waiting for opponent...");
					promptText2.setText("");
					checkReady();
				}

			}
		});
		
		ability3.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				if (!imReady && !gameover) {
					myAbility = 2;
					String message = getMyAbilityString(2);
					byte[] send = message.getBytes();
					BluetoothConnectionService.getInstance().write(send);
					imReady = true;
					promptText1.setText("Waiting for opponent...");
					promptText2.setText("");
					checkReady();
				}
			}
		});
		
		ability4.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				if (!imReady && !gameover) {
					myAbility = 3;
					String message = getMyAbilityString(3);
					byte[] send = message.getBytes();
					BluetoothConnectionService.getInstance().write(send);
					imReady = true;
					promptText1.setText("Waiting for opponent...");
					promptText2.setText("");
					checkReady();
				}
			}
		});

		// Buttons receive touches only once registered as touch areas on the scene.
		registerTouchArea(ability1);
		registerTouchArea(ability2);
		registerTouchArea(ability3);
		registerTouchArea(ability4);
		
		attachChild(opponentHeader);
		attachChild(opponentSubheader);
		attachChild(myHeader);
		attachChild(mySubheader);
		attachChild(opponentHealthcontainer);
		attachChild(opponentHealthbar);
		attachChild(myHealthcontainer);
		attachChild(myHealthbar);
		attachChild(ability1);
		attachChild(ability2);
		attachChild(ability3);
		attachChild(ability4);
		attachChild(dialogprompt);
		attachChild(resultBanner);
		attachChild(promptText1);
		attachChild(promptText2);
		attachChild(resultText);
		attachChild(wonCoins);
		attachChild(wonDiamonds);
		attachChild(wonPrice);
		attachChild(attack);
		attachChild(speedup);
		attachChild(absorb);
		attachChild(defenseup);
		attachChild(attackup);
		attachChild(poison);
		attachChild(heal);
		
	}
	
	/**
	 * Subscribes last, after every sprite and text exists, so an early opponent message finds
	 * prefs and the prompt texts in place.
	 */
	private void observeBluetoothHandler(){
		BluetoothHandler.getInstance().addObserver(this);
	}
	
	/**
	 * Called from both the button handlers and update, so whichever side becomes ready second
	 * triggers resolution; clearing both flags afterwards opens the next turn.
	 */
	private void checkReady() {
		if (imReady && opponentReady) {
			System.out.println("BOTH READY");
			promptText1.setText("");
			promptText2.setText("");
			affectPlayers();
			imReady = false;
			opponentReady = false;
		}
	}
	
	private void affectPlayers() {
		// Both strings share the layout built by getMyAbilityString; index 9, after the fields
		// listed, holds the randomised speed factor that sets turn order.
		String[] myAbilityFields = myAbilityString.split(":");
		String[] opponentAbilityFields = opponentAbilityString.split(":");// ability:id:damage:athStr:rndStr:athDef:rndDef:athSpd:rndSpd
		// The higher speed factor acts first as round 1: a factor of 62 against 55 resolves the
		// player's action before the opponent's.
		int mySpeedFactor = Integer.parseInt(myAbilityFields[9]);
		int opponentSpeedFactor = Integer.parseInt(opponentAbilityFields[9]);
		// A tie goes to the greater user name, so both phones pick the same player.
		if (mySpeedFactor > opponentSpeedFactor || (mySpeedFactor == opponentSpeedFactor && prefs.getString("user", "").compareTo(opponentUsername) > 0)) {
			// checkHealth runs after each action so the bars update and a knock-out in round 1
			// sets gameover, which skips the slower fighter's action.
			affectOpponent(myAbilityFields, opponentAbilityFields, 1);
			promptText1.setText(myMessage);
			checkHealth();
			if (!gameover) {
				affectMyself(myAbilityFields, opponentAbilityFields, 2);
				promptText2.setText(opponentMessage);
				checkHealth();
			}

		} else {
			affectMyself(myAbilityFields, opponentAbilityFields, 1);
			promptText1.setText(opponentMessage);
			checkHealth();
			if (!gameover) {
				affectOpponent(myAbilityFields, opponentAbilityFields, 2);
				promptText2.setText(myMessage);
				checkHealth();
			}
		}

	}

	/**
	 * Redraws both health bars, then ends the battle once either health is zero or below, checking
	 * the player's side first.
	 */
	private void checkHealth() {
		
		// Bar width is the health fraction times the full width: 30 of 50 health on a 720-wide
		// screen gives (360 - 12) * 0.6 = 208.8.
		float factor = (float)myCurrentHealth/(float)myMaxHealth;
		myHealthbar.setSize((width / 2 - width / 60)*factor, height / 20);
		factor = (float)opponentCurrentHealth/(float)opponentMaxHealth;
		opponentHealthbar.setSize((width / 2)*factor, height / 20);
		
		// Defeat pays 20 coins after 3 seconds, then saves and leaves after 8; both timers fire
		// once because autoReset is false.
		if (myCurrentHealth <= 0) {
			//am I dead?
			resultText.setText("DEFEAT");
			resultBanner.setColor(Color.RED);
			// Slides from x = -width to its target over 0.5 seconds with y held fixed.
			resultBanner.registerEntityModifier(new MoveModifier(0.5f, - width, 0, height / 3, height / 3));
			resultText.registerEntityModifier(new MoveModifier(0.5f, - width,  width / 4, height / 2.75f, height / 2.75f));
			detachChild(myHealthbar);
			gameover = true;
			
			// The result text slides off to the right and the reward lines slide in over 0.5, 0.75
			// and 1 second; the coin total in prefs is raised here, before the 8-second step reads
			// it.
			registerUpdateHandler(new TimerHandler (3, false, new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					resultText.registerEntityModifier(new MoveModifier(0.5f, width / 4, width * 2, height / 2.75f, height / 2.75f));
					wonCoins.setText("Coins won: 20");
					int amount = prefs.getInt("coins", 0) + 20;
					prefs.edit().putInt("coins", amount).apply();
					wonCoins.registerEntityModifier(new MoveModifier(0.5f, - width, width / 20, height / 2.9f, height / 2.9f));
					wonDiamonds.setText("Diamonds won: 0");
					wonDiamonds.registerEntityModifier(new MoveModifier(0.75f, - width, width / 20, height / 2.55f, height / 2.55f));
					wonPrice.setText("Infected by: " + opponentName);
					wonPrice.registerEntityModifier(new MoveModifier(1f, - width, width / 20, height / 2.25f, height / 2.25f));				
				}
			}));
			
			// Saves the stored totals, not the amounts just won: to the database when online and
			// the call succeeds, otherwise through UpdateLoader on the device, then returns to the
			// menu.
			registerUpdateHandler(new TimerHandler(8f, false, new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					if(DatabaseConnector.isOnline(activity)){
						if(DatabaseConnector.saveBattleReward(prefs.getString("user", ""), prefs.getInt("coins", 0), prefs.getInt("diamonds", 0))){
							showMessage("Rewards saved to database.");
						}
						else{
							UpdateLoader.onBattleReward(activity, prefs.getString("user", ""), prefs.getInt("coins", 0), prefs.getInt("diamonds", 0));
							showMessage("Rewards saved locally.");
						}
					}
					else{
						UpdateLoader.onBattleReward(activity, prefs.getString("user", ""), prefs.getInt("coins", 0), prefs.getInt("diamonds", 0));
						showMessage("Saved locally.");
					}
					onBackKeyPressed();
				}
				
			}));
			
		} else if (opponentCurrentHealth <= 0) {
			//is opponent dead?
			resultText.setText("VICTORY");
			// Victory pays 100 coins and 2 diamonds and adds one to the score, following the same
			// 3- and 8-second timeline as defeat.
			resultBanner.registerEntityModifier(new MoveModifier(0.5f, - width, 0, height / 3, height / 3));
			resultBanner.setColor(Color.GREEN);
			resultText.registerEntityModifier(new MoveModifier(0.5f, - width, width / 5, height / 2.75f, height / 2.75f));
			detachChild(opponentHealthbar);
			gameover = true;
			
			registerUpdateHandler(new TimerHandler (3, false, new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					resultText.registerEntityModifier(new MoveModifier(0.5f, width / 4, width * 2, height / 2.75f, height / 2.75f));
					wonCoins.setText("Coins won: 100");
					int amount = prefs.getInt("coins", 0) + 100;
					prefs.edit().putInt("coins", amount).apply();
					wonCoins.registerEntityModifier(new MoveModifier(0.5f, - width, width / 20, height / 2.9f, height / 2.9f));
					wonDiamonds.setText("Diamonds won: 2");
					amount = prefs.getInt("diamonds", 0) + 2;
					prefs.edit().putInt("diamonds", amount).apply();
					wonDiamonds.registerEntityModifier(new MoveModifier(0.75f, - width, width / 20, height / 2.55f, height / 2.55f));
					wonPrice.setText("You infected: " + opponentName);
					// The score in prefs is a running count of wins; the 8-second step sends that
					// count with the battle result.
					int score = prefs.getInt("score", 0) + 1;
					prefs.edit().putInt("score", score).apply();
					wonPrice.registerEntityModifier(new MoveModifier(1f, - width, width / 20, height / 2.25f, height / 2.25f));				
				}
			}));
			
			// The reward totals, battle result and infection record are each tried against the
			// database separately, and any that fails falls back to UpdateLoader on its own;
			// offline, all three go straight to UpdateLoader, with timestamps taken at save time.
			registerUpdateHandler(new TimerHandler(8f, false, new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					if(DatabaseConnector.isOnline(activity)){
						if(DatabaseConnector.saveBattleReward(prefs.getString("user", ""), prefs.getInt("coins", 0), prefs.getInt("diamonds", 0))){
							showMessage("Rewards saved to database.");
						}
						else{
							UpdateLoader.onBattleReward(activity, prefs.getString("user", ""), prefs.getInt("coins", 0), prefs.getInt("diamonds", 0));
							showMessage("Rewards saved locally.");
						}
						if(DatabaseConnector.saveBattleResult(Characters.getInstance().getCurrentVirus().getName(), prefs.getString("user", ""), opponentName, opponentUsername, System.currentTimeMillis(), prefs.getInt("score", 0))){
							showMessage("Result saved to database.");
						}
						else{
							UpdateLoader.onBattleEnd(activity, Characters.getInstance().getCurrentVirus().getName(), prefs.getString("user", ""), opponentName, opponentUsername, System.currentTimeMillis(), prefs.getInt("score", 0));
							showMessage("Result saved locally.");
						}
						if(DatabaseConnector.saveInfection(prefs.getString("user", ""), Characters.getInstance().getCurrentVirus().getName(), opponentUsername, System.currentTimeMillis())){
							showMessage("Infection saved to database.");
						}
						else{
							UpdateLoader.onInfection(activity, prefs.getString("user", ""), Characters.getInstance().getCurrentVirus().getName(), opponentUsername, System.currentTimeMillis());
							showMessage("Infection saved locally.");
						}
					}
					else{
						UpdateLoader.onBattleReward(activity, prefs.getString("user", ""), prefs.getInt("coins", 0), prefs.getInt("diamonds", 0));
						UpdateLoader.onBattleEnd(activity, Characters.getInstance().getCurrentVirus().getName(), prefs.getString("user", ""), opponentName, opponentUsername, System.currentTimeMillis(), prefs.getInt("score", 0));
						UpdateLoader.onInfection(activity, prefs.getString("user", ""), Characters.getInstance().getCurrentVirus().getName(), opponentUsername, System.currentTimeMillis());
						showMessage("Saved locally.");
					}
					onBackKeyPressed();
				}
				
			}));
		}
	}

	/**
	 * Builds the turn message: "Ability", id, amount, then base and after-turn strength, defense
	 * and speed, then the speed factor. The factor is mySpeed*10 plus 0 to 19, so speed 5 gives 50
	 * to 69; ids 108 and 109 add 15 more. An id outside 100 to 109 leaves myAbilityString as it
	 * was.
	 */
	private String getMyAbilityString(int index){
		// ability:id:damage:athStr:rndStr:athDef:rndDef:athSpd:rndSpd
		
		// Randomizing speed value.
		int speedfactor = mySpeed*10 + rand.nextInt(20) ;

		
		// Buffs go into the after-turn slot of a pair: 101 writes speed+2, 104 defense+2 and 105
		// strength+2, which the resolution copies back into the stats.
		switch(myAbilities.get(index).getId()){
		case 100:
			myDamage = 5;
			myAbilityString = "Ability:100:"+ myDamage+ ":" + myStrength + ":" + myStrength + ":" + myDefense + ":"+ myDefense + ":"  + mySpeed + ":" + mySpeed + ":" + speedfactor;
			break;
		case 101: 
			myAbilityString = "Ability:101:"+ 2 + ":" + myStrength + ":" + myStrength + ":" + myDefense + ":"+ myDefense + ":"  + mySpeed + ":" + (mySpeed +2) + ":" + speedfactor;
			break;
		case 102:
			myDamage = 4;
			myAbilityString = "Ability:102:"+ myDamage + ":" + myStrength + ":" + myStrength + ":" + myDefense + ":"+ myDefense+ ":"  + mySpeed + ":" + mySpeed + ":" + speedfactor;
			break;
		case 103:
			// Either 0 or 10 damage with equal chance.
			myDamage = rand.nextInt(2)*10;	
			myAbilityString = "Ability:103:"+ myDamage + ":" + myStrength + ":" + myStrength + ":" + myDefense + ":"+ myDefense + ":"  + mySpeed + ":" + mySpeed + ":" + speedfactor;
			break;
		case 104:
			myAbilityString = "Ability:104:"+ 2 + ":" + myStrength + ":" + myStrength + ":" + myDefense + ":"+ (myDefense+2) + ":"  + mySpeed + ":" + mySpeed + ":" + speedfactor;
			break;
		case 105:
			myAbilityString = "Ability:105:"+ 2 + ":" + myStrength + ":" + (myStrength+2) + ":" + myDefense + ":"+ myDefense + ":"  + mySpeed + ":" + mySpeed + ":" + speedfactor;
			break;
		case 106:
			myDamage = 1;
			myAbilityString = "Ability:106:"+ myDamage+ ":" + myStrength + ":" + myStrength + ":" + myDefense + ":"+ myDefense + ":"  + mySpeed + ":" + mySpeed + ":" + speedfactor;
			break;
		case 107:
			myAbilityString = "Ability:107:"+ 8 +":" + myStrength + ":" + myStrength + ":" + myDefense + ":"+ myDefense + ":"  + mySpeed + ":" + mySpeed + ":" + speedfactor;
			break;
		case 108:
			// Adds 15 to the turn-order factor, making this ability more likely to act first.
			speedfactor = speedfactor+15;
			myAbilityString = "Ability:108:"+ 5 + ":" + myStrength + ":" + myStrength + ":" + myDefense + ":"+ myDefense + ":"  + mySpeed + ":" + mySpeed + ":" + speedfactor;
			break;
		case 109:
			myDamage = 3;
			speedfactor = speedfactor+15;
			myAbilityString = "Ability:109:"+ myDamage + ":" + myStrength + ":" + myStrength + ":" + myDefense + ":"+ myDefense + ":"  + mySpeed + ":" + mySpeed + ":" + speedfactor;
			break;
		}
		
		return myAbilityString;
	}
	
	/**
	 * Attack damage is amount plus the attacker's base strength minus the target's defense,
	 * floored at 0; round 1 reads the target's base defense at index 5, round 2 its after-turn
	 * defense at index 6, so a defense buff only shields against a slower attack. Example: amount
	 * 5, strength 8, defense 6 gives 7.
	 */
	private void affectOpponent(String[] myAbilityFields, String[] opponentAbilityFields, int round){
	
		// ability:id:damage:athStr:rndStr:athDef:rndDef:athSpd:rndSpd
		switch (Integer.parseInt(myAbilityFields[1])){
		case 100: // Attack
			int damage;
			if(round==1){
				damage = Integer.parseInt(myAbilityFields[2])+Integer.parseInt(myAbilityFields[3])-Integer.parseInt(opponentAbilityFields[5]);
			}else{
				damage = Integer.parseInt(myAbilityFields[2])+Integer.parseInt(myAbilityFields[3])-Integer.parseInt(opponentAbilityFields[6]);
			}
			if(damage<0){
				damage=0;
			}
			opponentCurrentHealth -= damage;
			myMessage = "You caused " + damage + " point(s) of damage!";
			animateOpponent("Attack");
			break;
			
		case 101: // Speed Up
			// Copies the after-turn speed from the message, which is mySpeed + 2 as it stood when
			// the message was built.
			mySpeed = Integer.parseInt(myAbilityFields[8]);
			myMessage = "You gained 2 point(s) of speed!";
			animateOpponent("Speedup");
			break;
		
		case 102: // Absorb
			damage = Integer.parseInt(myAbilityFields[2]);
			opponentCurrentHealth -= damage;
			// Absorb takes the amount from the opponent with no defense reduction and heals the
			// player by the same amount, capped at maximum health.
			myCurrentHealth = Math.min(myCurrentHealth + damage, myMaxHealth);
			myMessage = "You absorbed " + damage + " point(s) of damage!";
			animateOpponent("Absorb");
			break;
			
		// A flat 0 or 10 damage that ignores strength and defense.
		case 103:
			damage = Integer.parseInt(myAbilityFields[2]);
			opponentCurrentHealth -= damage;
			myMessage = "You caused " + damage + " point(s) of damage!";
			animateOpponent("Attack");
			break;
			
		case 104: // Defense Up
			myDefense = Integer.parseInt(myAbilityFields[6]);
			myMessage = "You gained 2 point(s) of defense!";
			animateOpponent("Defenseup");
			break;
			
		case 105: // Strength Up
			myStrength = Integer.parseInt(myAbilityFields[4]);
			myMessage = "You gained 2 point(s) of strength!";
			animateOpponent("Strengthup");
			break;
			
		case 106: // Poison
			damage = Integer.parseInt(myAbilityFields[2]);
			opponentCurrentHealth -= damage;
			myMessage = "You caused " + damage + " point(s) of damage!";
			animateOpponent("Poison");
			break;
			
		case 107: // Heal
			damage = Integer.parseInt(myAbilityFields[2]);
			myCurrentHealth = Math.min(myCurrentHealth + damage, myMaxHealth);
			myMessage = "You healed " + damage + " point(s) worth of damage!";
			animateOpponent("Heal");
			break;
			
			
		// Heals the listed amount, 5 for this id, capped at maximum health, like 107 but sent with
		// the higher turn-order factor.
		case 108:
			damage = Integer.parseInt(myAbilityFields[2]);
			myCurrentHealth = Math.min(myCurrentHealth + damage, myMaxHealth);
			myMessage = "You healed " + damage + " point(s) worth of damage!";
			animateOpponent("Heal");
			break;
			
		// Same attack formula as 100 with an amount of 3.
		case 109:
			if(round==1){
				damage = Integer.parseInt(myAbilityFields[2])+Integer.parseInt(myAbilityFields[3])-Integer.parseInt(opponentAbilityFields[5]);
			}else{
				damage = Integer.parseInt(myAbilityFields[2])+Integer.parseInt(myAbilityFields[3])-Integer.parseInt(opponentAbilityFields[6]);
			}
			if(damage<0){
				damage=0;
			}
			opponentCurrentHealth -= damage;
			myMessage = "You caused " + damage + " point(s) of damage!";
			animateOpponent("Attack");
			break;
		}
	}
	
	/**
	 * Mirror of affectOpponent for the opponent's action: the opponent's fields are the attacker
	 * and the player's fields the defender, and it changes myCurrentHealth and the opponent's
	 * stats instead.
	 */
	private void affectMyself(String[] myAbilityFields, String[] opponentAbilityFields, int round){
	
		// ability:id:damage:athStr:rndStr:athDef:rndDef:athSpd:rndSpd
		switch (Integer.parseInt(opponentAbilityFields[1])){
		case 100: // Attack
			int damage;
			if(round==1){
				damage = Integer.parseInt(opponentAbilityFields[2])+Integer.parseInt(opponentAbilityFields[3])-Integer.parseInt(myAbilityFields[5]);
			}else{
				damage = Integer.parseInt(opponentAbilityFields[2])+Integer.parseInt(opponentAbilityFields[3])-Integer.parseInt(myAbilityFields[6]);
			}
			
			if(damage<0){
				damage=0;
			}
			
			myCurrentHealth -= damage;
			opponentMessage = "Opponent caused " + damage + " point(s) of damage!";
			animateMyself("Attack");
			break;
			
		case 101: // Speed Up
			opponentSpeed = Integer.parseInt(opponentAbilityFields[8]);
			opponentMessage = "Opponent gained 2 point(s) of speed!";
			break;
		
		case 102: // Absorb
			damage = Integer.parseInt(opponentAbilityFields[2]);
			myCurrentHealth -= damage;
			// Opponent heals are capped at opponentMaxHealth.
			opponentCurrentHealth = Math.min(opponentCurrentHealth + damage, opponentMaxHealth);
			opponentMessage = "Opponent absorbed " + damage + " point(s) of your health!";
			break;
			
		case 103:
			damage = Integer.parseInt(opponentAbilityFields[2]);
			myCurrentHealth -= damage;
			opponentMessage = "Opponent caused " + damage + " point(s) of damage!";
			animateMyself("Attack");
			break;
			
		case 104: // Defense Up
			opponentDefense = Integer.parseInt(opponentAbilityFields[6]);
			opponentMessage = "Opponent gained 2 point(s) of defense!";
			break;
			
		case 105: // Strength Up
			opponentStrength = Integer.parseInt(opponentAbilityFields[4]);
			opponentMessage = "Opponent gained 2 point(s) of strength!";
			break;
			
		case 106: // Poison
			damage = Integer.parseInt(opponentAbilityFields[2]);
			myCurrentHealth -= damage;
			opponentMessage = "Opponent caused " + damage + " point(s) of damage!";
			break;
			
		case 107: // Heal
			damage = Integer.parseInt(opponentAbilityFields[2]);
			opponentCurrentHealth = Math.min(opponentCurrentHealth + damage, opponentMaxHealth);
			opponentMessage = "Opponent healed " + damage + " point(s) worth of damage!";
			break;
			
			
		case 108:
			damage = Integer.parseInt(opponentAbilityFields[2]);
			opponentCurrentHealth = Math.min(opponentCurrentHealth + damage, opponentMaxHealth);
			opponentMessage = "Opponent healed " + damage + " point(s) worth of damage!";
			break;
			
		case 109:
			if(round==1){
				damage = Integer.parseInt(opponentAbilityFields[2])+Integer.parseInt(opponentAbilityFields[3])-Integer.parseInt(myAbilityFields[5]);
			}else{
				damage = Integer.parseInt(opponentAbilityFields[2])+Integer.parseInt(opponentAbilityFields[3])-Integer.parseInt(myAbilityFields[6]);
			}
			
			if(damage<0){
				damage=0;
			}
			
			myCurrentHealth -= damage;
			opponentMessage = "Opponent caused " + damage + " point(s) of damage!";
			animateMyself("Attack");
			break;
		}
	}
	
	/**
	 * Plays the effect for the player's action: buffs, heals and absorb over the player's virus,
	 * attacks and poison over the opponent; each grows to twice its size in 0.5 seconds, then
	 * fades out in 0.5 seconds.
	 */
	private void animateOpponent(String id){
		switch (id){
			
			case "Speedup":
				speedup.setPosition(myCharacter.getX(), myCharacter.getY());
				// Alpha and scale are reset first because the previous run left the sprite at
				// alpha 0 and scale 2.
				speedup.setAlpha(1f);
				speedup.setScale(1f);
				// Standard alpha blending so the fading alpha shows through over the scene.
				speedup.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				speedup.registerEntityModifier(
						new SequenceEntityModifier(
								new ScaleModifier(0.5f, 1, 2),
									new AlphaModifier(0.5f, 1, 0)
								){
									@Override
									protected void onModifierFinished(IEntity pItem) {
										// Parks the sprite back at x = -width so it stays out of
										// view until its next use.
										speedup.setPosition(- width, 0);
									}
						});
				break;
			
			case "Heal" :
				heal.setPosition(myCharacter.getX(), myCharacter.getY());
				heal.setAlpha(1f);
				heal.setScale(1f);
				heal.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				heal.registerEntityModifier(
						new SequenceEntityModifier(
								new ScaleModifier(0.5f, 1, 2),
									new AlphaModifier(0.5f, 1, 0)
								){
									@Override
									protected void onModifierFinished(IEntity pItem) {
										heal.setPosition(- width, 0);
									}
						});
				break;
				
			case "Defenseup" :
				defenseup.setPosition(myCharacter.getX(), myCharacter.getY());
				defenseup.setAlpha(1f);
				defenseup.setScale(1f);
				defenseup.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				defenseup.registerEntityModifier(
						new SequenceEntityModifier(
								new ScaleModifier(0.5f, 1, 2),
									new AlphaModifier(0.5f, 1, 0)
								){
									@Override
									protected void onModifierFinished(IEntity pItem) {
										defenseup.setPosition(- width, 0);
									}
						});
				break;
				
			case "Strengthup" :
				attackup.setPosition(myCharacter.getX(), myCharacter.getY());
				attackup.setAlpha(1f);
				attackup.setScale(1f);
				attackup.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				attackup.registerEntityModifier(
						new SequenceEntityModifier(
								new ScaleModifier(0.5f, 1, 2),
									new AlphaModifier(0.5f, 1, 0)
								){
									@Override
									protected void onModifierFinished(IEntity pItem) {
										attackup.setPosition(- width, 0);
									}
						});
				break;
				
			case "Absorb" :
				absorb.setPosition(myCharacter.getX(), myCharacter.getY());
				absorb.setAlpha(1f);
				absorb.setScale(1f);
				absorb.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				absorb.registerEntityModifier(
						new SequenceEntityModifier(
								new ScaleModifier(0.5f, 1, 2),
									new AlphaModifier(0.5f, 1, 0)
								){
									@Override
									protected void onModifierFinished(IEntity pItem) {
										absorb.setPosition(- width, 0);
									}
						});
				break;
				
			case "Poison" :
				poison.setPosition(opponentCharacter.getX(), opponentCharacter.getY());
				poison.setAlpha(1f);
				poison.setScale(1f);
				poison.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				poison.registerEntityModifier(
						new SequenceEntityModifier(
								new ScaleModifier(0.5f, 1, 2),
									new AlphaModifier(0.5f, 1, 0)
								){
									@Override
									protected void onModifierFinished(IEntity pItem) {
										poison.setPosition(- width, 0);
									}
						});
				break;
			case "Attack" :
				attack.setPosition(opponentCharacter.getX(), opponentCharacter.getY());
				attack.setAlpha(1f);
				attack.setScale(1f);
				attack.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				attack.registerEntityModifier(
						new SequenceEntityModifier(
								new ScaleModifier(0.5f, 1, 2),
									new AlphaModifier(0.5f, 1, 0)
								){
									@Override
									protected void onModifierFinished(IEntity pItem) {
										attack.setPosition(- width, 0);
									}
						});
				break;
		
		}
	}
	
	private void animateMyself(String id){
		switch (id){
			
			case "Poison":
				break;
			
			case "Heal" :
				break;
			case "Speedup":
				
				break;
			case "Attack" :
				break;
		
		}
	}
	
	/**
	 * Toasts need the Android UI thread, while the timer callbacks that call this run on the
	 * engine's update thread.
	 */
	private void showMessage(final String message){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Events arrive as strings; any other object fails the cast, and a null event makes the
		// string switch throw NullPointerException.
		String msg = (String) data;
		switch (msg) {

		case "BATTLE_STATE_OPPONENTREADY":
			opponentReady = true;
			// The opponent's ability string is read from prefs under "opponentSkill" rather than
			// carried in the event itself.
			opponentAbilityString = prefs.getString("opponentSkill", "");
			checkReady();
			break;

		
		// Loss of the Bluetooth link ends the battle and returns to the menu.
		case "BLUETOOTH_STATE_NONE" :
			onBackKeyPressed();
			break;

		}
	}
}
