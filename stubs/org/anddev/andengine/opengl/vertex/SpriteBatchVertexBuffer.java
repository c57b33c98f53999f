/* Stand-in for the game engine's SpriteBatchVertexBuffer, used so the project's code runs; nothing
 * is buffered (no renderer). */
package org.anddev.andengine.opengl.vertex;

public class SpriteBatchVertexBuffer {
    public SpriteBatchVertexBuffer(int pCapacity, int pDrawType, boolean pManaged) {
    }
}
