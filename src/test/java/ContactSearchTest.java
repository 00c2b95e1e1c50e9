/*
 * Drives the contact search screen of the running MIDlet with key presses. It checks prefix
 * matching of names, sending an SMS to a chosen contact or to a typed number, and the messages for
 * empty input, no matches and a failed send. The MIDlet is started once per JVM and its state
 * carries over between tests, so each test enters through open() and leaves through close(), and
 * both expect the main menu highlight on its first entry. Contacts and the SMS outbox are
 * temporary files named through the pim.contacts and sms.outbox system properties, which each test
 * sets before it searches or sends.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Issue 6: the contact search (main menu entry 3) and the SMS it sends. */
public class ContactSearchTest {
	/**
	 * Values of contactSearch.selectedIndex for the query field, the result list and the number
	 * field; two DOWNs from QUERY reach NUMBER.
	 */
	private static final int QUERY = 1, RESULTS = 2, NUMBER = 4;

	@Test
	public void searchFindsMatchingContactsWithANumberAndSendsToTheChosenOne() throws Exception {
		Path outbox = outbox();
		// Contact lines are semicolon separated with the number last; the second line keeps its
		// name in the next two fields, and the last line has no number, so it must not be listed.
		System.setProperty("pim.contacts", contacts(
				"Annabel Lee;;;07700900001",
				";Bob;Andrews;07700900002",
				"Diana Cole;;;07700900003",
				"Anton Nonumber;;;").toString());
		open();
		// With the query "an", the first and second lines match at the start of a name part, the
		// third only inside its name, and the fourth has no number, so exactly two rows are
		// expected.
		Phone.type("an");
		Phone.keys(Phone.FIRE);
		// Results appear only after the search ends, so the test polls for both the focus on the
		// list and its filled items.
		Phone.waitFor("the results", () -> MIDlet.contactSearch.selectedIndex == RESULTS && MIDlet.formScreen.items != null);
		assertArrayEquals(new String[] {"Annabel Lee - 07700900001", "Bob Andrews - 07700900002"}, rows());
		// FIRE on the first, highlighted row sends the SMS to that row's number.
		Phone.keys(Phone.FIRE);
		waitForMessage(TextStrings.smsSentText);
		// Each sent message is one outbox line: the number, a tab, then the share text.
		assertEquals(Arrays.asList("07700900001\t" + TextStrings.shareText), Files.readAllLines(outbox, StandardCharsets.UTF_8));
		// FIRE dismisses the sent message and RIGHT_SOFT leaves the results for the query, where
		// close() expects to start.
		Phone.keys(Phone.FIRE, Phone.RIGHT_SOFT);
		close();
	}

	@Test
	public void aNumberTypedInTheNumberFieldIsSent() throws Exception {
		Path outbox = outbox();
		open();
		Phone.keys(Phone.DOWN, Phone.DOWN);
		assertEquals(NUMBER, MIDlet.contactSearch.selectedIndex);
		// Key codes 48 to 57 are the digits 0 to 9; in the number field each press adds its digit
		// at once, so repeated zeros do not cycle as multi-tap would.
		Phone.keys(48, 55, 55, 48, 48, 57, 48, 48, 49, 50, 51);
		// The number field's text is held in MIDlet.postcodeField.
		assertEquals("07700900123", MIDlet.postcodeField.label);
		Phone.keys(Phone.FIRE);
		waitForMessage(TextStrings.smsSentText);
		assertEquals(Arrays.asList("07700900123\t" + TextStrings.shareText), Files.readAllLines(outbox, StandardCharsets.UTF_8));
		// FIRE dismisses the message; close() then leaves from the number field.
		Phone.keys(Phone.FIRE);
		close();
	}

	@Test
	public void anSmsThatCannotBeWrittenShowsTheFailure() throws Exception {
		// The parent directories of this path do not exist, so writing the outbox fails.
		File missing = new File(Files.createTempDirectory("sms").toFile(), "no/such/dir/outbox.txt");
		System.setProperty("sms.outbox", missing.getPath());
		open();
		// Moves to the number field, types 9 and sends.
		Phone.keys(Phone.DOWN, Phone.DOWN, 57, Phone.FIRE);
		waitForMessage(TextStrings.smsFailedText);
		Phone.keys(Phone.FIRE);
		close();
	}

