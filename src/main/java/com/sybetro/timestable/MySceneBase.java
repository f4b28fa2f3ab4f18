/*
 * Base scene with a 320x480 black rectangle for subclasses and a touch gate: onSceneTouchEvent
 * returns false, ignoring touches, until SetUseTouchEvent(true), then defers to Scene;
 * onEnterTransitionDidFinish is an empty hook for subclasses.
 */
package com.sybetro.timestable;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class MySceneBase extends Scene {
	boolean				m_bUseTouchEvent = false;
	Rectangle			m_BlackRect = new Rectangle(0, 0, 320, 480);
	
	public MySceneBase(final int pLayerCount) {
		super(pLayerCount);
		
		// 블랙 배경 만들기
		m_BlackRect.setColor(0, 0, 0);
	}
	
	// 터치이벤트 사용
	public void SetUseTouchEvent(boolean bUseTouchEvent ) {
		m_bUseTouchEvent = bUseTouchEvent;
	}
	
	public void onEnterTransitionDidFinish() {
	}
	
	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		if( !m_bUseTouchEvent ) {
			return false;
		}
		else {
			return super.onSceneTouchEvent(pSceneTouchEvent);
		}
	}
}
