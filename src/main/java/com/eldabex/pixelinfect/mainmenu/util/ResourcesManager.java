/*
 * Holds, in one shared instance, the engine, camera, activity and vertex buffer manager, along
 * with every texture region and font that menus and games draw from. prepareManager must run
 * first, because the load methods read those fields from the same instance. loadSplashScreen and
 * unloadSplashScreen manage a small atlas with a single region. loadMenuScreens packs one large
 * atlas, then on every call creates five fonts. When preferences show the app has started before,
 * it also loads characters from XML, logs the stored user in and out, and reports the login result
 * in a toast. unloadMenuScreens frees the large atlas so that the next load rebuilds it.
 */
package com.eldabex.pixelinfect.mainmenu.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.Toast;

import com.eldabex.pixelinfect.customization.model.Characters;
import com.eldabex.pixelinfect.database.util.DatabaseConnector;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * All static entry points work on INSTANCE, so fields set through prepareManager are the ones
 * every caller of getInstance sees, and the load methods fill fields on that same object.
 */
public class ResourcesManager
{
    /**
     * Preferences handle for the file named in loadMenuScreens. It is null until that method first
     * runs, and it is fetched again on each call.
     */
    private SharedPreferences prefs;
    /** Dies wird das Fenster, in dem das Spiel läuft */
    public Activity activity;
    /** Camera zum Management des Fensters */
    public Camera camera;
    /** Engine, um Sprites auf dem Bildschirm anzuzeigen */
    public Engine engine;
    /** VertexBufferObjectManager */
    public VertexBufferObjectManager vbom;



    /**
     * A fixed 720 by 1280 atlas holding only the splash image at its top-left corner.
     * loadSplashScreen creates it, and unloadSplashScreen unloads it but keeps the reference.
     */
    private BitmapTextureAtlas splashTextureAtlas;

    /**
     * Set by loadSplashScreen and cleared by unloadSplashScreen, so it is null outside that
     * window.
     */
    public ITextureRegion splash_region;



    /**
     * A 4096 by 4096 atlas that every menu, game and icon region below is packed into. A null
     * value means it is not built yet or was unloaded, and loadMenuScreens uses exactly that test
     * to decide whether to build.
     */
    private BuildableBitmapTextureAtlas mainTextureAtlas;

    /**
     * Like every region field below, this stays null until loadMenuScreens builds the atlas, and
     * its texture is the shared mainTextureAtlas rather than a texture of its own.
     */
    public ITextureRegion main_background_region;

    /**
     * Each button comes as a pressed and a released region, each packed from its own image file
     * under buttons/.
     */
    public ITextureRegion button_shop_pressed;
    public ITextureRegion button_shop_released;
    public ITextureRegion button_versus_pressed;
    public ITextureRegion button_versus_released;
    public ITextureRegion button_minigames_pressed;
    public ITextureRegion button_minigames_released;
    public ITextureRegion button_profile_pressed;
    public ITextureRegion button_profile_released;

    /**
     * Body and eye regions share the indexes 1 to 4. Each is packed from a separate file under
     * characters/, so a character is drawn from the body and eyes of the same index.
     */
    public ITextureRegion character_virus1;
    public ITextureRegion character_virus2;
    public ITextureRegion character_virus3;
    public ITextureRegion character_virus4;
    public ITextureRegion character_eyes1;
    public ITextureRegion character_eyes2;
    public ITextureRegion character_eyes3;
    public ITextureRegion character_eyes4;

    public ITextureRegion button_minigame1_released;
    public ITextureRegion button_minigame1_pressed;
    public ITextureRegion button_minigame2_released;
    public ITextureRegion button_minigame2_pressed;

    public ITextureRegion minigame1_background;
    public ITextureRegion minigame1_foreground;
    public ITextureRegion minigame1_obstacle;
    public ITextureRegion minigame1_virus;

    public ITextureRegion button_dropdown_released;
    public ITextureRegion button_dropdown_pressed;
    public ITextureRegion button_settings_released;
    public ITextureRegion button_settings_pressed;
    public ITextureRegion dropdown_background;

