/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

/**
 * An activity that runs a game: onCreate builds the engine, then runs the game's resource, scene and
 * populate steps through their callbacks, hands the engine the scene and starts it. Its content view
 * is a plain view whose touches go to the engine.
 */
public abstract class BaseGameActivity extends Activity implements IGameInterface
{
    protected Engine mEngine;

    @Override
    protected void onCreate(final Bundle pSavedInstanceState)
    {
        super.onCreate(pSavedInstanceState);
        mEngine = onCreateEngine(onCreateEngineOptions());
        // A plain View stands where AndEngine sets a RenderSurfaceView; it only forwards touches
        // to the engine.
        final View view = new View(this);
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(final View pView, final MotionEvent pMotionEvent)
            {
                return mEngine.onTouch(pView, pMotionEvent);
            }
        });
        setContentView(view);
        // Resources, scene and populate run at once inside onCreate; in AndEngine they wait until
        // the GL surface is created.
        try
        {
            onCreateResources(new OnCreateResourcesCallback()
            {
                @Override
                public void onCreateResourcesFinished()
                {
                    onCreateGame();
                }
            });
        }
        catch (final Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private void onCreateGame()
    {
        try
        {
            onCreateScene(new OnCreateSceneCallback()
            {
                @Override
                public void onCreateSceneFinished(final Scene pScene)
                {
                    mEngine.setScene(pScene);
                    try
                    {
                        onPopulateScene(pScene, new OnPopulateSceneCallback()
                        {
                            @Override
                            public void onPopulateSceneFinished()
                            {
                                mEngine.start();
                            }
                        });
                    }
                    catch (final Exception e)
                    {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
        catch (final Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Engine onCreateEngine(final EngineOptions pEngineOptions)
    {
        return new Engine(pEngineOptions);
    }

    @Override
    protected void onDestroy()
    {
        // Only stops the engine; AndEngine's onDestroy also destroys the engine and its resources.
        mEngine.stop();
        super.onDestroy();
    }

    public Engine getEngine() { return mEngine; }
    public TextureManager getTextureManager() { return mEngine.getTextureManager(); }
    public FontManager getFontManager() { return mEngine.getFontManager(); }
    public VertexBufferObjectManager getVertexBufferObjectManager() { return mEngine.getVertexBufferObjectManager(); }

    public void runOnUpdateThread(final Runnable pRunnable)
    {
        mEngine.runOnUpdateThread(pRunnable);
    }
}
