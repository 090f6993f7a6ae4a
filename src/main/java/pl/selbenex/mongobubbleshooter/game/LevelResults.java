package pl.selbenex.mongobubbleshooter.game;

/**
 * The outcome of one game, handed to the game over screen. In puzzle mode the points are the
 * stars won.
 */
public class LevelResults {

	private final GameMode gameMode;
	private final int levelNumber;
	private final int points;
	private final boolean isWin;

	public LevelResults(GameMode gameMode, int levelNumber, int points, boolean isWin) {
		this.gameMode = gameMode;
		this.levelNumber = levelNumber;
		this.points = points;
		this.isWin = isWin;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public int getLevelNumber() {
		return levelNumber;
	}

	public int getPoints() {
		return points;
	}

	public boolean isWin() {
		return isWin;
	}
}
