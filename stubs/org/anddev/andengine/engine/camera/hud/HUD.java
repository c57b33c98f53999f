/* Stand-in for the game engine's HUD, used so the project's code runs: a scene that knows its camera. */
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;

public class HUD extends Scene {
    private Camera mHudCamera;

    public void setCamera(Camera pCamera) {
        mHudCamera = pCamera;
    }
}
