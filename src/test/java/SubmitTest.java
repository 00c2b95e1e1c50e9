/*
 * Plays quizzes to the submit form and sends the results to a local ReportServer reached through
 * HTTP proxy properties. It checks the query that arrives, the two records kept in the DTBIA
 * record store, the score list sorted highest first, and that a second JVM running main reads the
 * same store back. Because the MIDlet starts once per JVM, startServer sets file-backed storage
 * and a temporary user.home before its Phone.start. Helpers return the main menu highlight to
 * entry 1, since playToForm and openScoreList count entries from the top. Multi-tap editing of the
 * name and postcode fields is checked too.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SubmitTest {
	private static ReportServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Its version is the app's own, so each report gets a reply with no new-version offer.
		server = ReportServer.start(0, MIDlet.versionName, new String[] {"app.server.example"});
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Requests reach this port with absolute URIs, so the server sees app.server.example as
		// the host and accepts the reports.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("user.home", Files.createTempDirectory("phone").toString());
		// Record stores are kept in files under the temporary user.home, which the restarted JVM
		// reads as well.
		System.setProperty("phone.rms", "file");
		Phone.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Plays a quiz from the main menu with all first answers and confirms its result. */
	static void playToForm(int quizEntry) {
		Phone.mainMenuEntry(1);
		Phone.keys(Phone.LEFT_SOFT);
		for (int i = 1; i < quizEntry; i++) Phone.keys(Phone.DOWN);
		Phone.keys(Phone.FIRE);
		// Ten FIREs give the first answers and the eleventh leaves the result page for the form.
		for (int i = 0; i <= 10; i++) Phone.keys(Phone.FIRE);
		Phone.waitFor("the submit form", () -> GameView.currentScreen == MIDlet.submitScreen);
	}

	static void submit() {
		// LEFT_SOFT submits; the upload ends later, so the uploaded page is polled.
		Phone.keys(Phone.LEFT_SOFT);
		Phone.waitFor("the uploaded page", () -> GameView.currentScreen == MIDlet.textScreen
				&& MIDlet.headerBar.label.startsWith("Your result is now uploaded"));
		Phone.keys(Phone.RIGHT_SOFT);
		Phone.waitFor("the main menu", () -> GameView.currentScreen == MIDlet.mainMenu && MIDlet.mainMenu.screenId == 2);
		assertTrue("the menu shows its list", MIDlet.formScreen.enabled);
		assertFalse("no hidden field is edited", MIDlet.nameField.editing || MIDlet.postcodeField.editing);
		// Brings the highlight back to the top, because the next mainMenuEntry counts from entry
		// 1.
		Phone.keys(Phone.UP, Phone.UP, Phone.UP, Phone.UP);
	}

	static void openScoreList() {
		Phone.mainMenuEntry(4);
		// The score list is screenId 7.
		Phone.waitFor("the score list", () -> MIDlet.mainMenu.screenId == 7);
	}

	static void leaveScoreList() {
		Phone.keys(Phone.RIGHT_SOFT);
		Phone.waitFor("the main menu", () -> MIDlet.mainMenu.screenId == 2);
		// Three UPs undo the three DOWNs that reached entry 4.
		Phone.keys(Phone.UP, Phone.UP, Phone.UP);
	}

	@Test
	public void submitsResultsAndListsThemHighestFirst() throws Exception {
		openScoreList();
		// Before any submit the list is empty and shows the bold empty text.
		assertTrue(MIDlet.formScreen.empty);
		assertEquals("/|B You have not yet submitted any results", OptionList.emptyText);
		leaveScoreList();

		playToForm(1);
		Phone.type("ann");
		Phone.keys(Phone.DOWN);
		// The space splits the postcode into outcode and incode in the report.
		Phone.type("ab1 2cd");
		submit();
		Map<String, String> report = server.reports.get(server.reports.size() - 1);
		assertEquals("ab1", report.get("outcode"));
		assertEquals("2cd", report.get("incode"));
		// weight is the score, 9 for the first answers of quiz 1.
		assertEquals("9", report.get("weight"));
		assertEquals(MIDlet.appId, report.get("appID"));

		playToForm(2);
		// The form keeps the stored name and postcode, so the second submit sends them again.
		assertEquals("ann", MIDlet.nameField.label);
		assertEquals("ab1 2cd", MIDlet.postcodeField.label);
		submit();

		RecordStore rs = RecordStore.openRecordStore("DTBIA", false);
		// Record 1 holds the player and record 2 the scores.
		assertEquals(2, rs.getNumRecords());
		DataInputStream player = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
		assertEquals(MIDlet.appId, player.readUTF());
		assertEquals("ann", player.readUTF());
		assertEquals("ab1 2cd", player.readUTF());
		DataInputStream scores = new DataInputStream(new ByteArrayInputStream(rs.getRecord(2)));
		// A count, then name and score pairs ordered highest first: 12 from quiz 2 before 9 from
		// quiz 1.
		assertEquals(2, scores.readInt());
		assertEquals("ann", scores.readUTF());
		assertEquals(12, scores.readInt());
		assertEquals("ann", scores.readUTF());
		assertEquals(9, scores.readInt());
		rs.closeRecordStore();

		openScoreList();
		assertEquals("ann - 12", MIDlet.formScreen.items[0][0]);
		assertEquals("ann - 9", MIDlet.formScreen.items[1][0]);
		leaveScoreList();

		// a restart of the MIDlet reads the same record store back
		Process restart = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.awt.headless=true", "-Duser.home=" + System.getProperty("user.home"), "-Dphone.rms=file",
				"-cp", System.getProperty("java.class.path"), "SubmitTest").redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so the child does not block on a full
		// pipe.
		String out = new String(restart.getInputStream().readAllBytes(), "UTF-8");
		restart.waitFor();
		// The child uses the same user.home and file storage, so its list and form values come
		// from the records written above.
		assertTrue(out, out.contains("LIST [ann - 12, ann - 9] FORM ann / ab1 2cd"));
	}

	/** The restarted MIDlet: prints the score list and the form's stored values. */
	public static void main(String[] args) {
		// Starts the MIDlet in this new JVM, which reads the records from disk.
		Phone.start();
		openScoreList();
		// playerName and playerPostcode hold the form values read back from the store.
		System.out.println("LIST [" + MIDlet.formScreen.items[0][0] + ", " + MIDlet.formScreen.items[1][0] + "] FORM "
				+ MIDlet.playerName + " / " + MIDlet.playerPostcode);
		// System.exit ends the child JVM so the parent's waitFor returns.
		System.exit(0);
	}

	@Test
	public void theNameFieldTakesKeysAtTheCursor() {
		playToForm(1);
		TextInput name = MIDlet.nameField;
		// a key with no column in the key table (-8) ends the candidate instead of failing
		name.setLabel("");
		// Key 50 is 2, whose first letter is a; the second 50 after -8 starts a new candidate
		// rather than cycling to b.
		for (int code : new int[] {50, -8, 50}) AppMidlet.gameView.keyPressed(code);
		Phone.sleep(1100);
		// The sleep lets the last candidate commit, giving two a's.
		assertEquals("aa", name.label);
		// with the cursor moved left, two quick keys go in at the cursor
		name.setLabel("ac");
		// With clearPressed set, LEFT moves the cursor left to between a and c instead of erasing.
		AppMidlet.clearPressed = true;
		Phone.keys(Phone.LEFT);
		AppMidlet.clearPressed = false;
		// 51 gives d and 52 gives g; a different key commits the pending letter at once, so both
		// letters go in before c.
		for (int code : new int[] {51, 52}) AppMidlet.gameView.keyPressed(code);
		Phone.sleep(1100);
		assertEquals("adgc", name.label);
		// Two RIGHT_SOFT presses go from the form to the quiz menu, then to the main menu.
		Phone.keys(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
		Phone.waitFor("the main menu", () -> GameView.currentScreen == MIDlet.mainMenu && MIDlet.mainMenu.screenId == 2);
	}

	@Test
	public void aPostCodeWithoutASpaceStaysOnTheForm() {
		playToForm(1);
		Phone.keys(Phone.DOWN);
		// Clears the stored postcode so that only the typed text is checked.
		MIDlet.postcodeField.label = "";
		Phone.type("ab12cd");
		// The submit is refused with a message and the form stays open.
		Phone.keys(Phone.LEFT_SOFT);
		assertTrue(MIDlet.submitScreen.dirty);
		assertEquals("Postcodes need a space in the middle", MIDlet.submitScreen.tag);
		assertSame(MIDlet.submitScreen, GameView.currentScreen);
		// back from the form leads to the quiz menu, and from there to the main menu
		Phone.keys(Phone.FIRE, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
		Phone.waitFor("the main menu", () -> GameView.currentScreen == MIDlet.mainMenu && MIDlet.mainMenu.screenId == 2);
	}
}
