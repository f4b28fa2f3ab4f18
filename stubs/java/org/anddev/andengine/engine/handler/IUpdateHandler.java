// Stand-in for the old GLES1 AndEngine, which no registry serves: a handler the engine calls on every update.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
