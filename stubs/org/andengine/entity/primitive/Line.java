/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Entity
{
    private float mX2;
    private float mY2;
    private float mLineWidth = 1;

    public Line(final float pX1, final float pY1, final float pX2, final float pY2, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        super(pX1, pY1, Math.abs(pX2 - pX1), Math.abs(pY2 - pY1));
        mX2 = pX2;
        mY2 = pY2;
    }

    public float getX2() { return mX2; }
    public float getY2() { return mY2; }
    public float getLineWidth() { return mLineWidth; }
    public void setLineWidth(final float pLineWidth) { mLineWidth = pLineWidth; }
}
