// Stand-in for the phone's address book behind the JSR-75 javax.microedition.pim API.
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Reads contacts from the UTF-8 file named by the system property "pim.contacts", one contact a
 * line: "formatted name;given name;family name;number". An empty field is an absent value. Blank
 * lines and lines starting with '#' are skipped.
 */
class FileAddressBook extends PIM {

    private static final int NAME_LENGTH = 5;

    /**
     * pimListType and mode are ignored in this stub, so any values open the contacts file; JSR-75
     * throws IllegalArgumentException for an invalid list type or mode.
     */
    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        String path = System.getProperty("pim.contacts");
        if (path == null || path.length() == 0) {
            throw new PIMException("address book not available (pim.contacts is not set)");
        }
        final Vector<Contact> contacts = new Vector<Contact>();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.trim().length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    contacts.addElement(new Entry(line.split(";", -1)));
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new PIMException("address book cannot be read: " + e);
        }
        return new ContactList() {
            public Enumeration items() {
                return contacts.elements();
            }

            // the file is read whole and closed at open, so nothing stays open here
            public void close() {
            }
        };
    }

    /** One contact line. */
    static class Entry implements Contact {

        private final String formattedName;
        private final String givenName;
        private final String familyName;
        private final String tel;

        Entry(String[] fields) {
            formattedName = field(fields, 0);
            givenName = field(fields, 1);
            familyName = field(fields, 2);
            tel = field(fields, 3);
        }

        /** The field's value, or null when it is missing or empty. */
        private static String field(String[] fields, int i) {
            if (i >= fields.length || fields[i].length() == 0) {
                return null;
            }
            return fields[i];
        }

        public int countValues(int field) {
            switch (field) {
                case FORMATTED_NAME:
                    return formattedName == null ? 0 : 1;
                case TEL:
                    return tel == null ? 0 : 1;
                case NAME:
                    return givenName == null && familyName == null ? 0 : 1;
                default:
                    // A field other than these three gives IllegalArgumentException in this stub,
                    // whereas JSR-75 throws UnsupportedFieldException for a valid field the list
                    // does not support.
                    throw new IllegalArgumentException("unsupported field " + field);
            }
        }

        public String getString(int field, int index) {
            String value;
            if (field == FORMATTED_NAME) {
                value = formattedName;
            } else if (field == TEL) {
                value = tel;
            } else {
                throw new IllegalArgumentException("not a string field: " + field);
            }
            if (value == null || index != 0) {
                throw new IndexOutOfBoundsException("no value at index " + index + " of field " + field);
            }
            return value;
        }

        public String[] getStringArray(int field, int index) {
            if (field != NAME) {
                throw new IllegalArgumentException("not a string array field: " + field);
            }
            if (countValues(NAME) == 0 || index != 0) {
                throw new IndexOutOfBoundsException("no value at index " + index + " of field " + field);
            }
            String[] name = new String[NAME_LENGTH];
            name[NAME_GIVEN] = givenName;
            name[NAME_FAMILY] = familyName;
            return name;
        }
    }
}
