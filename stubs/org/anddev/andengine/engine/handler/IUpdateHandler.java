/* Stand-in for the game engine's IUpdateHandler, used so the project's code runs. */
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
    void onUpdate(float pSecondsElapsed);

    void reset();
}
