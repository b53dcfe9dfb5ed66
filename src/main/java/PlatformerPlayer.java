/**
 * Runs one game actor per instance: the player character (actorType 0, with types 1 and 2 drawn
 * from the same sprites) or an enemy or boss whose behaviour is chosen by actorType. Each frame
 * update() first commits the pending nextState into kind, then runs the behaviour for its
 * actorType. That behaviour looks up the byte-table row whose first byte equals kind, reads the
 * frame from column 2 + animTicks and runs the per-state logic. When the row runs out it loops or
 * chains to the state in column 1. Most state changes go through setNextState, which records the
 * request and zeroes the shared counters, so the new kind takes effect at the next update().
 * Movement is resolved against the shared game's StageScreen by moveBy and tryMove for the player
 * and by moveHorizontal for enemies, snapping to tile edges and 24-pixel slope cells, and grounded
 * doubles as the facing flag, with true making most horizontal steps negative.
 */
public final class PlatformerPlayer extends Actor {

	public static final byte STATE_STAND = 0;
	public static final byte STATE_CROUCH = 1;
	public static final byte STATE_JUMP = 2;
	public static final byte STATE_FALL = 3;
	public static final byte STATE_LAND = 4;
	public static final byte STATE_DASH = 6;
	public static final byte STATE_RUN = 7;
	public static final byte STATE_DYING = 8;
	public static final byte STATE_WALK = 9;
	public static final byte STATE_SLIDE = 10;
	public static final byte STATE_ATTACK_A = 11;
	public static final byte STATE_ATTACK_B = 12;
	public static final byte STATE_ATTACK_C = 20;
	public static final byte STATE_PATROL = 21;
	public static final byte STATE_SPECIAL = 23;
	public static final byte STATE_GUARD = 16;
	public static final byte STATE_HURT = 17;
	public static final byte STATE_LEVEL_UP = 18;
	public static final byte STATE_DEAD = 19;
	public static final byte STATE_CHARGE = 22;
	public static final byte STATE_THROW = 30;
	public static final byte STATE_FLY = 31;
	public static final byte DEFAULT_SPEED = 8;
	/**
	 * Static, so every instance shares it. The player's state 5 uses it as the per-move fall step,
	 * while updateBehavior resets it to 16 at each patrol turn and counts it down to 5, so that
	 * enemy's patrol changes how far the player falls per move.
	 */
	public static byte fallSpeed = 16;
	/**
	 * Vertical offset added to targetY when drawing in render and drawHitbox, and to the y of
	 * effects and events queued in takeDamage and longTimerUpdate.
	 */
	public static byte groundOffset = 10;
	/**
	 * Static, so every instance sees the screen passed to the most recently constructed actor.
	 */
	public static GameScreen game;
	public static boolean introDone = true;
	/**
	 * Frames spent in the current state for updateBehavior's timing; zeroed by setNextState and
	 * incremented at the end of each unpaused updateBehavior call.
	 */
	public int stateTimer = 0;
	public int soundCue = 0;
	/**
	 * Per-state frame count the script players use to time patrol decisions, for example more than
	 * 30 frames before rolling for state 24; zeroed by setNextState.
	 */
	public int stateFrames = 0;
	public byte spriteIndex;
	/**
	 * Pending state. setNextState writes here; update() and updateCutscene() copy it into kind at
	 * the start of the next frame, so code later in the same frame still sees the old kind.
	 */
	public byte nextState;
	public byte animSpeed;
	/**
	 * Frames of invulnerability left. update() decrements it once per frame; takeHit sets 4,
	 * takeDamage 15 and the enemy hurt cases 10. render shows the small status bar while it is
	 * above zero for types other than the player and the boss types.
	 */
	public byte hitCooldown;
	/**
	 * Set once the actor's hp is gone or it has fallen off the map; it blocks input in both key
	 * handlers and switches off moveBy's state-7 clamping.
	 */
	boolean hurtThisFrame = false;
	/**
	 * Index of the sprite frame to draw, read from a script row each frame; render draws nothing
	 * while it is -1.
	 */
	byte currentFrame;
	/**
	 * Whether airborne movement adds a horizontal step. Any held direction key sets it; landing on
	 * a moving object, takeHit and a jump from a standing state clear it.
	 */
	boolean movingSideways = true;
	/**
	 * Set by the fire key during STATE_DASH or STATE_RUN and consumed by updatePhysics, which
	 * turns it into state 25, in STATE_RUN only while airAttackUsed is false.
	 */
	boolean attackQueued = false;
	/**
	 * Held-fire flag for stage 80: the press sets it, the release clears it, and updateGlide
	 * climbs 5 per frame while it is true and sinks 5 otherwise.
	 */
	boolean rising;
	/**
	 * Set by a move that leaves the actor dropping through open space; the same move call turns it
	 * into state 15 and clears it before returning.
	 */
	boolean startFalling = false;
	/**
	 * Added to the horizontal collision probe in moveBy and tryMove and to the centre sample used
	 * for slopes, shifting both 10 pixels left of positionX.
	 */
	public int hitOffsetX = -10;
	/**
	 * Ladder direction: in moveBy 1 moves up 7 and 2 down 7 per call, and state 62 passes -5 as dy
	 * when it is 1 and 5 otherwise. The side keys set 3 and 4 on a ladder, and every key release
	 * resets it to 0.
	 */
	public byte climbMode = 0;
	public boolean climbing = false;
	/**
	 * Goal point for updateFrame's STATE_PATROL glide through approachTarget.
	 */
	int targetX2;
	int targetY2;
	byte[] frameDeltaX = null;
	byte[] frameDeltaY = null;
	/**
	 * Frame list for the states stepped by updateFrame and longTimerUpdate; cleared at the start
	 * of update(), updateCutscene() and updateFrame().
	 */
	byte[] frameSequence = null;
	int walkSpeed;
	int jumpHeight;
	int difficulty;
	int attackRange;
	int attackDamage;
	int hurtTimer;
	int comboWindow;
	int recoilX;
	int verticalSpeed;
	/**
	 * Gravity added to verticalSpeed on each accelerateFall call.
	 */
	int fallAcceleration = 4;
	int cornerBias = -2;
	/**
	 * Phase of updateBehavior's patrol: 1 travels left and up, 3 runs the tickIntro loop at the
	 * left turn, 2 travels right and down, 4 runs the loop at the right turn.
	 */
	int patrolPhase = 1;
	boolean recoilStarted = false;
	/**
	 * Step counter for tickIntro; updateBehavior zeroes it at each patrol turn.
	 */
	int introTimer = 0;
	boolean spawnedHazard = false;
	short comboStep = 0;
	int actionTimer = 0;
	int cooldownTicks = 0;
	/**
	 * Set while in state 25; once true, an attack queued during STATE_RUN is dropped instead of
	 * starting state 25.
	 */
	boolean airAttackUsed = false;
	int shakeOffset;
	/**
	 * Index into game.slotSkills chosen with key '7'; key '9' casts the skill in this slot.
	 */
	int skillSlot = 0;
	/**
	 * animTicks value at which STATE_SLIDE returns to walking: 4 after one press, raised to 9 and
	 * then 20 by further presses.
	 */
	byte comboStage;
	final byte walkFrames = (byte) 4;
	final byte idleFrames = (byte) 9;
	final byte jumpFrames = (byte) 20;
	/**
	 * When set, a landing from an airborne or hurt state kills the actor instead of returning it
	 * to walking. The hp-based death checks in the updateVs methods also skip an exploding actor.
	 */
	boolean exploding = false;
	boolean facingTarget;
	int lastHitId = -1;
	int lastTarget;
	/**
	 * Lets an enemy start an attack when the hero is in reach; starting an attack clears it, and
	 * the hurt, pause and patrol-timer paths set it again.
	 */
	boolean aggro;
	/**
	 * Enables the hop motion in direction(); also blocks ground attacks in updateVsEnemy's walk
	 * case.
	 */
	boolean shaking = false;
	int shakeTimer = 0;
	int shakeAmplitude = 10;
	/**
	 * Patrol frames before the next pause roll: randomRange(15, 25) at spawn and randomRange(30,
	 * 50) after each roll.
	 */
	int nextAttackTimer = 20;
	int attackTimer;
	/**
	 * Height stored when updateVsBoss starts a swoop; the slide state restores it from tick 6.
	 */
	int savedY = 0;
	/**
	 * Position of the state-13 hazard drop. setNextState(13) copies the actor's position into it,
	 * and updateBehavior then sweeps it by 20 per frame.
	 */
	int dropX;
	int dropY;
	int offsetX;
	int offsetY;
	/**
	 * Subtracted from targetX for the boss types when grounded is true; offsetX is subtracted when
	 * it is false.
	 */
	int mirrorOffsetX;
	/**
	 * Width of the patrol zone that starts at tileX; pause-state turns steer back inside [tileX,
	 * tileX + patrolRange].
	 */
	int patrolRange;
	int accuracy;
	boolean talking;
	boolean isCheat;
	int comboCount;

	public PlatformerPlayer(GameScreen screen) {
		// Overwrites the reference shared by all instances.
		game = screen;
		dropX = -500;
		dropY = -500;
	}

	/**
	 * Places the player at a stage start and restores its stats. Stage 80 uses a fixed start at
	 * (30, 150) in state 59; other stages start walking at a height taken from startHeights.
	 */
	public void startStage(int stage) {
		if (game.stageNumber == 80) {
			// kind is set directly as well as through setNextState, so state 59 runs on the very
			// next update without waiting for a commit, while setNextState still zeroes the shared
			// counters.
			nextState = 59;
			kind = 59;
			setNextState((byte) 59);
			animTicks = 0;
			positionX = 30;
			positionY = 150;
			targetX = positionX;
			targetY = positionY + groundOffset;
			hp = maxHp;
			mp = maxMp;
			rising = false;
			return;
		} else {
			nextState = STATE_WALK;
			kind = STATE_WALK;
			animTicks = 0;
			stateTimer = 0;
			hitCooldown = 0;
			exploding = false;
			// actorType 0 routes update() through updatePhysics.
			actorType = 0;
			introDone = true;
			// One entry per stage index 0..17, indexed by the stage argument; any other index
			// throws ArrayIndexOutOfBoundsException.
			int[] startHeights = new int[]{695, 407, 120, 51, 431, 239, 3504, 383, 839, 407, 935, 479, 2929, 239, 935, 383, 200, 200};
			positionY = startHeights[stage];
			if (game.stageNumber == 7) {
				positionX = 100;
			} else if (game.stageNumber == 3) {
				positionX = 65;
			} else {
				positionX = 50;
			}

			MainCanvas.saveScreen.updateEffects();
			maxHp = 240;
			maxMp = 90;
			attackPower = 80;
			// game.stageNumber and GameScreen.stageNumber read the same static field.
			if (GameScreen.stageNumber == 0) {
				hp = maxHp;
				mp = maxMp;
			} else if (GameScreen.stageNumber == 23) {
				hp = maxHp;
				mp = maxMp;
			}

			tileY = positionY;
			hurtThisFrame = false;
			targetX = positionX;
			targetY = positionY + groundOffset;
			// Every non-80 stage start ends with full hp and mp, whichever branch ran above.
			hp = maxHp;
			mp = maxMp;
		}
	}

	/**
	 * Landing handler called by the move methods whenever downward movement meets ground or an
	 * object. It clears the climb, queued-attack and recoil flags. Only when the actor was in
	 * state 15, RUN, 29, HURT or 25 does it pick a landing state: dying with hp 0 when exploding,
	 * state 29 for the player, walking for anyone else. Every other state is left as it is.
	 */
	private void endAirborne() {
		if (climbing) {
			climbing = false;
		}

		attackQueued = false;
		recoilStarted = false;
		if (kind == 15 || kind == STATE_RUN || kind == 29 || kind == STATE_HURT || kind == 25) {
			if (exploding) {
				setNextState(STATE_DYING);
				hp = 0;
			} else if (actorType == 0) {
				setNextState((byte) 29);
			} else {
				setNextState(STATE_WALK);
			}
		}
	}

