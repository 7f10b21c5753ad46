/*
 * Holds the shared data of an unlockable skill: id, name, description, required virus level,
 * price, and an icon sprite chosen from the id. Buying spends coins kept in the app's
 * SharedPreferences and records the id in the virus's unlocked skills. isBought and isSelected
 * search the virus's unlocked list and ability list for the same id. The id thus links a skill to
 * its icon, its purchase state and its selection state. Construction needs the PixelInfectMain and
 * ResourcesManager singletons to be in place.
 */
package com.eldabex.pixelinfect.customization.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldabex.pixelinfect.PixelInfectMain;
import com.eldabex.pixelinfect.mainmenu.util.ResourcesManager;

import org.andengine.entity.sprite.Sprite;

/**
 * Abstract, so only subclasses such as Ability and Attribute are created.
 */
public abstract class Skill {
	
	/**
	 * Switch key for chooseIcon, and the value stored in a virus's unlocked list and ability list.
	 */
	protected int id;
	protected String name;
	protected String description;
	/**
	 * Minimum virus level that buy requires.
	 */
	protected int level;
	protected Sprite icon;
	/**
	 * Number of coins that buy deducts.
	 */
	protected int price;
	
	/**
	 * Same preferences file that ConnectionScene opens; it holds the coin count under "coins".
	 */
	private SharedPreferences prefs;
	
	public Skill(int id,String name,String description,int level,int price){
		// PixelInfectMain's instance must already exist whenever any skill is constructed.
		this.prefs = PixelInfectMain.getInstance()
				.getSharedPreferences("com.eldabex.pixelinfect",
						Context.MODE_PRIVATE); 
		this.id = id;
		this.name = name;
		this.description = description;
		// This runs after id is assigned because chooseIcon switches on this.id. If it were moved
		// above that line, every skill would see id 0 and get the default icon.
		this.icon = chooseIcon();
		this.level = level;
		this.price= price;
	}
	
	
	/**
	 * Each call creates a new sprite at (0, 0) from a texture region of the ResourcesManager
	 * singleton. Ids 1 to 60 each have a case, and several share a texture; for example, ids 1, 6,
	 * 11, 14, 15 and 18 all use attack_plus_icon. Any other id, including 0 or a negative value,
	 * falls to the default.
	 */
	private Sprite chooseIcon(){
		Sprite s;
		
		switch(this.id)
		{
		case 1:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().attack_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 2:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().ground_pound_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 3:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().power_punch_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 4:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().charge_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 5:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().discharge_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 6:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().attack_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 7:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().contagiousness_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 8:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().duration_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 9:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().super_punch_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 10:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().poison_punch_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 11:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().attack_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 12:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().contagiousness_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 13:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().duration_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 14:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().attack_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 15:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().attack_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 16:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().contagiousness_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 17:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().duration_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 18:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().attack_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 19:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().final_strike_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 20:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().critical_strike_icon,
					ResourcesManager.getInstance().vbom);
			break;
			
			
		case 21:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().defense_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 22:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().quick_heal_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 23:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().defense_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 24:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().absorb_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 25:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().regenerate_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 26:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().defense_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 27:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().health_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 28:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().contagiousness_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 29:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().duration_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 30:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().drain_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 31:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().defense_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 32:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().health_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 33:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().punch_of_god_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 34:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().dark_consumption_icon,
					ResourcesManager.getInstance().vbom);
			break;
			
			
		case 35:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().antidode_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 36:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().defense_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 37:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().health_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 38:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().defense_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 39:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().health_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 40:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().last_drain_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 41:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().speed_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 42:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().acid_attack_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 43:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().acid_rain_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 44:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().speed_of_sound_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 45:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().speed_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 46:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().contagiousness_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 47:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().duration_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 48:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().curse_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 49:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().speed_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 50:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().contagiousness_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 51:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().duration_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 52:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().poisenous_strike_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 53:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().injection_icon,
					ResourcesManager.getInstance().vbom);
			break;
			
			
		case 54:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().speed_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 55:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().contagiousness_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 56:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().duration_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 57:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().bad_breath_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 58:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().speed_plus_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 59:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().venom_icon,
					ResourcesManager.getInstance().vbom);
			break;
		case 60:

			s = new Sprite(0,0,
					ResourcesManager.getInstance().venomous_bite_icon,
					ResourcesManager.getInstance().vbom);
			break;
			
			
		// This texture is also the one used for ids 41, 45, 49, 54 and 58.
		default: 
			s = new Sprite(0,0,
					ResourcesManager.getInstance().speed_plus_icon,
					ResourcesManager.getInstance().vbom);
		}

		return s;
		
	}
	
	
	/**
	 * Both conditions must hold: enough coins, and a virus level at least equal to the skill's
	 * level. For example, with 100 coins and price 30 the stored count becomes 70 and the id is
	 * added to the unlocked skills. With 20 coins nothing changes and false is returned.
	 */
	public boolean buy(Virus virus){
		if(this.prefs.getInt("coins", 0) >= this.price  && 
				virus.getLevel()>=this.level){
			// apply updates the in-memory preferences at once and writes them to disk in the
			// background.
			this.prefs.edit().putInt("coins", this.prefs.getInt("coins",0)-this.price).apply();
			virus.addUnlockedSkill(this.id);	
			return true;
		} else
			return false;
		
	}

	public boolean isBought(Virus v){
		
		// Each Integer is unboxed to compare with the id, and the loop returns on the first match.
		for (Integer i: v.getUnlockedSkills()){
			if(i ==this.id)
				return true;
		}
		
		return false;
	}
	
	public boolean isSelected(Virus v){
		
		// The same scan over the equipped ability list, so a skill can be bought without being
		// selected.
		for (Integer i: v.getAbilityList()){
			if(i ==this.id)
				return true;
		}
		
		return false;
	}
	
	
	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public int getLevel() {
		return level;
	}


	public void setLevel(int level) {
		this.level = level;
	}
	
	public Sprite getIcon() {
		return icon;
	}

	public void setIcon(Sprite icon) {
		// Replaces only the sprite; nothing else about the skill depends on it.
		this.icon = icon;
	}
	
	
	public int getId() {
		return id;
	}


	/**
	 * Changing the id keeps the icon chosen at construction, while later calls to buy, isBought
	 * and isSelected use the new id.
	 */
	public void setId(int id) {
		this.id = id;
	}


	public int getPrice() {
		return price;
	}


	/**
	 * A new price takes effect on the next call to buy.
	 */
	public void setPrice(int price) {
		this.price = price;
	}
	

}
