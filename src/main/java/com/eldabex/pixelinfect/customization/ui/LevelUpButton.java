/*
 * Shop button that shows a diamond icon and the diamond price of the next level. The price is
 * computed as in LevelUpBox: the current virus's level times ten.
 */
package com.eldabex.pixelinfect.customization.ui;

import com.eldabex.pixelinfect.customization.model.Characters;
import com.eldabex.pixelinfect.mainmenu.ui.ButtonSpriteWithText;
import com.eldabex.pixelinfect.mainmenu.util.ResourcesManager;
import com.eldabex.pixelinfect.mainmenu.util.ScreenDimensions;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class LevelUpButton extends ButtonSpriteWithText {
	
	private Sprite diamond;
	private Text amount;
	private int price;

	public LevelUpButton(float pX, float pY, float width,
			float height) {
		
		super(pX, pY, ResourcesManager.getInstance().button_character_released,
				ResourcesManager.getInstance().button_character_pressed,
				ResourcesManager.getInstance().vbom,"Increase Level", ResourcesManager.getInstance().fontNormal);
		
		// Example with width 275: the diamond starts at x 175 and the price text at x 206.25, both
		// height/15 from the top.
		this.diamond = new Sprite(width-width/2.75f, height/15, ResourcesManager.getInstance().diamond, ResourcesManager.getInstance().vbom);
		diamond.setSize(ScreenDimensions.getDensity(ResourcesManager.getInstance().activity)*40, ScreenDimensions.getDensity(ResourcesManager.getInstance().activity)*40);
		
		// Characters must already hold the selected virus, or this lookup throws.
		price = Characters.getInstance().getCurrentVirus().getLevel()*10;
		amount = new Text(width - width/4, height/15, ResourcesManager.getInstance().fontNormal, price+"", 50,ResourcesManager.getInstance().vbom);
		
		attachChild(diamond);
		attachChild(amount);
	}
	
	/**
	 * Only the text changes; call it after a level purchase so the price matches LevelUpBox.
	 */
	public void refresh() {
		
		price = Characters.getInstance().getCurrentVirus().getLevel()*10;
		amount.setText(price+"");
		
	}

}
