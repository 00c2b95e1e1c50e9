// Stand-in for the JSR-75 javax.microedition.pim API, which no Maven Central artifact serves:
// only the members this app calls.
package javax.microedition.pim;

/**
 * Entry point to the address book. getInstance returns a PIM backed by the contacts file named
 * by the system property "pim.contacts" (see FileAddressBook).
 */
public abstract class PIM {

    public static final int CONTACT_LIST = 1;

    public static final int READ_ONLY = 1;

    protected PIM() {
    }

    public static PIM getInstance() {
        return new FileAddressBook();
    }

    /** Throws PIMException when the list cannot be opened or read. */
    public abstract PIMList openPIMList(int pimListType, int mode) throws PIMException;
}
