/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class EngineOptions
{
    private final Camera mCamera;

    public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation, final IResolutionPolicy pResolutionPolicy, final Camera pCamera)
    {
        mCamera = pCamera;
    }

    public Camera getCamera() { return mCamera; }
}
