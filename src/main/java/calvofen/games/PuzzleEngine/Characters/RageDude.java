/*
 * Drives the attack and spell animations of one puzzle character by playing its own sprite-sheet
 * rows and moving extra effect sprites over the scene. loadSpellResource builds and attaches the
 * effect sprite for one spell id, parking it offscreen, so it must run before the animation method
 * that uses that sprite; unloadResources detaches them again. Each animation method starts a row
 * of the character's own animation, then chains effect sprites, movement modifiers, sounds and
 * opponent reactions through end-of-animation and end-of-move listeners. Effect positions come
 * from the character's mX/mY plus side-specific offsets set in the constructor.
 */
package calvofen.games.PuzzleEngine.Characters;

import android.content.Context;

import calvofen.games.PuzzleEngine.GameScene;
import calvofen.games.PuzzleEngine.PuzzleCharacter;
import calvofen.games.PuzzleEngine.SoundSystem;
import calvofen.games.PuzzleEngine.TextureLoader;

import java.util.Random;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseLinear;

public class RageDude extends PuzzleCharacter {
	private AnimatedSprite mRocket;
	private AnimatedSprite mRickRoll;
	private AnimatedSprite mExplosion;
	private AnimatedSprite mVan;
	private AnimatedSprite mLazer;
	private AnimatedSprite mPoptart;
	private AnimatedSprite mMudkipLeft;
	private AnimatedSprite mMudkipRight;
	private AnimatedSprite mLongCat;
	/**
	 * Per-frame durations in milliseconds for the effect animations, built in loadSpellResource;
	 * each array's length matches the frame count of the sheet or tile range it drives.
	 */
	long[] ricktimer;
	long[] lazertimer;
	long[] poptarttimer;
	long[] mltimer;
	long[] mrtimer;
	long[] longcattimer;
	long[] catdudetimer;
	private Sprite mChris;
	Random mRandom = new Random();
	/**
	 * Flipped on every mudkipRight call and checked when the right sprite finishes, so each
	 * preview plays exactly two left/right rounds before stopping.
	 */
	protected boolean loop= false;
	/**
	 * Effect coordinates: the van and rickroll values are absolute screen positions, while the
	 * rocket, explosion, lazer, poptart and longcat values are offsets added to mX/mY when the
	 * effect runs.
	 */
	int mVanXS;
	int mVanYS;
	int mVanXE;
	int mVanYE;
	int mRickRollX;
	int mRickRollY;
	int mRocketXS;
	int mRocketYS;
	int mRocketXE;
	int mRocketYE;
	int mExplosionX;
	int mExplosionY;
	int mLazerX;
	int mLazerY;
	int mPoptartXS;
	int mPoptartYS;
	int mPoptartXE;
	int mPoptartYE;
	int mudkipls;
	int mudkiprs;
	int mMudkipX;
	int mMudkipY;
	int mLongCatX;
	int mLongCatY;

	public RageDude(int pX, int pY, TiledTextureRegion pTiledTextureRegion, GameScene pScene, Context pContext,int pSide) {
		super(pX, pY, pTiledTextureRegion, pScene, pContext, pSide);
		setFrameTime(80);

		mVanXS = -225;
		mVanYS = 360;
		mVanXE = 810;
		mVanYE = 360;

		mRickRollX = 278;
		mRickRollY = 116;

			// Right-side characters get negative x offsets so the effects travel leftward toward
			// the opponent; for example the rocket runs from mX+20 to mX+625 on the left but from
			// mX+18 to mX-587 on the right.
			if (getSide() == LEFT){
				mRocketXS = 20;
				mRocketYS = 33;
				mRocketXE = 625;
				mRocketYE = 33;		
						
				mExplosionX = 640;
				mExplosionY =13;

				mLazerX = 64;
				mLazerY = 35;
						
				mPoptartXS = -200;
				mPoptartYS = 174;
				mPoptartXE = 790;
				mPoptartYE = 174;

				mMudkipX = -32;
				mMudkipY = -92;
				
				mLongCatX = 79;
				mLongCatY = 35;
			}
			else{
				mRocketXS = 18;
				mRocketYS = 33;
				mRocketXE = -587;
				mRocketYE = 33;		
						
				mExplosionX = -587;
				mExplosionY = 13;

				mLazerX = -554;
				mLazerY = 35;
						
				mPoptartXS = 203;
				mPoptartYS = 174;
				mPoptartXE = -787;
				mPoptartYE = 174;

				mMudkipX = -32;
				mMudkipY = -92;
				
				mLongCatX = -629;
				mLongCatY = 35;
			}
	}
	
