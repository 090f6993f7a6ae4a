package pl.selbenex.mongobubbleshooter.util;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Plays sounds and the looping music as the sound and music settings allow.
 */
public class AudioManager {

	public static final AudioManager instance = new AudioManager();

	private Music playingMusic;

	// singleton: prevent instantiation from other classes
	private AudioManager() {
	}

	public void play(Sound sound) {
		if (GamePreferences.instance.soundOn) {
			sound.play();
		}
	}

	/**
	 * Makes the music the current one. It loops, and plays only while music is on.
	 */
	public void play(Music music) {
		if (playingMusic != null && playingMusic != music) {
			playingMusic.stop();
		}
		playingMusic = music;
		music.setLooping(true);
		if (GamePreferences.instance.musicOn) {
			music.play();
		}
	}

	/**
	 * Starts or stops the current music after the music setting changed.
	 */
	public void onSettingsUpdated() {
		if (playingMusic == null) {
			return;
		}
		if (GamePreferences.instance.musicOn) {
			if (!playingMusic.isPlaying()) {
				playingMusic.play();
			}
		} else {
			playingMusic.stop();
		}
	}

	/**
	 * Stops the current music. The music itself belongs to Assets, which disposes it.
	 */
	public void dispose() {
		if (playingMusic != null) {
			playingMusic.stop();
		}
		playingMusic = null;
	}
}
