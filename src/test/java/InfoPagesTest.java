/*
 * Checks the main menu's information entries through key presses on the running MIDlet: the info
 * menu and its plot page, the About page with its logo, the No answer on the quit prompt, and how
 * AppMidlet.drawWrappedText handles markup tags and cuts words. mainMenu.screenId tells which menu
 * the shared screen shows, 2 for the main menu and 6 for the info menu. Tests that move the
 * highlight bring it back to the first entry for the next test.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class InfoPagesTest {
	@Test
	public void infoMenuOpensThePlotTextAndGoesBack() {
		Phone.start();
		Phone.mainMenuEntry(2);
		// The info menu opens after a transition, so its screenId is polled.
		Phone.waitFor("the info menu", () -> MIDlet.mainMenu.screenId == 6);
		assertSame(MIDlet.mainMenu, GameView.currentScreen);
		assertEquals("Plot", MIDlet.formScreen.items[0][0]);
		Phone.keys(Phone.FIRE);
		assertSame(MIDlet.textScreen, GameView.currentScreen);
		// The text screen shows the plot text in headerBar.label.
		assertTrue(MIDlet.headerBar.label.startsWith("In Northgate Starfield Studios' new suspense thriller"));
		Phone.keys(Phone.RIGHT_SOFT);
		assertSame(MIDlet.mainMenu, GameView.currentScreen);
		assertEquals(6, MIDlet.mainMenu.screenId);
		Phone.keys(Phone.RIGHT_SOFT);
		Phone.waitFor("the main menu", () -> MIDlet.mainMenu.screenId == 2);
		// Back from the info menu lands on the main menu with entry 2 still highlighted, so one UP
		// restores entry 1.
		assertEquals(1, MIDlet.formScreen.selectedIndex);
		Phone.keys(Phone.UP);
	}

	@Test
	public void aboutShowsTheLogoBelowItsText() {
		Phone.start();
		// Entry 5 is the About page.
		Phone.mainMenuEntry(5);
		assertSame(MIDlet.textScreen, GameView.currentScreen);
		assertTrue(MIDlet.headerBar.label.startsWith("This application has been brought to you by Northgate"));
		assertTrue(MIDlet.splashScreen.enabled);
		assertNotNull(MIDlet.logoImage);
		// The logo is drawn through splashScreen, which holds the same image object as
		// MIDlet.logoImage.
		assertSame(MIDlet.logoImage, MIDlet.splashScreen.image);
		// Back, then four UPs move the highlight from entry 5 to entry 1.
		Phone.keys(Phone.RIGHT_SOFT, Phone.UP, Phone.UP, Phone.UP, Phone.UP);
		assertSame(MIDlet.mainMenu, GameView.currentScreen);
		assertEquals(0, MIDlet.formScreen.selectedIndex);
	}

	@Test
	public void noOnTheQuitPromptKeepsTheMainMenu() {
		Phone.start();
		Phone.keys(Phone.RIGHT_SOFT);
		assertTrue(MIDlet.mainMenu.dirty);
		// The quit prompt is a message on the main menu, with Yes on the left soft key and No on
		// the right.
		assertEquals("Are you sure you want to quit?", MIDlet.mainMenu.tag);
		assertEquals("Yes", MIDlet.mainMenu.hintText);
		assertEquals("No", MIDlet.mainMenu.rightText);
		// RIGHT_SOFT answers No, which clears the message and keeps the main menu.
		Phone.keys(Phone.RIGHT_SOFT);
		assertFalse(MIDlet.mainMenu.dirty);
		assertSame(MIDlet.mainMenu, GameView.currentScreen);
		assertEquals(2, MIDlet.mainMenu.screenId);
		assertEquals(0, MIDlet.formScreen.selectedIndex);
	}

	@Test
	public void wrappingFollowsTheTagsAndCutsLongWords() throws Exception {
		Phone.start();
		String word = "Supercalifragilisticexpialidocious";
		Graphics g = Image.createImage(AppMidlet.screenWidth, AppMidlet.screenHeight).getGraphics();
		// /|B starts bold that lasts across /|n line breaks, /|P ends it, /|L gives a divider line
		// and /|T3 indents by three spaces; the 34-letter word does not fit in 120 pixels and must
		// be cut.
		AppMidlet.drawWrappedText(g, "/|B Title /|n Still bold /|P Plain /|L Next /|T3 Indented /|n Go " + word, 0, 0, 120, AppMidlet.screenHeight, 0, false, Graphics.LEFT);
		// wrappedLines is private, so reflection reads the lines from the last call.
		Field f = AppMidlet.class.getDeclaredField("wrappedLines");
		f.setAccessible(true);
		String[] lines = (String[]) f.get(null);
		assertEquals(Arrays.asList("Title", "Still bold", "Plain", "/|DIVIDER", "Next", "   Indented", "Go"), Arrays.asList(lines).subList(0, 7));
		// lineStyles[i][0] is the bold flag of line i.
		assertTrue(AppMidlet.lineStyles[0][0] && AppMidlet.lineStyles[1][0]);
		assertFalse(AppMidlet.lineStyles[2][0]);
		assertTrue("the word is cut over several lines", lines.length > 8);
		String joined = "";
		// Each piece but the last ends in a hyphen; dropping the hyphens must rebuild the word
		// with no letter lost.
		for (int i = 7; i < lines.length; i++) {
			if (i < lines.length - 1) {
				assertTrue(lines[i], lines[i].endsWith("-"));
				joined += lines[i].substring(0, lines[i].length() - 1);
			} else {
				joined += lines[i];
			}
		}
		assertEquals(word, joined);

		// the counting pass leaves g bold; the filling pass starts from the caller's font again
		g.setFont(AppMidlet.normalFont);
		// Its first line lies before the /|B tag, so it must come out plain.
		AppMidlet.drawWrappedText(g, "Plain words that take more than one line /|B Bold", 0, 0, 120, AppMidlet.screenHeight, 0, false, Graphics.LEFT);
		assertFalse(AppMidlet.lineStyles[0][0]);
	}
}
