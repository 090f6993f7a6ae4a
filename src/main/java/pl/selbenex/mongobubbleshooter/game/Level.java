/*
 * Builds and runs one bubble-shooter game on a Box2D world, and receives that world's contact
 * events. The constructor makes the objects for the chosen mode (counters, clocks bar, game area,
 * cannon and bubble grid) and adds them to gameObjects. One shot takes three calls in order:
 * createBubble, then setCannonDirection, then shootBubble. beginContact then bounces the flying
 * bubble off walls or snaps it into the grid, where matches score and power-ups fire. The row-down
 * clock's onStop moves the grid down and, in puzzle mode, steps through the level's row tasks.
 * update and render drive every object each frame, and dispose tears everything down.
 */
package pl.selbenex.mongobubbleshooter.game;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import pl.selbenex.mongobubbleshooter.game.object.AbstractGameObject;
import pl.selbenex.mongobubbleshooter.game.object.Bubble;
import pl.selbenex.mongobubbleshooter.game.object.BubbleArray;
import pl.selbenex.mongobubbleshooter.game.object.Cannon;
import pl.selbenex.mongobubbleshooter.game.object.ClockEvent;
import pl.selbenex.mongobubbleshooter.game.object.ClocksBar;
import pl.selbenex.mongobubbleshooter.game.object.GameArea;
import pl.selbenex.mongobubbleshooter.game.object.LevelManager;
import pl.selbenex.mongobubbleshooter.game.object.NewRowTask;
import pl.selbenex.mongobubbleshooter.game.object.PointsCounter;
import pl.selbenex.mongobubbleshooter.game.object.ShootsCounter;
import pl.selbenex.mongobubbleshooter.util.AudioManager;

public class Level implements Disposable, ContactListener{
	
	/**
	 * Static, so every Level shares it: each constructor overwrites it and dispose sets it to
	 * null.
	 */
	public static GameMode gameMode;
	public World b2world;
	
	public GameArea gameArea;
	public PointsCounter pointsCounter;
	public ShootsCounter shootsCounter;
	
	public BubbleColor nextBubbleColor;
	
	public LevelManager levelManager;
	/**
	 * Puzzle row task handed to the next row-down; null means no tasks remain, which with an empty
	 * grid ends the game in update.
	 */
	private NewRowTask currentNewRowTask;
	
	public BubbleArray bubbleArray;
	public Cannon cannon;
	public ClocksBar clocksBar;
	/**
	 * Bubble made by createBubble and flown by shootBubble; reset to null once it is placed in the
	 * grid or leaves the screen.
	 */
	public Bubble currentBubble;
	public boolean isGameOver;
	/**
	 * Cannon state recorded at createBubble, so shootBubble fires only if the cannon was enabled
	 * when the bubble was made.
	 */
	private boolean isCannonEnabledForShootSession;
	
	/**
	 * Objects updated and rendered each frame, in list order; the prepared bubble is inserted at
	 * index 0.
	 */
	public Array<AbstractGameObject> gameObjects;
	
	private int levelNumber;
	
	/**
	 * Registering as contact listener replaces any listener the world had before. levelManager and
	 * shootsCounter exist only in puzzle mode, and pointsCounter only in arcade mode.
	 */
	public Level(GameMode gameMode, World b2world, int levelNumber) {
		Level.gameMode = gameMode;
		this.levelNumber = levelNumber;
		isGameOver = false; 
		this.b2world = b2world;
		gameObjects = new Array<AbstractGameObject>();
		b2world.setContactListener(this);
		
		switch(gameMode){
			case ARCADE: initArcade(b2world); break;
			case PUZZLE: initPuzzle(b2world); break;
		}
		
		
		
	}

