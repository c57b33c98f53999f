/* Stand-in for the game engine's IModifier, used so the project's code runs: something that changes
 * an item over time, ticked with the seconds elapsed. */
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
    void onUpdate(float pSecondsElapsed, T pItem);

    boolean isFinished();

    void reset();
}
