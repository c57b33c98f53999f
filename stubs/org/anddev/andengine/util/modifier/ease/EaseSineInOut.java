/* Stand-in for the game engine's EaseSineInOut, used so the project's code runs:
 * a simple curve (slow start and end). */
package org.anddev.andengine.util.modifier.ease;

public class EaseSineInOut implements IEaseFunction {
    private static final EaseSineInOut INSTANCE = new EaseSineInOut();

    public static EaseSineInOut getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pElapsedFraction) {
        return (1 - (float) Math.cos(Math.PI * pElapsedFraction)) / 2;
    }
}
