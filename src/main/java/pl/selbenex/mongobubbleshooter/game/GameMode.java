/*
 * The two play modes; Level reads this value to choose how a game is set up and which rules apply.
 */
package pl.selbenex.mongobubbleshooter.game;

public enum GameMode {ARCADE,PUZZLE};
