/* Stand-in for the game engine's Entity, used so the project's code runs: position, scale,
 * visibility, children, update handlers and entity modifiers, ticked by onUpdate. */
package org.anddev.andengine.entity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

/** The lists may change from any thread while a tick iterates them. */
public class Entity implements IEntity {
    private final List<Entity> mChildEntities = new CopyOnWriteArrayList<Entity>();
    private final List<IUpdateHandler> mEntityUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
    private final List<IEntityModifier> mEntityModifierList = new CopyOnWriteArrayList<IEntityModifier>();
    private volatile float mEntityX;
    private volatile float mEntityY;
    private volatile float mEntityScale = 1;
    private volatile boolean mEntityVisible = true;

    public Entity() {
    }

    protected Entity(float pX, float pY) {
        mEntityX = pX;
        mEntityY = pY;
    }

    public float getX() {
        return mEntityX;
    }

    public float getY() {
        return mEntityY;
    }

    public void setPosition(float pX, float pY) {
        mEntityX = pX;
        mEntityY = pY;
    }

    public void setScale(float pScale) {
        mEntityScale = pScale;
    }

    public boolean isVisible() {
        return mEntityVisible;
    }

    public void setVisible(boolean pVisible) {
        mEntityVisible = pVisible;
    }

    public void attachChild(Entity pEntity) {
        mChildEntities.add(pEntity);
    }

    /** Detaching null or an entity that is no child does nothing. */
    public void detachChild(Entity pEntity) {
        mChildEntities.remove(pEntity);
    }

    public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
        mEntityUpdateHandlers.add(pUpdateHandler);
    }

    public void unregisterUpdateHandler(IUpdateHandler pUpdateHandler) {
        mEntityUpdateHandlers.remove(pUpdateHandler);
    }

    public void registerEntityModifier(IEntityModifier pEntityModifier) {
        mEntityModifierList.add(pEntityModifier);
    }

    public void clearEntityModifiers() {
        mEntityModifierList.clear();
    }

    public void onUpdate(float pSecondsElapsed) {
        onManagedUpdate(pSecondsElapsed);
    }

    /** Ticks the update handlers, then the modifiers (a finished one is dropped), then the children. */
    protected void onManagedUpdate(float pSecondsElapsed) {
        for (IUpdateHandler handler : mEntityUpdateHandlers) {
            handler.onUpdate(pSecondsElapsed);
        }
        for (IEntityModifier modifier : mEntityModifierList) {
            modifier.onUpdate(pSecondsElapsed, this);
            if (modifier.isFinished()) {
                mEntityModifierList.remove(modifier);
            }
        }
        for (Entity child : mChildEntities) {
            child.onUpdate(pSecondsElapsed);
        }
    }
}