    public ITextureRegion create_button_pressed;
    public ITextureRegion create_button_released;
    public ITextureRegion help_button_pressed;
    public ITextureRegion help_button_released;
    public ITextureRegion prev_button_pressed;
    public ITextureRegion prev_button_released;
    public ITextureRegion next_button_pressed;
    public ITextureRegion next_button_released;
    public ITextureRegion name_textfield;

    public ITextureRegion lock;
    /**
     * bar_top and bar_bottom are created from the same image file, but each call packs it again,
     * so they are two distinct regions taking two places in the atlas.
     */
    public ITextureRegion bar_top;
    public ITextureRegion bar_bottom;
    public ITextureRegion diamond;
    public ITextureRegion coin;

    public ITextureRegion button_character_pressed;
    public ITextureRegion button_character_released;

    public ITextureRegion prompt;

    /**
     * Each icon field is packed from the file of the same name under icons/.
     */
    public ITextureRegion absorb_icon;
    public ITextureRegion acid_attack_icon;
    public ITextureRegion acid_rain_icon;
    public ITextureRegion antidode_icon;
    public ITextureRegion attack_plus_icon;
    public ITextureRegion bad_breath_icon;
    public ITextureRegion charge_icon;
    public ITextureRegion critical_strike_icon;
    public ITextureRegion curse_icon;
    public ITextureRegion dark_consumption_icon;
    public ITextureRegion defense_plus_icon;
    public ITextureRegion discharge_icon;
    public ITextureRegion drain_icon;
    public ITextureRegion final_strike_icon;
    public ITextureRegion ground_pound_icon;
    public ITextureRegion health_plus_icon;
    public ITextureRegion injection_icon;
    public ITextureRegion last_drain_icon;
    public ITextureRegion poisenous_strike_icon;
    public ITextureRegion poison_punch_icon;
    public ITextureRegion power_punch_icon;
    public ITextureRegion punch_of_god_icon;
    public ITextureRegion quick_heal_icon;
    public ITextureRegion regenerate_icon;
    public ITextureRegion speed_of_sound_icon;
    public ITextureRegion speed_plus_icon;
    public ITextureRegion super_punch_icon;
    public ITextureRegion venom_icon;
    public ITextureRegion venomous_bite_icon;
    public ITextureRegion contagiousness_plus_icon;
    public ITextureRegion duration_plus_icon;

    public ITextureRegion ability_node_button;
    public ITextureRegion level_indicator;
    public ITextureRegion button_buy_pressed;
    public ITextureRegion button_buy_released;
    public ITextureRegion button_cancel_pressed;
    public ITextureRegion button_cancel_released;
    public ITextureRegion button_select_pressed;
    public ITextureRegion button_select_released;
    public ITextureRegion button_unselect_pressed;
    public ITextureRegion button_unselect_released;
    public ITextureRegion button_skillTree_select;
    public ITextureRegion selector;
    public ITextureRegion button_dummy;

    public ITextureRegion connection_instruction_icon;
    public ITextureRegion connection_lost_icon;
    public ITextureRegion connection_successful_icon;

    public ITextureRegion hexagon;
    public ITextureRegion healthbar;
    public ITextureRegion healthcontainer;

    /**
     * These come from the abilities/ folder and are packed separately from the icon images of
     * similar names above.
     */
    public ITextureRegion absorb;
    public ITextureRegion attack;
    public ITextureRegion attackup;
    public ITextureRegion defenseup;
    public ITextureRegion heal;
    public ITextureRegion poison;
    public ITextureRegion speedup;

    /**
     * Like the other regions, these share mainTextureAtlas, so they are only usable after
     * loadMenuScreens has built and loaded it.
     */
    public ITextureRegion loading_icon;
    public ITextureRegion loading_darkener;






