/*
 * Runs a Processing sketch for a top-down shooter, in which setup loads sounds, fonts and images
 * and draw, called once per frame, shows the win screen, the menu or the play field. During play
 * each frame draws the header and score, moves the player from held keys, advances enemies that
 * test themselves against bullets, moves multipliers and bullets, spawns an enemy on a timer and
 * fires while the mouse is held. Bullets, enemies, bonuses and multipliers sit in lists whose
 * inactive entries are reused by the create methods until resetGame clears them. The score's drawn
 * digits also act as a wall, so a growing score can crush the player.
 */
import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.core.PVector;

public class DarkScorcerer extends PApplet {
	Player player;
	boolean aPressed, dPressed, wPressed, sPressed, mouseButtonDown;
	/**
	 * Raw lists holding Bullet, Enemy, Bonus and Multiplier objects, cast back on access; each
	 * element carries an isActive flag that marks it free for reuse.
	 */
	ArrayList bullets, enemies, bonuses, multipliers;
	PFont font;
	int currentScoreLine = 0;
	Score score;
	/**
	 * timeStamp is the millis() value of the last enemy spawn, and waveTime is the gap in
	 * milliseconds between spawns.
	 */
	int timeStamp, waveTime;
	/**
	 * shootTimer counts frames down to zero before the next shot, and shootDelay is the value it
	 * is reset to after each shot.
	 */
	int shootTimer, shootDelay = 30;
	/**
	 * Y of the divider line under the header; the upward move check keeps the player's half-size
	 * below it.
	 */
	float topBar = 30;
	boolean isGameOver = false;
	boolean isOnMenuScreen = true;
	boolean isGameWon = false;
	boolean crushed = false;
	PImage scorcerer, knight;
	PFont titleFont;
	Minim minim;
	AudioPlayer shoot, death1, death2, dead, win;
	
	/**
	 * Minim is created before the Player because the Player constructor loads its own sound
	 * through minim.
	 */
	public void setup() {
		minim = new Minim(this);
		shoot = minim.loadFile("shoot.mp3");
		death1 = minim.loadFile("death1.mp3");
		death2 = minim.loadFile("death2.mp3");
		dead = minim.loadFile("dead.mp3");
		win = minim.loadFile("win.mp3");
		noCursor();
		size(800, 600);
		player = new Player(width/2.0f, height/2.0f);
		bullets = new ArrayList();
		enemies = new ArrayList();
		bonuses = new ArrayList();
		multipliers = new ArrayList();
		font = loadFont("PetMe-100.vlw");
		score = new Score(0);
		textFont(font, 80);
		textAlign(LEFT, TOP);
		timeStamp = millis();
		waveTime = 1200;
		scorcerer = loadImage("scorcerer.png");
		knight = loadImage("knight.png");
		titleFont = loadFont("Zen-Masters-100.vlw");
	}
	
