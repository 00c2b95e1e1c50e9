// Stand-in for the JSR-75 javax.microedition.pim API, which no Maven Central artifact serves:
// only the members this app calls.
package javax.microedition.pim;

/** Thrown when the address book cannot be opened or read. */
public class PIMException extends Exception {

    public PIMException(String detailMessage) {
        super(detailMessage);
    }
}
