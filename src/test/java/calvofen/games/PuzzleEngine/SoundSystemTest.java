package calvofen.games.PuzzleEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** SoundSystem's players: a media sound's end releases its own player; stopped music stays stopped. */
@RunWith(RobolectricTestRunner.class)
public class SoundSystemTest {

	@Test
	public void mediaSoundsEndOnTheirOwnAndStoppedMusicIsNotResumed() {
		ShadowMediaPlayer.setMediaInfoProvider(pSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SoundSystem.mContext = RuntimeEnvironment.getApplication();
		SoundSystem.setSoundMuted(false);
		SoundSystem.setMusicMuted(false);

		// A second rickroll (1 s) starts 0.6 s after the first: the first one's end releases only
		// its own player.
		SoundSystem.playMediaSound("rickroll.ogg");
		MediaPlayer first = SoundSystem.media;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		SoundSystem.playMediaSound("rickroll.ogg");
		MediaPlayer second = SoundSystem.media;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(second).getState());

		// Music paused (as the activity pauses), then stopped: the activity's resume leaves it so.
		SoundSystem.startBackgroundMusic("menu.mp3");
		SoundSystem.pauseBackgroundMusic();
		SoundSystem.stopBackgroundMusic();
		SoundSystem.resumeBackgroundMusic();
		assertFalse(SoundSystem.isBackgroundPlaying());
	}
}
