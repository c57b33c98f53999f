/* Stand-in for the game engine's EaseBounceOut, used so the project's code runs:
 * a simple curve (reaches the end, bounces back once, lands). */
package org.anddev.andengine.util.modifier.ease;

public class EaseBounceOut implements IEaseFunction {
    private static final EaseBounceOut INSTANCE = new EaseBounceOut();

    public static EaseBounceOut getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pElapsedFraction) {
        return 1 - Math.abs((float) Math.cos(1.5 * Math.PI * pElapsedFraction)) * (1 - pElapsedFraction);
    }
}
