/*
 * Plays the two quizzes from the quiz menu with key presses and checks scoring, result texts and
 * where each path leads. A finished quiz shows its result band and then the submit form, while
 * RIGHT_SOFT in the middle of a quiz returns to the quiz menu with no result. Answer scores and
 * result bands are read from the ContentStrings tables rather than written into the test.
 * openQuizMenu and backToMainMenu assert that the main menu highlight is on entry 1 before and
 * after each test.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class QuizTest {
	/** From the main menu (highlight on entry 1) through the intro text to the quiz menu. */
	private static void openQuizMenu() {
		Phone.start();
		assertEquals(2, MIDlet.mainMenu.screenId);
		assertEquals(0, MIDlet.formScreen.selectedIndex);
		Phone.mainMenuEntry(1);
		// Entry 1 shows an intro text; LEFT_SOFT goes on to the quiz menu, screenId 5.
		Phone.keys(Phone.LEFT_SOFT);
		assertSame(MIDlet.mainMenu, GameView.currentScreen);
		assertEquals(5, MIDlet.mainMenu.screenId);
		assertEquals(0, MIDlet.formScreen.selectedIndex);
	}

	private static void backToMainMenu() {
		// RIGHT_SOFT steps back one screen at a time, with at most three presses, until the main
		// menu (screenId 2) shows: one from the quiz menu, two from the submit form.
		for (int i = 0; i < 3 && !(GameView.currentScreen == MIDlet.mainMenu && MIDlet.mainMenu.screenId == 2); i++)
			Phone.keys(Phone.RIGHT_SOFT);
		assertSame(MIDlet.mainMenu, GameView.currentScreen);
		assertEquals(2, MIDlet.mainMenu.screenId);
		assertEquals(0, MIDlet.formScreen.selectedIndex);
		assertTrue("the menu shows its list", MIDlet.formScreen.enabled);
	}

	private static String result(Object[][] results, int band, int score) {
		// Column 2 of a result band is its text, with $value replaced by the score.
		return ((String) results[band][2]).replace("$value", String.valueOf(score));
	}

	@Test
	public void neighbourQuizWithFirstAnswersEndsInItsResultThenTheSubmitForm() {
		openQuizMenu();
		Phone.keys(Phone.FIRE);
		assertSame(MIDlet.quizScreen, GameView.currentScreen);
		assertEquals("Gender?", MIDlet.headerBar.label);
		// FIRE picks the highlighted first answer for each of the ten questions; these answers
		// total 9, which lands in band 1.
		for (int q = 0; q < 10; q++) Phone.keys(Phone.FIRE);
		assertEquals(9, QuizScreen.score);
		assertTrue(MIDlet.headerBar.label.startsWith("Score: 9 /|n Not to worry"));
		assertEquals(result(ContentStrings.neighbourResults, 1, 9), MIDlet.headerBar.label);
		// FIRE on the result page opens the submit form, and its RIGHT_SOFT goes back to the quiz
		// menu.
		Phone.keys(Phone.FIRE);
		assertSame(MIDlet.submitScreen, GameView.currentScreen);
		Phone.keys(Phone.RIGHT_SOFT);
		// the submit form goes back to the quiz menu
		assertSame(MIDlet.mainMenu, GameView.currentScreen);
		assertEquals(5, MIDlet.mainMenu.screenId);
		backToMainMenu();
	}

	@Test
	public void secondQuizEntryAsksTheSelfQuestionsAndRightSoftMidQuizLeavesWithoutResult() {
		openQuizMenu();
		Phone.keys(Phone.DOWN, Phone.FIRE);
		// Two LEFT_SOFT presses move on two questions, so the question at index 2 is shown.
		Phone.keys(Phone.LEFT_SOFT, Phone.LEFT_SOFT);
		String third = ContentStrings.selfQuestions[0][2][1];
		// The two tables differ at this question, so the header shows which quiz is running.
		assertNotEquals(ContentStrings.neighbourQuestions[0][2][1], third);
		assertEquals(third, MIDlet.headerBar.label);
		// Column 2 of a question row is its first answer, shown as the first list row.
		assertEquals(ContentStrings.selfQuestions[0][2][2], MIDlet.formScreen.items[0][0]);
		Phone.keys(Phone.RIGHT_SOFT);
		assertSame(MIDlet.mainMenu, GameView.currentScreen);
		assertEquals(5, MIDlet.mainMenu.screenId);
		// Leaving keeps the last header text; the sleep and check below make sure no submit form
		// follows.
		assertEquals(third, MIDlet.headerBar.label);
		Phone.sleep(500);
		assertNotSame(MIDlet.submitScreen, GameView.currentScreen);
		backToMainMenu();
	}

	@Test
	public void eachAnswerAddsItsRowScoreAndATotalOnARangeBoundPicksThatRange() {
		openQuizMenu();
		Phone.keys(Phone.DOWN, Phone.FIRE);
		// choices with scores 3,0,3,0,2,2,2,0,2,2 from the self table: several differ from their position
		int[] downs = {0, 1, 3, 0, 2, 1, 1, 0, 1, 1};
		int sum = 0;
		for (int q = 0; q < 10; q++) {
			for (int d = 0; d < downs[q]; d++) Phone.keys(Phone.DOWN);
			Phone.keys(Phone.FIRE);
			// selfAnswerScores[0][q][i][0] is the score of answer i; the running total must equal
			// QuizScreen.score after every answer, for example 3 after the first and 6 after the
			// third.
			sum += ((Integer) ContentStrings.selfAnswerScores[0][q][downs[q]][0]).intValue();
			assertEquals("score after question " + (q + 1), sum, QuizScreen.score);
		}
		assertEquals(16, sum);
		// The total of 16 equals the bound stored in band 2 and the shown text is band 2's, so a
		// total that sits on a bound selects that band.
		assertEquals(16, ((Integer) ContentStrings.selfResults[2][0]).intValue());
		assertEquals(result(ContentStrings.selfResults, 2, 16), MIDlet.headerBar.label);
		assertSame(MIDlet.quizScreen, GameView.currentScreen);
		Phone.keys(Phone.FIRE);
		assertSame(MIDlet.submitScreen, GameView.currentScreen);
		backToMainMenu();
	}
}
