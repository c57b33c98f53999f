package calvofen.games.PuzzleEngine;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import calvofen.util.WifiConnect.WifiService;

/**
 * The host's part that Robolectric leaves out: WifiService's LocalBinder handed to bindService
 * as Android would, media info so MediaPlayer plays the raw music, and the main looper idled
 * while the loader and the engine's threads run. launch() starts PuzzleActivity to its menu.
 */
public final class GameHost {

	private GameHost() {
	}

	public static PuzzleActivity launch() {
		ShadowMediaPlayer.setMediaInfoProvider(pSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, WifiService.class);
		WifiService service = Robolectric.buildService(WifiService.class, intent).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, WifiService.class), service.onBind(intent));
		final PuzzleActivity activity = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
		idleUntil(() -> activity.getSceneManager() != null && activity.getSceneManager().getCurrentScene() == 0
				&& activity.getEngine().getScene() == activity.getSceneManager().getScene(0)
				&& SoundSystem.isBackgroundPlaying(), 30000);
		return activity;
	}

	/** Idles the main looper until the condition holds; fails after the given milliseconds. */
	public static void idleUntil(BooleanSupplier pCondition, long pMillis) {
		long deadline = System.currentTimeMillis() + pMillis;
		while (!pCondition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("condition not reached in " + pMillis + " ms");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new AssertionError(e);
			}
		}
	}
}
