package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stand-in for the phone's SMS service, which MicroEmulator opens for "sms://" addresses. Sending
 * is billing: every send fails as unpaid unless a test sets accept. An accepted send keeps the
 * address and the text that it sent.
 */
public class Connection implements ConnectionImplementation, MessageConnection {

  public static boolean accept = false;
  public static String sentAddress;
  public static String sentText;

  private String address;

  public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
    Connection conn = new Connection();
    conn.address = name;
    return conn;
  }

  public Message newMessage(String type) {
    return new Text();
  }

  public void send(Message message) throws IOException {
    if (!accept) {
      throw new IOException("unpaid");
    }
    sentAddress = this.address;
    sentText = ((Text) message).text;
  }

  public void close() {
  }

  private static class Text implements TextMessage {

    String text;

    public void setPayloadText(String data) {
      this.text = data;
    }
  }
}
