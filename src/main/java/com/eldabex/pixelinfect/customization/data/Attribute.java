/*
 * A Skill that carries fixed stat bonuses for attack, defense, health, speed, duration and
 * contagiousness. The bonuses are set once in the constructor and only read afterwards through
 * getters, while Skill handles the id, name, description, level, price and icon.
 */
package com.eldabex.pixelinfect.customization.data;

public class Attribute extends Skill{
	
	/**
	 * Bonus values are stored exactly as given, with no range enforced.
	 */
	private int attackplus;
	private int defenseplus;
	private int healthplus;
	private int speedplus;
	private int durationplus;
	private int contagiousnessplus;

	
	public Attribute(int id, String name, String description, int level,int price,int attackplus, int defenseplus, int healthplus, int speedplus, int durationplus, int contagiousnessplus) {
		super(id, name, description, level, price);
		
		this.attackplus = attackplus;
		this.defenseplus = defenseplus;
		this.healthplus = healthplus;
		this.speedplus = speedplus;
		this.durationplus = durationplus;
		this.contagiousnessplus = contagiousnessplus;
	}
	
	

	public int getAttackplus() {
		return attackplus;
	}



	public int getDefenseplus() {
		return defenseplus;
	}



	public int getHealthplus() {
		return healthplus;
	}



	public int getSpeedplus() {
		return speedplus;
	}



	public int getDurationplus() {
		return durationplus;
	}



	public int getContagiousnessplus() {
		return contagiousnessplus;
	}

}
