/*
 * Button that carries a Skill and draws the skill's icon as a child sprite on top of the button
 * face, keeping the icon scaled with the button.
 */
package com.eldabex.pixelinfect.customization.ui;

import com.eldabex.pixelinfect.customization.data.Skill;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSpriteWithSkill extends ButtonSprite {
	
	private Sprite sprite;
	private Skill skill;
	
	public ButtonSpriteWithSkill(float pX, float pY, ITextureRegion pNormalTextureRegion,
			ITextureRegion pPressedTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
			Skill skill) {
		super(pX, pY, pNormalTextureRegion, pPressedTextureRegion, pVertexBufferObjectManager);
		this.skill = skill;
		// skill must not be null, since its icon is read here.
		this.sprite = new Sprite(0,0,skill.getIcon().getTextureRegion(),pVertexBufferObjectManager);
		
		float heightButton = pNormalTextureRegion.getHeight();
		float widthButton = pNormalTextureRegion.getWidth();
		
		// The offsets come from the normal texture's size: a 100 by 80 region puts the icon at
		// (10, 4).
		sprite.setPosition(widthButton/10,heightButton/20);
		attachChild(this.sprite);
		this.sprite.setZIndex(3);
		
		reloadColor();
		
	}
	
	public void reloadColor() {
	}
	
	@Override
	public void setSize(float pWidth, float pHeight) {
		super.setSize(pWidth, pHeight);
		// The icon is kept at the button's size divided by 1.4, so a 140 by 140 button gets a 100
		// by 100 icon.
		this.sprite.setSize(pWidth/1.4f, pHeight/1.4f);
	}
	
	public Skill getSkill() {
		return this.skill;
	}

}