	/**
	 * Moves the player by (dx, dy) with collision, horizontal first and then vertical. Horizontal
	 * motion tests doors, walls and tiles at a probe point; downward motion tries each kind of
	 * landing surface in a fixed order and lands on the first hit; upward motion stops under
	 * ceilings. Afterwards slopes adjust the height, a fall start becomes state 15, and the
	 * position is clamped to the camera and the map.
	 */
	public void moveBy(int dx, int dy) {
		StageScreen stage = game.view;
		// Nothing moves while MainCanvas.state is 32.
		if (MainCanvas.state == 32) {
			return;
		}

		// On a climbable cell while climbing, normal collision is skipped: the actor moves 7 per
		// call in the climbMode direction and is snapped to the ladder column.
		if (stage.isClimbableAt(positionX, positionY) && climbing) {
			if (climbMode == 0) {
				setNextState((byte) 60);
			}

			if (climbMode == 1) {
				positionY -= 7;
			} else if (climbMode == 2) {
				positionY += 7;
			}

			// Snap to the column's left edge plus spriteId - 2: with tileWidth 24, spriteId 15 and
			// positionX 53 this gives 48 + 13 = 61.
			positionX = (short) (
					positionX / stage.tileWidth * stage.tileWidth + spriteId - 2);
			return;
		}

		if (climbing) {
			climbing = false;
		}

		// Stepping off the ladder while in climb state 62 returns to walking.
		if (kind == 62) {
			setNextState(STATE_WALK);
		}

		// Leading-edge offset: hitOffsetX + dx when moving left, plus spriteId when moving right.
		// With hitOffsetX -10, spriteId 15 and dx 8 the probe is 13, so positionX + 13 is tested.
		int probe = hitOffsetX + dx + (dx < 0 ?
				0 :
				(dx == 0 ? (grounded ? 0 : spriteId) : spriteId));
		if (dx != 0) {
			// Door and wall objects push the actor flush against them, using the hero's spriteId
			// for the right-moving case.
			if (stage.hitDoor(positionX + probe, positionY, stage.cloudSprites)) {
				if (dx < 0) {
					positionX = stage.cloudSprites[stage.hitIndex][0] + 20;
				} else {
					positionX = stage.cloudSprites[stage.hitIndex][0] - game.hero.spriteId - 1;
				}
			} else if (stage.hitTarget(positionX + probe, positionY, stage.extras)) {
				if (dx < 0) {
					positionX = stage.extras[game.view.wallIndex][0] + 48 + 1;
				} else {
					positionX = stage.extras[game.view.wallIndex][0] - game.hero.spriteId - 1;
				}
			} else if (stage.isOpenAt(positionX + probe, positionY) && stage.isOpenAt(positionX + probe, positionY - boxHeight)) {
				positionX += dx;
			} else if (dx < 0) {
				positionX = (short) (
						(positionX + probe) / stage.tileWidth * stage.tileWidth + stage.tileWidth + spriteId);
			} else {
				positionX = (short) (
						(positionX + probe) / stage.tileWidth * stage.tileWidth - spriteId - 1);
			}
		}

		// Landing surfaces are tried in this order and the first hit wins. Each sets y from the
		// stage's targetY or the object's own field and calls endAirborne.
		if (dy > 0) {
			if (stage.hitSign(positionX + dx, positionY + dy, stage.movingPlatformsA)) {
				movingSideways = false;
				// Moving platforms also carry the actor sideways by the stage's carry amount.
				positionX -= stage.carryX;
				positionY = stage.targetY;
				endAirborne();
			} else if (stage.hitSaw(positionX + dx, positionY + dy, stage.movingPlatformsB)) {
				movingSideways = false;
				positionX -= stage.sawCarryX;
				positionY = stage.targetY;
				endAirborne();
			} else if (stage.hitMover(positionX + dx, positionY + dy, stage.springs)) {
				movingSideways = false;
				positionY = stage.targetY;
				endAirborne();
			} else if (stage.hitCannon(positionX + dx, positionY + dy, stage.coinsA)) {
				movingSideways = false;
				positionY = stage.targetY;
				endAirborne();
			} else if (stage.hitBlock(positionX + dx, positionY + dy, stage.coinsB)) {
				movingSideways = false;
				positionY = stage.targetY;
				endAirborne();
			} else if (stage.hitSprite(positionX + dx, positionY + dy, stage.floatersA, 76, 26, 13)) {
				movingSideways = false;
				positionY = stage.targetY;
				endAirborne();
			} else if (stage.hitSprite(positionX + dx, positionY + dy, stage.floatersB, 75, 26, 13)) {
				movingSideways = false;
				positionY = stage.targetY;
				endAirborne();
			} else if (stage.hitSprite(positionX + dx, positionY + dy, stage.floatersC, 76, 26, 13)) {
				movingSideways = false;
				positionY = stage.targetY;
				endAirborne();
			} else if (stage.hitSprite(positionX + dx, positionY + dy, stage.floatersD, 76, 26, 13)) {
				movingSideways = false;
				positionY = stage.targetY;
				endAirborne();
			} else if (stage.hitFixedSprite(positionX + dx, positionY + dy, stage.shootersA, 62, 16, 6)) {
				movingSideways = false;
				positionY = stage.targetY;
				endAirborne();
			} else if (stage.hitFixedSprite(positionX + dx, positionY + dy, stage.shootersB, 62, 16, 6)) {
				movingSideways = false;
				positionY = stage.targetY;
				endAirborne();
			} else if (stage.hitFixedSprite(positionX + dx, positionY + dy, stage.bonusItems, 48, 48, 40)) {
				movingSideways = false;
				positionY = stage.targetY;
				endAirborne();
			} else if (game.nearClimbable()) {
				movingSideways = false;
				positionY = game.climbTopY;
				endAirborne();
			} else if (stage.checkPlatformStand(positionX + stage.deltaX, positionY + dy + stage.deltaY)) {
				positionX += stage.deltaX;
				positionY = stage.targetY;
				endAirborne();
			} else if (stage.hitTarget3(positionX + dx, positionY + dy, stage.movers)) {
				// Standing on a mover puts the feet 24 above the mover's y.
				positionY = stage.movers[game.view.hitTargetIndex][1] - 24;
				endAirborne();
			} else if (stage.hitEnemy(positionX, positionY, stage.enemyStarts)) {
				movingSideways = false;
				positionX += stage.liftStep;
				positionY = stage.liftTopY;
				endAirborne();
			} else if (stage.isFreeAt(positionX - 5, positionY + dy) && stage.isFreeAt(positionX + 5, positionY + dy)) {
				if (stage.isSolidAt(positionX + spriteId / 2 + hitOffsetX, positionY + dy)) {
					endAirborne();
					// Snap to one pixel above the tile top: y 100, dy 10 and tileHeight 24 give
					// 110 / 24 * 24 - 1 = 95.
					positionY = (short) (
							(positionY + dy) / stage.tileHeight * stage.tileHeight - 1);
				} else {
					positionY += dy;
					// Falling from a grounded state is flagged so the state switches to 15 below;
					// airborne, hurt and dying states keep their own state.
					if (kind != 15 && kind != STATE_RUN && kind != STATE_HURT && kind != STATE_DYING && kind != 40 && kind != 25) {
						startFalling = true;
					}
				}
			} else {
				endAirborne();
				positionY = (short) (
						(positionY + dy) / stage.tileHeight * stage.tileHeight - 1);
			}
		} else if (dy < 0) {
			// The rise goes through only when isBlockedAt returns true at both head corners.
			if (stage.isBlockedAt(positionX - 5, positionY + dy - boxHeight) && stage.isBlockedAt(positionX + 5, positionY + dy - boxHeight)) {
				positionY += dy;
			} else {
				// Otherwise the head is placed just under the tile above and the fall starts: y
				// 200, dy -15, boxHeight 55 and tileHeight 24 give 130 / 24 * 24 + 24 + 55 = 199.
				positionY = (short) (
						(positionY + dy - boxHeight) / stage.tileHeight * stage.tileHeight + stage.tileHeight + boxHeight);
				startFalling = true;
			}
		}

		// Slopes use 24-pixel cells. On a rising slope the feet sit at cellTop + 24 - (x % 24) -
		// 1, and on a falling one at cellTop + (x % 24) - 1. With the sample x at 30 and y at 100,
		// cellTop is 96 and x % 24 is 6, giving 113 or 101.
		if (stage.isRisingSlopeAt(positionX + spriteId / 2 + hitOffsetX, positionY) && dy > 0) {
			endAirborne();
			positionY = (short) (positionY / 24 * 24 + 24 - (positionX + spriteId / 2 + hitOffsetX) % 24 - 1);
		} else if (stage.isFallingSlopeAt(positionX + spriteId / 2 + hitOffsetX, positionY) && dy > 0) {
			endAirborne();
			positionY = (short) (positionY / 24 * 24 + (positionX + spriteId / 2 + hitOffsetX) % 24 - 1);
		} else if (startFalling) {
			setNextState((byte) 15);
		}

		// Cleared here so the flag never carries into the next call.
		startFalling = false;
		// Clamping applies in state 7 while unpaused and alive, or always in state 43. Once the
		// view's intro is done x stays inside the camera range; the map limit mapSize[0] * 24 -
		// spriteId is applied last, and y is kept at 10 or more.
		if (MainCanvas.state == 7 && !game.paused && !hurtThisFrame || MainCanvas.state == 43) {
			if (game.view.introDone) {
				positionX = (short) Math.max(stage.cameraX, positionX);
				positionX = (short) Math.min(positionX, stage.maxCameraX - spriteId);
			} else {
				positionX = (short) Math.max(0, positionX);
			}

			positionX = (short) Math.min(positionX, stage.mapSize[0] * 24 - spriteId);
			positionY = (short) Math.max(10, positionY);
		}

	}

	/**
	 * Horizontal-only variant of moveBy, with the same door, wall and tile tests and no ladder or
	 * landing handling. An upward dy is applied without a ceiling test and a downward dy is
	 * ignored. The final clamp leaves y untouched.
	 */
	public void tryMove(int dx, int dy) {
		StageScreen stage = game.view;
		if (MainCanvas.state == 32) {
			return;
		}

		int probe = hitOffsetX + dx + (dx < 0 ?
				0 :
				(dx == 0 ? (grounded ? 0 : spriteId) : spriteId));
		if (dx != 0) {
			if (stage.hitDoor(positionX + probe, positionY, stage.cloudSprites)) {
				if (dx < 0) {
					positionX = stage.cloudSprites[stage.hitIndex][0] + 20;
				} else {
					positionX = stage.cloudSprites[stage.hitIndex][0] - game.hero.spriteId - 1;
				}
			} else if (stage.hitTarget(positionX + probe, positionY, stage.extras)) {
				if (dx < 0) {
					positionX = stage.extras[game.view.wallIndex][0] + 48 + 1;
				} else {
					positionX = stage.extras[game.view.wallIndex][0] - game.hero.spriteId - 1;
				}
			} else if (stage.isOpenAt(positionX + probe, positionY) && stage.isOpenAt(positionX + probe, positionY - boxHeight)) {
				positionX += dx;
			} else if (dx < 0) {
				positionX = (short) (
						(positionX + probe) / stage.tileWidth * stage.tileWidth + stage.tileWidth + spriteId);
			} else {
				positionX = (short) (
						(positionX + probe) / stage.tileWidth * stage.tileWidth - spriteId - 1);
			}
		}

		if (dy < 0) {
			positionY += dy;
		}

		if (startFalling) {
			setNextState((byte) 15);
		}

		startFalling = false;
		if (MainCanvas.state == 7 && !game.paused && !hurtThisFrame || MainCanvas.state == 43) {
			if (game.view.introDone) {
				positionX = (short) Math.max(stage.cameraX, positionX);
				positionX = (short) Math.min(positionX, stage.maxCameraX - spriteId);
			} else {
				positionX = (short) Math.max(0, positionX);
			}

			positionX = (short) Math.min(positionX, stage.mapSize[0] * 24 - spriteId);
		}
	}

	/**
	 * Simple frame stepper for the walk and patrol cycles. It advances animTicks through
	 * frameSequence, wraps at its length, and leaves targetX and targetY equal to the position.
	 */
	public void updateFrame() {
		frameDeltaX = null;
		frameDeltaY = null;
		frameSequence = null;
		targetX = 0;
		targetY = 0;
		switch (kind) {
			case STATE_WALK:
				frameSequence = new byte[]{0, 0, 1, 1, 0, 0, 2, 2};
				currentFrame = frameSequence[animTicks];
				++animTicks;
				if (animTicks == frameSequence.length) {
					animTicks = 0;
				}
				break;
			case STATE_PATROL:
				frameSequence = new byte[]{4, 5, 6, 7, 8, 9, 10, 11};
				currentFrame = frameSequence[animTicks];
				frameDeltaY = new byte[]{0, -2, 0, 0, 0, -2, 0, 0};
				// In patrol the actor glides 6 pixels per axis toward targetX2 and targetY2 and
				// drops to walking on arrival. approachTarget also increments animTicks while not
				// yet arrived, so the cycle advances two steps on those frames.
				if (approachTarget(this, targetX2, targetY2, 6, 6)) {
					animTicks = 0;
					kind = STATE_WALK;
				}

				++animTicks;
				if (animTicks >= frameSequence.length) {
					animTicks = 0;
				}
				break;
			default:
				break;
		}

		targetX += positionX;
		targetY += positionY;
	}

	/**
	 * Steps the actor toward the goal by at most stepX and stepY, snapping once within a step:
	 * from x 100 toward 110 with step 6 it goes to 106, then to 110. Returns true on arrival;
	 * otherwise it counts the call in animTicks and returns true once that reaches 30, as a
	 * timeout.
	 */
	public static boolean approachTarget(PlatformerPlayer actor, int goalX, int goalY, int stepX, int stepY) {
		if (Math.abs(actor.positionX - goalX) > stepX) {
			if (actor.positionX < goalX) {
				actor.positionX += stepX;
			} else {
				actor.positionX -= stepX;
			}
		} else {
			actor.positionX = goalX;
		}

		if (Math.abs(actor.positionY - goalY) > stepY) {
			if (actor.positionY < goalY) {
				actor.positionY += stepY;
			} else {
				actor.positionY -= stepY;
			}
		} else {
			actor.positionY = goalY;
		}

		if (actor.positionX == goalX && actor.positionY == goalY) {
			return true;
		} else {
			++actor.animTicks;
			return actor.animTicks >= 30;
		}
	}

	/**
	 * Script player for actorType 19. A script row holds the state in column 0, its successor in
	 * column 1 and frame indices from column 2, so a row of length n plays n - 2 frames. Each call
	 * checks for death, reads the frame and runs the state's logic. At the row's end it loops when
	 * both state columns match or switches to the successor. A kind with no row leaves the actor
	 * unchanged.
	 */
	public void runScript(byte[][] script) {
		int row = findFrameIndex(kind, script);
		if (row == -1) {
			return;
		}

		shakeOffset = -80;
		// Death is caught once: dying, dead and state 35 skip it, and the game's bossDefeated flag
		// is set.
		if (kind != STATE_DYING && kind != STATE_DEAD && kind != 35 && hp <= 0) {
			hurtThisFrame = true;
			hp = 0;
			game.bossDefeated = true;
			setNextState(STATE_DYING);
		}

		currentFrame = script[row][2 + animTicks];
		switch (kind) {
			case STATE_RUN:
				moveBy(grounded ? -7 : 7, 15);
				break;
			case STATE_WALK:
				// On tick 5 of walking the boss decides. With the hero past x 150 and itself left
				// of 400, a roll under 20 of randomBelow(40) attacks and 20 to 39 patrols;
				// otherwise it patrols.
				if (animTicks == 5) {
					if (game.hero.positionX > 150 && positionX < 400) {
						int roll = game.randomBelow(40);
						if (roll < 20) {
							setNextState(STATE_ATTACK_B);
						} else if (roll >= 20 && roll < 40) {
							setNextState(STATE_PATROL);
						}
					} else {
						setNextState(STATE_PATROL);
					}
				}

				moveHorizontal(0, 15);
				break;
			case STATE_ATTACK_B:
				if (animTicks == 2) {
					game.addMovingEffect(positionX, positionY - 20, 29, !grounded, grounded ? -20 : 20, 0, 50, 100, 0, game.effectList);
				}
				break;
			case STATE_HURT:
				aggro = true;
				hitCooldown = 10;
				moveHorizontal(0, 15);
				break;
			case STATE_PATROL:
				// Patrol keeps the boss within x 70..400. When the boss and the hero are both at
				// the left end (150 or less) or both at the right end (400 or more), it pins to
				// that end and attacks.
				if (positionX <= 150 && game.hero.positionX <= 150) {
					positionX = 150;
					setNextState(STATE_ATTACK_B);
					return;
				}

				if (positionX >= 400 && game.hero.positionX >= 400) {
					positionX = 400;
					setNextState(STATE_ATTACK_B);
					return;
				}

				positionX += grounded ? -7 : 7;
				positionY -= 5;
				if (positionX < 70) {
					positionX = 70;
				}

				if (positionX > 400) {
					positionX = 400;
				}

				// Turns toward the hero once more than 50 pixels away on either side.
				if (positionX < game.hero.positionX - 50) {
					grounded = false;
				}

				if (positionX > game.hero.positionX + 50) {
					grounded = true;
				}

				++attackTimer;
				// After 30 frames of patrol, a roll below 27 of 30 moves to state 24; otherwise
				// patrol restarts with fresh counters.
				if (stateFrames > 30) {
					if (game.randomBelow(30) < 27) {
						setNextState((byte) 24);
						break;
					}
					setNextState(STATE_PATROL);
				}
				break;
			case 24:
				if (animTicks == 5) {
					int roll = game.randomBelow(40);
					if (roll < 20) {
						setNextState(STATE_ATTACK_B);
					} else if (roll >= 20 && roll < 40) {
						setNextState((byte) 13);
					}
				}
				break;
			// State 45 rolls on every frame it is active.
			case 45:
				int roll = game.randomBelow(40);
				if (roll < 20) {
					setNextState(STATE_ATTACK_B);
				} else if (roll >= 20 && roll < 40) {
					setNextState(STATE_PATROL);
				}
				break;
			default:
				break;
		}

		// animTicks advances only while MainCanvas.state is 7, so the frame holds in any other
		// canvas state, while stateFrames counts regardless.
		if (MainCanvas.state == 7) {
			++animTicks;
		}

		++stateFrames;
		if (animTicks == script[row].length - 2) {
			if (script[row][0] == script[row][1]) {
				animTicks = 0;
			} else {
				setNextState(script[row][1]);
			}
		}

	}

	/**
	 * Update for actorType 2. It holds y within 30..320, and in states 53 and 59 moves 5 right per
	 * frame, rising or sinking 5 with the rising flag. kind must have a row in
	 * Animations.animTable, because the row index is used without a -1 check. When the dying row
	 * ends, the canvas goes to state 15 and the frame delay to 80.
	 */
	public void updateGlide() {
		if (kind != STATE_DYING && kind != STATE_DEAD) {
			if (hp <= 0) {
				hurtThisFrame = true;
				hp = 0;
				setNextState(STATE_DYING);
			}

			if (positionY > 320) {
				positionY = 320;
			}

			if (positionY < 30) {
				positionY = 30;
			}
		}

		int row = findFrameIndex(kind, Animations.animTable);
		currentFrame = Animations.animTable[row][2 + animTicks];
		switch (kind) {
			case 53:
			case 59:
				positionX += 5;
				if (rising) {
					positionY -= 5;
				} else {
					positionY += 5;
				}
				break;
			default:
				break;
		}

		++animTicks;
		if (animTicks == Animations.animTable[row].length - 2) {
			if (kind == STATE_DYING) {
				targetX += positionX;
				targetY += positionY;
				MainCanvas.gotoState((byte) 15);
				GameMIDlet.frameDelay = 80;
			} else if (Animations.animTable[row][0] == Animations.animTable[row][1]) {
				animTicks = 0;
			} else {
				setNextState(Animations.animTable[row][1]);
			}
		}
	}

