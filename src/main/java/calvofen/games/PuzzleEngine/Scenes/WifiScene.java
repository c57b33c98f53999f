/*
 * Screen for playing over the local network: it shows the device's IPv4 address and offers host,
 * join, an IP lookup page and a way back to the menu. Host starts a listening connection on the
 * WifiService taken from the activity and shows a "waiting" popup. Join asks for an address
 * (prefilled with the last one saved in preferences), stores it, shows a popup and connects to it.
 * The popup is a child scene, tracked by the popup flag; while it is up the main buttons ignore
 * touches, and closing it (close button or back) also closes the service connection.
 */
package calvofen.games.PuzzleEngine.Scenes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLES10;
import android.view.MotionEvent;

import calvofen.games.PuzzleEngine.PuzzleActivity;
import calvofen.games.PuzzleEngine.PuzzleScene;
import calvofen.games.PuzzleEngine.SceneManager;
import calvofen.games.PuzzleEngine.SoundSystem;
import calvofen.games.PuzzleEngine.TextureLoader;
import calvofen.games.memefighter.R;
import calvofen.util.WifiConnect.WifiService;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.ui.dialog.StringInputDialogBuilder;
import org.anddev.andengine.util.Callback;

public class WifiScene extends PuzzleScene {
	Sprite mBackground;
	Sprite mCreate;
	Sprite mJoin;
	Sprite mDone;
	ChangeableText mIp;
	Scene mDialogue;
	String ip;
	/**
	 * True while mDialogue is the child scene; showPopup and hidePopup keep it in step with the
	 * scene.
	 */
	boolean popup = false;
	Sprite mClose;
	ChangeableText mText;
	Sprite mWhatIp;

	WifiService mWifiService;
	
	public WifiScene(Engine pEngine, Context pContext, int pLayerCount, WifiService pWifiService) {
		super(pEngine, pContext, pLayerCount);
		mWifiService = pWifiService;
		setup();
	}
	private void setup() {
		mBackground = new Sprite(0, 0, BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("wifi background.png"), mContext, "wifi background.png", 0, 0));
		setBackground(new SpriteBackground(mBackground));
		
		BitmapTextureAtlas fonttexture = new BitmapTextureAtlas(1024, 1024);
		mEngine.getTextureManager().loadTexture(fonttexture);
		Font font = FontFactory.createFromAsset(fonttexture, mContext, "memefont.ttf", 28, true, Color.BLACK);
		mEngine.getFontManager().loadFont(font);
		