	/**
	 * Arcade has no shoots counter, so shootBubble draws the upcoming colours without limits, and
	 * the grid starts with random colours.
	 */
	private void initArcade(World b2world) {
		
		gameObjects.add(pointsCounter = new PointsCounter(b2world, -5.54f, 10.525f));
		
		gameObjects.add(clocksBar = new ClocksBar(b2world));
		
		clocksBar.add(BubbleColor.bubble_rowdown, new ClockEvent() {
			
			@Override
			public boolean onStop() {
				// time ran out, move all bubbles down
				isGameOver = bubbleArray.moveBubblesDown(Level.this.b2world, null, true);
				if(!isGameOver) {
					AudioManager.instance.play(Assets.instance.sounds.newRow);
				}
				return false;
			}
			
			@Override
			public void onStart() {}

			@Override
			public void onRestart() {}});
		
		
		gameObjects.add(gameArea = new GameArea(b2world));	
		
		
		gameObjects.add(cannon = new Cannon(b2world, 0f, -7.66f));
		cannon.setNextBubbleColor(BubbleColor.getRandomShootable(gameMode));
		cannon.setNextNextBubbleColor(BubbleColor.getRandomShootable(gameMode));
		
		// Called before any Bubble is built for this level.
		Bubble.init();
		
		int rows = 14;
		
		
		gameObjects.add(bubbleArray = new BubbleArray(b2world, gameMode, rows));
		
		// Fills grid base positions 0 to 59 with random colours.
		for(int i=0; i<60; i++)
			bubbleArray.add(new Bubble(b2world, bubbleArray.getBasePositionForIdx(i), BubbleColor.getRandomForArea(gameMode), false));
		
		
	}
	
	/**
	 * Layout file name is zero-padded to three digits, e.g. level 7 reads "levels/007.txt". The
	 * grid is built before the cannon, because the cannon's first colours are picked from the
	 * bubbles already in it.
	 */
	private void initPuzzle(World b2world) {
		levelManager = new LevelManager("levels/"+String.format("%03d", levelNumber)+".txt");
		
		
		// first add score counters
		gameObjects.add(shootsCounter = new ShootsCounter(b2world, -3.36f, 10.525f, levelManager.getMaxShoots()));
		
		
		Bubble.init();
		
		int rows = 14;
		
		// create BubbleArray
		gameObjects.add(bubbleArray = new BubbleArray(b2world, gameMode, rows));
		
		// create initial bubbles from all initial tasks
		int idx = 0;
		// Only initial tasks fill the starting grid, slot by slot across tasks.
		for(NewRowTask nrt : levelManager.getTasks()) {
			if(nrt.isInitial()) {
				for(BubbleColor bc : nrt.getBubbles()) {
					if(bc != null)
						bubbleArray.add(new Bubble(b2world, bubbleArray.getBasePositionForIdx(idx), bc, false));
					// idx also advances on null slots, leaving a gap: a row [red, null, blue]
					// fills slots 0 and 2 and leaves 1 empty.
					idx++;
				}
			}
		}
		
		while(levelManager.getTasks().size>0 && levelManager.getTasks().peek().isInitial()) levelManager.getTasks().pop(); //remove initial tasks
		
		// set 1st non-initial task
		if(levelManager.getTasks().size>0)
			currentNewRowTask = levelManager.getTasks().pop();
		else 
			currentNewRowTask = null;

		
		gameObjects.add(clocksBar = new ClocksBar(b2world));
		clocksBar.add(BubbleColor.bubble_rowdown, new ClockEvent() {
			
			// Skips the shift if the game is already over. A null task shifts the grid without
			// adding a row. Sequence with two tasks left, A then B: one stop applies A and loads
			// B, the next applies B and sets the task to null, and each later stop lowers the top
			// border and uses ROWDOWN_TIME.
			@Override
			public boolean onStop() {
				
				// time ran out, move all bubbles down
				if(!isGameOver)
					isGameOver = bubbleArray.moveBubblesDown(Level.this.b2world, currentNewRowTask, currentNewRowTask != null);
				// if current task is null then move down but without adding new row
				if(!isGameOver) {
					AudioManager.instance.play(Assets.instance.sounds.newRow);
				}
				
				// update tasks
				if(levelManager.getTasks().size>0) {
					currentNewRowTask = levelManager.getTasks().pop();
					// The clock's next run lasts as long as the newly loaded task specifies.
					clocksBar.getClock(BubbleColor.bubble_rowdown).setMaxTime(currentNewRowTask.getTime());
				} else {
					
					// The task is already null on entry here only when an earlier stop used up the
					// last task.
					if(currentNewRowTask == null)
						gameArea.moveTopBorderDown();
					
					currentNewRowTask = null;
					clocksBar.getClock(BubbleColor.bubble_rowdown).setMaxTime(ClocksBar.ROWDOWN_TIME);
				}
				
				return false;
			}
			
			@Override
			public void onStart() {
				// Sets the clock length when the clock starts: the pending task's time, or
				// ROWDOWN_TIME if no task remains.
				if(currentNewRowTask != null)
					clocksBar.getClock(BubbleColor.bubble_rowdown).setMaxTime(currentNewRowTask.getTime());
				else
					clocksBar.getClock(BubbleColor.bubble_rowdown).setMaxTime(ClocksBar.ROWDOWN_TIME);
			}

			@Override
			public void onRestart() {}});
		
		// then game area
		gameObjects.add(gameArea = new GameArea(b2world));
		
		
		// cannon
		gameObjects.add(cannon = new Cannon(b2world, 0f, -7.66f));
		// Puzzle colours are picked using the bubbles currently in the grid.
		cannon.setNextBubbleColor(BubbleColor.getRandomShootable(gameMode, bubbleArray.getBubbles()));
		cannon.setNextNextBubbleColor(BubbleColor.getRandomShootable(gameMode, bubbleArray.getBubbles()));
		
		
	}
	
