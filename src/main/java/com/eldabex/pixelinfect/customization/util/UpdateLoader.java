package com.eldabex.pixelinfect.customization.util;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import com.eldabex.pixelinfect.customization.data.Skill;
import com.eldabex.pixelinfect.customization.data.Virus;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlSerializer;

/**
 * Keeps what could not be saved to the database in update.xml, beside virus.xml in the app's
 * private files directory. The file has an updates root; each method appends one entry element
 * (virusCreation, skillBuy, levelBuy, battleReward, battleEnd or infection) whose children hold
 * the values. A missing file is created first. Like VirusLoader, every method prints and swallows
 * exceptions.
 */
public class UpdateLoader {

	/**
	 * Creates an empty update.xml, replacing an existing one.
	 * 
	 * @param activity
	 *            Android Activity
	 */
	public static void createUpdateXML(Activity activity) {
		try {
			FileOutputStream fos = activity.openFileOutput("update.xml", Context.MODE_PRIVATE);

			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument(null, true);
			serializer.startTag(null, "updates");
			serializer.endTag(null, "updates");
			serializer.endDocument();
			serializer.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records a new virus of the user.
	 * 
	 * @param activity
	 *            Android Activity
	 * @param virus
	 *            Player Virus
	 * @param user
	 *            username
	 */
	public static void updateOnVirusCreation(Activity activity, Virus virus, String user) {
		addEntry(activity, "virusCreation", "user", user, "name", virus.getName(), "level", virus.getLevel(), "type",
				virus.getVirusType().getName(), "style", virus.getVirusStyle().getName());
	}

	/**
	 * Records a bought skill and the user's coins after the purchase.
	 * 
	 * @param activity
	 *            Android Activity
	 * @param virus
	 *            Player Virus
	 * @param skill
	 *            the bought Skill
	 * @param coins
	 *            the user's coins
	 * @param user
	 *            username
	 */
	public static void updateOnSkillBuy(Activity activity, Virus virus, Skill skill, int coins, String user) {
		addEntry(activity, "skillBuy", "user", user, "virus", virus.getName(), "skill", skill.getId(), "coins", coins);
	}

	/**
	 * Records a virus's new level and the user's diamonds after the purchase.
	 * 
	 * @param activity
	 *            Android Activity
	 * @param virus
	 *            Player Virus
	 * @param user
	 *            username
	 * @param diamonds
	 *            the user's diamonds
	 */
	public static void updateOnLevelBuy(Activity activity, Virus virus, String user, int diamonds) {
		addEntry(activity, "levelBuy", "user", user, "virus", virus.getName(), "level", virus.getLevel(), "diamonds",
				diamonds);
	}

	/**
	 * Records the user's coins and diamonds after a battle.
	 * 
	 * @param activity
	 *            Android Activity
	 * @param user
	 *            username
	 * @param coins
	 *            the user's coins
	 * @param diamonds
	 *            the user's diamonds
	 */
	public static void onBattleReward(Activity activity, String user, int coins, int diamonds) {
		addEntry(activity, "battleReward", "user", user, "coins", coins, "diamonds", diamonds);
	}

	/**
	 * Records a battle and the user's score after it.
	 * 
	 * @param activity
	 *            Android Activity
	 * @param virusName
	 *            name of the user's virus
	 * @param user
	 *            username
	 * @param opponentName
	 *            name of the opponent's virus
	 * @param opponentUsername
	 *            username of the opponent
	 * @param time
	 *            end of the battle in milliseconds
	 * @param score
	 *            the user's score
	 */
	public static void onBattleEnd(Activity activity, String virusName, String user, String opponentName,
			String opponentUsername, long time, int score) {
		addEntry(activity, "battleEnd", "user", user, "virus", virusName, "opponentName", opponentName,
				"opponentUsername", opponentUsername, "time", time, "score", score);
	}

	/**
	 * Records that the user's virus infected an opponent.
	 * 
	 * @param activity
	 *            Android Activity
	 * @param user
	 *            username
	 * @param virusName
	 *            name of the user's virus
	 * @param opponentUsername
	 *            username of the infected opponent
	 * @param time
	 *            time of the infection in milliseconds
	 */
	public static void onInfection(Activity activity, String user, String virusName, String opponentUsername, long time) {
		addEntry(activity, "infection", "user", user, "virus", virusName, "opponentUsername", opponentUsername, "time",
				time);
	}

	/**
	 * Appends an element to the root of update.xml, with one child per name and value pair.
	 */
	private static void addEntry(Activity activity, String tag, Object... namesAndValues) {
		try {
			File file = new File(activity.getFilesDir().getAbsolutePath() + "/update.xml");
			if (!file.exists()) {
				createUpdateXML(activity);
			}

			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(file);
			Element root = doc.getDocumentElement();

			Element entry = doc.createElement(tag);
			for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
				Element child = doc.createElement((String) namesAndValues[i]);
				child.appendChild(doc.createTextNode(String.valueOf(namesAndValues[i + 1])));
				entry.appendChild(child);
			}
			root.appendChild(entry);

			// Unlike VirusLoader, the file is not indented: the JDK's transformer indents the
			// whitespace of earlier writes again, so the file would grow with every append.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "no");
			StreamResult result = new StreamResult(file);
			DOMSource source = new DOMSource(doc);
			transformer.transform(source, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