    /**
     * Hier wird der ResourcesManager initialisiert
     * @param engine Engine, um Texturen etc anzuzeigen
     * @param camera Camera, um Fenster im Auge zu behalten
     * @param activity Fenster,in dem das Spiel zu sehen ist
     * @param vbom VertexBufferObjectManager
     */
    public static void prepareManager(Engine engine, Camera camera, Activity activity, VertexBufferObjectManager vbom)
    {
        // Each call overwrites all four fields of the shared instance. It must come before any
        // load method, since those read activity, engine and vbom without checking them.
        getInstance().engine = engine;
        getInstance().camera = camera;
        getInstance().activity = activity;
        getInstance().vbom = vbom;
    }

    /**
     * Lade Splashscreen.
     */
    public void loadSplashScreen()
    {
        // The texture region factory puts this base path in front of every asset name, so the
        // splash file is read from gfx/backgrounds/splashscreen.png.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        // The cast requires activity to be a BaseGameActivity. The atlas is sized to 720 by 1280
        // to hold the splash image alone.
        splashTextureAtlas = new BitmapTextureAtlas(((BaseGameActivity)activity).getTextureManager(), 720, 1280, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // A plain BitmapTextureAtlas does not pack its sources, so the region is given its
        // position explicitly, here the top-left corner at 0,0.
        splash_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashTextureAtlas, activity, "backgrounds/splashscreen.png", 0, 0);
        // Uploads the atlas through the texture manager. Until this runs, splash_region refers to
        // a texture that has not been loaded.
        splashTextureAtlas.load();

    }

