package calvofen.games.PuzzleEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import calvofen.games.PuzzleEngine.Game.WifiGame;
import calvofen.games.PuzzleEngine.Scenes.RageMatch;
import calvofen.util.WifiConnect.WifiService;

/** The wifi game (scene 3) as a player runs it, against a peer on a socket on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WifiTest {

	/** Taps Join and enters pIp in the address dialog. */
	public static void join(PuzzleActivity pActivity, String pIp) {
		GameHost.tap(pActivity, 560, 298);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(pIp);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.idleUntil(() -> !dialog.isShowing(), 10000);
	}

	@Test
	public void joinedMatchMirrorsThePeerAndEnds() throws Exception {
		final List<String> received = new CopyOnWriteArrayList<String>();
		final ServerSocket host = new ServerSocket();
		host.setReuseAddress(true);
		host.bind(new InetSocketAddress("127.0.0.1", WifiService.PORT));
		// The peer hosts: it swaps class, character 3 and spells 1 and 2, then "loaded"; it sends
		// one attack and one debuff and plays the joiner's own grid moves back to it, one message
		// behind, so the right grid replays them but never places the pair that ends the left one.
		final Thread peer = new Thread(() -> {
			try (Socket socket = host.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
				for (String value : new String[] { "2", "3", "1", "2" }) {
					out.println(value);
					received.add(in.readLine());
				}
				received.add(in.readLine());
				out.println("loaded");
				out.println("G:A:3");
				out.println("G:Q:2");
				String pending = null;
				String line;
				while ((line = in.readLine()) != null) {
					received.add(line);
					if (line.startsWith("G:A:") || line.startsWith("G:Q:")) {
						continue;
					}
					if (pending != null) {
						out.println(pending);
					}
					pending = line;
				}
			} catch (Exception e) {
				received.add("peer failed: " + e);
			}
		});
		peer.start();
		try {
			final PuzzleActivity activity = GameHost.launch();
			GameHost.tap(activity, 255, 382);
			GameHost.idleUntil(() -> activity.getSceneManager().getCurrentScene() == SceneManager.WIFI_SCENE, 10000);
			assertTrue(PuzzleScene.getGame() instanceof WifiGame);

			join(activity, "127.0.0.1");
			GameHost.idleUntil(() -> activity.getEngine().getScene() instanceof RageMatch, 30000);
			assertEquals(Arrays.asList("0", "0", "0", "1", "loaded"), received.subList(0, 5));
			assertEquals(3, activity.getSharedPreferences(PuzzleActivity.PREF_NAME, 0).getInt("opponent", 0));
			assertEquals(1, PuzzleScene.getGame().getRightGrid().getSpellId(0));
			assertEquals(2, PuzzleScene.getGame().getRightGrid().getSpellId(1));

			final GameScene game = (GameScene) activity.getSceneManager().getScene(SceneManager.PUZZLE_SCENE);
			GameHost.idleUntil(() -> game.mPlaying, 30000);
			assertTrue(received.contains("G:P:3"));
			assertTrue(received.contains("G:Z:2"));
			// The player drops pair after pair until the left grid cannot place one.
			GameHost.idleUntil(() -> {
				GameHost.tap(activity, 111, 440);
				return !game.mPlaying;
			}, 120000);
			assertFalse(game.won());
			assertTrue(PuzzleScene.getGame().getRightGrid().getNumPieces() > 0);
			// Continue slides in once the left banner (Lose) has landed; it leaves the match and
			// closes the connection, so the peer's stream ends.
			GameHost.idleUntil(() -> game.getControls().mNext.getY() == 250, 10000);
			assertEquals(194, game.mLose.getX(), 0);
			GameHost.tap(activity, 400, 300);
			assertEquals(SceneManager.SCORE_SCENE, activity.getSceneManager().getCurrentScene());
			GameHost.idleUntil(() -> !peer.isAlive(), 10000);
		} finally {
			host.close();
		}
	}
}
