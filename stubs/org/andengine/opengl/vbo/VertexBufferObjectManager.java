/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.opengl.vbo;

/** Would own the vertex buffers; nothing is drawn here, so it holds none. */
public class VertexBufferObjectManager
{
}
