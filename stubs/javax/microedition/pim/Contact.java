// Stand-in for the JSR-75 javax.microedition.pim API, which no Maven Central artifact serves:
// only the members this app calls.
package javax.microedition.pim;

/** One address-book entry. */
public interface Contact {

    int FORMATTED_NAME = 105;
    int NAME = 106;
    int TEL = 115;

    /** Indexes into the NAME string array (array length 5). */
    int NAME_FAMILY = 0;
    int NAME_GIVEN = 1;

    /** Number of values the field holds (0 or 1 here). */
    int countValues(int field);

    /** Throws IndexOutOfBoundsException when the field has no value at index. */
    String getString(int field, int index);

    /** Throws IndexOutOfBoundsException when the field has no value at index. */
    String[] getStringArray(int field, int index);
}
