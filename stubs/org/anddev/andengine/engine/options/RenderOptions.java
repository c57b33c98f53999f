/* Stand-in for the game engine's render options, used so the project's code runs; nothing is rendered. */
package org.anddev.andengine.engine.options;

public class RenderOptions {
    private boolean mVertexBufferObjectsDisabled;

    public void disableExtensionVertexBufferObjects() {
        mVertexBufferObjectsDisabled = true;
    }
}
