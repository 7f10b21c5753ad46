package com.eldabex.pixelinfect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldabex.pixelinfect.mainmenu.view.SceneManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void firstStartShowsSplashThenLogin()
    {
        Robolectric.buildActivity(PixelInfectMain.class).setup();
        assertEquals(SceneManager.SceneType.SCENE_SPLASH, SceneManager.getInstance().getCurrentSceneType());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(SceneManager.SceneType.SCENE_OPTIONS, SceneManager.getInstance().getCurrentSceneType());
    }
}
