package calvofen.games.PuzzleEngine.Scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import calvofen.games.PuzzleEngine.GameHost;
import calvofen.games.PuzzleEngine.PuzzleActivity;
import calvofen.games.PuzzleEngine.WifiTest;
import calvofen.games.memefighter.R;

/** The wifi scene's error paths: waiting closed by Close or Back, an empty address, a failed join. */
@RunWith(RobolectricTestRunner.class)
public class WifiSceneTest {

	@Test
	public void waitsCloseAndAJoinWhereNobodyHostsFails() {
		final PuzzleActivity activity = GameHost.launch();
		GameHost.tap(activity, 255, 382);
		GameHost.idleUntil(() -> activity.getSceneManager().getCurrentScene() == 3, 10000);
		final WifiScene wifi = (WifiScene) activity.getSceneManager().getScene(3);

		GameHost.tap(activity, 243, 298);
		assertTrue(wifi.popup);
		assertEquals("Waiting for Opponent", wifi.mText.getText());
		GameHost.tap(activity, 484, 331);
		assertFalse(wifi.popup);
		GameHost.tap(activity, 243, 298);
		assertTrue(wifi.popup);
		activity.onBackPressed();
		assertFalse(wifi.popup);
		assertEquals(3, activity.getSceneManager().getCurrentScene());

		WifiTest.join(activity, "");
		GameHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals(activity.getString(R.string.ipentererror), ShadowToast.getTextOfLatestToast());
		assertFalse(wifi.popup);

		// Both waits above were closed, so nobody hosts on 127.0.0.1.
		WifiTest.join(activity, "127.0.0.1");
		GameHost.idleUntil(() -> "Unable to connect!".equals(wifi.mText.getText()), 20000);
		assertTrue(wifi.popup);
		activity.onBackPressed();
		assertFalse(wifi.popup);
	}
}
