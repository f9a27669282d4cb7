package javax.wireless.messaging;

/**
 * Stand-in for the WMA (JSR 120) API, which no registry here serves: a message that a
 * MessageConnection sends.
 */
public interface Message {
}
