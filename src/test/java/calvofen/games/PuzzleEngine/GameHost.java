package calvofen.games.PuzzleEngine;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import calvofen.games.memefighter.R;
import calvofen.util.WifiConnect.WifiService;

/**
 * The host's part that Robolectric leaves out: WifiService's LocalBinder handed to bindService
 * as Android would, media info so MediaPlayer plays the raw music, and the main looper idled
 * while the loader and the engine's threads run. launch() starts PuzzleActivity to its menu.
 */
public final class GameHost {

	/** The game launched last; its PuzzleThread is ended when the next one starts. */
	private static PuzzleActivity sLast;

	private GameHost() {
	}

	public static PuzzleActivity launch() {
		return launch(pActivity -> {
		});
	}

	/** As launch(), with pWhileLoading run on the activity while its assets still load. */
	@SuppressWarnings("removal")
	public static PuzzleActivity launch(Consumer<PuzzleActivity> pWhileLoading) {
		// A game's PuzzleThread spins for the life of the process, as in the app. All tests share
		// one JVM with two cores, so the earlier game's thread is ended before the next starts.
		if (sLast != null) {
			((GameScene) sLast.getSceneManager().getScene(SceneManager.PUZZLE_SCENE)).thread.stop();
		}
		// Statics outlive a test in Robolectric's sandbox: the menu's music must be this run's.
		SoundSystem.bgMusic = null;
		ShadowMediaPlayer.setMediaInfoProvider(pSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, WifiService.class);
		WifiService service = Robolectric.buildService(WifiService.class, intent).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, WifiService.class), service.onBind(intent));
		// The loader's AsyncTask is held until pWhileLoading has run, then runs on its own thread.
		final List<Runnable> loader = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(loader::add);
		final PuzzleActivity activity = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
		pWhileLoading.accept(activity);
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable task : loader) {
			new Thread(task, "loader").start();
		}
		idleUntil(() -> activity.getSceneManager() != null && activity.getSceneManager().getCurrentScene() == SceneManager.MENU_SCENE
				&& activity.getEngine().getScene() == activity.getSceneManager().getScene(SceneManager.MENU_SCENE)
				&& SoundSystem.isBackgroundPlaying(), 30000);
		sLast = activity;
		return activity;
	}

	/** A press and release at camera coordinates on the render surface view, as a player taps. */
	public static void tap(PuzzleActivity pActivity, float pX, float pY) {
		touch(pActivity, MotionEvent.ACTION_DOWN, pX, pY);
		touch(pActivity, MotionEvent.ACTION_UP, pX, pY);
	}

	/** One touch action at camera coordinates (800x480), delivered to the render surface view. */
	public static void touch(PuzzleActivity pActivity, int pAction, float pX, float pY) {
		View view = pActivity.findViewById(R.id.game_rendersurfaceview);
		float x = pX * view.getWidth() / PuzzleActivity.CAMERA_WIDTH;
		float y = pY * view.getHeight() / PuzzleActivity.CAMERA_HEIGHT;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, pAction, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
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
