/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity.sprite;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** A rectangle showing a texture region; its size starts as the region's. */
public class Sprite extends Entity implements ITouchArea
{
    protected ITextureRegion mTextureRegion;
    private int mBlendFunctionSource;
    private int mBlendFunctionDestination;

    public Sprite(final float pX, final float pY, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, pVertexBufferObjectManager);
    }

    public Sprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        super(pX, pY, pWidth, pHeight);
        mTextureRegion = pTextureRegion;
    }

    public ITextureRegion getTextureRegion()
    {
        return mTextureRegion;
    }

    public void setBlendFunction(final int pBlendFunctionSource, final int pBlendFunctionDestination)
    {
        mBlendFunctionSource = pBlendFunctionSource;
        mBlendFunctionDestination = pBlendFunctionDestination;
    }

    /** Called before drawing; this stand-in draws nothing. */
    protected void preDraw(final GLState pGLState, final Camera pCamera)
    {
    }

    @Override
    public boolean contains(final float pX, final float pY)
    {
        // AndEngine tests against the shape's transformed corners. This stub checks an
        // axis-aligned box of unscaled getWidth() by getHeight() from the scene position of local
        // (0,0), so rotation and scale are not taken into account.
        final float[] origin = convertLocalToSceneCoordinates(0, 0);
        return pX >= origin[0] && pX <= origin[0] + getWidth() && pY >= origin[1] && pY <= origin[1] + getHeight();
    }

    @Override
    public float[] convertSceneToLocalCoordinates(final float pX, final float pY)
    {
        // AndEngine's conversion also undoes rotation and scale. This stub only subtracts the
        // offset of the local origin.
        final float[] origin = convertLocalToSceneCoordinates(0, 0);
        return new float[] {pX - origin[0], pY - origin[1]};
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
    {
        return false;
    }
}
