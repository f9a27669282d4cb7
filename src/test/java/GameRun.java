import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Assert;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.cldc.sms.Connection;

/**
 * Starts the game in MicroEmulator, headless: one emulator for the test JVM, and for each test a
 * fresh MIDlet over an empty record store, with the SMS stand-in as shipped.
 */
public abstract class GameRun {

  private static boolean started;

  @Before
  public void startGame() throws Exception {
    Connection.accept = false;
    Connection.sentAddress = null;
    Connection.sentText = null;
    if (started) {
      MIDletBridge.getRecordStoreManager().deleteStores();
      restart();
    } else {
      started = true;
      Headless.main(new String[] {"--resizableDevice", "240", "320", "GameMidlet"});
      awaitHost(null);
    }
  }

  /** Starts the MIDlet again over the same record store, as a new run of the program. */
  static void restart() throws Exception {
    Displayable old = display().getCurrent();
    ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    awaitHost(old);
  }

  private static void awaitHost(Displayable old) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (MIDletBridge.getMIDletAccess() == null || display() == null || display().getCurrent() == null
        || display().getCurrent() == old) {
      Assert.assertTrue("GameHost is never shown", System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  static Object host() {
    return display().getCurrent();
  }

  static Object game() throws Exception {
    return get(host(), "game");
  }

  static Object hero() throws Exception {
    return get(game(), "hero");
  }

  /** SmsUnlockScreen, as the running MIDlet's class loader holds it. */
  static Class screen() throws Exception {
    return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("SmsUnlockScreen");
  }

  private static Field field(Object target, String name) throws Exception {
    Field f = (target instanceof Class ? (Class) target : target.getClass()).getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  static Object get(Object target, String name) throws Exception {
    return field(target, name).get(target);
  }

  static void set(Object target, String name, Object value) throws Exception {
    field(target, name).set(target, value);
  }

  static void await(Object target, String name, Object value) throws Exception {
    long end = System.currentTimeMillis() + 5000;
    while (!value.equals(get(target, name))) {
      Assert.assertTrue(name + " is " + get(target, name) + ", never " + value, System.currentTimeMillis() < end);
      Thread.sleep(5);
    }
  }

  static void awaitState(int state) throws Exception {
    await(screen(), "state", Byte.valueOf((byte) state));
  }

  static void key(int code) {
    display().keyPressed(code);
    display().keyReleased(code);
  }

  /** Record 1 of the game's record store. */
  static byte[] record() throws Exception {
    RecordStore rs = MIDletBridge.getRecordStoreManager().openRecordStore("ttttttttsms", false);
    byte[] data = rs.getRecord(1);
    rs.closeRecordStore();
    return data;
  }

  /** Starts the MIDlet again over a store that holds only the given record 1. */
  static void restartOver(byte[] data) throws Exception {
    RecordStore rs = MIDletBridge.getRecordStoreManager().openRecordStore("ttttttttsms", true);
    rs.addRecord(data, 0, data.length);
    rs.closeRecordStore();
    restart();
  }

  /** Waits until byte index of record 1 holds value: an int field's low byte is its last. */
  static void awaitSaved(int index, int value) throws Exception {
    long end = System.currentTimeMillis() + 5000;
    while (true) {
      try {
        if (record()[index] == value) {
          return;
        }
      } catch (RecordStoreException e) {
      }
      Assert.assertTrue("byte " + index + " is never saved as " + value, System.currentTimeMillis() < end);
      Thread.sleep(5);
    }
  }

}
