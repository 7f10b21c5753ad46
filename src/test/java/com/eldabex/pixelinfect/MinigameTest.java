/*
 * Drives the runner minigame from the choose screen and back, through the harness taps and scene
 * lookups. The second minigame's button leaves the choose screen in place, and the first opens the
 * runner. The runner's Background child is then checked for its mix of layers, and two back
 * presses return through the choose screen to the main menu.
 */
package com.eldabex.pixelinfect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.eldabex.pixelinfect.mainmenu.view.SceneManager;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager.SceneType;
import com.eldabex.pixelinfect.singleplayer.data.MinigameCharacter;
import com.eldabex.pixelinfect.singleplayer.data.Obstacle;
import com.eldabex.pixelinfect.singleplayer.model.Background;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class MinigameTest extends GameHarness
{
    @Test
    public void chooseRunTheRunnerAndGoBack()
    {
        startWithVirus("Runner");
        SceneManager.getInstance().createMinigameChooseScene();
        assertEquals(SceneType.SCENE_CHOOSE_MINIGAME, scene().getSceneType());
        // Only looked up, not tapped: the lookup alone expects the dropdown button on the choose
        // screen.
        button(res.button_dropdown_released);

        tap(button(res.button_minigame2_released));
        assertEquals(SceneType.SCENE_CHOOSE_MINIGAME, scene().getSceneType());

        tap(button(res.button_minigame1_released));
        assertEquals(SceneType.SCENE_RUNNER_MINIGAME, scene().getSceneType());
        Background background = (Background) scene().getChildByIndex(0);
        int backgrounds = 0, foregrounds = 0, characters = 0, obstacles = 0;
        for (int i = 0; i < background.getChildCount(); i++)
        {
            IEntity child = background.getChildByIndex(i);
            if (child instanceof MinigameCharacter)
            {
                characters++;
            }
            else if (child instanceof Obstacle)
            {
                obstacles++;
            }
            else if (((Sprite) child).getTextureRegion() == res.minigame1_background)
            {
                backgrounds++;
            }
            else
            {
                assertSame(res.minigame1_foreground, ((Sprite) child).getTextureRegion());
                foregrounds++;
            }
        }
        // The four counts go into one string so that a failure shows all of them at once.
        assertEquals("3 3 1 3", backgrounds + " " + foregrounds + " " + characters + " " + obstacles);

        back();
        assertEquals(SceneType.SCENE_CHOOSE_MINIGAME, scene().getSceneType());
        back();
        assertEquals(SceneType.SCENE_MAIN, scene().getSceneType());
    }
}
