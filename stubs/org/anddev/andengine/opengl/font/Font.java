/* Stand-in for the game engine's Font, used so the project's code runs: made by FontFactory from a
 * font asset; no glyphs are rendered. */
package org.anddev.andengine.opengl.font;

public class Font {
    private final String mAssetPath;
    private final float mSize;

    Font(String pAssetPath, float pSize) {
        mAssetPath = pAssetPath;
        mSize = pSize;
    }
}
