/*
 * Checks that the audio manager obeys the sound and music preferences through the headless game's
 * audio proxies, which count sound plays and give each music its own playing flag.
 */
package pl.selbenex.mongobubbleshooter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import pl.selbenex.mongobubbleshooter.HeadlessGame;

public class AudioManagerTest {

	@Test
	public void soundsAndMusicFollowTheToggles() {
		HeadlessGame.newApp(true);
		Sound sound = Gdx.audio.newSound(null);
		GamePreferences.instance.soundOn = false;
		AudioManager.instance.play(sound);
		assertEquals(0, HeadlessGame.soundsPlayed);
		GamePreferences.instance.soundOn = true;
		AudioManager.instance.play(sound);
		assertEquals(1, HeadlessGame.soundsPlayed);

		Music first = Gdx.audio.newMusic(null);
		Music second = Gdx.audio.newMusic(null);
		GamePreferences.instance.musicOn = false;
		// With music off, play only keeps this music: turning music on and calling
		// onSettingsUpdated starts it, a new play stops the old one, and turning music off again
		// stops the current one.
		AudioManager.instance.play(first);
		assertFalse(first.isPlaying());
		GamePreferences.instance.musicOn = true;
		AudioManager.instance.onSettingsUpdated();
		assertTrue(first.isPlaying());
		AudioManager.instance.play(second);
		assertFalse("the new music replaces the old", first.isPlaying());
		assertTrue(second.isPlaying());
		GamePreferences.instance.musicOn = false;
		AudioManager.instance.onSettingsUpdated();
		assertFalse(second.isPlaying());
	}
}
