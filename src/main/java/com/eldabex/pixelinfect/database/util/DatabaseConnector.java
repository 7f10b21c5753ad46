package com.eldabex.pixelinfect.database.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Reads and writes the game's data in the virus database (tables in src/main/sql/schema.sql).
 * Every method opens its own connection and closes it again. The save methods return true once
 * the data is stored and false on any failure, so that the caller can keep it in UpdateLoader.
 */
public class DatabaseConnector
{
    /** Address of the database, set by the system property pixelinfect.db.url. */
    public static final String URL = System.getProperty("pixelinfect.db.url", "jdbc:mysql://203.0.113.10:3306/virus");
    /** Account of the game on the database. */
    public static final String USER = "DB_USER";
    /** Password of that account. */
    public static final String PASSWORD = "DB_PASSWORD";

    private DatabaseConnector()
    {
    }

    /**
     * Tells whether the device has a connected network, as LoginScene checks it.
     * @param context Android Context
     * @return true if the active network is connected
     */
    public static boolean isOnline(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
        {
            return false;
        }
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Starts a session of the user at the given time.
     * @param user username
     * @param time login time in milliseconds
     * @return true if the user exists and the session was stored
     */
    public static boolean login(String user, long time)
    {
        return forExistingUser(user, "INSERT INTO sessions (username, login) VALUES (?, ?)", user, time);
    }

    /**
     * Ends the user's latest open session that began at or before the given time. A time before
     * every open session (such as 0, when no logout was saved) changes nothing.
     * @param user username
     * @param time logout time in milliseconds
     * @return true if the user exists
     */
    public static boolean logout(String user, long time)
    {
        return forExistingUser(user, "UPDATE sessions SET logout = ? WHERE username = ? AND logout IS NULL AND login <= ? ORDER BY login DESC, id DESC LIMIT 1",
                time, user, time);
    }

    /**
     * Stores a new virus of the user. A virus of the same name is overwritten.
     * @param name name of the virus
     * @param level level of the virus
     * @param type name of its VirusType
     * @param style name of its VirusStyle
     * @param user username
     * @return true once stored
     */
    public static boolean saveNewVirus(String name, int level, String type, String style, String user)
    {
        return store(new Object[] {"INSERT INTO virus (username, name, level, type, style) VALUES (?, ?, ?, ?, ?) "
                + "ON DUPLICATE KEY UPDATE level = VALUES(level), type = VALUES(type), style = VALUES(style)",
                user, name, level, type, style});
    }

    /**
     * Stores a bought skill of a virus together with the user's coins after the purchase. The
     * virus must be stored already.
     * @param virusName name of the virus
     * @param skillId id of the skill
     * @param coins the user's coins after the purchase
     * @param user username
     * @return true once stored
     */
    public static boolean saveSkillBuy(String virusName, int skillId, int coins, String user)
    {
        return store(new Object[] {"UPDATE user SET coins = ? WHERE username = ?", coins, user},
                new Object[] {"INSERT INTO virus_skill (username, virus_name, skill_id) VALUES (?, ?, ?) "
                        + "ON DUPLICATE KEY UPDATE skill_id = skill_id", user, virusName, skillId});
    }

    /**
     * Stores the new level of a virus together with the user's diamonds after the purchase.
     * @param virusName name of the virus
     * @param level new level of the virus
     * @param user username
     * @param diamonds the user's diamonds after the purchase
     * @return true once stored
     */
    public static boolean saveLevelBuy(String virusName, int level, String user, int diamonds)
    {
        return store(new Object[] {"UPDATE virus SET level = ? WHERE username = ? AND name = ?", level, user, virusName},
                new Object[] {"UPDATE user SET diamonds = ? WHERE username = ?", diamonds, user});
    }

    /**
     * Stores the user's coins and diamonds after a battle.
     * @param user username
     * @param coins the user's coins
     * @param diamonds the user's diamonds
     * @return true once stored
     */
    public static boolean saveBattleReward(String user, int coins, int diamonds)
    {
        return store(new Object[] {"UPDATE user SET coins = ?, diamonds = ? WHERE username = ?", coins, diamonds, user});
    }

    /**
     * Stores a battle and the user's score after it.
     * @param virusName name of the user's virus
     * @param user username
     * @param opponentName name of the opponent's virus
     * @param opponentUsername username of the opponent
     * @param time end of the battle in milliseconds
     * @param score the user's score
     * @return true once stored
     */
    public static boolean saveBattleResult(String virusName, String user, String opponentName, String opponentUsername, long time, int score)
    {
        return store(new Object[] {"UPDATE user SET score = ? WHERE username = ?", score, user},
                new Object[] {"INSERT INTO battle (username, virus_name, opponent_name, opponent_username, played_at, score) VALUES (?, ?, ?, ?, ?, ?)",
                        user, virusName, opponentName, opponentUsername, time, score});
    }

    /**
     * Stores that the user's virus infected an opponent.
     * @param user username
     * @param virusName name of the user's virus
     * @param opponentUsername username of the infected opponent
     * @param time time of the infection in milliseconds
     * @return true once stored
     */
    public static boolean saveInfection(String user, String virusName, String opponentUsername, long time)
    {
        return store(new Object[] {"INSERT INTO infection (username, virus_name, victim_username, infected_at) VALUES (?, ?, ?, ?)",
                user, virusName, opponentUsername, time});
    }

    /**
     * Lists the infections of a virus of the user, newest first, one line each: whom and when.
     * @param user username
     * @param virusName name of the virus
     * @return the lines; empty if there are none or the database could not be read
     */
    public static List<String> fetchInfections(String user, String virusName)
    {
        List<String> infections = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Connection c = null;
        try
        {
            c = connect();
            PreparedStatement stmt = c.prepareStatement("SELECT victim_username, infected_at FROM infection WHERE username = ? AND virus_name = ? ORDER BY infected_at DESC, id DESC");
            stmt.setString(1, user);
            stmt.setString(2, virusName);
            ResultSet rs = stmt.executeQuery();
            while (rs.next())
            {
                infections.add(rs.getString(1) + " - " + format.format(new Date(rs.getLong(2))));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            infections.clear();
        }
        finally
        {
            close(c);
        }
        return infections;
    }

    /**
     * Hashes a password for the user table with a new random salt (PBKDF2).
     * @param password the password as typed
     * @return salt and hash, Base64, separated by a colon
     */
    public static String hashPassword(String password) throws Exception
    {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(pbkdf2(password, salt), Base64.NO_WRAP);
    }

    /**
     * Tells whether a typed password matches one stored by hashPassword.
     * @param password the password as typed
     * @param stored salt and hash from the user table
     * @return true if they match
     */
    public static boolean checkPassword(String password, String stored) throws Exception
    {
        String[] parts = stored.split(":");
        return parts.length == 2 && MessageDigest.isEqual(Base64.decode(parts[1], Base64.NO_WRAP),
                pbkdf2(password, Base64.decode(parts[0], Base64.NO_WRAP)));
    }

    private static byte[] pbkdf2(String password, byte[] salt) throws Exception
    {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
    }

    /**
     * Opens a connection with the driver, address and account that LoginScene uses.
     */
    private static Connection connect() throws Exception
    {
        Class.forName("com.mysql.jdbc.Driver");
        return DriverManager.getConnection(URL, USER, PASSWORD);
    }

    /**
     * Runs a statement with its values if the user exists.
     * @return true if the user exists and the statement ran
     */
    private static boolean forExistingUser(String user, String sql, Object... values)
    {
        Connection c = null;
        try
        {
            c = connect();
            if (!userExists(c, user))
            {
                return false;
            }
            PreparedStatement stmt = c.prepareStatement(sql);
            for (int i = 0; i < values.length; i++)
            {
                stmt.setObject(i + 1, values[i]);
            }
            stmt.executeUpdate();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            close(c);
        }
    }

    private static boolean userExists(Connection c, String user) throws Exception
    {
        PreparedStatement stmt = c.prepareStatement("SELECT username FROM user WHERE username = ?");
        stmt.setString(1, user);
        ResultSet rs = stmt.executeQuery();
        return rs.next();
    }

    /**
     * Runs statements in one transaction. Each is an array of the SQL followed by its values.
     * @return true if all ran and each matched at least one row; otherwise nothing is kept
     */
    private static boolean store(Object[]... statements)
    {
        Connection c = null;
        try
        {
            c = connect();
            c.setAutoCommit(false);
            for (Object[] statement : statements)
            {
                PreparedStatement stmt = c.prepareStatement((String) statement[0]);
                for (int i = 1; i < statement.length; i++)
                {
                    stmt.setObject(i, statement[i]);
                }
                if (stmt.executeUpdate() == 0)
                {
                    c.rollback();
                    return false;
                }
            }
            c.commit();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            rollback(c);
            return false;
        }
        finally
        {
            close(c);
        }
    }

    private static void rollback(Connection c)
    {
        try
        {
            if (c != null)
            {
                c.rollback();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static void close(Connection c)
    {
        try
        {
            if (c != null)
            {
                c.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
