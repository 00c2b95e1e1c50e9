// Stand-in for the JSR-120 javax.wireless.messaging API, which no Maven Central artifact
// serves: only the members this app calls.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/** A connection that creates and sends messages, opened with Connector.open("sms://..."). */
public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    /** Throws IllegalArgumentException for a type other than TEXT_MESSAGE. */
    Message newMessage(String type);

    /** Throws IOException when the message cannot be sent. */
    void send(Message msg) throws IOException;
}
