/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.util;

public enum HorizontalAlign
{
    LEFT, CENTER, RIGHT
}
