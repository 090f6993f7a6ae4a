/*
 * Callbacks from Clock; onStop returning true ends the clock, and false restarts it.
 */
package pl.selbenex.mongobubbleshooter.game.object;

public interface ClockEvent {
	
	void onStart();
	
	void onRestart();
	
	boolean onStop();

}
