import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The plainest game that SmsUnlockScreen wraps. Screen 3 is the menu, 14 is play and 12 follows a
 * declined revive.
 */
public final class Game {

  public int level = 1;
  public int screen = 3;
  public Hero hero = new Hero();

  public final void paint(Graphics g) {
    switch (this.screen) {
      case 14:
        Painter.drawText(g, new StringBuffer().append("第").append(this.level).append("关").toString(), 120, 60);
        Painter.drawText(g, new StringBuffer().append("动作 ").append(this.hero.action).toString(), 120, 140);
        return;
      case 12:
        Painter.drawText(g, "游戏结束", 120, 120);
        Painter.drawText(g, "按确定键重来", 120, 160);
        return;
      default:
        Painter.drawText(g, "按确定键开始", 120, 160);
        return;
    }
  }

  public final void update() {
    this.hero.frame += 1;
    // The revive action plays for ten frames, then the hero stands facing as before.
    if (this.hero.action == 19 && this.hero.frame > 10) {
      this.hero.action = 0;
      this.hero.currentState = this.hero.previousState;
    }
  }

  public final void keyPressed(int key) {
    if (this.screen != 14) {
      if (key == -5) {
        if (this.screen == 12) {
          this.hero = new Hero();
        }
        this.screen = 14;
      }
      return;
    }
    switch (key) {
      case Canvas.KEY_POUND:
        SmsUnlockScreen.state = 1;
        return;
      case -5:
        this.level += 1;
        return;
      // '*' is a fatal hit: the hero dies and the revive offer opens.
      case Canvas.KEY_STAR:
        this.hero.action = 2;
        this.hero.livesUsed += 1;
        SmsUnlockScreen.state = 5;
        return;
      case -1:
      case -2:
      case -3:
      case -4:
        this.hero.currentState = key;
        this.hero.action = 1;
        return;
      default:
        return;
    }
  }

  public final void keyReleased(int key) {
    if (key == this.hero.currentState && this.hero.action == 1) {
      this.hero.action = 0;
    }
  }

  public final void pause() {
    this.screen = 3;
  }
}
