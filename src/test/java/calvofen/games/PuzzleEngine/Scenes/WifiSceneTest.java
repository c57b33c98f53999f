package calvofen.games.PuzzleEngine.Scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import calvofen.games.PuzzleEngine.GameHost;
import calvofen.games.PuzzleEngine.PuzzleActivity;
import calvofen.games.PuzzleEngine.SceneManager;
import calvofen.games.PuzzleEngine.WifiTest;
import calvofen.games.memefighter.R;
import calvofen.util.WifiConnect.WifiService;

/**
 * The wifi scene's address and error paths: waiting closed by Close or Back, an empty address, a
 * failed join, a handshake that fails on the host.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiSceneTest {

	@Test
	public void waitsCloseAndAJoinWhereNobodyHostsFails() throws IOException {
		final PuzzleActivity activity = GameHost.launch();
		GameHost.tap(activity, 255, 382);
		GameHost.idleUntil(() -> activity.getSceneManager().getCurrentScene() == SceneManager.WIFI_SCENE, 10000);
		final WifiScene wifi = (WifiScene) activity.getSceneManager().getScene(SceneManager.WIFI_SCENE);
		// The address shown is the one a peer types in: an IPv4 address.
		assertTrue(wifi.mIp.getText().matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));

		GameHost.tap(activity, 243, 298);
		assertTrue(wifi.popup);
		assertEquals("Waiting for Opponent", wifi.mText.getText());
		GameHost.tap(activity, 484, 331);
		assertFalse(wifi.popup);
		GameHost.tap(activity, 243, 298);
		assertTrue(wifi.popup);
		activity.onBackPressed();
		assertFalse(wifi.popup);
		assertEquals(SceneManager.WIFI_SCENE, activity.getSceneManager().getCurrentScene());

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

		// A peer that answers the host's first value with something else is dropped, and none of
		// its values is stored.
		GameHost.tap(activity, 243, 298);
		final Socket[] socket = new Socket[1];
		GameHost.idleUntil(() -> {
			try {
				socket[0] = new Socket("127.0.0.1", WifiService.PORT);
				return true;
			} catch (IOException e) {
				return false;
			}
		}, 10000);
		try (Socket peer = socket[0]) {
			peer.setSoTimeout(10000);
			BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), "UTF-8"));
			PrintWriter out = new PrintWriter(peer.getOutputStream(), true);
			assertEquals("0", in.readLine());
			out.println("x");
			assertNull(in.readLine());
		}
		assertFalse(activity.getSharedPreferences(PuzzleActivity.PREF_NAME, 0).contains("opponent class"));
		activity.onBackPressed();
	}
}