	@Test
	public void rules() throws Exception {
		// prefix match, ignoring case; a match inside the name does not count
		assertTrue(ContactSearch.startsWithIgnoreCase("Annabel Lee", "aNN"));
		// "an" appears in this name only inside its first word, so it is not a prefix.
		assertFalse(ContactSearch.startsWithIgnoreCase("Diana Cole", "an"));
		// A query longer than the name never matches.
		assertFalse(ContactSearch.startsWithIgnoreCase("An", "Anne"));

		// an empty query and an empty number are refused with a message
		open();
		// FIRE on the empty query shows a message instead of searching.
		Phone.keys(Phone.FIRE);
		assertMessage(TextStrings.emptySearchText);
		// Dismissing the message moves focus to the number field, whose empty value is refused
		// next.
		Phone.keys(Phone.FIRE);
		assertFalse(MIDlet.contactSearch.dirty);
		assertEquals(NUMBER, MIDlet.contactSearch.selectedIndex);
		Phone.keys(Phone.FIRE);
		assertMessage(TextStrings.numberRequiredText);
		Phone.keys(Phone.FIRE);
		close();

		// no matches: the empty list says so and focus is back on the query
		System.setProperty("pim.contacts", contacts("Annabel Lee;;;07700900001").toString());
		open();
		// "x" starts no name in the one-line contact file.
		Phone.type("x");
		Phone.keys(Phone.FIRE);
		Phone.waitFor("the search to end", () -> TextStrings.noMatchesText.equals(OptionList.emptyText));
		// No rows are kept, so the list shows noMatchesText instead.
		assertNull(MIDlet.formScreen.items);
		assertEquals(QUERY, MIDlet.contactSearch.selectedIndex);
		// the query takes a new search at once
		Phone.keys(Phone.LEFT);
		Phone.type("a");
		Phone.keys(Phone.FIRE);
		Phone.waitFor("the results", () -> MIDlet.formScreen.items != null);
		assertArrayEquals(new String[] {"Annabel Lee - 07700900001"}, rows());
		// RIGHT_SOFT leaves the list for the query, where close() starts.
		Phone.keys(Phone.RIGHT_SOFT);
		close();
	}

	/** Opens the contact search from the main menu, its highlight on entry 1. */
	private static void open() {
		// Launches the MIDlet only on the first call in the JVM; later calls wait for the main
		// menu.
		Phone.start();
		// mainMenuEntry counts DOWN presses from the top, so the highlight must be on entry 1.
		assertEquals(0, MIDlet.formScreen.selectedIndex);
		// Entry 3, reached with two DOWNs, opens the contact search.
		Phone.mainMenuEntry(3);
		assertSame(MIDlet.contactSearch, GameView.currentScreen);
		assertEquals(QUERY, MIDlet.contactSearch.selectedIndex);
	}

	/** Leaves the query for the main menu and moves its highlight back from entry 3 to entry 1. */
	private static void close() {
		Phone.keys(Phone.RIGHT_SOFT);
		assertSame(MIDlet.mainMenu, GameView.currentScreen);
		// Two UPs undo the two DOWNs from open(), so the next test finds entry 1 highlighted.
		Phone.keys(Phone.UP, Phone.UP);
		assertEquals(0, MIDlet.formScreen.selectedIndex);
	}

	private static void waitForMessage(String text) {
		// dirty marks a shown message and tag holds its text; both are polled because the message
		// appears only after the send ends.
		Phone.waitFor(text, () -> MIDlet.contactSearch.dirty && text.equals(MIDlet.contactSearch.tag));
	}

	private static void assertMessage(String text) {
		assertTrue(MIDlet.contactSearch.dirty);
		assertEquals(text, MIDlet.contactSearch.tag);
	}

	private static String[] rows() {
		String[] rows = new String[MIDlet.formScreen.items.length];
		// Column 0 of each item is the row's text, here "name - number".
		for (int i = 0; i < rows.length; i++) rows[i] = (String) MIDlet.formScreen.items[i][0];
		return rows;
	}

	private static Path contacts(String... lines) throws Exception {
		Path file = Files.createTempFile("contacts", ".txt");
		// The temporary file is removed when the JVM exits.
		file.toFile().deleteOnExit();
		// Writes one contact per line in UTF-8 and returns the path to put in pim.contacts.
		return Files.write(file, Arrays.asList(lines), StandardCharsets.UTF_8);
	}

	private static Path outbox() throws Exception {
		Path file = Files.createTempFile("outbox", ".txt");
		file.toFile().deleteOnExit();
		// Points sms.outbox at the new empty file, so each test reads only its own messages.
		System.setProperty("sms.outbox", file.toString());
		return file;
	}
}