	/**
	 * Per-frame entry. targetX and targetY are zeroed so each behaviour can add a draw offset
	 * before the position is added. The pending state is committed first, then hitCooldown counts
	 * down and actorType selects the behaviour. spriteId and boxHeight are set after the
	 * behaviour, so collision inside it uses the previous frame's values.
	 */
	public void update() {
		frameDeltaX = null;
		frameDeltaY = null;
		frameSequence = null;
		targetX = 0;
		targetY = 0;
		if (nextState != kind) {
			animTicks = 0;
			kind = nextState;
		}

		if (hitCooldown > 0) {
			--hitCooldown;
		}

		switch (actorType) {
			case 0:
				updatePhysics();
				targetX += positionX;
				targetY += positionY + offsetY;
				spriteId = 15;
				boxHeight = 55;
				break;
			case 1:
				targetX += positionX;
				targetY += positionY + offsetY;
				break;
			case 2:
				updateGlide();
				targetX += positionX;
				targetY += positionY + offsetY;
				spriteId = 15;
				boxHeight = 55;
				break;
			case 10:
				playSequence(Animations.wingScript);
				updateVsBoss(this, game.hero, 100);
				targetX += positionX;
				targetY += positionY + offsetY;
				spriteId = 50;
				boxHeight = 70;
				break;
			case 12:
				playSequence(Animations.spitScript);
				updateVsSpecial(this, game.hero, 100);
				targetX += positionX;
				targetY += positionY + offsetY;
				spriteId = 65;
				boxHeight = 45;
				break;
			case 16:
				playSequence(Animations.kickScript);
				updateVsEnemy(this, game.hero, 100);
				targetX += positionX;
				targetY += positionY + offsetY;
				spriteId = 55;
				boxHeight = 35;
				break;
			case 17:
				playAnimation(Animations.crateScript);
				targetX += positionX;
				targetY += positionY + offsetY;
				// Boss sprites are anchored from a different x depending on facing.
				targetX += grounded ? -mirrorOffsetX : -offsetX;
				spriteId = 75;
				boxHeight = 75;
				break;
			case 18:
				playBarrage(Animations.rollScript);
				targetX += positionX;
				targetY += positionY + offsetY;
				targetX += grounded ? -mirrorOffsetX : -offsetX;
				spriteId = 50;
				boxHeight = 90;
				break;
			case 19:
				runScript(Animations.bossScript);
				targetX += positionX;
				targetY += positionY + offsetY;
				targetX += grounded ? -mirrorOffsetX : -offsetX;
				spriteId = 150;
				boxHeight = 90;
				break;
			case 20:
				playSequence(Animations.bombScript);
				updateVsEnemy(this, game.hero, 100);
				targetX += positionX;
				targetY += positionY + offsetY;
				spriteId = 40;
				boxHeight = 65;
				break;
			case 21:
				playSequence(Animations.shotScript);
				updateVsEnemy(this, game.hero, 100);
				targetX += positionX;
				targetY += positionY;
				spriteId = 40;
				boxHeight = 60;
				break;
			case 22:
				updateBehavior();
				targetX += positionX;
				targetY += positionY + offsetY;
				spriteId = 70;
				boxHeight = 55;
				break;
			case 23:
				playSequence(Animations.boltScript);
				updateVsEnemy(this, game.hero, 100);
				targetX += positionX;
				targetY += positionY;
				spriteId = 40;
				boxHeight = 75;
				break;
			case 30:
				playChase(Animations.gemScript);
				targetX += positionX;
				targetY += positionY + offsetY;
				targetX += grounded ? -mirrorOffsetX : -offsetX;
				spriteId = 60;
				boxHeight = 65;
				break;
			case 31:
				playAttack(Animations.flyerScript);
				targetX += positionX;
				targetY += positionY + offsetY;
				targetX += grounded ? -mirrorOffsetX : -offsetX;
				spriteId = 150;
				boxHeight = 90;
				break;
			default:
				break;
		}
	}

	/**
	 * Reduced update used for actorType 23. It forces grounded false, plays the bolt script and
	 * runs updateSpecial, which moves only while patrolling; every other type does nothing here.
	 */
	public void updateCutscene() {
		frameDeltaX = null;
		frameDeltaY = null;
		frameSequence = null;
		targetX = 0;
		targetY = 0;
		if (nextState != kind) {
			animTicks = 0;
			kind = nextState;
		}

		if (hitCooldown > 0) {
			--hitCooldown;
		}

		switch (actorType) {
			case 23:
				grounded = false;
				playSequence(Animations.boltScript);
				updateSpecial(this, game.hero, 100);
				targetX += positionX;
				targetY += positionY;
				spriteId = 30;
				boxHeight = 65;
				break;
			default:
				break;
		}
	}

	/**
	 * Script player for the regular enemy types 10, 12, 16, 20, 21 and 23, with the same row
	 * layout as runScript. It has no death check of its own; the updateVs method that update()
	 * calls after it handles hp. animTicks advances in canvas states 7 and 43.
	 */
	public void playSequence(byte[][] script) {
		int row = findFrameIndex(kind, script);
		if (row == -1) {
			return;
		}

		currentFrame = script[row][2 + animTicks];
		switch (kind) {
			case STATE_DYING:
				if (animTicks == 0) {
					;
				}
				break;
			case STATE_WALK:
				if (animTicks > 1) {
					aggro = true;
				}
				break;
			case 15:
				// Falling speeds up by one per tick from 14, capped at 20.
				int fallStep = 14 + animTicks;
				if (fallStep > 20) {
					fallStep = 20;
				}

				moveHorizontal(0, fallStep);
				break;
			case STATE_HURT:
				aggro = true;
				break;
			default:
				break;
		}

		if (MainCanvas.state == 7 || MainCanvas.state == 43) {
			++animTicks;
		}

		if (animTicks == script[row].length - 2) {
			if (script[row][0] == script[row][1]) {
				animTicks = 0;
			} else if (script[row][0] == 40) {
				if (difficulty == 10) {
					setNextState(script[row][1]);
				} else {
					setNextState((byte) 42);
				}
			} else {
				setNextState(script[row][1]);
			}
		}

	}

	/**
	 * Script player for boss type 17. Patrol walks 17 per frame, turns within 10 pixels of cameraX
	 * or cameraX + 240 and toward the hero once 150 away, and on tick 6 picks state 24 or walking
	 * with even odds. States 24, 45 and ATTACK_B roll evenly between slide and state 13.
	 */
	public void playAnimation(byte[][] script) {
		int row = findFrameIndex(kind, script);
		if (row == -1) {
			return;
		}

		shakeOffset = -100;
		if (kind != STATE_DYING && kind != STATE_DEAD && kind != 35 && hp <= 0) {
			hurtThisFrame = true;
			hp = 0;
			setNextState(STATE_DYING);
		}

		currentFrame = script[row][2 + animTicks];
		switch (kind) {
			case STATE_ATTACK_B:
				moveHorizontal(0, 15);
				if (animTicks == 4) {
					int roll = game.randomBelow(40);
					if (roll < 20) {
						setNextState(STATE_SLIDE);
					} else if (roll >= 20 && roll < 40) {
						setNextState((byte) 13);
					}
				}
				break;
			case 13:
				if (animTicks == 8) {
					// State 13 releases two projectiles toward the facing side, one into itemList
					// on tick 8 and one into effectList on tick 10.
					game.addMovingEffect(positionX + 30, positionY - 35, 21, !grounded, grounded ? -20 : 20, 0, 0, 0, 0, game.itemList);
				}

				if (animTicks == 10) {
					game.addMovingEffect(positionX + (grounded ? -20 : 60), positionY - 30, 22, !grounded, grounded ? -20 : 20, 0, 0, 0, 0, game.effectList);
				}
				break;
			case STATE_HURT:
				aggro = true;
				hitCooldown = 10;
				break;
			case STATE_DEAD:
				// bossDefeated is set on every frame spent in STATE_DEAD.
				game.bossDefeated = true;
				break;
			case STATE_PATROL:
				// While the game is paused the patrol step skips collision.
				if (game.paused) {
					positionX += grounded ? -17 : 17;
				} else {
					moveHorizontal(grounded ? -17 : 17, 15);
				}

				if (positionX < game.view.cameraX + 10) {
					grounded = false;
				}

				if (positionX > game.view.cameraX + 240 - 10) {
					grounded = true;
				}

				if (positionX < game.hero.positionX - 150) {
					grounded = false;
				}

				if (positionX > game.hero.positionX + 150) {
					grounded = true;
				}

				++attackTimer;
				if (animTicks == 6) {
					if (game.randomBelow(30) < 15) {
						setNextState((byte) 24);
					} else {
						setNextState(STATE_WALK);
					}
				}
				break;
			case 24:
				if (animTicks == 24) {
					int roll = game.randomBelow(40);
					if (roll < 20) {
						setNextState(STATE_SLIDE);
					} else if (roll >= 20 && roll < 40) {
						setNextState((byte) 13);
					}
				}
				break;
			case 45:
				int roll = game.randomBelow(40);
				if (roll < 20) {
					setNextState(STATE_SLIDE);
				} else if (roll >= 20 && roll < 40) {
					setNextState((byte) 13);
				}
				break;
			default:
				break;
		}

		++stateFrames;
		if (MainCanvas.state == 7) {
			++animTicks;
		}

		if (animTicks == script[row].length - 2) {
			if (script[row][0] == script[row][1]) {
				animTicks = 0;
			} else {
				setNextState(script[row][1]);
			}
		}

	}

	/**
	 * Script player for boss type 18. Patrol walks only while more than 120 pixels from the hero
	 * and always faces it. ATTACK_B drops an effect at ticks 14, 28 and 42, and state 13 fires at
	 * tick 19. State 45 turns into 24 at tick 9, and 24 picks ATTACK_B or 13 evenly at tick 10.
	 */
	public void playBarrage(byte[][] script) {
		int row = findFrameIndex(kind, script);
		if (row == -1) {
			return;
		}

		shakeOffset = -100;
		if (kind != STATE_DYING && kind != STATE_DEAD && kind != 35 && hp <= 0) {
			hurtThisFrame = true;
			hp = 0;
			setNextState(STATE_DYING);
		}

		currentFrame = script[row][2 + animTicks];
		switch (kind) {
			case STATE_ATTACK_B:
				if (animTicks == 14 || animTicks == 28 || animTicks == 42) {
					game.addEffect(positionX, positionY + 35, (byte) 45, grounded ? 1 : 0, 0, 0);
				}
				break;
			case 13:
				if (animTicks == 19) {
					game.addMovingEffect(positionX + (grounded ? -65 : 5), positionY - 35, 27, !grounded, grounded ? -24 : 24, 0, 60, 40, 0, game.effectList);
				}
				break;
			case STATE_HURT:
				aggro = true;
				hitCooldown = 10;
				break;
			case STATE_DEAD:
				game.bossDefeated = true;
				break;
			case STATE_PATROL:
				if (Math.abs(positionX - game.hero.positionX) > 120) {
					positionX += grounded ? -6 : 6;
				}

				if (positionX < game.view.cameraX + 10) {
					grounded = false;
				}

				if (positionX > game.view.cameraX + 240 - 10) {
					grounded = true;
				}

				if (positionX < game.hero.positionX) {
					grounded = false;
				}

				if (positionX > game.hero.positionX) {
					grounded = true;
				}

				++attackTimer;
				if (stateFrames > 20) {
					if (game.randomBelow(20) < 17) {
						setNextState((byte) 24);
						break;
					}
					setNextState(STATE_PATROL);
				}
				break;
			case 24:
				if (animTicks == 10) {
					int roll = game.randomBelow(40);
					if (roll < 20) {
						setNextState(STATE_ATTACK_B);
					} else if (roll >= 20 && roll < 40) {
						setNextState((byte) 13);
					}
				}
				break;
			case 45:
				if (animTicks == 9) {
					setNextState((byte) 24);
				}
				break;
			default:
				break;
		}

		++stateFrames;
		if (MainCanvas.state == 7) {
			++animTicks;
		}

		if (animTicks == script[row].length - 2) {
			if (script[row][0] == script[row][1]) {
				animTicks = 0;
			} else {
				setNextState(script[row][1]);
			}
		}
	}

	/**
	 * Script player for boss type 30, which repositions itself next to the hero before each
	 * ATTACK_B.
	 */
	public void playChase(byte[][] script) {
		int row = findFrameIndex(kind, script);
		if (row == -1) {
			return;
		}

		shakeOffset = -100;
		if (kind != STATE_DYING && kind != STATE_DEAD && kind != 35 && hp <= 0) {
			hurtThisFrame = true;
			hp = 0;
			setNextState(STATE_DYING);
		}

		currentFrame = script[row][2 + animTicks];
		switch (kind) {
			case STATE_RUN:
				// STATE_RUN rolls on every frame: below 27 of 30 goes to state 24, otherwise to
				// patrol.
				if (game.randomBelow(30) < 27) {
					setNextState((byte) 24);
				} else {
					setNextState(STATE_PATROL);
				}
				break;
			case STATE_ATTACK_B:
				// ATTACK_B starts by teleporting beside the hero. If the hero's grounded is true
				// it lands 90 to the hero's right facing left; otherwise it lands 60 to the left
				// facing right. The x is then clamped to 40..mapHeight - 60, and the facing is
				// reset at each clamp.
				if (animTicks == 0) {
					if (game.hero.grounded) {
						grounded = true;
						positionX = game.hero.positionX + 90;
					} else {
						grounded = false;
						positionX = game.hero.positionX - 60;
					}

					if (positionX <= 40) {
						positionX = 40;
						grounded = true;
					}

					if (positionX >= game.view.mapHeight - 60) {
						positionX = game.view.mapHeight - 60;
						grounded = false;
					}
				}
				break;
			case 13:
				if (animTicks == 16) {
					// State 13 fires a three-part volley on tick 16 with different velocity pairs.
					game.addMovingEffect(positionX + (grounded ? -25 : 25), positionY - 80, 67, grounded, grounded ? -20 : 20, 0, 0, 0, 0, game.effectList);
					game.addMovingEffect(positionX + (grounded ? -25 : 25), positionY - 80, 68, grounded, grounded ? -20 : 20, 20, 0, 0, 0, game.effectList);
					game.addMovingEffect(positionX + (grounded ? -25 : 25), positionY - 80, 69, grounded, 0, 20, 0, 0, 0, game.effectList);
				}
				break;
			case STATE_HURT:
				aggro = true;
				hitCooldown = 10;
				break;
			case STATE_DEAD:
				game.bossDefeated = true;
				break;
			case STATE_PATROL:
				moveHorizontal(grounded ? -9 : 9, 15);
				if (positionX < game.view.cameraX + 10) {
					grounded = false;
				}

				if (positionX > game.view.cameraX + 240 - 10) {
					grounded = true;
				}

				if (positionX < game.hero.positionX - 50) {
					grounded = false;
				}

				if (positionX > game.hero.positionX + 50) {
					grounded = true;
				}

				++attackTimer;
				if (stateFrames > 30) {
					if (game.randomBelow(30) < 27) {
						setNextState((byte) 24);
						break;
					}
					setNextState(STATE_PATROL);
				}
				break;
			case 24:
				if (animTicks == 10) {
					if (game.randomBelow(40) < 20) {
						setNextState(STATE_ATTACK_B);
					} else {
						setNextState((byte) 13);
					}
				}
				break;
			case 45:
				if (animTicks == 7) {
					if (game.randomBelow(40) < 20) {
						setNextState(STATE_ATTACK_B);
					} else {
						setNextState((byte) 13);
					}
				}
				break;
			default:
				break;
		}

		++stateFrames;
		if (MainCanvas.state == 7) {
			++animTicks;
		}

		if (animTicks == script[row].length - 2) {
			if (script[row][0] == script[row][1]) {
				animTicks = 0;
			} else {
				setNextState(script[row][1]);
			}
		}

	}

