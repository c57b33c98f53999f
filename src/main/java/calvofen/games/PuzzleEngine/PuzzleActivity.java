/*
 * Hosts the game as an AndEngine layout activity. It builds an 800x480 landscape engine, shows a
 * splash scene at once, and loads sounds, textures and scenes on a background AsyncTask before
 * switching to the menu on the UI thread. The SceneManager is created only at the end of that
 * loading, so lifecycle hooks that forward to it must tolerate it being null until then. A bound
 * WifiService is held in a field that the service connection sets and clears. An ad view from the
 * layout is toggled through showAd and hideAd, and a haptic flag gates engine vibration.
 */
package calvofen.games.PuzzleEngine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import calvofen.games.PuzzleEngine.Characters.RageDude;
import calvofen.games.PuzzleEngine.Scenes.RageHighscore;
import calvofen.games.PuzzleEngine.Scenes.RageMatch;
import calvofen.games.PuzzleEngine.Scenes.RageMenu;
import calvofen.games.PuzzleEngine.Scenes.RageOptions;
import calvofen.games.PuzzleEngine.Scenes.RageSelect;
import calvofen.games.PuzzleEngine.Scenes.RageTutorial;
import calvofen.games.PuzzleEngine.Scenes.ScoreScene;
import calvofen.games.PuzzleEngine.Scenes.WifiScene;
import calvofen.games.memefighter.R;
import calvofen.util.WifiConnect.WifiService;

import java.util.Random;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.LayoutGameActivity;

public class PuzzleActivity extends LayoutGameActivity{
    
	/**
	 * Name of the private preferences file opened in onLoadEngine; both settings and editor refer
	 * to it.
	 */
	public static final String PREF_NAME = "PUZZLE_PREFS";
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	
	Camera mCamera;
	Engine mEngine;
	TextureManager mTextureManager;
	SceneManager mSceneManager;
	/**
	 * Fixed logical resolution used by the camera and the resolution policy, a 5:3 aspect
	 * (800/480).
	 */
	public static final int CAMERA_WIDTH = 800, CAMERA_HEIGHT = 480;

	GameScene puzzleScene;
	PuzzleScene menuScene, choiceScene;
	RageDude mLeftGuy, mRightGuy;
	
	WifiService mWifiService;
	Texture[] mPiece;
	ChangeableText current_class;
	/**
	 * Starts on; setHaptic changes it.
	 */
	boolean haptic = true;
	AdView mAdView;
	
