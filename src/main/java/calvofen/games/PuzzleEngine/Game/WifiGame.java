/*
 * Plays a networked match: the left grid takes local input and the right grid mirrors the remote
 * player, driven only by messages from the WifiService. On connecting, both peers swap class,
 * character and spells in a fixed order, commit them, set up the match scene and wait for each
 * other's loaded message before starting. Afterwards local grid events go out as G: messages
 * through onEventTrigger and sendEvent, and incoming ones arrive through the GridCommand callbacks
 * and are queued on the matching grid. setScene must have run before construction, because the
 * constructor reads the scene manager.
 */
package calvofen.games.PuzzleEngine.Game;

import android.content.SharedPreferences;

import calvofen.games.PuzzleEngine.PuzzleActivity;
import calvofen.games.PuzzleEngine.PuzzleCharacter;
import calvofen.games.PuzzleEngine.PuzzleGrid;
import calvofen.games.PuzzleEngine.SceneManager;
import calvofen.games.PuzzleEngine.Scenes.WifiScene;
import calvofen.games.PuzzleEngine.SoundSystem;
import calvofen.games.PuzzleEngine.SpellFactory;
import calvofen.util.PuzzleCommand.GridCommand;
import calvofen.util.PuzzleCommand.PuzzleCommandFactory;
import calvofen.util.WifiConnect.WifiService;

