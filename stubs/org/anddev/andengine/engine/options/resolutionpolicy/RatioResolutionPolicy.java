/* Stand-in for the game engine's RatioResolutionPolicy, used so the project's code runs; nothing is laid out. */
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
    public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {
    }
}
