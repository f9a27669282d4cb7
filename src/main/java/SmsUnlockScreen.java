/*
 * Runs an SMS-based level gate and item shop on top of the game. paintScreen, handleKey and
 * handleKeyRelease each first test whether the current level is gated (level 2 needs
 * unlockedFlagA, level 4 needs unlockedFlagB) and tickCount has reached threshold. If so, they
 * draw and drive the unlock page in place of the game. Otherwise the static state byte picks the
 * screen: 0 forwards to owner.game, 1 is the shop menu, 2 to 5 are item pages and 6 to 9 are
 * result pages. A send shows a popup until setShared reports the outcome; the following paints
 * count a success, hold the message for 21 frames, then update counters and call saveRecord.
 * Progress lives in static fields, stored as one record that the constructor reads back in the
 * same field order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class SmsUnlockScreen {

  /**
   * Host whose game field supplies the level, screen and hero values and the paint, update, key
   * and pause calls this screen forwards to.
   */
  public GameHost owner;
  /**
   * Static counter checked against threshold (300) to decide when the unlock page appears.
   * Dismissing that page sets it back to 0, so the page stays away until the count climbs to
   * threshold again.
   */
  public static int tickCount;
  private int threshold = 300;
  /**
   * Outcome of the last send as passed to setShared; read only once popupReady is true.
   */
  private boolean shared;
  /**
   * The middle slot is refilled with crackedCount before each unlock-page draw, and mergeLines
   * joins all three parts into one line.
   */
  private String[] doneLabels = {"已破解", "", "条"};
  /**
   * The middle slot holds maxCount minus crackedCount; with maxCount 1 and nothing counted it
   * reads 1.
   */
  private String[] remainLabels = {"还需", "", "条"};
  /**
   * Screen selector shared by painting and key handling: 0 game, 1 shop menu, 2 to 5 item pages, 6
   * to 9 result pages. Static, so every instance sees the same value.
   */
  public static byte state = 0;
  /**
   * Cursor over the three menu rows in state 1, but page index on the item pages in states 2 to 5.
   * Each transition between them resets it to 0 so one use does not carry into the other.
   */
  private byte selected = 0;
  /**
   * Label and value pair appended to the unlock page and every item page; the label is also the
   * fourth menu row.
   */
  private String[] serviceInfo = {"\u5ba2\u670d\u7535\u8bdd\uff1a", "000-00000000"};
  /**
   * Slot that sendCurrentSms uses next in sendNumbers and sendTexts; wraps back to 0.
   */
  public int numberIndex = 0;
  /**
   * Used only when initUnlockText builds the unlock-page text.
   */
  public int perCrackCount = 2;
  /**
   * Read in step by the same index in sendCurrentSms, so sendTexts must be at least as long as
   * sendNumbers.
   */
  public String[] sendNumbers = new String[1];
  public String[] sendTexts = new String[1];
  private SmsSender sender;
  public String[] messages;
  public String[] lines;
  public String currentNumber;
  public String currentText;
  /**
   * Successes needed to open a gated level; with 1, the first success opens it.
   */
  public static int maxCount = 1;
  /**
   * Successes counted toward the current gate. Saved after each success and reset to 0 when the
   * gate opens.
   */
  public static int crackedCount = 0;
  /**
   * Gates for level 2 (A) and level 4 (B). Once set they are saved, and they go back to false only
   * when the stored record cannot be read.
   */
  public static boolean unlockedFlagA = false;
  public static boolean unlockedFlagB = false;
  /**
   * Indexed 0 life bonus, 1 armor, 2 rage, 3 revive, as the item pages use them. perCrackCost only
   * feeds page text, while totalCounts is the number of successes each item needs.
   */
  private int[] perCrackCost = {2, 2, 2, 2};
  private int[] totalCounts = {1, 1, 1, 1};
  /**
   * Successes per item, same indexing as totalCounts; an entry resets to 0 when its item
   * completes.
   */
  public static int[] crackedPerItem = new int[4];
  /**
   * Gains 3 when the life-bonus or revive item completes. Leaving the revive page also adds 1
   * minus hero.livesUsed, floored at 0.
   */
  public static int bonusPoints = 0;
  /**
   * Permanent ownership of armor and rage; once set, the menu sends the player to the result page
   * instead of the purchase page.
   */
  public static boolean item2Done = false;
  public static boolean item3Done = false;
  /**
   * Set by a completed purchase and cleared when its result page ends, letting result pages tell a
   * new purchase from an item already owned.
   */
  public static boolean powerActive = false;
  /**
   * While true, updateIdle skips owner.game.update, freezing the game under the unlock, item and
   * result pages; states 0 and 1 clear it.
   */
  private boolean busy = false;
  /**
   * Frame counter shared by popups and result pages. At 0 a success is counted, and once it passes
   * 20 the message closes, so each message stays for 21 frames.
   */
  private int frameTick;
  public int pageCount;
  /**
   * Small system font height plus 5; for example, a 15-pixel font gives 20.
   */
  public int lineHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() + 5;
  /**
   * Rows per unlock page: lines that fit in 280 pixels, minus one. With lineHeight 20 that is 280
   * / 20 - 1 = 13.
   */
  public int linesPerPage = 280 / lineHeight - 1;
  public int pageIndex = 0;
  /**
   * Popup lifecycle: popupVisible is set when a send starts and popupReady when setShared reports.
   * Both clear when the 21-frame message ends.
   */
  private boolean popupVisible = false;
  private boolean popupReady = false;
  /**
   * Set when the unlock page is dismissed so the next paint falls through to the state switch,
   * where state 0 clears it again.
   */
  private boolean locked = false;

  /**
   * Reads a class-path resource byte by byte into memory and decodes it as UTF-8. Returns null if
   * the resource is absent or any read throws, after printing the error.
   */
  private static String readResourceText(String resourceName) {
    String text = null;
    try {
      // The leading slash in the resource name makes the lookup absolute, so the Object class used
      // here does not affect where the file is found.
      InputStream input = new Object().getClass().getResourceAsStream(resourceName);
      if (input != null) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int next;
        while ((next = input.read()) != -1) {
          buffer.write(next);
        }
        byte[] bytes = buffer.toByteArray();
        buffer.close();
        text = new String(bytes, "UTF-8");
        input.close();
      }
    } catch (Exception err) {
      System.out.print(new StringBuffer().append("读取文档失败! ").append(err).toString());
    }
    return text;
  }

  /**
   * Loads /sms.txt and splits it at bars, printing the raw text, the piece count and each piece. A
   * missing file leaves raw null, which splitByBar dereferences, so the file must be present.
   */
  private String[] loadSmsWords() {
    String raw = readResourceText("/sms.txt");
    System.out.println(new StringBuffer().append("words = ").append(raw).toString());
    String[] result = splitByBar(raw);
    System.out.println(new StringBuffer().append("temp lenth = ").append(result.length).toString());
    for (int i = 0; i < result.length; i++) {
      System.out.println(new StringBuffer().append("temp = ").append(result[i]).toString());
    }
    return result;
  }

  // Splits the text into pieces at '|' characters.
  private static String[] splitByBar(String input) {
    // runLength counts characters since the last bar, so at a bar the piece is the runLength
    // characters before it. Trace for "a|b": at pos 1 the bar yields substring(0, 1) = "a"; at pos
    // 2 the tail code moves start past the bar to 2 and yields "b". Empty input skips the loop and
    // returns a zero-length array.
    Vector parts = new Vector(1, 1);
    int pos = 0;
    int runLength = 0;
    while (pos < input.length()) {
      if (input.charAt(pos) == '|') {
        int end = pos;
        int start = pos - runLength;
        runLength = 0;
        parts.addElement(input.substring(start, end));
      }
      // At the final character this emits the trailing piece: end steps back over bars, then start
      // steps forward over bars, clamped to the last index.
      if (pos >= input.length() - 1) {
        int end = pos;
        while (input.charAt(end) == '|') {
          end--;
          runLength--;
        }
        int start = end - runLength;
        while (input.charAt(start) == '|') {
          start++;
          if (start > input.length() - 1) {
            start = input.length() - 1;
            break;
          }
        }
        runLength = 0;
        parts.addElement(input.substring(start, input.length()));
      }
      pos++;
      runLength++;
    }
    String[] result = new String[parts.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = (String) parts.elementAt(i);
    }
    return result;
  }

  /**
   * Builds the send text from the first piece of /sms.txt, then restores progress from record 1 of
   * the store. Any failure, including a missing store, resets every progress field to its default.
   */
  public SmsUnlockScreen(GameHost owner) {
    this.owner = owner;
    this.sendNumbers[0] = "106000000";
    String[] sms = this.loadSmsWords();
    // Reads sms[0], so the file must yield at least one piece; an empty file gives a zero-length
    // array and this line throws.
    this.sendTexts[0] = new StringBuffer().append("SMS_COMMAND_PLACEHOLDER").append(sms[0]).toString();
    try {
      RecordStore rs = RecordStore.openRecordStore("ttttttttsms", false);
      // Field order must match saveRecord: two booleans, two ints, two booleans, four ints, 28
      // bytes in all.
      ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(1));
      DataInputStream dis = new DataInputStream(bais);
      this.unlockedFlagA = dis.readBoolean();
      this.unlockedFlagB = dis.readBoolean();
      this.crackedCount = dis.readInt();
      this.bonusPoints = dis.readInt();
      this.item2Done = dis.readBoolean();
      this.item3Done = dis.readBoolean();
      this.crackedPerItem[0] = dis.readInt();
      this.crackedPerItem[1] = dis.readInt();
      this.crackedPerItem[2] = dis.readInt();
      this.crackedPerItem[3] = dis.readInt();
      rs.closeRecordStore();
    } catch (Exception e) {
      this.unlockedFlagA = false;
      this.unlockedFlagB = false;
      this.crackedCount = 0;
      this.bonusPoints = 0;
      this.item2Done = false;
      this.item3Done = false;
      this.crackedPerItem[0] = 0;
      this.crackedPerItem[1] = 0;
      this.crackedPerItem[2] = 0;
      this.crackedPerItem[3] = 0;
    }
    // The shop pages and the revive offer send through sender too, so it is made even when both
    // gates are already open.
    this.initUnlockText();
  }

  private boolean initUnlockText() {
    try {
      this.sender = new SmsSender(this);
      this.sender.urlPrefix = "sms://";
      this.messages = new String[]{"\u5f00\u542f\u5173\u5361\uff0c\u5c3d", "\u60c5\u6e38\u620f\u3002\u9700\u53d1", "\u9001\u77ed\u4fe1\uff0c\u6bcf\u6761", new StringBuffer().append(this.perCrackCount).append("\u7834\u89e3(\u4e0d\u542b\u901a").toString(), "\u4fe1\u8d39)\u3002"};
      this.doneLabels[1] = new StringBuffer().append(this.crackedCount).toString();
      this.remainLabels[1] = new StringBuffer().append(this.maxCount - this.crackedCount).toString();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Sends the pair at numberIndex with a null third argument, then advances round robin; with one
   * entry each, the index is 0 on every call.
   */
  private void sendCurrentSms() {
    this.currentNumber = this.sendNumbers[this.numberIndex];
    this.currentText = this.sendTexts[this.numberIndex];
    this.sender.send(this.currentNumber, this.currentText, null);
    this.numberIndex += 1;
    if (this.numberIndex >= this.sendNumbers.length) {
      this.numberIndex = 0;
    }
  }

  /**
   * Builds base.length + 3 lines: base entries 0 to base.length - 2, then p1 and p2 each joined
   * from three parts, then p3[0] and p3[1]. For the five-entry messages array, this gives eight
   * lines with the joined labels at 4 and 5.
   */
  private static String[] mergeLines(String[] base, String[] p1, String[] p2, String[] p3) {
    String[] result = new String[base.length + 3];
    for (int i = 0; i < base.length - 1; i++) {
      result[i] = base[i];
    }
    result[base.length - 1] = new StringBuffer().append(p1[0]).append(p1[1]).append(p1[2]).toString();
    result[base.length] = new StringBuffer().append(p2[0]).append(p2[1]).append(p2[2]).toString();
    result[base.length + 1] = p3[0];
    result[base.length + 2] = p3[1];
    return result;
  }

  /**
   * Draws one page of lines after wrapping pageIndex into range, with the send label bottom left
   * and the back label bottom right.
   */
  private void paintUnlockPage(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    // Ceiling division. For example, 8 lines at 13 per page give (8 - 1) / 13 + 1 = 1 page, and 14
    // lines would give 2.
    this.pageCount = (this.lines.length - 1) / this.linesPerPage + 1;
    if (this.pageIndex >= this.pageCount || this.pageIndex < 0) {
      // Wraps a one-step overrun: with 2 pages, -1 becomes 1 and 2 becomes 0. It holds only for
      // values within one page count of the range, which single key steps keep.
      this.pageIndex = (this.pageIndex + this.pageCount) % this.pageCount;
    }
    int offset = this.pageIndex * this.linesPerPage;
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    g.setColor(16777215);
    for (int i = 0; i < this.linesPerPage && offset + i < this.lines.length; i++) {
      // Rows are 20 pixels apart regardless of lineHeight, centred at x 120.
      Painter.drawText(g, this.lines[offset + i], 120, 10 + i * 20);
    }
    if (this.pageIndex != 0) {
      Painter.drawText(g, "<<", 0, 290);
    }
    if (this.pageIndex != this.pageCount - 1) {
      Painter.drawText(g, ">>", 0, 290);
    }
    Painter.drawText(g, "返回", 220, 300);
    Painter.drawText(g, "破解", 20, 300);
  }

  /**
   * Records the send outcome and marks the popup ready, so the next paint drops the in-progress
   * text and runs the success or failure branch.
   */
  public final void setShared(boolean flag) {
    this.shared = flag;
    this.popupReady = true;
  }

  /**
   * Draws the four rows in red, then redraws the selected row with Painter on top to mark it.
   */
  private void paintMenu(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    String[] menuItems = new String[]{"生命奖励", "战神套装", "怒气无限", this.serviceInfo[0]};
    // 0xFF0000 is red. With four entries the rows fall at y 56, 112, 168 and 224, and the number
    // line sits 20 below the last, at 244.
    g.setColor(16711680);
    for (int i = 0; i < menuItems.length; i++) {
      g.drawString(menuItems[i], 120, 280 * (i + 1) / (menuItems.length + 1), Graphics.HCENTER | Graphics.TOP);
    }
    g.drawString(this.serviceInfo[1], 120, 280 * menuItems.length / (menuItems.length + 1) + 20, Graphics.HCENTER | Graphics.TOP);
    // The cursor only reaches 0 to 2, so the fourth row, the service label, is never highlighted.
    Painter.drawText(g, menuItems[this.selected], 120, 280 * (this.selected + 1) / (menuItems.length + 1));
  }

  /**
   * Writes all static progress to record 1 in the order the constructor reads it. The first
   * attempt opens the store without creating it; the fallback's own failures are dropped, leaving
   * progress unsaved without an error.
   */
  public static void saveRecord() {
    try {
      RecordStore rs = RecordStore.openRecordStore("ttttttttsms", false);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      dos.writeBoolean(SmsUnlockScreen.unlockedFlagA);
      dos.writeBoolean(SmsUnlockScreen.unlockedFlagB);
      dos.writeInt(SmsUnlockScreen.crackedCount);
      dos.writeInt(SmsUnlockScreen.bonusPoints);
      dos.writeBoolean(SmsUnlockScreen.item2Done);
      dos.writeBoolean(SmsUnlockScreen.item3Done);
      dos.writeInt(SmsUnlockScreen.crackedPerItem[0]);
      dos.writeInt(SmsUnlockScreen.crackedPerItem[1]);
      dos.writeInt(SmsUnlockScreen.crackedPerItem[2]);
      dos.writeInt(SmsUnlockScreen.crackedPerItem[3]);
      // Throws if record 1 does not exist yet, which sends control to the fallback.
      rs.setRecord(1, baos.toByteArray(), 0, baos.size());
      rs.closeRecordStore();
    } catch (Exception err) {
      // No record yet: create the store and add the first record.
      try {
        RecordStore rs = RecordStore.openRecordStore("ttttttttsms", true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeBoolean(SmsUnlockScreen.unlockedFlagA);
        dos.writeBoolean(SmsUnlockScreen.unlockedFlagB);
        dos.writeInt(SmsUnlockScreen.crackedCount);
        dos.writeInt(SmsUnlockScreen.bonusPoints);
        dos.writeBoolean(SmsUnlockScreen.item2Done);
        dos.writeBoolean(SmsUnlockScreen.item3Done);
        dos.writeInt(SmsUnlockScreen.crackedPerItem[0]);
        dos.writeInt(SmsUnlockScreen.crackedPerItem[1]);
        dos.writeInt(SmsUnlockScreen.crackedPerItem[2]);
        dos.writeInt(SmsUnlockScreen.crackedPerItem[3]);
        rs.addRecord(baos.toByteArray(), 0, baos.size());
        rs.closeRecordStore();
        rs.closeRecordStore();
      } catch (Exception e2) {
      }
    }
  }

  /**
   * Item page for index 0: ten lines on one page plus the send popup. A success raises the item
   * count once; when it reaches totalCounts[0], bonusPoints gains 3, and after the popup closes
   * the count resets and state 6 shows the result. Every success is saved, complete or not.
   */
  private void paintLifeBonusPage(Graphics g) {
    String[] lines = new String[]{"生命奖励+3", "需破解短信，", new StringBuffer().append("每条").append(this.perCrackCost[0]).append("破解(不").toString(), "含通信费)。", "可以反复购买", new StringBuffer().append("共发").append(this.totalCounts[0]).append("条。").toString(), new StringBuffer().append("已破解").append(this.crackedPerItem[0]).append("条").toString(), new StringBuffer().append("还剩").append(this.totalCounts[0] - this.crackedPerItem[0]).append("条").toString(), this.serviceInfo[0], this.serviceInfo[1]};
    // (10 - 1) / 10 + 1 = 1 page here; selected serves as the page index.
    int pageCount = (lines.length - 1) / 10 + 1;
    if (this.selected >= pageCount || this.selected < 0) {
      this.selected = (byte) ((this.selected + pageCount) % pageCount);
    }
    int offset = this.selected * 10;
    for (int i = 0; i < 10 && offset + i < lines.length; i++) {
      Painter.drawText(g, lines[offset + i], 120, 30 + i * 25);
    }
    if (this.selected != 0) {
      Painter.drawText(g, "<<", 115, 280);
    }
    if (this.selected != pageCount - 1) {
      Painter.drawText(g, ">>", 125, 280);
    }
    Painter.drawText(g, "破解", 20, 300);
    Painter.drawText(g, "返回", 220, 300);
    if (this.popupVisible) {
      // Keeps the game frozen while the popup is up.
      this.busy = true;
      g.setColor(0);
      g.fillRect(70, 135, 100, 50);
      g.setColor(16777215);
      g.drawRect(70, 135, 99, 49);
      if (this.popupReady) {
        if (this.shared) {
          g.drawString("示例网share.example免费分享", 120, 143, Graphics.HCENTER | Graphics.TOP);
          // Counted only on the first success frame, so the 21 frames of the message add one, not
          // 21.
          if (this.frameTick == 0) {
            this.crackedPerItem[0]++;
            if (this.crackedPerItem[0] >= this.totalCounts[0]) {
              this.bonusPoints += 3;
            }
          }
          this.frameTick++;
          if (this.frameTick > 20) {
            this.frameTick = 0;
            this.popupVisible = false;
            this.popupReady = false;
            this.shared = false;
            // Tested again at close because the count is still at or above the total then;
            // resetting it lets the life bonus be bought again.
            if (this.crackedPerItem[0] >= this.totalCounts[0]) {
              this.crackedPerItem[0] = 0;
              this.selected = 0;
              this.state = 6;
              this.powerActive = true;
            }
            this.saveRecord();
            return;
          }
        } else {
          g.drawString("破解失败!", 120, 143, Graphics.HCENTER | Graphics.TOP);
          this.frameTick++;
          if (this.frameTick > 20) {
            this.frameTick = 0;
            this.popupVisible = false;
            this.popupReady = false;
            return;
          }
        }
      } else {
        g.drawString("破解中...", 120, 143, Graphics.HCENTER | Graphics.TOP);
      }
    }
  }

  /**
   * Same flow as the life page for index 1, but completion sets item2Done permanently and leads to
   * state 7. Eleven lines make (11 - 1) / 10 + 1 = 2 pages.
   */
  private void paintArmorPage(Graphics g) {
    String[] lines = new String[]{"使用后攻击力", "翻倍，防御力", "示例网share.example免费分享", new StringBuffer().append("信，每条").append(this.perCrackCost[1]).append("破解").toString(), "(不含通信费)。", "购买后一直存在", new StringBuffer().append("共发").append(this.totalCounts[1]).append("条。").toString(), new StringBuffer().append("已破解").append(this.crackedPerItem[1]).append("条").toString(), new StringBuffer().append("还剩").append(this.totalCounts[1] - this.crackedPerItem[1]).append("条").toString(), this.serviceInfo[0], this.serviceInfo[1]};
    int pageCount = (lines.length - 1) / 10 + 1;
    if (this.selected >= pageCount || this.selected < 0) {
      this.selected = (byte) ((this.selected + pageCount) % pageCount);
    }
    int offset = this.selected * 10;
    for (int i = 0; i < 10 && offset + i < lines.length; i++) {
      Painter.drawText(g, lines[offset + i], 120, 30 + i * 25);
    }
    if (this.selected != 0) {
      Painter.drawText(g, "<<", 115, 280);
    }
    if (this.selected != pageCount - 1) {
      Painter.drawText(g, ">>", 125, 280);
    }
    Painter.drawText(g, "破解", 20, 300);
    Painter.drawText(g, "返回", 220, 300);
    if (this.popupVisible) {
      this.busy = true;
      g.setColor(0);
      g.fillRect(70, 135, 100, 50);
      g.setColor(16777215);
      g.drawRect(70, 135, 99, 49);
      if (this.popupReady) {
        if (this.shared) {
          g.drawString("示例网share.example免费分享", 120, 143, Graphics.HCENTER | Graphics.TOP);
          if (this.frameTick == 0) {
            this.crackedPerItem[1]++;
            if (this.crackedPerItem[1] >= this.totalCounts[1]) {
              this.item2Done = true;
            }
          }
          this.frameTick++;
          if (this.frameTick > 20) {
            this.frameTick = 0;
            this.popupVisible = false;
            this.popupReady = false;
            this.shared = false;
            if (this.crackedPerItem[1] >= this.totalCounts[1]) {
              this.crackedPerItem[1] = 0;
              this.selected = 0;
              this.state = 7;
              this.powerActive = true;
            }
            this.saveRecord();
            return;
          }
        } else {
          g.drawString("破解失败!", 120, 143, Graphics.HCENTER | Graphics.TOP);
          this.frameTick++;
          if (this.frameTick > 20) {
            this.frameTick = 0;
            this.popupVisible = false;
            this.popupReady = false;
            return;
          }
        }
      } else {
        g.drawString("破解中...", 120, 143, Graphics.HCENTER | Graphics.TOP);
      }
    }
  }

  /**
   * Index 2 variant: thirteen lines over two pages; completion sets item3Done and leads to state
   * 8.
   */
  private void paintRagePage(Graphics g) {
    String[] lines = new String[]{"可直接释放必", "杀技，不用积", "攒怒气值,需", "示例网share.example免费分享", new StringBuffer().append("条").append(this.perCrackCost[2]).append("破解(不含").toString(), "通信费)。", "购买后只能使", "用一关", new StringBuffer().append("共发").append(this.totalCounts[2]).append("条。").toString(), new StringBuffer().append("已破解").append(this.crackedPerItem[2]).append("条").toString(), new StringBuffer().append("还剩").append(this.totalCounts[2] - this.crackedPerItem[2]).append("条").toString(), this.serviceInfo[0], this.serviceInfo[1]};
    int pageCount = (lines.length - 1) / 10 + 1;
    if (this.selected >= pageCount || this.selected < 0) {
      this.selected = (byte) ((this.selected + pageCount) % pageCount);
    }
    int offset = this.selected * 10;
    for (int i = 0; i < 10 && offset + i < lines.length; i++) {
      Painter.drawText(g, lines[offset + i], 120, 30 + i * 25);
    }
    if (this.selected != 0) {
      Painter.drawText(g, "<<", 115, 280);
    }
    if (this.selected != pageCount - 1) {
      Painter.drawText(g, ">>", 125, 280);
    }
    Painter.drawText(g, "破解", 20, 300);
    Painter.drawText(g, "返回", 220, 300);
    if (this.popupVisible) {
      this.busy = true;
      g.setColor(0);
      g.fillRect(70, 135, 100, 50);
      g.setColor(16777215);
      g.drawRect(70, 135, 99, 49);
      if (this.popupReady) {
        if (this.shared) {
          g.drawString("示例网share.example免费分享", 120, 143, Graphics.HCENTER | Graphics.TOP);
          if (this.frameTick == 0) {
            this.crackedPerItem[2]++;
            if (this.crackedPerItem[2] >= this.totalCounts[2]) {
              this.item3Done = true;
            }
          }
          this.frameTick++;
          if (this.frameTick > 20) {
            this.frameTick = 0;
            this.popupVisible = false;
            this.popupReady = false;
            this.shared = false;
            if (this.crackedPerItem[2] >= this.totalCounts[2]) {
              this.crackedPerItem[2] = 0;
              this.selected = 0;
              this.state = 8;
              this.powerActive = true;
            }
            saveRecord();
            return;
          }
        } else {
          g.drawString("破解失败!", 120, 143, Graphics.HCENTER | Graphics.TOP);
          this.frameTick++;
          if (this.frameTick > 20) {
            this.frameTick = 0;
            this.popupVisible = false;
            this.popupReady = false;
            return;
          }
        }
      } else {
        g.drawString("破解中...", 120, 143, Graphics.HCENTER | Graphics.TOP);
      }
    }
  }

  /**
   * Index 3 variant on one page. Completion adds 3 to bonusPoints and returns straight to state 0,
   * restarting the hero as shown.
   */
  private void paintReviveItemPage(Graphics g) {
    String[] lines = new String[]{"原地复活,需", "示例网share.example免费分享", new StringBuffer().append("条").append(this.perCrackCost[3]).append("破解(不含").toString(), "通信费)。", "购买后原地复活", new StringBuffer().append("共发").append(this.totalCounts[3]).append("条。").toString(), new StringBuffer().append("已破解").append(this.crackedPerItem[3]).append("条").toString(), new StringBuffer().append("还剩").append(this.totalCounts[3] - this.crackedPerItem[3]).append("条").toString(), this.serviceInfo[0], this.serviceInfo[1]};
    int pageCount = (lines.length - 1) / 10 + 1;
    if (this.selected >= pageCount || this.selected < 0) {
      this.selected = (byte) ((this.selected + pageCount) % pageCount);
    }
    int offset = this.selected * 10;
    for (int i = 0; i < 10 && offset + i < lines.length; i++) {
      Painter.drawText(g, lines[offset + i], 120, 30 + i * 25);
    }
    if (this.selected != 0) {
      Painter.drawText(g, "<<", 115, 280);
    }
    if (this.selected != pageCount - 1) {
      Painter.drawText(g, ">>", 125, 280);
    }
    Painter.drawText(g, "破解", 20, 300);
    Painter.drawText(g, "返回", 220, 300);
    if (this.popupVisible) {
      this.busy = true;
      g.setColor(0);
      g.fillRect(70, 135, 100, 50);
      g.setColor(16777215);
      g.drawRect(70, 135, 99, 49);
      if (this.popupReady) {
        if (this.shared) {
          g.drawString("示例网share.example免费分享", 120, 143, Graphics.HCENTER | Graphics.TOP);
          if (this.frameTick == 0) {
            this.crackedPerItem[3]++;
            if (this.crackedPerItem[3] >= this.totalCounts[3]) {
              this.bonusPoints += 3;
            }
          }
          this.frameTick++;
          if (this.frameTick > 20) {
            this.frameTick = 0;
            this.popupVisible = false;
            this.popupReady = false;
            this.shared = false;
            if (this.crackedPerItem[3] >= this.totalCounts[3]) {
              this.crackedPerItem[3] = 0;
              this.selected = 0;
              this.state = 0;
              // Keeps the hero's state before the restart in previousState, then restarts at
              // currentState 0, frame 0, action 19.
              this.owner.game.hero.previousState = this.owner.game.hero.currentState;
              this.owner.game.hero.currentState = 0;
              this.owner.game.hero.frame = 0;
              this.owner.game.hero.action = 19;
            }
            saveRecord();
            return;
          }
        } else {
          g.drawString("破解失败!", 120, 143, Graphics.HCENTER | Graphics.TOP);
          this.frameTick++;
          if (this.frameTick > 20) {
            this.frameTick = 0;
            this.popupVisible = false;
            this.popupReady = false;
            return;
          }
        }
      } else {
        g.drawString("破解中...", 120, 143, Graphics.HCENTER | Graphics.TOP);
      }
    }
  }

  /**
   * Shows the success line for 21 frames, then returns to the game with powerActive cleared. With
   * one line, its y is 320 / 2 = 160.
   */
  private void paintLifeBonusResult(Graphics g) {
    this.frameTick++;
    String[] lines = new String[]{"生命奖励+3成功!"};
    for (int i = 0; i < lines.length; i++) {
      Painter.drawText(g, lines[i], 120, 320 / (lines.length + 1) + 25 * i);
    }
    if (this.frameTick > 20) {
      this.frameTick = 0;
      this.selected = 0;
      this.powerActive = false;
      this.state = 0;
    }
  }

  /**
   * powerActive separates a fresh purchase from a menu visit with item2Done already set; either
   * way the page lasts 21 frames. Two lines sit at y 320 / 3 = 106 and 131.
   */
  private void paintArmorResult(Graphics g) {
    this.frameTick++;
    String[] lines;
    int i;
    if (this.powerActive) {
      lines = new String[]{"攻击力和防御", "力翻倍!"};
      for (i = 0; i < lines.length; i++) {
        Painter.drawText(g, lines[i], 120, 320 / (lines.length + 1) + 25 * i);
      }
    } else {
      lines = new String[]{"已有战神套装!"};
      for (i = 0; i < lines.length; i++) {
        Painter.drawText(g, lines[i], 120, 320 / (lines.length + 1) + 25 * i);
      }
    }
    if (this.frameTick > 20) {
      this.frameTick = 0;
      this.selected = 0;
      this.powerActive = false;
      this.state = 0;
    }
  }

  /**
   * Same pattern as the armor result: powerActive picks the new-purchase line or the already-owned
   * line.
   */
  private void paintRageResult(Graphics g) {
    this.frameTick++;
    String[] lines;
    int i;
    if (this.powerActive) {
      lines = new String[]{"怒气无限成功!"};
      for (i = 0; i < lines.length; i++) {
        Painter.drawText(g, lines[i], 120, 320 / (lines.length + 1) + 25 * i);
      }
    } else {
      lines = new String[]{"已有怒气无限!"};
      for (i = 0; i < lines.length; i++) {
        Painter.drawText(g, lines[i], 120, 320 / (lines.length + 1) + 25 * i);
      }
    }
    if (this.frameTick > 20) {
      this.frameTick = 0;
      this.selected = 0;
      this.powerActive = false;
      this.state = 0;
    }
  }

  /**
   * Same 21-frame pattern, with powerActive choosing between the two lines.
   */
  private void paintReviveResult(Graphics g) {
    this.frameTick++;
    String[] lines;
    int i;
    if (this.powerActive) {
      lines = new String[]{"原地复活成功!"};
      for (i = 0; i < lines.length; i++) {
        Painter.drawText(g, lines[i], 120, 320 / (lines.length + 1) + 25 * i);
      }
    } else {
      lines = new String[]{"复活失败!"};
      for (i = 0; i < lines.length; i++) {
        Painter.drawText(g, lines[i], 120, 320 / (lines.length + 1) + 25 * i);
      }
    }
    if (this.frameTick > 20) {
      this.frameTick = 0;
      this.selected = 0;
      this.powerActive = false;
      this.state = 0;
    }
  }

  /**
   * Per-frame entry. The unlock branch rebuilds the page text with the latest counts on every
   * paint, then draws the page and its popup; otherwise the state switch draws the game, menu,
   * item or result screen.
   */
  public final void paintScreen(Graphics g) {
    // Levels other than 2 and 4 count as unlocked. handleKey and handleKeyRelease repeat this
    // exact test, so all three must stay in agreement.
    boolean validUnlock = this.owner.game.level == 2 ? this.unlockedFlagA : (this.owner.game.level == 4 ? this.unlockedFlagB : true);
    // The unlock page appears once enough ticks have passed on a level that is still locked.
    if (!this.locked && !validUnlock && this.tickCount >= this.threshold) {
      this.busy = true;
      this.doneLabels[1] = new StringBuffer().append(this.crackedCount).toString();
      this.remainLabels[1] = new StringBuffer().append(this.maxCount - this.crackedCount).toString();
      this.lines = mergeLines(this.messages, this.doneLabels, this.remainLabels, this.serviceInfo);
      g.setClip(0, 0, 240, 320);
      this.paintUnlockPage(g);
      if (this.popupVisible) {
        g.setColor(0);
        g.fillRect(70, 135, 100, 50);
        g.setColor(16777215);
        g.drawRect(70, 135, 99, 49);
        if (!this.popupReady) {
          g.drawString("破解中...", 120, 143, Graphics.HCENTER | Graphics.TOP);
          return;
        }
        if (this.shared) {
          g.drawString("示例网share.example免费分享", 120, 143, Graphics.HCENTER | Graphics.TOP);
          // One success per popup. With maxCount 1, the gate opens when the popup closes 21 frames
          // later, and crackedCount goes back to 0.
          if (this.frameTick == 0) {
            this.crackedCount++;
          }
          this.frameTick++;
          if (this.frameTick > 20) {
            this.frameTick = 0;
            if (this.crackedCount >= this.maxCount) {
              if (this.owner.game.level == 2) {
                this.unlockedFlagA = true;
              } else if (this.owner.game.level == 4) {
                this.unlockedFlagB = true;
              }
              this.crackedCount = 0;
            }
            // Saved on every success, so a partial count toward a gate survives a restart.
            this.saveRecord();
            this.popupVisible = false;
            this.popupReady = false;
            this.shared = false;
            return;
          }
        } else {
          g.drawString("破解失败!", 120, 143, Graphics.HCENTER | Graphics.TOP);
          this.frameTick++;
          if (this.frameTick > 20) {
            this.frameTick = 0;
            this.popupVisible = false;
            this.popupReady = false;
            return;
          }
        }
      }
    } else {
      // On level 3, any leftover count toward the level 2 gate is cleared and saved, so the level
      // 4 gate starts from 0.
      if (this.owner.game.level == 3 && !this.unlockedFlagB && this.crackedCount != 0) {
        this.crackedCount = 0;
        saveRecord();
      }
      Painter.clear(g, 0);
      switch (this.state) {
        case 0:
          // Clearing locked here lets a dismissed unlock page return once tickCount climbs back to
          // threshold.
          this.locked = false;
          this.busy = false;
          this.owner.game.paint(g);
          // The shop hint is drawn only while game.screen is 14.
          if (this.owner.game.screen != 14) break;
          Painter.drawText(g, "按#键进入商城", 120, 300);
          return;
        case 1:
          this.locked = false;
          this.busy = false;
          this.paintMenu(g);
          Painter.drawText(g, "按#键返回游戏", 120, 300);
          return;
        case 2:
          this.busy = true;
          this.paintLifeBonusPage(g);
          return;
        case 3:
          this.busy = true;
          this.paintArmorPage(g);
          return;
        case 4:
          this.busy = true;
          this.paintRagePage(g);
          return;
        case 5:
          this.busy = true;
          this.paintReviveItemPage(g);
          return;
        case 6:
          this.busy = true;
          this.paintLifeBonusResult(g);
          return;
        case 7:
          this.busy = true;
          this.paintArmorResult(g);
          return;
        case 8:
          this.busy = true;
          this.paintRageResult(g);
          return;
        case 9:
          this.busy = true;
          this.paintReviveResult(g);
          return;
      }
    }
  }

  /**
   * Advances game logic only while no shop, item, result or unlock page holds busy.
   */
  public final void updateIdle() {
    if (!this.busy) {
      this.owner.game.update();
    }
  }

  /**
   * Ignores every key while a popup is up, so a send cannot repeat until its message closes.
   * Otherwise keys go to the unlock page when the gate test passes, or by state. -6 triggers the
   * action drawn bottom left and -7 the one bottom right.
   */
  public final void handleKey(int key) {
    if (this.popupVisible) {
      return;
    }
    
    boolean validUnlock = this.owner.game.level == 2 ? this.unlockedFlagA : (this.owner.game.level == 4 ? this.unlockedFlagB : true);
    if (!this.locked && !validUnlock && this.tickCount >= this.threshold) {
      switch (key) {
        case -7: 
          // Dismissing sets game.screen to 3 and sets locked so the next paint draws the game.
          // tickCount goes back to 0, so the page waits another threshold ticks.
          this.owner.game.screen = 3;
          this.pageIndex = 0;
          this.locked = true;
          this.tickCount = 0;
          return;
        case -6: 
          if (!this.popupVisible) {
            this.popupVisible = true;
            this.sendCurrentSms();
          }
          this.pageIndex = 0;
          return;
        case -4: 
          this.pageIndex += 1;
          return;
        case -3: 
          this.pageIndex -= 1;
          return;
        default: 
          return;
      }
    }
    
    switch (this.state) {
      case 0:
        this.owner.game.keyPressed(key);
        return;
      case 1:
        switch (key) {
          // Up and down wrap over the three item rows: up from 0 goes to 2, down from 2 goes to 0.
          case -1:
            this.selected -= 1;
            if (this.selected < 0) {
              this.selected = 2;
            }
            return;
          case -2:
            this.selected += 1;
            if (this.selected > 2) {
              this.selected = 0;
            }
            return;
          // Owned armor or rage goes to its result page; powerActive is false outside a fresh
          // purchase, so the already-owned line shows.
          case -5:
            switch (this.selected) {
              case 0:
                this.selected = 0;
                this.state = 2;
                return;
              case 1:
                this.selected = 0;
                if (!this.item2Done) {
                  this.state = 3;
                } else {
                  this.state = 7;
                }
                return;
              case 2:
                this.selected = 0;
                if (!this.item3Done) {
                  this.state = 4;
                } else {
                  this.state = 8;
                }
                return;
              default:
                return;
            }
          default:
            // '#' is the key named on screen for returning to the game.
            if (key == Canvas.KEY_POUND) {
              this.selected = 0;
              this.state = 0;
            }
            return;
        }
      case 2:
        switch (key) {
          case -7:
            this.selected = 0;
            this.state = 1;
            return;
          case -6:
            if (!this.popupVisible) {
              this.popupVisible = true;
              this.sendCurrentSms();
            }
            this.selected = 0;
            return;
          // Left and right only step the page index; the paint method wraps it into range.
          case -3:
            this.selected -= 1;
            return;
          case -4:
            this.selected += 1;
            return;
          default:
            return;
        }
      case 3:
        switch (key) {
          case -7:
            this.selected = 0;
            this.state = 1;
            return;
          case -6:
            if (!this.popupVisible) {
              this.popupVisible = true;
              this.sendCurrentSms();
            }
            this.selected = 0;
            return;
          case -3:
            this.selected -= 1;
            return;
          case -4:
            this.selected += 1;
            return;
          default:
            return;
        }
      case 4:
        switch (key) {
          case -7:
            this.selected = 0;
            this.state = 1;
            return;
          case -6:
            if (!this.popupVisible) {
              this.popupVisible = true;
              this.sendCurrentSms();
            }
            this.selected = 0;
            return;
          case -3:
            this.selected -= 1;
            return;
          case -4:
            this.selected += 1;
            return;
          default:
            return;
        }
      case 5:
        switch (key) {
          // Leaving resumes at game.screen 12 and adds 1 - hero.livesUsed to bonusPoints, floored
          // at 0. With 3 points and livesUsed 2 the result is 2; with 0 points and livesUsed 4 it
          // stays 0.
          case -7:
            this.selected = 0;
            this.owner.game.screen = 12;
            this.state = 0;
            int usePoints = 1 - this.owner.game.hero.livesUsed;
            this.bonusPoints = this.bonusPoints + usePoints <= 0 ? 0 : this.bonusPoints + usePoints;
            this.saveRecord();
            return;
          case -3:
            this.selected -= 1;
            return;
          case -6:
            if (!this.popupVisible) {
              this.popupVisible = true;
              this.sendCurrentSms();
            }
            this.selected = 0;
            return;
          case -4:
            this.selected += 1;
            return;
        }
      default:
        return;
    }
  }

  /**
   * Forwards releases to the game only when the unlock page is not showing and state is 0;
   * elsewhere releases are dropped.
   */
  public final void handleKeyRelease(int key) {
    boolean validUnlock = this.owner.game.level == 2 ? this.unlockedFlagA : (this.owner.game.level == 4 ? this.unlockedFlagB : true);
    if (this.locked || validUnlock || this.tickCount < this.threshold) {
      switch (this.state) {
        case 0:
          this.owner.game.keyReleased(key);
          return;
      }
    }
  }

  /**
   * Pauses the game only in state 0; shop and result screens ignore the call.
   */
  public final void pauseScreen() {
    switch (this.state) {
      case 0:
        this.owner.game.pause();
        return;
    }
  }
}