		mCreate = new Sprite(133, 250, BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("button host.png"), mContext, "button host.png", 0, 0)) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Returning false leaves the touch unhandled while the popup covers the screen.
				if (popup)
					return false;
				if (pSceneTouchEvent.getMotionEvent().getAction() == MotionEvent.ACTION_UP) {
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					createGame();
					setPopupText("Waiting for Opponent");
					showPopup();
					
				}
				return true;
			}
		};
		
		mJoin = new Sprite(450, 250, BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("button join.png"), mContext, "button join.png", 0, 0)) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (popup)
					return false;
				if (pSceneTouchEvent.getMotionEvent().getAction() == MotionEvent.ACTION_UP) {
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					joinGame();
				}
				return true;
			}
		};
		
		// Opens an external IP lookup page in a browser activity through an ACTION_VIEW intent.
		mWhatIp = new Sprite(420, 178, BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("whatismyip.png"), mContext, "whatismyip.png", 0, 0)) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (popup)
					return false;
				if (pSceneTouchEvent.getMotionEvent().getAction() == MotionEvent.ACTION_UP) {
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");

			    	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://whatismyip.org"));
			    	mContext.startActivity(i);
				}
				return true;
			}
		};
		
		// Capacity of 30 characters for the address. It is computed once when the scene is built.
		mIp = new ChangeableText(420, 130, font, "192.168.1.1", 30);
		mIp.setText(getLocalIpAddress());
		
		
		// Same asset as the popup's close button, but this one leaves for the menu scene.
		mDone = new Sprite(336, 375, BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("button close.png"), mContext, "button close.png", 0, 0)) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (popup)
					return false;
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					mSceneManager.setScene(SceneManager.MENU_SCENE);
					mSceneManager.startScene();
				}
				return true;
			}
		};
		
		attachChild(mCreate);
		attachChild(mJoin);
		attachChild(mWhatIp);
		attachChild(mIp);
		attachChild(mDone);
		registerTouchArea(mCreate);
		registerTouchArea(mJoin);
		registerTouchArea(mWhatIp);
		registerTouchArea(mDone);
		
		mDialogue = new Scene();
		Sprite bg = new Sprite(0, 0, BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("popup wifi.png"), mContext, "popup wifi.png", 0, 0));
		// Standard alpha blending, so transparent parts of the popup image show the scene
		// underneath.
		bg.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		mDialogue.setBackground(new SpriteBackground(bg));
		// Capacity of 64 characters; setPopupText must stay within it.
		mText = new ChangeableText(331, 187, font, "Forever Alone", 64);
		mClose = new Sprite(420, 315, BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("button close.png"), mContext, "button close.png", 0, 0)) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					// Closing the popup also ends any pending host or join connection.
					mWifiService.close();
					hidePopup();
				}
				return true;
			}
		};
		
		mDialogue.attachChild(mText);
		mDialogue.attachChild(mClose);
		mDialogue.registerTouchArea(mClose);
	}
	
	public void showPopup() {
		// The flag check makes repeated calls no-ops, so setChildScene and clearChildScene only
		// run when the state actually changes.
		if (!popup) {
			popup = true;
			setChildScene(mDialogue);
		}
	}
	public void hidePopup() {
		if (popup) {
			popup = false;
			clearChildScene();
		}
	}
	public void setPopupText(String pText) {
		mText.setText(pText);
	}
	private void createGame() {
		// The service is bound after this scene is built, so it is taken from the activity here.
		mWifiService = ((PuzzleActivity) mContext).getWifiService();
		mWifiService.createConnection();
	}
	private void joinGame() {
		System.out.println("joinGame() called");
		
		// The last address entered is offered as the dialog's default value.
		String last = settings.getString("lastip", "");
		
		new StringInputDialogBuilder(mContext, R.string.ipentertitle, R.string.ipentermessage, R.string.ipentererror, R.drawable.icon, last, new Callback<String>() {
			@Override
			public void onCallback(String pCallbackValue) {
				// ip must be set before connectClient, which reads this field. It is also saved so
				// the next join starts from it.
				ip = pCallbackValue;
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("lastip", ip);
				editor.commit();
				
				setPopupText("Looking for game...");
				showPopup();
				connectClient();
			}
		}, new DialogInterface.OnCancelListener(){
			// Cancelling does nothing, so no popup is shown and no connection is attempted.
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		}
		).create().show();
	}
	
	public void connectClient() {
		// The service is taken from the activity again here, as in createGame, rather than relying
		// on the constructor argument.
		mWifiService = ((PuzzleActivity) mContext).getWifiService();
		mWifiService.createConnection(ip);
	}
	
	/**
	 * Returns the first IPv4 address other than a loopback address found on the
	 * device's network interfaces, or null if there is none or on error.
	 */
	public String getLocalIpAddress(){
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						// IPv6 addresses are skipped: the peer joins by the IPv4 address typed in.
						if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
							return inetAddress.getHostAddress();
						}
					}
				}
			} catch (Exception e) {
				System.out.println("Inside getLocalIpAddress()");
				e.printStackTrace();
			}
			// Also reached when no interface has a non-loopback IPv4 address.
			return null;
	}
	
	@Override
    public void onBackPressed() {
    	// Back with the popup open behaves like its close button; otherwise it returns to the menu
    	// like the done button.
    	if (popup) {
    		mWifiService.close();
    		this.hidePopup();
    	} else {
			mSceneManager.setScene(SceneManager.MENU_SCENE);
			mSceneManager.startScene();
    	}
    }
}
