/*
 * Points pim.contacts at a file that does not exist and tries a search. It then checks that the
 * contact search disables its name field, menu list and results, moves focus to the number field
 * (selectedIndex 4), and still sends a typed number to the outbox file.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Issue 6, job 3: an address book that cannot be read leaves only the number field. */
public class NoAddressBookTest {
	@Test
	public void anUnreadableAddressBookDisablesTheSearchAndKeepsTheNumberField() throws Exception {
		File dir = Files.createTempDirectory("phone").toFile();
		System.setProperty("pim.contacts", new File(dir, "missing.txt").getPath());
		File outbox = new File(dir, "outbox.txt");
		System.setProperty("sms.outbox", outbox.getPath());
		Phone.start();
		Phone.mainMenuEntry(3);
		Phone.type("a");
		Phone.keys(Phone.FIRE);
		// Waits until the failed read clears pimAvailable while the screen stays shown; idle then
		// lets the focus move finish.
		Phone.waitFor("the search to fail", () -> !MIDlet.contactSearch.pimAvailable && MIDlet.contactSearch.visible);
		Phone.idle();
		assertFalse(MIDlet.nameField.enabled);
		assertFalse(MIDlet.menuList.enabled);
		assertFalse(MIDlet.formScreen.enabled);
		assertEquals(4, MIDlet.contactSearch.selectedIndex);
		// 53 is the key 5, then FIRE sends.
		Phone.keys(53, Phone.FIRE);
		Phone.waitFor("the sent message", () -> TextStrings.smsSentText.equals(MIDlet.contactSearch.tag));
		// The outbox file did not exist before this send, so it holds just this line, ending in a
		// newline.
		assertEquals("5\t" + TextStrings.shareText + "\n", new String(Files.readAllBytes(outbox.toPath()), "UTF-8"));
	}
}
