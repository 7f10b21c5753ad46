/*
 * Dialog entity that offers to raise the current virus's level for diamonds. The price is the
 * current level times ten, checked against the "diamonds" count in shared preferences; the price
 * labels turn green when the player can afford it and red otherwise. Buying raises the level,
 * deducts the diamonds, refreshes this box and the scene's level-up button, and writes the new
 * level to the virus XML. It then tries the database, falls back to a local update record, and
 * closes the dialog. Both buttons are registered as touch areas on the owning ShopScene.
 */
package com.eldabex.pixelinfect.customization.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.eldabex.pixelinfect.customization.model.Characters;
import com.eldabex.pixelinfect.customization.util.UpdateLoader;
import com.eldabex.pixelinfect.customization.util.VirusLoader;
import com.eldabex.pixelinfect.customization.view.ShopScene;
import com.eldabex.pixelinfect.database.util.DatabaseConnector;
import com.eldabex.pixelinfect.mainmenu.util.ResourcesManager;
import com.eldabex.pixelinfect.mainmenu.util.ScreenDimensions;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.color.Color;

public class LevelUpBox extends Entity {
	
	private Sprite background;
	private Text title;
	private Sprite diamond;
	private Text label;
	private Text priceLabel;
	private ButtonSprite cancel;
	private ButtonSprite buy;
	private int price;
	private ShopScene scene;
	private SharedPreferences prefs;
	
	public LevelUpBox(ShopScene scene, float x, float y, float width, float height) {
		// The box starts at 0,0, since its children already carry the x,y offset.
		super();
		this.scene = scene;
		prefs = ResourcesManager.getInstance().activity.getSharedPreferences("com.eldabex.pixelinfect", Context.MODE_PRIVATE);
		
		background = new Sprite(0, 0, ResourcesManager.getInstance().healthbar, ResourcesManager.getInstance().vbom);
		diamond = new Sprite(0, 0, ResourcesManager.getInstance().diamond, ResourcesManager.getInstance().vbom);
		title = new Text(0, 0, ResourcesManager.getInstance().fontHeader, "Level Up?", ResourcesManager.getInstance().vbom);
		label = new Text(0, 0, ResourcesManager.getInstance().fontNormal, "Price: ", ResourcesManager.getInstance().vbom);
		buy = new ButtonSprite(0, 0, ResourcesManager.getInstance().button_buy_released,
				ResourcesManager.getInstance().button_buy_pressed,  ResourcesManager.getInstance().vbom);
		cancel = new ButtonSprite(0, 0, ResourcesManager.getInstance().button_cancel_released,
				ResourcesManager.getInstance().button_cancel_pressed,  ResourcesManager.getInstance().vbom);
		// Example: a level 3 virus costs 30 diamonds.
		price = Characters.getInstance().getCurrentVirus().getLevel() * 10;
		// The Text is created with room for 50 characters, which limits later setText calls in
		// refresh.
		priceLabel = new Text(0, 0, ResourcesManager.getInstance().fontNormal, price+"", 50, ResourcesManager.getInstance().vbom);
		
		// Positioning runs before attachChilds, and the checkLabelColor call inside it needs price
		// to be set already.
		positionChilds(x, y, width, height);
		
		setListeners();
		attachChilds();
		
	}
	
	private void positionChilds(float x, float y, float width, float height) {
		
		// Every child is placed in parent coordinates from x and y, with sizes as fractions of
		// width and height.
		background.setPosition(x, y);
		background.setSize(width, height);
		background.setColor(Color.BLUE);
		
		diamond.setPosition(x + width/4, y + height/3);
		diamond.setSize(ScreenDimensions.getDensity(ResourcesManager.getInstance().activity)*40, ScreenDimensions.getDensity(ResourcesManager.getInstance().activity)*40);
		
		title.setPosition(x + width/30, y + height/30);
		label.setPosition(x + width/30, y + height/3);
		priceLabel.setPosition(x + width/(2.6f), y + height/3);
		
		checkLabelColor();
		
		
		// Example with width 300: buy sits at x + 10 and is 130 wide, and cancel sits at x + 160
		// with the same width. That leaves 10 on each side of the halfway line, and both buttons
		// sit at y + height/1.6.
		buy.setPosition(x + width/30, y + height/1.6f);
		buy.setSize(width/2-width/30*2, height/3);
		cancel.setPosition(x + width/2 + width/30, y + height/1.6f);
		cancel.setSize(width/2-width/30*2, height/3);
		
		
	}
	
