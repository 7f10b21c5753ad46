/*
 * Reads the bundled skills.xml asset into a list of Skill objects, one for each element directly
 * under the root. An "attribute" element becomes an Attribute whose stat bonus is chosen from its
 * name, and an "ability" element becomes an Ability. Elements with any other tag are skipped. The
 * file is parsed with DOM in one pass, and the list keeps the order of the document.
 */
package com.eldabex.pixelinfect.customization.util;

import android.app.Activity;

import com.eldabex.pixelinfect.customization.data.Ability;
import com.eldabex.pixelinfect.customization.data.Attribute;
import com.eldabex.pixelinfect.customization.data.Skill;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SkillTreeLoader {

	/**
	 * Returns a skill tree list from skills.xml
	 * 
	 * @param activity
	 *            Android Activity
	 * @return List of Skills
	 */
	public static List<Skill> getSkillTreeXML(Activity activity) {
		List<Skill> skills = new ArrayList<Skill>();
		Document dom = null;
		
		// Get XML file from assets
		try {
			// Opened from the APK assets, not from app storage. A failure to open or parse the
			// file is only printed.
			InputStream is = activity.getAssets().open("data/skills.xml");

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			dom = db.parse(is);
			is.close();

			dom.getDocumentElement().normalize();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// These five values are declared outside the loop. A field missing from an element
		// therefore keeps the value read for the previous skill element. The first element falls
		// back to id 1, an empty name and description, level 1 and price 0.
		int id = 1;
		String name = "";
		String description = "";
		int level = 1;
		int price = 0;

		Node root = dom.getDocumentElement();

		NodeList skillNodes = root.getChildNodes();
		// Iterates through skills
		for (int i = 0; i < skillNodes.getLength(); i++) {
			if (skillNodes.item(i) instanceof Element) {
				Element element = (Element) skillNodes.item(i);

				if (element.getTagName().equals("attribute")) {

					// The six bonuses are reset for each attribute, and the name decides which one
					// is set. For example, the name "Health Plus" gives healthplus 5 and leaves
					// the other five at 0, while a name outside the six cases leaves all six at 0.
					int attackplus = 0;
					int defenseplus = 0;
					int healthplus = 0;
					int speedplus = 0;
					int durationplus = 0;
					int contagiousnessplus = 0;

					NodeList fieldNodes = element.getChildNodes();
					// Iterates through attribute tags
					for (int j = 0; j < fieldNodes.getLength(); j++) {
						if (fieldNodes.item(j) instanceof Element) {
							Element field = (Element) fieldNodes.item(j);

							switch (field.getTagName()) {
							case "id":
								// Integer.parseInt throws NumberFormatException on non-numeric
								// text. This method doesn't catch it, so it reaches the caller,
								// and the same holds for level and price.
								id = Integer.parseInt(field.getTextContent());
								break;
							case "name":
								name = field.getTextContent();
								switch (field.getTextContent()) {
								case "Attack Plus":
									attackplus = 1;
									break;
								case "Defense Plus":
									defenseplus = 1;
									break;
								case "Health Plus":
									healthplus = 5;
									break;
								case "Speed Plus":
									speedplus = 1;
									break;
								case "Duration Plus":
									durationplus = 6;
									break;
								case "Contagiousness Plus":
									contagiousnessplus = 1;
									break;
								}
								break;
							case "description":
								description = field.getTextContent();
								break;
							case "level":
								level = Integer.parseInt(field.getTextContent());
								break;
							case "price":
								price = Integer.parseInt(field.getTextContent());
								break;
							}
						}
					}
					// The constructor takes the five shared fields first, then the six bonuses in
					// the order they are declared above.
					skills.add(new Attribute(id, name, description, level, price, attackplus, defenseplus, healthplus,
							speedplus, durationplus, contagiousnessplus));
				} else if (element.getTagName().equals("ability")) {

					NodeList fieldNodes = element.getChildNodes();
					// Iterates through ability tags
					for (int j = 0; j < fieldNodes.getLength(); j++) {
						if (fieldNodes.item(j) instanceof Element) {
							Element field = (Element) fieldNodes.item(j);

							switch (field.getTagName()) {
							case "id":
								id = Integer.parseInt(field.getTextContent());
								break;
							case "name":
								name = field.getTextContent();
								break;
							case "description":
								description = field.getTextContent();
								break;
							case "level":
								level = Integer.parseInt(field.getTextContent());
								break;
							case "price":
								price = Integer.parseInt(field.getTextContent());
								break;
							}
						}
					}
					// An ability carries only the five shared fields, with whatever values they
					// hold after this element's children are read.
					skills.add(new Ability(id, name, description, level, price));
				}
			}
		}
		return skills;
	}
}
