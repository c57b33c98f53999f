/* Stand-in for the game engine's FontFactory, used so the project's code runs: checks that the font
 * asset exists (a missing one throws) and returns a Font for it. */
package org.anddev.andengine.opengl.font;

import android.content.Context;

import java.io.IOException;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static Font createFromAsset(BitmapTextureAtlas pTextureAtlas, Context pContext, String pAssetPath,
            float pSize, boolean pAntiAlias, int pColor) {
        String path = sAssetBasePath + pAssetPath;
        try {
            pContext.getAssets().open(path).close();
        } catch (IOException e) {
            throw new IllegalArgumentException("Font asset missing: " + path, e);
        }
        return new Font(path, pSize);
    }
}
