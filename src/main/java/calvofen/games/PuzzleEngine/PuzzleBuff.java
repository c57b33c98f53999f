/*
 * Base for timed effects attached to a PuzzleGrid. setBuff copies the duration from a BuffDef. For
 * visible buffs it also takes an icon and, when the duration is positive, a countdown text from
 * the grid's recycler. tick counts down and refreshes the text, isExpired reports zero, and
 * returnIcon gives pooled objects back. Subclasses supply onApply, onTick and onRemove.
 */
package calvofen.games.PuzzleEngine;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;

public abstract class PuzzleBuff {
	
	public static final int BUFF = 1;
	public static final int DEBUFF = 2;
	public static final int SPECIAL = 3;
	
	protected static final int TEXT_X = 12, TEXT_Y = 8;
	
	protected SpellFactory.BuffDef mBuffDef;
	protected Sprite mIcon;
	protected ChangeableText mText;
	protected int mDuration;
	protected PuzzleGrid mGrid;
	
	public void setBuff(final SpellFactory.BuffDef pDef, PuzzleGrid pGrid){
		mBuffDef = pDef;
		mGrid = pGrid;
		mDuration = mBuffDef.duration;
		if(mBuffDef.visible){
			mIcon = mGrid.getRecycler().getBuff(mBuffDef);
			if(mDuration > 0){
				mText = mGrid.getRecycler().getTextField();
				mText.setText(Integer.toString(mDuration));
			}
		}
	}
	
	public SpellFactory.BuffDef getBuffDef(){
		return mBuffDef;
	}
	
	public void tick(){
		// A duration of 3 shows 2, 1 and 0 over three ticks and then expires. A duration of 0
		// expires at once, and a negative one never changes and never expires.
		if(mDuration > 0){
			mDuration--;
			if(mText != null){
				mText.setText(Integer.toString(mDuration));
			}
		}
	}
	
	public boolean isExpired(){
		return mDuration == 0;
	}
	
	public abstract void onApply();
	public abstract void onTick();
	public abstract void onRemove();

	public Sprite getIcon() {
		return mIcon;
	}
	
	public void returnIcon() {
		if(mBuffDef.visible){
			System.out.println(mBuffDef.name);
			mGrid.getRecycler().returnBuff(this);
			mGrid.getRecycler().returnTextField(mText);
		}
	}
	
	public boolean isVisible(){
		return mBuffDef.visible;
	}

	/**
	 * Only valid for visible buffs, because invisible ones never get an icon.
	 */
	public void setPosition(float pX, float pY){
		mIcon.setPosition(pX, pY);
		if(mText != null){
			mText.setPosition(TEXT_X+pX, TEXT_Y+pY);
		}
	}
}