	/**
	 * Screens are tested in order: win, menu, then game over, and each returns early. The
	 * game-over check draws nothing, so the frame on which the player died stays on screen.
	 */
	public void draw() {
		if (isGameWon) {
			background(0);
			score.draw();
			textFont(titleFont, 75);
			textAlign(CENTER, TOP);
			fill(0, 255, 0);
			text("INFINITE SCORCERY", width*0.5f, 200);
			return;
		}
		if (isOnMenuScreen) {
			background(0);
			tint(80);
			image(knight, 30, 160, 400, 400);
			tint(50);
			image(knight, 520, 160, 250, 250);
			tint(255);
			image(scorcerer, 280, 300, 300, 300);
			textFont(titleFont, 95);
			textAlign(CENTER, TOP);
			fill(255, 0, 0);
			text("Dark Scorcerer", width*0.5f, 0);
			
			fill(160);
			textFont(titleFont, 20);
			text("WASD to move\nMOUSE to aim and fire", 90, 150, 650, 400);
		    
			fill(100, 250, 100);
			textAlign(RIGHT, BOTTOM);
			text("CLICK TO START", width - 30, 470);
			
			fill(100);
			textFont(titleFont, 20);
			textAlign(LEFT, BOTTOM);
			text("by Alex Morgan", 0, height);
			
		    noFill();
		    stroke(255);
		    line(mouseX, mouseY + 4, mouseX, mouseY - 8);
		    line(mouseX - 4, mouseY, mouseX + 4, mouseY);
		    
			return;
		}
		if (isGameOver) {
			return;
		}
		
		// On the frame the player dies, the death sound plays, the red background and cause are
		// drawn, and the rest of this frame still runs. From the next frame on, isGameOver freezes
		// the display.
		if (player.isDead) {
			dead.play(0);
			isGameOver = true;
			background(255, 0, 0);
			// A knight kill is checked first, so its message wins if both flags are set.
			if (player.slain) {
				textFont(titleFont, 50);
				textAlign(CENTER, CENTER);
				fill(0);
				text("SLAIN BY KNIGHT", width*0.5f, height*0.5f);
			} else if (crushed) {
				textFont(titleFont, 50);
				textAlign(CENTER, CENTER);
				fill(0);
				text("CRUSHED BY SCORE", width*0.5f, height*0.5f);
			}
		} else {
			background(0);
		}

		fill(150);
		line(0, topBar, width, topBar);
		
		// TEXT
		textFont(font, 15);
		textAlign(LEFT, TOP);
		text("SCORE\u2193", 0, 8);

		textFont(font, 15);
		text("MULTIPLIER:", 120, 8);
		fill(180, 255, 100);
		text("x" + nf(player.currentMultiplier, 0, 0), 290, 8);
		
		for (int i = 0; i < bonuses.size(); i++) {
			Bonus bonus = (Bonus)bonuses.get(i);
			if (bonus.isActive) bonus.draw();
		}

		// THE PLAYER
		player.draw(enemies, multipliers);

		// THE SCORE
		score.draw();

		// UPDATE THE PLAYER
		if (aPressed && player.x > score.getLeftBoundary(player.y)) player.moveLeft();
		if (dPressed) player.moveRight();
		if (wPressed && player.y > score.getTopBoundary(player.x) && player.y > topBar + player.collisionSize * 0.5f) player.moveUp();
		if (sPressed) player.moveDown();
		
		// ENEMIES
		
		for (int i = 0; i < enemies.size(); i++) {
			Enemy enemy = (Enemy)enemies.get(i);
			if (enemy.isActive) {
				// Enemy.draw moves the enemy and checks it against bullets. It returns a value
				// above zero only on the frame the enemy dies.
				float gained = enemy.draw(bullets, player);
				if (gained > 0) {
					if (random(0, 1) < 0.5f) {
						death1.play(10);
					} else {
						death2.play(10);
					}
					float multiplier = player.currentMultiplier;
					// The kill value is scaled by the current multiplier. For example, value 150
					// at x6 adds 900, and increase returns true once the total passes maxValue.
					if (score.increase(gained * multiplier, 0)) {
						win.play(0);
						isGameWon = true;
					}
					
					// The added digits can grow the score area over the player. If the player now
					// lies inside that area, the player dies as crushed.
					if (player.x < score.getLeftBoundary(player.y) || player.y < score.getTopBoundary(player.x)) {
						player.isDead = true;
						crushed = true;
					}
					createBonus(enemy.x, enemy.y, gained * multiplier);
					// 80% of kills drop a multiplier, and 40% of those drop a second one, so about
					// 32% of kills drop two.
					if (random(0, 1) < 0.8f) {
						createMultiplier(enemy.x, enemy.y);
						if (random(0, 1) < 0.4f) {
							createMultiplier(enemy.x, enemy.y);
						}
					}
				}
				
				// destroy enemy if offscreen
				if (enemy.x < 0 || enemy.x > width || enemy.y < 0 || enemy.y > height + 100) {
					enemy.isActive = false;
				}
			}
		}

		// MULTIPLIERS
		for (int i = 0; i < multipliers.size(); i++) {
			Multiplier multiplier = (Multiplier)multipliers.get(i);
			if (multiplier.isActive) multiplier.draw();
		}
		
		// BULLETS
		for (int i = 0; i < bullets.size(); i++) {
			Bullet bullet = (Bullet)bullets.get(i);
			if (bullet.isActive) bullet.draw();
			
			// destroy bullets off the screen
			if (bullet.x < 0 || bullet.x > width || bullet.y < 0 || bullet.y > height) {
				bullet.isActive = false;
			}
		}
		
		// CREATE AN ENEMY EVERY waveTime MILLISECONDS AT A RANDOM POSITION BELOW THE SCREEN
		if (millis() - timeStamp > waveTime) {
			createEnemy();
			timeStamp = millis();
		}

		// CROSSHAIR
		noFill();
		stroke(255);
		line(mouseX, mouseY + 4, mouseX, mouseY - 8);
		line(mouseX - 4, mouseY, mouseX + 4, mouseY);
		
		// SHOOT TIMER
		if (shootTimer > 0) shootTimer--;
		if (mouseButtonDown && shootTimer <= 0) {
			createBullet();
			shootTimer = shootDelay;
		}
	}
	
