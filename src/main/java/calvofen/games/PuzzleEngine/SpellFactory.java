/*
 * Holds static tables of spell and buff definitions, built once in the static initializer, and
 * creates spell or buff objects from them by reflection. Each definition names a class whose
 * no-argument constructor newInstance calls. setSpell or setBuff then gives the new object its
 * definition and the grid. Spells and buffs are looked up by integer id, and spellNames maps a
 * display name back to its id. An unknown id or a failed instantiation is caught, printed and
 * returned as null.
 */
package calvofen.games.PuzzleEngine;

import calvofen.games.PuzzleEngine.Buffs.Bubble;
import calvofen.games.PuzzleEngine.Buffs.Burn;
import calvofen.games.PuzzleEngine.Buffs.Clear;
import calvofen.games.PuzzleEngine.Buffs.TestBuff;
import calvofen.games.PuzzleEngine.Buffs.Weaken;
import calvofen.games.PuzzleEngine.PuzzleSpells.AttackSpell;
import calvofen.games.PuzzleEngine.PuzzleSpells.BluePiece;
import calvofen.games.PuzzleEngine.PuzzleSpells.Longcat;
import calvofen.games.PuzzleEngine.PuzzleSpells.Poptart;
import calvofen.games.PuzzleEngine.PuzzleSpells.RedClear;
import calvofen.games.PuzzleEngine.PuzzleSpells.RickRoll;
import calvofen.games.PuzzleEngine.PuzzleSpells.Rocket;

import java.util.HashMap;

public abstract class SpellFactory {
	
	static HashMap<Integer,SpellDef> spellMap = new HashMap<Integer,SpellDef>();
	static HashMap<String,Integer> spellNames = new HashMap<String,Integer>();	
	static HashMap<Integer,BuffDef> buffMap = new HashMap<Integer,BuffDef>();
	
	static {
		// Runs when the class is first used, so the tables are filled before any static method
		// reads them.
		setupSpells();
		setupBuffs();
	}
	
	/**
	 * Fixed data for one spell; cost is in the same mana units that ScoreBoard compares against
	 * MAX_MANA.
	 */
	public static class SpellDef {
		public int id;
		public String name;
		public Class<? extends PuzzleSpell> spell;
		public int cost;
		public String file;
		public String description;
		public String unlock_text;
		public int unlock;
		
		public SpellDef(int pId, String pName, Class<? extends PuzzleSpell> pSpell, int pCost, String pFile, String pDescription, String pUnlockText, int pUnlock) {
			id = pId;
			name = pName;
			spell = pSpell;
			cost = pCost;
			file = pFile;
			description = pDescription;
			unlock_text = pUnlockText;
			unlock = pUnlock;
		}
	}
	
	/**
	 * Fixed data for one buff, including the class to instantiate and whether it is shown.
	 */
	public static class BuffDef {
		public int id;
		public String name;
		public Class<? extends PuzzleBuff> buff;
		public int type;
		public int duration;
		public boolean visible;
		public String file;
		
		public BuffDef(int pId, String pName, Class<? extends PuzzleBuff> pBuff,
				int pType, int pDuration, boolean pVisible, String pFile) {
			id = pId;
			name = pName;
			buff = pBuff;
			type = pType;
			duration = pDuration;
			visible = pVisible;
			file = pFile;
		}
	}
	
	/**
	 * Makes a fresh instance on each call. For an unknown id, spellMap.get returns null, and the
	 * NullPointerException that follows is caught, so the result is null.
	 */
	public static PuzzleSpell createSpell(int pSpellId, PuzzleGrid pPuzzleGrid) {
		PuzzleSpell mPuzzleSpell = null;
		
		try {
			mPuzzleSpell = spellMap.get(pSpellId).spell.newInstance();
			mPuzzleSpell.setSpell(spellMap.get(pSpellId), pPuzzleGrid);
		} catch (Exception e) {
			e.printStackTrace();
			mPuzzleSpell = null;
		}
		
		return mPuzzleSpell;
	}
	