	/**
	 * Script player for boss type 31. It does nothing while MainCanvas.state is 10. States 24 (at
	 * tick 20) and 45 (at tick 9) pick ATTACK_B, 13 or ATTACK_A with equal odds from a roll of 60,
	 * and each attack spawns its projectiles at a fixed tick.
	 */
	public void playAttack(byte[][] script) {
		int row = findFrameIndex(kind, script);
		if (MainCanvas.state == 10) {
			return;
		} else if (row == -1) {
			return;
		} else {
			shakeOffset = -100;
			if (kind != STATE_DYING && kind != STATE_DEAD && kind != 35 && hp <= 0) {
				hurtThisFrame = true;
				hp = 0;
				setNextState(STATE_DYING);
			}

			currentFrame = script[row][2 + animTicks];
			switch (kind) {
				case STATE_ATTACK_A:
					if (animTicks == 22) {
						game.addMovingEffect(positionX + (grounded ? 0 : 0), positionY + 10, 73, grounded, grounded ? -24 : 24, 0, 0, 0, 0, game.effectList);
					}
					break;
				case STATE_ATTACK_B:
					if (animTicks == 17) {
						game.addMovingEffectWithCount(positionX + (grounded ? -50 : 50), positionY - 40, 70, grounded, 0, 0, 0, 0, 0, 3, game.itemList);
					}
					break;
				case 13:
					if (animTicks == 21 || animTicks == 24) {
						game.addMovingEffectWithCount(positionX + (grounded ? 0 : 0), positionY - 40, 72, grounded, grounded ? -24 : 24, 0, 0, 0, 0, 3, game.effectList);
					}
					break;
				case STATE_HURT:
					aggro = true;
					hitCooldown = 10;
					break;
				case STATE_PATROL:
					moveHorizontal(grounded ? -17 : 17, 15);
					if (positionX < game.view.cameraX + 10) {
						grounded = false;
					}

					if (positionX > game.view.cameraX + 240 - 10) {
						grounded = true;
					}

					if (positionX < game.hero.positionX - 150) {
						grounded = false;
					}

					if (positionX > game.hero.positionX + 150) {
						grounded = true;
					}

					++attackTimer;
					if (animTicks == 6) {
						if (game.randomBelow(20) < 17) {
							setNextState((byte) 24);
						} else {
							setNextState(STATE_WALK);
						}
					}
					break;
				case 24:
					if (animTicks == 20) {
						int roll = game.randomBelow(60);
						if (roll < 20) {
							setNextState(STATE_ATTACK_B);
						} else if (roll >= 20 && roll < 40) {
							setNextState((byte) 13);
						} else if (roll >= 40 && roll < 60) {
							setNextState(STATE_ATTACK_A);
						}
					}
					break;
				case 45:
					if (animTicks == 9) {
						int roll = game.randomBelow(60);
						if (roll < 20) {
							setNextState(STATE_ATTACK_B);
						} else if (roll >= 20 && roll < 40) {
							setNextState((byte) 13);
						} else if (roll >= 40 && roll < 60) {
							setNextState(STATE_ATTACK_A);
						}
					}
					break;
				default:
					break;
			}

			++stateFrames;
			if (MainCanvas.state == 7) {
				++animTicks;
			}

			if (animTicks == script[row].length - 2) {
				if (script[row][0] == script[row][1]) {
					animTicks = 0;
				} else {
					setNextState(script[row][1]);
				}
			}

		}
	}

	/**
	 * Awards this actor's xp to other and levels it up once if the total reaches xpNeeded. For
	 * example xp 45 plus 8 against xpNeeded 50 makes 53, so level rises by one and xp restarts at
	 * 0, discarding the 3 over. A level-up refills hp and mp and starts STATE_LEVEL_UP. At most
	 * one level is gained per call.
	 */
	public void advanceProgress(PlatformerPlayer other) {
		other.xp += xp;
		if (other.xp >= other.xpNeeded) {
			++other.level;
			other.xp = 0;
			SaveGameScreen.sessionCount += 2;
			MainCanvas.saveScreen.updateEffects();
			other.hp = other.maxHp;
			other.mp = other.maxMp;
			other.setNextState(STATE_LEVEL_UP);
		}

	}

	/**
	 * Rolls a possible item drop for this actor; stage 16 never rolls, and stage 20 passes 10 to
	 * game.chance instead of 100.
	 */
	public void trySpawnItem() {
		if (game.stageNumber == 16) {
			return;
		}

		boolean spawn;
		if (game.stageNumber == 20) {
			spawn = game.chance(10);
		} else {
			spawn = game.chance(100);
		}

		if (spawn) {
			// The drop is rolled here but never placed.
			byte[] itemTiers = new byte[]{0, 0, 0, 0, 1, 1, 1, 2, 2, 3};
			int baseLevel = level / 5;
			// Item level is level / 5, plus one on a chance(15) roll while level is under 40, plus
			// ten times randomBelow(3): level 23 with the bonus and a roll of 2 gives 4 + 1 + 20 =
			// 25.
			int itemLevel = baseLevel + (game.chance(15) && level < 40 ? 1 : 0) + game.randomBelow(3) * 10;
			byte tier = itemTiers[game.randomBelow(10)];
			game.randomBelow(130);
		}
	}

	/**
	 * Adds 4 per call, capped at 30. A jump starting at -30 reaches -2 after seven calls and 2 on
	 * the eighth, which is when updatePhysics switches to STATE_RUN.
	 */
	public void accelerateFall() {
		verticalSpeed += fallAcceleration;
		if (verticalSpeed > 30) {
			verticalSpeed = 30;
		}
	}

	/**
	 * Linear search for the first row whose column 0 equals state; returns -1 when none matches,
	 * which runScript and the play methods treat as nothing to do.
	 */
	public int findFrameIndex(int state, byte[][] table) {
		for (int i = 0; i < table.length; ++i) {
			if (table[i][0] == state) {
				return i;
			}
		}

		return -1;
	}

	public void resetCooldown() {
		game.flashTimer = 5;
	}

	public void startHop() {
		setNextState(STATE_PATROL);
	}

	/**
	 * Runs a 20-call loop returning false: calls 1 to 4 move 5 left each, 5 to 9 up, 10 to 14
	 * right and 15 to 19 down. From call 20 on it returns true. The net shift is 5 pixels right,
	 * and introTimer must be zeroed before the next loop.
	 */
	public boolean tickIntro() {
		++introTimer;
		if (introTimer < 20) {
			if (introTimer < 5) {
				positionX -= 5;
			} else if (introTimer < 10 && introTimer >= 5) {
				positionY -= 5;
			} else if (introTimer < 15 && introTimer >= 10) {
				positionX += 5;
			} else if (introTimer < 20 && introTimer >= 15) {
				positionY += 5;
			}

			return false;
		} else {
			return true;
		}
	}

	/**
	 * Behaviour for actorType 22. It freezes while the game is paused unless game.phase is 3.
	 */
	public void updateBehavior() {
		if (game.paused && game.phase != 3) {
			return;
		}

		if (kind != STATE_DYING && kind != STATE_DEAD && hp <= 0) {
			hurtThisFrame = true;
			hp = 0;
			setNextState(STATE_DYING);
		}

		switch (kind) {
			case STATE_DYING:
				// Dying spawns explosion effects at spread offsets on every third frame from 3 to
				// 30, then turns dead on frame 37.
				if (stateTimer == 3) {
					game.addMovingEffect(positionX + 10, positionY - 50, 17, false, 0, 0, 0, 0, 0, game.itemList);
					game.addMovingEffect(positionX + 50, positionY - 40, 17, false, 0, 0, 0, 0, 0, game.itemList);
					game.addMovingEffect(positionX - 0, positionY - 40, 17, false, 0, 0, 0, 0, 0, game.itemList);
				}

				if (stateTimer == 6) {
					game.addMovingEffect(positionX + 40, positionY - 50, 17, false, 0, 0, 0, 0, 0, game.itemList);
					game.addMovingEffect(positionX + 80, positionY - 60, 17, false, 0, 0, 0, 0, 0, game.itemList);
					game.addMovingEffect(positionX - 20, positionY - 50, 17, false, 0, 0, 0, 0, 0, game.itemList);
				}

				if (stateTimer == 9) {
					game.addMovingEffect(positionX + 70, positionY - 50, 17, false, 0, 0, 0, 0, 0, game.itemList);
				}

				if (stateTimer == 12) {
					game.addMovingEffect(positionX + 20, positionY - 30, 17, false, 0, 0, 0, 0, 0, game.itemList);
				}

				if (stateTimer == 15) {
					game.addMovingEffect(positionX + 50, positionY - 30, 17, false, 0, 0, 0, 0, 0, game.itemList);
					game.addMovingEffect(positionX + 40, positionY - 50, 17, false, 0, 0, 0, 0, 0, game.itemList);
				}

				if (stateTimer == 18) {
					game.addMovingEffect(positionX - 20, positionY - 50, 17, false, 0, 0, 0, 0, 0, game.itemList);
				}

				if (stateTimer == 21) {
					game.addMovingEffect(positionX, positionY - 50, 17, false, 0, 0, 0, 0, 0, game.itemList);
					game.addMovingEffect(positionX + 10, positionY - 50, 17, false, 0, 0, 0, 0, 0, game.itemList);
				}

				if (stateTimer == 24) {
					game.addMovingEffect(positionX + 80, positionY - 60, 17, false, 0, 0, 0, 0, 0, game.itemList);
				}

				if (stateTimer == 27) {
					game.addMovingEffect(positionX - 0, positionY - 40, 17, false, 0, 0, 0, 0, 0, game.itemList);
				}

				if (stateTimer == 30) {
					game.addMovingEffect(positionX + 50, positionY - 40, 17, false, 0, 0, 0, 0, 0, game.itemList);
					game.addMovingEffect(positionX + 70, positionY - 50, 17, false, 0, 0, 0, 0, 0, game.itemList);
				}

				if (stateTimer == 37) {
					setNextState(STATE_DEAD);
				}
				break;
			case STATE_WALK:
				if (stateTimer >= 10) {
					setNextState(STATE_PATROL);
				}
				break;
			case STATE_ATTACK_B:
				if (stateTimer > 10) {
					if (game.randomBelow(20) < 10) {
						setNextState(STATE_PATROL);
					} else {
						setNextState(STATE_WALK);
					}
				}
				break;
			case 13:
				// Hazard sweep. While dropX is under 420 and nothing has spawned yet, one hazard
				// spawns at (dropX - 10, dropY + 75), soundCue is raised for that frame and dropX
				// jumps to 420. From then on dropX grows 20 per frame, so the check first sees 620
				// ten frames later and returns to walking. A start between 420 and 600 shrinks
				// dropX 20 per frame until it drops below 420; a start above 600 returns to
				// walking at once.
				if (dropX < 420) {
					if (!spawnedHazard) {
						game.addMovingEffect(dropX - 10, dropY + 10 + 65, 11, false, -20, 20, 60, 55, 0, game.effectList);
						soundCue = 1;
						spawnedHazard = true;
						dropX = 420;
					}
				} else {
					soundCue = 0;
				}

				if (dropX > 600) {
					setNextState(STATE_WALK);
				}

				if (spawnedHazard) {
					dropX += 20;
				} else {
					dropX -= 20;
				}
				break;
			case STATE_HURT:
			case 40:
				if (hp <= 0) {
					setNextState(STATE_DYING);
				}
				break;
			case STATE_PATROL:
				// Patrol loops between turn points at x 350 and 440, with phases 3 and 4 running
				// tickIntro for 20 frames before travel resumes.
				if (patrolPhase == 3 && tickIntro()) {
					patrolPhase = 2;
				}

				if (patrolPhase == 4 && tickIntro()) {
					patrolPhase = 1;
				}

				// Reaching the left turn snaps to (350, 143) and resets the shared fallSpeed to
				// 16. After at least 10 frames in the state it then switches to walking on a roll
				// under 6 of 20, or to ATTACK_B otherwise. The right turn at (440, 198) does the
				// same but picks state 13.
				if (positionX < 350 && patrolPhase == 1) {
					patrolPhase = 3;
					introTimer = 0;
					positionX = 350;
					positionY = 143;
					fallSpeed = 16;
					if (stateTimer >= 10) {
						if (game.randomBelow(20) < 6) {
							setNextState(STATE_WALK);
						} else {
							setNextState(STATE_ATTACK_B);
						}
					}
				}

				if (positionX > 440 && patrolPhase == 2) {
					patrolPhase = 4;
					introTimer = 0;
					positionX = 440;
					positionY = 198;
					fallSpeed = 16;
					if (stateTimer >= 10) {
						if (game.randomBelow(20) < 6) {
							setNextState(STATE_WALK);
						} else {
							setNextState((byte) 13);
						}
					}
				}

				// fallSpeed counts down by one per frame to a floor of 5, including during the
				// loop phases, so by the time travel resumes after a 20-frame loop the vertical
				// step is 5.
				if (fallSpeed > 5) {
					--fallSpeed;
				}

				if (patrolPhase == 2) {
					positionX += 8;
					positionY += fallSpeed;
				} else if (patrolPhase == 1) {
					positionX -= 8;
					positionY -= fallSpeed;
				}
				break;
			default:
				break;
		}

		++stateTimer;
	}

