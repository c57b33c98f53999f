/* Stand-in for the game engine's TiledSprite, used so the project's code runs: a sprite one tile of
 * its tiled region in size, showing the current tile. */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class TiledSprite extends Sprite {
    private final TiledTextureRegion mTiledTextureRegion;
    private volatile int mCurrentTileIndex;

    public TiledSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
        super(pX, pY, pTiledTextureRegion);
        mTiledTextureRegion = pTiledTextureRegion;
    }

    public TiledTextureRegion getTextureRegion() {
        return mTiledTextureRegion;
    }

    public void setCurrentTileIndex(int pTileIndex) {
        mCurrentTileIndex = pTileIndex;
    }

    public void setCurrentTileIndex(int pTileColumn, int pTileRow) {
        setCurrentTileIndex(pTileRow * mTiledTextureRegion.getTileColumns() + pTileColumn);
    }
}