	/**
	 * Works like createSpell: each call makes a new instance, and any failure gives null.
	 */
	public static PuzzleBuff createBuff(int pBuffId, PuzzleGrid pPuzzleGrid) {
		PuzzleBuff mPuzzleBuff = null;
		try {
			mPuzzleBuff = buffMap.get(pBuffId).buff.newInstance();
			mPuzzleBuff.setBuff(buffMap.get(pBuffId), pPuzzleGrid);
		} catch (Exception e) {
			e.printStackTrace();
			mPuzzleBuff = null;
		}
		
		return mPuzzleBuff;
	}
	
	/**
	 * An unknown name makes get return null, and unboxing that null into int throws
	 * NullPointerException.
	 */
	public static int getIdFromName(String pName) {
		return spellNames.get(pName);
	}
	
	/**
	 * Keys come out in HashMap order, which is neither id order nor the order in setupSpells.
	 */
	public static String[] getSpellNames() {
		return spellNames.keySet().toArray(new String[0]);
	}
	
	public static Integer[] getSpellIds() {
		return spellMap.keySet().toArray(new Integer[0]);
	}
	
	public static SpellDef getSpellDef(int pSpellId) {
		return spellMap.get(pSpellId);
	}

	public static BuffDef getBuffDef(int pBuffId) {
		return buffMap.get(pBuffId);
	}
	
    /**
     * The entries are keyed by id, so listing id 5 before id 4 does not matter. A repeated id or
     * name would replace the earlier entry in that map.
     */
    private static void setupSpells() {
            SpellDef [] spells = {
                    new SpellDef(0,"Shoop Da Whoop", AttackSpell.class, 40, "shoop button.png", "Charge and fire your laser, dealing 12 damage to your opponent.", "Unlocked", 0),
                    new SpellDef(1,"I <3 Mudkipz!", BluePiece.class, 15, "mudkip button.png", "I herd u liek mudkipz, so your next piece will be two of them.\nIn addition, Mudkip uses Bide, reflecting up to 3 damage.", "Unlocked", 0),
                    new SpellDef(2,"Long Cat Attack!", Longcat.class, 70, "longcat button.png", "Long cat is long, so long that it can scratch your opponent,\ndealing 6 damage and reducing their attacks by half for 5 pieces.", "Unlocked", 0),
                    new SpellDef(3,"Poptart Cat", Poptart.class, 40, "poptartcat button.png", "Nyan cat saves the day using his rainbow to \nclear out the bottom two rows of memes.", "Complete Adventure mode on Easy to unlock!", 1001),
                    new SpellDef(5,"Rage Rocket", Rocket.class, 50, "rocket button.png", "Sends a rocket at your opponent, dealing 6 damage on impact and burning them,\ndealing an additional 3 damage after each of the next 3 pieces.", "Complete Adventure mode on Hard to unlock!", 1201),
                    new SpellDef(4,"4chan Party Van", RedClear.class, 70, "pedobear button.png", "Pedophiles beware, here comes the 4chan party van!\nClears all pedobears from your area, dealing 1 damage for each one cleared.", "Complete Adventure mode on Medium to unlock!", 1101),
                    new SpellDef(6,"Friday Friday!", RickRoll.class, 40, "rickroll button.png", "Its friday, friday, gotta get down on friday!", "Score 50,000 points in Adventure mode on Insane to unlock!", 1302)
            };
            for(int i = 0; i < spells.length; i++) {
                    spellMap.put(spells[i].id, spells[i]);
                    spellNames.put(spells[i].name, spells[i].id);
            }
    }
       
    /**
     * -1 is an ordinary key here; createBuff(-1, ...) builds a TestBuff.
     */
    private static void setupBuffs() {
            BuffDef [] buffs = {
            	new BuffDef(-1, "Test Buff", TestBuff.class, 3, 3, false,"tit buff.png"),
            	new BuffDef(0, "Full Clear!", Clear.class, 1, -1, true, "clear buff.png"),
            	new BuffDef(1, "Burn", Burn.class, 2, 4, true, "rocket buff.png"),
            	new BuffDef(2, "Scratch", Weaken.class, 2, 5, true, "longcat buff.png"),
            	new BuffDef(3, "Bide", Bubble.class, 1, 2, true, "mudkip buff.png")
            };
            for(int i = 0; i < buffs.length; i++) {
                    buffMap.put(buffs[i].id, buffs[i]);
            }
    }
}