	@Override
	public Engine onLoadEngine() {
		
		// One editor is kept for the activity's lifetime, and changes made through it only persist
		// once they are committed or applied.
		settings = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = settings.edit();
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// true requests fullscreen, and RatioResolutionPolicy scales to the screen while keeping
		// the 800:480 aspect ratio.
		EngineOptions options = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera);
        // Sound has to be requested here for mEngine.getSoundManager() to be usable later in
        // assetsToLoad.
        options.setNeedsSound(true);
        options.getRenderOptions().disableExtensionVertexBufferObjects();
        // Anonymous subclass so that every vibrate call on this engine, including calls from
        // scenes, is dropped while haptic is false; the flag is read on each call, so setHaptic
        // takes effect immediately.
        this.mEngine = new Engine(options){
        	@Override
    		public void vibrate(long pMilliseconds) throws IllegalStateException {
    			if(haptic){
    				super.vibrate(pMilliseconds);
    			}
    		}
        };
        // Needed before any vibrate call reaches super.vibrate, which declares
        // IllegalStateException.
        mEngine.enableVibrator(this);
        mTextureManager = mEngine.getTextureManager();
        // TextureLoader gets the activity and engine here, before assetsToLoad starts calling its
        // loadTexture.
        TextureLoader.setLoader(this, mEngine);
		return mEngine;
		
	}

    @Override
    public void onLoadResources() {
    	// Base paths are set before any asset is created, since the splash region below and all
    	// later loads resolve their file names against them.
    	SoundSystem.setAssetBasePath("sfx/");
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        FontFactory.setAssetBasePath("font/");
        // Binding completes asynchronously: mWifiService stays null until mConnection's
        // onServiceConnected runs, and onDestroy releases this binding.
        bindService(new Intent(this, WifiService.class), mConnection, Context.BIND_AUTO_CREATE); //connect to wifi
        // The splash atlas is created and loaded synchronously here because onLoadScene uses
        // loadScreenBGRegion straight away for the background shown during loading.
        loadScreenBGTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);  
        this.loadScreenBGRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(loadScreenBGTexture, this, "calvofen splash.png", 0, 0);     
        this.mTextureManager.loadTexture(loadScreenBGTexture);  
    }


    @Override
    public Scene onLoadScene() {
    	// The ad view comes from the layout given by getLayoutID, and showAd and hideAd depend on
    	// this assignment.
    	mAdView = (AdView) findViewById(R.id.game_ad);
    	hideAd();
        // Returned immediately as the visible scene; it only shows the splash background until the
        // loader's onComplete switches to the menu.
        Scene scene = new Scene(); //return this, keep running the complicated shit in the backgrfound
        scene.setBackground(new SpriteBackground(new Sprite(0, 0, loadScreenBGRegion)));
		// The loader runs workToDo on a background thread and onComplete on the UI thread only
		// after all work has returned, so the menu starts only once assetsToLoad has finished and
		// mSceneManager exists.
		AsyncTaskLoader loader = new AsyncTaskLoader();
		IAsyncCallback work = new IAsyncCallback(){
			public void workToDo() {
		        assetsToLoad();
			};
			
			// This method is executed in the UIThread
			// with access to the result of the long operation
			public void onComplete() {
				mSceneManager.setScene(SceneManager.MENU_SCENE);
				mSceneManager.startScene();
	        	
			};
		};
		// An AsyncTask instance can be executed only once, which is why a new loader is created
		// here.
		loader.execute(new IAsyncCallback[] { work });
        
        return scene;
    }

    @Override
    public void onLoadComplete() {
		
    }
    
    @Override
	public void onBackPressed() {
		// As in onPause, mSceneManager is still null while the assets load.
		if(mSceneManager != null){
			mSceneManager.onBackPressed();
		}
	}
    
    @Override
    public void onPause() {
        // mSceneManager is null until background loading creates it, so pausing during the splash
        // only pauses the music.
        if(mSceneManager != null){
        	mSceneManager.onPause();
        }
        SoundSystem.pauseBackgroundMusic();
        super.onPause();
    }
    
	@Override
	public void onResume(){
		// Resumes the music that onPause paused, before the engine resumes in super.onResume.
		SoundSystem.resumeBackgroundMusic();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the binding made in onLoadResources; mConnection is the same object that was
		// passed to bindService.
		unbindService(mConnection);
		super.onDestroy();
	}
    
    /**
     * Returns null while assets are still loading.
     */
    public SceneManager getSceneManager(){
    	return mSceneManager;
    }
    /**
     * Null until the service connects, and null again after a disconnect.
     */
    public WifiService getWifiService(){
    	return mWifiService;
    }
    private TextureRegion loadScreenBGRegion;
    private BitmapTextureAtlas loadScreenBGTexture;
    
    /**
     * Runs on the AsyncTask's background thread. It creates the sounds, then loads each texture,
     * then builds the SceneManager and registers the scenes. mSceneManager is assigned only here,
     * and that assignment is what the null checks in onPause and onBackPressed wait for.
     */
    protected void assetsToLoad() {
    	
    	// Names resolve under the sfx/ base path set in onLoadResources.
    	String[] sounds = {"clear.ogg", "swish.ogg", "collision.ogg", "Poptart Cat.ogg", "match.ogg", "score1.ogg", "score2.ogg", "button.ogg", "longcat.ogg", 
    			"chris hansen.ogg", "mud.ogg", "kip.ogg", "rocket.ogg", "shoop.ogg" };
    	SoundSystem.reset();
    	SoundSystem.createSounds(this.mEngine.getSoundManager(), this, sounds);
    	
    	//load important textures
    

		TextureLoader.loadTexture("dude_sprite.png", 	 new BitmapTextureAtlas(1024, 2048, TextureOptions.DEFAULT) );
		// Every atlas size in this list is a power of two, as AndEngine atlases expect, and each
		// file name resolves under gfx/. Atlases created without TextureOptions get the library's
		// default options.
		TextureLoader.loadTexture("chick sprite.png", 	 new BitmapTextureAtlas(1024, 2048, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("troll sprite.png", 	 new BitmapTextureAtlas(1024, 2048, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("ent sprite.png", 	 new BitmapTextureAtlas(1024, 2048, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("forever alone sprite.png", 	 new BitmapTextureAtlas(1024, 2048, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("stick sprite.png", 	 new BitmapTextureAtlas(1024, 2048, TextureOptions.DEFAULT) );

		TextureLoader.loadTexture("dude button.png", 	 new BitmapTextureAtlas(128, 256, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("chick button.png", 	 new BitmapTextureAtlas(128, 256, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("troll button.png", 	 new BitmapTextureAtlas(128, 256, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("ent button.png", 	 new BitmapTextureAtlas(128, 256, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("forever button.png", 	 new BitmapTextureAtlas(128, 256, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("stick button.png", 	 new BitmapTextureAtlas(128, 256, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("random button.png", 	 new BitmapTextureAtlas(128, 128, TextureOptions.DEFAULT) );


		TextureLoader.loadTexture("rocket button.png", 	 new BitmapTextureAtlas(64, 256, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("shoop button.png", 	 new BitmapTextureAtlas(64, 256, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("poptartcat button.png", 	 new BitmapTextureAtlas(64, 256, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("pedobear button.png", 	 new BitmapTextureAtlas(64, 256, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("mudkip button.png", 	 new BitmapTextureAtlas(64, 256, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("longcat button.png", 	 new BitmapTextureAtlas(64, 256, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("rickroll button.png", 	 new BitmapTextureAtlas(64, 256, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("blank button.png", 	 new BitmapTextureAtlas(64, 128, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("easy button.png", 	 new BitmapTextureAtlas(64, 128, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("medium button.png", 	 new BitmapTextureAtlas(64, 128, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("hard button.png", 	 new BitmapTextureAtlas(64, 128, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("vhard button.png", 	 new BitmapTextureAtlas(64, 128, TextureOptions.DEFAULT) );

		TextureLoader.loadTexture("rage rocket.png", 	 new BitmapTextureAtlas(512, 32, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("explosion.png", 	 new BitmapTextureAtlas(512, 128, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("shoop lazer.png", 	 new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("poptartcat sprite.png", 	 new BitmapTextureAtlas(256,1024) );
		TextureLoader.loadTexture("liek mudkips.png", 	 new BitmapTextureAtlas(256,1024) );
		TextureLoader.loadTexture("fbi truck sprite.png", 	 new BitmapTextureAtlas(256,1024) );
		TextureLoader.loadTexture("rickroll.png", 	 new BitmapTextureAtlas(2048, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA) );
		TextureLoader.loadTexture("longcat.png", 	 new BitmapTextureAtlas(1024, 2048) );
		TextureLoader.loadTexture("chris hansen.png", 	 new BitmapTextureAtlas(256, 256) );
		TextureLoader.loadTexture("mudkip left.png", 	 new BitmapTextureAtlas(2048, 256) );
		TextureLoader.loadTexture("mudkip right.png", 	 new BitmapTextureAtlas(2048, 256) );
		TextureLoader.loadTexture("button_play.png", 	 new BitmapTextureAtlas(256, 128, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("spell highlight 1.png", 	 new BitmapTextureAtlas(128, 128, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("spell highlight 2.png", 	 new BitmapTextureAtlas(128, 128, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("character select.png", 	 new BitmapTextureAtlas(1024, 512) );
		TextureLoader.loadTexture("4chan background.png", 	 new BitmapTextureAtlas(1024, 512) );
		TextureLoader.loadTexture("play_button.png", 	 new BitmapTextureAtlas(256, 256) );
		TextureLoader.loadTexture("portrait.png", 	 new BitmapTextureAtlas(1024, 1024) );
		TextureLoader.loadTexture("vs sprite.png", 	 new BitmapTextureAtlas(512, 256) );
		TextureLoader.loadTexture("dpad_down.png",new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA));
		TextureLoader.loadTexture("button left.png",new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA));
		TextureLoader.loadTexture("button right.png",new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA));
		TextureLoader.loadTexture("button down.png",new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA));
		TextureLoader.loadTexture("rotate cw.png",new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA));
		TextureLoader.loadTexture("rotate ccw.png",new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA));
		TextureLoader.loadTexture("touch area.png",new BitmapTextureAtlas(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA));
		TextureLoader.loadTexture("target.png", 	 new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA) );
		TextureLoader.loadTexture("ready.png", 	 new BitmapTextureAtlas(512, 256, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("go.png", 	 new BitmapTextureAtlas(512, 256, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("win.png", 	 new BitmapTextureAtlas(256, 128, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("lose.png", 	 new BitmapTextureAtlas(256, 128, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("continue button.png", 	 new BitmapTextureAtlas(512, 128, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("trim.png", 	 new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT) );
		TextureLoader.loadTexture("left scoreboard.png", 	 new BitmapTextureAtlas(256, 256) );
		
		TextureLoader.loadTexture("right scoreboard.png", 	 new BitmapTextureAtlas(256, 256) );
		TextureLoader.loadTexture("character unlock.png", 	 new BitmapTextureAtlas(256, 128) );
		TextureLoader.loadTexture("spell unlock.png", 	 new BitmapTextureAtlas(256, 128) );
		TextureLoader.loadTexture("high score.png", 	 new BitmapTextureAtlas(256, 256) );
		
		TextureLoader.loadTexture("blank background.png", 	 new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA) );
		TextureLoader.loadTexture("main menu.png", 	 new BitmapTextureAtlas(1024, 512) );
		TextureLoader.loadTexture("button arcade.png", 	 new BitmapTextureAtlas(256, 64) );
		TextureLoader.loadTexture("button adventure.png", 	 new BitmapTextureAtlas(256, 64) );
		TextureLoader.loadTexture("button wifi.png", 	 new BitmapTextureAtlas(256, 64) );
		TextureLoader.loadTexture("button how.png", 	 new BitmapTextureAtlas(512, 64) );
		TextureLoader.loadTexture("button options.png", 	 new BitmapTextureAtlas(256, 64) );
		TextureLoader.loadTexture("button highscore.png", 	 new BitmapTextureAtlas(512, 64) );
		TextureLoader.loadTexture("button quit.png", 	 new BitmapTextureAtlas(256, 64) );
		TextureLoader.loadTexture("options background.png", 	 new BitmapTextureAtlas(1024, 512) );
		TextureLoader.loadTexture("arrow left.png", 	 new BitmapTextureAtlas(64, 64) );
		TextureLoader.loadTexture("arrow right.png", 	 new BitmapTextureAtlas(64, 64) );
		TextureLoader.loadTexture("done button.png", 	 new BitmapTextureAtlas(128, 64) );
		TextureLoader.loadTexture("highscore background.png", 	 new BitmapTextureAtlas(1024, 512) );
		TextureLoader.loadTexture("how to play 1.png", 	 new BitmapTextureAtlas(1024, 512) );
		TextureLoader.loadTexture("how to play 2.png", 	 new BitmapTextureAtlas(1024, 512) );
		TextureLoader.loadTexture("how to play 3.png", 	 new BitmapTextureAtlas(1024, 512) );
		TextureLoader.loadTexture("changeable bg.png", 	 new BitmapTextureAtlas(256, 64) );
		TextureLoader.loadTexture("connect button.png", 	 new BitmapTextureAtlas(128, 64) );
		TextureLoader.loadTexture("wifi background.png", 	 new BitmapTextureAtlas(1024, 512) );
		
		TextureLoader.loadTexture("button host.png", 	 new BitmapTextureAtlas(256, 128) );
		TextureLoader.loadTexture("button join.png", 	 new BitmapTextureAtlas(256, 128) );
		TextureLoader.loadTexture("popup wifi.png", 	 new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA) );
		TextureLoader.loadTexture("button close.png", 	 new BitmapTextureAtlas(128, 32) );
		
		TextureLoader.loadTexture("whatismyip.png", 	 new BitmapTextureAtlas(256, 32) );

		// Created only after all textures are loaded; from here on onPause and onBackPressed
		// forward to it.
		mSceneManager = new SceneManager(this.mEngine);
		if (mWifiService == null) {
			System.out.println("Qua?");
		}
		// Each scene is constructed and then registered under its SceneManager constant, except
		// the menu, select and game scenes, which are handed over together through setScenes at
		// the end.
		PuzzleScene matchscene = new RageMatch(this.mEngine, this, 1);
		mSceneManager.loadScene(SceneManager.MATCH_SCENE, matchscene);
		PuzzleScene scorescene = new ScoreScene(this.mEngine, this, 1);
		mSceneManager.loadScene(SceneManager.SCORE_SCENE, scorescene);
		
		// Kept in a field because the Runnable below reads it later on the UI thread, so it must
		// be assigned before that Runnable is posted.
		puzzleScene = new GameScene(this.mEngine, this, GameScene.NUM_LAYERS, mCamera);
		
		PuzzleScene ragescene = new RageSelect(this.mEngine, this, 1);
		// This method runs on a background thread, so the gesture detector setup is posted to the
		// UI thread; it runs there later, not before the lines that follow.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				puzzleScene.getControls().setGestureDetector();
			}
		});
		// Receives mWifiService as it is at this moment, which is null if the service connection
		// has not been made yet.
		PuzzleScene wifiscene = new WifiScene(this.mEngine, this, 1, mWifiService);
		mSceneManager.loadScene(SceneManager.WIFI_SCENE, wifiscene);
		PuzzleScene highscore = new RageHighscore(this.mEngine, this, 1);
        mSceneManager.loadScene(SceneManager.HIGHSCORE_SCENE, highscore);
        PuzzleScene tutorial = new RageTutorial(this.mEngine, this, 1);
        mSceneManager.loadScene(SceneManager.TUTORIAL_SCENE, tutorial);

		PuzzleScene optionScene = new RageOptions(this.mEngine, this, 1);
	
		mSceneManager.loadScene(SceneManager.OPTIONS_SCENE, optionScene);
		// Options is the only registered scene that is also set up right away during loading.
		mSceneManager.setupScene(SceneManager.OPTIONS_SCENE);
		
	
		menuScene = new RageMenu(this.mEngine, this, 1);
		// onComplete later selects MENU_SCENE from what is handed over here.
		mSceneManager.setScenes(menuScene, ragescene, puzzleScene);
	
    }
    
    /**
     * Parameters are IAsyncCallback instances, progress is unused, and the Boolean result is
     * always true and is not read by onPostExecute.
     */
    public class AsyncTaskLoader extends AsyncTask<IAsyncCallback, Integer, Boolean> {
		IAsyncCallback[] _params;
		@Override
		protected Boolean doInBackground(IAsyncCallback... params) {
			// Saved so that onPostExecute, on the UI thread, can call onComplete on the same
			// callbacks.
			_params = params;
			int count = params.length;
			// Callbacks run in array order; an empty array does no work and completes at once.
			for (int i=0;i<count;i++){
				params[i].workToDo();
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result){
			// Each onComplete runs in the same order as its workToDo, and only after every
			// workToDo has returned.
			int count = _params.length;
			for (int i=0;i<count;i++){
				_params[i].onComplete();
			}
		}
	}
	/**
	 * workToDo is called off the UI thread, while onComplete is called on it.
	 */
	public interface IAsyncCallback
	{
		void workToDo();
		void onComplete();
	}
    
    /**
     * Read by the engine's vibrate override on every call.
     */
    public void setHaptic(boolean pHaptic){
    	haptic = pHaptic;
    }
    
    Random rand = new Random();
    /**
     * The binder is cast to WifiService.LocalBinder, which works only because the service runs in
     * this process.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder pService) {
			mWifiService = ((WifiService.LocalBinder)pService).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Android calls this when the connection is lost, not on unbindService; clearing the
			// field makes getWifiService return null.
			mWifiService = null;
			
		}
    	
    };
    
    int nextScene = 0;

	/**
	 * This layout must contain both the render surface view and the game_ad view looked up in
	 * onLoadScene.
	 */
	@Override
	protected int getLayoutID() {
		
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		
		return R.id.game_rendersurfaceview;
	}
	
	/**
	 * mAdView is assigned in onLoadScene, so showAd and hideAd must be called after it.
	 */
	public void showAd(){
		mAdView.setVisibility(View.VISIBLE);
	}
	
	public void hideAd(){
		mAdView.setVisibility(View.GONE);
		// A fresh ad is requested on every hide, so it loads while hidden and is ready when showAd
		// makes it visible.
		mAdView.loadAd(new AdRequest());
	}
	
}
