/*
 * Shows one skill in a shop panel with its name, level requirement, price, description and buttons
 * to buy, select, unselect or cancel. The constructor places every child relative to pX,pY, sets
 * the click handlers, and then attaches only the buttons that match the skill's state for the
 * current virus. After a successful buy, select or unselect, refresh unregisters the touch areas,
 * detaches the children and runs those same steps again, so the panel shows the new state. A buy
 * also recolours the scene's nodes, refreshes its bars, writes the skill to the XML store and
 * saves it to the database or locally, reporting the result in a toast.
 */
package com.eldabex.pixelinfect.customization.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.eldabex.pixelinfect.customization.data.Ability;
import com.eldabex.pixelinfect.customization.data.Skill;
import com.eldabex.pixelinfect.customization.model.Characters;
import com.eldabex.pixelinfect.customization.util.UpdateLoader;
import com.eldabex.pixelinfect.customization.util.VirusLoader;
import com.eldabex.pixelinfect.customization.view.ShopScene;
import com.eldabex.pixelinfect.database.util.DatabaseConnector;
import com.eldabex.pixelinfect.mainmenu.util.ResourcesManager;
import com.eldabex.pixelinfect.mainmenu.util.ScreenDimensions;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public class SkillBox extends Entity implements TextWatcher {

	private Skill skill; // the skill to be shown in the box
	private float pX;
	private float pY;
	/**
	 * Every child position and size is a fraction of width and height. For example, with width 300
	 * the left margin width/30 is 10.
	 */
	private float width;
	private float height;
	/**
	 * Read for "coins" and "user". The coin count decides the price label colour and is sent along
	 * with each buy.
	 */
	private SharedPreferences prefs;

	private Sprite background;
	private Sprite coins;
	private ButtonSprite buy;
	private ButtonSprite cancel;
	private ButtonSprite select;
	private ButtonSprite unselect;
	private Text title;
	private Text level;
	/**
	 * Copied once in the constructor. refresh does not read it from the skill again.
	 */
	private int price;
	private Text label;
	private Text priceLabel;
	private Text description;
	private Line line;

	private ShopScene scene;

	public SkillBox(ShopScene scene, Skill skill, float pX, float pY, float width, float height) {
		// The box starts at 0,0, since its children already carry the pX,pY offset.
		super();

		this.scene = scene;
		this.skill = skill;
		this.pX = pX;
		this.pY = pY;
		this.width = width;
		this.height = height;

		prefs = ResourcesManager.getInstance().activity.getSharedPreferences("com.eldabex.pixelinfect", Context.MODE_PRIVATE);

		background = new Sprite(0, 0, ResourcesManager.getInstance().healthbar, ResourcesManager.getInstance().vbom);
		coins = new Sprite(0, 0, ResourcesManager.getInstance().coin, ResourcesManager.getInstance().vbom);
		buy = new ButtonSprite(0, 0, ResourcesManager.getInstance().button_buy_released, ResourcesManager
				.getInstance().button_buy_pressed, ResourcesManager.getInstance().vbom);
		cancel = new ButtonSprite(0, 0, ResourcesManager.getInstance().button_cancel_released,
				ResourcesManager.getInstance().button_cancel_pressed, ResourcesManager.getInstance().vbom);
		select = new ButtonSprite(0, 0, ResourcesManager.getInstance().button_select_released,
				ResourcesManager.getInstance().button_select_pressed, ResourcesManager.getInstance().vbom);
		unselect = new ButtonSprite(0, 0, ResourcesManager.getInstance().button_unselect_released,
				ResourcesManager.getInstance().button_unselect_pressed, ResourcesManager.getInstance().vbom);

		title = new Text(0, 0, ResourcesManager.getInstance().fontHeader, skill.getName(), ResourcesManager.getInstance().vbom);
		// The Text is given room for 50 characters so that the longer "Skill has been bought!" set
		// later in positionChilds fits.
		level = new Text(0, 0, ResourcesManager.getInstance().fontNormal, "Requires Level " + skill.getLevel(), 50, ResourcesManager
				.getInstance().vbom);
		price = skill.getPrice();
		label = new Text(0, 0, ResourcesManager.getInstance().fontNormal, "Requires", ResourcesManager.getInstance().vbom);
		priceLabel = new Text(0, 0, ResourcesManager.getInstance().fontNormal, "" + price, 50, ResourcesManager.getInstance().vbom);

		// The description sits just below the divider line at half height and wraps by words
		// within the width minus one margin.
		description = new Text(pX + width / 30, pY + height / 2, ResourcesManager.getInstance().fontNormal, skill.getDescription(),
				new TextOptions(AutoWrap.WORDS, width - width / 30, HorizontalAlign.LEFT, 0.0f), ResourcesManager.getInstance().vbom);

		// The divider runs from one margin to width minus two margins. With pX 0 and width 300 it
		// goes from x 10 to x 280.
		line = new Line(pX + width / 30, pY + height / 2, pX + width - width / 30 * 2, pY + height / 2, ResourcesManager.getInstance().vbom);

		positionChilds();
		setListeners();
		attachChilds();

	}

	private void positionChilds() {

		background.setPosition(pX, pY);
		background.setSize(width, height);
		background.setColor(Color.BLUE);

		// The coin icon sits just left of the price text, at width/2.7 against width/2. Its size
		// is 40 scaled by the screen density.
		coins.setPosition(pX + width / 2.7f, pY + height / 3);
		coins.setSize((40 * ScreenDimensions.getDensity(ResourcesManager.getInstance().activity)), (40 * ScreenDimensions
				.getDensity(ResourcesManager.getInstance().activity)));

		title.setPosition(pX + width / 30, pY + height / 30);
		level.setPosition(pX + width / 30, pY + height / 5);
		label.setPosition(pX + width / 30, pY + height / 3);
		priceLabel.setPosition(pX + width / 2, pY + height / 3);

		// A bought skill replaces the requirement text. Otherwise the level and price texts are
		// coloured by whether the requirements are met.
		if (skill.isBought(Characters.getInstance().getCurrentVirus())) {
			level.setText("Skill has been bought!");
		} else {
			checkLabelColor();
		}

		// Buy and cancel share one row at height/1.3, and each is half the width minus two
		// margins. With width 300 each is 130 wide, buy at x 10 and cancel at x 160.
		buy.setPosition(pX + width / 30, pY + height / 1.3f);
		buy.setSize(((width / 2) - (width / 30 * 2)), height / 5);
		cancel.setPosition(pX + width / 2 + width / 30, pY + height / 1.3f);
		cancel.setSize(((width / 2) - (width / 30 * 2)), height / 5);

		// Select and unselect take the slot where buy goes, since attachChilds adds at most one of
		// these three.
		select.setPosition(pX + width / 30, pY + height / 1.3f);
		select.setSize(((width / 2) - (width / 30 * 2)), height / 5);
		unselect.setPosition(pX + width / 30, pY + height / 1.3f);
		unselect.setSize(((width / 2) - (width / 30 * 2)), height / 5);

	}

	private void setListeners() {
		buy.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// Nothing happens and nothing is saved when buy returns false.
				if (skill.buy(Characters.getInstance().getCurrentVirus())) {

					// The panel and the scene are redrawn first, so they show the bought state
					// before the save is attempted.
					refresh();
					scene.updateNodeColor();
					scene.getBars().refreshBars();

					VirusLoader.addSkillToXML(ResourcesManager.getInstance().activity, Characters.getInstance().getCurrentVirus(),
							skill.getId());
					// When the database save fails, this falls back to the same local UpdateLoader
					// path used when the device is offline.
					if (DatabaseConnector.isOnline(ResourcesManager.getInstance().activity)) {
						if (DatabaseConnector.saveSkillBuy(Characters.getInstance().getCurrentVirus().getName(), skill.getId(),
								prefs.getInt("coins", 0), prefs.getString("user", ""))) {
							showPrompt("Saved to database.");
						} else {
							UpdateLoader.updateOnSkillBuy(ResourcesManager.getInstance().activity, Characters.getInstance()
									.getCurrentVirus(), skill, prefs.getInt("coins", 0), prefs.getString("user", ""));
							showPrompt("Saved locally.");
						}
					} else {
						UpdateLoader.updateOnSkillBuy(ResourcesManager.getInstance().activity, Characters.getInstance().getCurrentVirus(),
								skill, prefs.getInt("coins", 0), prefs.getString("user", ""));
						showPrompt("Saved locally.");
					}
					// The attributes are rebuilt and then applied, so the new skill takes effect
					// on the current virus.
					Characters.getInstance().getCurrentVirus().initAttributes();
					Characters.getInstance().getCurrentVirus().applyAttributes();
				}
			}
		});
		cancel.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				scene.onBackKeyPressed();
				Characters.getInstance().getCurrentVirus().showAttributesValue();
			}
		});
		select.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// The select button is only attached when the skill is an Ability, so this cast
				// holds whenever the handler can fire.
				Ability ability = (Ability) skill;

				if (ability.select(Characters.getInstance().getCurrentVirus())) {

					refresh();
					scene.updateNodeColor();

					VirusLoader.addSelectedAbilityToXML(ResourcesManager.getInstance().activity, Characters.getInstance().getCurrentVirus(),
							skill.getId());

				}

			}
		});

		unselect.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// No result is checked here, so the panel always refreshes and the ability is
				// always removed from the XML store.
				Characters.getInstance().getCurrentVirus().unselectAbility(skill);
				refresh();
				scene.updateNodeColor();
				VirusLoader.deleteSelectedAbilityFromXML(ResourcesManager.getInstance().activity, Characters.getInstance().getCurrentVirus(),
						skill.getId());

			}
		});

		// Cancel is registered here and not in attachChilds. Because refresh calls unsetListeners
		// and then setListeners, cancel is registered again after each refresh.
		scene.registerTouchArea(cancel);
	}

	/**
	 * Toasts must be created on the Android UI thread, so the message is posted there from the
	 * click handlers.
	 */
	private void showPrompt(final String message) {

		ResourcesManager.getInstance().activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ResourcesManager.getInstance().activity, message, Toast.LENGTH_LONG).show();

			}
		});

	}

	/**
	 * Abilities show unselect when bought and selected, select when bought but not selected, or
	 * buy with the price row when not bought. Other skills show the buy row only while not bought.
	 * Cancel is always attached.
	 */
	private void attachChilds() {
		attachChild(background);
		attachChild(title);
		attachChild(level);
		attachChild(line);
		attachChild(description);

		if (skill instanceof Ability) {
			if (skill.isBought(Characters.getInstance().getCurrentVirus())) {
				if (skill.isSelected(Characters.getInstance().getCurrentVirus())) {
					attachChild(unselect);
					scene.registerTouchArea(unselect);
				} else {
					attachChild(select);
					scene.registerTouchArea(select);
				}
			} else {

				attachChild(buy);
				attachChild(label);
				attachChild(coins);
				attachChild(priceLabel);
				scene.registerTouchArea(buy);
			}
		} else {
			if (!skill.isBought(Characters.getInstance().getCurrentVirus())) {
				attachChild(buy);
				attachChild(label);
				attachChild(coins);
				attachChild(priceLabel);
				scene.registerTouchArea(buy);
			}
		}

		attachChild(cancel);
	}

	/**
	 * Touch areas are removed before detaching so that no stale buttons stay touchable.
	 * positionChilds then re-evaluates the bought text and colours before the children are
	 * attached again.
	 */
	private void refresh() {
		unsetListeners();
		detachChildren();
		positionChilds();
		setListeners();
		attachChilds();
	}

	/**
	 * Green marks a met requirement and red an unmet one. With virus level 3 and skill level 5 the
	 * level text turns red. With 100 coins and price 150 both price texts turn red.
	 */
	private void checkLabelColor() {
		if (Characters.getInstance().getCurrentVirus().getLevel() >= skill.getLevel()) {
			level.setColor(0, 1, 0, 1);
		} else {
			level.setColor(1, 0, 0, 1);
		}
		if (prefs.getInt("coins", 0) >= price) {
			label.setColor(0, 1, 0, 1);
			priceLabel.setColor(0, 1, 0, 1);
		} else {
			label.setColor(1, 0, 0, 1);
			priceLabel.setColor(1, 0, 0, 1);
		}
	}

	/**
	 * All four buttons are unregistered, whichever ones are attached. refresh relies on this
	 * before registering them again.
	 */
	public void unsetListeners() {
		scene.unregisterTouchArea(buy);
		scene.unregisterTouchArea(cancel);
		scene.unregisterTouchArea(select);
		scene.unregisterTouchArea(unselect);
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// The description is set back to its own current text. The other two TextWatcher callbacks
		// do nothing.
		description.setText(description.getText().toString());
	}
}
