/*
 * Draws a skill-tree selection button: a node-button background with a greyed icon and label, both
 * chosen by a type index (0 attack, 1 defense, 2 speed). chooseChilds must run first, since the
 * colouring, positioning and attaching all use the icon and name it creates. Any other type leaves
 * both null, so colorChilds would throw a NullPointerException.
 */
package com.eldabex.pixelinfect.customization.ui;

import com.eldabex.pixelinfect.mainmenu.util.ResourcesManager;
import com.eldabex.pixelinfect.mainmenu.util.ScreenDimensions;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SkillTreeButton extends ButtonSprite {

	private Sprite icon;
	private Text name;

	private float width;
	private float height;

	/**
	 * The label's x offset is set per type so that labels of different lengths sit roughly
	 * centred.
	 */
	private float nameX;

	public SkillTreeButton(float width, float height, int type) {
		super(0, 0, ResourcesManager.getInstance().ability_node_button, ResourcesManager.getInstance().ability_node_button, ResourcesManager
				.getInstance().vbom);

		this.width = width;
		this.height = height;

		chooseChilds(type, ResourcesManager.getInstance().vbom);
		colorChilds();
		positionChilds();
		attachChilds();

	}

	private void chooseChilds(int type, VertexBufferObjectManager vbom) {

		switch (type) {

		// Attacktree
		case 0:

			icon = new Sprite(0, 0, ResourcesManager.getInstance().attack_plus_icon, vbom);
			name = new Text(0, 0, ResourcesManager.getInstance().fontSmall, "Attacktree", vbom);
			nameX = width / 4;

			break;
		// Defensetree
		case 1:

			icon = new Sprite(0, 0, ResourcesManager.getInstance().defense_plus_icon, vbom);
			name = new Text(0, 0, ResourcesManager.getInstance().fontSmall, "Defensetree", vbom);
			nameX = width / 6;

			break;
		// Speedtree
		case 2:

			icon = new Sprite(0, 0, ResourcesManager.getInstance().speed_plus_icon, vbom);
			name = new Text(0, 0, ResourcesManager.getInstance().fontSmall, "Speedtree", vbom);
			nameX = width / 5;

			break;

		}

	}

	private void colorChilds() {
		// Both children are dimmed to half brightness in every channel.
		icon.setColor(0.5f, 0.5f, 0.5f);
		name.setColor(0.5f, 0.5f, 0.5f);
	}

	private void positionChilds() {
		// The icon is 80 scaled by the screen density. The label is placed height/2.75 above the
		// bottom, so with height 110 it is at y 70.
		icon.setPosition(width / 5, height / 8);
		icon.setSize(ScreenDimensions.getDensity(ResourcesManager.getInstance().activity) * 80, ScreenDimensions.getDensity((ResourcesManager
				.getInstance().activity)) * 80);

		name.setPosition(nameX, height - height / 2.75f);

	}

	private void attachChilds() {
		attachChild(icon);
		attachChild(name);
	}

}
