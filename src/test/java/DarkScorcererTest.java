/*
 * Launches the real sketch once, stops its draw loop, and then drives it by hand: each test sets
 * up state, sends synthetic mouse and key events, advances a set number of frames with step, and
 * checks fields and pixels. All tests share one static sketch, so reset must run before each test
 * to clear what the previous test left behind. The frame count comes only from redraw requests,
 * which is why the expected positions, timers and alphas can be worked out to exact values.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;
import processing.core.PVector;

/** Starts the real sketch once, as main does, and steps it one frame at a time as a player drives it. */
public class DarkScorcererTest {
	/**
	 * One window shared by every test; tests must not assume any order among themselves.
	 */
	static DarkScorcerer sketch;
	/**
	 * Captured at launch because reset turns the menu off before every test.
	 */
	static boolean startedOnMenu;

	@BeforeClass
	public static void start() throws Exception {
		sketch = new DarkScorcerer();
		PApplet.runSketch(new String[] {"--bgcolor=#FFFFFF", "DarkScorcerer"}, sketch);
		// Waits up to 30 seconds for the first frame; if none is drawn, the wait ends anyway and
		// startedOnMenu holds whatever the field was.
		long end = System.currentTimeMillis() + 30000;
		while (sketch.frameCount == 0 && System.currentTimeMillis() < end) Thread.sleep(10);
		startedOnMenu = sketch.isOnMenuScreen;
		// After noLoop, frames advance only through redraw in step, so each test controls exactly
		// how many frames run.
		sketch.noLoop();
		Thread.sleep(200);
	}

	@Before
	public void reset() {
		// resetGame clears the game, and the lines below clear input flags that resetGame may
		// leave set, so no key or button carries over from an earlier test.
		sketch.resetGame();
		sketch.isOnMenuScreen = false;
		sketch.aPressed = sketch.dPressed = sketch.wPressed = sketch.sPressed = sketch.mouseButtonDown = false;
		sketch.shootTimer = 0;
		// Puts the next wave a minute ahead so no knight spawns unless a test rewinds timeStamp
		// past waveTime.
		sketch.timeStamp = sketch.millis() + 60000;
		// A fixed seed makes random spawn positions, sizes and pickups repeat from run to run.
		sketch.randomSeed(1);
	}

	/**
	 * Requests one redraw and waits until frameCount changes, failing after 5 seconds; step(2)
	 * therefore runs exactly two draws.
	 */
	static void step(int frames) throws InterruptedException {
		for (int i = 0; i < frames; i++) {
			int frame = sketch.frameCount;
			long end = System.currentTimeMillis() + 5000;
			sketch.redraw();
			while (sketch.frameCount == frame) {
				assertTrue("the sketch stopped drawing", System.currentTimeMillis() < end);
				Thread.sleep(1);
			}
		}
	}

