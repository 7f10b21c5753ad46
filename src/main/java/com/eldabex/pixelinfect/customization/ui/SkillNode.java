package com.eldabex.pixelinfect.customization.ui;

import com.eldabex.pixelinfect.customization.data.Skill;
import com.eldabex.pixelinfect.mainmenu.util.ResourcesManager;
import com.eldabex.pixelinfect.mainmenu.util.ScreenDimensions;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

// Symbol einer Faehigkeit auf dem Baum; ist ein eigenes Class, weil das
// Symbol etwaige Properties zur Faehigkeit hat und diese anzeigen kann
public class SkillNode extends ButtonSprite {

	private Skill skill;
	private float width;
	private float height;

	private Sprite levelIndicator; // der Kreis auf dem das n. Level vermerkt
									// ist
	private Sprite icon; // die icon der skill
	private Text level; // das Level
	private float levelX; // die x Position vom Level muss sich je nach level
							// unterscheiden wegen der 1 oder 2 Stelligkeit

	public SkillNode(float pX, float pY, float width, float height, Skill skill) {
		// Released and pressed use the same texture, so the node does not change look while
		// pressed.
		super(pX, pY, ResourcesManager.getInstance().ability_node_button, ResourcesManager.getInstance().ability_node_button, ResourcesManager
				.getInstance().vbom);

		this.skill = skill;
		this.width = width;
		this.height = height;

		levelIndicator = new Sprite(0, 0, ResourcesManager.getInstance().level_indicator, ResourcesManager.getInstance().vbom);
		icon = skill.getIcon();
		level = new Text(0, 0, ResourcesManager.getInstance().fontSmall, "" + skill.getLevel(), ResourcesManager.getInstance().vbom);
		// Two-digit levels are wider, so they start further left to stay on the indicator. With
		// width 60, levels below 10 start at 25 and higher levels at about 20.7.
		if (skill.getLevel() < 10) {
			levelX = width / 2.4f;
		} else {
			levelX = width / 2.9f;
		}
		positionChilds(skill);
		attachChilds();

	}

	private void positionChilds(Skill skill) {
		levelIndicator.setPosition(width / 3, height - height / 2.8f);
		levelIndicator.setSize(ScreenDimensions.getDensity(ResourcesManager.getInstance().activity) * 25, ScreenDimensions.getDensity((ResourcesManager
				.getInstance().activity)) * 25);

		icon.setPosition(width / 4, height / 7);
		icon.setSize(ScreenDimensions.getDensity(ResourcesManager.getInstance().activity) * 40, ScreenDimensions.getDensity((ResourcesManager
				.getInstance().activity)) * 40);
		// The icon is drawn at half brightness.
		icon.setColor(0.5f, 0.5f, 0.5f);

		level.setPosition(levelX, height - height / 2.8f);
	}

	private void attachChilds() {
		// The indicator is attached before the level text so the number draws on top of the
		// circle.
		attachChild(levelIndicator);
		attachChild(level);
		attachChild(icon);
	}

	public Skill getSkill() {
		return skill;
	}

}
