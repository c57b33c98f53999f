/* Stand-in for the game engine's EaseStrongIn, used so the project's code runs:
 * a simple curve (slow start). */
package org.anddev.andengine.util.modifier.ease;

public class EaseStrongIn implements IEaseFunction {
    private static final EaseStrongIn INSTANCE = new EaseStrongIn();

    public static EaseStrongIn getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pElapsedFraction) {
        return pElapsedFraction * pElapsedFraction * pElapsedFraction * pElapsedFraction * pElapsedFraction;
    }
}