	/**
	 * Steps in order: drop a bubble that left the screen, check puzzle game-over, remove flagged
	 * objects, then update the rest.
	 */
	public void update(float deltaTime) {
		
		
		if(currentBubble != null) {
			
			if(currentBubble.isOutsideTheScreen()) {
				currentBubble.setState(Bubble.BubbleState.DEAD);
				currentBubble = null;
				// Re-enabling the cannon lets a lost shot be replaced.
				cannon.setEnabled(true);
			}
		}
		
		// && binds tighter than ||, so the game ends when (no task is left and no bubbles remain)
		// or (the cannon is ready and every shot is used). Waiting for the cannon to be enabled
		// lets the last shot land first.
		if(!isGameOver && gameMode == GameMode.PUZZLE)
			isGameOver = currentNewRowTask == null && Bubble.CURRENT_BUBBLE_COUNT == 0 || cannon.isEnabled() && shootsCounter.isMaxShootsUsed();
		
		// Walking backwards keeps the indexes still to visit valid after removeValue shifts later
		// elements down.
		for(int i = gameObjects.size - 1; i >= 0; i--) {
			AbstractGameObject ago = gameObjects.get(i);
			if(ago.isToRemove) {
				// preDispose gets the world before dispose releases the object.
				ago.preDispose(b2world);
				ago.dispose();
				gameObjects.removeValue(ago, true);
			}
		}
		
		for(AbstractGameObject ago : gameObjects)
			ago.update(deltaTime);
		
	}
	
	public void render(SpriteBatch batch, OrthographicCamera camera) {
		
		// The background is drawn in its own batch pass, 12 by 21.33 world units, starting at its
		// lower-left corner (-6, -10.665).
		batch.begin();
		batch.draw(Assets.instance.skin.skin.getRegion("background_game"), -6f, -10.665f, 0, 0,
				12f, 21.33f, 1f, 1f, 0);
		batch.end();
		
		batch.begin();
		for(AbstractGameObject ago : gameObjects) 
			ago.render(batch, camera);
		
		// draw puzzle game level number
		if(gameMode == GameMode.PUZZLE) {
			Assets.instance.fonts.fontSmall.setColor(Assets.instance.skin.colorBlueLight);
			// The font is scaled down to draw in world units, and reset to 1 afterwards because
			// other code uses the same font.
			Assets.instance.fonts.fontSmall.setScale(0.0075f);
			Assets.instance.fonts.fontSmall.draw(batch, "level "+levelNumber, -5.54f, 10.525f);
			Assets.instance.fonts.fontSmall.setScale(1f);
		}
		

		batch.end();
		
	}
	
	/**
	 * Prepares a bubble at the cannon without firing it. It needs a next colour, which is null
	 * after the last puzzle shot, and an enabled cannon.
	 */
	public void createBubble(float worldX, float worldY) {
		
		// The game ends once the live bubble count reaches the grid's capacity.
		if(Bubble.CURRENT_BUBBLE_COUNT >= bubbleArray.getBubbles().length) { // limit reached
			isGameOver = true;
			return;
		}
		if(cannon.getNextBubbleColor() != null) {
			if(isCannonEnabledForShootSession = cannon.isEnabled()) {

				currentBubble = new Bubble(b2world, cannon.getBody().getPosition().x, cannon.getBody().getPosition().y, 
						cannon.getNextBubbleColor(), true);
				cannon.setDirection(worldX, worldY);
				
				// Inserting at index 0 means the prepared bubble is updated and drawn before every
				// other object.
				gameObjects.insert(0, currentBubble);
			}
		}
		
	}
	/**
	 * Aims the cannon only while a bubble is prepared.
	 */
	public void setCannonDirection(float x, float y) {
		if(currentBubble != null)
			cannon.setDirection(x, y);
	}

