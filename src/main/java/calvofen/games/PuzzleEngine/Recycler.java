/*
 * Pools the sprites the game scene reuses: puzzle pieces keyed by PieceDef, buff icons keyed by
 * BuffDef, and score text fields. Each piece or buff pool is created the first time a get or
 * return needs it. A get pops a stored object, or builds a new one and attaches it to the scene.
 * Returned objects stay attached and are only hidden or moved. Pieces of one definition share a
 * loaded texture atlas and one SpriteGroup, and all groups share the vertex and texture-region
 * buffers held here. reset() drops only the piece pools.
 */
package calvofen.games.PuzzleEngine;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.batch.SpriteGroup;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.texture.region.buffer.SpriteBatchTextureRegionBuffer;
import org.anddev.andengine.opengl.vertex.SpriteBatchVertexBuffer;

public class Recycler {
	GameScene scene;
	Context context;
	TextureManager manager;
	HashMap<PieceDef, PieceStuff> mPieceMap = new HashMap<PieceDef, PieceStuff>();
	Stack<ChangeableText> mTextStack = new Stack<ChangeableText>();
	HashMap<SpellFactory.BuffDef, Stack<Sprite>> buffMap = new HashMap<SpellFactory.BuffDef, Stack<Sprite>>();
	HashMap<SpellFactory.BuffDef, BitmapTextureAtlas> buffTextMap = new HashMap<SpellFactory.BuffDef, BitmapTextureAtlas>();
	SpriteBatchVertexBuffer mVertexBuffer;
	SpriteBatchTextureRegionBuffer mTextureRegionBuffer;
	/**
	 * This is the index of the scene layer that new buff icons attach to.
	 */
	int layer;
	
	public Recycler(Context pContext, TextureManager pTextureManager, GameScene pScene, int pLayer) {
		context = pContext;
		manager = pTextureManager;
		scene = pScene;
		layer = pLayer;
		
		// These buffers are shared by every piece group created until the next reset().
		mVertexBuffer = new SpriteBatchVertexBuffer(1024, GL11.GL_STATIC_DRAW, true);
		mTextureRegionBuffer = new SpriteBatchTextureRegionBuffer(1024, GL11.GL_STATIC_DRAW, true);
	}
	
	public void reset() {
		Set<Map.Entry<PieceDef, PieceStuff>> set = mPieceMap.entrySet();
		Iterator<Map.Entry<PieceDef, PieceStuff>> i = set.iterator();
		while(i.hasNext()) {
			PieceStuff stuff = i.next().getValue();
			// Each group is detached and its texture unloaded. Fresh buffers are then made, so
			// groups built after the reset use new buffers.
			scene.detachChild(stuff.group);
			manager.unloadTexture(stuff.texture.getTexture());
		}
		
		mVertexBuffer = new SpriteBatchVertexBuffer(1024, GL11.GL_STATIC_DRAW, true);
		mTextureRegionBuffer = new SpriteBatchTextureRegionBuffer(1024, GL11.GL_STATIC_DRAW, true);
		
		mPieceMap.clear();
	}
	
	@SuppressWarnings("unchecked")
	public PuzzlePiece getPiece(PieceDef pPieceType) {
		PuzzlePiece piece;
		if(mPieceMap.containsKey(pPieceType)) {
			if(mPieceMap.get(pPieceType).stack.empty()) {
				try {
					// Each piece class must declare a public constructor taking (PieceDef, int,
					// int, TiledTextureRegion). If creation fails, the error is printed and the
					// method returns null.
					Constructor<? extends PuzzlePiece> c = pPieceType.pieceType.getConstructor(PieceDef.class, int.class, int.class, TiledTextureRegion.class);
					// Each piece gets its own copy of the region, so its tile index can change
					// independently of other pieces of the same type.
					piece = c.newInstance(pPieceType, -50, -50, mPieceMap.get(pPieceType).texture.deepCopy());
					piece.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
					mPieceMap.get(pPieceType).group.attachChild(piece);
					piece.setCurrentTileIndex(0);
				} catch(Exception e) {
					e.printStackTrace();
					System.out.println("Recycler failed to create piece");
					piece = null;
				}
			}
			else {
				piece = mPieceMap.get(pPieceType).stack.pop();
				piece.setVisible(true);
				piece.setCurrentTileIndex(0);
			}
		}
		else {
			createPieceStuff(pPieceType);
			// The retry finds the new, empty pool and builds the first piece in it.
			piece = getPiece(pPieceType);
		}
		return piece;
	}
	
