/* Stand-in for the game engine's Sprite, used so the project's code runs: an entity the size of its
 * texture region that can be a touch area. Nothing is drawn. */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Sprite extends Entity {
    private final float mSpriteWidth;
    private final float mSpriteHeight;
    private int mBlendSource;
    private int mBlendDestination;

    public Sprite(float pX, float pY, TextureRegion pTextureRegion) {
        super(pX, pY);
        mSpriteWidth = pTextureRegion.getWidth();
        mSpriteHeight = pTextureRegion.getHeight();
    }

    public float getWidth() {
        return mSpriteWidth;
    }

    public float getHeight() {
        return mSpriteHeight;
    }

    public void setBlendFunction(int pSourceBlendFunction, int pDestinationBlendFunction) {
        mBlendSource = pSourceBlendFunction;
        mBlendDestination = pDestinationBlendFunction;
    }

    /** Called by a scene with this registered as a touch area; true when the touch was handled. */
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        return false;
    }
}
