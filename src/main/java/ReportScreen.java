/*
 * Sends a quiz score to a report servlet and shows the outcome: a progress display, an error text,
 * or an offer of a newer version. submitReport builds the request for the current entry of
 * MIDlet.serverHosts and shows this screen. paint draws the label and starts a chain of run passes
 * that animate eight boxes. A failed request moves to the next host; after the last host, a fresh
 * host list is fetched once before giving up. A reply is read as a boolean, followed by three UTF
 * strings when it is true.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class ReportScreen extends Component implements Runnable {

	private static int temp = 0;
	/**
	 * Set by the first paint in state 4 and used by run, which draws outside paint.
	 */
	private static Graphics canvasGraphics;
	public static boolean animating = false;
	private static int state = 4;
	
	private static int textY = 0;
	private static int keyCode = 0;
	private boolean newVersion = false;
	private int reportScore;
	private String reportPostcode, reportRegion;
	
	private static String message = "";
	private static String versionButton = "";
	private static String versionURL = "";
	
	public ReportScreen(AppMidlet midlet, int ID)
	{
		super(midlet, ID);
		description = "";
		rightLabel = TextStrings.backText;
		name = "";
		active = false;
		selectable = false;
		visible = true;
		clickable = true;
	}
	
	public final void run()
	{
		synchronized(this)
		{
			// Each pass re-checks state and animating, so update or the back key ends the chain at
			// the next pass.
			if (state == 4 && animating)
			{
				// progress boxes, one more lit on every pass
				int j = AppMidlet.screenWidth / 2 - 52;
				// Eight 10×14 boxes, 13 px apart, start 52 px left of centre. With temp 2, boxes
				// 0–2 get the background colour and 3–7 the accent colour; after temp 7 the count
				// wraps to 0.
				for (int i = 0; i < 8; i++)
				{
					canvasGraphics.setColor(MIDlet.backgroundColour);
					if (i > temp)
					AppMidlet.drawGradientRect(canvasGraphics, j, textY, 10, 14, AppMidlet.accentColor, AppMidlet.accentColor);
					else
					AppMidlet.drawGradientRect(canvasGraphics, j, textY, 10, 14, MIDlet.backgroundColour, MIDlet.backgroundColour);
					j += 13;
				}
				temp++;
				temp %= 8;
				AppMidlet.flushCanvas();
				// the next pass is queued after 300 ms from another thread, so the event thread
				// does not wait
				new Thread(){
					public void run(){
						try{
							Thread.sleep(300);
						}catch(Exception e){}
						Display.getDisplay(Component.canvas).callSerially(ReportScreen.this);
					}
				}.start();
			}
		}
	}
	
	private static void showUploadError()
	{
		MIDlet.mainMenu.setMainMenu();
		MIDlet.textScreen.showText("Sorry, we could not submit your results at this time.  /|n /|n Please check your GPRS settings and try again later.");
		MIDlet.textScreen.parent = MIDlet.mainMenu;
	}
	
	public final void onKey(int key_code, int gameKey){
		keyCode = gameKey;
		switch (gameKey)
		{
		case -7:
			if (state == 6) MIDlet.versionName = versionURL;
			animating = false;
			state = 3;
			Component.canvas.goBack();
			break;
		case -6:
			// Only the new-version screen uses select: it opens versionButton through the platform
			// and quits, and any failure is ignored.
			if (state == 6)
			{
				try{
					Component.canvas.platformRequest(versionButton);
					Component.canvas.quit();
				}catch(Exception e) {}
			}
			break;
		default:
		}
	}

	public final void update()
	{
		super.update();
		animating = false;
	}
	
	public final void submitReport(int score, String postcode, String pcStart)
	{
		// Kept so onConnectError and the host-list reply can resend the same report.
		reportScore = score; reportPostcode = postcode; reportRegion = pcStart;
		// build the URL
		String urlString = "http://" + MIDlet.serverHosts[MIDlet.hostIndex] + MIDlet.servletPath + "report" 
		+ "?outcode=" + postcode
		+ "&incode=" + pcStart
		+ "&weight=" + score 
		+ "&appID=" + MIDlet.appId
		+ "&verID=" + MIDlet.versionName;
		
		urlString = encodeSpaces(urlString);
		// Id 11 keeps this reply apart from the host-list fetch (-101) in onResponse.
		Component.canvas.fetchUrl(this, 11, urlString);
		keyCode = 0;
		
		 text = "Registering...";
		 state = 4;
		 System.out.println(urlString);
		AppMidlet.gameView.setScreen(this, true);
	}
	
	public final void paint(Graphics g, int i, int j)
	{
		description = "";
		if (state == 4)
		{
			if (canvasGraphics == null) canvasGraphics = g;
			Component.canvas.clearScreen(g);
			g.setColor(MIDlet.backgroundColour);
			g.setFont(AppMidlet.normalFont);
			// Midpoint of i..j, shifted down half a line. With i = 20, j = 300 and fontHeight 16
			// this gives (20 + 300 + 16) / 2 = 168.
			textY = (j + i + GameView.fontHeight)/ 2;
			g.drawString( text, AppMidlet.screenWidth / 2, textY - GameView.fontHeight + AppMidlet.textBaselineOffset, Graphics.HCENTER | AppMidlet.textAnchor);
			// one animation chain at a time; run() queues the next pass itself
			if (!animating)
			{
				animating = true;
				Display.getDisplay(Component.canvas).callSerially(this);
			}
		}
		else if (state == 5)
		{
			g.setFont(AppMidlet.normalFont);
			g.setColor(AppMidlet.highlightTextColor);
			AppMidlet.drawWrappedTextScrolled(g, "Sorry, we could not submit your results at this time.  /|n /|n Please check your GPRS settings and try again later.",
					AppMidlet.screenWidth / 2, i + GameView.fontHeight, AppMidlet.screenWidth, j - i - GameView.fontHeight,
					keyCode, true, Graphics.HCENTER, 0);
		}
		else if (state == 6)
		{
			description = "Download";
			g.setFont(AppMidlet.normalFont);
			g.setColor(0xFF0000);
			AppMidlet.drawWrappedTextScrolled(g, message, AppMidlet.screenWidth / 2, i + GameView.fontHeight, AppMidlet.screenWidth, j - i - GameView.fontHeight,
				keyCode, true, Graphics.HCENTER, 0);
		}
	}

	public final void onConnectError(Exception e)
	{
		if (e != null) e.printStackTrace();
		// With hosts {A, B}: A fails, so B is tried; B fails, so the list is fetched; the new list
		// restarts at 0, and a failure on its last entry shows the error. A failed list fetch also
		// ends here, since the index is still on the last host.
		if (MIDlet.hostListFetched && MIDlet.hostIndex == MIDlet.serverHosts.length - 1)
		{
			showUploadError();
		}
		else
		{
			if (MIDlet.hostIndex < MIDlet.serverHosts.length - 1)
			{
				MIDlet.hostIndex++;
				submitReport(reportScore, reportPostcode, reportRegion);
			}
			else
			{
				MIDlet.hostListFetched = true;
				Component.canvas.fetchUrl(this, -101, "http://www.hosts.example/ip/ip.txt");
			}
		}
	}
	
	public final void onResponse(byte[] reply, int id)
	{
		try{
			if (id == -101)
			{
				String list = new String(reply);
				MIDlet.hostIndex = 0;
				MIDlet.serverHosts = AppMidlet.splitString(list, ";");
				submitReport(reportScore, reportPostcode, reportRegion);
			}
			else
			{
				
				// Replies that arrive after the user has left this screen are dropped.
				if (GameView.currentScreen.screenId != screenId) return;
				
				ByteArrayInputStream in = new ByteArrayInputStream(reply);
				DataInputStream data = new DataInputStream(in);
				
				// Read in fixed order; a short reply throws and is retried as a connection error.
				newVersion = data.readBoolean();
				System.out.println("NEW VERSION: " + newVersion);
				
				if (newVersion)
				{
					versionURL = data.readUTF();
					MIDlet.versionName = versionURL;
					
					message = data.readUTF();
					versionButton = data.readUTF();
					state = 6;
				}
				else
				{
					MIDlet.mainMenu.setMainMenu();
					MIDlet.textScreen.showText("Your result is now uploaded to the Disturbia Website. Go to www.magazine.example/disturbia to see if there are potential serial killers living next door.");
					MIDlet.textScreen.parent = MIDlet.mainMenu;
				}
				GameView.loading = false;
				AppMidlet.refreshGameView();
				data.close();
			}
		}catch(Exception e){ e.toString();onConnectError(e);}
	}
	
	/**
	 * Joins the pieces from splitString with %20 between each pair and none after the last, so "a
	 * b c" becomes "a%20b%20c".
	 */
	private static String encodeSpaces(String url)
	{
		String s = "";
		String[] t = AppMidlet.splitString(url, " ");
		for (int i = 0; i < t.length; i++)
		{
			if (t.length == i + 1) s = s + t[i];
			else s = s + t[i] + "%20";
		}
		return s;
	}
}
