/* Stand-in for the game engine's EaseStrongOut, used so the project's code runs:
 * a simple curve (slow end). */
package org.anddev.andengine.util.modifier.ease;

public class EaseStrongOut implements IEaseFunction {
    private static final EaseStrongOut INSTANCE = new EaseStrongOut();

    public static EaseStrongOut getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pElapsedFraction) {
        return 1 - (float) Math.pow(1 - pElapsedFraction, 5);
    }
}
