/*
 * Runs the game as an AndEngine activity. onCreateEngineOptions sets the shared instance, the
 * preferences, the NFC push callback and a portrait camera. onCreateResources prepares
 * ResourcesManager, and onCreateScene shows the splash. onPopulateScene then starts a timer that
 * loads the menu screens and opens the login scene or the menu scene. NFC discovery is checked on
 * resume and on each new intent, the back key goes to the current scene, and the logout time is
 * saved on destroy.
 */
package com.eldabex.pixelinfect;

import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.view.KeyEvent;

import com.eldabex.pixelinfect.connection.util.NfcConnector;
import com.eldabex.pixelinfect.mainmenu.util.ResourcesManager;
import com.eldabex.pixelinfect.mainmenu.util.ScreenDimensions;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * The game's activity: shows the splash, loads the menu resources, then opens the login screen on
 * a first start and the main menu after that.
 */
public class PixelInfectMain extends BaseGameActivity
{
    /** Seconds the splash shows before the menu resources load. */
    private static final float SPLASH_SECONDS = 2f;

    private static PixelInfectMain instance;

    private Camera camera;
    private SharedPreferences prefs;
    private NfcConnector nfcConnector;

    @Override
    public EngineOptions onCreateEngineOptions()
    {
        // The instance is set in the first engine callback, so getInstance returns null until the
        // engine has asked for its options.
        instance = this;
        prefs = getSharedPreferences("com.eldabex.pixelinfect", MODE_PRIVATE);
        nfcConnector = new NfcConnector(this);
        // The push callback is only registered when the connector reports an adapter, since
        // getDefaultAdapter gives null on a device without NFC.
        if (nfcConnector.isNfcAdapterAvailable())
        {
            NfcAdapter.getDefaultAdapter(this).setNdefPushMessageCallback(nfcConnector::getNdefMessage, this);
        }
        // FillResolutionPolicy stretches this camera over the whole surface.
        camera = new Camera(0, 0, ScreenDimensions.calcWidth(this), ScreenDimensions.calcHeight(this));
        return new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), camera);
    }

    @Override
    public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback)
    {
        // The scene callbacks come only after onCreateResourcesFinished, so ResourcesManager is
        // ready before the splash scene is built.
        ResourcesManager.prepareManager(mEngine, camera, this, getVertexBufferObjectManager());
        pOnCreateResourcesCallback.onCreateResourcesFinished();
    }

    @Override
    public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
    {
        SceneManager.getInstance().createSplashScene(pOnCreateSceneCallback);
    }

    @Override
    public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback)
    {
        mEngine.registerUpdateHandler(new TimerHandler(SPLASH_SECONDS, new ITimerCallback()
        {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler)
            {
                // Removing the timer handler once it fires means the switch from the splash runs a
                // single time.
                mEngine.unregisterUpdateHandler(pTimerHandler);
                ResourcesManager.getInstance().loadMenuScreens();
                // The flag defaults to true, so a missing key leads to the login scene, and only
                // that branch disposes the splash scene here.
                if (prefs.getBoolean("firstStartup", true))
                {
                    SceneManager.getInstance().createLoginScene();
                    SceneManager.getInstance().disposeSplashScene();
                }
                else
                {
                    SceneManager.getInstance().createMenuScene();
                }
            }
        }));
        pOnPopulateSceneCallback.onPopulateSceneFinished();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        nfcConnector.checkForDiscovery();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent replaces the activity's intent, so later getIntent calls see this one instead
        // of the intent that launched the activity.
        setIntent(intent);
        nfcConnector.checkForDiscovery();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            SceneManager.getInstance().getCurrentScene().onBackKeyPressed();
            // Returning true consumes the back key, so the activity does not finish by default and
            // the scene decides what back does.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        // apply writes the preference asynchronously, and the time is stored before the activity
        // is torn down.
        prefs.edit().putLong("logout", System.currentTimeMillis()).apply();
        super.onDestroy();
    }

    public static PixelInfectMain getInstance()
    {
        return instance;
    }
}
