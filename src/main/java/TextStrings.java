/**
 * Shared interface strings. ContentStrings.initStrings sets them at start.
 */
public class TextStrings {
	/**
	 * Each field stays null until ContentStrings.initStrings assigns it.
	 */
	public static String okText, cancelText, backText, selectText;
	public static String quitPrompt, yesText, noText, quitText;
	/**
	 * Tests compare screen message tags to these values, so the messages on screen must be taken
	 * from here.
	 */
	public static String searchText, searchingText, sendText, smsSentText, smsFailedText, errorText;
	public static String emptySearchText, numberRequiredText, sendTestText, searchResultTitle;
	public static String searchContactsTitle, insertNumberTitle, enterNumberTitle, noMatchesText, shareText;
}
