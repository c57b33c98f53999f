/* Stand-in for the game engine's SoundManager, used so the project's code runs; there is no audio
 * device to manage. */
package org.anddev.andengine.audio.sound;

public class SoundManager {
}
