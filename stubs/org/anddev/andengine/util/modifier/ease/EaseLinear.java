/* Stand-in for the game engine's EaseLinear, used so the project's code runs:
 * a simple curve (same speed throughout). */
package org.anddev.andengine.util.modifier.ease;

public class EaseLinear implements IEaseFunction {
    private static final EaseLinear INSTANCE = new EaseLinear();

    public static EaseLinear getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pElapsedFraction) {
        return pElapsedFraction;
    }
}
