/*
 * Creates one GameHost on the first startApp and starts its loop thread; every startApp, including
 * resumes, shows that host.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {

  private GameHost host;

  protected void startApp() {
    if (this.host == null) {
      this.host = new GameHost();
      this.host.start();
    }
    Display.getDisplay(this).setCurrent(this.host);
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }
}
