/* Stand-in for the game engine's ScaleModifier, used so the project's code runs: scales an entity
 * from one factor to another over the duration. */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;

public class ScaleModifier extends DurationEntityModifier {
    private final float mFromScale, mToScale;

    public ScaleModifier(float pDuration, float pFromScale, float pToScale) {
        super(pDuration, null, null);
        mFromScale = pFromScale;
        mToScale = pToScale;
    }

    @Override
    protected void onSetValue(Entity pEntity, float pPercentage) {
        pEntity.setScale(mFromScale + (mToScale - mFromScale) * pPercentage);
    }
}
