/*
 * A Skill that a virus equips by appending its id to the virus's ability list, as long as that
 * list holds at most four ids.
 */
package com.eldabex.pixelinfect.customization.data;

public class Ability extends Skill{

	public Ability(int id, String name, String description, int level,int price) {
		super(id, name, description, level, price);
	}
	
	public boolean select(Virus virus){
		if(virus.getAbilityList().size() <=4){
			virus.getAbilityList().add(this.id);
			return true;
		}
		
		return false;
		
	}

}