	@Override
	public void loadSpellResource(int pSpellId)
	{
		// Each case creates only one spell's sprites, so the matching animation method will
		// dereference a null field if its id was never loaded.
		switch(pSpellId)
		{
		case 0: //LAAAAZERS!!!
			// Fifteen frames of 80 ms match the 1-column, 15-row lazer sheet, about 1.2 seconds in
			// all.
			lazertimer = new long[15];
			for(int i = 0; i<lazertimer.length;i++)
			{
				lazertimer[i] = 80;
			}
			// Sprites start at -1000,-1000 so they can sit attached to the layer without being
			// seen until an animation positions them.
			mLazer = new AnimatedSprite(-1000,-1000,BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TextureLoader.getTexture("shoop lazer.png"),mContext,"shoop lazer.png",0,0,1,15));
			if(this.side == RIGHT)
			{
				mLazer.getTextureRegion().setFlippedHorizontal(true);	
			}
			mScene.getLayer(GameScene.ANIMOVER_LAYER).attachChild(mLazer);
			break;
		case 1: //KIIIPPPPPP
			// Both mudkip sheets have six frames; 6 x 167 ms holds the left one on screen about a
			// second, 6 x 83 ms the right one about half a second.
			mltimer = new long[]{167,167,167,167,167,167};
			mrtimer = new long[]{83,83,83,83,83,83};
			mMudkipLeft = new AnimatedSprite(-1000,-1000,BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TextureLoader.getTexture("mudkip left.png"),mContext,"mudkip left.png",0,0,6,1));
			mMudkipRight = new AnimatedSprite(-1000,-1000,BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TextureLoader.getTexture("mudkip right.png"),mContext,"mudkip right.png",0,0,6,1));
			mScene.getLayer(GameScene.ANIMOVER_LAYER).attachChild(mMudkipLeft);
			mScene.getLayer(GameScene.ANIMOVER_LAYER).attachChild(mMudkipRight);
			break;
		case 2: //LONGCAT IS LONG
			longcattimer = new long[16];
			for(int i=0; i<longcattimer.length; i++)
			{
				longcattimer[i] = 120;
			}
			// Drives the character's own LONGCAT row rather than the longcat sprite; all frames
			// use FRAME_TIME except a shortened 50 ms last frame.
			catdudetimer = new long[8];
			for(int i=0; i<catdudetimer.length; i++)
			{
				catdudetimer[i] = FRAME_TIME;
			}
			catdudetimer[catdudetimer.length-1] = 50;
			mLongCat = new AnimatedSprite(-1000,-1000,BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TextureLoader.getTexture("longcat.png"),mContext,"longcat.png",0,0,1,16));
			if(side == RIGHT)
			{
				mLongCat.getTextureRegion().setFlippedHorizontal(true);
			}
			mScene.getLayer(GameScene.ANIMOVER_LAYER).attachChild(mLongCat);
			break;
		case 3: //POPTARTCAT!!
			poptarttimer = new long[12];
			for(int i = 0; i<poptarttimer.length;i++)
			{
				poptarttimer[i] = 80;
			}
			mPoptart = new AnimatedSprite(-1000,-1000,BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TextureLoader.getTexture("poptartcat sprite.png"),mContext,"poptartcat sprite.png",0,0,1,12));
			if(this.side == RIGHT)
			{
				mPoptart.getTextureRegion().setFlippedHorizontal(true);	
			}
			mScene.getLayer(GameScene.ANIMOVER_LAYER).attachChild(mPoptart);
			break;
		case 4: //OMG THE FUZZ
			mVan = new AnimatedSprite(-1000,-1000,BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TextureLoader.getTexture("fbi truck sprite.png"),mContext,"fbi truck sprite.png",0,0,1,8));
			mChris = new Sprite(-1000,-1000,BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("chris hansen.png"),mContext,"chris hansen.png",0,0));
			mScene.getLayer(GameScene.ANIMOVER_LAYER).attachChild(mVan);
			mScene.getLayer(GameScene.ANIMOVER_LAYER).attachChild(mChris);
			break;
		case 5: //Rage Rocket Launcher!
			// The rocket goes to the under-animation layer while its explosion goes to the over
			// layer, and unloadResources detaches each from the same layer.
			mRocket = new AnimatedSprite(-50,-50,BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TextureLoader.getTexture("rage rocket.png"),mContext,"rage rocket.png",0,0,4,1));
			if(this.side == RIGHT)
			{
				mRocket.getTextureRegion().setFlippedHorizontal(true);	
			}
			mExplosion = new AnimatedSprite(-100,-100,BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TextureLoader.getTexture("explosion.png"),mContext,"explosion.png",0,0,4,1));
			mScene.getLayer(GameScene.ANIMUNDER_LAYER).attachChild(mRocket);
			mScene.getLayer(GameScene.ANIMOVER_LAYER).attachChild(mExplosion);
			break;
		case 6: //RICKROLLLLLLLL
			// 27 durations cover tiles 0 to 26 of the 5 x 6 rickroll sheet, which
			// coverSpellAnimation plays as that exact range.
			ricktimer = new long[27];
			for(int i=0;i<ricktimer.length;i++)
			{
				ricktimer[i] = 104;
			}
			mRickRoll = new AnimatedSprite(-1000,-1000,BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TextureLoader.getTexture("rickroll.png"),mContext,"rickroll.png",0,0,5,6));
			// Grows the sprite from scale 1.0 to 1.67 over 0.1 seconds right after creation, so it
			// shows enlarged when later moved on screen.
			mRickRoll.registerEntityModifier(new ScaleModifier(0.1f,1.0f,1.67f));
			mScene.getLayer(GameScene.ANIMOVER_LAYER).attachChild(mRickRoll);
			break;
		}
	}
	@Override
	public void unloadResources()
	{
		super.unloadResources();
		mScene.getLayer(GameScene.ANIMUNDER_LAYER).detachChild(mRocket);
		mScene.getLayer(GameScene.ANIMOVER_LAYER).detachChild(mExplosion);
		mScene.getLayer(GameScene.ANIMOVER_LAYER).detachChild(mLazer);
		mScene.getLayer(GameScene.ANIMOVER_LAYER).detachChild(mPoptart);
		mScene.getLayer(GameScene.ANIMOVER_LAYER).detachChild(mMudkipLeft);
		mScene.getLayer(GameScene.ANIMOVER_LAYER).detachChild(mMudkipRight);
		mScene.getLayer(GameScene.ANIMOVER_LAYER).detachChild(mRickRoll);
		mScene.getLayer(GameScene.ANIMOVER_LAYER).detachChild(mLongCat);
		mScene.getLayer(GameScene.ANIMOVER_LAYER).detachChild(mVan);
		mScene.getLayer(GameScene.ANIMOVER_LAYER).detachChild(mChris);
	}
	/**
	 * Plays the character's ROCKET row once, then fires the rocket from the character to the far
	 * side and explodes it there; the explosion's end returns it to tile 0 offscreen so it can be
	 * reused.
	 */
	@Override
	public void mainAttackAnimation() {
		current_animation = ROCKET;
		animate(times,FRAMES*ROCKET,FRAMES*ROCKET+FRAMES-1,0, new AnimatedSprite.IAnimationListener()
		{

			@Override
			public void onAnimationEnd(AnimatedSprite pSprite) {
				startIdleAnimation();
				mRocket.setCurrentTileIndex(0);
				// Tile 0 is set first so every launch starts from the same frame; the four 75 ms
				// frames loop for as long as the 1.2 second linear flight lasts.
				mRocket.animate(new long[]{75,75,75,75},true);
		        SoundSystem.playSound("rocket.ogg");
				mRocket.registerEntityModifier(new MoveModifier(1.2f,mX+mRocketXS,mX+mRocketXE,mY+mRocketYS,mY+mRocketYE,new IEntityModifier.IEntityModifierListener(){

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
								mExplosion.setPosition(mX+mExplosionX, mY+mExplosionY);
								mRocket.setPosition(-100,-100);
								// The opponent reacts only when the rocket arrives, not when it is
								// launched.
								mOpponent.secondDefendAnimation(3);
								mExplosion.animate(new long[]{100,100,100,100},1,new AnimatedSprite.IAnimationListener()
								{
									@Override
									public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
										mExplosion.setPosition(-100,-100);
										mExplosion.setCurrentTileIndex(0);
									}
									});
							}

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
								
							}
		        },EaseLinear.getInstance())); 
				
				
			}}); 
	}

	/**
	 * Locks the character while the SHOOP row plays, then fires the lazer; the lock is released
	 * only in the lazer's end listener.
	 */
	@Override
	public void bigAttackAnimation() {
		current_animation = SHOOP;
		this.animation_lock = true;
		SoundSystem.playSound("shoop.ogg");
		animate(times,FRAMES*SHOOP,FRAMES*SHOOP+FRAMES-1,0, new AnimatedSprite.IAnimationListener()
		{

			@Override
			public void onAnimationEnd(AnimatedSprite pSprite) {
				mLazer.setCurrentTileIndex(0);
				mLazer.setPosition(mX+mLazerX,mY+mLazerY);
				// Loop count 0 with the 15-entry lazertimer; the hit on the opponent and the
				// unlock wait for this to finish.
				mLazer.animate(lazertimer,0,new AnimatedSprite.IAnimationListener()
				{
					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						mOpponent.secondDefendAnimation(3);
						mLazer.setPosition(-1000,-1000);
						mLazer.setCurrentTileIndex(0);
						animation_lock = false;
						startIdleAnimation();
					}
					});
			}}); 
		// Runs right after the SHOOP row is started, so the opponent begins defending before the
		// lazer appears.
		mOpponent.mainDefendAnimation(true);
	}

	/**
	 * Plays the HAPPY row with a loop count of 3 while the poptart sprite crosses the screen over
	 * 3 seconds; the poptart and the character's own animation finish independently.
	 */
	@Override
	public void rowSpellAnimation() {
		current_animation = HAPPY;
		this.animation_lock = true;
		animate(times,FRAMES*HAPPY,FRAMES*HAPPY+FRAMES-1,3, new AnimatedSprite.IAnimationListener()
		{
			@Override
			public void onAnimationEnd(AnimatedSprite pSprite) {
				animation_lock = false;
				startIdleAnimation();
				}}); 
		mPoptart.animate(poptarttimer,true);
		SoundSystem.playSound("Poptart Cat.ogg");
		mPoptart.registerEntityModifier(new MoveModifier(3.0f,mX+mPoptartXS,mX+mPoptartXE,mY+mPoptartYS,mY+mPoptartYE,new IEntityModifier.IEntityModifierListener(){

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
						// Only the frame cycling stops here; the sprite stays where the move left
						// it, at mX+790 or mX-787 depending on side.
						mPoptart.stopAnimation(0);
					}
	        },EaseLinear.getInstance())); 
	}

	/**
	 * Plays the HAPPY row and starts the mudkip sequence, which alternates mudkipLeft and
	 * mudkipRight through their listeners until loop turns false.
	 */
	@Override
	public void previewSpellAnimation() {
		current_animation = HAPPY;
		this.animation_lock = true;
		animate(times,FRAMES*HAPPY,FRAMES*HAPPY+FRAMES-1,3, new AnimatedSprite.IAnimationListener()
		{
			@Override
			public void onAnimationEnd(AnimatedSprite pSprite) {
				animation_lock = false;
				startIdleAnimation();
				}});
		mudkipLeft();
		
	}
	/**
	 * Slides the left mudkip in from a random screen edge for 0.5 seconds, plays its six frames
	 * once, slides it back out and hands over to mudkipRight.
	 */
	private void mudkipLeft()
	{
		
		// Redraws until the edge differs from the one last used by the right mudkip; since
		// mudkiprs starts at 0, the first run never enters from the left edge.
		do{
			mudkipls = mRandom.nextInt(4);
		}
		while(mudkipls == mudkiprs);
		// Final so the anonymous listener below can reuse the same coordinates to reverse the
		// move.
		final int startx, starty, endx, endy;
		switch(mudkipls)
		{
			case 0: //from the left
				mMudkipLeft.getTextureRegion().setFlippedHorizontal(false);	
				mMudkipLeft.getTextureRegion().setFlippedVertical(false);
				startx = -204;
				endx = -50;
				// nextInt(275) gives 0 to 274, keeping the sprite within the vertical band for
				// side entries; top and bottom entries use nextInt(595) for x instead.
				starty = mRandom.nextInt(275);
				endy = starty;
				break;
			case 1: //From the right
				mMudkipLeft.getTextureRegion().setFlippedHorizontal(true);	
				mMudkipLeft.getTextureRegion().setFlippedVertical(false);
				startx = 800;
				endx = 650;
				starty = mRandom.nextInt(275);
				endy = starty;
				break;
			case 2://from the top
				mMudkipLeft.getTextureRegion().setFlippedHorizontal(false);	
				mMudkipLeft.getTextureRegion().setFlippedVertical(true);
				startx = mRandom.nextInt(595);
				endx = startx;
				starty = -205;
				endy = -50;
				break;
			case 3: //from the bottom
				mMudkipLeft.getTextureRegion().setFlippedHorizontal(true);	
				mMudkipLeft.getTextureRegion().setFlippedVertical(false);
				startx = mRandom.nextInt(595);
				endx = startx;
				starty = 480;
				endy = 330;
				break;
				// nextInt(4) only yields 0 to 3, so this branch exists so the final locals are
				// definitely assigned.
				default:
				startx = 0;
				starty = 0;
				endx = 0;
				endy = 0;
				break;
		}
		
		
		mMudkipLeft.registerEntityModifier(new MoveModifier(0.5f,startx,endx,starty,endy));
		SoundSystem.playSound("mud.ogg");
		mMudkipLeft.animate(mltimer,false, new AnimatedSprite.IAnimationListener()
		{
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				// Reverses the entry move using the captured start and end points, so the sprite
				// leaves by the edge it came in from.
				mMudkipLeft.registerEntityModifier(new MoveModifier(0.5f,endx,startx,endy,starty));
				
				mudkipRight();
				
				}});	
	} 
	
	/**
	 * Mirrors mudkipLeft for the second sprite but waits for the slide-in to finish before
	 * animating, and only calls back into mudkipLeft when loop is true. Trace: loop starts false,
	 * the first call sets it true and loops back, the second sets it false and ends, leaving loop
	 * false for the next preview.
	 */
	private void mudkipRight()
	{
		loop = !loop; //decides if it loops
		// Keeps the right mudkip off the edge the left one just used.
		do{
			mudkiprs = mRandom.nextInt(4);
		}
		while(mudkipls == mudkiprs);
		final int startx, starty, endx, endy;
		switch(mudkiprs)
		{
			case 0: //from the left
				mMudkipRight.getTextureRegion().setFlippedHorizontal(true);	
				mMudkipRight.getTextureRegion().setFlippedVertical(false);
				startx = -204;
				endx = -50;
				starty = mRandom.nextInt(275);
				endy = starty;
				break;
			case 1: //From the right
				mMudkipRight.getTextureRegion().setFlippedHorizontal(false);	
				mMudkipRight.getTextureRegion().setFlippedVertical(false);
				startx = 800;
				endx = 650;
				starty = mRandom.nextInt(275);
				endy = starty;
				break;
			case 2://from the top
				mMudkipRight.getTextureRegion().setFlippedHorizontal(false);	
				mMudkipRight.getTextureRegion().setFlippedVertical(true);
				startx = mRandom.nextInt(595);
				endx = startx;
				starty = -205;
				endy = -50;
				break;
			case 3: //from the bottom
				mMudkipRight.getTextureRegion().setFlippedHorizontal(true);	
				mMudkipRight.getTextureRegion().setFlippedVertical(false);
				startx = mRandom.nextInt(595);
				endx = startx;
				starty = 480;
				endy = 330;
				break;
				default:
				startx = 0;
				starty = 0;
				endx = 0;
				endy = 0;
				break;
		}
		SoundSystem.playSound("kip.ogg");
		mMudkipRight.registerEntityModifier(new MoveModifier(0.5f,startx,endx,starty,endy,new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
				mMudkipRight.animate(mrtimer,false, new AnimatedSprite.IAnimationListener()
				{
					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						mMudkipRight.registerEntityModifier(new MoveModifier(0.5f,endx,startx,endy,starty));
						if(loop)
						{
							mudkipLeft();
						}
					}});
					}
        }));
		
		
	}
	/**
	 * Plays the HAPPY row while the van drives across at y 360 from x -225 to 810 over 2.5 seconds
	 * at fixed screen coordinates, regardless of side.
	 */
	@Override
	public void colorSpellAnimation() {
		current_animation = HAPPY;
		this.animation_lock = true;
		animate(times,FRAMES*HAPPY,FRAMES*HAPPY+FRAMES-1,3, new AnimatedSprite.IAnimationListener()
		{
			@Override
			public void onAnimationEnd(AnimatedSprite pSprite) {
				animation_lock = false;
				startIdleAnimation();
				}}); 
		mVan.animate(new long[]{80,80,80,80,80,80,80,80},true);
		mVan.registerEntityModifier(new MoveModifier(2.5f,mVanXS,mVanXE,mVanYS,mVanYE,new IEntityModifier.IEntityModifierListener(){
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				// When the van starts, the second sprite rises at x 450 from y 480 to 280 over one
				// second, then drops back in 0.5 seconds once the van finishes.
				mChris.registerEntityModifier(new MoveModifier(1.0f,450,450,480,280));
				SoundSystem.playSound("chris hansen.ogg");
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) 
					{
						mVan.stopAnimation(0);
						mChris.registerEntityModifier(new MoveModifier(0.5f,450,450,280,480));
					}
	        },EaseLinear.getInstance())); 
	}

	/**
	 * Loops the MATCH row with no end listener; it keeps running until the rickroll listener calls
	 * startIdleAnimation.
	 */
	@Override
	public void coverSpellAnimation() {
		current_animation = MATCH;
		this.animation_lock=true;
		animate(times,FRAMES*MATCH,FRAMES*MATCH+FRAMES-1,true);
		mOpponent.matchAnimation();
		mRickRoll.setPosition(mRickRollX,mRickRollY);
		SoundSystem.playMediaSound("rickroll.ogg");
		// Plays tiles 0 to 26 with a loop count of 2; its end listener returns both characters to
		// idle and releases the lock.
		mRickRoll.animate(ricktimer,0,26,2,new AnimatedSprite.IAnimationListener() 
		{
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) 
			{
				mRickRoll.setPosition(-1000,-1000);
				mRickRoll.stopAnimation(0);
				startIdleAnimation();
				mOpponent.startIdleAnimation();				
				animation_lock=false;
			}});
	}

	/**
	 * Plays the LONGCAT row with the custom catdudetimer, then the 16-frame longcat sprite at the
	 * side-specific offset; the opponent is hit and the lock released only when the longcat
	 * animation ends.
	 */
	@Override
	public void debuffSpellAnimation() {
		current_animation = LONGCAT;
		this.animation_lock = true;
		animate(catdudetimer,FRAMES*LONGCAT,FRAMES*LONGCAT+FRAMES-1,0, new AnimatedSprite.IAnimationListener()
		{

			@Override
			public void onAnimationEnd(AnimatedSprite pSprite) {
				// Resetting to tile 0 before positioning keeps the sprite from flashing the frame
				// it was left on at the end of a previous cast.
				mLongCat.setCurrentTileIndex(0);
				mLongCat.setPosition(mX+mLongCatX,mY+mLongCatY);
				SoundSystem.playSound("longcat.ogg");
				mLongCat.animate(longcattimer,0,new AnimatedSprite.IAnimationListener()
				{

					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						mOpponent.secondDefendAnimation(3);
						mLongCat.setPosition(-1000,-1000);
						mLongCat.setCurrentTileIndex(0);
						animation_lock = false;
						startIdleAnimation();
					}
					});
			}}); 
	}
}
