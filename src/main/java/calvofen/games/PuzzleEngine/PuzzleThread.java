/*
 * Runs the match loop on its own thread, driving each registered PuzzleGrid through a per-grid
 * phase state machine. Grids are added with registerGrid, then setup() builds one Player record
 * per grid and starts each grid, and setRunning(true) lets run() process them; until then run()
 * sleeps in one-second steps. Each pass over a grid advances the shared clock, updates the
 * scoreboard, injects timed drops and AI moves, then handles the grid's current phase. WAIT pulls
 * the next event code from the grid's queue; the other phases act and usually queue the next
 * event. Some codes are followed in the queue by a value that is read with a second getEvent().
 */
package calvofen.games.PuzzleEngine;

import java.util.ArrayList;
import java.util.Random;

public class PuzzleThread extends Thread {

	// Declare Thread
	private PuzzleGrid current_grid;
	private ArrayList<PuzzleGrid> grids;
	private Player[] players;
	/**
	 * This is the number of grids run() iterates over. Only setup() sets it, so setup() must
	 * finish before running is set true.
	 */
	int gridcount;
	// Thread Variables
	private volatile boolean running;
	/**
	 * These are intervals in milliseconds, compared against stored timestamps. None of them blocks
	 * the thread.
	 */
	long active_check;
	long gravity_check;
	long clear_check;
	long attack_check;
	long idle_check;
	/**
	 * This holds an absolute time, starting at 15000. The first running pass is already past it,
	 * so idle animations fire at once; after that it becomes now plus 15 s.
	 */
	long idle_time;
	long second_counter;
	int mSeconds;
	int count;
	int attack_count;
	private GameScene mScene;
	private boolean notDead;

	Random mRandom = new Random();
	
	public PuzzleThread(GameScene pScene) {
		// Create the grid array
		grids = new ArrayList<PuzzleGrid>();
		// Set running true
		running = false;
		// Delays for events
		active_check = 250L;
		gravity_check = 25L;
		clear_check = 750L;
		attack_check = 25L;
		idle_check = 15000L;
		idle_time = idle_check;
		second_counter = 0L;
		mSeconds = 0;
		count = 0;
		attack_count = 0;
		notDead = true;

		mScene = pScene;
	}

	public void setRunning(boolean r) {
		running = r;
	}

	public void setActiveCheck(long t) {
		active_check = t;
	}