	private void setListeners() {
		
		buy.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				// If there are not enough diamonds, the click does nothing and the dialog stays
				// open.
				if (prefs.getInt("diamonds", 0) >= price) {
					
					Characters.getInstance().getCurrentVirus().increaseLevel();	
					// apply updates the in-memory preferences at once, so the reads below already
					// see the reduced count.
					prefs.edit().putInt("diamonds", prefs.getInt("diamonds", 0) - price).apply();
					// Runs after increaseLevel, so the box and the button show the next level's
					// price.
					refresh();
					scene.getLevelUpButton().refresh();
					
					VirusLoader.addLevelToXML(ResourcesManager.getInstance().activity,
							Characters.getInstance().getCurrentVirus(),
							Characters.getInstance().getCurrentVirus().getLevel());
					
					// The database save is tried only when the device is online. If it is offline
					// or the save returns false, the purchase is recorded through UpdateLoader
					// instead. The XML write above happens in both cases.
					if(DatabaseConnector.isOnline(ResourcesManager.getInstance().activity)
							&& DatabaseConnector.saveLevelBuy(Characters.getInstance().getCurrentVirus().getName(),
								Characters.getInstance().getCurrentVirus().getLevel(),
								prefs.getString("user", ""), prefs.getInt("diamonds", 0))) {
						showPrompt("Saved to database.");
					}
					else {
						UpdateLoader.updateOnLevelBuy(ResourcesManager.getInstance().activity,
								Characters.getInstance().getCurrentVirus(),
								prefs.getString("user", ""), prefs.getInt("diamonds", 0));
						showPrompt("Could not connect to Database. Saved locally.");
					}
					
					// Closes the dialog the same way the cancel button does.
					scene.getBars().refreshBars();
					scene.onBackKeyPressed();
				}
			}
		});
		
		cancel.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				scene.onBackKeyPressed();
			
			}
		});
		
		// Without registration the scene would not route touches to either button.
		scene.registerTouchArea(buy);
        scene.registerTouchArea(cancel );
		
	}
	
	private void showPrompt(final String message) {
		
		// A Toast must be created on the Android UI thread, so the message is posted there.
		ResourcesManager.getInstance().activity.runOnUiThread(new Runnable()
		{
		    @Override
		    public void run()
		    {
		        Toast.makeText(ResourcesManager.getInstance().activity,
		        		message, Toast.LENGTH_LONG).show();
		    }
		});
	}
	
	private void attachChilds() {
		
		// Attach order sets the drawing order: the background goes first so the other children
		// draw over it.
		this.attachChild(background);
		this.attachChild(diamond);
		this.attachChild(title);
		this.attachChild(label);
		this.attachChild(priceLabel);
		this.attachChild(buy);
		this.attachChild(cancel);
		
	}
	
	private void checkLabelColor() {
		
		// Uses the same test as the buy click, so a green price means a click will go through.
		if (prefs.getInt("diamonds", 0) >= price) {
			label.setColor(0, 1, 0, 1);
			priceLabel.setColor(0, 1, 0, 1);
		}
		else {
			label.setColor(1, 0, 0, 1);
			priceLabel.setColor(1, 0, 0, 1);
		}
	}
	
	/**
	 * Recomputes the price from the current level; call it after the level or the diamond count
	 * changes.
	 */
	public void refresh() {
		price = Characters.getInstance().getCurrentVirus().getLevel()*10;
		priceLabel.setText(price+"");
		checkLabelColor();
	}

}
