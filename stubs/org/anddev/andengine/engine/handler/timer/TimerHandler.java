/* Stand-in for the game engine's TimerHandler, used so the project's code runs: calls back once the
 * seconds passed, once (one-shot) or every period (auto-reset). */
package org.anddev.andengine.engine.handler.timer;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
    private final float mTimerSeconds;
    private final boolean mAutoReset;
    private final ITimerCallback mTimerCallback;
    private float mSecondsElapsed;
    private boolean mTimerCallbackTriggered;

    public TimerHandler(float pTimerSeconds, ITimerCallback pTimerCallback) {
        this(pTimerSeconds, false, pTimerCallback);
    }

    public TimerHandler(float pTimerSeconds, boolean pAutoReset, ITimerCallback pTimerCallback) {
        mTimerSeconds = pTimerSeconds;
        mAutoReset = pAutoReset;
        mTimerCallback = pTimerCallback;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (mTimerCallbackTriggered) {
            return;
        }
        mSecondsElapsed += pSecondsElapsed;
        // Auto-reset fires at most once a tick here, even across several periods; AndEngine's
        // loops, firing once per period.
        if (mSecondsElapsed >= mTimerSeconds) {
            if (mAutoReset) {
                mSecondsElapsed -= mTimerSeconds;
            } else {
                mTimerCallbackTriggered = true;
            }
            mTimerCallback.onTimePassed(this);
        }
    }

    @Override
    public void reset() {
        mTimerCallbackTriggered = false;
        mSecondsElapsed = 0;
    }
}
