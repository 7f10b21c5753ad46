package com.eldabex.pixelinfect;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eldabex.pixelinfect.connection.util.BluetoothHandler;
import com.eldabex.pixelinfect.database.util.DatabaseConnector;
import com.eldabex.pixelinfect.mainmenu.ui.ButtonSpriteWithText;
import com.eldabex.pixelinfect.mainmenu.ui.InputText;
import com.eldabex.pixelinfect.mainmenu.util.ResourcesManager;
import com.eldabex.pixelinfect.mainmenu.view.BaseScene;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game as a player does (PixelInfectMain in Robolectric, the engine ticking on the main
 * looper) and plays it: taps on what a scene shows, the back key, dialogs, and the account server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness
{
    /** The game's singletons outlive a test in Robolectric: each test starts a fresh process. */
    private static final String[] STATICS = {"com.eldabex.pixelinfect.PixelInfectMain",
            "com.eldabex.pixelinfect.customization.model.Characters",
            "com.eldabex.pixelinfect.customization.model.SkillTree",
            "com.eldabex.pixelinfect.connection.util.BluetoothHandler",
            "com.eldabex.pixelinfect.connection.util.BluetoothConnectionService",
            "com.eldabex.pixelinfect.connection.view.BluetoothSearchScene"};

    protected ActivityController<PixelInfectMain> controller;
    protected PixelInfectMain activity;
    protected SharedPreferences prefs;
    protected final ResourcesManager res = ResourcesManager.getInstance();

    @Before
    public void newProcess() throws Exception
    {
        for (String name : STATICS)
        {
            for (Field field : Class.forName(name).getDeclaredFields())
            {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && !field.getType().isPrimitive())
                {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        renew(SceneManager.getInstance());
        renew(ResourcesManager.getInstance());
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.eldabex.pixelinfect", Context.MODE_PRIVATE);
    }

    private static void renew(Object singleton) throws Exception
    {
        Object fresh = singleton.getClass().getDeclaredConstructor().newInstance();
        for (Field field : singleton.getClass().getDeclaredFields())
        {
            if (!Modifier.isStatic(field.getModifiers()))
            {
                field.setAccessible(true);
                field.set(singleton, field.get(fresh));
            }
        }
    }

    /** Launches the game and lets the splash pass. */
    protected void start()
    {
        controller = Robolectric.buildActivity(PixelInfectMain.class).setup();
        activity = controller.get();
        idle(3);
    }

    /** A saved game: an account, a first virus made through the game, and a start on the main menu. */
    protected String startWithVirus(String virusName)
    {
        String user = startLoggedIn();
        type(input(0), virusName);
        tap(button(res.create_button_released));
        idleUntil(() -> scene().getSceneType() == SceneManager.SceneType.SCENE_MAIN);
        return user;
    }

    /** A first start: an account row, a login through the login screen, ending on the create screen. */
    protected String startLoggedIn()
    {
        String user = newUser();
        sql("INSERT INTO user VALUES(?, ?, 0, 0, 0)", user, hashed("pw"));
        start();
        type(input(0), user);
        type(input(1), "pw");
        tap(button("Login"));
        idleUntil(() -> scene().getSceneType() == SceneManager.SceneType.SCENE_CREATE_VIRUS);
        return user;
    }

    /** On the main menu: opens the bars' drop-down, lets it slide open and taps the row with this label. */
    protected void dropdownRow(String label)
    {
        tap(button(res.button_dropdown_released));
        idle(0.6);
        tap(button(label));
    }

    /** A password as the login screen stores it. */
    protected static String hashed(String password)
    {
        try
        {
            return DatabaseConnector.hashPassword(password);
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    protected static String newUser()
    {
        return "u" + Long.toString(System.nanoTime() % 100000000000L, 36);
    }

    protected void idle(double seconds)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /** Lets the game run, and the threads it starts, until the condition holds (ten seconds at most). */
    protected void idleUntil(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("the game did not get there");
            }
            idle(0.05);
            try
            {
                Thread.sleep(5);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
    }

    protected BaseScene scene()
    {
        return SceneManager.getInstance().getCurrentScene();
    }

    /** The registered touch area of the current scene that shows this region. */
    protected Sprite button(ITextureRegion region)
    {
        for (ITouchArea area : scene().getTouchAreas())
        {
            if (area instanceof Sprite && (((Sprite) area).getTextureRegion() == region
                    || area instanceof ButtonSprite && field(area, ButtonSprite.class, "mNormalTextureRegion") == region))
            {
                return (Sprite) area;
            }
        }
        throw new AssertionError("no button shows " + region);
    }

    /** The registered button of the current scene that carries this text. */
    protected ButtonSprite button(String label)
    {
        for (ITouchArea area : scene().getTouchAreas())
        {
            if (area instanceof ButtonSpriteWithText && label.equals(label((ButtonSpriteWithText) area)))
            {
                return (ButtonSprite) area;
            }
        }
        throw new AssertionError("no button says " + label);
    }

    protected static String label(IEntity entity)
    {
        for (int i = 0; i < entity.getChildCount(); i++)
        {
            if (entity.getChildByIndex(i) instanceof Text)
            {
                return ((Text) entity.getChildByIndex(i)).getText().toString();
            }
        }
        return null;
    }

    /** A tap, through the engine's view, on the middle of what the scene shows. */
    protected void tap(IEntity entity)
    {
        float[] point = entity.convertLocalToSceneCoordinates(entity.getWidth() / 2, entity.getHeight() / 2);
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        float x = point[0] * view.getWidth() / res.camera.getWidth();
        float y = point[1] * view.getHeight() / res.camera.getHeight();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0.1);
    }

    /** The scene's text fields, in the order it registered them. */
    protected InputText input(int index)
    {
        List<InputText> inputs = new ArrayList<>();
        for (ITouchArea area : scene().getTouchAreas())
        {
            if (area instanceof InputText)
            {
                inputs.add((InputText) area);
            }
        }
        return inputs.get(index);
    }

    /** Taps the text field and types into the dialog it opens. */
    protected void type(InputText input, String text)
    {
        tap(input);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0.1);
    }

    protected void back()
    {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0.6);
    }

    /** The other phone's end of the one Bluetooth socket Robolectric gives every device. */
    protected static ShadowBluetoothSocket peer()
    {
        try
        {
            return shadowOf(ShadowBluetoothDevice.newInstance("00:00:00:00:00:00").createRfcommSocketToServiceRecord(UUID.randomUUID()));
        }
        catch (IOException e)
        {
            throw new AssertionError(e);
        }
    }

    /** The other phone sends a message; waits until the game has handled it. */
    protected void feed(String message) throws IOException
    {
        AtomicInteger events = new AtomicInteger();
        Observer counter = (o, arg) -> events.incrementAndGet();
        BluetoothHandler.getInstance().addObserver(counter);
        peer().getInputStreamFeeder().write(message.getBytes());
        idleUntil(() -> events.get() > 0);
        BluetoothHandler.getInstance().deleteObserver(counter);
    }

    /** What the game has written to the other phone since the last call. */
    protected static String sent() throws IOException
    {
        byte[] bytes = new byte[peer().getOutputStreamSink().available()];
        peer().getOutputStreamSink().read(bytes);
        return new String(bytes);
    }

    protected static String toast()
    {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Object field(Object owner, Class<?> type, String name)
    {
        try
        {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    /** Runs a statement on the account server; a query gives its first column of the first row. */
    protected static String sql(String statement, Object... values)
    {
        try (Connection c = DriverManager.getConnection(DatabaseConnector.URL, DatabaseConnector.USER, DatabaseConnector.PASSWORD))
        {
            PreparedStatement stmt = c.prepareStatement(statement);
            for (int i = 0; i < values.length; i++)
            {
                stmt.setObject(i + 1, values[i]);
            }
            if (!stmt.execute())
            {
                return null;
            }
            ResultSet rs = stmt.getResultSet();
            return rs.next() ? rs.getString(1) : null;
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }
}
