/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of what the engine shows. A touch goes to the registered areas that contain it, the most
 * recently registered first; the first that takes it wins. With binding on ACTION_DOWN, the area
 * that took the ACTION_DOWN gets the rest of that gesture.
 */
public class Scene extends Entity
{
    private final List<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
    private boolean mTouchAreaBindingOnActionDownEnabled;
    private ITouchArea mBoundTouchArea;

    public void registerTouchArea(final ITouchArea pTouchArea)
    {
        mTouchAreas.add(pTouchArea);
    }

    public boolean unregisterTouchArea(final ITouchArea pTouchArea)
    {
        if (mBoundTouchArea == pTouchArea)
        {
            mBoundTouchArea = null;
        }
        return mTouchAreas.remove(pTouchArea);
    }

    public List<ITouchArea> getTouchAreas()
    {
        return mTouchAreas;
    }

    public void setTouchAreaBindingOnActionDownEnabled(final boolean pTouchAreaBindingOnActionDownEnabled)
    {
        mTouchAreaBindingOnActionDownEnabled = pTouchAreaBindingOnActionDownEnabled;
        if (!pTouchAreaBindingOnActionDownEnabled)
        {
            mBoundTouchArea = null;
        }
    }

    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent)
    {
        if (mBoundTouchArea != null && !pSceneTouchEvent.isActionDown())
        {
            final ITouchArea bound = mBoundTouchArea;
            if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel())
            {
                mBoundTouchArea = null;
            }
            return dispatch(bound, pSceneTouchEvent);
        }
        final List<ITouchArea> touchAreas = new ArrayList<ITouchArea>(mTouchAreas);
        for (int i = touchAreas.size() - 1; i >= 0; i--)
        {
            final ITouchArea touchArea = touchAreas.get(i);
            if (touchArea.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && dispatch(touchArea, pSceneTouchEvent))
            {
                if (mTouchAreaBindingOnActionDownEnabled && pSceneTouchEvent.isActionDown())
                {
                    mBoundTouchArea = touchArea;
                }
                return true;
            }
        }
        return false;
    }

    private static boolean dispatch(final ITouchArea pTouchArea, final TouchEvent pSceneTouchEvent)
    {
        final float[] local = pTouchArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
        return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
    }
}
