/* Stand-in for the game engine's TextureRegion, used so the project's code runs: a rectangle of a
 * texture atlas; flipping is only remembered. */
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureRegion {
    final BitmapTextureAtlas mTexture;
    final int mTexturePositionX;
    final int mTexturePositionY;
    final int mWidth;
    final int mHeight;
    volatile boolean mFlippedHorizontal;
    volatile boolean mFlippedVertical;

    public TextureRegion(BitmapTextureAtlas pTexture, int pTexturePositionX, int pTexturePositionY, int pWidth,
            int pHeight) {
        mTexture = pTexture;
        mTexturePositionX = pTexturePositionX;
        mTexturePositionY = pTexturePositionY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public BitmapTextureAtlas getTexture() {
        return mTexture;
    }

    /** The size a sprite of this region has (for a tiled region: one tile). */
    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setFlippedHorizontal(boolean pFlippedHorizontal) {
        mFlippedHorizontal = pFlippedHorizontal;
    }

    public void setFlippedVertical(boolean pFlippedVertical) {
        mFlippedVertical = pFlippedVertical;
    }
}
