/*
 * Stores the player's viruses in a private virus.xml in app storage. The file has a "characters"
 * root with one "virus" element per virus, each holding name, level, type, style, an unlocked
 * "skills" id list and a "selected" id list. The createVirusXML overloads write the whole file
 * with an XmlSerializer. The add, delete and level methods parse the existing file into a DOM
 * tree, change it and write it back with a Transformer, so the file must exist first; they find a
 * virus by the text of the first "name" inside each virus element. getVirusXML reads the file back
 * into Virus objects, and every method catches and prints its own exceptions.
 */
package com.eldabex.pixelinfect.customization.util;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import com.eldabex.pixelinfect.customization.data.Virus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class VirusLoader {

	/**
	 * Creates a virus.xml with the player's virus data
	 * 
	 * @param activity
	 *            Android Activity
	 * @param virus
	 *            Player Virus
	 */
	public static void createVirusXML(Activity activity, Virus virus) {
		try {
			// MODE_PRIVATE replaces any existing virus.xml, so this overload leaves a file holding
			// exactly one virus.
			FileOutputStream fos = activity.openFileOutput("virus.xml", Context.MODE_PRIVATE);

			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument(null, true);
			// The nesting written here, characters > virus > name, level, type, style, skills,
			// selected, is the layout that getVirusXML and the DOM edit methods look for.
			serializer.startTag(null, "characters");
			serializer.startTag(null, "virus");
			serializer.startTag(null, "name");
			serializer.text(virus.getName());
			serializer.endTag(null, "name");
			serializer.startTag(null, "level");
			// Numbers are written as decimal text because getVirusXML reads them back with
			// Integer.parseInt.
			serializer.text(virus.getLevel() + "");
			serializer.endTag(null, "level");
			serializer.startTag(null, "type");
			// Type and style are stored by their getName() text. getVirusXML turns that text back
			// into a value only if it matches one of the names in its switches.
			serializer.text(virus.getVirusType().getName());
			serializer.endTag(null, "type");
			serializer.startTag(null, "style");
			serializer.text(virus.getVirusStyle().getName());
			serializer.endTag(null, "style");
			serializer.startTag(null, "skills");
			// An empty list still writes an empty skills element, which addSkillToXML needs to
			// find when it later appends ids. The only sign of the empty case is the console note.
			if (!virus.getUnlockedSkills().isEmpty()) {
				for (Integer i : virus.getUnlockedSkills()) {
					serializer.startTag(null, "id");
					serializer.text(i.toString());
					serializer.endTag(null, "id");
				}
			} else {
				System.out.println("Unlocked List empty!");
			}
			serializer.endTag(null, "skills");
			serializer.startTag(null, "selected");
			// The selected element is likewise always written, because addSelectedAbilityToXML and
			// deleteSelectedAbilityFromXML look it up by tag name.
			if (!virus.getAbilityList().isEmpty()) {
				for (Integer i : virus.getAbilityList()) {
					serializer.startTag(null, "id");
					serializer.text(i.toString());
					serializer.endTag(null, "id");
				}
			} else {
				System.out.println("Ability List empty!");
			}
			serializer.endTag(null, "selected");
			serializer.endTag(null, "virus");
			serializer.endTag(null, "characters");
			serializer.endDocument();
			serializer.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a virus.xml with the player's virus data
	 * 
	 * @param activity
	 *            Android Activity
	 * @param viruses
	 *            List of Player Virus's
	 */
	public static void createVirusXML(Activity activity, List<Virus> viruses) {
		try {
			// Replaces the whole file with every virus in the list. An empty list leaves just an
			// empty characters root, which addVirusToXML can still append to.
			FileOutputStream fos = activity.openFileOutput("virus.xml", Context.MODE_PRIVATE);

			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument(null, true);
			serializer.startTag(null, "characters");

			// Viruses are written in list order, and getVirusXML returns them in the same order.
			for (Virus v : viruses) {
				serializer.startTag(null, "virus");
				serializer.startTag(null, "name");
				serializer.text(v.getName());
				serializer.endTag(null, "name");
				serializer.startTag(null, "level");
				serializer.text(v.getLevel() + "");
				serializer.endTag(null, "level");
				serializer.startTag(null, "type");
				serializer.text(v.getVirusType().getName());
				serializer.endTag(null, "type");
				serializer.startTag(null, "style");
				serializer.text(v.getVirusStyle().getName());
				serializer.endTag(null, "style");
				serializer.startTag(null, "skills");
				if (!v.getUnlockedSkills().isEmpty()) {
					for (Integer i : v.getUnlockedSkills()) {
						serializer.startTag(null, "id");
						serializer.text(i.toString());
						serializer.endTag(null, "id");
					}
				} else {
					System.out.println("Unlocked List empty!");
				}
				serializer.endTag(null, "skills");
				serializer.startTag(null, "selected");
				if (!v.getAbilityList().isEmpty()) {
					for (Integer i : v.getAbilityList()) {
						serializer.startTag(null, "id");
						serializer.text(i.toString());
						serializer.endTag(null, "id");
					}
				} else {
					System.out.println("Ability List empty!");
				}
				serializer.endTag(null, "selected");
				serializer.endTag(null, "virus");
			}
			serializer.endDocument();
			serializer.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a resource for a given virus in the virus.xml
	 * 
	 * @param activity
	 *            Android Activity
	 * @param virus
	 *            Player Virus
	 */
	public static void addVirusToXML(Activity activity, Virus virus) {
		try {
			// This is the same file that openFileOutput("virus.xml") writes, under getFilesDir().
			File file = new File(activity.getFilesDir().getAbsolutePath() + "/virus.xml");

			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			// If the file is missing or doesn't parse, parse throws and nothing is written, so one
			// of the createVirusXML overloads must have run first.
			Document doc = docBuilder.parse(file);
			Element root = doc.getDocumentElement();

			// Children are built in the same order createVirusXML writes them, so a record from
			// either writer is read the same way by getVirusXML.
			Element virusElement = doc.createElement("virus");

			Element name = doc.createElement("name");
			name.appendChild(doc.createTextNode(virus.getName()));
			virusElement.appendChild(name);

			Element level = doc.createElement("level");
			level.appendChild(doc.createTextNode(virus.getLevel() + ""));
			virusElement.appendChild(level);

			Element type = doc.createElement("type");
			type.appendChild(doc.createTextNode(virus.getVirusType().getName()));
			virusElement.appendChild(type);

			Element style = doc.createElement("style");
			style.appendChild(doc.createTextNode(virus.getVirusStyle().getName()));
			virusElement.appendChild(style);

			// Unlike createVirusXML, this prints no note for empty lists. The skills and selected
			// elements are still added, just empty.
			Element skills = doc.createElement("skills");

			for (Integer i : virus.getUnlockedSkills()) {
				Element id = doc.createElement("id");
				id.appendChild(doc.createTextNode(i.toString()));
				skills.appendChild(id);
			}
			virusElement.appendChild(skills);

			Element selected = doc.createElement("selected");

			for (Integer i : virus.getAbilityList()) {
				Element id = doc.createElement("id");
				id.appendChild(doc.createTextNode(i.toString()));
				selected.appendChild(id);
			}
			virusElement.appendChild(selected);

			// The new virus is appended after any existing ones without checking for a virus of
			// the same name. Later edits by name then touch every match.
			root.appendChild(virusElement);

			// transform writes the whole tree back over the same file. INDENT adds whitespace text
			// between elements, which the readers here pass over because they test for Element
			// nodes or compare id text.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StreamResult result = new StreamResult(file);
			DOMSource source = new DOMSource(doc);
			transformer.transform(source, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a resource for a given skill for a virus in the virus.xml
	 * 
	 * @param activity
	 *            Android Activity
	 * @param virus
	 *            Player Virus
	 * @param skillID
	 *            Unique ID of a Skill
	 */
	public static void addSkillToXML(Activity activity, Virus virus, int skillID) {
		try {
			File file = new File(activity.getFilesDir().getAbsolutePath() + "/virus.xml");

			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(file);
			Element root = doc.getDocumentElement();

			NodeList virusNodes = root.getChildNodes();

			// Every element under the root is checked, so each virus element whose name matches
			// gets the id. If none match, the file is rewritten unchanged.
			for (int i = 0; i < virusNodes.getLength(); i++) {
				if (virusNodes.item(i) instanceof Element) {
					Element virusElement = (Element) virusNodes.item(i);

					// getElementsByTagName searches all descendants, and item(0) is the virus's
					// own name when the layout above is kept. A virus element with no name makes
					// item(0) null, and the call throws before anything is saved.
					if (virus.getName().equals(virusElement.getElementsByTagName("name").item(0).getTextContent())) {
						// instanceof is false for null, so a virus element without a skills
						// element is left as it is.
						if (virusElement.getElementsByTagName("skills").item(0) instanceof Element) {
							Element skills = (Element) virusElement.getElementsByTagName("skills").item(0);

							// The id is appended without comparing it to the ids already listed,
							// so calling this twice with the same skillID lists it twice.
							Element id = doc.createElement("id");
							id.appendChild(doc.createTextNode(skillID + ""));
							skills.appendChild(id);
						}
					}
				}
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StreamResult result = new StreamResult(file);
			DOMSource source = new DOMSource(doc);
			transformer.transform(source, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a resource for a given selected ability for a virus in the
	 * virus.xml
	 * 
	 * @param activity
	 *            Android Activity
	 * @param virus
	 *            Player Virus
	 * @param skillID
	 *            Unique ID of a Skill
	 */
	public static void addSelectedAbilityToXML(Activity activity, Virus virus, int skillID) {
		try {
			File file = new File(activity.getFilesDir().getAbsolutePath() + "/virus.xml");

			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(file);
			Element root = doc.getDocumentElement();

			NodeList virusNodes = root.getChildNodes();

			for (int i = 0; i < virusNodes.getLength(); i++) {
				if (virusNodes.item(i) instanceof Element) {
					Element virusElement = (Element) virusNodes.item(i);

					if (virus.getName().equals(virusElement.getElementsByTagName("name").item(0).getTextContent())) {
						if (virusElement.getElementsByTagName("selected").item(0) instanceof Element) {
							Element selected = (Element) virusElement.getElementsByTagName("selected").item(0);
							NodeList selectedNodes = selected.getChildNodes();

							for (int j = 0; j < selectedNodes.getLength(); j++) {
								// Compares the text of every child, whitespace nodes included,
								// with skillID in decimal; for example, skillID 7 matches
								// <id>7</id>. On a match the method returns before the transform,
								// so the file is not rewritten and selected ids stay unique.
								if (selectedNodes.item(j).getTextContent().equals(skillID + "")) {
									return;
								}
							}

							// Reached only when no existing child matched, so the new id goes
							// after the ones already selected.
							Element id = doc.createElement("id");
							id.appendChild(doc.createTextNode(skillID + ""));
							selected.appendChild(id);
						}
					}
				}
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StreamResult result = new StreamResult(file);
			DOMSource source = new DOMSource(doc);
			transformer.transform(source, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes a Skill ID inside a selected list for a virus in the virus.xml.
	 * 
	 * @param activity
	 *            Android Activity
	 * @param virus
	 *            Player Virus
	 * @param skillID
	 *            Unique ID of a Skill
	 */
	public static void deleteSelectedAbilityFromXML(Activity activity, Virus virus, int skillID) {
		try {
			File file = new File(activity.getFilesDir().getAbsolutePath() + "/virus.xml");

			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(file);
			Element root = doc.getDocumentElement();

			NodeList virusNodes = root.getChildNodes();

			for (int i = 0; i < virusNodes.getLength(); i++) {
				if (virusNodes.item(i) instanceof Element) {
					Element virusElement = (Element) virusNodes.item(i);

					// Matching works the same way as in addSkillToXML: by the text of the first
					// name found under each virus element.
					if (virus.getName().equals(virusElement.getElementsByTagName("name").item(0).getTextContent())) {
						if (virusElement.getElementsByTagName("selected").item(0) instanceof Element) {
							Element selected = (Element) virusElement.getElementsByTagName("selected").item(0);
							NodeList selectedNodes = selected.getChildNodes();

							for (int j = 0; j < selectedNodes.getLength(); j++) {
								// Only element children are read, so indentation text, with or
								// without spaces, is skipped. Each id is parsed as an integer; a
								// non-numeric value throws, and the file is left unwritten.
								if (selectedNodes.item(j) instanceof Element) {
									int id = Integer.parseInt(selectedNodes.item(j).getTextContent());
									if (skillID == id) {
										selected.removeChild(selectedNodes.item(j));
									}
								}
							}
						}
					}
				}
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StreamResult result = new StreamResult(file);
			DOMSource source = new DOMSource(doc);
			transformer.transform(source, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets a given level for a given virus in the virus.xml
	 * 
	 * @param activity
	 *            Android Activity
	 * @param virus
	 *            Player Virus
	 * @param level
	 *            Level of a Virus
	 */
	public static void addLevelToXML(Activity activity, Virus virus, int level) {
		try {
			File file = new File(activity.getFilesDir().getAbsolutePath() + "/virus.xml");

			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(file);
			Element root = doc.getDocumentElement();

			NodeList virusNodes = root.getChildNodes();

			for (int i = 0; i < virusNodes.getLength(); i++) {
				if (virusNodes.item(i) instanceof Element) {
					Element virusElement = (Element) virusNodes.item(i);

					if (virus.getName().equals(virusElement.getElementsByTagName("name").item(0).getTextContent())) {
						if (virusElement.getElementsByTagName("selected").item(0) instanceof Element) {
							Element levelElement = (Element) virusElement.getElementsByTagName("level").item(0);
							// setTextContent replaces the old level text with the new value in
							// decimal. For example, level 3 gives <level>3</level>, and the old
							// value is neither read nor compared.
							levelElement.setTextContent(level + "");
						}
					}
				}
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StreamResult result = new StreamResult(file);
			DOMSource source = new DOMSource(doc);
			transformer.transform(source, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes all resources from the virus.xml.
	 * 
	 * @param activity
	 *            Android Activity
	 */
	public static void removeAllFromXML(Activity activity) {
		try {
			File file = new File(activity.getFilesDir().getAbsolutePath() + "/virus.xml");

			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(file);
			Element root = doc.getDocumentElement();

			// Holds every child of the root, whitespace text included, so the loop leaves the
			// characters root with no children at all.
			NodeList nodeList = root.getChildNodes();

			// The node list is live, so remove from the end
			for (int j = nodeList.getLength() - 1; j >= 0; j--) {
				root.removeChild(nodeList.item(j));
			}

			// The file that results keeps an empty characters root, so addVirusToXML can append to
			// it afterwards, which would fail if the file were gone.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StreamResult result = new StreamResult(file);
			DOMSource source = new DOMSource(doc);
			transformer.transform(source, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a list of objects from the data in the virus.xml
	 * 
	 * @param activity
	 *            Android Activity
	 * @param vbom
	 *            VertexBufferObjectManager
	 * @return List of Player Virus's, empty if virus.xml is missing or does not parse
	 */
	public static List<Virus> getVirusXML(Activity activity, VertexBufferObjectManager vbom) {
		List<Virus> viruses = new ArrayList<Virus>();
		// The two id lists are shared across virus elements and emptied after each Virus is built.
		List<Integer> unlockedList = new ArrayList<Integer>();
		List<Integer> abilityList = new ArrayList<Integer>();

		Document dom = null;

		// Get virus.xml file from android data
		try {
			// The file is read into a string and re-encoded as UTF-8 before parsing.
			// createVirusXML writes it as UTF-8. It holds at most as many chars as bytes, so reads
			// go on until the end, and only the chars read are kept.
			FileInputStream fis = activity.openFileInput("virus.xml");
			InputStreamReader isr = new InputStreamReader(fis);
			char[] inputBuffer = new char[fis.available()];
			int length = 0;
			int read;
			while ((read = isr.read(inputBuffer, length, inputBuffer.length - length)) > 0) {
				length += read;
			}
			String data = new String(inputBuffer, 0, length);
			isr.close();
			fis.close();

			InputStream is = new ByteArrayInputStream(data.getBytes("UTF-8"));
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			dom = db.parse(is);
			dom.getDocumentElement().normalize();
		} catch (Exception e) {
			e.printStackTrace();
			// Returning here stops the code below from using dom when it was never set.
			return viruses;
		}

		// As in SkillTreeLoader, these values persist across virus elements, so a missing field
		// takes the previous virus's value. type and style start as null.
		String name = "";
		int level = 1;
		VirusType type = null;
		VirusStyle style = null;

		Node root = dom.getDocumentElement();

		// The println calls echo the parsed data to the console as XML-like text and don't change
		// the result.
		System.out.println("------------------virus.xml----------------");
		System.out.println("<characters>");

		NodeList virusNodes = root.getChildNodes();
		// Iterates through virus tags
		for (int i = 0; i < virusNodes.getLength(); i++) {
			if (virusNodes.item(i) instanceof Element) {
				Element virusElement = (Element) virusNodes.item(i);

				// "<virus>" is printed for any element child, even one that the tag check below
				// then skips.
				System.out.println("<virus>");

				if (virusElement.getTagName().equals("virus")) {
					NodeList fieldNodes = virusElement.getChildNodes();
					// Iterates through variables
					for (int j = 0; j < fieldNodes.getLength(); j++) {
						if (fieldNodes.item(j) instanceof Element) {
							Element field = (Element) fieldNodes.item(j);

							switch (field.getTagName()) {
							case "name":
								name = field.getTextContent();
								System.out.println("<name>" + name + "</name>");
								break;
							case "level":
								level = Integer.parseInt(field.getTextContent());
								System.out.println("<level>" + level + "</level>");
								break;
							case "type":
								// Only the four listed type names set type. Any other text keeps
								// the value from an earlier field or virus.
								switch (field.getTextContent()) {
								case "Strength":
									type = VirusType.STRENGTH;
									break;
								case "Defense":
									type = VirusType.DEFENSE;
									break;
								case "Speed":
									type = VirusType.SPEED;
									break;
								case "Allrounder":
									type = VirusType.ALLROUNDER;
									break;
								}
								System.out.println("<type>" + type.getName() + "</type>");
								break;
							case "style":
								// The style text must exactly match one of the fourteen names,
								// including case. Otherwise style keeps its earlier value.
								switch (field.getTextContent()) {
								case "Maroon":
									style = VirusStyle.MAROON;
									break;
								case "Magenta":
									style = VirusStyle.MAGENTA;
									break;
								case "Crystal":
									style = VirusStyle.CRYSTAL;
									break;
								case "Purple":
									style = VirusStyle.PURPLE;
									break;
								case "Yellow":
									style = VirusStyle.YELLOW;
									break;
								case "Silver":
									style = VirusStyle.SILVER;
									break;
								case "Red":
									style = VirusStyle.RED;
									break;
								case "Gray":
									style = VirusStyle.GRAY;
									break;
								case "Green":
									style = VirusStyle.GREEN;
									break;
								case "Teal":
									style = VirusStyle.TEAL;
									break;
								case "Olive":
									style = VirusStyle.OLIVE;
									break;
								case "Cyan":
									style = VirusStyle.CYAN;
									break;
								case "Blue":
									style = VirusStyle.BLUE;
									break;
								case "Lime":
									style = VirusStyle.LIME;
									break;
								}
								System.out.println("<style>" + style.getName() + "</style>");
								break;
							case "skills":
								System.out.println("<skills>");
								NodeList skillNodes = field.getChildNodes();
								for (int k = 0; k < skillNodes.getLength(); k++) {
									if (skillNodes.item(k) instanceof Element) {
										Element idElement = (Element) skillNodes.item(k);
										// Only id children are read. A non-numeric id makes
										// Integer.parseInt throw NumberFormatException, which
										// nothing here catches, so it reaches the caller.
										if (idElement.getTagName().equals("id")) {
											int id = Integer.parseInt(idElement.getTextContent());
											unlockedList.add(id);
											System.out.println("<id>" + id + "</id>");
										}
									}
								}
								System.out.println("</skills>");
								break;
							case "selected":
								System.out.println("<selected>");
								NodeList selectedNodes = field.getChildNodes();
								for (int k = 0; k < selectedNodes.getLength(); k++) {
									if (selectedNodes.item(k) instanceof Element) {
										Element idElement = (Element) selectedNodes.item(k);
										if (idElement.getTagName().equals("id")) {
											int id = Integer.parseInt(idElement.getTextContent());
											abilityList.add(id);
											System.out.println("<id>" + id + "</id>");
										}
									}
								}
								System.out.println("</selected>");
								break;
							}
						}
					}

					// Each virus element gives one Virus, in document order, and vbom is passed to
					// its constructor unchanged.
					viruses.add(new Virus(name, level, type, style, unlockedList, abilityList, vbom));
					// Cleared so the next virus element starts with empty id lists.
					unlockedList.clear();
					abilityList.clear();
					System.out.println("</virus>");
				}
			}
		}

		System.out.println("</characters>");
		return viruses;
	}

}