	/**
	 * Only the lowercase keys set flags, and each flag stays set until the matching key is
	 * released.
	 */
	public void keyPressed() {
		if (key == 'a') aPressed = true;
		else if (key == 'd') dPressed = true;
		else if (key == 'w') wPressed = true;
		else if (key == 's') sPressed = true;
	}
	
	public void keyReleased() {
		if (key == 'a') aPressed = false;
		else if (key == 'd') dPressed = false;
		else if (key == 'w') wPressed = false;
		else if (key == 's') sPressed = false;
	}
	
	/**
	 * A click leaves the menu, or after a win or loss resets the game and returns to the menu.
	 * Only during play does it start firing, with an immediate shot if the cooldown has run out.
	 */
	public void mousePressed() {
		if (isOnMenuScreen) {
			isOnMenuScreen = false;
			return;
		}
		if (isGameOver || isGameWon) {
			resetGame();
			isOnMenuScreen = true;
			return;
		}
		mouseButtonDown = true;
		if (shootTimer <= 0) {
			createBullet();
			shootTimer = shootDelay;
		}
	}
	
	public void mouseReleased() {
		mouseButtonDown = false;
	}
	
	/**
	 * The direction is the unit vector from the player to the mouse. For example, the mouse at
	 * (500, 300) with the player at (400, 300) gives (1, 0), which Bullet scales by its speed each
	 * frame.
	 */
	public void createBullet() {
		shoot.play(10);
		PVector mouseVector = new PVector(mouseX, mouseY);
		PVector playerVector = new PVector(player.x, player.y);
		mouseVector.sub(playerVector);
		mouseVector.normalize();
		Bullet bullet = null;
		boolean bulletFound = false;
		// Reuses the first inactive bullet, else appends a new one, so the list only grows when
		// every bullet is in flight.
		for (int i = 0; i < bullets.size(); i++) {
			bullet = (Bullet)bullets.get(i);
			if (!bullet.isActive) {
				bulletFound = true;
				bullet.initialize(player.x, player.y, mouseVector);
				break;
			}
		}
		if (!bulletFound) {
			bullet = new Bullet(player.x, player.y, mouseVector);
			bullets.add(bullet);
		}
	}
	
	/**
	 * Spawns 30 px below the bottom edge at a random x between 30 and width - 30, aimed at where
	 * the player is at spawn time.
	 */
	public void createEnemy() {
		PVector playerVector = new PVector(player.x, player.y);
		PVector spawnPoint = new PVector(random(30, width - 30), height + 30);
		playerVector.sub(spawnPoint);
		playerVector.normalize();
		Enemy enemy = null;
		boolean enemyFound = false;
		for (int i = 0; i < enemies.size(); i++) {
			enemy = (Enemy)enemies.get(i);
			if (!enemy.isActive) {
				enemyFound = true;
				enemy.initialize(spawnPoint.x, spawnPoint.y, playerVector);
				break;
			}
		}
		if (!enemyFound) {
			enemy = new Enemy(spawnPoint.x, spawnPoint.y, playerVector);
			enemies.add(enemy);
		}
	}
	
