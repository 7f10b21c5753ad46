/*
 * Builds a login screen of two labelled text inputs and three full-width buttons, and wires the
 * buttons to login, register and highscore actions that reach a MySQL database over JDBC. Each
 * action first checks connectivity with isOnline and reports its result through toasts posted to
 * the UI thread. Login runs in an AsyncTask that blocks the touch areas and shows a spinning
 * overlay until the query finishes, then caches the user's score, coins, diamonds and name in
 * shared preferences. Register and login both pass the user to DatabaseConnector.login and, while
 * firstStartup is missing or true, open the virus creation scene.
 */
package com.eldabex.pixelinfect.database.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.eldabex.pixelinfect.PixelInfectMain;
import com.eldabex.pixelinfect.database.util.DatabaseConnector;
import com.eldabex.pixelinfect.mainmenu.ui.ButtonSpriteWithText;
import com.eldabex.pixelinfect.mainmenu.ui.InputText;
import com.eldabex.pixelinfect.mainmenu.util.ResourcesManager;
import com.eldabex.pixelinfect.mainmenu.view.BaseScene;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class LoginScene extends BaseScene {

    private InputText input_username;
    private InputText input_password;
    private Text password;
    private Text username;
    private ButtonSprite loginButton;
    private ButtonSprite registerButton;
    private ButtonSprite highscoreButton;

    /**
     * Filled from the database row on a successful login; score is exposed through getScore.
     */
    private String name;
    private Integer score;
    private Integer coins;

    private Integer diamonds;

    /**
     * Same preferences file ProfileScene opens; holds the user, score, coins, diamonds and the
     * firstStartup flag.
     */
    private SharedPreferences prefs;

    /**
     * Places the widgets in one column at x = width/60, with rows at multiples of height/8. For
     * example, on a 1080x1920 screen x is 18 and the Login button sits at y = 1200. Buttons and
     * inputs are then stretched to the width minus that margin on both sides (1080 - 36 = 1044).
     */
    private void positionChilds() {
        username = new Text(width / 60, height / 8, resourcesManager.fontNormal, "Username:", vbom);
        input_username = new InputText(width / 60, height / 8 * 2, "", "Please enter your username", resourcesManager.name_textfield, resourcesManager.fontInput, 10, -5, vbom, PixelInfectMain.getInstance());

        password = new Text(width / 60, height / 8 * 3, resourcesManager.fontNormal, "Password:", vbom);
        input_password = new InputText(width / 60, height / 8 * 4, "", "Please enter your password", resourcesManager.name_textfield, resourcesManager.fontNormal, 10, -5, vbom, PixelInfectMain.getInstance());
        input_password.setPassword(true);

        loginButton = new ButtonSpriteWithText(width / 60, height / 8 * 5, resourcesManager.button_character_released, resourcesManager.button_character_pressed, vbom, "Login", resourcesManager.fontNormal);
        registerButton = new ButtonSpriteWithText(width / 60, height / 8 * 6, resourcesManager.button_character_released, resourcesManager.button_character_pressed, vbom, "Register", resourcesManager.fontNormal);
        highscoreButton = new ButtonSpriteWithText(width / 60, height / 8 * 7, resourcesManager.button_character_released, resourcesManager.button_character_pressed, vbom, "Show Highscores", resourcesManager.fontNormal);

        loginButton.setSize(width - 2 * (width / 60), height / 12);
        registerButton.setSize(width - 2 * (width / 60), height / 12);
        highscoreButton.setSize(width - 2 * (width / 60), height / 12);


        input_username.setSize(width - 2 * (width / 60), height / 16);
        input_password.setSize(width - 2 * (width / 60), height / 16);

        // Both fields start filled with the same preset text, so pressing Login at once submits
        // that value as username and password.
        input_username.setText("sampleuser");
        input_password.setText("sampleuser");
    }

    @Override
    public void createScene() {
        createBackground();
        createMenuChildScene();
    }


    private void createMenuChildScene() {
        // Loaded first because onBackKeyPressed and the button actions all read prefs.
        prefs = activity.getSharedPreferences("com.eldabex.pixelinfect", Context.MODE_PRIVATE);
        positionChilds();
        setListeners();
        attachChilds();
        setTouchAreaBindingOnActionDownEnabled(true);
    }

    private void attachChilds() {
        attachChild(username);
        attachChild(input_username);
        attachChild(password);
        attachChild(input_password);
        attachChild(loginButton);
        attachChild(registerButton);
        attachChild(highscoreButton);
        // Re-sorts the attached children by z-index so they draw in order.
        sortChildren();
    }

    private void setListeners() {


        loginButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
               login();
            }
        });

        registerButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                register();
            }
        });

        highscoreButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                highscores();
            }
        });

        // Touches only reach entities registered as touch areas; LoginWithAnimation removes and
        // restores this same set of five.
        registerTouchArea(input_username);
        registerTouchArea(input_password);
        registerTouchArea(loginButton);
        registerTouchArea(registerButton);
        registerTouchArea(highscoreButton);
        setTouchAreaBindingOnActionDownEnabled(true);
    }

    @Override
    public void onBackKeyPressed() {
        // A missing firstStartup key counts as true, so back exits the process until that key
        // holds false; otherwise it returns to the main menu.
        if(prefs.getBoolean("firstStartup", true)) {
            System.exit(0);
        } else {
            SceneManager.getInstance().createMenuScene();
        }
    }

    @Override
    public SceneManager.SceneType getSceneType() {
        return SceneManager.SceneType.SCENE_OPTIONS;
    }

    @Override
    public void disposeScene() {
        // Detaches the scene from its parent before releasing it.
        this.detachSelf();
        this.dispose();
    }

    /**
     * Toasts must be created on the Android UI thread, so calls from the engine or background
     * threads are posted through runOnUiThread.
     */
    private void showMessage(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unlike register and highscores, login hands the query to LoginWithAnimation so it runs on a
     * background thread; doInBackground never reads the Object passed to execute.
     */
    private void login() {
        if(!isOnline()) {
            showMessage("No Internet connection!");
        } else {
            new LoginWithAnimation().execute(new Object());
        }
    }

    /**
     * Inserts a row with the entered username, the hashed password and three zero values, then
     * saves the username to prefs and records the login with the current time. Any exception, from
     * loading the driver to the insert, is shown as its class name and message.
     */
    private void register() {
        if(!isOnline()) {
            showMessage("No Internet connection!");
        } else {
            String new_username = input_username.getText();
            String new_password = input_password.getText();
            try {
                // Loads and instantiates the MySQL driver so DriverManager can match it to the
                // URL.
                Class.forName("com.mysql.jdbc.Driver").newInstance();
                // The connection closes on leaving this block even when a statement throws.
                try (Connection c = DriverManager.getConnection(DatabaseConnector.URL, DatabaseConnector.USER, DatabaseConnector.PASSWORD)) {
                    String sql = "INSERT INTO user VALUES(?, ?, 0, 0, 0)";
                    PreparedStatement stmt = c.prepareStatement(sql);
                    stmt.setString(1, new_username);
                    stmt.setString(2, DatabaseConnector.hashPassword(new_password));
                    stmt.executeUpdate();
                    showMessage("User " + new_username + " created!");
                    stmt.close();
                    c.close();
                }
                // Reached only after the insert succeeded, because an exception jumps straight to
                // the catch.
                prefs.edit().putString("user", new_username).apply();
                DatabaseConnector.login(prefs.getString("user", ""), System.currentTimeMillis());
                if(prefs.getBoolean("firstStartup", true)) {
                    SceneManager.getInstance().createCreateVirusScene();
                }
            } catch (Exception e) {
                showMessage(e.getClass().getName() + ": " + e.getMessage());
            }
        }
    }

    /**
     * Reads the top three rows by score and shows them as one toast with one line per row: the
     * first column, a colon, then the third column. For example, two rows give "A: 5\nB: 3\n". An
     * empty table gives an empty toast.
     */
    private void highscores() {
        if(!isOnline()) {
            showMessage("No Internet connection!");
        } else {
            String scores = "";
            try {
                Class.forName("com.mysql.jdbc.Driver").newInstance();
                try (Connection c = DriverManager.getConnection(DatabaseConnector.URL, DatabaseConnector.USER, DatabaseConnector.PASSWORD)) {
                    Statement stmt = c.createStatement();
                    String sql = "SELECT * FROM user ORDER BY score DESC LIMIT 3";
                    ResultSet rs = stmt.executeQuery(sql);
                    while (rs.next()) {
                        scores += rs.getString(1);
                        scores += ": ";
                        scores += rs.getString(3);
                        scores += "\n";
                    }
                    showMessage(scores);
                    stmt.close();
                    c.close();
                }
            } catch (Exception e) {
                showMessage(e.getClass().getName() + ": " + e.getMessage());
            }
        }
    }

    /**
     * With no active network getActiveNetworkInfo returns null, which counts as offline; otherwise
     * the network must also be connected.
     */
    private boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public Integer getScore() {
        return score;
    }

    /**
     * onPreExecute and onPostExecute bracket the background query with a dimmed overlay and a
     * spinning icon, and keep all five touch areas unregistered in between so no second action can
     * start.
     */
    private class LoginWithAnimation extends AsyncTask {

        private Sprite dark;
        private Sprite loading;

        @Override
        protected void onPreExecute() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unregisterTouchArea(input_username);
                    unregisterTouchArea(input_password);
                    unregisterTouchArea(loginButton);
                    unregisterTouchArea(registerButton);
                    unregisterTouchArea(highscoreButton);
                }
            });
            float posX = width/2;
            float posY = height/2;
            // A half-transparent layer covers the whole screen to dim the form.
            dark = new Sprite(0,0, ResourcesManager.getInstance().loading_darkener, vbom);
            dark.setSize(width, height);
            dark.setAlpha(0.5f);
            loading = new Sprite(posX, posY, ResourcesManager.getInstance().loading_icon, vbom);
            // Position is the top-left corner, so subtracting half the size centres the icon on
            // the screen.
            loading.setPosition(posX - (loading.getWidth()/2), posY - (loading.getHeight()/2));
            loading.setScaleCenter(loading.getWidth()/2,loading.getHeight()/2);
            // Scale follows the screen width relative to 1080, doubled: width 1080 gives 2, width
            // 540 gives 1.
            loading.setScale(width/1080f*2);
            loading.setRotationCenter(loading.getWidth()/2, loading.getHeight()/2);
            attachChild(dark);
            attachChild(loading);
            // Turns a full circle every 2 seconds, repeating until the sprite is detached in
            // onPostExecute.
            loading.registerEntityModifier(new LoopEntityModifier(new RotationModifier(2,0,360)));
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String entered_username = input_username.getText();
            String entered_password = input_password.getText();
            try {
                Class.forName("com.mysql.jdbc.Driver").newInstance();
                try (Connection c = DriverManager.getConnection(DatabaseConnector.URL, DatabaseConnector.USER, DatabaseConnector.PASSWORD)) {
                    String sql = "SELECT password, score, coins, diamonds, username FROM user WHERE username = ?";
                    PreparedStatement stmt = c.prepareStatement(sql);
                    stmt.setString(1, entered_username);
                    ResultSet rs = stmt.executeQuery();
                    // rs.first() is false when no row has that username, so an unknown user and a
                    // wrong password end in the same failure toast. checkPassword tests the
                    // entered text against the value register stored through hashPassword.
                    if (rs.first() && DatabaseConnector.checkPassword(entered_password, rs.getString(1))) {
                        // Columns are read as strings and parsed; a non-numeric value throws
                        // NumberFormatException and lands in the catch.
                        score = Integer.parseInt(rs.getString(2));
                        coins = Integer.parseInt(rs.getString(3));
                        diamonds = Integer.parseInt(rs.getString(4));
                        name = rs.getString(5);
                        // Each value is written with its own apply; ProfileScene later reads the
                        // user entry.
                        prefs.edit().putInt("score", score).apply();
                        prefs.edit().putInt("coins", coins).apply();
                        prefs.edit().putInt("diamonds", diamonds).apply();
                        prefs.edit().putString("user", name).apply();
                        showMessage("Login successful!");
                        DatabaseConnector.login(prefs.getString("user", ""), System.currentTimeMillis());
                        if(prefs.getBoolean("firstStartup", true)) {
                            SceneManager.getInstance().createCreateVirusScene();
                        }
                    } else {
                        showMessage("Login failed!");
                    }
                    stmt.close();
                    c.close();
                }
            } catch (Exception e) {
                showMessage(e.getClass().getName()+": "+e.getMessage());
            }
            // The result is unused; onPostExecute only restores the screen.
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
        }

        @Override
        protected void onPostExecute(Object result) {
            // Removes the overlay and restores the five touch areas whether the login succeeded,
            // failed or threw.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    detachChild(dark);
                    detachChild(loading);
                    registerTouchArea(input_username);
                    registerTouchArea(input_password);
                    registerTouchArea(loginButton);
                    registerTouchArea(registerButton);
                    registerTouchArea(highscoreButton);
                }
            });
        }
    }
}
