/*
 * Runs a full-screen canvas loop that redraws either the current Component or, while splashActive,
 * a wrapped message with a footer. It steps a frame counter on a timer or on key presses.
 * startThread creates the loop thread; once finished is set, the loop clears gameThread and calls
 * midlet.showGameView. All state is static and is shared by the loop thread and the key and
 * pointer handlers, which synchronize on the instance just as drawFrame does.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameCanvasView extends GameCanvas implements Runnable
{
	private static AppMidlet midlet;
	private static Component currentScreen;
	
	private static Thread loopThread = null;
	private static Graphics graphics;
	private volatile static Thread gameThread = null;
	
	private static int frameCount = 0;
	private static int maxFrames;
	
	private static int lastKey = -1;
	
	public static boolean awaitingSelect = false;
	public static boolean selected = false;
	public static boolean started = false;
	public static boolean autoAdvance = true;
	public static boolean splashActive = false;
	private static boolean finished = false;
	
	public static long lastFrameTime;
	public static long frameDelay = 3500;
	
	public static String message = "";
	public static String footer;

	public GameCanvasView(AppMidlet midlet, Component screen)
	{
		super(false);
		
		this.setFullScreenMode(true);
		
		GameCanvasView.midlet = midlet;
		currentScreen = screen;
	}
	
	public final synchronized void startThread()
	{
		AppMidlet.lastTick = System.currentTimeMillis();
		gameThread = new Thread(this);
		lastFrameTime = System.currentTimeMillis();
		gameThread.start();
	}
	
	public final void run()
	{
		loopThread = Thread.currentThread();
		
		try{
			// Clearing gameThread makes this test fail and lets the thread exit.
			while (loopThread == gameThread){
				if (isShown())
				{
					drawFrame();
					if (finished)
					{
						gameThread = null;
						midlet.showGameView();
					}
				}
				Thread.sleep(2);
			}
		}catch(Exception e){e.printStackTrace();}
		loopThread = null;
	}
	
	private synchronized void drawFrame()
	{
		if (graphics == null) graphics = getGraphics();

		// A size change updates the shared screen size and rebuilds the fonts before drawing.
		if (AppMidlet.screenWidth != getWidth() || AppMidlet.screenHeight != getHeight())
		{
			AppMidlet.screenWidth = getWidth();
			AppMidlet.screenHeight = getHeight();
			AppMidlet.initFonts();			
		}
				
		if (splashActive && !AppMidlet.loading)
		{
			midlet.clearScreen(graphics);	
			graphics.setColor(AppMidlet.highlightTextColor);
			graphics.setFont(AppMidlet.normalFont);
			AppMidlet.drawWrappedTextScrolled(graphics, message, AppMidlet.screenWidth / 2, 0, AppMidlet.screenWidth, AppMidlet.screenHeight - GameView.fontHeight,
					lastKey, true, 1, 0);
			midlet.drawTitleBar(graphics, footer, "");
		}
		else maxFrames = currentScreen.measure(graphics, frameCount);
		
		flushGraphics();
		
		// initGame runs once, after the first flush, and the timer restarts so the delay counts
		// from then.
		if (!started)
		{
			started = true;
			midlet.initGame();
			lastFrameTime = System.currentTimeMillis();
		}
		
		// Advances after frameDelay (3500 ms by default) when no splash, loading or pending select
		// is in the way. A maxFrames of -1 forces this check even without autoAdvance, and because
		// frameCount is never below -1, the sequence finishes 3.5 s later.
		if ((autoAdvance || maxFrames == -1) && !splashActive && !AppMidlet.loading && !awaitingSelect && lastFrameTime + frameDelay < System.currentTimeMillis())
		{
			if (frameCount < maxFrames)
			{
				frameCount++;
				lastFrameTime = System.currentTimeMillis();
			}
			else finished = true;
		}
	}
	
	public final synchronized void keyPressed(int keyCode)
	{
		if (AppMidlet.loading) return;
		// Guards only the next line: negative codes are stored in lastKey, which is passed to the
		// splash text drawing.
		if (keyCode < 0)
		lastKey = AppMidlet.translateKey(this, keyCode);
		try
		{
			// ignore keys pressed within 50ms after start
			if (System.currentTimeMillis() - AppMidlet.lastTick <= 50 || AppMidlet.loading) return;
			// On frame 0 only the soft keys act: -6 starts, -7 closes the app.
			if (frameCount == 0 && awaitingSelect)
			{
				if (AppMidlet.translateKey(this, keyCode) == -6)
				{
					awaitingSelect = false;
					frameCount++;
					lastFrameTime = System.currentTimeMillis();
				}
				else if (AppMidlet.translateKey(this, keyCode) == -7)
				{
					midlet.destroyApp(true);
				}
				return;
			}
			else
			{
				if (frameCount < maxFrames)
				{
					frameCount++;
					lastFrameTime = System.currentTimeMillis();
				}
				else if (selected)
				{
					splashActive = true;
					selected = false;
					return;
				}
				else
				{
					finished = true;
				}
			}
		} catch(Exception e){e.printStackTrace();}
	}
	
	// taps in the bottom strip act as soft keys, elsewhere as fire
	public final synchronized void pointerPressed(int x, int y)
	{
		if (System.currentTimeMillis() - AppMidlet.lastTick > 100)
		{
			int keyCode;
			// The bottom 30 px become soft keys. On a 240×320 screen, a tap at (50, 300) gives -6.
			if (y > getHeight() - 30)
			{	
				if (x < getWidth() / 2) keyCode = -6;
				else keyCode = -7;
			}
			else keyCode = -5;
			keyPressed(keyCode);
		}
	}
}
