/*
 * Drives the menu's options, high score and how-to-play scenes on a launched activity under
 * Robolectric, using taps at the touch-area centres below and the Back key. After each visit the
 * tests check the labels the scene showed and which scene the engine shows next. The options tests
 * also check what was written to the shared preferences and that it took effect: the effects mute
 * flag is read by reflection, background music is tried, and the vibrator is watched. Stored
 * values are written before launch so the scenes start from them.
 */
package calvofen.games.PuzzleEngine.Scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

import calvofen.games.PuzzleEngine.GameHost;
import calvofen.games.PuzzleEngine.PuzzleActivity;
import calvofen.games.PuzzleEngine.SceneManager;
import calvofen.games.PuzzleEngine.SoundSystem;

/** The menu's options, high score and how-to-play screens, reached and left as a player does. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	// Centres of the touch areas, from the scenes' positions and their images' sizes.
	private static final float MENU_X = 400 + 128, MENU_HOW_Y = 215 + 22, MENU_HIGHSCORE_Y = 265 + 22,
			MENU_OPTIONS_Y = 315 + 22;
	/**
	 * Each option row has a left arrow at x 400 and a right arrow at x 650. The rows sit 60 apart,
	 * from the control row at y 125 down to the haptic row at y 365.
	 */
	private static final float LEFT_X = 400 + 32, RIGHT_X = 650 + 32, CONTROL_Y = 125 + 32, SENSE_Y = 185 + 32,
			SOUND_Y = 245 + 32, MUSIC_Y = 305 + 32, HAPTIC_Y = 365 + 32;

	/**
	 * Mode 0 opens the same file the activity reads, so values committed here before launch are
	 * what the scenes load.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(PuzzleActivity.PREF_NAME, 0);
	}

	/**
	 * Expects at least five labels, in the rows' order: control, sensitivity, sound, music,
	 * haptic.
	 */
	private static void assertOptionLabels(RageOptions pOptions, String... pLabels) {
		assertEquals(pLabels[0], pOptions.controlset.getText());
		assertEquals(pLabels[1], pOptions.senseset.getText());
		assertEquals(pLabels[2], pOptions.soundset.getText());
		assertEquals(pLabels[3], pOptions.musicset.getText());
		assertEquals(pLabels[4], pOptions.hapticset.getText());
	}

	/**
	 * getBoolean(null) works only because mMuted is a static field; the test relies on it
	 * reflecting the applied sound setting.
	 */
	private static boolean effectsMuted() throws Exception {
		Field muted = SoundSystem.class.getDeclaredField("mMuted");
		muted.setAccessible(true);
		return muted.getBoolean(null);
	}

	/**
	 * On a first launch the rows read Both, 5, ON, ON, ON. One tap per row gives Both to Buttons,
	 * 5 to 6, and turns the three ON rows OFF. Either arrow flips an on/off row.
	 */
	@Test
	public void optionsAreChangedSavedAndApplied() throws Exception {
		PuzzleActivity activity = GameHost.launch();
		SceneManager scenes = activity.getSceneManager();
		RageOptions options = (RageOptions) scenes.getScene(SceneManager.OPTIONS_SCENE);
		GameHost.tap(activity, MENU_X, MENU_OPTIONS_Y);
		assertSame(options, activity.getEngine().getScene());
		assertOptionLabels(options, "Both", "5", "ON", "ON", "ON");

		GameHost.tap(activity, RIGHT_X, CONTROL_Y);
		GameHost.tap(activity, RIGHT_X, SENSE_Y);
		GameHost.tap(activity, LEFT_X, SOUND_Y);
		GameHost.tap(activity, RIGHT_X, MUSIC_Y);
		GameHost.tap(activity, LEFT_X, HAPTIC_Y);
		assertOptionLabels(options, "Buttons", "6", "OFF", "OFF", "OFF");

		// The Done button, at its position plus half its size.
		GameHost.tap(activity, 336 + 64, 420 + 24); // Done
		assertSame(scenes.getScene(SceneManager.MENU_SCENE), activity.getEngine().getScene());
		// Saved under the names the next match's GameScene.setupScene reads.
		SharedPreferences prefs = prefs();
		// Each default is the opposite of the expected value, so a key that was never written
		// fails the assertion.
		assertTrue(prefs.getBoolean("buttons", false));
		assertFalse(prefs.getBoolean("touch", true));
		assertEquals(6, prefs.getInt("sensitivity", 0));
		assertTrue(prefs.getBoolean("mutesound", false));
		assertTrue(prefs.getBoolean("mutemusic", false));
		assertFalse(prefs.getBoolean("haptic", true));
		// Applied: effects muted, music stopped and kept from starting, no vibration on a tap.
		assertTrue(effectsMuted());
		assertFalse(SoundSystem.isBackgroundPlaying());
		SoundSystem.startBackgroundMusic("menu.mp3");
		assertFalse(SoundSystem.isBackgroundPlaying());
		ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
		// Advancing the main looper a second lets any vibration from taps made before haptic was
		// switched off run out. The tap that follows must then start none.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(vibrator.isVibrating());
		GameHost.tap(activity, MENU_X, MENU_HIGHSCORE_Y);
		assertSame(scenes.getScene(SceneManager.HIGHSCORE_SCENE), activity.getEngine().getScene());
		assertFalse(vibrator.isVibrating());
	}

	/**
	 * Stored control 2 shows Touch. Right arrows go Touch to Both to Buttons, and a left arrow
	 * goes back to Both. Sensitivity stays at 9 on a right tap, and nine left taps stop at 1, so
	 * the range is 1 to 9.
	 */
	@Test
	public void optionsShowStoredValuesWrapControlClampSensitivityAndBackSaves() throws Exception {
		// As left by an earlier visit to the options (music stays on: the start waits for it).
		prefs().edit().putInt("control", 2).putInt("sensitivity", 9).putBoolean("mutesound", true)
				.putBoolean("haptic", false).commit();
		PuzzleActivity activity = GameHost.launch();
		// The stored mutesound is applied at launch, before the options are opened.
		assertTrue(effectsMuted());
		RageOptions options = (RageOptions) activity.getSceneManager().getScene(SceneManager.OPTIONS_SCENE);
		GameHost.tap(activity, MENU_X, MENU_OPTIONS_Y);
		assertOptionLabels(options, "Touch", "9", "OFF", "ON", "OFF");

		GameHost.tap(activity, RIGHT_X, SENSE_Y);
		assertEquals("9", options.senseset.getText());
		for (int i = 0; i < 9; i++) {
			GameHost.tap(activity, LEFT_X, SENSE_Y);
		}
		assertEquals("1", options.senseset.getText());

		GameHost.tap(activity, RIGHT_X, CONTROL_Y);
		assertEquals("Both", options.controlset.getText());
		GameHost.tap(activity, RIGHT_X, CONTROL_Y);
		assertEquals("Buttons", options.controlset.getText());
		GameHost.tap(activity, LEFT_X, CONTROL_Y);
		assertEquals("Both", options.controlset.getText());
		GameHost.tap(activity, RIGHT_X, SOUND_Y);
		GameHost.tap(activity, RIGHT_X, HAPTIC_Y);
		assertOptionLabels(options, "Both", "1", "ON", "ON", "ON");

		// Back leaves and saves just as Done does.
		activity.onBackPressed();
		assertSame(activity.getSceneManager().getScene(SceneManager.MENU_SCENE), activity.getEngine().getScene());
		SharedPreferences prefs = prefs();
		assertEquals(1, prefs.getInt("sensitivity", 0));
		assertTrue(prefs.getBoolean("buttons", false));
		// Both stores buttons and touch as true.
		assertTrue(prefs.getBoolean("touch", false));
		assertFalse(prefs.getBoolean("mutesound", true));
		assertTrue(prefs.getBoolean("haptic", false));
		// Turning sound back ON clears the effects mute flag.
		assertFalse(effectsMuted());
	}

	/**
	 * Going by the comment below, highscore1000 is mode 0 (adventure) on difficulty 0, and
	 * highscore2300 is mode 1 (arcade) on difficulty 3. The other six cells have no key and must
	 * show 0.
	 */
	@Test
	public void highScoresShowTheStoredBestPerModeAndDifficulty() {
		// Bests a player reached by winning: adventure on easy and arcade on insane.
		prefs().edit().putInt("highscore1000", 1234).putInt("highscore2300", 98765).commit();
		PuzzleActivity activity = GameHost.launch();
		SceneManager scenes = activity.getSceneManager();
		RageHighscore highscore = (RageHighscore) scenes.getScene(SceneManager.HIGHSCORE_SCENE);
		GameHost.tap(activity, MENU_X, MENU_HIGHSCORE_Y);
		assertSame(highscore, activity.getEngine().getScene());
		for (int mode = 0; mode < 2; mode++) {
			for (int diff = 0; diff < 4; diff++) {
				String expected = mode == 0 && diff == 0 ? "1234" : mode == 1 && diff == 3 ? "98765" : "0";
				assertEquals("mode " + mode + " difficulty " + diff, expected,
						highscore.scores[mode][diff].getText());
			}
		}
		// This Done sits at y 375, not at the options scene's 420.
		GameHost.tap(activity, 336 + 64, 375 + 24); // Done
		assertSame(scenes.getScene(SceneManager.MENU_SCENE), activity.getEngine().getScene());
	}

	/**
	 * The three panes rest at x 45. Each arrow tap slides the next pane in and the previous one to
	 * 45 - 800.
	 */
	@Test
	public void howToPlayCyclesThroughItsThreePanes() {
		PuzzleActivity activity = GameHost.launch();
		SceneManager scenes = activity.getSceneManager();
		final RageTutorial tutorial = (RageTutorial) scenes.getScene(SceneManager.TUTORIAL_SCENE);
		GameHost.tap(activity, MENU_X, MENU_HOW_Y);
		assertSame(tutorial, activity.getEngine().getScene());
		assertEquals(45, tutorial.screens[0].getX(), 0);
		for (int step = 1; step <= 3; step++) {
			// The shown pane wraps and the gone pane does not. Step 1 shows 1 and moves 0 away;
			// step 3 shows 0 again and moves 2 away.
			final int shown = step % 3, gone = step - 1;
			GameHost.tap(activity, 368 + 32, 410 + 32); // the arrow
			// Waits until the slide has started, so that the next check sees it running.
			GameHost.idleUntil(() -> tutorial.animating, 10000);
			// Holding the engine's monitor while checking the flag and tapping keeps the slide
			// from ending between the two, so the extra tap lands mid-slide.
			synchronized (activity.getEngine()) {
				// A tap while the slide runs is ignored.
				if (tutorial.animating) {
					GameHost.tap(activity, 368 + 32, 410 + 32);
				}
			}
			// The end positions match a single slide per step, which shows the extra tap moved
			// nothing.
			GameHost.idleUntil(() -> !tutorial.animating && tutorial.screens[shown].getX() == 45
					&& tutorial.screens[gone].getX() == 45 - 800, 10000);
		}
		// pane counts arrow taps and reaches 3, even though the pane shown has wrapped back to the
		// first.
		assertEquals(3, tutorial.pane);
		GameHost.tap(activity, 500 + 64, 415 + 24); // Done
		assertSame(scenes.getScene(SceneManager.MENU_SCENE), activity.getEngine().getScene());
	}
}
