// Stand-in for the JSR-75 javax.microedition.pim API, which no Maven Central artifact serves:
// only the members this app calls.
package javax.microedition.pim;

import java.util.Enumeration;

/** A list of PIM items. */
public interface PIMList {

    /** Enumerates every item of the list, in list order. */
    Enumeration items() throws PIMException;

    /** Closes the list. */
    void close() throws PIMException;
}
