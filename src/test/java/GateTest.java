/*
 * Tests the level gate. Each select press in play raises the level by one. The gate is forced by
 * setting SmsUnlockScreen.tickCount to 300 and then waiting for the unlock screen's busy flag. The
 * cases cover dismissing the gate, failed and accepted sends, unlock flags that persist in record
 * 1 across a restart, and the crack counter reset at level three.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class GateTest extends GameRun {

  /**
   * Each select in play adds a level; the 50 ms sleep lets the host run a frame between presses.
   */
  private static void playToLevel(int level) throws Exception {
    while (((Integer) get(game(), "level")).intValue() < level) {
      key(-5);
      Thread.sleep(50);
    }
  }

  private static void showGate() throws Exception {
    set(screen(), "tickCount", Integer.valueOf(300));
    await(get(host(), "unlockScreen"), "busy", Boolean.TRUE);
  }

  @Test
  public void gateCoversOnlyALockedLevelPastTheThreshold() throws Exception {
    key(-5);
    set(screen(), "tickCount", Integer.valueOf(300));
    key(35);
    awaitState(1);
    key(35);
    awaitState(0);
    set(screen(), "tickCount", Integer.valueOf(0));
    playToLevel(2);
    key(35);
    awaitState(1);
    key(35);
    awaitState(0);
    showGate();
    // While the gate is up the hero's frame must stay still and '#' must not open the shop.
    int frame = ((Integer) get(hero(), "frame")).intValue();
    key(35);
    Thread.sleep(200);
    assertEquals(frame, ((Integer) get(hero(), "frame")).intValue());
    awaitState(0);
    key(-7);
    await(get(host(), "unlockScreen"), "busy", Boolean.FALSE);
    // Dismissing with -7 is expected to return Game to menu screen 3 and to drop tickCount below
    // 100, so the gate can be forced again.
    assertEquals(Integer.valueOf(3), get(game(), "screen"));
    assertTrue(((Integer) get(screen(), "tickCount")).intValue() < 100);
    showGate();
  }

  @Test
  public void unpaidSendLeavesLevelLocked() throws Exception {
    key(-5);
    playToLevel(2);
    showGate();
    key(-6);
    Object unlock = get(host(), "unlockScreen");
    await(unlock, "popupReady", Boolean.TRUE);
    await(unlock, "popupVisible", Boolean.FALSE);
    assertEquals(Boolean.FALSE, get(screen(), "unlockedFlagA"));
    assertEquals(Integer.valueOf(0), get(screen(), "crackedCount"));
    assertEquals(Boolean.TRUE, get(unlock, "busy"));
  }

  @Test
  public void paidGatesOpenAndStayOpenAfterRestart() throws Exception {
    Connection.accept = true;
    key(-5);
    playToLevel(2);
    showGate();
    key(-6);
    await(screen(), "unlockedFlagA", Boolean.TRUE);
    await(get(host(), "unlockScreen"), "popupVisible", Boolean.FALSE);
    // unlockedFlagA is saved as byte 0 of record 1, and unlockedFlagB further on as byte 1.
    awaitSaved(0, 1);
    playToLevel(4);
    showGate();
    key(-6);
    await(screen(), "unlockedFlagB", Boolean.TRUE);
    await(get(host(), "unlockScreen"), "popupVisible", Boolean.FALSE);
    assertEquals(Integer.valueOf(0), get(screen(), "crackedCount"));
    awaitSaved(1, 1);
    key(35);
    key(-2);
    key(-5);
    key(-6);
    awaitState(7);
    awaitState(0);
    Class before = screen();
    restart();
    assertNotSame(before, screen());
    assertEquals(Boolean.TRUE, get(screen(), "unlockedFlagA"));
    key(-5);
    playToLevel(2);
    set(screen(), "tickCount", Integer.valueOf(300));
    key(35);
    key(-2);
    key(-5);
    awaitState(7);
    assertEquals(Boolean.FALSE, get(screen(), "powerActive"));
  }

  @Test
  public void levelThreeClearsAPartialCount() throws Exception {
    byte[] data = new byte[28];
    data[5] = 1;
    restartOver(data);
    assertEquals(Integer.valueOf(1), get(screen(), "crackedCount"));
    key(-5);
    playToLevel(3);
    await(screen(), "crackedCount", Integer.valueOf(0));
    awaitSaved(5, 0);
  }
}
