import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import processing.core.PApplet;

/** The game started the way main starts it, each frame run only when the test lets it, its texts recorded. */
public class TestSketch extends CJDCoreBall {
  final List<String> shown = new ArrayList<>();
  private final Semaphore go = new Semaphore(0), done = new Semaphore(0);

  static TestSketch launch() {
    TestSketch game = new TestSketch();
    game.registerMethod("post", game);
    PApplet.runSketch(new String[] {"CJDCoreBall"}, game);
    game.awaitFrame(); // the first draw after setup
    game.frameRate(1000); // frames still wait for the test; this only drops the pause between them
    return game;
  }

  @Override
  public void draw() {
    go.acquireUninterruptibly();
    shown.clear();
    super.draw();
  }

  /** Called once a frame is wholly done, its redraw request spent. */
  public void post() {
    done.release();
  }

  @Override
  public void text(String s, float x, float y) {
    shown.add(s);
    super.text(s, x, y);
  }

  boolean looping() {
    return looping;
  }

  /** Lets the frame the sketch asks for run; fails when it asks for none. */
  void awaitFrame() {
    go.release();
    try {
      assertTrue(done.tryAcquire(20, TimeUnit.SECONDS), "no frame was drawn");
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  void frames(int n) {
    for (int i = 0; i < n; i++) {
      redraw();
      awaitFrame();
    }
  }

  void press(char k) {
    key = k;
    keyPressed();
  }

  void close() {
    dispose();
    go.release(1000);
    frame.dispose();
  }
}
