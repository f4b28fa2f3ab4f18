/*
 * Loads eight sound effects from assets into a shared static array indexed by the SND_ constants
 * and plays them by index when the sound option is on. The constructor must run before Play.
 */
package com.sybetro.timestable;

import java.io.IOException;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.util.Debug;

public class SoundModule {
	
	/**
	 * Static, so every instance shares one array and each construction replaces it.
	 */
	public static Sound[] sound;		
	public static final int SND_BUTTON = 0;
	public static final int SND_O = 1;
	public static final int SND_X = 2;
	public static final int SND_READY = 3;
	public static final int SND_GO = 4;
	public static final int SND_CLOCK = 5;
	public static final int SND_END = 6;
	public static final int SND_STAR = 7;
	public static final int SND_MAX = 8; 
	
	/**
	 * An IOException from any asset ends the loading at that file and is only logged.
	 */
	public SoundModule(Engine mEngine)
	{
		sound = new Sound[SND_MAX];
		try {
			sound[SND_BUTTON] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), GameActivity.s_pGameActivity, "Sound/button.mp3");
			sound[SND_O] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), GameActivity.s_pGameActivity, "Sound/o.mp3");
			sound[SND_X] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), GameActivity.s_pGameActivity, "Sound/x.mp3");
			sound[SND_READY] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), GameActivity.s_pGameActivity, "Sound/ready.mp3");
			sound[SND_GO] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), GameActivity.s_pGameActivity, "Sound/go.mp3");
			sound[SND_CLOCK] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), GameActivity.s_pGameActivity, "Sound/clock.mp3");
			sound[SND_END] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), GameActivity.s_pGameActivity, "Sound/end.mp3");
			sound[SND_STAR] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), GameActivity.s_pGameActivity, "Sound/star.mp3");
		} catch (IOException e) {
			Debug.e("Error", e);
		}
	}
	
	/**
	 * Returns without playing when sound is switched off or the index is SND_MAX or higher.
	 */
	public void Play(int iIndex)
	{
		if (!GameActivity.s_pDataMgr.m_bSound) return;
		if (iIndex >= SND_MAX) return;
		
		sound[iIndex].play();
	}
}
