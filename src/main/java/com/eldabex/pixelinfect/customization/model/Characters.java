/*
 * Process-wide singleton holding the viruses loaded from XML. It resolves the currently selected
 * virus through the index stored under "selectedCharacter" in the app's private shared
 * preferences.
 */
package com.eldabex.pixelinfect.customization.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.eldabex.pixelinfect.customization.data.Virus;
import com.eldabex.pixelinfect.customization.util.VirusLoader;
import com.eldabex.pixelinfect.mainmenu.util.ResourcesManager;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Characters {
	
private static Characters INSTANCE;
	
	private List<Virus> characters = new ArrayList<>();
	
	/**
	 * Read when the singleton is first built, so ResourcesManager's activity must be set before
	 * the first getInstance call.
	 */
	private SharedPreferences prefs = 
			ResourcesManager.getInstance().activity.getSharedPreferences("com.eldabex.pixelinfect", Context.MODE_PRIVATE);
	
	public static Characters getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new Characters();
		}
		return INSTANCE;
	}
	
	/**
	 * Replaces the whole list instead of appending, so a reload does not duplicate entries.
	 */
	public void addFromXML(Activity activity, VertexBufferObjectManager vbom) {
		characters.clear();
		characters.addAll(VirusLoader.getVirusXML(activity, vbom));
	}
	
	public Virus getCurrentVirus() {
		// Falls back to index 0 when nothing is stored. An empty list, or a stored index beyond
		// the list, throws IndexOutOfBoundsException.
		return Characters.getInstance().get(prefs.getInt("selectedCharacter", 0));
	}
	
	/**
	 * Returns the live list, so changes made by callers alter the shared state.
	 */
	public List<Virus> getList() {
		return characters;
	}
	
	public void add(Virus virus)
	{
		characters.add(virus);
	}
	
	public boolean isEmpty()
	{
		return characters.isEmpty();
	}
	
	public Virus get(int index)
	{
		return characters.get(index);
	}
	
	public void clear()
	{
		characters.clear();
	}

}