	/**
	 * Player behaviour for actorType 0. Held keys are applied first, so a direction held while
	 * walking becomes a patrol before the state logic runs. Death comes from hp reaching 0 or from
	 * falling more than 40 pixels below the map, which sends the canvas to state 15 once. Moves
	 * inside a state are mostly issued as two moveBy calls of half the step, so collisions are
	 * tested at finer increments. kind must have a row in Animations.animTable.
	 */
	public void updatePhysics() {
		// A frame delay of 400 is reset to 80 on the player's next update.
		if (GameMIDlet.frameDelay == 400) {
			GameMIDlet.frameDelay = 80;
		}

		applyHeldKeys();
		if (kind != STATE_DYING && kind != STATE_DEAD) {
			if (hp <= 0) {
				hurtThisFrame = true;
				hp = 0;
				setNextState(STATE_DYING);
			}

			if (positionY > game.view.mapSize[1] * 24 + 40 && !hurtThisFrame) {
				hurtThisFrame = true;
				hp = 0;
				MainCanvas.gotoState((byte) 15);
			}
		}

		int row = findFrameIndex(kind, Animations.animTable);
		currentFrame = Animations.animTable[row][2 + animTicks];
		switch (kind) {
			case 5:
				if (animTicks != 0) {
					moveBy(grounded ? -8 : 8, fallSpeed);
					moveBy(grounded ? -8 : 8, fallSpeed);
				}
				break;
			case STATE_DASH:
				if (animTicks == 0) {
					game.addEffect(positionX + (grounded ? -5 : -13), positionY + 12, (byte) 2, 0, 0, 0);
				}

				if (animTicks == 0) {
					verticalSpeed = -30;
				}

				if (animTicks > 0) {
					accelerateFall();
				}

				// Jump motion happens only while game.view.allEnemiesDone() returns true; facing
				// picks the sign and movingSideways decides whether x changes.
				if (game.view.allEnemiesDone()) {
					if (grounded) {
						moveBy(movingSideways ? -4 : 0, animTicks == 0 ? 0 : verticalSpeed / 2);
						moveBy(movingSideways ? -4 : 0, animTicks == 0 ? 0 : verticalSpeed / 2);
					} else {
						moveBy(movingSideways ? 4 : 0, animTicks == 0 ? 0 : verticalSpeed / 2);
						moveBy(movingSideways ? 4 : 0, animTicks == 0 ? 0 : verticalSpeed / 2);
					}
				}

				if (attackQueued) {
					setNextState((byte) 25);
					attackQueued = false;
				}

				// The rise ends once verticalSpeed is no longer negative, at tick 8 with
				// accelerateFall's steps, and the jump continues as STATE_RUN.
				if (verticalSpeed >= 0) {
					setNextState(STATE_RUN);
				}
				break;
			case STATE_RUN:
				// Falling: a queued attack becomes state 25 unless one was already used, and the
				// queue is cleared either way.
				if (attackQueued && !airAttackUsed) {
					setNextState((byte) 25);
					attackQueued = false;
				} else {
					attackQueued = false;
				}

				accelerateFall();
				if (game.view.allEnemiesDone()) {
					if (grounded) {
						moveBy(movingSideways ? -4 : 0, verticalSpeed / 2);
						moveBy(movingSideways ? -2 : 0, verticalSpeed / 2);
					} else {
						moveBy(movingSideways ? 4 : 0, verticalSpeed / 2);
						moveBy(movingSideways ? 2 : 0, verticalSpeed / 2);
					}
				}
				break;
			case STATE_DYING:
				GameMIDlet.frameDelay = 200;
				moveBy(grounded ? 10 : -10, 1);
				break;
			case STATE_WALK:
				moveBy(0, 5);
				break;
			case STATE_SLIDE:
				// The slide ends when animTicks reaches comboStage, which further fire presses
				// raise from 4 to 9 to 20.
				if (animTicks == comboStage) {
					setNextState(STATE_WALK);
				}

				// Frames 32 and 33 lift the drawn sprite by 10 and 25 pixels.
				switch (currentFrame) {
					case 32:
						targetY = -10;
						break;
					case 33:
						targetY = -25;
						break;
					default:
						break;
				}

				if (animTicks == 1 || animTicks == 6) {
					game.addMovingEffectWithCount(positionX + (grounded ? -55 : 10), positionY - 25, 59, grounded, grounded ? -30 : 30, 0, 45, 13, 0, 3, game.itemList);
				}

				moveBy(0, 1);
				break;
			case STATE_ATTACK_A:
				if (animTicks == 4) {
					game.addMovingEffectWithCount(positionX + (grounded ? -30 : 10), positionY - 25, 53, grounded, grounded ? -30 : 30, 0, 45, 20, 0, 3, game.itemList);
				}
				break;
			case STATE_ATTACK_B:
				moveBy(grounded ? -8 : 8, 10);
				break;
			case 13:
				if (animTicks == 2) {
					game.addMovingEffectWithCount(positionX + (grounded ? -40 : 20), positionY - 20, 52, grounded, grounded ? -30 : 30, 0, 50, 15, 0, 3, game.itemList);
				}
				break;
			case 14:
				// State 14, bought with coins, flashes on tick 0 and shakes the view on every even
				// tick after 3. Every 7 ticks it also scatters 40 particles over 500 pixels right
				// of cameraX and up to 100 above cameraY.
				if (animTicks == 0) {
					resetCooldown();
				}

				if (animTicks % 2 == 0 && animTicks > 3) {
					game.view.shakeTime = 4;
				}

				if (animTicks % 7 == 0) {
					for (int i = 0; i < 40; ++i) {
						int spreadX = game.randomBelow(500);
						int spreadY = game.randomBelow(100);
						game.addMovingEffectWithCount(game.view.cameraX + spreadX, game.view.cameraY - spreadY, 62, grounded, -game.randomRange(8, 15), game.randomRange(7, 15), 12, 10, 0, 3, game.itemList);
					}
				}
				break;
			case 15:
				// Fall speed grows by 3 per tick from 16 and is split into two half moves: tick 2
				// gives 22, moved as 11 and 11.
				int fallStep = 16 + animTicks * 3;
				if (game.view.allEnemiesDone()) {
					if (movingSideways) {
						if (grounded) {
							moveBy(-4, fallStep / 2);
							moveBy(-4, fallStep / 2);
						} else {
							moveBy(4, fallStep / 2);
							moveBy(4, fallStep / 2);
						}
					} else {
						moveBy(0, fallStep / 2);
						moveBy(0, fallStep / 2);
					}
				}
				break;
			case STATE_HURT:
				// Knockback of 5 per frame, opposite to the facing.
				moveBy(grounded ? 5 : -5, 0);
				break;
			case STATE_ATTACK_C:
				if (animTicks == 5) {
					game.addMovingEffect(positionX + (grounded ? -20 : 0), positionY - 20, 54, grounded, grounded ? -30 : 30, -30, 40, 20, 0, game.itemList);
					game.addMovingEffect(positionX + (grounded ? -20 : 0), positionY - 20, 55, grounded, grounded ? -30 : 30, -15, 40, 20, 0, game.itemList);
					game.addMovingEffect(positionX + (grounded ? -20 : 0), positionY - 20, 56, grounded, grounded ? -30 : 30, 0, 40, 20, 0, game.itemList);
					game.addMovingEffect(positionX + (grounded ? -20 : 0), positionY - 20, 57, grounded, grounded ? -30 : 30, 15, 40, 20, 0, game.itemList);
					game.addMovingEffect(positionX + (grounded ? -20 : 0), positionY - 20, 58, grounded, grounded ? -30 : 30, 30, 40, 20, 0, game.itemList);
				}
				break;
			case STATE_PATROL:
				if (grounded) {
					moveBy(-8, 10);
					moveBy(-4, 10);
				} else {
					moveBy(8, 10);
					moveBy(4, 10);
				}
				break;
			case STATE_SPECIAL:
				// The pre-increment makes animTicks advance twice per frame here; the camera
				// scrolls down 35 per frame until the count reaches 65.
				if (++animTicks < 65) {
					game.view.cameraY += 35;
				}
				break;
			case 25:
				airAttackUsed = true;
				if (animTicks == 1) {
					game.addMovingEffectWithCount(positionX + (grounded ? -55 : 10), positionY - 45, 59, grounded, grounded ? -30 : 30, 0, 45, 13, 0, 3, game.itemList);
				}
				break;
			case STATE_FLY:
				if (grounded) {
					moveBy(-8, 10);
					moveBy(-4, 10);
				} else {
					moveBy(8, 10);
					moveBy(4, 10);
				}
				break;
			case 32:
				if (grounded) {
					moveBy(-8, 10);
				} else {
					moveBy(8, 10);
				}

				if (animTicks == 1) {
					game.addMovingEffectWithCount(positionX + (grounded ? -55 : 10), positionY - 25, 59, grounded, grounded ? -30 : 30, 0, 45, 13, 0, 3, game.itemList);
				}
				break;
			case 61:
				if (animTicks == 1) {
					game.addMovingEffectWithCount(positionX + (grounded ? -55 : 10), positionY - 25, 59, grounded, grounded ? -30 : 30, 0, 45, 13, 0, 3, game.itemList);
				}
				break;
			case 62:
				// Ladder climb with a sideways drift of 2 toward the facing.
				moveBy(grounded ? -2 : 2, climbMode == 1 ? -5 : 5);
				break;
			default:
				break;
		}

		++animTicks;
		// At the end of the dying row the canvas goes to state 15 instead of looping.
		if (animTicks == Animations.animTable[row].length - 2) {
			if (kind == STATE_DYING) {
				targetX += positionX;
				targetY += positionY;
				MainCanvas.gotoState((byte) 15);
				GameMIDlet.frameDelay = 80;
			} else if (Animations.animTable[row][0] == Animations.animTable[row][1]) {
				animTicks = 0;
			} else {
				setNextState(Animations.animTable[row][1]);
			}
		}

	}