	public void shootBubble(float worldX, float worldY) {
		if(isCannonEnabledForShootSession && currentBubble != null) {
			cannon.resetSwapData();
			// The angle is limited before the bubble is launched along it.
			cannon.limitBodyAngle();
			currentBubble.shoot(cannon.getBody().getAngle());
			cannon.setEnabled(false);
			cannon.setState(Cannon.CannonState.SHOOTS);
			if(shootsCounter != null)
				shootsCounter.incShoot();
			
			// The upcoming colours move up one place: next-next becomes next.
			cannon.setNextBubbleColor(cannon.getNextNextBubbleColor());
			
			
			if(shootsCounter != null) {
				// With a shoots counter the queue runs out. Example: after incShoot leaves 1 shot,
				// next still holds a colour but next-next becomes null. After that last shot next
				// is null, and createBubble makes no further bubbles.
				if(shootsCounter.getRemainingShoots() > 1)
					cannon.setNextNextBubbleColor(BubbleColor.getRandomShootable(gameMode, bubbleArray.getBubbles(), cannon.getNextBubbleColor()));
				else
					cannon.setNextNextBubbleColor(null);
			} else {
				cannon.setNextNextBubbleColor(BubbleColor.getRandomShootable(gameMode));
			}

		}
	}

	/**
	 * Does nothing while the bubble is outside the game area, so it keeps flying. Otherwise it
	 * snaps to the nearest free slot, joins bubbleArray in place of gameObjects, and starts a
	 * colour search from itself. The search result is scored and the cannon is re-enabled.
	 */
	private void putCurrentBubbleOnBasePosition() {
		
		if(gameArea.containsPoint(currentBubble.getBody().getPosition())) {
			currentBubble.setBasePosition(bubbleArray.getNearestFreeBasePosition(currentBubble));
			currentBubble.setState(Bubble.BubbleState.NORMAL);
			bubbleArray.add(currentBubble);
			
			gameObjects.removeValue(currentBubble, true);
			
			bubbleArray.clearVisitedArray();
			bubbleArray.calculateDistances(currentBubble, currentBubble.getColor(), 1);
			// explosion
			int points = bubbleArray.setBubblesDyingStates(false, 1);
			if(pointsCounter != null) pointsCounter.addPoints(points);
			if(points != 0) AudioManager.instance.play(Assets.instance.sounds.hitWithPoints);
			
			currentBubble = null;
			cannon.setEnabled(true);
		}
		
	}

