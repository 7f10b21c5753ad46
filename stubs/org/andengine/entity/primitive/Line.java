/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** A line from its position to its second point, kept as its extent. */
public class Line extends Entity
{
    public Line(final float pX1, final float pY1, final float pX2, final float pY2, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        super(pX1, pY1, pX2 - pX1, pY2 - pY1);
    }
}
