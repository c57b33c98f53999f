/* Stand-in for the game engine's Sound, used so the project's code runs: a sound effect made from an
 * existing asset; playing it is silent (no audio device). */
package org.anddev.andengine.audio.sound;

public class Sound {
    private final String mAssetPath;

    Sound(String pAssetPath) {
        mAssetPath = pAssetPath;
    }

    public void play() {
    }
}
