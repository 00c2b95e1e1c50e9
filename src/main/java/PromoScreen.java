/*
 * Shows a text page built from two shared widgets, a header bar carrying the text and a
 * splash-image widget. showText sets and centres the label, enables the splash image for one fixed
 * promotional string, and slides the screen in. showTextOnce hides the image and routes the -6 key
 * to the quiz menu instead of going back. returnMode is static, so the last call sets it for every
 * instance.
 */
import javax.microedition.lcdui.Graphics;

public final class PromoScreen extends ScrollMenu {

	/**
	 * 0 means -6 goes back, 1 means it opens the quiz menu.
	 */
	private static int returnMode = 0;

	public PromoScreen(final AppMidlet midlet, final int width) {
		super(midlet, width);
		this.items = new Widget[2];
		this.itemPositions = new int[2];
		for (int i = 0; i < 2; i++) {
			this.itemPositions[i] = 0;
		}
		this.enabled = false;
		this.description = TextStrings.okText;
		this.rightLabel = TextStrings.backText;
		this.name = "";
		this.selectable = true;
		this.active = false;
		this.top = 0;
	}

	private void reset() {
		this.layoutItems();
		this.selectItem(0);
		this.scrollOffset = 0;
	}

	public final void showText(final String text) {
		returnMode = 0;
		MIDlet.headerBar.enabled = true;
		MIDlet.headerBar.label = text;
		MIDlet.headerBar.anchor = Graphics.HCENTER;
		this.description = TextStrings.okText;
		// Only this exact text turns the splash image on; any other text leaves its enabled state
		// as it was.
		if (text.equals("This application has been brought to you by Northgate as a promotion "
				+ "for the movie Disturbia. For terms and conditions see the website "
				+ "http://www.movie-site.example/intl/uk/ "
				+ "Copyright: \u00a9 2007 STARFIELD LLC and RIVERBEND FILMS. All Rights Reserved. /|n /"
				+ "|n For more Disturbia content go to: http://www.mobile-portal.example/movie_mobile.wml ")) {
			MIDlet.splashScreen.image = MIDlet.logoImage;
			MIDlet.splashScreen.enabled = true;
		}
		AppMidlet.gameView.startTransition(this, false, MIDlet.menuSlideDirections);
	}

	public final void showTextOnce(final String text) {
		this.showText(text);
		// Runs after showText, so the image stays hidden even for the promotional text.
		MIDlet.splashScreen.enabled = false;
		returnMode = 1;
	}

	public final void onShow() {
		// The shared widgets are placed at show time, then layout, selection and scroll are reset.
		this.items[0] = MIDlet.headerBar;
		this.items[1] = MIDlet.splashScreen;
		super.onShow();
		this.scrollOffset = 0;
		this.reset();

	}

	public final void onKey(final int type, final int key) {
		switch (key) {
		case -6:
			if (returnMode == 1) {
				MIDlet.mainMenu.showQuizMenu();
			} else {
				Component.canvas.goBack();
			}
			break;
		default:
			super.onKey(type, key);
		}
	}

	/**
	 * Re-shows the current header text, which restarts the transition and resets returnMode to 0.
	 */
	public final void dismiss(final int param) {
		this.showText(MIDlet.headerBar.label);
		this.dirty = false;
	}
}
