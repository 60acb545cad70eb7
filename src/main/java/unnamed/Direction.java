/*
 * Two-value enum marking something as sent or received.
 */
package unnamed;

public enum Direction {
   SENT,
   RECEIVED;
}
