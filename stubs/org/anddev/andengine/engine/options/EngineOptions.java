/* Stand-in for the game engine's EngineOptions, used so the project's code runs: holds the camera. */
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
    public enum ScreenOrientation { LANDSCAPE }

    private final Camera mCamera;
    private final RenderOptions mRenderOptions = new RenderOptions();
    private boolean mNeedsSound;

    /**
     * Fullscreen, orientation and resolution policy are ignored here; AndEngine's EngineOptions
     * keeps them.
     */
    public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation,
            RatioResolutionPolicy pResolutionPolicy, Camera pCamera) {
        mCamera = pCamera;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void setNeedsSound(boolean pNeedsSound) {
        mNeedsSound = pNeedsSound;
    }

    public RenderOptions getRenderOptions() {
        return mRenderOptions;
    }
}