	/**
	 * Revives the first inactive bonus as a score popup at (x, y), or appends a new one.
	 */
	public void createBonus(float x, float y, float value) {
		Bonus bonus = null;
		boolean bonusFound = false;
		for (int i = 0; i < bonuses.size(); i++) {
			bonus = (Bonus)bonuses.get(i);
			if (!bonus.isActive) {
				bonusFound = true;
				bonus.initialize(x, y, value);
				break;
			}
		}
		if (!bonusFound) {
			bonus = new Bonus(x, y, value);
			bonuses.add(bonus);
		}
	}
	
	/**
	 * Same reuse pattern as the other create methods. initialize draws a fresh mode, value and
	 * drift for a reused entry.
	 */
	public void createMultiplier(float x, float y) {
		Multiplier multiplier = null;
		boolean multiplierFound = false;
		for (int i = 0; i < multipliers.size(); i++) {
			multiplier = (Multiplier)multipliers.get(i);
			if (!multiplier.isActive) {
				multiplierFound = true;
				multiplier.initialize(x, y);
				break;
			}
		}
		if (!multiplierFound) {
			multiplier = new Multiplier(x, y);
			multipliers.add(multiplier);
		}
	}
	
	/**
	 * Clears every object list and restores the score, multiplier, death flags and player
	 * position. The caller sets isOnMenuScreen.
	 */
	public void resetGame() {
		isGameOver = false;
		isGameWon = false;
		crushed = false;
		player.slain = false;
		bullets.clear();
		enemies.clear();
		multipliers.clear();
		bonuses.clear();
		score.value = 0;
		player.currentMultiplier = 1f;
		player.isDead = false;
		player.x = width*0.5f;
		player.y = height*0.5f;
	}
	
	/**
	 * Closes the shoot and death players, then stops Minim before the applet itself stops.
	 */
	public void stop() {
		shoot.close();
		death1.close();
		death2.close();
		minim.stop();
		super.stop();
	}
	
	/**
	 * Floating score text shown at a kill. Alpha drops by 2 per draw, so it deactivates after 128
	 * frames.
	 */
	class Bonus {
		float x, y, value;
		boolean isActive;
		int alph;
		
		Bonus(float x, float y, float value) {
			initialize(x, y, value);
		}
		
		public void initialize(float x, float y, float value) {
			this.x = x;
			this.y = y;
			this.value = value;
			isActive = true;
			alph = 255;
		}
		
		public void draw() {
			textFont(font, 15);
			textAlign(CENTER, CENTER);
			fill(180, 255, 100, alph);
			float jitter = 2.5f;
			// The text is centred in a 400 by 400 box around (x, y) and shifted by up to 2.5 px
			// each frame to make it shake.
			text(nf(value, 0, 0), x - random(200 - jitter, 200 + jitter), y - random(200 - jitter, 200 + jitter), 400, 400);
			alph -= 2;
			if (alph <= 0) isActive = false;
		}
		
		public void drawDebug() {
			fill(100);
			ellipse(x, y, 10, 10);
		}
	}
	
	class Bullet {
		float x, y, collisionSize, speed;
		PVector velocity;
		boolean isActive;
		float redColor;
		float maxCollisionSize = 65f;
		PImage fireball;

		/**
		 * speed and the image are set only here, so a reused bullet keeps them.
		 */
		Bullet(float x, float y, PVector velocity) {
			initialize(x, y, velocity);
			speed = 4.0f;
			fireball = loadImage("fireball.png");
		}
		
		public void initialize(float x, float y, PVector velocity) {
			this.x = x;
			this.y = y;
			this.velocity = velocity;
			isActive = true;
			collisionSize = 6f;
			redColor = random(155, 255);
		}
		
		public void draw() {
			x += velocity.x * speed;
			y += velocity.y * speed;
			
			// Size grows by 1.25 per frame from 6 to at most 66, the first step past 65. Since
			// enemies lose health equal to this size, long-flying bullets hit harder.
			if (collisionSize < maxCollisionSize) {
				collisionSize += 1.25f;
			}
			
			float fireballSize = collisionSize * 1.3f;
			image(fireball, x - fireballSize*0.5f, y - fireballSize*0.5f, fireballSize, fireballSize);
		}
		
