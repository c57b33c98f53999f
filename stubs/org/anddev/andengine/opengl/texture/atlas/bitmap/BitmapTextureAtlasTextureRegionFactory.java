/* Stand-in for the game engine's BitmapTextureAtlasTextureRegionFactory, used so the project's code
 * runs: reads the size of a PNG asset and returns a region of that size (or of one tile of it);
 * a missing image, or one that does not fit its atlas, throws IllegalArgumentException. */
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Only PNG assets work here, since the size comes from the PNG header, while the engine decodes
 * any image format that Android's BitmapFactory reads; no pixels are placed in the atlas, whereas
 * the engine adds the image to the atlas as a source to load later.
 */
public class BitmapTextureAtlasTextureRegionFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static TextureRegion createFromAsset(BitmapTextureAtlas pTextureAtlas, Context pContext,
            String pAssetPath, int pTexturePositionX, int pTexturePositionY) {
        int[] size = readImageSize(pTextureAtlas, pContext, pAssetPath, pTexturePositionX, pTexturePositionY);
        return new TextureRegion(pTextureAtlas, pTexturePositionX, pTexturePositionY, size[0], size[1]);
    }

    public static TiledTextureRegion createTiledFromAsset(BitmapTextureAtlas pTextureAtlas, Context pContext,
            String pAssetPath, int pTexturePositionX, int pTexturePositionY, int pTileColumns, int pTileRows) {
        int[] size = readImageSize(pTextureAtlas, pContext, pAssetPath, pTexturePositionX, pTexturePositionY);
        return new TiledTextureRegion(pTextureAtlas, pTexturePositionX, pTexturePositionY,
                size[0] / pTileColumns, size[1] / pTileRows, pTileColumns, pTileRows);
    }

    /** Width and height from the PNG header (big-endian ints at bytes 16-19 and 20-23). */
    private static int[] readImageSize(BitmapTextureAtlas pTextureAtlas, Context pContext, String pAssetPath,
            int pX, int pY) {
        String path = sAssetBasePath + pAssetPath;
        byte[] header = new byte[24];
        try (InputStream in = pContext.getAssets().open(path)) {
            new DataInputStream(in).readFully(header);
        } catch (IOException e) {
            throw new IllegalArgumentException("Texture asset missing or unreadable: " + path, e);
        }
        if (header[1] != 'P' || header[2] != 'N' || header[3] != 'G') {
            throw new IllegalArgumentException("Texture asset is not a PNG image: " + path);
        }
        int width = readInt(header, 16);
        int height = readInt(header, 20);
        if (pX + width > pTextureAtlas.getWidth() || pY + height > pTextureAtlas.getHeight()) {
            throw new IllegalArgumentException("Texture asset " + path + " (" + width + "x" + height
                    + ") does not fit its atlas (" + pTextureAtlas.getWidth() + "x"
                    + pTextureAtlas.getHeight() + ")");
        }
        return new int[] { width, height };
    }

    private static int readInt(byte[] pBytes, int pOffset) {
        return (pBytes[pOffset] & 0xFF) << 24 | (pBytes[pOffset + 1] & 0xFF) << 16
                | (pBytes[pOffset + 2] & 0xFF) << 8 | (pBytes[pOffset + 3] & 0xFF);
    }
}
