/* Stand-in for the game engine's SpriteBatchTextureRegionBuffer, used so the project's code runs;
 * nothing is buffered (no renderer). */
package org.anddev.andengine.opengl.texture.region.buffer;

public class SpriteBatchTextureRegionBuffer {
    public SpriteBatchTextureRegionBuffer(int pCapacity, int pDrawType, boolean pManaged) {
    }
}