		public void drawDebug() {
			noFill();
			stroke(100);
			ellipse(x, y, collisionSize, collisionSize);
		}
	}

	class Enemy {
		float x, y, collisionSize, speed, value, health;
		PVector velocity;
		boolean isActive;
		int hit = 0;
		int chaseMode = 0;
		PImage knight;
		
		Enemy(float x, float y, PVector velocity) {
			initialize(x, y, velocity);
		}
	
		public void initialize(float x, float y, PVector velocity) {
			this.x = x;
			this.y = y;
			this.velocity = velocity;
			isActive = true;
			// Size is random in 25 to 70, and value, speed and health all derive from it. Size 40
			// gives value 120, health 80 and speed 2.75, so smaller knights are faster.
			collisionSize = random(25, 70);
			value = ceil(collisionSize)*3;
			speed = 5.5f * (20/collisionSize);
			health = ceil(collisionSize)*2;
			// Only knights larger than 60 may chase, each with a 40% chance.
			if (collisionSize > 60 && random(0f, 1f) < 0.4f) chaseMode = 1;
			else chaseMode = 0;
			knight = loadImage("knight.png");
		}
		
		// returns the value if dead, otherwise returns 0
		public float draw(ArrayList bullets, Player player) {
			// Chasing adds the unit vector toward the player to the heading and renormalises it,
			// so the knight turns sharply. Scaling to 0.95 makes it move slightly slower.
			if (chaseMode == 1) {
				PVector toPlayer = new PVector (player.x, player.y);
				toPlayer.sub(new PVector(x, y));
				toPlayer.normalize();
				velocity.add(toPlayer);
				velocity.normalize();
				velocity.mult(0.95f);
			}
			
			x += velocity.x * speed;
			y += velocity.y * speed;
			
			// Each touching bullet is consumed and subtracts its current size from health. The
			// first hit that takes health to zero or below returns the value at once, and the
			// knight is not drawn that frame.
			for (int i = 0; i < bullets.size(); i++) {
				Bullet bullet = (Bullet)bullets.get(i);
				if (bullet.isActive) {
			    	float distanceToBullet = dist(x, y, bullet.x, bullet.y);
					if (distanceToBullet < collisionSize*0.5f + bullet.collisionSize*0.5f) {
						// destroy the bullet
						bullet.isActive = false;
						
						// subtract bullet collision size from the enemy's health
						health -= bullet.collisionSize;
						if (health <= 0) {
							isActive = false;
							// return the score value
							return value;
						} else {
							// Tints the knight red for three drawn frames, starting with this one.
							hit = 3;
						}
					}
				}
			}
			
			if (hit > 0) {
				tint(255, 0, 0);
				hit--;
			} else {
				tint(255);
			}
			float knightSize = collisionSize*1.2f;
			image(knight, x - knightSize*0.5f, y - knightSize*0.5f, knightSize, knightSize);
			return 0;
		}
		
		public void drawDebug() {
			noFill();
			stroke(100);
			ellipse(x, y, collisionSize, collisionSize);
		}
	}
	
	class Multiplier {
		float x, y, alph, collisionSize;
		float speed;
		int value, mode;
		boolean isActive;
		PVector velocity;
		
		Multiplier(float x, float y) {
			initialize(x, y);
			collisionSize = 50f;
			speed = 1f;
		}
		
		public void initialize(float x, float y) {
			this.x = x;
			this.y = y;
			// A multiplier is 70% likely to multiply and 30% likely to add.
			if (random(0f, 1f) < 0.7f) {
				// multiply
				mode = 1;
			} else {
				// add
				mode = 0;
			}
			// The cast truncates random(2, 99), so value runs from 2 to 98.
			value = (int)random(2f, 99f);
			isActive = true;
			alph = 255;
			// Drifts in a random direction with each component in -1 to 1, so at most about 1.41
			// px per frame.
			velocity = new PVector(random(-1f, 1f), random(-1f, 1f));
		}
		
