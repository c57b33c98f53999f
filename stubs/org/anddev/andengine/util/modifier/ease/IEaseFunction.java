/* Stand-in for the game engine's ease functions, used so the project's code runs: maps the
 * elapsed fraction (0..1) of a modifier to the fraction of the way done. */
package org.anddev.andengine.util.modifier.ease;

public interface IEaseFunction {
    float getPercentage(float pElapsedFraction);
}
