/*
 * Drives the game through its test sketch one frame at a time and checks pausing, shooting,
 * collisions, level changes and angle wrapping. Each test gets a freshly launched sketch, which is
 * closed afterwards. Helpers steer the game by writing its fields directly. shoot resets the orbit
 * angle before every frame so that a ball lands at a chosen angle, playLevel calls shoot once per
 * queued ball, and flying puts a ball one step from a given height before calling CheckCrash.
 * Assertions read the game's fields and the texts drawn in its last frame.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static processing.core.PConstants.DEG_TO_RAD;
import static processing.core.PConstants.PI;
import static processing.core.PConstants.TWO_PI;

import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CJDCoreBallTest {
  /**
   * The first eight texts of a level-one frame, in draw order, matched against the sketch's record
   * of text calls.
   */
  static final List<String> LEVEL_ONE = List.of("6", "5", "4", "3", "2", "1", "1", "Level : 1");
  TestSketch game;

  @BeforeEach
  void start() {
    game = TestSketch.launch();
  }

  @AfterEach
  void stop() {
    game.close();
  }

  /** Clicks, then holds the orbit so that the ball meets it at the orbit's own angle target. */
  void shoot(float target) {
    game.mousePressed();
    for (int i = 0; i < 20 && game.ballrunning && game.mode == 0; i++) {
      // Update adds loopstepangle each frame, so starting one step back leaves the orbit at
      // -target once the frame has stepped. The 20-frame cap ends the loop if the ball never
      // lands.
      game.beginangle = -target - game.loopstepangle;
      game.frames(1);
    }
  }

  /** Shoots the whole queue, the balls spread evenly over the gaps between the level's orbit balls. */
  void playLevel() {
    int fixed = game.fixedballcount, shots = game.originalballcount;
    for (int k = 0; k < shots; k++) {
      // Each gap holds shots/fixed balls, plus one more for each of the first shots%fixed gaps.
      // With level one's 3 fixed balls and 6 shots, every gap takes 2, so k=0 lands at 1/3 of gap
      // 0's stepangle and k=3 at 2/3.
      int inGap = shots / fixed + (k % fixed < shots % fixed ? 1 : 0);
      shoot((k % fixed + (k / fixed + 1f) / (inGap + 1)) * game.stepangle);
      assertEquals(shots - k - 1, game.remainedball);
    }
  }

  @Test
  void startShowsLevelOnePaused() {
    assertEquals(500, game.width);
    assertEquals(650, game.height);
    assertEquals(3, game.fixedballcount);
    assertEquals(LEVEL_ONE, game.shown.subList(0, 8));
    assertTrue(game.pause);
    assertFalse(game.looping());
  }

  @Test
  void spaceResumesThenPauses() {
    game.press(' ');
    assertTrue(game.looping());
    float before = game.beginangle;
    // No redraw is needed while looping, and one frame adds one degree at level one.
    game.awaitFrame();
    assertEquals(before + DEG_TO_RAD, game.beginangle, 1e-5);
    game.press(' ');
    assertFalse(game.looping());
    // A click while paused starts no ball.
    game.mousePressed();
    assertFalse(game.ballrunning);
  }

  @Test
  void clickShootsOnceUntilTheBallLands() {
    game.press(' ');
    game.beginangle = PI / 3;
    game.mousePressed();
    game.frames(1);
    assertTrue(game.ballrunning);
    float y = game.runningy;
    // The ball starts 2.5 d2 below the orbit's bottom, and the first frame moves it up one
    // ballspeed. The second click must leave it there, because a restart would reset runningy.
    assertEquals(game.centy + game.len + 2.5f * game.d2 - game.ballspeed, y);
    game.mousePressed();
    assertEquals(y, game.runningy);
  }

  @Test
  void ballThatTouchesNothingSticksAtOrbitBottom() {
    game.press(' ');
    shoot(-PI / 3);
    assertFalse(game.ballrunning);
    assertEquals(0, game.mode);
    assertEquals(5, game.remainedball);
    assertEquals(TWO_PI, game.beginangle + game.angleList[3], 1e-5);
    game.frames(1);
    assertEquals(LEVEL_ONE, game.shown.subList(0, 8)); // the stuck 6, then the queue 5 to 1
  }

  @Test
  void hitRestartsLevelAfter99Frames() {
    game.press(' ');
    shoot(-PI / 3);
    shoot(0);
    assertEquals(3, game.mode);
    game.frames(1);
    assertTrue(game.shown.containsAll(List.of("Collision! Bang! Bang!~~", "This level will be restarted in 1s!")));
    // The frame showing the message is the first. The next 97 keep mode 3, and the 99th restores
    // level one.
    game.frames(97);
    assertEquals(3, game.mode);
    game.frames(1);
    assertEquals(0, game.mode);
    assertEquals(0, game.currentindex);
    assertEquals(6, game.remainedball);
    assertFalse(game.ballrunning);
  }

  @Test
  void lastBallPassesToNextLevelAfter99Frames() {
    game.press(' ');
    playLevel();
    assertEquals(1, game.mode);
    game.frames(1);
    assertTrue(game.shown.containsAll(List.of("Congratulations!", "This level is passed!")));
    game.frames(98);
    assertEquals(0, game.mode);
    assertEquals(1, game.currentindex);
    assertEquals(4, game.fixedballcount);
    assertEquals(6, game.remainedball);
  }

  @Test
  void lastBallOfLevelTenEndsTheGameUntilR() {
    game.press(' ');
    for (int level = 0; level < 10; level++) {
      assertEquals(level, game.currentindex);
      // Each level turns by its DirectionList entry in degrees, so the loop also covers levels
      // that turn the other way.
      assertEquals(game.DirectionList[level] * DEG_TO_RAD, game.loopstepangle);
      playLevel();
      game.frames(99);
    }
    assertEquals(2, game.mode);
    assertTrue(game.shown.containsAll(List.of("You have passed ", "all the levels of the game!", "Congratulations!!")));
    game.press('R');
    assertEquals(0, game.mode);
    assertEquals(0, game.currentindex);
    assertEquals(6, game.remainedball);
  }

  @Test
  void rRestartsAndRedrawsWhilePaused() {
    game.press(' ');
    shoot(-PI / 3);
    game.press(' ');
    game.frames(1); // the frame already begun when play stopped
    game.press('r');
    assertEquals(6, game.remainedball);
    // awaitFrame without a redraw passes only because pressing r itself asks the paused sketch for
    // a frame.
    game.awaitFrame();
    assertEquals(LEVEL_ONE, game.shown.subList(0, 8));
  }

  /** A ball in flight that one CheckCrash step brings to y, with the orbit at angle. */
  void flying(float angle, float y) {
    game.beginangle = angle;
    game.ballrunning = true;
    // Starting one ballspeed lower means CheckCrash's own step brings the ball exactly to y.
    game.runningy = y + game.ballspeed;
    game.CheckCrash();
  }

  @Test
  void checkCrashStartsAtContactAndHitsAtExactlyD2() {
    float contact = game.centy + game.len + game.d2;
    flying(0, contact + 0.5f);
    assertEquals(0, game.mode);
    // A gap of exactly d2 counts as a hit, while half a pixel more does not.
    flying(0, contact);
    assertEquals(3, game.mode);
  }

  @Test
  void checkCrashFindsBallAtLaunchLineForPositiveAndNegativeOrbitAngles() {
    for (float angle : new float[] {0.01f, TWO_PI - 0.01f, -0.01f, 0.01f - TWO_PI}) {
      game.mode = 0;
      flying(angle, game.centy + game.len + 10);
      assertEquals(3, game.mode, "orbit angle " + angle);
    }
  }

  @Test
  void ballStuckAtNegativeOrbitAngleStaysAtLaunchLine() {
    flying(-PI / 3, game.centy + game.len);
    assertEquals(5, game.remainedball);
    // With a negative orbit angle, the stuck ball's angle plus the orbit angle comes to 0. With
    // the positive angle used by shoot(-PI/3), the sum is TWO_PI.
    assertEquals(0, game.beginangle + game.angleList[3], 1e-6);
  }

  @Test
  void updateWrapsAtPlusAndMinusTwoPi() {
    game.beginangle = TWO_PI - game.loopstepangle / 2;
    game.Update();
    assertEquals(game.loopstepangle / 2, game.beginangle, 1e-5);
    game.SetNewLevel(2); // level 3 turns the other way
    // Level three's step is negative, so Update takes the angle half a step's size below -TWO_PI.
    // The wrap then leaves loopstepangle/2, just below zero.
    game.beginangle = -TWO_PI - game.loopstepangle / 2;
    game.Update();
    assertEquals(game.loopstepangle / 2, game.beginangle, 1e-5);
  }
}
