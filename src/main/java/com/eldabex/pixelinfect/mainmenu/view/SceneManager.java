/*
 * Eagerly created singleton that holds one field per scene, builds and disposes those scenes, and
 * switches what the engine shows. Every switch goes through setScene(BaseScene), which hands the
 * scene to the engine and moves the old current scene into lastScene. The create methods other
 * than the splash and menu ones build a new instance on each call and show it at once. The menu
 * scene is instead kept and reloaded, and showing it disposes the splash scene. Each dispose
 * method calls the scene's disposeScene and nulls its field.
 */
package com.eldabex.pixelinfect.mainmenu.view;

import com.eldabex.pixelinfect.connection.view.BluetoothSearchScene;
import com.eldabex.pixelinfect.connection.view.ConnectionScene;
import com.eldabex.pixelinfect.customization.view.CreateVirusScene;
import com.eldabex.pixelinfect.customization.view.ShopScene;
import com.eldabex.pixelinfect.database.view.LoginScene;
import com.eldabex.pixelinfect.database.view.ProfileScene;
import com.eldabex.pixelinfect.mainmenu.util.ResourcesManager;
import com.eldabex.pixelinfect.multiplayer.view.BattleMockupScene;
import com.eldabex.pixelinfect.singleplayer.view.MinigameChooseScene;
import com.eldabex.pixelinfect.singleplayer.view.MinigameRunnerScene;

import org.andengine.ui.IGameInterface;

public class SceneManager
{
    //---------------------------------------------
    // SCENES
    //---------------------------------------------

    private BaseScene splashScene;
    private MainMenuScene mainScene;
    private BaseScene connectionScene;
    private BaseScene minigameChooseScene;
    private BaseScene minigameRunnerScene;
    private BaseScene shopScene;
    private BaseScene profileScene;
    private BaseScene optionsScene;
    private BaseScene createVirusScene;
    private BaseScene bluetoothSearchScene;
    private BaseScene battleScene;
    private BaseScene loginScene;

    //---------------------------------------------
    // VARIABLES
    //---------------------------------------------

    private static final SceneManager INSTANCE = new SceneManager();

    /**
     * Apart from the splash start, these change only inside setScene(BaseScene).
     */
    private BaseScene currentScene;
    private BaseScene lastScene;
    /**
     * Starts as SCENE_SPLASH because createSplashScene sets currentScene without going through
     * setScene.
     */
    private SceneType currentSceneType = SceneType.SCENE_SPLASH;

    //---------------------------------------------
    // CLASS LOGIC
    //---------------------------------------------

    public void setScene(BaseScene scene)
    {
        ResourcesManager.getInstance().engine.setScene(scene);
        // Only one step of history is kept: after showing A, B, then A again, lastScene is B.
        lastScene = currentScene;
        currentScene = scene;
        currentSceneType = scene.getSceneType();
    }

    public void setScene(SceneType sceneType)
    {
        // Only switches to scenes already created, and a field left null by a dispose call fails
        // at getSceneType.
        switch (sceneType)
        {
            case SCENE_SPLASH:
                setScene(splashScene);
                break;
            case SCENE_MAIN:
                setScene(mainScene);
                break;
            case SCENE_CONNECTION:
                setScene(connectionScene);
                break;
            case SCENE_CHOOSE_MINIGAME:
                setScene(minigameChooseScene);
                break;
            case SCENE_RUNNER_MINIGAME:
                setScene(minigameRunnerScene);
                break;
            case SCENE_SHOP:
                setScene(shopScene);
                break;
            case SCENE_PROFILE:
                setScene(profileScene);
                break;
            case SCENE_OPTIONS:
                setScene(optionsScene);
                break;
            case SCENE_CREATE_VIRUS:
                setScene(createVirusScene);
                break;
            case SCENE_BLUETOOTH_SEARCH:
                setScene(bluetoothSearchScene);
                break;
            case SCENE_BATTLE:
                setScene(battleScene);
                break;
            case SCENE_LOGIN:
                setScene(loginScene);
                break;
            // A type without a case falls here and changes nothing.
            default:
                break;
        }
    }

    public void createSplashScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
    {
        // Splash resources are loaded before the scene is constructed, because the BaseScene
        // constructor already runs createScene.
        ResourcesManager.getInstance().loadSplashScreen();
        splashScene = new SplashScene();
        // The engine gets this scene through the callback, not through setScene, so lastScene
        // stays null and currentSceneType keeps its initial value.
        currentScene = splashScene;
        pOnCreateSceneCallback.onCreateSceneFinished(splashScene);
    }

    public void disposeSplashScene()
    {
        // The splash resources are unloaded on every call; the null check guards only the scene,
        // so a later call from createMenuScene disposes nothing further.
        ResourcesManager.getInstance().unloadSplashScreen();
        if (splashScene != null)
        {
            splashScene.disposeScene();
            splashScene = null;
        }
    }

