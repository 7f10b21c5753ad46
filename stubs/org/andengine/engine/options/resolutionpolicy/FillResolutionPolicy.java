/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.engine.options.resolutionpolicy;

/** The engine's view fills the whole window. */
public class FillResolutionPolicy implements IResolutionPolicy
{
}