	static void mouse(int id, int x, int y) {
		// Click count 1, no modifiers, left button; the tests read the results right after the
		// call, as when a press adds a fireball at once.
		sketch.dispatchEvent(new MouseEvent(sketch, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	static void key(int id, char c) {
		// The key code is derived from the character, so handlers that read either key or keyCode
		// see a consistent pair.
		sketch.dispatchEvent(new KeyEvent(sketch, id, System.currentTimeMillis(), 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
	}

	static DarkScorcerer.Enemy knightAt(float x, float y) {
		sketch.createEnemy();
		// Takes the last enemy in the list and pins it at (x, y) with zero velocity, so collision
		// tests are not upset by movement.
		DarkScorcerer.Enemy knight = (DarkScorcerer.Enemy)sketch.enemies.get(sketch.enemies.size() - 1);
		knight.x = x;
		knight.y = y;
		knight.velocity = new PVector();
		return knight;
	}

	static DarkScorcerer.Bullet fireballAt(float x, float y) {
		sketch.createBullet();
		// Same pinning for a fireball: zero velocity keeps it on the spot it is placed.
		DarkScorcerer.Bullet fireball = (DarkScorcerer.Bullet)sketch.bullets.get(sketch.bullets.size() - 1);
		fireball.x = x;
		fireball.y = y;
		fireball.velocity = new PVector();
		return fireball;
	}

	/** Counts the pixels of about one colour in a rectangle of the last frame. */
	static int count(int rgb, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int x = x0; x < x1; x++) {
			for (int y = y0; y < y1; y++) {
				int pixel = sketch.get(x, y);
				boolean near = true;
				for (int shift = 0; shift < 24; shift += 8) {
					// Compares blue, green and red in turn, allowing a difference of up to 7 each,
					// and ignores alpha; for example 0xFA0000 matches 0xFF0000 because red differs
					// by 5.
					near &= Math.abs((pixel >> shift & 0xFF) - (rgb >> shift & 0xFF)) < 8;
				}
				if (near) n++;
			}
		}
		return n;
	}

	@Test
	public void startsOnTheMenuWithACrosshairThatFollowsTheMouse() throws Exception {
		assertTrue(startedOnMenu);
		assertEquals(800, sketch.width);
		assertEquals(600, sketch.height);
		// reset turned the menu off, so it is turned back on here to test the menu screen.
		sketch.isOnMenuScreen = true;
		mouse(MouseEvent.MOUSE_MOVED, 700, 560);
		step(1);
		// The pixel two above the cursor must be white, which shows the crosshair is drawn where
		// the mouse moved.
		assertEquals(0xFFFFFF, sketch.get(700, 558) & 0xFFFFFF);
		assertTrue("title", count(0xFF0000, 0, 0, 800, 120) > 0);
		assertTrue("sorcerer art", count(0x7A3CC8, 280, 300, 580, 600) > 0);
	}

	@Test
	public void aClickOnTheMenuStartsAGameAndFiresNothing() throws Exception {
		sketch.isOnMenuScreen = true;
		mouse(MouseEvent.MOUSE_PRESSED, 600, 100);
		mouse(MouseEvent.MOUSE_RELEASED, 600, 100);
		step(1);
		assertFalse(sketch.isOnMenuScreen);
		assertTrue(sketch.bullets.isEmpty());
		assertTrue("score digit", count(0xFF6464, 0, 35, 82, 120) > 0);
		assertTrue("multiplier x1", count(0xB4FF64, 290, 8, 320, 23) > 0);
		assertTrue("sorcerer", count(0x7A3CC8, 395, 295, 405, 305) > 0);
	}

	@Test
	public void heldKeysMoveTheSorcererAndReleaseStopsIt() throws Exception {
		key(KeyEvent.KEY_PRESSED, 'd');
		key(KeyEvent.KEY_PRESSED, 's');
		// Two frames holding d and s move the sorcerer from (400, 300) to (406, 306), 3 pixels per
		// frame on each axis.
		step(2);
		assertEquals(406, sketch.player.x, 0.001);
		assertEquals(306, sketch.player.y, 0.001);
		key(KeyEvent.KEY_RELEASED, 'd');
		key(KeyEvent.KEY_RELEASED, 's');
		key(KeyEvent.KEY_PRESSED, 'a');
		key(KeyEvent.KEY_PRESSED, 'w');
		step(1);
		key(KeyEvent.KEY_RELEASED, 'a');
		key(KeyEvent.KEY_RELEASED, 'w');
		// The a/w frame gives 403, 303, and the frame after release adds nothing, so releasing a
		// key stops movement.
		step(1);
		assertEquals(403, sketch.player.x, 0.001);
		assertEquals(303, sketch.player.y, 0.001);
	}

	@Test
	public void pressingAndHoldingFiresTowardTheCrosshairAtTheShootDelay() throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, 400, 100);
		assertEquals(1, sketch.bullets.size());
		DarkScorcerer.Bullet first = (DarkScorcerer.Bullet)sketch.bullets.get(0);
		assertEquals(0, first.velocity.x, 0.001);
		// Aim from (400, 300) to (400, 100) normalises to (0, -1).
		assertEquals(-1, first.velocity.y, 0.001);
		// The second fireball appears only on frame shootDelay, not before.
		step(sketch.shootDelay - 1);
		assertEquals(1, sketch.bullets.size());
		assertTrue(first.y < 300 && first.collisionSize > 6);
		step(1);
		assertEquals(2, sketch.bullets.size());
		mouse(MouseEvent.MOUSE_RELEASED, 400, 100);
		// Moved near the top edge so the next frame drops it as off-screen.
		first.y = 2;
		step(1);
		assertFalse("dropped off-screen", first.isActive);
		// Waiting a full shootDelay lets the next press fire at once.
		step(sketch.shootDelay);
		mouse(MouseEvent.MOUSE_PRESSED, 400, 100);
		// The press reuses the inactive first fireball at the sorcerer, so the list stays at two.
		assertEquals(2, sketch.bullets.size());
		assertTrue("reused", first.isActive);
		assertEquals(300, first.y, 0.001);
		mouse(MouseEvent.MOUSE_RELEASED, 400, 100);
	}

	@Test
	public void aKnightComesUpFromBelowAimedAtTheSorcererEachWave() throws Exception {
		// Rewinding timeStamp by waveTime + 1 makes the next frame start a wave.
		sketch.timeStamp = sketch.millis() - sketch.waveTime - 1;
		step(1);
		assertEquals(1, sketch.enemies.size());
		DarkScorcerer.Enemy knight = (DarkScorcerer.Enemy)sketch.enemies.get(0);
		// 630 is 30 below the 600-pixel window, so the knight enters from below.
		assertEquals(630, knight.y, 0.001);
		PVector toPlayer = new PVector(400 - knight.x, 300 - knight.y);
		toPlayer.normalize();
		assertEquals(toPlayer.x, knight.velocity.x, 0.001);
		assertEquals(toPlayer.y, knight.velocity.y, 0.001);
		assertTrue(knight.collisionSize >= 25 && knight.collisionSize < 70);
		assertEquals(PApplet.ceil(knight.collisionSize) * 3, knight.value, 0.001);
		assertEquals(PApplet.ceil(knight.collisionSize) * 2, knight.health, 0.001);
		// For a knight of size 40: value 120, health 80, speed 110 / 40 = 2.75.
		assertEquals(5.5f * 20 / knight.collisionSize, knight.speed, 0.001);
		knight.y = 750;
		step(1);
		assertFalse("dropped off-screen", knight.isActive);
		sketch.timeStamp = sketch.millis() - sketch.waveTime - 1;
		step(1);
		assertEquals(1, sketch.enemies.size());
		assertTrue("reused", knight.isActive);
	}

	@Test
	public void killingAKnightAddsItsValueTimesTheMultiplier() throws Exception {
		sketch.player.currentMultiplier = 2;
		// A full timer keeps the multiplier at 2 during this frame.
		sketch.player.currentMultiplierTimer = 255;
		DarkScorcerer.Enemy knight = knightAt(400, 450);
		knight.health = 1;
		DarkScorcerer.Bullet fireball = fireballAt(400, 450);
		step(1);
		assertFalse(knight.isActive);
		assertFalse(fireball.isActive);
		// Score starts at 0, so it equals value times 2.
		assertEquals(knight.value * 2, sketch.score.value, 0.001);
		DarkScorcerer.Bonus points = (DarkScorcerer.Bonus)sketch.bonuses.get(0);
		assertEquals(knight.value * 2, points.value, 0.001);
		assertEquals(400, points.x, 0.001);
		assertEquals(450, points.y, 0.001);
		assertFalse(sketch.player.isDead);
	}

	@Test
	public void pickupsAddOrMultiplyTheMultiplierUntilTheTimerRunsOut() throws Exception {
		sketch.createMultiplier(400, 300);
		DarkScorcerer.Multiplier plus = (DarkScorcerer.Multiplier)sketch.multipliers.get(0);
		// Mode 0 adds: 1 + 3 = 4.
		plus.mode = 0;
		plus.value = 3;
		step(1);
		assertFalse(plus.isActive);
		assertEquals(4, sketch.player.currentMultiplier, 0.001);
		// createMultiplier reuses the inactive pickup, so plus refers to the new one; mode 1
		// multiplies, 4 × 5 = 20, and resets the timer to 255.
		sketch.createMultiplier(400, 300);
		plus.mode = 1;
		plus.value = 5;
		sketch.player.currentMultiplierTimer = 10;
		step(1);
		assertEquals(20, sketch.player.currentMultiplier, 0.001);
		assertEquals(255, sketch.player.currentMultiplierTimer, 0.001);
		step(1);
		// The timer falls 0.25 per frame, and at 0.25 the next frame returns the multiplier to 1.
		assertEquals(254.75f, sketch.player.currentMultiplierTimer, 0.001);
		sketch.player.currentMultiplierTimer = 0.25f;
		step(1);
		assertEquals(1, sketch.player.currentMultiplier, 0.001);

		// Placed away from the sorcerer so it drifts by its velocity and fades instead of being
		// picked up.
		sketch.createMultiplier(100, 500);
		float x = plus.x, y = plus.y;
		step(1);
		assertEquals(x + plus.velocity.x, plus.x, 0.001);
		assertEquals(y + plus.velocity.y, plus.y, 0.001);
		assertEquals(254.75f, plus.alph, 0.001);
		// One more frame brings alpha to 50, where the pickup is inactive.
		plus.alph = 50.25f;
		step(1);
		assertFalse("faded out", plus.isActive);
	}

	@Test
	public void touchingAKnightEndsTheGameAsSlain() throws Exception {
		// Ten pixels from the sorcerer, close enough to touch on the first frame.
		DarkScorcerer.Enemy knight = knightAt(410, 300);
		step(1);
		assertTrue(sketch.player.isDead && sketch.player.slain);
		// Dying is marked on one frame and game over follows on the next.
		step(1);
		assertTrue(sketch.isGameOver);
		assertEquals(0xFF0000, sketch.get(790, 590) & 0xFFFFFF);
		knight.velocity = new PVector(0, 1);
		step(1);
		assertEquals("nothing moves after the end", 300, knight.y, 0.001);
	}

	@Test
	public void newDigitsOverTheSorcererCrushIt() throws Exception {
		sketch.score.value = 9;
		sketch.player.x = 100;
		sketch.player.y = 100;
		// A knight is worth at least 75, so score 9 grows to more digits, which now cover the
		// sorcerer at (100, 100).
		knightAt(400, 450).health = 1;
		fireballAt(400, 450);
		step(1);
		assertTrue(sketch.player.isDead && sketch.crushed);
		assertFalse(sketch.player.slain);
		step(1);
		assertTrue(sketch.isGameOver);
	}

	@Test
	public void aScorePastTheMaximumWins() throws Exception {
		// Adding 100 × 1.1E32 = 1.1E34 to a score near the float maximum goes past maxValue.
		sketch.score.value = 3.4027E38f;
		sketch.player.currentMultiplier = 1.1E32f;
		sketch.player.currentMultiplierTimer = 255;
		DarkScorcerer.Enemy knight = knightAt(400, 450);
		knight.health = 1;
		knight.value = 100;
		fireballAt(400, 450);
		step(1);
		assertTrue(sketch.isGameWon);
		step(1);
		assertTrue("INFINITE SCORCERY", count(0x00FF00, 0, 200, 800, 280) > 0);
	}

	@Test
	public void aClickOnAnEndScreenResetsAndReturnsToTheMenu() throws Exception {
		sketch.score.value = 500;
		sketch.player.currentMultiplier = 4;
		sketch.player.x = 100;
		knightAt(200, 200);
		fireballAt(200, 400);
		sketch.createMultiplier(300, 300);
		sketch.createBonus(300, 300, 50);
		// Every list holds an item and the score is non-zero, so the click must clear all of it.
		sketch.isGameOver = true;
		mouse(MouseEvent.MOUSE_PRESSED, 400, 100);
		step(1);
		assertTrue(sketch.isOnMenuScreen);
		assertFalse(sketch.isGameOver);
		assertEquals(0, sketch.score.value, 0);
		assertEquals(1, sketch.player.currentMultiplier, 0);
		assertEquals(400, sketch.player.x, 0);
		assertTrue(sketch.enemies.isEmpty() && sketch.bullets.isEmpty());
		assertTrue(sketch.multipliers.isEmpty() && sketch.bonuses.isEmpty());
		// The click that leaves the end screen does not count as a held button.
		assertFalse(sketch.mouseButtonDown);
		mouse(MouseEvent.MOUSE_RELEASED, 400, 100);
	}

	@Test
	public void scoreWallsFollowTheRowsOfDigits() {
		DarkScorcerer.Score score = sketch.score;
		score.value = 7;
		// One digit spans 82 pixels wide and reaches 120 down; below 120 there is no left wall.
		assertEquals(120, score.getTopBoundary(50), 0);
		assertEquals(82, score.getLeftBoundary(100), 0);
		assertEquals(0, score.getLeftBoundary(120), 0);
		score.value = 1234567890f;
		assertEquals(120, score.getTopBoundary(790), 0);
		// Ten digits make the row 820 wide.
		assertEquals(820, score.getLeftBoundary(100), 0);
		score.value = 1.2345678E22f;
		// With three rows, x below 246 (3 × 82) lies under a row reaching 330, and x from 246 only
		// under rows ending at 225.
		assertEquals(330, score.getTopBoundary(245), 0);
		assertEquals(225, score.getTopBoundary(246), 0);
		assertEquals(246, score.getLeftBoundary(329), 0);
		assertEquals(0, score.getLeftBoundary(330), 0);
	}

	@Test
	public void increaseWinsOnlyPastTheMaximum() {
		DarkScorcerer.Score score = sketch.score;
		score.value = score.maxValue;
		// Staying at the maximum does not win; only going past it does.
		assertFalse(score.increase(0, 0));
		assertTrue(score.increase(1E33f, 0));
	}

	@Test
	public void wallsStopTheSorcerer() throws Exception {
		DarkScorcerer.Player player = sketch.player;
		player.x = 16;
		sketch.aPressed = true;
		step(1);
		// From 16, one step of 3 would reach 13, but the window edge holds it at 15.
		assertEquals("window edge", 15, player.x, 0);
		sketch.aPressed = false;
		player.x = 400;
		player.y = 45;
		sketch.wPressed = true;
		step(1);
		assertEquals("top bar", 45, player.y, 0);
		player.x = 50;
		player.y = 120;
		step(1);
		assertEquals("score digits above", 120, player.y, 0);
		sketch.wPressed = false;
		player.x = 82;
		player.y = 100;
		sketch.aPressed = true;
		step(1);
		// Pushed to the right of the one-digit score, the sorcerer stops at its 82-pixel edge.
		assertEquals("score digits to the left", 82, player.x, 0);
	}

	@Test
	public void aHitThatDoesNotKillTakesHealthAndTintsTheKnight() throws Exception {
		DarkScorcerer.Enemy knight = knightAt(400, 450);
		DarkScorcerer.Bullet fireball = fireballAt(400, 450);
		float health = knight.health;
		step(1);
		assertTrue(knight.isActive);
		assertFalse(fireball.isActive);
		// A non-lethal hit removes health equal to the fireball's size and leaves the score
		// unchanged.
		assertEquals(health - fireball.collisionSize, knight.health, 0.001);
		assertEquals(2, knight.hit);
		assertEquals(0, sketch.score.value, 0);
	}
}
