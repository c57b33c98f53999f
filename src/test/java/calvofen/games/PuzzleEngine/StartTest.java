/*
 * Launches the game through GameHost and checks where the start ends: the menu scene with
 * background music playing, or, after back during loading, an activity that is not finishing.
 */
package calvofen.games.PuzzleEngine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import calvofen.games.PuzzleEngine.Scenes.RageMenu;

/** The start: splash, background loading, then the main menu with its music. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsToTheMainMenuWithMusic() {
		PuzzleActivity activity = GameHost.launch();
		assertTrue(activity.getEngine().getScene() instanceof RageMenu);
		assertTrue(SoundSystem.isBackgroundPlaying());
	}

	@Test
	public void backWhileLoadingIsIgnored() {
		// The callback runs while the scene manager is still null, as asserted, so back arrives
		// before any scene exists to handle it.
		PuzzleActivity activity = GameHost.launch(pLoading -> {
			assertNull(pLoading.getSceneManager());
			pLoading.onBackPressed();
		});
		assertFalse(activity.isFinishing());
	}
}
