/* Stand-in for the game engine's LoopEntityModifier, used so the project's code runs: repeats the
 * wrapped modifier forever (the only form the project uses). */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class LoopEntityModifier implements IEntityModifier {
    private final IEntityModifier mModifier;

    public LoopEntityModifier(IEntityModifier pModifier) {
        mModifier = pModifier;
    }

    @Override
    public void onUpdate(float pSecondsElapsed, IEntity pItem) {
        mModifier.onUpdate(pSecondsElapsed, pItem);
        if (mModifier.isFinished()) {
            mModifier.reset();
        }
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public void reset() {
        mModifier.reset();
    }
}
