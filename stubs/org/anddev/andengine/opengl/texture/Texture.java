/* Stand-in for the game engine's Texture, used so the project's code runs: the base of the
 * texture atlases. */
package org.anddev.andengine.opengl.texture;

public abstract class Texture {
}
