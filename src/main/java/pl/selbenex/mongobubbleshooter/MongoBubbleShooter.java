/*
 * Starts the game. It keeps the platform services and a shared tween manager in static fields,
 * loads saved preferences and storage, turns on ads and hands control to the preloader screen.
 * dispose releases audio and assets after the base class.
 */
package pl.selbenex.mongobubbleshooter;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.TimeUtils;

import pl.selbenex.mongobubbleshooter.game.Assets;
import pl.selbenex.mongobubbleshooter.screen.PreloaderScreen;
import pl.selbenex.mongobubbleshooter.util.ActorAccessor;
import pl.selbenex.mongobubbleshooter.util.AudioManager;
import pl.selbenex.mongobubbleshooter.util.GamePreferences;
import pl.selbenex.mongobubbleshooter.util.GameStorage;
import pl.selbenex.mongobubbleshooter.util.IPlatformStuff;
import pl.selbenex.mongobubbleshooter.util.MyGame;

public class MongoBubbleShooter extends MyGame
{
	public static IPlatformStuff platformStuff;
	
	public static TweenManager tweenManager;
	
	/**
	 * Stored statically so any class can reach the platform services; create skips the ad call
	 * when this is null.
	 */
	public MongoBubbleShooter(IPlatformStuff platformStuff){
		super();
		MongoBubbleShooter.platformStuff = platformStuff;
	}

	@Override
	public void create ()
	{
		Gdx.input.setCatchBackKey(true);
		tweenManager = new TweenManager();
		// Accessors registered for Actor may tween up to four values together.
		Tween.setCombinedAttributesLimit(4);
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		GamePreferences.instance.load();
		GameStorage.instance.load();
		// Because the count starts at launch, an unforced interstitial cannot appear during the
		// first two minutes.
		GameStorage.lastTimeShowIntAd = TimeUtils.millis();
		if(platformStuff != null) platformStuff.showAds(true);
		Assets.instance.preLoad(new AssetManager());
		setScreen(new PreloaderScreen(this));
	}

	@Override
	public void dispose() {
		super.dispose();
		AudioManager.instance.dispose();
		Assets.instance.dispose();
	}
	
}
