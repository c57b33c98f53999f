package calvofen.games.PuzzleEngine;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import calvofen.games.memefighter.R;

import java.io.IOException;
import java.util.HashMap;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;

/**
 *	Main sound system abstract class
 */
public abstract class SoundSystem {
	
	/**
	 * Effects are keyed by asset file name. Background and media tracks map a name to a raw
	 * resource ID.
	 */
	private static HashMap<String,Sound> soundmap = new HashMap<String,Sound>();
	private static HashMap<String,Integer> backgroundmap = new HashMap<String,Integer>();
	static MediaPlayer bgMusic;
	static MediaPlayer media;
	static Context mContext;
	
	static {
		backgroundmap.put("party.mp3", R.raw.party);
		backgroundmap.put("trololo.ogg", R.raw.trololo);
		backgroundmap.put("cereal.mp3", R.raw.cereal);
		backgroundmap.put("kitchen.mp3", R.raw.kitchen);
		backgroundmap.put("regular.mp3", R.raw.regular);
		backgroundmap.put("menu.mp3", R.raw.menu);
		backgroundmap.put("foreveralone.mp3", R.raw.foreveralone);
		backgroundmap.put("stoner.mp3", R.raw.stoner);
		backgroundmap.put("rickroll.ogg",R.raw.rickroll);
	}
		
	static boolean mMuted;
	private static boolean mMusicMute;
	static boolean mPaused;
	
	static {
		mMuted = false;
		mMusicMute = false;
		mPaused = false;
	}
	
	/**
	 * Sets the asset base path for sounds.
	 * Should be called before createSounds().
	 * 
	 * @param pPath
	 */
	public static void setAssetBasePath(String pPath) {
		SoundFactory.setAssetBasePath(pPath);
	}
	
	/**
	 * Create the list of sounds from the resources.
	 * @param pSoundManager
	 * @param pContext
	 * @param pFiles
	 */
	public static void createSounds(SoundManager pSoundManager, Context pContext, String[] pFiles) {
		mContext = pContext;
		
		// Check if the sound has been previously muted
		SharedPreferences prefs = pContext.getSharedPreferences(PuzzleActivity.PREF_NAME, Context.MODE_PRIVATE); 
		// Only the effects mute is restored from preferences; music mute starts false and changes
		// only through setMusicMuted.
		mMuted = prefs.getBoolean("mutesound", false);
		
		// A file that fails to load is skipped, and playSound later reports it as not created.
		for(int i = 0; i < pFiles.length; i++) {
			try {
				Sound sound = SoundFactory.createSoundFromAsset(pSoundManager, pContext, pFiles[i]);
				soundmap.put(pFiles[i], sound);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Start a background soundtrack
	 * @param pName Name of background soundtrack to play
	 */
	public static void startBackgroundMusic(String pName) {
		if(!mMusicMute){
			// pName must be a key of backgroundmap, or unboxing the missing ID throws
			// NullPointerException. Each call replaces bgMusic without stopping the previous
			// player.
			bgMusic = MediaPlayer.create(mContext,backgroundmap.get(pName));
			bgMusic.setLooping(true);
			bgMusic.setVolume(0.3f, 0.3f);
			bgMusic.start();
		}
	}
	
	/**
	 * Stop any soundtrack that was playing
	 */
	public static void stopBackgroundMusic() {
		// This expects a prior start. Once released, the player makes isBackgroundPlaying fall
		// into its catch and return false.
		if(!mMusicMute){
			bgMusic.stop();
			bgMusic.release();
			// A released player cannot be resumed.
			mPaused = false;
		}
	}
	
	/** Returns whether the soundtrack is playing */
	public static boolean isBackgroundPlaying() {
		boolean b;
		// Any exception, including a null or released player, counts as not playing.
		try {
			b = bgMusic.isPlaying();
		}
		catch(Exception e) {
			b = false;
		}
		return b;
	}
	
	/** Play a sound through a MediaPlayer instead of the sound engine */
	public static void playMediaSound(String pName) {
		if(!mMuted){
			// Media sounds follow the effects mute, not the music mute, but take their IDs from
			// the background map.
			media = MediaPlayer.create(mContext,backgroundmap.get(pName));
			media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer pMediaPlayer) {
					pMediaPlayer.stop();
					pMediaPlayer.release();
				}
			});
			media.start();
		}
	}
	
	/**
	 * Play a loaded sound from a filename. Will print to console if
	 * the filename was not loaded into the engine.
	 * @param pFile Filename of sound to play
	 */
	public static void playSound(String pFile) {
		if(!mMuted) {
			if(soundmap.containsKey(pFile))
				soundmap.get(pFile).play();
			else
				System.out.println("Sound file not created: " + pFile);
		}
	}
	
	/** Manually set sound effects to muted based on the parameter */
	public static void setSoundMuted(boolean pMuted) {
		mMuted = pMuted;
	}
	
	/**
	 * This clears effects only; background tracks and players are untouched.
	 */
	public static void reset() {
		soundmap.clear();
	}

	public static void setMusicMuted(boolean pmuted) {
		mMusicMute = pmuted;
	}

	public static void pauseBackgroundMusic() {
		if(isBackgroundPlaying()){
			bgMusic.pause();
			mPaused = true;
		}
	}

	public static void resumeBackgroundMusic() {
		// Only a pause made by pauseBackgroundMusic is resumed.
		if(mPaused){
			bgMusic.start();
			mPaused = false;
		}
	}
}