    /**
     * Lade Menuescreen.
     */
    public void loadMenuScreens()
    {
        // Set again on every call because the base path is static state of the factory, shared
        // with loadSplashScreen. All names below resolve under gfx/.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

        // Only the first call builds and loads the main atlas. Later calls skip straight to the
        // fonts and the login step. unloadMenuScreens resets mainTextureAtlas to null, so a call
        // after an unload builds and loads the atlas and its regions again.
        if(mainTextureAtlas == null)
        {
            // The regions added below carry no coordinates. A buildable atlas only queues them,
            // and their positions are decided when build packs them into the 4096 by 4096 area.
            mainTextureAtlas = new BuildableBitmapTextureAtlas(((BaseGameActivity)activity).getTextureManager(), 4096, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

            // The background is the only JPEG here. It shares the atlas and its
            // BILINEAR_PREMULTIPLYALPHA options with the PNG images.
            main_background_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "backgrounds/background_main.jpg");
            button_shop_released = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/button_shop_released.png");
            button_shop_pressed = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/button_shop_pressed.png");
            button_versus_released = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/button_versus_released.png");
            button_versus_pressed = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/button_versus_pressed.png");
            button_minigames_pressed = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/button_minigames_pressed.png");
            button_minigames_released = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/button_minigames_released.png");
            button_profile_released = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/button_profile_released.png");
            button_profile_pressed = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/button_profile_pressed.png");

            character_virus1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "characters/virus1_body.png");
            character_virus2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "characters/virus2_body.png");
            character_virus3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "characters/virus3_body.png");
            character_virus4 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "characters/virus4_body.png");
            character_eyes1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "characters/virus1_eyes.png");
            character_eyes2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "characters/virus2_eyes.png");
            character_eyes3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "characters/virus3_eyes.png");
            character_eyes4 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "characters/virus4_eyes.png");

            button_minigame1_released = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/minigame1_button_released.png");
            button_minigame1_pressed = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/minigame1_button_pressed.png");
            button_minigame2_released = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/minigame2_button_released.png");
            button_minigame2_pressed = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/minigame2_button_pressed.png");

            minigame1_background = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "minigames/background.png");
            minigame1_foreground = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "minigames/foreground.png");
            minigame1_obstacle = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "minigames/obstacle.png");
            minigame1_virus = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "minigames/virus.png");

            button_dropdown_released = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/dropdown_button_released.png");
            button_dropdown_pressed = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/dropdown_button_pressed.png");
            button_settings_released = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/settings_button_released.png");
            button_settings_pressed = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/settings_button_pressed.png");
            dropdown_background = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "backgrounds/dropdown_background.png");

            create_button_pressed = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/create_button_pressed.png");
            create_button_released = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/create_button_released.png");
            help_button_pressed = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/help_button_pressed.png");
            help_button_released = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/help_button_released.png");
            next_button_pressed = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/next_button_pressed.png");
            next_button_released = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/next_button_released.png");
            prev_button_pressed = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/previous_button_pressed.png");
            prev_button_released = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/previous_button_released.png");
            name_textfield = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/name_textfield.png");

            lock = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "others/lock.png");
            bar_top = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "others/balken.png");
            bar_bottom = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "others/balken.png");
            diamond = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "others/diamond.png");
            coin = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "others/coin.png");
            button_character_pressed = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/button_character_pressed.png");
            button_character_released = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/button_character_released.png");

            prompt = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "others/prompt_background.png");

            absorb_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/absorb_icon.png");
            acid_attack_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/acid_attack_icon.png");
            acid_rain_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/acid_rain_icon.png");
            antidode_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/antidode_icon.png");
            attack_plus_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/attack_plus_icon.png");
            bad_breath_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/bad_breath_icon.png");
            charge_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/charge_icon.png");
            critical_strike_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/critical_strike_icon.png");
            curse_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/curse_icon.png");
            dark_consumption_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/dark_consumption_icon.png");
            defense_plus_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/defense_plus_icon.png");
            discharge_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/discharge_icon.png");
            drain_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/drain_icon.png");
            final_strike_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/final_strike_icon.png");
            ground_pound_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/ground_pound_icon.png");
            health_plus_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/health_plus_icon.png");
            injection_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/injection_icon.png");
            last_drain_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/last_drain_icon.png");
            poisenous_strike_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/poisenous_strike_icon.png");
            poison_punch_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/poison_punch_icon.png");
            power_punch_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/power_punch_icon.png");
            punch_of_god_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/punch_of_god_icon.png");
            quick_heal_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/quick_heal_icon.png");
            regenerate_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/regenerate_icon.png");
            speed_of_sound_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/speed_of_sound_icon.png");
            speed_plus_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/speed_plus_icon.png");
            super_punch_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/super_punch_icon.png");
            venom_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/venom_icon.png");
            venomous_bite_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/venomous_bite_icon.png");
            contagiousness_plus_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/contagiousness_plus_icon.png");
            duration_plus_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "icons/duration_plus_icon.png");

            ability_node_button = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/ability_node_button.png");
            level_indicator = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "others/level_indicator.png");
            button_buy_pressed = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/button_buy_pressed.png");
            button_buy_released = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/button_buy_released.png");
            button_cancel_pressed = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/button_cancel_pressed.png");
            button_cancel_released = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/button_cancel_released.png");
            button_select_pressed = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/button_select_pressed.png");
            button_select_released = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/button_select_released.png");
            button_unselect_pressed = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/button_unselect_pressed.png");
            button_unselect_released = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "buttons/button_unselect_released.png");
            button_skillTree_select = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "others/button_skilltree_select.png");
            selector = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "others/skilltree_selector.png");
            button_dummy = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "others/button_dummy.png");

            connection_instruction_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "others/connection_instructions.png");
            connection_lost_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "others/connection_lost_icon.png");
            connection_successful_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "others/connection_successful_icon.png");

            hexagon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "others/hexagon.png");
            healthbar = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "others/healthbar.png");
            healthcontainer = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "others/healthcontainer.png");

            absorb = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "abilities/absorb.png");
            attack = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "abilities/attack.png");
            attackup = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "abilities/attackup.png");
            defenseup = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "abilities/defenseup.png");
            heal = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "abilities/heal.png");
            poison = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "abilities/poison.png");
            speedup = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "abilities/speedup.png");

            loading_icon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "others/loading_icon.png");
            loading_darkener = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainTextureAtlas, activity, "others/darken_everything.png");

            try
            {
                // Packs every queued image, using 0 as border spacing, 1 pixel between images and
                // 0 padding. If the images cannot all be placed in 4096 by 4096, the builder
                // throws the exception caught below.
                mainTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
                // load only follows a successful build, because it uploads the packed result. A
                // thrown build exception skips it.
                mainTextureAtlas.load();

            } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e)
            {
                // On a build failure, the stack trace is printed and the method continues to the
                // fonts and login. The regions have been created, and mainTextureAtlas is neither
                // loaded nor null, so the null test above does not build it again.
                e.printStackTrace();
            }
        }

        // Lade Fonts
        loadMenuFonts();
        //Wird gestarted um prefs zu laden.
        prefs = activity.getSharedPreferences("com.eldabex.pixelinfect", Context.MODE_PRIVATE);
        //Nur wenn es nicht der erste Start ist.
        if(!prefs.getBoolean("firstStartup", true))
        {
            //Lade Charactere aus der XML datei.
            Characters.getInstance().addFromXML(activity, vbom);
            //Melde Benutzer an.
            if(DatabaseConnector.login(prefs.getString("user", ""), System.currentTimeMillis()))
            {
                //show a prompt saying that the user has been logged in.
                showPrompt("Logged in with " + prefs.getString("user", "") + ".");

            }
            else
            {
                //show a prompt saying that the user could not be logged in.
                showPrompt("Could not log in.");
            }
            // This runs after login whatever the login result, with the same stored user name and
            // the long stored under the logout key. A missing name reads as an empty string and a
            // missing logout value as 0. The whole branch is skipped while firstStartup is absent,
            // because its default is true.
            DatabaseConnector.logout(prefs.getString("user", ""), prefs.getLong("logout", 0));
        }
    }

    /**
     * Unloads the Splash-Screen gfx and releases its region
     */
    public void unloadSplashScreen()
    {
        // Call only after loadSplashScreen, since splashTextureAtlas is null before that and is
        // used here without a check.
        splashTextureAtlas.unload();
        // Only the region is cleared. splashTextureAtlas keeps its reference, and the next
        // loadSplashScreen replaces both fields.
        splash_region = null;
    }

    /**
     * Unloads the Menu gfx and releases some of its regions
     */
    public void unloadMenuScreens()
    {

        // Only these region fields are set to null. All other regions, including character_virus4
        // and the fonts, keep their references after the atlas is unloaded. The atlas field is
        // cleared too, so the next loadMenuScreens rebuilds everything.
        mainTextureAtlas.unload();
        // The unload above needs a built atlas, so this method must follow loadMenuScreens. A
        // second call with no load in between would find mainTextureAtlas already null.
        mainTextureAtlas = null;
        main_background_region = null;
        button_shop_pressed = null;
        button_shop_released = null;
        button_profile_pressed = null;
        button_profile_released = null;
        button_minigames_pressed = null;
        button_minigames_released = null;
        button_versus_pressed = null;
        button_versus_released = null;
        character_virus1 = null;
        character_virus2 = null;
        character_virus3 = null;
    }

    /**
     * These fonts are rebuilt by loadMenuFonts on every loadMenuScreens call, each with its own
     * texture. They are null before the first call, and unloadMenuScreens leaves them set.
     */
    public Font fontNormal;
    public Font fontHeader;
    public Font fontSmall;
    public Font fontBanner;
    public Font fontInput;

    /**
     * Lade Schriftarten
     */
    private void loadMenuFonts()
    {
        // The font factory keeps its own base path, separate from the texture region factory, so
        // fonts/default.ttf resolves to gfx/fonts/default.ttf.
        FontFactory.setAssetBasePath("gfx/");

        // Each font gets a separate 1024 by 1024 texture because a font renders its glyphs into
        // the texture it is given. Larger sizes such as the banner font take more of that space.
        ITexture fontNormalTexture = new BitmapTextureAtlas(engine.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        ITexture fontHeaderTexture = new BitmapTextureAtlas(engine.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        ITexture fontSmallTexture = new BitmapTextureAtlas(engine.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        ITexture fontBannerTexture = new BitmapTextureAtlas(engine.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        ITexture fontInputTexture = new BitmapTextureAtlas(engine.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        int font_size = 60;
        // The base size of 60 is scaled by the ratio of the height returned by
        // ScreenDimensions.calcHeight to 1280, the height of the splash layout.
        float height = ScreenDimensions.calcHeight(activity);
        // The product is a float, and the cast truncates it. For a height of 1920, 60 * 1.5 gives
        // 90. For 720, 60 * 0.5625 gives 33.75, which truncates to 33.
        font_size = (int)(font_size * (height/ 1280));
        // The font is anti-aliased with a white fill. Its stroke width is 0, so the stroke colour
        // adds no visible outline.
        fontNormal = FontFactory.createStrokeFromAsset(engine.getFontManager(), fontNormalTexture, activity.getAssets(), "fonts/default.ttf", font_size, true, Color.WHITE, 0, Color.WHITE);
        fontNormal.load();

        // The header size is 10 percent larger, truncated. At font_size 90 it is 99, and at 33 it
        // is 36 (from 36.3).
        fontHeader = FontFactory.createStrokeFromAsset(engine.getFontManager(), fontHeaderTexture, activity.getAssets(), "fonts/default.ttf", (int)(font_size * 1.10), true, Color.WHITE, 0, Color.WHITE);
        fontHeader.load();

        // The small size is 60 percent, truncated. At font_size 90 it is 54, and at 33 it is 19
        // (from 19.8).
        fontSmall = FontFactory.createStrokeFromAsset(engine.getFontManager(), fontSmallTexture, activity.getAssets(), "fonts/default.ttf", (int)(font_size * 0.60), true, Color.WHITE, 0, Color.WHITE);
        fontSmall.load();

        // The banner size is exactly double the normal size with no rounding, for example 180 at
        // font_size 90 and 66 at 33.
        fontBanner = FontFactory.createStrokeFromAsset(engine.getFontManager(), fontBannerTexture, activity.getAssets(), "fonts/default.ttf", font_size * 2, true, Color.WHITE, 0, Color.WHITE);
        fontBanner.load();

        // The input font matches the normal font in size but uses gray for both fill and stroke.
        fontInput = FontFactory.createStrokeFromAsset(engine.getFontManager(), fontInputTexture, activity.getAssets(), "fonts/default.ttf", font_size, true, Color.GRAY, 0, Color.GRAY);
        fontInput.load();
    }

    //Getters & Setters
    public Engine getEngine()
    {
        return engine;
    }

    public void setEngine(Engine engine)
    {
        this.engine = engine;
    }

    public Camera getCamera()
    {
        return camera;
    }

    public void setCamera(Camera camera)
    {
        this.camera = camera;
    }

    public Activity getActivity()
    {
        return activity;
    }

    /**
     * This accepts only a BaseGameActivity, whereas prepareManager accepts any Activity. The load
     * methods need the former for their cast to get a texture manager.
     */
    public void setActivity(BaseGameActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Gibt die Instanz des ResourcesManager zurück
     * @return ResourcesManager
     */
    public static ResourcesManager getInstance()
    {
        // INSTANCE is created during class initialisation, before any static method can run. So
        // this never returns null and always returns the same object.
        return INSTANCE;
    }

    /**
     * Creates a Prompt with the given message that shows up on the bottom of the Screen.
     * @param message the Message it displays.
     */
    private void showPrompt(final String message)
    {
        // Toast must be shown from the UI thread. runOnUiThread runs the task at once when the
        // caller is already on that thread, and otherwise posts it to that thread's queue.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // message is final so the anonymous Runnable can capture it. LENGTH_LONG selects
                // the longer of the two standard toast durations.
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Although it is declared last, this field is initialised with the class. prepareManager,
     * getInstance and every load method therefore act on this one object.
     */
    private static final ResourcesManager INSTANCE = new ResourcesManager();
}
