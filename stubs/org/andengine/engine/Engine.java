/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Updates the current scene on the main looper at a fixed step, passing the real time elapsed, and
 * hands touches on its view to the scene in camera coordinates. Nothing is drawn.
 */
public class Engine
{
    private static final long STEP_MILLIS = 16;

    private final Camera mCamera;
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
    private final List<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
    /**
     * AndEngine's Engine runs its updates on a separate update thread, while this stub posts each
     * step to the Android main looper, so update code here shares the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Scene mScene;
    private boolean mRunning;
    private long mLastTick;

    private final Runnable mTick = new Runnable()
    {
        @Override
        public void run()
        {
            if (!mRunning)
            {
                return;
            }
            final long now = SystemClock.uptimeMillis();
            onUpdate((now - mLastTick) / 1000f);
            mLastTick = now;
            mHandler.postDelayed(this, STEP_MILLIS);
        }
    };

    public Engine(final EngineOptions pEngineOptions)
    {
        mCamera = pEngineOptions.getCamera();
    }

    public synchronized void start()
    {
        if (!mRunning)
        {
            mRunning = true;
            mLastTick = SystemClock.uptimeMillis();
            mHandler.postDelayed(mTick, STEP_MILLIS);
        }
    }

    public synchronized void stop()
    {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }


    protected void onUpdate(final float pSecondsElapsed)
    {
        final List<Runnable> runnables;
        synchronized (mUpdateThreadRunnables)
        {
            runnables = new ArrayList<Runnable>(mUpdateThreadRunnables);
            mUpdateThreadRunnables.clear();
        }
        for (final Runnable runnable : runnables)
        {
            runnable.run();
        }
        for (final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(mUpdateHandlers))
        {
            updateHandler.onUpdate(pSecondsElapsed);
        }
        if (mScene != null)
        {
            mScene.onUpdate(pSecondsElapsed);
        }
    }

    public void runOnUpdateThread(final Runnable pRunnable)
    {
        synchronized (mUpdateThreadRunnables)
        {
            mUpdateThreadRunnables.add(pRunnable);
        }
    }

    /** A touch on the engine's view: view coordinates become camera coordinates. */
    public boolean onTouch(final View pView, final MotionEvent pMotionEvent)
    {
        if (mScene == null)
        {
            return false;
        }
        final float scaleX = pView.getWidth() > 0 ? mCamera.getWidth() / pView.getWidth() : 1;
        final float scaleY = pView.getHeight() > 0 ? mCamera.getHeight() / pView.getHeight() : 1;
        final float x = mCamera.getXMin() + pMotionEvent.getX() * scaleX;
        final float y = mCamera.getYMin() + pMotionEvent.getY() * scaleY;
        return mScene.onSceneTouchEvent(new TouchEvent(pMotionEvent.getActionMasked(), x, y));
    }

    public void setScene(final Scene pScene) { mScene = pScene; }
    public Camera getCamera() { return mCamera; }
    public TextureManager getTextureManager() { return mTextureManager; }
    public FontManager getFontManager() { return mFontManager; }
    public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }
    public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) { mUpdateHandlers.remove(pUpdateHandler); }
}
