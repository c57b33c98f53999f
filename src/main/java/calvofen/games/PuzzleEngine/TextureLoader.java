/*
 * Keeps a static registry of texture atlases by file name, together with the engine and context.
 * setLoader must be called before loadTexture, which loads the atlas through the engine's texture
 * manager and records it. Loading under a name that is already stored replaces the entry, and
 * getTexture returns null for names never loaded.
 */
package calvofen.games.PuzzleEngine;

import android.content.Context;

import java.util.HashMap;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public abstract class TextureLoader {
	
	static HashMap<String,BitmapTextureAtlas> mTextureMap = new HashMap<String,BitmapTextureAtlas>();
	
	protected static HashMap<String,Font> fontmap = new HashMap<String,Font>();
	
	protected static Engine mEngine;
	protected static Context mContext;
	
	public static void loadTexture(String pFilename, BitmapTextureAtlas pTexture) {
		mEngine.getTextureManager().loadTexture(pTexture);
		mTextureMap.put(pFilename, pTexture);
	}
	
	public static BitmapTextureAtlas getTexture(String pFilename) {
		return mTextureMap.get(pFilename);
	}
	
	public static void setLoader(Context pContext, Engine pEngine) {
		mContext = pContext;
		mEngine = pEngine;
	}
}
