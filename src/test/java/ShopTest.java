/*
 * Buys shop rows with accepted sends and checks what each purchase grants and writes into record
 * 1. buy() expects row r to open state 2 + r, and key -6 to lead to the given result state.
 */
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class ShopTest extends GameRun {

  /** Plays on from the menu, opens the shop row's page and sends, paid, up to its result. */
  private static void buy(int row, int resultState) throws Exception {
    Connection.accept = true;
    key(-5);
    key(35);
    for (int i = 0; i < row; i++) {
      key(-2);
    }
    key(-5);
    awaitState(2 + row);
    key(-6);
    awaitState(resultState);
  }

  @Test
  public void lifeBonusAddsThreeAndSaves() throws Exception {
    // Row 0 adds 3 bonus points, which are kept in byte 9 of a 28-byte record.
    buy(0, 6);
    assertEquals(Integer.valueOf(3), get(screen(), "bonusPoints"));
    assertEquals(0, ((int[]) get(screen(), "crackedPerItem"))[0]);
    awaitSaved(9, 3);
    assertEquals(28, record().length);
    // The sent text is the fixed command followed by sms.txt up to its first '|', or all of
    // sms.txt when it has no '|'.
    String words = new String(Files.readAllBytes(Paths.get("src/main/resources/sms.txt")), "UTF-8");
    String first = words.indexOf('|') < 0 ? words : words.substring(0, words.indexOf('|'));
    assertEquals("sms://106000000", Connection.sentAddress);
    assertEquals("SMS_COMMAND_PLACEHOLDER" + first, Connection.sentText);
  }

  @Test
  public void armorIsOwnedOnceBought() throws Exception {
    buy(1, 7);
    assertEquals(Boolean.TRUE, get(screen(), "item2Done"));
    await(screen(), "powerActive", Boolean.TRUE);
    awaitSaved(10, 1);
    awaitState(0);
    // Reopening the page of the armor already owned goes to state 7 but leaves powerActive off.
    key(35);
    key(-2);
    key(-5);
    awaitState(7);
    assertEquals(Boolean.FALSE, get(screen(), "powerActive"));
    awaitState(0);
  }

  @Test
  public void rageIsBought() throws Exception {
    buy(2, 8);
    assertEquals(Boolean.TRUE, get(screen(), "item3Done"));
    awaitSaved(11, 1);
  }

  @Test
  public void reviveAcceptedThenDeclined() throws Exception {
    Connection.accept = true;
    key(-5);
    // The hero faces left (-3), so an accepted revive stores -3 as previousState, which
    // Game.update restores when action 19 ends.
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
    // Declining after the second death sends Game to screen 12 and takes one bonus point away, 3
    // down to 2.
    key(-7);
    awaitSaved(9, 2);
    assertEquals(Integer.valueOf(12), get(game(), "screen"));
    assertEquals(Integer.valueOf(2), get(screen(), "bonusPoints"));
  }

  @Test
  public void declinedReviveClampsPointsAtZero() throws Exception {
    Connection.accept = true;
    key(-5);
    key(42);
    key(-6);
    await(hero(), "action", Integer.valueOf(19));
    awaitSaved(9, 3);
    set(screen(), "bonusPoints", Integer.valueOf(0));
    key(42);
    awaitState(5);
    key(-7);
    awaitSaved(9, 0);
    assertEquals(Integer.valueOf(0), get(screen(), "bonusPoints"));
  }

  @Test
  public void shopSendsWhenBothGatesAreOpen() throws Exception {
    // Record 1 with both gate bytes set to 1 opens with both flags true, and the shop still sends.
    byte[] data = new byte[28];
    data[0] = 1;
    data[1] = 1;
    restartOver(data);
    assertEquals(Boolean.TRUE, get(screen(), "unlockedFlagB"));
    buy(0, 6);
  }
}
