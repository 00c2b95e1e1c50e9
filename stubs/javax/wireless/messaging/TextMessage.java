// Stand-in for the JSR-120 javax.wireless.messaging API, which no Maven Central artifact
// serves: only the members this app calls.
package javax.wireless.messaging;

/** A message whose payload is text. */
public interface TextMessage extends Message {

    void setPayloadText(String data);

    String getPayloadText();
}