    public void createMenuScene()
    {
        // The first call builds the menu; later calls reuse the same instance and reload it
        // instead of constructing it again.
        if (mainScene == null) {
            mainScene = new MainMenuScene();
        }
        else
        {
            mainScene.reload();
        }
        setScene(mainScene);
        // Runs after the switch, so the engine no longer shows the splash scene by the time it is
        // disposed.
        disposeSplashScene();
    }

    public void disposeMenuScene()
    {
        // The menu must exist here; nulling the field makes the next createMenuScene build a new
        // one.
        mainScene.disposeScene();
        mainScene = null;
    }

    public void createConnectionScene()
    {
        // Each call replaces the held instance with a new one; an earlier one is disposed only
        // through disposeConnectionScene.
        connectionScene = new ConnectionScene();
        setScene(connectionScene);
    }

    public void disposeConnectionScene()
    {
        connectionScene.disposeScene();
        // After this, getConnectionScene returns null and setScene(SCENE_CONNECTION) fails.
        connectionScene = null;
    }

    public void createMinigameChooseScene()
    {
        minigameChooseScene = new MinigameChooseScene();
        setScene(minigameChooseScene);
    }

    public void disposeMinigameChooseScene()
    {
        minigameChooseScene.disposeScene();
        minigameChooseScene = null;
    }

    public void createMinigameRunnerScene()
    {
        minigameRunnerScene = new MinigameRunnerScene();
        setScene(minigameRunnerScene);
    }

    public void disposeMinigameRunnerScene()
    {
        minigameRunnerScene.disposeScene();
        minigameRunnerScene = null;
    }

    public void createLoginScene()
    {
        loginScene = new LoginScene();
        setScene(loginScene);
    }

    public void disposeLoginScene()
    {
        loginScene.disposeScene();
        loginScene = null;
    }

    public void createShopScene()
    {
        shopScene = new ShopScene();
        setScene(shopScene);
    }

    public void disposeShopScene()
    {
        shopScene.disposeScene();
        shopScene = null;
    }

    public void createProfileScene()
    {
        profileScene = new ProfileScene();
        setScene(profileScene);
    }

    public void disposeProfileScene()
    {
        profileScene.disposeScene();
        profileScene = null;
    }

    public void createOptionsScene()
    {
        optionsScene = new OptionsScene();
        setScene(optionsScene);
    }

    public void disposeOptionsScene()
    {
        optionsScene.disposeScene();
        optionsScene = null;
    }

    public void createCreateVirusScene()
    {
        createVirusScene = new CreateVirusScene();
        setScene(createVirusScene);
    }

    public void disposeCreateVirusScene()
    {
        createVirusScene.disposeScene();
        createVirusScene = null;
    }

    public void createBluetoothSearchScene()
    {
        bluetoothSearchScene = new BluetoothSearchScene();
        setScene(bluetoothSearchScene);
    }

    public void disposeBluetoothSearchScene()
    {
        bluetoothSearchScene.disposeScene();
        bluetoothSearchScene = null;
    }

    public void createBattleScene()
    {
        battleScene = new BattleMockupScene();
        setScene(battleScene);
    }

    public void disposeBattleScene()
    {
        battleScene.disposeScene();
        battleScene = null;
    }

    //---------------------------------------------
    // GETTERS AND SETTERS
    //---------------------------------------------

    public static SceneManager getInstance()
    {
        // Created when the class loads, so every caller shares one set of scene fields and one
        // history.
        return INSTANCE;
    }

    public SceneType getCurrentSceneType()
    {
        return currentSceneType;
    }

    public BaseScene getCurrentScene()
    {
        return currentScene;
    }

    public BaseScene getLastScene()
    {
        return lastScene;
    }

    public ConnectionScene getConnectionScene()
    {
        // The cast matches what createConnectionScene stores; the result is null before creation
        // or after disposal.
        return (ConnectionScene) connectionScene;
    }

    //---------------------------------------------
    // ENUMS
    //---------------------------------------------

    public enum SceneType
    {
        /**
         * Each scene's getSceneType returns one of these, and setScene(SceneType) maps each one to
         * its field.
         */
        SCENE_SPLASH,
        SCENE_MAIN,
        SCENE_CONNECTION,
        SCENE_CHOOSE_MINIGAME,
        SCENE_RUNNER_MINIGAME,
        SCENE_SHOP,
        SCENE_PROFILE,
        SCENE_OPTIONS,
        SCENE_CREATE_VIRUS,
        SCENE_BLUETOOTH_SEARCH,
        SCENE_BATTLE,
        SCENE_LOGIN,
    }
}
