/* Stand-in for the game engine's EaseElasticOut, used so the project's code runs:
 * a simple curve (overshoots and settles). */
package org.anddev.andengine.util.modifier.ease;

public class EaseElasticOut implements IEaseFunction {
    private static final EaseElasticOut INSTANCE = new EaseElasticOut();

    public static EaseElasticOut getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pElapsedFraction) {
        if (pElapsedFraction >= 1) {
            return 1;
        }
        return 1 - (float) (Math.pow(2, -10 * pElapsedFraction) * Math.cos(6 * Math.PI * pElapsedFraction));
    }
}
