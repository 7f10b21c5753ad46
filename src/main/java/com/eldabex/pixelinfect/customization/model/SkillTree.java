/*
 * Singleton that loads every skill from XML once, on first access, and answers lookups by skill id
 * or by tree number.
 */
package com.eldabex.pixelinfect.customization.model;

import android.app.Activity;

import com.eldabex.pixelinfect.customization.data.Skill;
import com.eldabex.pixelinfect.customization.util.SkillTreeLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SkillTree {
	
private static SkillTree INSTANCE;
	
	private List<Skill> skills = new ArrayList<>();
	
	/**
	 * Only the first call uses the activity; later calls return the tree that is already loaded.
	 */
	public static SkillTree getInstance(Activity activity) {
		if (INSTANCE == null) {
			INSTANCE = new SkillTree(activity);
		}
		return INSTANCE;
	}
	
	// loads all skills from the skill tree XML
	private SkillTree(Activity activity) {
		skills.addAll(SkillTreeLoader.getSkillTreeXML(activity));
	}
	
	/**
	 * Linear search that returns the first match, or null when no skill has the id.
	 */
	public Skill getSkillById(int id) {
		Iterator<Skill> iterator = skills.iterator();
		while (iterator.hasNext())
		{
			Skill skill = iterator.next();
			if (skill.getId() == id)
				return skill;
		}
		return null;
	}
	
	/**
	 * Picks skills by list position, not by id: tree 0 takes entries 0-19, tree 1 entries 20-39
	 * and tree 2 entries 40-59. Any other id gives an empty list. If fewer skills are loaded than
	 * a block needs, this throws IndexOutOfBoundsException.
	 */
	public List<Skill> getSkillTreeById(int id)
	{
		List<Skill> tempList = new ArrayList<Skill>();
		
		switch (id) {
		case 0:
			for (int i = 0; i < 20; i++)
				tempList.add(skills.get(i));
			break;
		case 1:
			for (int i = 20; i < 40; i++)
				tempList.add(skills.get(i));
			break;
		case 2:
			for (int i = 40; i < 60; i++)
				tempList.add(skills.get(i));
			break;
			
		default:
			break;
		}
		
		return tempList;
	}

}
