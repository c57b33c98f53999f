/* Stand-in for the game engine's timed entity modifiers, used so the project's code runs: runs for
 * a duration, eases the elapsed fraction, tells its listener at start and finish, reusable after
 * reset(). */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public abstract class DurationEntityModifier implements IEntityModifier {
    private final float mDuration;
    private final IEntityModifierListener mModifierListener;
    private final IEaseFunction mEaseFunction;
    private float mSecondsElapsed;
    private boolean mStarted;
    private boolean mFinished;

    protected DurationEntityModifier(float pDuration, IEntityModifierListener pModifierListener,
            IEaseFunction pEaseFunction) {
        mDuration = pDuration;
        mModifierListener = pModifierListener;
        mEaseFunction = pEaseFunction;
    }

    /** Sets the entity to the value at this fraction (0..1, eased) of the way. */
    protected abstract void onSetValue(Entity pEntity, float pPercentage);

    @Override
    public void onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) {
            return;
        }
        if (!mStarted) {
            mStarted = true;
            if (mModifierListener != null) {
                mModifierListener.onModifierStarted(this, pItem);
            }
        }
        mSecondsElapsed = Math.min(mSecondsElapsed + pSecondsElapsed, mDuration);
        float fraction = mDuration > 0 ? mSecondsElapsed / mDuration : 1;
        onSetValue((Entity) pItem, mEaseFunction != null ? mEaseFunction.getPercentage(fraction) : fraction);
        if (mSecondsElapsed >= mDuration) {
            mFinished = true;
            if (mModifierListener != null) {
                mModifierListener.onModifierFinished(this, pItem);
            }
        }
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    @Override
    public void reset() {
        mSecondsElapsed = 0;
        mStarted = false;
        mFinished = false;
    }
}
