import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message on a thread of its own and reports the result to owner.setShared.
 */
public final class SmsSender implements Runnable {

  private SmsUnlockScreen owner;
  public String urlPrefix;
  private String url;
  private String text;

  public SmsSender(SmsUnlockScreen owner) {
    this.owner = owner;
  }

  // port may be null, for the default SMS port.
  public final void send(String number, String text, String port) {
    this.url = port == null ? this.urlPrefix + number : this.urlPrefix + number + ":" + port;
    this.text = text;
    new Thread(this).start();
  }

  public final void run() {
    boolean sent = false;
    MessageConnection conn = null;
    try {
      conn = (MessageConnection) Connector.open(this.url);
      TextMessage message = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
      message.setPayloadText(this.text);
      conn.send(message);
      sent = true;
    } catch (Exception e) {
      System.out.println(new StringBuffer().append("发送失败! ").append(e).toString());
    }
    try {
      if (conn != null) {
        conn.close();
      }
    } catch (Exception e) {
    }
    this.owner.setShared(sent);
  }
}
