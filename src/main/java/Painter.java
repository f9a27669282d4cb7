import javax.microedition.lcdui.Graphics;

public final class Painter {

  /**
   * Draws the text in white, centred on x with its top at y.
   */
  public static void drawText(Graphics g, String text, int x, int y) {
    g.setColor(16777215);
    g.drawString(text, x, y, Graphics.HCENTER | Graphics.TOP);
  }

  public static void clear(Graphics g, int color) {
    g.setColor(color);
    g.fillRect(0, 0, 240, 320);
  }
}
