/*
 * Holds one playable virus: its name, level, type, color style, unlocked skill ids, selected
 * ability ids and the sprites that draw it. The constructor copies the given id lists, builds the
 * same four battle abilities for every virus, picks body and eye sprites by type and tints the
 * body from the style. It then computes stats in two steps: initAttributes sets the base values
 * for the type, and applyAttributes adds the bonuses of each unlocked skill that the shared
 * SkillTree resolves to an Attribute. Changing the type or style rebuilds or retints the sprites
 * but leaves the stats untouched.
 */
package com.eldabex.pixelinfect.customization.data;

import com.eldabex.pixelinfect.customization.model.SkillTree;
import com.eldabex.pixelinfect.customization.util.VirusStyle;
import com.eldabex.pixelinfect.customization.util.VirusType;
import com.eldabex.pixelinfect.mainmenu.util.ResourcesManager;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Virus {
	
	
	private String name;
	private int level;
	private VirusType virusType;
	private VirusStyle virusStyle;
	/**
	 * The constructor fills both id lists with copies of its arguments, so later changes to the
	 * caller's lists do not reach them. The setters below keep the passed list itself instead.
	 */
	private List<Integer> unlockedSkills = new ArrayList<Integer>();
	private List<Integer> abilityList = new ArrayList<Integer>();
	
	/**
	 * Set once in the constructor to the same four entries for every virus, independent of
	 * abilityList.
	 */
	private List<Ability> battleAbilities = new ArrayList<Ability>();
	
	private int attack;
	private int defense;
	private int speed;
	private int health;
	
	/**
	 * Base values; initAttributes restores these same two numbers before any bonus is added.
	 */
	private int duration = 72;
	private int contagiousness = 1;
	
	private Sprite body;
	private Sprite eyes;
	private VertexBufferObjectManager vbom;
	
	public Virus(String name, int level, VirusType type, VirusStyle style, List<Integer> skillList, List<Integer> abilityList,
			VertexBufferObjectManager vbom) {
		
		this.vbom = vbom;
		this.name = name;
		this.level = level;
		this.virusType = type;
		this.virusStyle = style;
		// A null skillList or abilityList throws here, since addAll needs a collection.
		this.unlockedSkills.addAll(skillList);
		this.abilityList.addAll(abilityList);
		
		battleAbilities.add(new Ability(100, "Attack", "", 0,0));
		battleAbilities.add(new Ability(102, "Absorb", "", 0,0));
		battleAbilities.add(new Ability(103, "Crit. Hit", "", 0,0));
		battleAbilities.add(new Ability(105, "Strength up", "", 0,0));
		
		
		// The sprites must exist before chooseColor tints the body, and the stats must be reset
		// before bonuses are summed; swapping either pair breaks the result.
		chooseSprite();
		chooseColor();
		
		initAttributes();
		applyAttributes();
		
	}
	
	/**
	 * A type outside the four listed cases falls back to the first sprite pair, the same as
	 * ALLROUNDER. Each call creates new Sprite objects, so sprites already attached to a scene are
	 * not changed.
	 */
	private void chooseSprite() {
		
		switch (virusType) {
		case ALLROUNDER:
			body = new Sprite(0, 0, ResourcesManager.getInstance().character_virus1, vbom);
			eyes = new Sprite(0, 0, ResourcesManager.getInstance().character_eyes1, vbom);
			break;
		case STRENGTH:
			body = new Sprite(0, 0, ResourcesManager.getInstance().character_virus2, vbom);
			eyes = new Sprite(0, 0, ResourcesManager.getInstance().character_eyes2, vbom);
			break;
		case DEFENSE:
			body = new Sprite(0, 0, ResourcesManager.getInstance().character_virus3, vbom);
			eyes = new Sprite(0, 0, ResourcesManager.getInstance().character_eyes3, vbom);
			break;
		case SPEED:
			body = new Sprite(0, 0, ResourcesManager.getInstance().character_virus4, vbom);
			eyes = new Sprite(0, 0, ResourcesManager.getInstance().character_eyes4, vbom);
			break;
		default:
			body = new Sprite(0, 0, ResourcesManager.getInstance().character_virus1, vbom);
			eyes = new Sprite(0, 0, ResourcesManager.getInstance().character_eyes1, vbom);
		}
	}
	
	/**
	 * Only the body is tinted; the eyes keep their texture colors.
	 */
	private void chooseColor() {
		body.setColor(virusStyle.getRed(), virusStyle.getGreen(), virusStyle.getBlue());
	}
	
	/**
	 * This resets every stat to its base value, so applyAttributes adds each bonus once.
	 */
	public void initAttributes() {
		
		duration = 72;
		contagiousness = 1;
		switch (virusType) {
		case ALLROUNDER:
			attack = 3;
			defense = 3;
			speed = 3;
			health = 20;
			break;
		case STRENGTH:
			attack = 5;
			defense = 1;
			speed = 3;
			health = 25;
			break;
		case DEFENSE:
			attack = 1;
			defense = 5;
			speed = 3;
			health = 30;
			break;
		case SPEED:
			attack = 3;
			defense = 1;
			speed = 5;
			health = 25;
			break;
		default:
			attack = 3;
			defense = 3;
			speed = 3;
			health = 20;
			break;
		}
		
		
	}
	
	/**
	 * Adds bonuses on top of the current stats, so it must follow initAttributes; running it twice
	 * in a row counts each bonus twice. Example: a STRENGTH virus starts at attack 5, and one
	 * unlocked Attribute with attack +2 brings it to 7. Ids the tree does not know, and skills
	 * that are not an Attribute, are skipped, since instanceof is false for null.
	 */
	public void applyAttributes() {
		
		for (Integer skillId : unlockedSkills) {
			Skill skill = SkillTree.getInstance(ResourcesManager.getInstance().activity).getSkillById(skillId);
		
			if (skill instanceof Attribute) {
				
				Attribute attribute = (Attribute) skill;
				
				attack += attribute.getAttackplus();
				defense += attribute.getDefenseplus();
				speed += attribute.getSpeedplus();
				health += attribute.getHealthplus();
				duration += attribute.getDurationplus();
				contagiousness += attribute.getContagiousnessplus();
				
			}
		}
	
	}
	
	public void showAttributesValue() {
		System.out.println("------------------Values of " + name + "-----------------------");
		System.out.println("Attack: " + attack);
		System.out.println("Defense: " + defense);
		System.out.println("Speed: " + speed);
		System.out.println("Health: " + health);
		System.out.println("Duration: " + duration);
		System.out.println("Contagiousness: " + contagiousness);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Sprite getBody() {
		return body;
	}

	public void setBody(Sprite body) {
		this.body = body;
	}
	
	public Sprite getEyes() {
		return eyes;
	}

	public void setEyes(Sprite eyes) {
		this.eyes = eyes;
	}

	public VirusType getVirusType() {
		return virusType;
	}

	/**
	 * New sprites are built and tinted from the current style. Attack, defense, speed and health
	 * keep the old type's values until initAttributes and applyAttributes run again.
	 */
	public void setVirusType(VirusType virusType) {
		this.virusType = virusType;
		chooseSprite();
		chooseColor();
	}

	public VirusStyle getVirusStyle() {
		return virusStyle;
	}

	public void setVirusStyle(VirusStyle virusStyle) {
		this.virusStyle = virusStyle;
		chooseColor();
	}

	public List<Integer> getUnlockedSkills() {
		return unlockedSkills;
	}

	public void setUnlockedSkills(List<Integer> unlockedSkills) {
		this.unlockedSkills = unlockedSkills;
	}


	public int getAttack() {
		return attack;
	}

	public void setAttack(int attack) {
		this.attack = attack;
	}

	public int getDefense() {
		return defense;
	}

	public void setDefense(int defense) {
		this.defense = defense;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		this.health = health;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getContagiousness() {
		return contagiousness;
	}

	public void setContagiousness(int contagiousness) {
		this.contagiousness = contagiousness;
	}
	
	/**
	 * Only records the id; the stats change once applyAttributes runs after initAttributes. A
	 * duplicate id is stored again, and its bonus would then be added twice.
	 */
	public void addUnlockedSkill(int id) {
		unlockedSkills.add(id);
	}
	
	public List<Integer> getAbilityList() {
		return abilityList;
	}

	public void setAbilityList(List<Integer> abilityList) {
		this.abilityList = abilityList;
	}
	
	/**
	 * Changes only the level number; the stats are not recomputed.
	 */
	public void increaseLevel() {
		level++;
	}
	
	/**
	 * This removes the skill's id from the selected ability ids. remove(i) takes i as an index,
	 * not as a value; the walk runs from the end, so a removal skips no entry.
	 */
	public void unselectAbility(Skill skill) {
		
		for (int i = abilityList.size() - 1; i >= 0; i--)
		{
			if (abilityList.get(i) == skill.getId())
				abilityList.remove(i);
		}
		
	}
	
	public List<Ability> getBattleAbilities()
	{
		return battleAbilities;
	}

}