		public void draw() {
			x += velocity.x * speed;
			y += velocity.y * speed;
			if (value > 9) textFont(font, 13);
			else textFont(font, 17);
			textAlign(CENTER, CENTER);
			fill(180, 100, 255, alph);
			text((mode == 0 ? "+" : "x") + nf(value, 0, 0), x - 200, y - 200, 400, 400);
			strokeWeight(2f);
			noFill();
			stroke(0, 100, 255, alph);
			ellipse(x, y, collisionSize, collisionSize);
			strokeWeight(1f);
			// Fading by 0.25 per frame from 255, it deactivates at 50, which is after 820 frames.
			alph -= 0.25f;
			if (alph <= 50) isActive = false;
		}
		
		public void drawDebug() {
			fill(100);
			ellipse(x, y, 30, 30);
		}
	}
	
	class Player {
		float x, y;
		float collisionSize;
		float leftBoundary, rightBoundary, topBoundary, bottomBoundary;
		float speed;
		float multiplier;
		float currentMultiplier, currentMultiplierTimer;
		boolean isDead, slain;
		PImage scorcerer;
		AudioPlayer mult;

		/**
		 * The x and y arguments are overwritten with the window centre, so the player always
		 * starts centred.
		 */
		Player(float x, float y) {
			x = width/2.0f;
			y = height/2.0f;
			isDead = false;
			slain = false;
			this.x = x;
			this.y = y;
			collisionSize = 30;
			// The bounds keep the 30 px collision circle inside the window: x from 15 to width -
			// 15, and y from 15 to height - 15.
			leftBoundary = collisionSize/2f;
			rightBoundary = width - collisionSize/2f;
			topBoundary = collisionSize/2f;
			bottomBoundary = height - collisionSize/2f;
			speed = 3.0f;
			multiplier = 1f;
			currentMultiplier = 1f;
			currentMultiplierTimer = 0;
			scorcerer = loadImage("scorcerer.png");
			mult = minim.loadFile("mult.mp3");
		}
		
		public void draw(ArrayList enemies, ArrayList multipliers) {
			image(scorcerer, x - 25, y - 25, 50, 50);
			stroke(255);
			noFill();
			
			// The bonus multiplier shows above the player in blue at timer 255 and turns red as
			// the timer falls by 0.25 per frame. After 1020 frames it drops back to x1.
			if (currentMultiplier > 1) {
				textFont(font, 15);
				textAlign(CENTER, CENTER);
				fill(255 - currentMultiplierTimer, 100, currentMultiplierTimer);
				text("x" + nf(currentMultiplier, 0, 0), x - 200, y - 240, 400, 400);

				currentMultiplierTimer -= 0.25f;
				if (currentMultiplierTimer <= 0) {
					currentMultiplierTimer = 0;
					currentMultiplier = 1;
				}
			}
			
			// Touching any active enemy kills the player, but the rest of the frame still runs.
			for (int i = 0; i < enemies.size(); i++) {
				Enemy enemy = (Enemy)enemies.get(i);
				if (enemy.isActive) {
			    	float distanceToEnemy = dist(x, y, enemy.x, enemy.y);
					if (distanceToEnemy < collisionSize*0.5f + enemy.collisionSize*0.5f) {
						isDead = true;
						slain = true;
					}
				}
			}
			
			// Each touched multiplier is consumed and applied, and restarts the countdown.
			for (int i = 0; i < multipliers.size(); i++) {
				Multiplier multiplier = (Multiplier)multipliers.get(i);
				if (multiplier.isActive) {
			    	float distanceToMultiplier = dist(x, y, multiplier.x, multiplier.y);
					if (distanceToMultiplier < collisionSize*0.5f + multiplier.collisionSize*0.5f) {
						mult.play(0);
						multiplier.isActive = false;
						addMultiplier(multiplier.value, multiplier.mode);
					}
				}
			}
		}
		
