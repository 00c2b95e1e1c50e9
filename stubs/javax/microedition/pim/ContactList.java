// Stand-in for the JSR-75 javax.microedition.pim API, which no Maven Central artifact serves:
// only the members this app calls.
package javax.microedition.pim;

/** A PIMList whose items are Contacts. */
public interface ContactList extends PIMList {
}