	/**
	 * Alternate frame stepper that uses hard-coded sequences instead of the table: each attack
	 * plays its own frames, then a walk cycle, and wraps. Attack A queues an event through
	 * SaveGameScreen on tick 1, while state 13 queues one on every tick.
	 */
	public void longTimerUpdate() {
		switch (kind) {
			case STATE_ATTACK_A:
				frameSequence = new byte[]{24, 25, 26, 27, 27, 27, 0, 0, 1, 1, 0, 0, 2, 2, 0, 0, 1, 1, 0, 0, 2, 2};
				currentFrame = frameSequence[animTicks];
				if (animTicks == 1) {
					int eventX = positionX + (grounded ? -60 : 20);
					int eventY = positionY + groundOffset;
					SaveGameScreen.queueEvent(eventX, eventY, 53, grounded, grounded ? -20 : 20, 0, 49, 80, 0, SaveGameScreen.pendingEvents);
				}

				++animTicks;
				if (animTicks == frameSequence.length) {
					animTicks = 0;
				}
				break;
			case STATE_ATTACK_B:
				frameSequence = new byte[]{43, 44, 45, 46, 47, 48, 49, 49, 0, 0, 1, 1, 0, 0, 2, 2, 0, 0, 1, 1, 0, 0, 2, 2};
				currentFrame = frameSequence[animTicks];
				if (animTicks == 1) {
					targetX = 15;
				}

				if (animTicks > 1 && animTicks <= 7) {
					targetX = 45;
				}

				++animTicks;
				if (animTicks == frameSequence.length) {
					animTicks = 0;
				}
				break;
			case 13:
				frameSequence = new byte[]{32, 33, 34, 35, 36, 36, 36, 36, 0, 0, 1, 1, 0, 0, 2, 2, 0, 0, 1, 1, 0, 0, 2, 2};
				currentFrame = frameSequence[animTicks];
				int eventX = positionX + (grounded ? -100 : 50);
				int eventY = positionY + groundOffset;
				SaveGameScreen.queueEvent(eventX, eventY, 52, grounded, grounded ? -20 : 20, 0, 49, 80, 0, SaveGameScreen.pendingEvents);
				++animTicks;
				if (animTicks == frameSequence.length) {
					animTicks = 0;
				}
				break;
			case 14:
				int row = findFrameIndex(kind, Animations.animTable);
				// State 14 reads the table from column 1 + animTicks and ends at length - 1, one
				// column earlier than the other table readers.
				currentFrame = Animations.animTable[row][1 + animTicks];
				// Vertical lift by tick: 0, -15, -40, then -85 held, coming back down at ticks 17
				// to 19. Tick 4 triggers the scroll, flash and shake, then falls through to tick
				// 3's offset.
				switch (animTicks) {
					case 0:
					case 19:
						targetY = 0;
						break;
					case 1:
					case 18:
						targetY = -15;
						break;
					case 2:
					case 17:
						targetY = -40;
						break;
					case 4:
						game.scrollOffset = 10;
						game.flashTimer = 10;
						game.startShake();
					case 3:
						targetY = -85;
						break;
					default:
						targetY = -85;
						break;
				}

				++animTicks;
				if (animTicks == Animations.animTable[row].length - 1) {
					setNextState(STATE_WALK);
				}
				break;
			case STATE_ATTACK_C:
				frameSequence = new byte[]{3, 50, 51, 52, 50, 51, 52, 0, 0, 1, 1, 0, 0, 2, 2, 0, 0, 1, 1, 0, 0, 2, 2};
				currentFrame = frameSequence[animTicks];
				// Horizontal offset by tick: 15 at tick 1; 45, 60 and 75 at ticks 2 to 4 from 15 *
				// (t - 1) + 30; and 75 at ticks 5 and 6.
				if (animTicks == 1) {
					targetX = 15;
				} else if (animTicks != 2 && animTicks != 3 && animTicks != 4) {
					if (animTicks > 0 && animTicks < 7) {
						targetX = 75;
					}
				} else {
					targetX = 15 * (animTicks - 1) + 30;
				}

				if (animTicks != 0 && animTicks != 2) {
					game.addEffect(positionX + (grounded ? -10 : -10), positionY, (byte) 32, grounded ? 1 : 0, 0, 0);
					game.addEffect(positionX + (grounded ? 0 : -20), positionY, (byte) 32, grounded ? 1 : 0, 0, 0);
				} else {
					game.addEffect(positionX + (grounded ? -10 : -10), positionY, (byte) 32, grounded ? 1 : 0, 0, 0);
					game.addEffect(positionX + (grounded ? 0 : -20), positionY, (byte) 32, grounded ? 1 : 0, 0, 0);
				}

				++animTicks;
				if (animTicks == frameSequence.length) {
					animTicks = 0;
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Boss health bar, skipped on stages 1 and 6. The fill is 155 * hp / maxHp pixels wide with
	 * integer division, so 600 of 1200 hp gives 77.
	 */
	public void drawHealthBar(int x, int y) {
		if (game.stageNumber != 1 && game.stageNumber != 6) {
			Painter.queueImageRegion(37, x + 8, y + 4, 0, 0, 155 * hp / maxHp, 5, 20, (byte) 0, 1001);
			Painter.queueImageRegion(37, x, y, 0, 5, 171, 13, 20, (byte) 0, 1000);
		}

	}

	/**
	 * Small 40-pixel enemy bar; 120 of 240 hp fills 20 pixels.
	 */
	public void drawStatusBar(int x, int y) {
		Painter.queueFilledRect((byte) 1, x, y, 40, 5, true, 20, 15076904, 1000);
		Painter.queueFilledRect((byte) 1, x, y, 40 * hp / maxHp, 5, true, 20, 16247048, 1001);
		int portrait = 0;
		switch (actorType) {
			case 10:
				portrait = 2;
				break;
			case 11:
				portrait = 1;
				break;
			case 12:
				portrait = 0;
				break;
			case 16:
				portrait = 3;
				break;
			default:
				return;
		}

	}

	/**
	 * Reads one of two rectangles stored per frame in boxes, 8 bytes per frame as two groups of
	 * four; second selects the group at offset 4. Returns {x, y, width, height}, with y taken from
	 * the group's fourth byte. When not facing right, x is moved to the far corner and negated to
	 * mirror it: x1 -5 and x2 10 give width 15 and x 10, mirrored to -10.
	 */
	int[] computeHitbox(byte[] boxes, int frame, boolean second, boolean facingRight) {
		int base = 0;
		if (second) {
			base = 4;
		} else {
			base = 0;
		}

		int[] box = new int[4];
		box[0] = boxes[base + frame * 8] + (facingRight ? 0 : Math.abs(
				boxes[base + frame * 8 + 0] - boxes[base + frame * 8 + 2]));
		box[1] = boxes[base + frame * 8 + 3];
		box[2] = Math.abs(boxes[base + frame * 8 + 0] - boxes[base + frame * 8 + 2]);
		box[3] = Math.abs(boxes[base + frame * 8 + 1] - boxes[base + frame * 8 + 3]);
		if (!facingRight) {
			box[0] = -box[0];
		}

		return box;
	}

	/**
	 * Queues both rectangles of a frame at the draw origin plus groundOffset, each with its own
	 * colour value.
	 */
	public void drawHitbox(byte[] boxes, int frame, boolean facingRight) {
		int[] box = this.computeHitbox(boxes, frame, false, facingRight);
		Painter.queueFilledRect((byte) 1, targetX + box[0], targetY + box[1] + groundOffset, box[2], box[3], false, 36, 16711680, 100);
		int[] secondBox = this.computeHitbox(boxes, frame, true, facingRight);
		Painter.queueFilledRect((byte) 1, targetX + secondBox[0], targetY + secondBox[1] + groundOffset, secondBox[2], secondBox[3], false, 36, 16776960, 100);
	}

	/**
	 * Draws the actor at targetX and targetY plus groundOffset. Non-boss enemies show a status bar
	 * at cameraX + 200 while recently hit, and boss types a health bar near the bottom. A frame
	 * index past the first sheet's size selects a second sheet, with the index reduced by that
	 * size. For single-sheet types an index past the limit is not drawn.
	 */
	public void render() {
		if (currentFrame == -1) {
			return;
		}

		if (actorType != 0 && actorType != 17 && actorType != 19 && actorType != 18 && actorType != 30 && actorType != 31 && hitCooldown > 0) {
			this.drawStatusBar(game.view.cameraX + 240 - 40, game.view.cameraY);
		}

		if (actorType != 0) {
			if (actorType == 17 || actorType == 19 || actorType == 18 || actorType == 30 || actorType == 31) {
				this.drawHealthBar(game.view.cameraX + 0 + 20, game.view.cameraY + 280);
			}
		}

		switch (actorType) {
			case 0:
			case 1:
			case 2:
				// The player is not drawn once dead.
				if (kind == STATE_DEAD) {
					return;
				}

				if (currentFrame < 29) {
					Painter.drawShapes(114, currentFrame, targetX, targetY + groundOffset, Animations.standFrames, Animations.standRects, grounded, false, 20);
				} else if (currentFrame >= 29) {
					Painter.drawShapes(1, currentFrame - 29, targetX, targetY + groundOffset, Animations.standFramesAlt, Animations.standRectsAlt, grounded, false, 20);
				}
				break;
			case 10:
				if (currentFrame < 7) {
					Painter.drawShapes(125, currentFrame, targetX, targetY + groundOffset, Animations.wingFrames, Animations.wingRects, !grounded, false, 19);
				}
				break;
			case 12:
				if (currentFrame < 16) {
					Painter.drawShapes(124, currentFrame, targetX, targetY + groundOffset, Animations.spitFrames, Animations.spitRects, grounded, false, 19);
				}
				break;
			case 16:
				if (currentFrame < 22) {
					Painter.drawShapes(122, currentFrame, targetX, targetY + groundOffset, Animations.kickFrames, Animations.kickRects, grounded, false, 19);
				}
				break;
			case 17:
				if (currentFrame < 19) {
					Painter.drawShapes(19, currentFrame, targetX, targetY + groundOffset, Animations.crateFrames, Animations.crateRects, !grounded, false, 19);
				} else {
					Painter.drawShapes(20, currentFrame - 19, targetX, targetY + groundOffset, Animations.crateFramesAlt, Animations.crateRectsAlt, !grounded, false, 19);
				}
				break;
			case 18:
				Painter.drawShapes(23, currentFrame, targetX, targetY + groundOffset, Animations.rollFrames, Animations.rollRects, grounded, false, 19);
				break;
			case 20:
				if (currentFrame < 24) {
					Painter.drawShapes(127, currentFrame, targetX, targetY + groundOffset, Animations.bombFrames, Animations.bombRects, grounded, false, 19);
				}
				break;
			case 21:
				if (currentFrame < 20) {
					Painter.drawShapes(123, currentFrame, targetX, targetY + groundOffset, Animations.shotFrames, Animations.shotRects, grounded, false, 19);
				}
				break;
			case 23:
				if (currentFrame < 20) {
					Painter.drawShapes(115, currentFrame, targetX, targetY + groundOffset, Animations.boltFrames, Animations.boltRects, grounded, false, 19);
				}
				break;
			case 30:
				if (currentFrame < 28) {
					Painter.drawShapes(34, currentFrame, targetX, targetY + groundOffset, Animations.gemFrames, Animations.gemRects, !grounded, false, 19);
				} else {
					Painter.drawShapes(36, currentFrame - 28, targetX, targetY + groundOffset, Animations.gemFramesAlt, Animations.gemRectsAlt, !grounded, false, 19);
				}
				break;
			case 31:
				if (currentFrame < 31) {
					Painter.drawShapes(29, currentFrame, targetX, targetY + groundOffset, Animations.flyerFrames, Animations.flyerRects, !grounded, false, 19);
				} else {
					Painter.drawShapes(30, currentFrame - 31, targetX, targetY + groundOffset, Animations.flyerFramesAlt, Animations.flyerRectsAlt, !grounded, false, 19);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Player input. Presses are ignored while hurtThisFrame is set, the game is paused or
	 * game.introDone is true; otherwise the key is recorded with MainCanvas.pressKey and
	 * interpreted by the current kind. Most actions accept a negative key code or a digit
	 * character code: '5' is 53, '4' is 52, '6' is 54, '8' is 56 and '2' is 50.
	 */
	public void handleKeyPress(int key) {
		if (hurtThisFrame) {
			return;
		} else if (game.paused) {
			return;
		} else if (game.introDone) {
			return;
		} else {
			MainCanvas.pressKey(key);
			// Stage 80 uses only -6 and the fire pair, which holds rising for updateGlide.
			if (game.stageNumber == 80) {
				switch (key) {
					// -6 leaves to canvas state 3 and drops the queued effects.
					case -6:
						MainCanvas.gotoState((byte) 3);
						game.pendingEffects.removeAllElements();
						break;
					case -5:
					case 53:
						rising = true;
						break;
					default:
						break;
				}

			} else {
				switch (key) {
					case -6:
						MainCanvas.gotoState((byte) 3);
						game.pendingEffects.removeAllElements();
						break;
					case -5:
					case 53:
						// Fire depends on the state. Ladder states jump off with 61, flying
						// attacks with 32, and patrol or walk start a slide at comboStage 4, walk
						// only if the action is not locked. A running slide extends its combo,
						// jumps and falls queue an air attack, and STATE_LAND goes to state 5.
						if (kind == 60 || kind == 62) {
							setNextState((byte) 61);
							return;
						}

						if (kind == STATE_FLY || kind == 50) {
							setNextState((byte) 32);
							break;
						}

						if (kind == STATE_PATROL || kind == 50) {
							setNextState(STATE_SLIDE);
							comboStage = 4;
							break;
						}

						if (kind == STATE_WALK) {
							if (game.isActionLocked()) {
								break;
							}

							setNextState(STATE_SLIDE);
							comboStage = 4;
							break;
						}

						if (kind == STATE_SLIDE) {
							if (comboStage == 4) {
								comboStage = 9;
							} else if (comboStage == 9) {
								comboStage = 20;
							}
							break;
						}

						if (kind == STATE_DASH || kind == STATE_RUN) {
							attackQueued = true;
							break;
						}

						if (kind == STATE_LAND) {
							setNextState((byte) 5);
						}
						break;
					case -4:
					case 54:
						// '6' on a ladder enters climb state 62 facing right, and while walking it
						// starts patrolling right. In jump and fall states it only turns and
						// enables drift, and in STATE_LAND it only turns.
						if (kind == 60) {
							grounded = false;
							climbMode = 4;
							setNextState((byte) 62);
						}

						if (kind == STATE_WALK || kind == 50) {
							grounded = false;
							setNextState(STATE_PATROL);
						} else if (kind != STATE_DASH && kind != STATE_RUN && kind != 15 && kind != 50) {
							if (kind == STATE_LAND) {
								grounded = false;
							}
						} else {
							grounded = false;
							movingSideways = true;
						}
						break;
					case -3:
					case 52:
						// '4' mirrors '6', facing left.
						if (kind == 60) {
							grounded = true;
							climbMode = 3;
							setNextState((byte) 62);
						}

						if (kind == STATE_WALK || kind == 50) {
							grounded = true;
							setNextState(STATE_PATROL);
						} else if (kind != STATE_DASH && kind != STATE_RUN && kind != 15 && kind != 50) {
							if (kind == STATE_LAND) {
								grounded = true;
							}
						} else {
							grounded = true;
							movingSideways = true;
						}
						break;
					case -2:
					case 56:
						// From walking, '8' starts climbing down when a ladder cell lies 48 below
						// and 5 left of the feet, snapping y to the row top plus boxHeight + 7 and
						// x to the column; on a ladder it climbs down.
						if (kind == STATE_WALK && game.view.isClimbableAt(positionX - 5, positionY + 48)) {
							climbing = true;
							setNextState((byte) 60);
							positionY = (short) (
									positionY / game.view.tileHeight * game.view.tileHeight + boxHeight + 7);
							positionX = (short) (
									positionX / game.view.tileWidth * game.view.tileWidth + spriteId - 2);
							break;
						}

						if (kind == 60) {
							climbMode = 2;
							setNextState((byte) 62);
						}
						break;
					case -1:
					case 50:
						// '2' always sets climbing. On a ladder it climbs up, and from walk,
						// patrol, fly or 50 it jumps, drifting sideways only if it was patrolling.
						// From STATE_LAND it stands up when both head corners pass isBlockedAt.
						climbing = true;
						if (kind == 60) {
							climbMode = 1;
							setNextState((byte) 62);
						} else if (kind == STATE_WALK || kind == STATE_PATROL || kind == STATE_FLY || kind == 50) {
							if (kind == STATE_PATROL) {
								movingSideways = true;
							} else {
								movingSideways = false;
							}

							setNextState(STATE_DASH);
						} else if (kind == STATE_LAND && game.view.isBlockedAt(positionX, positionY - boxHeight) && game.view.isBlockedAt(
								positionX + spriteId, positionY - boxHeight)) {
							setNextState(STATE_WALK);
						}
						break;
					case 35:
						// '#' spends 20 coins on state 14.
						if (kind == STATE_PATROL || kind == STATE_WALK || kind == 50) {
							if (SaveGameScreen.coins >= 20) {
								SaveGameScreen.coins -= 20;
								setNextState((byte) 14);
							}
						}
						break;
					case 48:
						// '0' starts STATE_SPECIAL from walking, except on stage 6.
						if (game.stageNumber != 6 && kind == STATE_WALK) {
							setNextState(STATE_SPECIAL);
						}
						break;
					case 49:
						// '1' and '3' jump diagonally, left and right respectively.
						if (kind == STATE_WALK || kind == STATE_PATROL || kind == STATE_FLY || kind == 50) {
							movingSideways = true;
							grounded = true;
							setNextState(STATE_DASH);
						}
						break;
					case 51:
						if (kind == STATE_WALK || kind == STATE_PATROL || kind == STATE_FLY || kind == 50) {
							movingSideways = true;
							grounded = false;
							setNextState(STATE_DASH);
						}
						break;
					case 55:
						// '7' cycles skillSlot from 0 through game.extraSlots inclusive, so with
						// extraSlots 2 it goes 0, 1, 2, 0; the increment only happens in the
						// listed states.
						if ((kind == STATE_PATROL || kind == STATE_WALK || kind == 50) && ++skillSlot > game.extraSlots) {
							skillSlot = 0;
						}
						break;
					case 57:
						if (game.stageNumber == 4) {
							return;
						}

						if (kind != STATE_PATROL && kind != STATE_WALK && kind != 50) {
							return;
						}

						// '9' casts the selected slot's skill for 30 mp from a standing state.
						// Slot 2 casts regardless of itemList, and the other slots only while
						// itemList is empty. The key is disabled on stage 4.
						if (skillSlot == 2) {
							if (mp >= 30) {
								mp -= 30;
								setNextState((byte) game.slotSkills[skillSlot]);
							}
						} else if (mp >= 30 && game.itemList.isEmpty()) {
							mp -= 30;
							setNextState((byte) game.slotSkills[skillSlot]);
						}
						break;
					default:
						break;
				}

			}
		}
	}

	/**
	 * Any release outside pause and death clears climbMode, which stops ladder movement. On stage
	 * 80 releasing fire stops rising. Elsewhere a release while patrolling, flying or in
	 * STATE_SPECIAL returns to walking, with a 1-pixel downward move so the feet are tested
	 * against the ground.
	 */
	public void handleKeyRelease(int key) {
		if (hurtThisFrame) {
			return;
		} else if (game.paused) {
			return;
		} else {
			climbMode = 0;
			if (game.stageNumber == 80) {
				switch (key) {
					case -5:
					case 53:
						rising = false;
						break;
					default:
						break;
				}

			} else {
				if (kind == STATE_SLIDE || nextState == STATE_SLIDE) {
					if ((MainCanvas.isKeyPressed(-5) || MainCanvas.isKeyPressed(53)) && comboStage != 20) {
						;
					}
				}

				if (kind == STATE_PATROL || nextState == STATE_PATROL || kind == STATE_SPECIAL || kind == STATE_FLY || nextState == STATE_FLY) {
					setNextState(STATE_WALK);
					moveBy(0, 1);
				}

			}
		}
	}

	/**
	 * Maps the elapsed animTicks to the nearest slide end point at or above it: 7 ticks gives 9
	 * and 12 gives 20.
	 */
	public void updateComboStage() {
		if (animTicks <= 4) {
			comboStage = 4;
		} else if (animTicks <= 9) {
			comboStage = 9;
		} else {
			comboStage = 20;
		}

	}

	/**
	 * Requests a state change for the next update() and zeroes every per-state counter. When an
	 * enemy starts dying, the hero's hp and mp are first clamped to their maxima. A later call in
	 * the same frame overrides an earlier one, and state 13 also records the current position as
	 * the drop start.
	 */
	public void setNextState(byte state) {
		if (state == STATE_DYING && actorType == 0) {
			;
		}

		if (state == STATE_DYING && actorType != 0) {
			if (game.hero.hp > game.hero.maxHp) {
				game.hero.hp = game.hero.maxHp;
			}

			if (game.hero.mp > game.hero.maxMp) {
				game.hero.mp = game.hero.maxMp;
			}
		}

		nextState = state;
		animTicks = 0;
		stateTimer = 0;
		spawnedHazard = false;
		soundCue = 0;
		stateFrames = 0;
		shakeAmplitude = 8;
		comboStep = 0;
		if (state == 13) {
			dropX = positionX;
			dropY = positionY;
		}

	}

	/**
	 * Applies a hit of the given power from source. Drift is always stopped, and nothing else
	 * happens while invulnerable. hitType 999 plays a block reaction without damage.
	 */
	public void takeHit(boolean unused, int power, short source, int hitType) {
		movingSideways = false;
		if (hitCooldown > 0) {
			return;
		}

		if (hitType == 999) {
			setNextState(STATE_ATTACK_B);
			game.addEffect(positionX + (grounded ? -20 : 20), positionY - 20, (byte) 36, grounded ? 1 : 0, 0, 0);
			return;
		}

		// The hit is ignored in hurt, dead or dying states, in ATTACK_A, ATTACK_B, 13, 45 and 56,
		// in 24 unless source is 16, and once hp is gone.
		if (kind != STATE_HURT && kind != STATE_DEAD && kind != 56 && kind != STATE_DYING && kind != 45 && (kind != 24 || source == 16) && kind != STATE_ATTACK_B && kind != 13 && kind != STATE_ATTACK_A && hp > 0) {
			// Damage rolls between power and power + power / 5, minus defence, with a floor of 1:
			// power 50 against defence 10 gives 40 to 50.
			int dealt = game.randomRange(power, power + power / 5) - defence;
			if (dealt < 1) {
				dealt = 1;
			}

			if (hitCooldown == 0) {
				// A roll below 9 of 10 deals the normal amount; the rest deal double with a
				// different effect.
				if (game.randomBelow(10) < 9) {
					game.addEffect(positionX, positionY - boxHeight, (byte) 21, 0, 0, dealt);
					hp -= dealt;
				} else {
					game.addEffect(positionX, positionY - boxHeight, (byte) 42, 0, 0, dealt * 2);
					hp -= dealt * 2;
				}

				hitCooldown = 4;
				if (hp <= 0) {
					game.addEffect(positionX, positionY, (byte) 35, grounded ? 1 : 0, 0, 0);
					if (52 == hitType) {
						game.addMovingEffectWithCount(positionX, positionY - 20, 60, game.hero.grounded, 0, 0, 35, 20, 0, 3, game.itemList);
					}
				} else if (kind != STATE_SLIDE && kind != STATE_DASH && kind != 15) {
					grounded = !game.hero.grounded;
					if (10 == hitType) {
						setNextState(STATE_HURT);
					} else if (3 == hitType || 52 == hitType || 53 == hitType || 54 == hitType || 60 == hitType) {
						if (53 == hitType && source != 17 && source != 18 && source != 19 && source != 30 && source != 31) {
							setNextState((byte) 56);
						} else {
							setNextState(STATE_HURT);
						}
					} else {
						setNextState(STATE_HURT);
					}
				}

				// The hit spark is queued on every damaging hit, and hitType 52 adds a further
				// effect.
				game.addEffect(positionX, positionY, (byte) 35, grounded ? 1 : 0, 0, 0);
				if (52 == hitType) {
					game.addMovingEffectWithCount(positionX, positionY - 20, 60, game.hero.grounded, 0, 0, 35, 20, 0, 3, game.itemList);
				}

				// Each landed hit bumps game.longTimer, resets game.hits to 0 and sets
				// game.hitTimer to -100.
				++game.longTimer;
				game.hits = 0;
				game.hitTimer = -100;
				if (source != 22 && source != 17 && source != 19 && kind != STATE_DASH && kind != STATE_RUN) {
					if (game.hero.currentFrame != 46 && game.hero.currentFrame != 47 && game.hero.currentFrame != 48 && game.hero.currentFrame == 49) {
						;
					}
				}
			}
		}

	}

	/**
	 * Flat damage: power minus armor with a floor of 1, applied only when hitCooldown is 0 and
	 * followed by 15 frames of invulnerability and a hurt or dying state. Dead, dying, ATTACK_B
	 * and state 13 ignore it.
	 */
	public void takeDamage(int power, int armor) {
		if (kind != STATE_DEAD && kind != STATE_DYING && kind != STATE_ATTACK_B && kind != 13) {
			int dealt = power - armor;
			if (dealt < 1) {
				dealt = 1;
			}

			if (hitCooldown == 0) {
				hp -= dealt;
				hitCooldown = 15;
				if (game.damageFlash == 0) {
					game.damageFlash = 2;
				}

				game.addEffect(positionX, positionY + groundOffset, (byte) 38, grounded ? 1 : 0, 0, 0);
				if (hp <= 0) {
					setNextState(STATE_DYING);
				} else {
					setNextState(STATE_HURT);
				}
			}

		}
	}

	/**
	 * Sets stats linearly from level, with xpNeeded growing with its square: level 3 gives maxHp
	 * and maxMp 120, attackPower 80, defence 6 and xpNeeded 55.
	 */
	public void setDifficulty(int level) {
		maxHp = 60 + level * 20;
		maxMp = 60 + level * 20;
		attackPower = 50 + level * 10;
		defence = 3 + level;
		radius = 25 + level;
		accuracy = 25 + level;
		bounds = 5 + level;
		xpNeeded = 10 + 5 * level * level;
	}

	/**
	 * Spawns an enemy from a record of {x, y, type, facing flag, level}. The level is then
	 * replaced by randomRange(1, 5), and on other stages the type by a random pick from that
	 * stage's pool. Stages 1, 4, 6, 7, 11 and 15 keep the recorded type.
	 */
	public void setSprite(short[] spawn) {
		nextAttackTimer = game.randomRange(15, 25);
		targetX = positionX = spawn[0];
		positionY = spawn[1];
		targetY = positionY;
		actorType = (byte) spawn[2];
		if (spawn[3] == 0) {
			grounded = false;
		} else {
			grounded = true;
		}

		patrolRange = 200;
		level = spawn[4];
		kind = STATE_WALK;
		nextState = STATE_WALK;
		tileX = (short) positionX;
		tileY = (short) positionY;
		level = game.randomRange(1, 5);
		switch (game.stageNumber) {
			case 0:
			case 2:
			case 3:
				actorType = (new byte[]{10, 12, 16})[game.randomBelow(3)];
				break;
			case 1:
			case 4:
			case 6:
			case 7:
			case 11:
			case 15:
				break;
			case 5:
				actorType = (new byte[]{10, 12, 16, 20, 21})[game.randomBelow(5)];
				break;
			case 8:
			case 9:
			case 10:
			case 12:
			case 13:
			case 14:
				actorType = (new byte[]{10, 12, 16, 20, 21, 23})[game.randomBelow(6)];
				break;
			default:
				actorType = (new byte[]{12, 16, 20, 21, 23})[game.randomBelow(5)];
				break;
		}

		// Base maxHp is 50 on stages 0 and 1, 10 for type 10 elsewhere and 240 otherwise; the boss
		// types replace it below.
		if (game.stageNumber == 0) {
			maxHp = 50;
		} else if (game.stageNumber == 1) {
			maxHp = 50;
		} else if (actorType == 10) {
			maxHp = 10;
		} else {
			maxHp = 240;
		}

		switch (actorType) {
			case 10:
				patrolRange = 200;
				setNextState(STATE_PATROL);
				// direction is the patrol speed in pixels per frame for this type.
				direction = 5;
				grounded = true;
				positionY -= 45;
				targetY = positionY;
				break;
			case 11:
				patrolRange = 200;
				setNextState(STATE_PATROL);
				direction = 2;
				grounded = true;
				break;
			case 12:
				patrolRange = 200;
				setNextState(STATE_PATROL);
				direction = 10;
				grounded = true;
				break;
			case 16:
				patrolRange = 200;
				direction = 4;
				setNextState(STATE_PATROL);
				grounded = true;
				break;
			// Boss types get fixed stats, stay in STATE_WALK and return before the common stat
			// block.
			case 17:
				maxHp = 1200;
				patrolRange = 200;
				direction = 4;
				grounded = true;
				maxMp = 60 + level * 5;
				attackPower = 20;
				defence = 10;
				xp = 4 * level;
				hp = maxHp;
				return;
			case 18:
				maxHp = 2000;
				patrolRange = 200;
				direction = 4;
				grounded = true;
				maxMp = 60 + level * 5;
				attackPower = 20;
				defence = 10;
				xp = 4 * level;
				hp = maxHp;
				positionY -= 55;
				targetY = positionY;
				return;
			case 19:
				maxHp = 2400;
				patrolRange = 200;
				direction = 4;
				grounded = true;
				maxMp = 60 + level * 5;
				attackPower = 20;
				defence = 10;
				xp = 4 * level;
				hp = maxHp;
				targetY = positionY;
				return;
			case 20:
				patrolRange = 200;
				setNextState(STATE_PATROL);
				direction = 5;
				grounded = true;
				targetY = positionY;
				break;
			case 21:
				patrolRange = 200;
				setNextState(STATE_PATROL);
				direction = 4;
				grounded = true;
				targetY = positionY;
				break;
			case 23:
				patrolRange = 200;
				setNextState(STATE_PATROL);
				direction = 8;
				grounded = true;
				break;
			case 30:
				maxHp = 3500;
				patrolRange = 200;
				direction = 4;
				grounded = true;
				maxMp = 60 + level * 5;
				attackPower = 50;
				defence = 10;
				xp = 4 * level;
				hp = maxHp;
				targetY = positionY;
				return;
			case 31:
				maxHp = 4000;
				patrolRange = 200;
				direction = 4;
				grounded = true;
				maxMp = 60 + level * 5;
				attackPower = 70;
				defence = 10;
				xp = 4 * level;
				hp = maxHp;
				targetY = positionY;
				return;
			default:
				patrolRange = 200;
				setNextState(STATE_PATROL);
				direction = 4;
				grounded = true;
				break;
		}

		// Regular enemy stats from level: level 4 gives maxMp 80, attackPower (5 + 12) * 2 = 34,
		// defence 20 and xp 16.
		maxMp = 60 + level * 5;
		attackPower = (5 + level * 3) * 2;
		defence = level * 5;
		xp = 4 * level;
		hp = maxHp;
	}

	/**
	 * Hop motion while shaking. On ticks 1 to 14 the actor moves 2 right and rises by
	 * shakeAmplitude, which grows by one each tick. Tick 15 resets the amplitude to 5 and ticks 16
	 * to 29 rise again. Tick 30 pauses and any later tick ends the shake. shakeTimer is zeroed
	 * while not shaking.
	 */
	public void direction() {
		if (shaking) {
			++shakeTimer;
			if (shakeTimer <= 0 || shakeTimer >= 15) {
				if (shakeTimer == 15) {
					shakeAmplitude = 5;
				} else if (shakeTimer > 15 && shakeTimer < 30) {
					positionX += 2;
					positionY -= shakeAmplitude;
					++shakeAmplitude;
				} else if (shakeTimer > 30) {
					shaking = false;
				}
			} else {
				positionX += 2;
				positionY -= shakeAmplitude;
				++shakeAmplitude;
			}
		} else {
			shakeTimer = 0;
		}

	}

	/**
	 * Generic melee AI. Attack state 24 starts when the target is within reach horizontally and
	 * within 20 vertically, with the centres within reach and aggro set, and the actor turns
	 * toward the target first. A centre is x plus half the width: x 100 with spriteId 40 gives
	 * 120.
	 */
	public void updateAgainstTarget(Actor self, Actor target, int reach) {
		if (game.paused) {
			return;
		} else if (hp <= 0) {
			return;
		} else {
			int selfCenter = self.positionX + self.spriteId / 2;
			int targetCenter = target.positionX + target.spriteId / 2;
			switch (self.kind) {
				case STATE_WALK:
					aggro = true;
					if (Math.abs(target.positionX - self.positionX) < reach && Math.abs(
							target.positionY - self.positionY) < 20 && aggro && Math.abs(selfCenter - targetCenter) < reach) {
						if (selfCenter > targetCenter) {
							grounded = true;
							attackTimer = 0;
							setNextState((byte) 24);
							aggro = false;
							return;
						}

						if (selfCenter < targetCenter) {
							grounded = false;
							attackTimer = 0;
							aggro = false;
							setNextState((byte) 24);
							return;
						}
					}
					break;
				case STATE_HURT:
					aggro = true;
					break;
				case STATE_PATROL:
					// Patrolling enemies attack only in the direction they already face.
					moveHorizontal(grounded ? -direction : direction, 5);
					if (attackTimer > 15) {
						aggro = true;
					}

					// Every nextAttackTimer frames the timer rerolls, and on a coin flip the enemy
					// pauses in state 42.
					if (++attackTimer >= nextAttackTimer) {
						attackTimer = 0;
						aggro = true;
						nextAttackTimer = game.randomRange(30, 50);
						if (game.chance(50)) {
							setNextState((byte) 42);
						}
					}

					if (Math.abs(target.positionX - self.positionX) < reach && Math.abs(
							target.positionY - self.positionY) < 20 && aggro && Math.abs(selfCenter - targetCenter) < reach) {
						if (selfCenter > targetCenter && grounded) {
							grounded = true;
							attackTimer = 0;
							setNextState((byte) 24);
							aggro = false;
							return;
						}

						if (selfCenter < targetCenter && !grounded) {
							grounded = false;
							attackTimer = 0;
							aggro = false;
							setNextState((byte) 24);
							return;
						}
					}
					break;
				case 42:
					// After 15 frames of pause it resumes patrol, heading back into [tileX, tileX
					// + patrolRange] when outside it and otherwise turning on a coin flip.
					if (++attackTimer >= 15) {
						attackTimer = 0;
						setNextState(STATE_PATROL);
						if (selfCenter > tileX + patrolRange) {
							grounded = true;
						} else if (selfCenter < tileX) {
							grounded = false;
						} else if (game.chance(50)) {
							grounded = !grounded;
						}
					}

					aggro = true;
					break;
				default:
					break;
			}
		}
	}

	/**
	 * AI for the regular enemy types. An actor with no hp starts dying unless it is mid-jump,
	 * already dying or dead, or exploding. Type 10 ignores the vertical distance when deciding to
	 * attack.
	 */
	public void updateVsEnemy(Actor self, Actor target, int reach) {
		if (game.paused) {
			return;
		}

		if (hp <= 0 && kind != STATE_DASH && kind != STATE_DYING && kind != STATE_DEAD && kind != STATE_RUN && !exploding) {
			setNextState(STATE_DYING);
			return;
		}

		int selfCenter = self.positionX + self.spriteId / 2;
		int targetCenter = target.positionX + target.spriteId / 2;
		switch (self.kind) {
			case STATE_DYING:
				if (actorType == 10) {
					game.addEffect(positionX, positionY - 30, (byte) 1, grounded ? 1 : 0, 0, 0);
				}
				break;
			case STATE_WALK:
				// Walking enemies attack only once attackTimer is over 15, which the patrol and
				// pause states build up.
				if (attackTimer > 15) {
					if (actorType == 10) {
						if (Math.abs(target.positionX - self.positionX) < reach && aggro && Math.abs(
								selfCenter - targetCenter) < reach) {
							if (selfCenter > targetCenter) {
								grounded = true;
								attackTimer = 0;
								setNextState((byte) 24);
								aggro = false;
								return;
							}

							if (selfCenter < targetCenter) {
								grounded = false;
								attackTimer = 0;
								aggro = false;
								setNextState((byte) 24);
								return;
							}
						}
						break;
					}

					if (Math.abs(target.positionX - self.positionX) < reach && Math.abs(
							target.positionY - self.positionY) < 20 && !shaking && aggro && Math.abs(selfCenter - targetCenter) < reach) {
						if (selfCenter > targetCenter) {
							grounded = true;
							attackTimer = 0;
							setNextState((byte) 24);
							aggro = false;
							return;
						}

						if (selfCenter < targetCenter) {
							grounded = false;
							attackTimer = 0;
							aggro = false;
							setNextState((byte) 24);
							return;
						}
					}
				}
				break;
			case STATE_SLIDE:
				// Type 16 charges 17 per frame in the slide state; type 23 fires three shots on
				// tick 1.
				if (actorType == 16) {
					moveHorizontal(grounded ? -17 : 17, 10);
				}

				if (actorType == 23 && animTicks == 1) {
					game.addMovingEffect(positionX + (grounded ? -20 : 0), positionY, 54, grounded, grounded ? -30 : 30, -30, 30, 20, 0, game.effectList);
					game.addMovingEffect(positionX + (grounded ? -20 : 0), positionY, 56, grounded, grounded ? -30 : 30, 0, 30, 20, 0, game.effectList);
					game.addMovingEffect(positionX + (grounded ? -20 : 0), positionY, 58, grounded, grounded ? -30 : 30, 30, 30, 20, 0, game.effectList);
				}
				break;
			case STATE_HURT:
				aggro = true;
				if (actorType == 10) {
					// Knockback of 17 away from the facing; type 10 moves without collision.
					this.positionX += grounded ? 17 : -17;
					break;
				}

				moveHorizontal(grounded ? 17 : -17, 15);
				break;
			case STATE_PATROL:
				// Type 10 moves without tile collision, turning at x 0, at the map's right limit
				// and wherever isOpenAt reports false.
				if (actorType == 10) {
					if (positionX == 0 && grounded) {
						grounded = false;
					}

					if (positionX == game.view.mapSize[0] * 24 - spriteId && !grounded) {
						grounded = true;
					}

					positionX += grounded ? -direction : direction;
					if (!game.view.isOpenAt(positionX, positionY)) {
						grounded = !grounded;
					}
				} else {
					moveHorizontal(grounded ? -direction : direction, 15);
				}

				if (attackTimer > 15) {
					aggro = true;
				}

				if (++attackTimer >= nextAttackTimer) {
					attackTimer = 0;
					aggro = true;
					nextAttackTimer = game.randomRange(30, 50);
					if (game.chance(50)) {
						setNextState((byte) 42);
					}
				}

				if (actorType == 10) {
					if (Math.abs(target.positionX - self.positionX) < reach && aggro && Math.abs(
							selfCenter - targetCenter) < reach) {
						if (selfCenter > targetCenter) {
							grounded = true;
							attackTimer = 0;
							setNextState((byte) 24);
							aggro = false;
							return;
						}

						if (selfCenter < targetCenter) {
							grounded = false;
							attackTimer = 0;
							aggro = false;
							setNextState((byte) 24);
							return;
						}
					}
					break;
				}

				if (Math.abs(target.positionX - self.positionX) < reach && Math.abs(
						target.positionY - self.positionY) < 20 && aggro && Math.abs(selfCenter - targetCenter) < reach) {
					if (selfCenter > targetCenter) {
						grounded = true;
						attackTimer = 0;
						setNextState((byte) 24);
						aggro = false;
						return;
					}

					if (selfCenter < targetCenter) {
						grounded = false;
						attackTimer = 0;
						aggro = false;
						setNextState((byte) 24);
						return;
					}
				}
				break;
			case 42:
				if (++attackTimer >= 15) {
					attackTimer = 0;
					if (actorType == 10) {
						if (Math.abs(target.positionX - self.positionX) < reach && aggro && Math.abs(
								selfCenter - targetCenter) < reach) {
							if (selfCenter > targetCenter) {
								grounded = true;
								attackTimer = 0;
								setNextState((byte) 24);
								aggro = false;
								return;
							}

							if (selfCenter < targetCenter) {
								grounded = false;
								attackTimer = 0;
								aggro = false;
								setNextState((byte) 24);
								return;
							}
						}
					} else {
						setNextState(STATE_PATROL);
						if (Math.abs(target.positionX - self.positionX) < reach && Math.abs(
								target.positionY - self.positionY) < 20 && aggro && Math.abs(
								selfCenter - targetCenter) < reach) {
							if (selfCenter > targetCenter) {
								grounded = true;
								attackTimer = 0;
								setNextState((byte) 24);
								aggro = false;
								return;
							}

							if (selfCenter < targetCenter) {
								grounded = false;
								attackTimer = 0;
								aggro = false;
								setNextState((byte) 24);
								return;
							}
						}
					}

					if (selfCenter > tileX + patrolRange) {
						grounded = true;
					} else if (selfCenter < tileX) {
						grounded = false;
					} else if (game.chance(50)) {
						grounded = !grounded;
					}

					// An enemy that is on screen faces the target, overriding the zone choice
					// above.
					if (isOnScreen(positionX, positionY)) {
						if (selfCenter > targetCenter) {
							grounded = true;
						} else {
							grounded = false;
						}
					}
				}

				aggro = true;
				break;
			default:
				break;
		}
	}

	/**
	 * AI for type 10. Patrol reverses every 35 frames. In state 24 the swoop moves 9 forward and 6
	 * down per frame. In STATE_SLIDE it moves 9 forward and 6 up per frame and snaps back to
	 * savedY from tick 6.
	 */
	public void updateVsBoss(Actor self, Actor target, int reach) {
		if (game.paused) {
			return;
		}

		if (hp <= 0 && kind != STATE_DASH && kind != STATE_DYING && kind != STATE_DEAD && kind != STATE_RUN && !exploding) {
			setNextState(STATE_DYING);
			return;
		}

		int selfCenter = self.positionX + self.spriteId / 2;
		int targetCenter = target.positionX + target.spriteId / 2;
		switch (self.kind) {
			case STATE_DYING:
				if (actorType == 10) {
					game.addEffect(positionX, positionY - 30, (byte) 1, grounded ? 1 : 0, 0, 0);
				}
				break;
			case STATE_SLIDE:
				if (animTicks >= 6) {
					positionY = savedY;
					break;
				}

				this.positionX += grounded ? -9 : 9;
				positionY -= 6;
				break;
			case STATE_PATROL:
				if (positionX == 0 && grounded) {
					grounded = false;
				}

				if (positionX == game.view.mapSize[0] * 24 - spriteId && !grounded) {
					grounded = true;
				}

				positionX += grounded ? -direction : direction;
				if (!game.view.isOpenAt(positionX, positionY)) {
					grounded = !grounded;
				}

				if (++attackTimer > 35) {
					grounded = !grounded;
					attackTimer = 0;
				}

				// The attack test increments attackTimer a second time only when the horizontal
				// and vertical checks before it pass; it needs the timer above 30 and uses a
				// 100-pixel vertical window.
				if (actorType == 10 && Math.abs(target.positionX - self.positionX) < reach && Math.abs(
						target.positionY - self.positionY) < 100 && ++attackTimer > 30 && Math.abs(selfCenter - targetCenter) < reach) {
					if (selfCenter > targetCenter) {
						grounded = true;
						attackTimer = 0;
						setNextState((byte) 24);
						savedY = positionY;
						aggro = false;
						return;
					}

					if (selfCenter < targetCenter) {
						grounded = false;
						attackTimer = 0;
						aggro = false;
						savedY = positionY;
						setNextState((byte) 24);
						return;
					}
				}
				break;
			case 24:
				this.positionX += grounded ? -9 : 9;
				positionY += 6;
				break;
			default:
				break;
		}
	}

	/**
	 * AI for type 12. From walking, once attackTimer passes 30 it faces a hero within 220
	 * horizontally and 40 vertically and attacks. The pause state 42 tracks the hero and attacks
	 * inside 100.
	 */
	public void updateVsSpecial(Actor self, Actor target, int reach) {
		if (game.paused) {
			return;
		}

		if (hp <= 0 && kind != STATE_DASH && kind != STATE_DYING && kind != STATE_DEAD && kind != STATE_RUN && !exploding) {
			setNextState(STATE_DYING);
			return;
		}

		int selfCenter = self.positionX + self.spriteId / 2;
		int targetCenter = target.positionX + target.spriteId / 2;
		switch (self.kind) {
			case STATE_WALK:
				if (++attackTimer > 30) {
					if (Math.abs(game.hero.positionX - positionX) < 220 && Math.abs(
							game.hero.positionY - positionY) < 40) {
						if (game.hero.positionX < positionX) {
							grounded = true;
						} else {
							grounded = false;
						}

						attackTimer = 0;
						setNextState((byte) 24);
					}
				}
				break;
			case STATE_HURT:
				aggro = true;
				// Knockback of 17 away from the facing, with a 5-pixel downward test.
				moveHorizontal(grounded ? 17 : -17, 5);
				break;
			case STATE_PATROL:
				moveHorizontal(grounded ? -direction : direction, 5);
				break;
			case 42:
				if (game.hero.positionX < positionX) {
					grounded = true;
				} else {
					grounded = false;
				}

				if (Math.abs(game.hero.positionX - positionX) < 100 && Math.abs(
						game.hero.positionY - positionY) < 40) {
					setNextState((byte) 24);
				}

				if (isOnScreen(positionX, positionY)) {
					if (selfCenter > targetCenter) {
						grounded = true;
					} else {
						grounded = false;
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Cutscene AI: only patrol moves, by direction pixels per frame.
	 */
	public void updateSpecial(Actor self, Actor target, int reach) {
		int selfCenter = self.positionX + self.spriteId / 2;
		int targetCenter = target.positionX + target.spriteId / 2;
		switch (self.kind) {
			case STATE_PATROL:
				moveHorizontal(grounded ? -direction : direction, 5);
				break;
			default:
				break;
		}
	}

	/**
	 * Delegates to GameResources with the actor's width and height.
	 */
	public boolean isOnScreen(int x, int y) {
		return GameResources.isOnScreen(x, y, spriteId, boxHeight, 36);
	}

	/**
	 * True when value lies within center ± span inclusive and a and b differ by less than 10:
	 * center 100, span 20, value 115, a 5 and b 12 gives true.
	 */
	public boolean inRange(int center, int value, int span, int a, int b) {
		if (value <= center + span && value >= center - span) {
			return
					Math.abs(b - a) < 10;
		} else {
			return false;
		}
	}

	/**
	 * Strict test: a gap equal to limit is out of range.
	 */
	public boolean withinDistance(int a, int b, int limit) {
		return
				Math.abs(a - b) < limit;
	}

	/**
	 * Enemy movement with collision. frontX is the leading edge, half the width ahead in the
	 * facing direction: x 200, dx -9 and spriteId 40 facing left give 171. When the ground ahead
	 * is solid and flat, the actor walks, turning at walls and objects, then resolves dy like
	 * moveBy, including slopes and clamping. Otherwise a gap or slope lies ahead and the last
	 * block handles it.
	 */
	public void moveHorizontal(int dx, int dy) {
		StageScreen stage = game.view;
		int frontX = positionX + dx + (grounded ?
				-(spriteId / 2) :
				spriteId / 2);
		if (!game.view.isFreeAt(frontX, positionY + dy) && !game.view.isRisingSlopeAt(frontX, positionY + dy) && !game.view.isFallingSlopeAt(
				frontX, positionY + dy) && !game.view.isRisingSlopeAt(frontX, positionY + dy - boxHeight) && !game.view.isFallingSlopeAt(
				frontX, positionY + dy - boxHeight)) {
			// Feet and head must be open at the leading edge; otherwise the actor flips facing and
			// still takes the step.
			if (stage.isOpenAt(frontX, positionY) && stage.isOpenAt(frontX, positionY - boxHeight)) {
				// Bumping into an extra object flips the facing.
				if (stage.hitTarget2(frontX, positionY, stage.extras)) {
					grounded = !grounded;
					positionX += dx;
				}

				if (game.view.isFreeAt(frontX, positionY + dy) && !stage.isRisingSlopeAt(positionX + spriteId / 2, positionY)
						&& !stage.isFallingSlopeAt(positionX + spriteId / 2, positionY) && !stage.isRisingSlopeAt(positionX - spriteId / 2, positionY)
						&& !stage.isFallingSlopeAt(positionX - spriteId / 2, positionY) && kind == STATE_PATROL && dx != 0) {
					positionY = (short) ((positionY + dy) / 24 * 24 - 1);
					grounded = !grounded;
					positionX += dx;
					return;
				}

				// Head clearance here is sampled 20 above the feet, not at boxHeight.
				if (game.view.isOpenAt(frontX, positionY) && game.view.isOpenAt(frontX, positionY - 20)) {
					positionX += dx;
				} else {
					// Blocked, so snap flush to the tile and flip: moving left from frontX 171
					// with tileWidth 24 puts x at 168 + 24 = 192.
					if (dx < 0) {
						positionX = (short) (
								frontX / stage.tileWidth * stage.tileWidth + stage.tileWidth);
					} else {
						positionX = (short) (
								frontX / stage.tileWidth * stage.tileWidth - spriteId - 1);
					}

					grounded = !grounded;
				}

				if (dy > 0) {
					if (stage.isFreeAt(frontX, positionY + dy) && GameScreen.stageNumber != 19 && GameScreen.stageNumber != 16) {
						;
					}

					// Landing on a tile also clears exploding, so endAirborne does not kill the
					// actor.
					if (!stage.isFreeAt(frontX, positionY + dy)) {
						exploding = false;
						endAirborne();
						positionY = (short) (
								(positionY + dy) / stage.tileHeight * stage.tileHeight - 1);
					} else if (stage.isSolidAt(positionX + spriteId / 2, positionY + dy)) {
						endAirborne();
						positionY = (short) (
								(positionY + dy) / stage.tileHeight * stage.tileHeight - 1);
					} else {
						positionY += dy;
						if (kind != 15 && kind != STATE_RUN && kind != STATE_DYING && kind != 40) {
							startFalling = true;
						}
					}
				} else if (dy < 0) {
					if (stage.isBlockedAt(frontX, positionY + dy - boxHeight) && stage.isBlockedAt(
							frontX, positionY + dy - boxHeight)) {
						positionY += dy;
					} else {
						positionY = (short) (
								(positionY + dy - boxHeight) / stage.tileHeight * stage.tileHeight + stage.tileHeight + boxHeight);
						startFalling = true;
					}
				}

				// Slopes are sampled at the front-centre and then at the origin, using the same
				// cell formulas as moveBy.
				if (stage.isRisingSlopeAt(positionX + spriteId / 2, positionY) && dy > 0) {
					endAirborne();
					positionY = (short) (
							positionY / 24 * 24 + 24 - (positionX + spriteId / 2) % 24 - 1);
				} else if (stage.isFallingSlopeAt(positionX + spriteId / 2, positionY) && dy > 0) {
					endAirborne();
					positionY = (short) (
							positionY / 24 * 24 + (positionX + spriteId / 2) % 24 - 1);
				} else if (stage.isRisingSlopeAt(positionX, positionY) && dy > 0) {
					endAirborne();
					positionY = (short) (
							positionY / 24 * 24 + 24 - (positionX + spriteId / 2) % 24 - 1);
				} else if (stage.isFallingSlopeAt(positionX, positionY) && dy > 0) {
					endAirborne();
					positionY = (short) (
							positionY / 24 * 24 + (positionX + spriteId / 2) % 24 - 1);
				} else if (startFalling && actorType != 10 && actorType != 19) {
					setNextState((byte) 15);
				}

				startFalling = false;
				// x is kept at or above cameraX after the view intro and at or above 0 before it,
				// and at most mapSize[0] * 24; the map and y limits are applied again outside the
				// canvas-state check, keeping y at 10 or more.
				if (MainCanvas.state == 7 || MainCanvas.state == 43) {
					if (game.view.introDone) {
						positionX = (short) Math.max(stage.cameraX, positionX);
					} else {
						positionX = (short) Math.max(0, positionX);
					}

					if (actorType == 19) {
						if (positionX <= 0) {
							positionX = 0;
						}

						if (positionX >= stage.mapSize[0] * 24) {
							positionX = stage.mapSize[0] * 24;
						}
					} else {
						positionX = (short) Math.min(positionX, stage.mapSize[0] * 24);
					}

					positionY = (short) Math.max(10, positionY);
				}

				if (actorType == 19) {
					if (positionX <= 0) {
						positionX = 0;
					}

					if (positionX >= stage.mapSize[0] * 24) {
						positionX = stage.mapSize[0] * 24;
					}
				} else {
					positionX = (short) Math.min(positionX, stage.mapSize[0] * 24);
				}

				positionY = (short) Math.max(10, positionY);
				return;
			}

			grounded = !grounded;
			positionX += dx;
			return;
		}

		// Gap or slope ahead: y snaps to just above the 24-pixel row, so y 100 with dy 15 gives
		// 95. The actor then faces right and continues when the leading edge is left of tileX, or
		// faces left and steps back by dx otherwise.
		positionY = (short) (
				(positionY + dy) / 24 * 24 - 1);
		if (frontX < tileX) {
			grounded = false;
			positionX += dx;
		} else {
			grounded = true;
			positionX -= dx;
		}
	}

	/**
	 * Polls held keys every frame. Any direction enables sideways drift. Only when both kind and
	 * nextState are walking does a held '4' or -3 start patrolling left, or a held '6' or -4
	 * patrolling right.
	 */
	public void applyHeldKeys() {
		if (MainCanvas.isKeyPressed(52) || MainCanvas.isKeyPressed(-3) || MainCanvas.isKeyPressed(54) || MainCanvas.isKeyPressed(
				-4)) {
			movingSideways = true;
		}

		if (kind != STATE_WALK || nextState != STATE_WALK) {
			return;
		}

		if (MainCanvas.isKeyPressed(52) || MainCanvas.isKeyPressed(-3)) {
			grounded = true;
			setNextState(STATE_PATROL);
		} else if (MainCanvas.isKeyPressed(54) || MainCanvas.isKeyPressed(-4)) {
			grounded = false;
			setNextState(STATE_PATROL);
		}

	}
}
