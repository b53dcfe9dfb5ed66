/*
 * Drives fights through the Phone helper. Each test starts a stage with Phone.play, picks enemies
 * by their index in gameScreen.sprites, moves the hero beside them and presses keys. It then waits
 * a bounded number of frames for HP, MP, state or drawn pixels to change. GameScreen.paused is set
 * around placements, which in GameScreen.update stops sliding enemies from dealing contact damage,
 * and keyHeld sets it again after each key.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class FightTest {

    /**
     * Indices follow the stage's stageEnemies rows, e.g. stage 1 gives 0 at x 600 (type 12) and 1
     * at x 1350 (type 16); a killed enemy is removed, shifting later ones down.
     */
    static PlatformerPlayer enemy(int i) {
        return (PlatformerPlayer) MainCanvas.gameScreen.sprites.elementAt(i);
    }

    /** Puts the hero on the ground just left of the enemy, facing it, the camera on them. */
    static PlatformerPlayer faceEnemy(int stage, int index) throws Exception {
        Phone.play(stage);
        return face(enemy(index));
    }

    /**
     * The camera is centred on the enemy first; the hero is then dropped 40 px to its left at its
     * y, and up to 20 frames pass until his kind is 9.
     */
    static PlatformerPlayer face(PlatformerPlayer enemy) throws Exception {
        MainCanvas.gameScreen.paused = true;
        Phone.hero().positionX = (short) (enemy.positionX - 40);
        Phone.hero().positionY = enemy.positionY;
        Phone.hero().grounded = false;
        MainCanvas.gameScreen.view.centerCamera(enemy.positionX, enemy.positionY, false);
        Phone.until(() -> Phone.hero().kind == 9, 20);
        MainCanvas.gameScreen.paused = false;
        return enemy;
    }

    /** A key in play, then the enemies held still again. */
    static void keyHeld(int key) throws Exception {
        Phone.key(key);
        MainCanvas.gameScreen.paused = true;
    }

    @Test
    public void slashHitsAnEnemyInReachAndShowsTheDamage() throws Exception {
        PlatformerPlayer enemy = faceEnemy(1, 1);
        // Stage 1's other enemy starts 750 px from the target, far outside a slash.
        PlatformerPlayer far = enemy(0);
        int hp = enemy.hp;
        int farHp = far.hp;
        keyHeld(MainCanvas.KEY_NUM5);
        assertEquals(10, Phone.hero().kind);
        MainCanvas.gameScreen.paused = false;
        keyHeld(MainCanvas.KEY_NUM5);
        assertEquals("the combo goes on", 9, Phone.hero().comboStage);
        Phone.until(() -> enemy.hp < hp, 10);
        Phone.frames(1);
        // Damage numbers are sparks of type 21 or 42, which drawArena draws with image 110 or 111;
        // the extra frame after the hit lets them be drawn.
        assertTrue("a damage number", Phone.pixels(Phone.colour(110)) + Phone.pixels(Phone.colour(111)) > 0);
        assertEquals("out of reach", farHp, far.hp);
    }

    @Test
    public void skillsCycleWithSevenAndCastWithNineForThirtyMp() throws Exception {
        Phone.play(1);
        Phone.key(MainCanvas.KEY_NUM7);
        // With extraSlots 0, key 7 leaves the slot at 0; with 2 there are three slots, so three
        // presses go 1, 2 and back to 0.
        assertEquals("one slot only", 0, Phone.hero().skillSlot);
        MainCanvas.gameScreen.extraSlots = 2;
        Phone.key(MainCanvas.KEY_NUM7);
        Phone.key(MainCanvas.KEY_NUM7);
        assertEquals(2, Phone.hero().skillSlot);
        Phone.key(MainCanvas.KEY_NUM7);
        assertEquals(0, Phone.hero().skillSlot);
        Phone.hero().mp = 29;
        Phone.key(MainCanvas.KEY_NUM9);
        assertEquals("not with less MP", 29, Phone.hero().mp);
        Phone.hero().mp = 90;
        // A hero record far off screen with one hit and age -1000; moveRecords drops it only once
        // its age passes 30, about 1031 frames later, so it is still flying at the cast.
        MainCanvas.gameScreen.itemList.addElement(new int[]{-1000, -1000, 0, 1, 0, 0, 0, 0, 0, 1, -1000});
        Phone.key(MainCanvas.KEY_NUM9);
        assertEquals("not while a record flies", 90, Phone.hero().mp);
        MainCanvas.gameScreen.itemList.removeAllElements();
        PlatformerPlayer enemy = face(enemy(1));
        int hp = enemy.hp;
        keyHeld(MainCanvas.KEY_NUM9);
        // A cast costs 30 MP, so 90 leaves 60, and the hero's kind becomes slot 0's skill, 11.
        assertEquals(60, Phone.hero().mp);
        assertEquals(MainCanvas.gameScreen.slotSkills[0], Phone.hero().kind);
        Phone.until(() -> enemy.hp < hp, 20);
        MainCanvas.gameScreen.paused = false;
        Phone.play(4);
        Phone.frames(2);
        Phone.key(MainCanvas.KEY_NUM9);
        assertEquals("not on stage 4", Phone.hero().maxMp, Phone.hero().mp);
    }

    @Test
    public void enemiesPatrolAttackAndWhenKilledGiveExperience() throws Exception {
        Phone.play(1);
        PlatformerPlayer enemy = enemy(1);
        int x = enemy.positionX;
        Phone.frames(20);
        assertTrue("patrols", enemy.positionX != x);
        Phone.hero().positionX = (short) (enemy.positionX + (enemy.grounded ? -30 : 30));
        Phone.hero().positionY = enemy.positionY;
        int hp = Phone.hero().hp;
        Phone.until(() -> Phone.hero().hp < hp, 200);
        // One XP short of the next level, so the experience advanceProgress gives when GameScreen
        // removes the dead enemy must level him up.
        Phone.hero().xp = Phone.hero().xpNeeded - 1;
        int level = Phone.hero().level;
        Phone.hero().hp = 10;
        enemy.hp = 1;
        enemy.hitCooldown = 0;
        Phone.hero().positionX = (short) (enemy.positionX - 40);
        Phone.hero().grounded = false;
        // A 45x40 hero-side record with one hit, placed on the enemy; moveRecords hits only
        // enemies with hp above 0 and hitCooldown 0, hence the reset above.
        MainCanvas.gameScreen.addMovingEffect(enemy.positionX, enemy.positionY, 59, false, 0, 0, 45, 40, 0, MainCanvas.gameScreen.itemList);
        Phone.until(() -> !MainCanvas.gameScreen.sprites.contains(enemy), 60);
        assertEquals("level up", level + 1, Phone.hero().level);
        assertEquals("HP restored", Phone.hero().maxHp, Phone.hero().hp);
        for (int i = 0; i < 4; i++) {
            Phone.play(2);
            for (int j = 0; j < 2; j++) {
                // Stage 2 holds types 10 and 12; each of four fresh plays must spawn them at 10
                // and 240 HP.
                assertEquals("the HP of the enemy's type", enemy(j).actorType == 10 ? 10 : 240, enemy(j).hp);
            }
        }
    }

    @Test
    public void eachBossStageHasItsBossAndBeatingItEndsTheStage() throws Exception {
        for (int stage : new int[]{4, 11, 15}) {
            Phone.play(stage);
            int bosses = 0;
            for (int i = 0; i < MainCanvas.gameScreen.sprites.size(); i++) {
                // Stages 4, 11 and 15 list bosses of types 17, 30 and 31, counted here by a maxHp
                // of at least 1200.
                bosses += enemy(i).maxHp >= 1200 ? 1 : 0;
            }
            assertEquals(1, bosses);
            assertTrue("the boss HP bar", Phone.pixels(Phone.colour(37)) > 500);
        }
        Phone.play(7);
        PlatformerPlayer boss = enemy(0);
        assertTrue(boss.maxHp >= 1200);
        Phone.hero().positionX = (short) (boss.positionX - 100);
        Phone.hero().positionY = boss.positionY;
        // GameScreen.update opens dialog 8 once the boss is left of the camera's right edge and
        // the arena intro hasn't run yet.
        Phone.until(() -> MainCanvas.state == 10, 30);
        assertEquals("the arena's dialog", 8, MainCanvas.talkId);
        Phone.key(MainCanvas.KEY_NUM0);
        Phone.frames(3);
        assertTrue("the boss HP bar", Phone.pixels(Phone.colour(37)) > 500);
        boss.hp = 1;
        boss.hitCooldown = 0;
        MainCanvas.gameScreen.addMovingEffect(boss.positionX, boss.positionY, 59, false, 0, 0, 150, 90, 0, MainCanvas.gameScreen.itemList);
        // Once state 1 is reached, stageNumber must be 80, the entry after 7 in GameScreen.scenes.
        Phone.until(() -> MainCanvas.state == 1, 120);
        assertEquals(80, GameScreen.stageNumber);
    }

    @Test
    public void specialStarsHitEnemies() throws Exception {
        PlatformerPlayer enemy = faceEnemy(1, 1);
        int hp = enemy.hp;
        SaveGameScreen.coins = 20;
        keyHeld(MainCanvas.KEY_POUND);
        Phone.until(() -> enemy.hp < hp, 60);
        MainCanvas.gameScreen.paused = false;
    }
}
