import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReportRulesTest {
	private static ReportServer server;

	@BeforeClass
	public static void startPhone() {
		Phone.start();
	}

	/** A server at the app's current version (a new-version reply updates it). */
	@Before
	public void startServer() throws Exception {
		// other.example is the host the fallback test's list hands out; later reports go there
		server = ReportServer.start(0, MIDlet.versionName, new String[] {"app.server.example", "other.example"});
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Waits for the text page that ends a report, then goes back to the main menu. */
	static String pageAfterReport() {
		Phone.waitFor("the text page", () -> GameView.currentScreen == MIDlet.textScreen);
		String text = MIDlet.headerBar.label;
		Phone.keys(Phone.RIGHT_SOFT);
		Phone.waitFor("the main menu", () -> GameView.currentScreen == MIDlet.mainMenu);
		return text;
	}

	@Test
	public void scoresAreInsertedHighestFirstAndEqualScoresKeepTheOlderFirst() {
		MIDlet.savedNames = null;
		MIDlet.saveScore(50, "a", "ab1 2cd");
		pageAfterReport();
		MIDlet.saveScore(20, "b", "ab1 2cd");
		pageAfterReport();
		MIDlet.saveScore(50, "c", "ab1 2cd");
		pageAfterReport();
		MIDlet.saveScore(60, "d", "ab1 2cd");
		pageAfterReport();
		assertEquals("[d, a, c, b]", Arrays.toString(MIDlet.savedNames));
		assertEquals("[60, 50, 50, 20]", Arrays.toString(MIDlet.savedScores));
	}

	@Test
	public void aRegionWithSpacesReachesTheServerEncoded() {
		MIDlet.saveScore(3, "a", "ab1 2cd x");
		pageAfterReport();
		assertTrue(server.requests.get(server.requests.size() - 1).contains("outcode=ab1&incode=2cd%20x&weight=3&"));
		assertEquals("2cd x", server.reports.get(server.reports.size() - 1).get("incode"));
	}

	@Test
	public void aNewerVersionOnTheServerOffersTheDownload() throws Exception {
		ReportServer newer = ReportServer.start(0, "9.9", new String[] {"app.server.example", "other.example"});
		System.setProperty("http.proxyPort", String.valueOf(newer.port()));
		MIDlet.saveScore(3, "a", "ab1 2cd");
		Phone.waitFor("the new version", () -> "9.9".equals(MIDlet.versionName));
		// the reply can land while the report screen is still drawing; the next key repaints it
		Phone.keys(Phone.UP);
		assertSame(MIDlet.reportScreen, GameView.currentScreen);
		assertEquals("Download", MIDlet.reportScreen.description);
		Phone.keys(Phone.RIGHT_SOFT);

		// a later report shows its progress again
		MIDlet.saveScore(3, "a", "ab1 2cd");
		pageAfterReport();
		Field state = ReportScreen.class.getDeclaredField("state");
		state.setAccessible(true);
		assertEquals(4, state.getInt(null));
		newer.stop();
	}

	@Test
	public void aHostListWithAnEmptyFieldKeepsEachPlace() {
		assertEquals("[a, , b]", Arrays.toString(AppMidlet.splitString("a;;b", ";")));
		assertEquals("[, a]", Arrays.toString(AppMidlet.splitString(";a", ";")));
	}

	@Test
	public void failedHostsFallBackToTheFetchedListAndThenToTheErrorPage() throws Exception {
		ReportServer other = ReportServer.start(0, MIDlet.versionName, new String[] {"other.example"});
		System.setProperty("http.proxyPort", String.valueOf(other.port()));
		MIDlet.saveScore(3, "a", "ab1 2cd");
		assertTrue(pageAfterReport().startsWith("Your result is now uploaded"));
		assertTrue(other.requests.toString(), other.requests.get(1).endsWith("/ip/ip.txt"));
		assertTrue(other.requests.get(2).startsWith("http://other.example/"));
		assertEquals("[other.example]", Arrays.toString(MIDlet.serverHosts));

		// no host answers: neither a report nor the host list gets through
		other.stop();
		MIDlet.saveScore(3, "a", "ab1 2cd");
		assertTrue(pageAfterReport().startsWith("Sorry, we could not submit your results"));
	}
}
