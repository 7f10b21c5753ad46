/* Stand-in for AndEngine (GLES2): a plain engine that renders nothing. */
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy
{
}
