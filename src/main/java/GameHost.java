import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameHost extends Canvas implements Runnable {

  public Game game;
  public SmsUnlockScreen unlockScreen;

  public GameHost() {
    this.setFullScreenMode(true);
    this.game = new Game();
    this.unlockScreen = new SmsUnlockScreen(this);
  }

  public final void start() {
    new Thread(this).start();
  }

  // About 20 frames a second.
  public final void run() {
    while (true) {
      this.unlockScreen.updateIdle();
      SmsUnlockScreen.tickCount++;
      this.repaint();
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
      }
    }
  }

  protected final void paint(Graphics g) {
    this.unlockScreen.paintScreen(g);
  }

  protected final void keyPressed(int keyCode) {
    this.unlockScreen.handleKey(keyCode);
  }

  // A key held down, or pressed again before the host saw it released (MicroEmulator's window
  // releases '#' and '*' as '3' and '8'), repeats: it counts as pressed again.
  protected final void keyRepeated(int keyCode) {
    this.unlockScreen.handleKey(keyCode);
  }

  protected final void keyReleased(int keyCode) {
    this.unlockScreen.handleKeyRelease(keyCode);
  }

  protected final void hideNotify() {
    this.unlockScreen.pauseScreen();
  }
}