public class WifiGame extends Game implements WifiService.WifiActionListener,
											  PuzzleGrid.IEventTrigger,
											  GridCommand.OnGridEventListener {

	WifiService service;
 
	PuzzleGrid netgrid;

	WifiScene mWifi;
	/**
	 * Defaults used by prematch until the handshake calls setSpells with the remote player's
	 * choices.
	 */
	private int mSpell1 = 0;
	private int mSpell2 = 1;
	
	/**
	 * Sets this object as listener through static setters on WifiService and GridCommand.
	 */
	public WifiGame(WifiService pService){
		mMode = Game.MODE_WIFI;
		service = pService;
		mWifi = (WifiScene)mSceneManager.getScene(SceneManager.WIFI_SCENE); 
		WifiService.setWifiActionListener(this);
		GridCommand.setOnGridEventListener(this);
	}
	
	public PuzzleGrid getRightGrid(){
		return netgrid;
	}
	
	@Override
	public void prematch() {
		playergrid = new PuzzleGrid(mScene, mRecycler, job, enemy, PuzzleGrid.MODE_PLAYER,settings.getInt("spell1", 0), settings.getInt("spell2", 1), 6, 13, GRID_LEFT_X, GRID_Y,PuzzleGrid.LEFT_SIDE); 
		// The net grid gets the remote spells and no event trigger, so its own moves are not sent
		// out again.
		netgrid = new PuzzleGrid(mScene, mRecycler, enemy, job, PuzzleGrid.MODE_NET,mSpell1,mSpell2, 6, 13, Game.GRID_RIGHT_X, Game.GRID_Y,PuzzleGrid.RIGHT_SIDE);
		playergrid.setEventTrigger(this);
		mPuzzleThread.registerGrid(playergrid);
		mPuzzleThread.registerGrid(netgrid);
	}
	 
	public void stop() {
		// Closes the connection before stopping the thread and clearing both grids.
		service.close();
		mPuzzleThread.setRunning(false);
		playergrid.clearGrid();
		netgrid.clearGrid();
		mPuzzleThread.resetGrids();
	} 
	
	public void setSpells(int pSpell1, int pSpell2){
		mSpell1 = pSpell1;
		mSpell2 = pSpell2;
	}

	/**
	 * Checks a received index by looking it up and treats a null result as unknown; connected
	 * catches the exception and closes the connection.
	 */
	private static int spellIndex(int pSpell){
		if(SpellFactory.getSpellDef(pSpell) == null){
			throw new IllegalArgumentException("Unknown spell " + pSpell);
		}
		return pSpell;
	}

	private static int characterIndex(int pCharacter){
		if(PuzzleCharacter.getCharacter(pCharacter) == null){
			throw new IllegalArgumentException("Unknown character " + pCharacter);
		}
		return pCharacter;
	}
	
	@Override
	public void messageRecieved(String message){
		// Parses each incoming string into a command and executes it immediately.
		PuzzleCommandFactory.create(message).execute();
	}

	@Override
	public void cancelled() {
		mWifi.setPopupText("Unable to connect!");
		mWifi.showPopup();
	}
	
	@Override
	public void connected() { 
		System.out.println("Shit's Connected");
		// Values are staged in the editor and committed only after the whole exchange succeeds.
		SharedPreferences.Editor editor = settings.edit();
		// The server sends each value first and then reads the opponent's; the client does the reverse.
		if(service.isServer()){
			try{
				service.sendMessage("" + settings.getInt("player class", 0));
				editor.putInt("opponent class", Integer.parseInt(service.getMessage()));
				service.sendMessage("" + settings.getInt("character", 0));
				editor.putInt("opponent", characterIndex(Integer.parseInt(service.getMessage())));
				service.sendMessage("" + settings.getInt("spell1", 0));
				// Spells are checked before setSpells, so an unknown id stops the handshake with
				// the old spells still in place.
				int spell1 = spellIndex(Integer.parseInt(service.getMessage()));
				service.sendMessage("" + settings.getInt("spell2", 1));
				int spell2 = spellIndex(Integer.parseInt(service.getMessage()));
				setSpells(spell1, spell2);
			}catch(Exception e){
				e.printStackTrace();
				service.close();
				return;
			}
		}else{
			// On any failure either side closes the connection and returns before anything is
			// committed.
			try{
				editor.putInt("opponent class", Integer.parseInt(service.getMessage()));
				service.sendMessage("" + settings.getInt("player class", 0));
				editor.putInt("opponent", characterIndex(Integer.parseInt(service.getMessage())));
				service.sendMessage("" + settings.getInt("character", 0));
				int spell1 = spellIndex(Integer.parseInt(service.getMessage()));
				service.sendMessage("" + settings.getInt("spell1", 0));
				int spell2 = spellIndex(Integer.parseInt(service.getMessage()));
				service.sendMessage("" + settings.getInt("spell2", 1));
				setSpells(spell1, spell2);
			}catch(Exception e){
				e.printStackTrace();
				service.close();
				return;
			}
		}
		editor.commit();

		((PuzzleActivity) mContext).runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				((PuzzleActivity)mContext).getSceneManager().setupScene(SceneManager.MATCH_SCENE);
				service.sendMessage("loaded");
			}
		});
		// Blocks until the peer's next message arrives, taken as its loaded signal, so neither
		// side starts the match early.
		service.getMessage();
		mWifi.hidePopup();
		((PuzzleActivity) mContext).runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				SoundSystem.stopBackgroundMusic();
				((PuzzleActivity)mContext).getSceneManager().setScene(SceneManager.MATCH_SCENE);
				((PuzzleActivity)mContext).getSceneManager().startScene();
			}
		});
	}

	@Override
	public void onGridEvent(String pType) {
		// Only the first character of pType picks the event, for example "R" moves the net grid
		// right; other letters are ignored, and an empty string throws
		// ArrayIndexOutOfBoundsException.
		switch(pType.toCharArray()[0]){
		case 'G':
			netgrid.addEvent(PuzzleGrid.GRAVITY);
			break;
		case 'R':
			netgrid.addEvent(PuzzleGrid.RIGHT);
			break;
		case 'L':
			netgrid.addEvent(PuzzleGrid.LEFT);
			break;
		case 'K':
			netgrid.addEvent(PuzzleGrid.ATTACK);
			break;
		case 'H':
			netgrid.addEvent(PuzzleGrid.CLEAR);
			break;
		case 'F':
			netgrid.addEvent(PuzzleGrid.COUNTERWISE);
			break;
		case 'E':
			netgrid.addEvent(PuzzleGrid.CLOCKWISE);
			break;
		case 'D':
			netgrid.addEvent(PuzzleGrid.DOWN);
			break;
		case 'U':
			netgrid.addEvent(PuzzleGrid.UP);
			break;
		case 'T':
			netgrid.addEvent(PuzzleGrid.SETTLE);
			break;
		}
	}

	@Override
	public void onAttack(int pAttack) {
		// A remote attack lands on the local player grid, while onAttackProcessed replays it on
		// the net grid.
		playergrid.addEvent(new int[]{PuzzleGrid.ADDATTACK, pAttack});
	}

 	@Override
	public void onAttackProcessed(int pAttack) {
		netgrid.addEvent(new int[]{PuzzleGrid.ADDATTACK, pAttack});
	}

	@Override
	public void onNewPiece(int pEvent, int pPieceA, int pPieceB) {
		netgrid.addEvent(new int[]{pEvent, pPieceA, pPieceB});
	}

	@Override
	public void onEventTrigger(int[] pEvent) {
		// Uses the same letters that onGridEvent decodes, for example LEFT sends G:L; a new or
		// start piece sends G:N:event:pieceA:pieceB, so the event code travels with both pieces.
		switch(pEvent[0]){
		case PuzzleGrid.COUNTERWISE:
			service.sendMessage("G:F");
			break;
		case PuzzleGrid.LEFT:
			service.sendMessage("G:L");
			break;
		case PuzzleGrid.RIGHT:
			service.sendMessage("G:R");
			break;
		case PuzzleGrid.GRAVITY:
			service.sendMessage("G:G");
			break;
		case PuzzleGrid.ATTACK:
			service.sendMessage("G:K");
			break;
		case PuzzleGrid.CLEAR:
			service.sendMessage("G:H");
			break;
		case PuzzleGrid.CLOCKWISE:
			service.sendMessage("G:E");
			break;
		case PuzzleGrid.NEWPIECE:
		case PuzzleGrid.STARTPIECE:
			service.sendMessage("G:N:" + pEvent[0] + ":" + pEvent[1] 
					 + ":" + pEvent[2]);
			break;
		case PuzzleGrid.ADDATTACK:
			service.sendMessage("G:P:" + pEvent[1]);
			break;
		case PuzzleGrid.DOWN:
			service.sendMessage("G:D");
			break;
		case PuzzleGrid.CAST:
			service.sendMessage("G:S:" + pEvent[1]);
			break;  
		case PuzzleGrid.UP:
			service.sendMessage("G:U");
			break;
		case PuzzleGrid.SETTLE:
			service.sendMessage("G:T");
			break;
		case PuzzleGrid.DEBUFF:
			service.sendMessage("G:Z:" + pEvent[1]);
			break;
		}
	}

	@Override
	public void sendEvent(PuzzleGrid pGrid, int[] event) {
		// Only attacks and debuffs from the local player grid are sent, as G:A and G:Q; events
		// from the net grid are not sent.
		if(pGrid.getMode()==PuzzleGrid.MODE_PLAYER){
			//send attack and buff events
			switch(event[0]){
			case PuzzleGrid.ADDATTACK:
				service.sendMessage("G:A:" + event[1]);
				break;
			case PuzzleGrid.DEBUFF:
				service.sendMessage("G:Q:" + event[1]);
				break;
			}
		}
	}

	@Override
	public void onSpellCast(int pSpellId) {
		netgrid.addEvent(new int[]{PuzzleGrid.CAST, pSpellId});
		
	}
	@Override
	public void onBuff(int pBuffId) {
		// A remote buff is applied to the local grid as a DEBUFF event, and onBuffProcessed
		// mirrors it on the net grid.
		playergrid.addEvent(new int[]{PuzzleGrid.DEBUFF, pBuffId});
	}
	
	public void onBuffProcessed(int pBuffId){
		netgrid.addEvent(new int[]{PuzzleGrid.DEBUFF, pBuffId});
	}

}
