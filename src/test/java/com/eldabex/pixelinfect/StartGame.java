package com.eldabex.pixelinfect;

import org.junit.Test;

/** The README's start: runs the game in its host, Robolectric, and tells where it got. */
public class StartGame extends GameHarness
{
    @Test
    public void run()
    {
        start();
        System.out.println("Scene reached: " + scene().getClass().getSimpleName() + " (" + scene().getSceneType() + ")");
        System.out.println("Latest toast: " + toast());
    }
}
