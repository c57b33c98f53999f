/* Stand-in for the game engine's TiledTextureRegion, used so the project's code runs: a region cut
 * into columns x rows tiles; its width and height are those of one tile. */
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TiledTextureRegion extends TextureRegion {
    private final int mTileColumns;
    private final int mTileRows;

    public TiledTextureRegion(BitmapTextureAtlas pTexture, int pTexturePositionX, int pTexturePositionY,
            int pTileWidth, int pTileHeight, int pTileColumns, int pTileRows) {
        super(pTexture, pTexturePositionX, pTexturePositionY, pTileWidth, pTileHeight);
        mTileColumns = pTileColumns;
        mTileRows = pTileRows;
    }

    public int getTileColumns() {
        return mTileColumns;
    }

    public int getTileCount() {
        return mTileColumns * mTileRows;
    }

    public TiledTextureRegion deepCopy() {
        TiledTextureRegion copy = new TiledTextureRegion(mTexture, mTexturePositionX, mTexturePositionY, mWidth,
                mHeight, mTileColumns, mTileRows);
        copy.mFlippedHorizontal = mFlippedHorizontal;
        copy.mFlippedVertical = mFlippedVertical;
        return copy;
    }
}
