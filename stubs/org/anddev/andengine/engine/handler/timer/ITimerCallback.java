/* Stand-in for the game engine's ITimerCallback, used so the project's code runs. */
package org.anddev.andengine.engine.handler.timer;

public interface ITimerCallback {
    void onTimePassed(TimerHandler pTimerHandler);
}