	/**
	 * extractBodyData returns the pair ordered by getIndex, so only bodies[1] is checked for a
	 * power-up and only bodies[0] for GameArea.
	 */
	@Override
	public void beginContact(Contact contact) {
		
		Body[] bodies = extractBodyData(contact);
		if(bodies == null) return;
		
		
		// bubble hits bubble
		if(bodies[0].getUserData() instanceof Bubble && bodies[1].getUserData() instanceof Bubble) {
			// Only contacts involving a bubble in SHOOT state count; grid bubbles touching each
			// other are ignored.
			if( ((Bubble)bodies[0].getUserData()).getState() == Bubble.BubbleState.SHOOT ||
				((Bubble)bodies[1].getUserData()).getState() == Bubble.BubbleState.SHOOT) {
				
				// power-up bubble hit
				if(((Bubble)bodies[1].getUserData()).getColor().isPowerUp()) {
					
					
					switch(((Bubble)bodies[1].getUserData()).getColor()) {
						case bubble_rowdown: 
							// A hit on a row-down power-up sets the row-down clock to max, while a
							// row-up power-up restarts it.
							clocksBar.getClock(BubbleColor.bubble_rowdown).setToMax(); break;
						
						case bubble_rowup	: 
							AudioManager.instance.play(Assets.instance.sounds.powerupOn);
							clocksBar.getClock(BubbleColor.bubble_rowdown).restart(); break;
					}
					
					AudioManager.instance.play(Assets.instance.sounds.hitNoPoints);
					
					putCurrentBubbleOnBasePosition();
					
					((Bubble)bodies[1].getUserData()).setState(Bubble.BubbleState.DIE);
					((Bubble)bodies[0].getUserData()).setState(Bubble.BubbleState.DIE);
					
					// delete another bubbles around
					bubbleArray.clearVisitedArray();
					// The search starts from the power-up with flag true, and its points are added
					// like a normal match.
					bubbleArray.calculateDistances(((Bubble)bodies[1].getUserData()), ((Bubble)bodies[1].getUserData()).getColor(), 1);
					int points = bubbleArray.setBubblesDyingStates(true, 1);
					if(pointsCounter != null) pointsCounter.addPoints(points);
					return;
				}
				
				
				
				
				AudioManager.instance.play(Assets.instance.sounds.hitNoPoints);
				putCurrentBubbleOnBasePosition();
				
			}
		}
		
		// bubble hits game area border
		if(bodies[0].getUserData() instanceof GameArea  && bodies[1].getUserData() instanceof Bubble) {
			if( ((Bubble)bodies[1].getUserData()).getState() == Bubble.BubbleState.SHOOT) {
				
				AudioManager.instance.play(Assets.instance.sounds.reflexion);
				
				// Hits on or above this height relative to the area's base position count as the
				// top border. In puzzle mode with a task pending the bubble bounces back down;
				// otherwise it sticks to the grid.
				if(((Bubble)bodies[1].getUserData()).getBody().getPosition().y+0.9166666f >= gameArea.getBasePosition().y ) {
					if(currentNewRowTask != null && gameMode == GameMode.PUZZLE)
						((Bubble)bodies[1].getUserData()).getBody().setLinearVelocity(((Bubble)bodies[1].getUserData()).getBody().getLinearVelocity().x, 
								-((Bubble)bodies[1].getUserData()).getBody().getLinearVelocity().y); //reflect back
					else
						putCurrentBubbleOnBasePosition();
				}
				else
					((Bubble)bodies[1].getUserData()).getBody().setLinearVelocity(-((Bubble)bodies[1].getUserData()).getBody().getLinearVelocity().x,
							((Bubble)bodies[1].getUserData()).getBody().getLinearVelocity().y);
			}
		}

	}

	/**
	 * The extracted pair is discarded; nothing happens when contact ends.
	 */
	@Override
	public void endContact(Contact contact) {
		extractBodyData(contact);
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {}
	
	/**
	 * Returns null if either fixture or either body's user data is missing. Otherwise the pair is
	 * ordered by ascending getIndex, and when the indexes are equal fixture B's body comes first.
	 * User data must be an AbstractGameObject, or the cast fails.
	 */
	private Body[] extractBodyData(Contact contact) {
		Body[] bodies = new Body[2];
		
		if(contact.getFixtureA() != null) bodies[0] = contact.getFixtureA().getBody();
		if(contact.getFixtureB() != null) bodies[1] = contact.getFixtureB().getBody();
		
		if(bodies[0] != null && bodies[1] != null) {
			
			if(contact.getFixtureA().getBody().getUserData() != null && contact.getFixtureB().getBody().getUserData() != null) {
				if( ((AbstractGameObject)contact.getFixtureA().getBody().getUserData()).getIndex() < 
						((AbstractGameObject)contact.getFixtureB().getBody().getUserData()).getIndex()) {
				
					bodies[0] = contact.getFixtureA().getBody();
					bodies[1] = contact.getFixtureB().getBody();
				} else {
					
					bodies[0] = contact.getFixtureB().getBody();
					bodies[1] = contact.getFixtureA().getBody();
				}
			} else {
				// no user data
				bodies = null;
			}
		}
		else {
			// no bodies
			bodies = null;
		}
		
		return bodies;
		
	}

	/**
	 * Every listed object gets preDispose then dispose, then fields are cleared. The grid, clocks
	 * bar and level manager are also disposed through their own references.
	 */
	@Override
	public void dispose() {

		gameMode = null;
		
		for(AbstractGameObject ago : gameObjects) {
			ago.preDispose(b2world);
			ago.dispose();
		}
		
		gameObjects.clear();
		gameObjects = null;
		
		b2world = null;
		
		gameArea = null;
		
		if(bubbleArray != null)
			bubbleArray.dispose();
		
		bubbleArray = null;
		currentBubble = null;
		cannon = null;
		pointsCounter = null;
		shootsCounter = null;
		nextBubbleColor = null;
		if(clocksBar != null) clocksBar.dispose();
		clocksBar = null;
		if(levelManager != null) levelManager.dispose();
		levelManager = null;
		currentNewRowTask = null;
	}

}
