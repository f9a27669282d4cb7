/*
 * Runs the game in MicroEmulator and checks that frames advance, that an arrow key starts and
 * stops walking, and how SmsUnlockScreen.state answers keys in the shop and on an unpaid send.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTest extends GameRun {

  @Test
  public void gameStartsAndRuns() throws Exception {
    assertEquals("GameHost", host().getClass().getName());
    int ticks = ((Integer) get(screen(), "tickCount")).intValue();
    int frame = ((Integer) get(hero(), "frame")).intValue();
    // The host runs about one frame every 50 ms, so 300 ms must advance both tickCount and the
    // hero's frame.
    Thread.sleep(300);
    assertTrue(((Integer) get(screen(), "tickCount")).intValue() > ticks);
    assertTrue(((Integer) get(hero(), "frame")).intValue() > frame);
    key(-5);
    await(game(), "screen", Integer.valueOf(14));
    // Pressed and released apart so action 1 can be seen before the release clears it.
    display().keyPressed(-3);
    await(hero(), "action", Integer.valueOf(1));
    display().keyReleased(-3);
    await(hero(), "action", Integer.valueOf(0));
  }

  @Test
  public void shopRowsWrapAndPagesReturn() throws Exception {
    key(-5);
    key(35);
    awaitState(1);
    // Row r opens state 2 + r, so three downs that land back on state 2 show the three rows
    // wrapping.
    key(-2);
    key(-2);
    key(-2);
    key(-5);
    awaitState(2);
    key(-7);
    awaitState(1);
    key(-1);
    key(-5);
    awaitState(4);
    key(-7);
    awaitState(1);
    // The window sends '#' pressed a second time as a repeat.
    display().keyRepeated(35);
    awaitState(0);
  }

  @Test
  public void unpaidCrackFails() throws Exception {
    key(-5);
    key(35);
    key(-5);
    awaitState(2);
    key(-6);
    Object unlock = get(host(), "unlockScreen");
    await(unlock, "popupReady", Boolean.TRUE);
    // Accept is left false, so the send fails and nothing is counted or awarded.
    assertEquals(Boolean.FALSE, get(unlock, "shared"));
    await(unlock, "popupVisible", Boolean.FALSE);
    assertEquals(0, ((int[]) get(screen(), "crackedPerItem"))[0]);
    assertEquals(Integer.valueOf(0), get(screen(), "bonusPoints"));
    awaitState(2);
  }
}