		public void moveLeft() {
			this.x -= speed;
			if (this.x < leftBoundary) this.x = leftBoundary;
		}
		
		public void moveRight() {
			this.x += speed;
			if (this.x > rightBoundary) this.x = rightBoundary;
		}
		
		public void moveUp() {
			this.y -= speed;
			if (this.y < topBoundary) this.y = topBoundary;
		}
		
		public void moveDown() {
			this.y += speed;
			if (this.y > bottomBoundary) this.y = bottomBoundary;
		}
		
		/**
		 * Mode 0 adds and mode 1 multiplies. For example, x1 then +5 gives 6, then x3 gives 18,
		 * and every pickup resets the timer to 255.
		 */
		public void addMultiplier(float value, int mode) {
			if (mode == 0) {
				// add
				currentMultiplier += value;
			} else if (mode == 1) {
				// multiply
				currentMultiplier *= value;
			}
			currentMultiplierTimer = 255;
		}
	}
	
	class Score {
		float value;
		boolean maxedOut;
		/**
		 * Threshold past which increase reports the game as won.
		 */
		float maxValue = 3.4028E38f;
		/**
		 * Layout constants for the 80 pt digits: row height, gap between rows and width per digit.
		 * The boundary methods use them to estimate the drawn area.
		 */
		float numberHeight = 85, numberHeightPadding = 20, numberWidth = 82;
		int numDigitsPerRow = 10;
		/**
		 * Offsets the digits below the header; it is separate from the sketch's divider at 30.
		 */
		float topBar = 35;

		Score(float value) {
			this.value = value;
			maxedOut = false;
		}
		
		public void draw() {
			textFont(font, 80);
			textAlign(LEFT, TOP);
			fill(255, 100, 100);
			text (nf(value, 0, 0), 0, topBar, width, height);
		}
		
		/**
		 * Mode 0 adds and mode 1 multiplies; the sketch only calls it with mode 0.
		 */
		public boolean increase(float value, int mode) {
			if (mode == 0) this.value += value;
			if (mode == 1) this.value *= value;
			if (this.value > maxValue) {
				println("maxed out!");
				maxedOut = true;
				return true;
			}
			return false;
		}
		
		public float getTopBoundary(float x) {
			String s = nf(value, 0, 0);
			// The digit string wraps every numDigitsPerRow characters, so lastRowLength is the digit
			// count on the last, possibly partial row, and an exact multiple of 10 counts as a
			// full row. For a 23-digit score: numRows = 3 and lastRowLength = 3.
			int lastRowLength = s.length() % numDigitsPerRow;
			if (s.length() % numDigitsPerRow == 0) lastRowLength = numDigitsPerRow;
			int numRows = ceil(s.length()/(float)numDigitsPerRow);
			// Columns over the last row's digits are blocked one row lower. For 23 digits, x under
			// 246 gets 3*85 + 2*20 + 35 = 330, and x beyond it gets 2*85 + 20 + 35 = 225.
			if (x < lastRowLength*numberWidth) {
				return numRows*numberHeight + (numRows - 1)*numberHeightPadding + topBar;
			}
			return ((numRows - 1)*numberHeight) + (numRows - 1 - 1)*numberHeightPadding + topBar;
		}

		public float getLeftBoundary(float y) {
			String s = nf(value, 0, 0);
			int lastRowLength = s.length() % numDigitsPerRow;
			if (s.length() % numDigitsPerRow == 0) lastRowLength = numDigitsPerRow;
			int numRows = ceil(s.length()/(float)numDigitsPerRow);
			// Heights above the bottom of the digit block are blocked up to the last row's width.
			// A 3-digit score blocks x below 246 for y below 120, and anything lower returns 0.
			if (y < numRows*numberHeight + (numRows - 1)*numberHeightPadding + topBar) {
				return lastRowLength*numberWidth;
			}
			return 0;
		}
	}
	
	/**
	 * Starts the sketch by class name, with a white window background around the sketch area.
	 */
	public static void main(String[] args) {
		PApplet.main(new String[] { "--bgcolor=#FFFFFF", "DarkScorcerer" });
	}
}
