/* Stand-in for the game engine's Callback, used so the project's code runs. */
package org.anddev.andengine.util;

public interface Callback<T> {
    void onCallback(T pCallbackValue);
}
