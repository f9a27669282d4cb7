import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.cldc.sms.Connection;

public class ShopTest extends GameRun {

  @Test
  public void lifeBonusAddsThreeAndSaves() throws Exception {
    Connection.accept = true;
    openShopPage(0);
    key(-6);
    awaitState(6);
    assertEquals(Integer.valueOf(3), get(screen(), "bonusPoints"));
    assertEquals(0, ((int[]) get(screen(), "crackedPerItem"))[0]);
    assertEquals(28, record().length);
    assertEquals(3, savedInt(6));
    awaitState(0);
    String words = new String(Files.readAllBytes(Paths.get("src/main/resources/sms.txt")), "UTF-8");
    String first = words.indexOf('|') < 0 ? words : words.substring(0, words.indexOf('|'));
    assertEquals("sms://106000000", Connection.sentAddress);
    assertEquals("SMS_COMMAND_PLACEHOLDER" + first, Connection.sentText);
  }

  @Test
  public void armorIsOwnedOnceBought() throws Exception {
    Connection.accept = true;
    openShopPage(1);
    key(-6);
    awaitState(7);
    assertEquals(Boolean.TRUE, get(screen(), "item2Done"));
    assertEquals(Boolean.TRUE, get(screen(), "powerActive"));
    assertEquals(1, record()[10]);
    awaitState(0);
    key(35);
    key(-2);
    key(-5);
    awaitState(7);
    assertEquals(Boolean.FALSE, get(screen(), "powerActive"));
    awaitState(0);
  }

  @Test
  public void rageIsBought() throws Exception {
    Connection.accept = true;
    openShopPage(2);
    key(-6);
    awaitState(8);
    assertEquals(Boolean.TRUE, get(screen(), "item3Done"));
    assertEquals(1, record()[11]);
  }

  @Test
  public void reviveAcceptedThenDeclined() throws Exception {
    Connection.accept = true;
    key(-5);
    key(-3);
    key(42);
    awaitState(5);
    key(-6);
    await(hero(), "action", Integer.valueOf(19));
    awaitState(0);
    assertEquals(Integer.valueOf(-3), get(hero(), "previousState"));
    assertEquals(Integer.valueOf(3), get(screen(), "bonusPoints"));
    await(hero(), "action", Integer.valueOf(0));
    assertEquals(Integer.valueOf(-3), get(hero(), "currentState"));
    key(42);
    awaitState(5);
    assertEquals(Integer.valueOf(2), get(hero(), "livesUsed"));
    key(-7);
    awaitState(0);
    assertEquals(Integer.valueOf(12), get(game(), "screen"));
    assertEquals(Integer.valueOf(2), get(screen(), "bonusPoints"));
    assertEquals(2, savedInt(6));
  }

  @Test
  public void declinedReviveClampsPointsAtZero() throws Exception {
    Connection.accept = true;
    key(-5);
    key(42);
    key(-6);
    await(hero(), "action", Integer.valueOf(19));
    awaitState(0);
    set(screen(), "bonusPoints", Integer.valueOf(0));
    key(42);
    awaitState(5);
    key(-7);
    await(game(), "screen", Integer.valueOf(12));
    assertEquals(Integer.valueOf(0), get(screen(), "bonusPoints"));
    assertEquals(0, savedInt(6));
  }

  @Test
  public void shopSendsWhenBothGatesAreOpen() throws Exception {
    RecordStore rs = MIDletBridge.getRecordStoreManager().openRecordStore("ttttttttsms", true);
    byte[] data = new byte[28];
    data[0] = 1;
    data[1] = 1;
    rs.addRecord(data, 0, 28);
    rs.closeRecordStore();
    restart();
    assertEquals(Boolean.TRUE, get(screen(), "unlockedFlagB"));
    Connection.accept = true;
    openShopPage(0);
    key(-6);
    awaitState(6);
  }
}
