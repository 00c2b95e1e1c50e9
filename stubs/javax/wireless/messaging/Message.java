// Stand-in for the JSR-120 javax.wireless.messaging API, which no Maven Central artifact
// serves: only the members this app calls.
package javax.wireless.messaging;

/** A message sent through a MessageConnection. */
public interface Message {
}