	/**
	 * Waits one second, then builds players in registration order, so players[i] always wraps
	 * grids.get(i). Calling it again replaces every Player, which resets phases and timers.
	 */
	public void setup() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			System.out.println("thread pooped");
			e.printStackTrace();
		}
		System.out.println("Thread number of grids: " + grids.size());
		players = new Player[grids.size()];
		for (int i = 0; i < grids.size(); i++) {
			players[i] = new Player(grids.get(i));
			players[i].grid.startGrid();
		}
		gridcount = grids.size();
	}
	
	/**
	 * Clears only the registration list and the clock. The players and gridcount still refer to
	 * the old grids until setup() runs again.
	 */
	public void resetGrids() {
		grids.clear();
		mSeconds = 0;
		second_counter = 0L;
	}

	public void run() {
		System.out.println("Thread running");
		// While running, the loop never sleeps. All timing comes from comparing now against the
		// stored timestamps.
		while (true) {
			if (running) {
				for (int i = 0; i < gridcount; i++) {
					current_grid = players[i].grid;
					long now = System.currentTimeMillis(); // Get system time

					// The clock is shared by all grids but checked inside the grid loop, so it
					// advances at most once per second. Because second_counter starts at 0, the
					// first pass sets mSeconds to 1 immediately.
					if (now > second_counter + 1000L) {
						second_counter = now;
						mSeconds++;
					}
					current_grid.setTime(mSeconds);
					
					current_grid.unload();
					current_grid.updateScoreboard(); // Update scores

					/** POLL INPUT **/
					// Poll time (mode 1 is the player, mode 2 the AI)
					if ((current_grid.getMode() == PuzzleGrid.MODE_PLAYER || current_grid
							.getMode() == PuzzleGrid.MODE_COMP)) {
						// Auto-drop: an unsettled grid gets a DOWN event every 250 ms, timed per
						// player by last_down.
						if (!current_grid.isSettled()) {
							if (now > players[i].last_down + active_check) {
								if (!current_grid.isSettled()) {
									current_grid.addEvent(PuzzleGrid.DOWN);
								}
								players[i].last_down = now;
							}
						}
					}

					if (current_grid.getMode() == PuzzleGrid.MODE_COMP) {
						if (!current_grid.isSettled()) {
							// AI moves share start_time with the gravity, clear and attack timers.
							// An AI move therefore also restarts the wait those phases measure.
							if (now > players[i].start_time
									+ current_grid.getAIMoveCheck()) {
								current_grid.moveAI();
								players[i].start_time = now;
							}
						}
					}
					
					// idle anim timer, restarted after the last grid so that every grid idles
					if(now > idle_time) {		
						current_grid.randomIdleAnimations(24);
						if (i == gridcount - 1) idle_time = idle_check + now;
					}

					switch (players[i].phase) {
					// UPDATE PHASE
					case PuzzleGrid.WAIT:
						// Takes the next event code as the new phase, since event codes double as
						// phase numbers.
						players[i].phase = current_grid.getEvent();
						break;

					// GRAVITY PHASE
					case PuzzleGrid.GRAVITY:
						if (now > players[i].start_time + gravity_check) {
							players[i].start_time = now; // Start new anim
															// timer	
							if(!current_grid.applyGravity()) {
								SoundSystem.playSound("collision.ogg");
								if(players[i].settle) {
									if ((current_grid.getMode() == PuzzleGrid.MODE_PLAYER ||
											current_grid.getMode() == PuzzleGrid.MODE_COMP)) 
										current_grid.addEvent(PuzzleGrid.CLEAR);
								}
								else {
									if ((current_grid.getMode() == PuzzleGrid.MODE_PLAYER ||
											current_grid.getMode() == PuzzleGrid.MODE_COMP)) 
										current_grid.addEvent(PuzzleGrid.SETTLE);
									players[i].settle = true;
								}
								players[i].phase = PuzzleGrid.WAIT;
							}	
						}
						break;

					// CLEAR PHASE
					case PuzzleGrid.CLEAR:
						if (now > players[i].start_time + clear_check) {
							// Each match takes two 750 ms ticks. The first tick animates the match
							// and sets combo, leaving the phase on CLEAR. The second tick removes
							// the pieces and switches to GRAVITY, which comes back here through
							// CLEAR, so chains repeat until checkMatches finds nothing.
							if (players[i].combo) { // If this is a combo, clear
													// the pieces
								current_grid.processMatches();
								players[i].phase = PuzzleGrid.GRAVITY;
								players[i].combo = false;
							} else { // Otherwise, continue the combo chain
								if (current_grid.checkMatches()) {
									players[i].combo = true;
									SoundSystem.playSound("clear.ogg");
									current_grid.getChar().matchAnimation();
									current_grid.animateMatches();
								} else if (current_grid.getIncAttack() > 0) {
									current_grid.getChar().mainDefendAnimation(true);
									// End of combo chain, take incoming attack
									if ((current_grid.getMode() == PuzzleGrid.MODE_PLAYER ||
											current_grid.getMode() == PuzzleGrid.MODE_COMP)) 
										current_grid.addEvent(PuzzleGrid.ATTACK);
									players[i].phase = PuzzleGrid.WAIT;
								} else {
									current_grid.getChar().startIdleAnimation();
									// End of combo chain, return active piece
									if ((current_grid.getMode() == PuzzleGrid.MODE_PLAYER ||
											current_grid.getMode() == PuzzleGrid.MODE_COMP)) 
										current_grid.addNewPiece();
									// Outgoing attack is sent only here, after a chain that ended
									// with no incoming attack pending.
									current_grid.sendAttack();
									players[i].phase = PuzzleGrid.WAIT;
								}
							}
							players[i].start_time = now;
						}
						break;

					// DELAYED_GRAVITY PHASE
					case PuzzleGrid.ATTACK:
						// Each 25 ms tick flips combo, so addAttack runs on every other tick while
						// gravity runs on every tick; one attack lands per 50 ms. Once the
						// incoming amount reaches 0, the phase goes straight to GRAVITY without
						// WAIT. Settle is still true at that point, so CLEAR follows.
						if (now > players[i].start_time + attack_check) {

							if (current_grid.getIncAttack() > 0) {
								players[i].combo = !players[i].combo;
								if (players[i].combo) {
									current_grid.addAttack();
								}
								current_grid.applyGravity();
							} else {
								players[i].combo = false;
								current_grid.applyGravity();
								players[i].phase = PuzzleGrid.GRAVITY;
							}
							players[i].start_time = now;
						}
						break;
					case PuzzleGrid.LEFT:
						current_grid.moveActivePieceLeft();
						players[i].phase = PuzzleGrid.WAIT;
						break;
					case PuzzleGrid.RIGHT:
						current_grid.moveActivePieceRight();
						players[i].phase = PuzzleGrid.WAIT;
						break;
					case PuzzleGrid.CLOCKWISE:
						SoundSystem.playSound("swish.ogg");
						current_grid.rotateClockwise();
						players[i].phase = PuzzleGrid.WAIT;
						break;
					case PuzzleGrid.COUNTERWISE:
						SoundSystem.playSound("swish.ogg");
						current_grid.rotateCounterClockwise();
						players[i].phase = PuzzleGrid.WAIT;
						break;
					case PuzzleGrid.DOWN:
						// If this move settles the piece, UP is queued, which starts the landing
						// sequence.
						current_grid.moveActivePieceDown();
						players[i].phase = PuzzleGrid.WAIT;
						if ((current_grid.getMode() == PuzzleGrid.MODE_PLAYER ||
								current_grid.getMode() == PuzzleGrid.MODE_COMP) && current_grid.isSettled()) {
							current_grid.addEvent(PuzzleGrid.UP);
						}
						break;
					case PuzzleGrid.ADDATTACK:
						// ADDATTACK is followed in the queue by the attack amount, read here with
						// a second getEvent().
						current_grid.addIncAttack(current_grid.getEvent());
						players[i].phase = PuzzleGrid.WAIT;
						break;
					case PuzzleGrid.NEWPIECE:
						// A clear board holding more than two pieces gets buff 0 before the next
						// piece is placed.
						current_grid.checkFinishAction();
						if(current_grid.isClear() && current_grid.getNumPieces() > 2) {
							current_grid.applyBuff(0);
						}
						// When addActivePiece returns false, the match ends and the other side
						// wins: side 0 gives 1, and side 1 gives 0. The break leaves only the
						// switch, so the remaining grids still finish this pass before the loop
						// sees running as false.
						notDead = current_grid.addActivePiece();
						if (!notDead) {
							System.out.println("YOU LOSE FAGGOT NUMBER " + current_grid.getMode() + "!");
							mScene.endGame((current_grid.getSide() + 1) % 2);
							setRunning(false);
							break;
						}
						
						if(current_grid.getMode() == PuzzleGrid.MODE_COMP)
							current_grid.setAITarget();
						
						players[i].phase = PuzzleGrid.WAIT;
						break;
					case PuzzleGrid.STARTPIECE:
						// The first STARTPIECE only sets the preview. From the second one on, it
						// also requests a new piece.
						players[i].starts++;	
						current_grid.setPreview();
						if(players[i].starts >= 2 && (current_grid.getMode() == PuzzleGrid.MODE_PLAYER ||
								current_grid.getMode() == PuzzleGrid.MODE_COMP)) { 
							current_grid.addNewPiece();
							System.out.println("poop");
						}
						players[i].phase = PuzzleGrid.WAIT;
						break;
					case PuzzleGrid.SETTLE:
						current_grid.checkSettleAction();
						// A value of -1 means no spell. The player's pending button is cleared
						// here, so each press counts once. After casting, the AI sets its next
						// spell value to 0 or 1 at random.
						int spell = -1;
						switch(current_grid.getMode()) {
							case PuzzleGrid.MODE_PLAYER:
								int button = mScene.getControls().getSelection();
								mScene.getControls().clearSelection();
								if(button != -1) {
									spell = current_grid.getSpellId(button);
								}
								break;
							case PuzzleGrid.MODE_COMP:
								if(current_grid.isAICastable()) {
									spell = current_grid.getSpellId(current_grid.getAISpell());
									current_grid.setAISpell(mRandom.nextInt(2));
								}
								break;
							default:
								break;
						}
						
						if(spell != -1) {
							// The spell id is queued right after CAST, where the CAST phase reads
							// it.
							current_grid.addEvent(new int[]{PuzzleGrid.CAST, spell});
							players[i].phase = PuzzleGrid.WAIT;
						}
						else {
							if ((current_grid.getMode() == PuzzleGrid.MODE_PLAYER ||
									current_grid.getMode() == PuzzleGrid.MODE_COMP)) {
								current_grid.addEvent(PuzzleGrid.GRAVITY);
							}
							players[i].phase = PuzzleGrid.WAIT;
						}
						
						// Buffs tick once per settle, whether or not a spell was chosen.
						current_grid.tickBuffs();
						break;
					case PuzzleGrid.CAST:
						// The spell flag makes the cast happen only on the first CAST tick. The
						// phase then stays on CAST and polls spellsComplete each pass until every
						// spell is done, then resets the flag.
						if(players[i].spell) {
							current_grid.castSpell(current_grid.getEvent());
							current_grid.processSpells();
							players[i].spell = false;
						}
						
						if(current_grid.spellsComplete()) {
							players[i].spell = true;
							if ((current_grid.getMode() == PuzzleGrid.MODE_PLAYER ||
									current_grid.getMode() == PuzzleGrid.MODE_COMP)) {
								current_grid.addEvent(PuzzleGrid.GRAVITY);
							}
							players[i].phase = PuzzleGrid.WAIT;
						}
						break;
					case PuzzleGrid.UP:
						// UP acts only while settle is true. Clearing it here makes the next
						// gravity queue SETTLE rather than CLEAR.
						if(players[i].settle) {
							players[i].settle = false;
							if ((current_grid.getMode() == PuzzleGrid.MODE_PLAYER ||
									current_grid.getMode() == PuzzleGrid.MODE_COMP)) {
								current_grid.addEvent(PuzzleGrid.GRAVITY);
							}
						}
						players[i].phase = PuzzleGrid.WAIT;
						break;
					case PuzzleGrid.DEBUFF:
						// DEBUFF is also followed in the queue by its buff id, read here.
						current_grid.applyBuff(current_grid.getEvent());
						players[i].phase = PuzzleGrid.WAIT;
						break;
					}
					
				}
			} else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					System.out.println("poopsicle");
					e.printStackTrace();
				}
			}
		}
	}

	public void registerGrid(PuzzleGrid pGrid) {
		grids.add(pGrid);
	}

	/**
	 * Holds the loop state for one grid. Settle and spell both start true, so the first UP starts
	 * a landing and the first CAST casts.
	 */
	private class Player {
		long last_down;
		long start_time;
		int phase;
		boolean combo;
		boolean settle;
		boolean spell;
		int starts;
		PuzzleGrid grid;

		public Player(PuzzleGrid pGrid) {
			last_down = System.currentTimeMillis();
			start_time = System.currentTimeMillis();
			phase = PuzzleGrid.WAIT;
			combo = false;
			settle = true;
			spell = true;
			starts = 0;
			grid = pGrid;
		}
	}
}
