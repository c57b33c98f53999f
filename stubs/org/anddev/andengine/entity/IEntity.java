/* Stand-in for the game engine's IEntity, used so the project's code runs. */
package org.anddev.andengine.entity;

public interface IEntity {
}
