/*
 * Checks the main menu right after start: its screen id, five entries, soft key labels, and how
 * the highlight responds to a key and a tap.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void startsOnTheMainMenu() {
		Phone.start();
		assertEquals(2, MIDlet.mainMenu.screenId);
		assertEquals(5, MIDlet.formScreen.items.length);
		assertEquals("Serial Killer Test", MIDlet.formScreen.items[0][0]);
		assertEquals("Select", MIDlet.mainMenu.description);
		assertEquals("Quit", MIDlet.mainMenu.rightLabel);
		Phone.keys(Phone.DOWN);
		assertEquals(1, MIDlet.formScreen.selectedIndex);
	}

	@Test
	public void aTapBelowTheLastRowKeepsTheSelectedRow() {
		Phone.start();
		int row = MIDlet.formScreen.selectedIndex;
		// viewBottom - 2 lies inside the menu view but below its last row, so the tap must leave
		// the selection as it was.
		AppMidlet.gameView.pointerPressed(20, MIDlet.mainMenu.viewBottom - 2);
		assertEquals(row, MIDlet.formScreen.selectedIndex);
	}
}
