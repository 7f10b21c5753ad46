/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.entity.text;

public enum AutoWrap
{
    NONE, WORDS, LETTERS
}
