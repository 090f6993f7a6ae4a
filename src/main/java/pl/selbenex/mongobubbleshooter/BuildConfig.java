package pl.selbenex.mongobubbleshooter;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
