/*
 * Application entry point and shared state for a quiz app. It sets the base UI theme colours,
 * builds the shared widgets and screens once in initGame, routes menu command ids to screens
 * through transitions, and stores the player's details and a high-score list. startApp shows a
 * splash while loading is set, and initGame clears loading at its end. Screens share one set of
 * widgets through these static fields. saveScore inserts a score, writes both records through
 * saveState and submits a report through reportScreen.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

public class MIDlet extends AppMidlet{
	public static String servletPath = "/disturbia/servlet/";
	public static int hostIndex = 0;
	public static String[] serverHosts = {"app.server.example"};
	public static boolean hostListFetched = false;
	public static String versionName = "1.1";
	public static String appId = "";
	public static TextInput nameField;
	public static TextInput postcodeField;
	public static ButtonItem menuList;
	public static ButtonItem menuListBack;
	public static ImageItem headerBar;
	public static ImageItem footerBar;
	public static ImageItem2 splashScreen;
	public static OptionList formScreen;
	public static Image headerImage;
	public static Image backgroundImage;
	public static Image houseImage;
	public static Image splashImage;
	public static Image logoImage;
	private static SplashScreen splash;
	public static ReportScreen reportScreen;
	public static ResultScreen mainMenu;
	public static ContactSearch contactSearch;
	public static PromoScreen textScreen;
	public static QuizScreen quizScreen;
	public static SubmitForm submitScreen;
	
	/**
	 * Read when the constructor runs, which copies it into the button, dialog, header text and
	 * palette colours, so a later change does not recolour those fields.
	 */
	public static int backgroundColour = 0xBA260C;
	public static String playerName = "";
	public static String playerPostcode = "";
	/**
	 * Parallel to savedScores: entry i names the holder of savedScores[i]. Both stay null until
	 * loadState reads a positive count or saveScore adds the first entry, and saveScore keeps them
	 * sorted by descending score.
	 */
	public static String[] savedNames;
	public static int[] savedScores;
	
	/**
	 * Passed to every startTransition call in this class, so all transitions made here use the
	 * same values.
	 */
	public static int[] menuSlideDirections = new int[]{6, 2, 1};

	/**
	 * Only assigns the theme fields of the base class; blackColor and transpColor come from
	 * AppMidlet.
	 */
	public MIDlet() {
		recordStoreName = "DTBIA";
		panelColor = blackColor;
		headerBgColor = blackColor;
		footerLineColor = blackColor;
		footerBgColor = blackColor;
		footerBorderColor = blackColor;
		buttonColor = backgroundColour;
		bottomTextBgColor = backgroundColour;
		scrollThumbFillColor = transpColor;
		emptyListTextColor = transpColor;
		highlightTextColor = transpColor;
		dialogBgColor = backgroundColour;
		buttonFaceColor = 0x666666;
		borderColor = transpColor;
		textDarkColor = 0x666666;
		keypadLineColor = transpColor;
		keypadBgColor = 0x1A1A1A;
		scrollTrackFillColor = 0x3B3B3B;
		headerTextColor = backgroundColour;
		shadowColor = transpColor;
		footerTextColor = blackColor;
		bottomTextColor = 0xB3B1B1;
		bottomTextLineColor = transpColor;
		// Rows are picked by Widget.state (0 to 2) and columns by AppMidlet index constants such
		// as paletteField and paletteHint, as TextInput.paint does; each row has eight entries, so
		// every column constant must stay below eight.
		palette = new int[][]{

				// one row of colours per widget state
				{
						transpColor,
						blackColor,
						transpColor,
						transpColor,
						transpColor,
						blackColor,
						backgroundColour,
						transpColor
				},
				{
						transpColor,
						blackColor,
						blackColor,
						transpColor,
						transpColor,
						backgroundColour,
						backgroundColour,
						transpColor
				},
				{
						transpColor,
						backgroundColour,
						blackColor,
						blackColor,
						transpColor,
						backgroundColour,
						backgroundColour,
						blackColor
				}};
	}

	/**
	 * The splash path runs only while loading is set. initGame clears it, so a later startApp
	 * call goes straight to the game view.
	 */
	public void startApp() throws MIDletStateChangeException {
		if(AppMidlet.loading){
			splash = new SplashScreen(this);
			splash.screenId = 0;
			GameCanvasView.autoAdvance = true;
			openScreen(splash, false);
		}
		else{
			AppMidlet.display.setCurrent(gameView);
		}
	}

	/**
	 * Strings come first because later steps read ContentStrings; then come the shared widgets,
	 * the screens, images sized to the font, saved state, and finally the loading flag is cleared.
	 */
	public final void initGame() {
		ContentStrings.initStrings();
		nameField = new TextInput();
		postcodeField = new TextInput();
		menuList = new ButtonItem();
		menuListBack = new ButtonItem();
		headerBar = new ImageItem();
		footerBar = new ImageItem();
		splashScreen = new ImageItem2();

		// Hidden widgets cannot take focus, because Widget.canActivate needs visible to be true.
		headerBar.visible = false;
		footerBar.visible = false;

		formScreen = new OptionList(this);
		formScreen.checkable = false;
		formScreen.drawBackground = true;
		formScreen.animated = true;
		formScreen.rowGap = GameView.fontHeight / 10;
		nameField.maxBoxWidth = AppMidlet.screenWidth;
		postcodeField.maxBoxWidth = AppMidlet.screenWidth;
		// On a platform whose name contains this string, a hint message with an OK footer is
		// shown, awaitingSelect is set, input is locked, and the autoAdvance that startApp turned
		// on is turned back off.
		if(AppMidlet.platformName.toUpperCase().indexOf("RIM WIRELESS") > -1){
			GameCanvasView.footer = TextStrings.okText;
			GameCanvasView.message = ContentStrings.blackberryHint;
			GameCanvasView.awaitingSelect = true;
			GameCanvasView.autoAdvance = false;
			AppMidlet.inputLocked = true;
		}
		
		
		reportScreen = new ReportScreen(this, 1);
		textScreen = new PromoScreen(this, 4);
		
		mainMenu = new ResultScreen(this, 2);

		quizScreen = new QuizScreen(this, 8);

		submitScreen = new SubmitForm(this, 11);

		quizScreen.setupComponents(headerBar, formScreen, nameField, menuList);
		quizScreen.active = false;
		quizScreen.description = TextStrings.okText;
		quizScreen.rightLabel = TextStrings.cancelText;
		
		contactSearch = new ContactSearch(this, 3);
		// These widgets are shared with quizScreen and submitScreen, so each screen resets their
		// labels and settings before showing them.
		contactSearch.setItems(new Widget[]{headerBar, nameField, formScreen, menuList,postcodeField, menuListBack}, new int[]{1,0,2,2,0,2});
		ContactSearch.visibleRows = 1;

		// pick the largest image size that fits the row height
		int factor = ContentStrings.thresholds.length - 1;
		// Example with thresholds {12, 16, 20} and fontHeight 17: factor starts at 2, 20 > 17
		// steps it to 1, 16 fits and the loop stops, so the _16 images load. Index 0 is used even
		// when it is larger than the font height.
		while (factor > 0 && ContentStrings.thresholds[factor] > GameView.fontHeight) {
			factor--;
		}
		// A 240-pixel-wide screen always gets the largest size, whatever the font height.
		if (AppMidlet.screenWidth == 240) {
			factor = ContentStrings.thresholds.length - 1;
		}

		logoImage = AppMidlet.loadImage("/dreamworks.png");
		backgroundImage = AppMidlet.loadImage("/Background_" + ContentStrings.thresholds[factor] + ".png");
		headerImage = AppMidlet.loadImage("/header1_" + ContentStrings.thresholds[factor] + ".png");
		splashImage = AppMidlet.loadImage("/splash" + ContentStrings.thresholds[factor] + ".png");
		
		// A splash taller than the screen is replaced by the next smaller size, once only; at
		// factor 0 there is no smaller size, so the tall one is kept.
		if(splashImage.getHeight() > AppMidlet.screenHeight && factor > 0){
			splashImage = null;
			splashImage = AppMidlet.loadImage("/splash" + ContentStrings.thresholds[factor - 1] + ".png");
		}
		
		houseImage = AppMidlet.loadImage("/house" + ContentStrings.thresholds[factor] + ".png");

		GameView.ready = true;
		// Set before loadState, so an id stored in record 0 replaces this one and stays the same
		// across runs; the new id is kept only when no readable record exists.
		appId = "D" + System.currentTimeMillis() + AppMidlet.randomInt(100);
		loadState();
		// Cleared last, so startApp keeps taking the splash path until every step above has run.
		AppMidlet.loading = false;
		
	}
	
	/**
	 * Releases the splash screen and its image from these static fields before moving to the main
	 * menu.
	 */
	public final void startGame() {
		splash = null;
		splashImage = null;
		AppMidlet.gameView.startTransition(mainMenu, false, menuSlideDirections);
	}
	
	
	public final void requestExit() {
		// Puts the quit question on whichever screen is current rather than opening a new one;
		// exitPromptOpen records that the prompt is showing.
		GameView.currentScreen.setInfo(TextStrings.quitPrompt,TextStrings.yesText,TextStrings.noText,4);
		AppMidlet.exitPromptOpen = true;
	}

	public final void onExit() {
		notifyDestroyed();
	}
	/**
	 * Commands that show a text page break out of the switch to reach the parent assignment at the
	 * end. Commands that open another screen return early, and unknown ids do nothing. Ids 6 and 7
	 * both go to the main menu, then fill it as an info menu or a score list.
	 */
	public final void onCommand(int commandId) {
		switch(commandId){
		case 3:
			// The header widget is shared, so its label is cleared here; otherwise text left by
			// another screen would still show.
			contactSearch.screenId = 3;
			headerBar.label = "";
			AppMidlet.gameView.startTransition(contactSearch, true, menuSlideDirections);
			return;
		case 5:
			textScreen.showTextOnce("/|B The quieter the street... The darker the secrets... /|P" +
					" /|n What is the chance that you live next door to a serial killer? Answer the following questions about your neighbour and find out how afraid you should be. " +
					"/|n /|n Disclaimer: The Serial Killer Test and Scores are presented in jest and are not meant to be interpreted literally.");
			break;
			
		case 6:
			AppMidlet.gameView.startTransition(mainMenu, false, menuSlideDirections);
			ResultScreen.requestInfoMenu();
			return;
		case 7:
			AppMidlet.gameView.startTransition(mainMenu, false, menuSlideDirections);
			ResultScreen.buildScoreList();
			return;
		
		case 8:
			// Both quiz commands reuse one screen, loading it with a different question, score and
			// result set and resetting its right label each time.
			quizScreen.rightLabel = TextStrings.cancelText;
			quizScreen.loadQuestions(ContentStrings.defaultAnswers, ContentStrings.questionWeights, ContentStrings.neighbourQuestions, ContentStrings.neighbourAnswerScores, ContentStrings.neighbourResults);
			AppMidlet.gameView.startTransition(quizScreen, true, menuSlideDirections);
			return;
		case 9:
			quizScreen.rightLabel = TextStrings.cancelText;
			quizScreen.loadQuestions(ContentStrings.defaultAnswers, ContentStrings.questionWeights, ContentStrings.selfQuestions, ContentStrings.selfAnswerScores, ContentStrings.selfResults);
			AppMidlet.gameView.startTransition(quizScreen, true, menuSlideDirections);
			return;
			
		case 10:
			textScreen.showText("This application has been brought to you by Northgate as a promotion for the movie Disturbia. For terms and conditions see the website http://www.movie-site.example/intl/uk/ Copyright: \u00a9 2007 STARFIELD LLC and RIVERBEND FILMS. All Rights Reserved. /|n /|n For more Disturbia content go to: http://www.mobile-portal.example/movie_mobile.wml ");
			break;
		case 12:
			textScreen.showText("In Northgate Starfield Studios' new suspense thriller \"Disturbia\", the quieter the street, the darker the secrets. /|n /|n " +
					"Kale (Shia LaBeouf) has a life most teenagers would envy. He spends his days endlessly playing video games, surfing the net, eating junk food and watching cable. He has complete free reign of the house, and a beautiful young hottie named Ashley (Sarah Roemer) has just moved in next-door. /|n /|n " +
					"There's only one problem - he's not allowed to leave the house. Kale's under court-ordered house arrest for three months, and if he takes one step beyond a 100-foot perimeter of the house, his next confinement will be in a real prison. And jail cells don't have video games or cable. /|n /|n " +
					"Life hasn't always been like this for him. A year ago, Kale and his mom (Carrie-Anne Moss) and dad were a tight-knit, happy family. Then his father was killed in a car accident, for which Kale feels somewhat responsible. The trauma has had long-lasting psychological effects. The once outgoing young man is now shut down and withdrawn. When an insensitive teacher brings up his father, Kale loses it and punches him out. Only the intercession of his mother kept him out of jail. /|n /|n " +
					"Now he's going stir crazy in his own house while his mother tries to keep things together by working day and night. As the walls start to close in, Kale starts to notice the world outside. With some secondhand surveillance equipment he begins spying on his neighbours, most prominently Ashley, who soon catches on to him. To his surprise however, she becomes interested in his stakeout hobby. /|n /|n " +
					"What starts out as a game turns deadly serious when Kale and Ashley begin to suspect that one of their neighbours (David Morse) may be an elusive serial killer. But who's going to believe them? It may just be their overactive imagination. Or they may have stumbled across a secret that might cost them their lives. /|n /|n " +
					"After all, even killers have to live next-door to someone...");
			break;
		case 13:
			textScreen.showText("STARFIELD STUDIOS presents in association with RIVERBEND FILMS a HILLCREST FILMWORKS production 'DISTURBIA' /|n /|n " +
					"cast SHIA LABEOUF DAVID MORSE SARAH ROEMER and CARRIE-ANNE MOSS /|n /|n " +
					"casting by DEBORAH AQUILA, CSA and TRICIA WOOD,CSA /|n /|n " +
					"music by GEOFF ZANELLI /|n /|n " +
					"costume designer MARIE-SYLVIE DEVEAU /|n /|n " +
					"edited by JIM PAGE /|n /|n " +
					"production designer TOM SOUTHWELL /|n /|n " +
					"director of photography ROGIER STOFFERS, NSC /|n /|n " +
					"executive producers IVAN REITMAN and TOM POLLOCK /|n /|n " +
					"produced by JOE MEDJUCK, E BENNET WALSH and JACKIE MARCUS /|n /|n " +
					"story by CHRISTOPHER LANDON /|n /|n " +
					"screenplay by CHRISTOPHER LANDON and CARL ELLSWORTH /|n /|n " +
					"directed by D.J. CARUSO");
			break;
		case 14:
			textScreen.showText("At cinemas September 14 /|n /|n Preview screenings on the 8th & 9th of September");
			break;
		default:
			return;
		}
		// Reached only by the text commands, so each text page goes back to the main menu.
		textScreen.parent = mainMenu;
	}
	public final void onHidden() {
		AppMidlet.gameView.startTransition(submitScreen, false, menuSlideDirections);
		submitScreen.parent = mainMenu;
	}

	/**
	 * Example: with scores {50, 30}, a new 40 gives {50, 40, 30}. A tie goes after the existing
	 * equal score because the test is strict, and a score lower than all others goes at the end.
	 */
	public static void saveScore(int score, String name, String postcode) {
		try {
			if(savedNames != null) {
				String[] newNames = new String[savedNames.length + 1];
				int[] newScores = new int[savedNames.length + 1];
				
				// keep the list ordered by descending score
				boolean saved = false;
				for(int i = 0; i < savedNames.length; i++) {
					// Once saved is set, each old entry moves one slot right, so the new entry
					// takes index i and the old one i + 1.
					if(savedScores[i] < score && !saved) {
						saved = true;
						newNames[i] = name;
						newScores[i] = score;
					}
					
					newNames[saved ? i + 1 : i] = savedNames[i];
					newScores[saved ? i + 1 : i] = savedScores[i];
				}
				
				// No lower score was found, so the new entry fills the spare last slot.
				if(!saved) {
					newNames[newNames.length - 1] = name;
					newScores[newNames.length - 1] = score;
				}

				savedScores = newScores;
				savedNames = newNames;
			}
			else {
				savedScores = new int[1];
				savedNames = new String[1];
				
				savedScores[0] = score;
				savedNames[0] = name;
			}

			// The records are written before postcode is split, so the list is stored even when the
			// split below fails.
			saveState();
			// postcode must hold a space: the text before the first space becomes the outcode and
			// the rest the incode. Without a space, substring throws and the catch sends the
			// report with fixed values instead.
			String outcode = postcode.substring(0,postcode.indexOf(" "));
			String incode = postcode.substring(postcode.indexOf(" ") + 1, postcode.length());
			reportScreen.submitReport(score, outcode, incode);
		}
		catch(Exception e) {
			reportScreen.submitReport(score, "SAN", "TA1");
		}
	}

	/**
	 * Fills a black band as tall as the header image, centres the image on it and returns that
	 * height so the caller can place content below it.
	 */
	public final synchronized int drawHeader(Graphics g, Component caller){
		g.setColor(AppMidlet.blackColor);
		g.fillRect(0, 0, screenWidth, headerImage.getHeight());
		g.drawImage(MIDlet.headerImage, screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
		return headerImage.getHeight();
	}
	
	/**
	 * The whole screen is painted black first so the area outside the centred background image
	 * does not keep the previous frame.
	 */
	public final void clearScreen(Graphics g){
		g.setColor(blackColor);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
	}
	
	/**
	 * Draws the title on the left and the menu text on the right of the bottom text row, over the
	 * house strip, and returns fontHeight as the height used.
	 */
	public final int drawTitleBar(Graphics g, String title, String menuText){
		// tile the house strip along the bottom edge
		for(int i = 0; i <= screenWidth / houseImage.getWidth(); i++){
			// The loop runs screenWidth / width + 1 times, so a partial tile covers the right
			// edge. Example: a 176-pixel screen and a 50-pixel tile give i from 0 to 3, four tiles
			// spanning 200 pixels.
			g.drawImage(houseImage, i * houseImage.getWidth(), screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		}
		
		
		
		g.setColor(transpColor);
		g.setFont(boldFont);
		g.drawString(title, GameView.fontHeight /2, screenHeight - GameView.fontHeight + textBaselineOffset, Graphics.LEFT | textAnchor);
		g.drawString(menuText, screenWidth - GameView.fontHeight/2, screenHeight - GameView.fontHeight +textBaselineOffset, Graphics.RIGHT | textAnchor);
		return GameView.fontHeight;
	}
	
	public final void exitToMenu() {
		quit();
		
	}

	/**
	 * Only thin-style buttons are drawn here, in the header bar look; other calls draw nothing.
	 */
	public final synchronized void drawButtonState(Graphics g, int x, int y, int w, int h, boolean thinStyle, int width, int height){
		if(thinStyle){
			drawHeaderBar(g, x, y, w, h);
		}
	}
	
	/**
	 * A solid dark fill, then a gradient over the lower two thirds. Example: h 30 starts the
	 * gradient at y + 10 with a height of 20.
	 */
	public final void drawHeaderBar(Graphics g, int x, int y, int w, int h){
		g.setColor(0x0D0D0D);
		g.fillRect(x, y, w, h);
		AppMidlet.drawGradientRect(g, x, y + h / 3, w, h - h / 3, 0x0D0D0D, 0x393939);
	}

	public final void drawFooterBar(Graphics g, int x, int y, int w, int h){
	}
	
	/**
	 * Record 0 holds the app id, name and postcode as UTF strings. Record 1 holds a count followed by
	 * name and score pairs. loadState reads the same layout, so both must change together. A
	 * failed encoding leaves its slot null when passed to saveRecords.
	 */
	public static void saveState() {
		// Each slot is encoded in its own try block, so a failure in one still lets the other be
		// written.
		byte[][] records = new byte[2][];
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			d.writeUTF(appId);
			d.writeUTF(playerName);
			d.writeUTF(playerPostcode);
			d.flush();
			records[0] = b.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);

			// A null list is written as count 0, which loadState reads back as no list.
			if(savedNames != null) {
				d.writeInt(savedNames.length);

				for(int i = 0; i < savedNames.length; i++) {
					d.writeUTF(savedNames[i]);
					d.writeInt(savedScores[i]);
				}
			}
			else {
				d.writeInt(0);
			}

			d.flush();
			records[1] = b.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		AppMidlet.saveRecords(records);
	}

	

	/**
	 * Reads the two records in the order saveState writes them. When loadRecords returns null, all
	 * defaults stay. A record that fails partway keeps the values read before the failure.
	 */
	private void loadState() {
		byte[][] data = AppMidlet.loadRecords();

		if (data != null) {
			try {
				ByteArrayInputStream b = new ByteArrayInputStream(data[0]);
				DataInputStream d = new DataInputStream(b);

				appId = d.readUTF();
				playerName = d.readUTF();
				playerPostcode = d.readUTF();

				d.close();
				b.close();
			} catch (Exception ex) {
			}
		}
		if (data != null) {
			try {
				ByteArrayInputStream b = new ByteArrayInputStream(data[1]);
				DataInputStream d = new DataInputStream(b);

				int squares = d.readInt();

				// A count of zero or less leaves savedNames and savedScores unchanged.
				if (squares > 0) {
					savedNames = new String[squares];
					savedScores = new int[squares];

					// Each entry is read as name then score, the pair order saveState writes.
					for (int i = 0; i < squares; i++) {
						savedNames[i] = d.readUTF();
						savedScores[i] = d.readInt();
					}
				}

				d.close();
				b.close();
			} catch (Exception ex) {
			}
		}
	}
}