	/**
	 * A returned piece stays attached to its group, hidden and parked at -50,-50. A piece that is
	 * already in the pool is not pushed again, so it is never handed out twice.
	 */
	public void returnPiece(PuzzlePiece pPiece) {
		if(mPieceMap.containsKey(pPiece.getDefinition())) {
			if(mPieceMap.get(pPiece.getDefinition()).stack.contains(pPiece))
				return;
			pPiece.setCurrentTileIndex(0);
			pPiece.setPosition(-50, -50);
			pPiece.setVisible(false);
			mPieceMap.get(pPiece.getDefinition()).stack.push(pPiece);
		}
		else {
			// Returning a piece whose definition has no pool yet builds that pool first, which
			// loads a texture and attaches a group.
			createPieceStuff(pPiece.getDefinition());
			returnPiece(pPiece);
		}
	}
	
	private void createPieceStuff(PieceDef pDef) {
		Stack<PuzzlePiece> pieceStack = new Stack<PuzzlePiece>();
		BitmapTextureAtlas texture = new BitmapTextureAtlas(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		manager.loadTexture(texture);
		// The 256x128 atlas is cut into 6 columns by 3 rows, giving 18 frames: the three six-frame
		// animation rows.
		TiledTextureRegion region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(texture, context, pDef.source, 0, 0, 6, 3);
		// Each definition gets one group, holding up to 192 sprites, drawn on the piece layer.
		SpriteGroup group = new SpriteGroup(texture, 192, mVertexBuffer, mTextureRegionBuffer);
		scene.getLayer(GameScene.PIECE_LAYER).attachChild(group);
		
		PieceStuff stuff = new PieceStuff(region, pieceStack, group);
		mPieceMap.put(pDef, stuff);
	}
	
	private class PieceStuff {
		Stack<PuzzlePiece> stack;
		TiledTextureRegion texture;
		SpriteGroup group;
		
		public PieceStuff(TiledTextureRegion pTexture, Stack<PuzzlePiece> pStack, SpriteGroup pGroup) {
			stack = pStack;
			texture = pTexture;
			group = pGroup;
		}
	}
	
	public Sprite getBuff(SpellFactory.BuffDef pBuffType) {
		Sprite buff;
		
		if(buffMap.containsKey(pBuffType)) {
			if(buffMap.get(pBuffType).empty()) {
				try {
					// A new icon loads its asset into its buff's 32x32 atlas at 0,0. It starts at
					// 300,-134 on the layer given to the constructor.
					TextureRegion region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buffTextMap.get(pBuffType), context, pBuffType.file, 0, 0);
					buff = new Sprite(300.0f, -134.0f, region);
					scene.getLayer(layer).attachChild(buff);
				} catch(Exception e) {
					e.printStackTrace();
					System.out.println("Recycler failed to create buff");
					buff = null;
				}
			}
			else {
				buff = buffMap.get(pBuffType).pop();
			}
		}
		else {
			createBuffStack(pBuffType);
			buff = getBuff(pBuffType);
		}
		return buff;
	}
	
	public void returnBuff(PuzzleBuff pBuff) {
		Sprite icon = pBuff.getIcon();
		SpellFactory.BuffDef def = pBuff.getBuffDef();
		// Returned icons stay attached; they are only moved to 300,-234 before going back into the
		// pool.
		icon.setPosition(300.0f, -234.0f);
		
		if(buffMap.containsKey(def)) {
			buffMap.get(def).push(icon);
		}
		else {
			createBuffStack(def);
			returnBuff(pBuff);
		}
	}
	
	private void createBuffStack(SpellFactory.BuffDef pDef) {
		Stack<Sprite> buffStack = new Stack<Sprite>();
		BitmapTextureAtlas texture = new BitmapTextureAtlas(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		manager.loadTexture(texture);

		buffMap.put(pDef, buffStack);
		buffTextMap.put(pDef, texture);
	}
	
	public ChangeableText getTextField() {
		ChangeableText text;
		if(mTextStack.empty()) {
			// A new text field holds at most 3 characters in the score font and starts at 149,-184
			// on the foreground layer. Returned fields are moved to 169,-184.
			text = new ChangeableText(149.0f, -184.0f, scene.getScoreFont(), "", 3);
			scene.getLayer(GameScene.FOREGROUND_LAYER).attachChild(text);
		}
		else {
			text = mTextStack.pop();
		}
		return text;
	}
	
	public void returnTextField(ChangeableText pText) {
		// A null argument is ignored, so nothing is pooled.
		if(pText != null) {
			pText.setPosition(169.0f, -184.0f);
			mTextStack.push(pText);
		}
	}
}
