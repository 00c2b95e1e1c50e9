import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public abstract class AppMidlet extends MIDlet
{

    /**
     * Orientation state. translateKey rewrites these flags and currentLayout on one device model
     * string, choosing portraitLayout (4) or landscapeLayout (3) from the canvas aspect.
     */
    public static boolean isLandscape = false;
    public static int landscapeLayout = 3;
    public static boolean isPortrait = false;
    public static int portraitLayout = 4;

    public static boolean fullscreenFlag = false;
    public static int currentLayout = 0;
    public static int layoutMode = 1;
    public static int layoutLandscape = 2;

    public static final Font fontBold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
            Font.SIZE_MEDIUM);
    public static final Font fontPlain = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
            Font.SIZE_MEDIUM);
    public static final Font fontBoldSmall = Font.getFont(Font.FACE_PROPORTIONAL,
            Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static final Font fontPlainSmall = Font.getFont(Font.FACE_PROPORTIONAL,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font fontBoldLarge = Font.getFont(Font.FACE_PROPORTIONAL,
            Font.STYLE_BOLD, Font.SIZE_LARGE);
    public static final Font fontPlainLarge = Font.getFont(Font.FACE_PROPORTIONAL,
            Font.STYLE_PLAIN, Font.SIZE_LARGE);
    /**
     * Chosen by initFonts from the screen size; every text helper here draws with these two fonts.
     */
    public static Font normalFont;
    public static Font boldFont;
    /**
     * The bold font that initFonts measured last. It is compared by identity so that measuring is
     * skipped while the same font object stays chosen.
     */
    private static Font layoutFont;
    /**
     * Off-screen image that exists only while initFonts measures the font.
     */
    private static Image measureImage = null;

    // lineStyles[?][0] = bold, lineStyles[?][1] = colored
    public static boolean[][] lineStyles;

    // color of dividers and colored text
    public static int dividerColor = 0xff0000;
    /**
     * Captured from g at the start of each drawWrappedTextScrolled call; lines without the colour
     * flag are drawn in it.
     */
    public static int defaultTextColor;

    public static int shiftKeyIndex = 11;

    // used when scanning for tags in a string
    private static boolean boldActive = false;
    /**
     * Style flags carried across tags while wrapLines scans; they are copied into lineStyles for
     * each line.
     */
    private static boolean colorActive = false;

    public static boolean rendering = false;
    public static boolean inputLocked = false;

    public static boolean softKeysEnabled = true;
    public static boolean clearPressed = false;

    // vertical offset and anchor used when drawing text lines
    public static int textBaselineOffset;
    /**
     * Set by initFonts. Text is drawn at the row top plus textBaselineOffset, with textAnchor ORed
     * into the anchor, so every drawString here depends on that measurement.
     */
    public static int textAnchor;

    // line segments of the last built icon
    public static int[][] iconLines;

    // simple cache system to speed up rendering
    private static String[] cachedKeys = new String[15];
    /**
     * Slot i holds the image drawn for cachedKeys[i]; drawCachedPanel fills both arrays together.
     */
    private static Image[] cachedImages = new Image[15];

    public static boolean exitPromptOpen = false;

    public static int headerBgColor = 0xd21e1e;
    public static int panelColor = 0xcc0000;
    public static int headerTextColor = 0xffffff;
    public static int footerBgColor = 0x006699;
    public static int footerBorderColor = 0x8bbbd4;
    public static int footerTextColor = 0xffffff;
    public static int footerLineColor = 0xffffff;
    public static int bottomTextLineColor = 0xffffff;
    public static int bottomTextBgColor = 0x8bbbd4;
    public static int bottomTextColor = 0xffffff;
    public static int buttonColor = 0x006699;
    public static int buttonBorderColor = 0x006699;
    public static int selectedColor = 0xff0000;
    public static int unusedColorA = 0x3399;
    public static int screenBgColor = 0xffffff;
    public static int accentColor = 0xff45ff;
    public static int highlightTextColor = 0xffffff;
    public static int borderColor = 0x000000;
    public static int shadowColor = 0xaaaaaa;
    public static int buttonFaceColor = 0xd9d9d9;
    public static int textDarkColor = 0x666666;
    public static int menuSelectedColor = 0xcc0000;
    public static int menuSelectedTopColor = headerBgColor;
    public static int menuSelectedTextColor = 0xffffff;
    public static int boxBorderWidth = 2;
    // dialog
    public static int dialogBgColor = 0xff0000;
    public static int dialogEdgeColor = 0xff0000;
    public static int dialogTextColor = 0xffffff;

    public static int emptyListTextColor = 0x000000;
    public static int scrollTrackFillColor = 0x000000;
    public static int scrollThumbFillColor = 0xff0000;
    public static int keypadBgColor = 0xff0000;
    public static int keypadLineColor = 0xffffff;
    /**
     * Direction list handed to startTransition when goBack animates a return to the parent screen.
     */
    public static int[] backSlideDirections = {6, 5, 1};

    /**
     * Height of the gradient strips at the top of the header, the footer text strip and the title
     * bar; each bar's solid fill is drawn regardless of this value.
     */
    private static int lineThickness;

    /**
     * Fully opaque black in ARGB form; initFonts compares read-back pixels against it.
     */
    public static int blackColor = 0xff000000;
    /**
     * -1 has every bit set. As a blend or shadow argument it is negative, which renderRoundedRect
     * reads as hard corners with no blending and drawRoundedBox as no outline. As a fill colour,
     * setColor uses only its low 24 bits.
     */
    public static int transpColor = -1;
    /**
     * Column indices into a palette row; each selected variant sits 4 columns after its plain one,
     * e.g. paletteField 1 and paletteFieldSelected 5.
     */
    public static int paletteField = 1;
    public static int paletteFieldSelected = 5;
    public static int paletteBorder = 2;
    public static int paletteBorderSelected = 6;
    public static int paletteText = 0;
    public static int paletteTextSelected = 4;
    public static int paletteHint = 3;
    /**
     * Rows are picked by a caller's colour index (for check boxes, the ScrollMenu item position)
     * and columns by the palette* indices above. The third row has ten entries and the first two
     * have eight.
     */
    public static int[][] palette = {
            {blackColor, transpColor, blackColor, blackColor, 0xff0000, transpColor, 0xff0000, blackColor},
            {transpColor, blackColor, blackColor, blackColor, 0xff0000, blackColor, blackColor, blackColor},
            {blackColor, transpColor, blackColor, blackColor, 0xff0000, transpColor, 0xff0000, blackColor, blackColor, transpColor}};

    /**
     * Space above the icon and between icon and title in header icon mode 2; it is also added to
     * the header height in that mode.
     */
    public static int headerGap = 3;
    /**
     * Screen size in pixels. initFonts, the header, footer, title bar and text code all read it,
     * so it must be set before they run.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;

    /**
     * Shared canvas references: menuScreen exists until showGameView replaces it with gameView,
     * and display is set by openScreen.
     */
    public static GameCanvasView menuScreen;
    public static GameView gameView;
    public static Display display;

    static
    {
        int[] fadeCurve = {0, 0, 0, 100, 97, 94, 91, 88, 85, 82, 79, 76, 73, 70, 67, 64, 61, 58, 55, 52, 49, 46, 43,
                40, 37, 34, 31, 28, 25, 22, 19, 16, 13, 10, 7, 4, 1,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int[] pulseCurve = {0, 25, 50, 75, 90, 95, 98, 100, 98, 95, 93, 91, 88, 86, 84, 81, 79, 77, 74, 72, 70, 67,
                65, 63, 60, 58, 56, 53, 51, 49, 47, 44, 42, 40, 37, 35, 33, 30, 28, 26, 23, 21, 19, 16, 14, 12, 9, 7,
                5, 2, 0, 2, 5, 10, 25, 50, 75, 100};
        int[] delayedFadeCurve = {0, 0, 100, 98, 96, 93, 91, 88, 85, 82, 79, 76, 73, 70, 67, 64, 61, 58, 55, 52, 49,
                46, 43, 40, 37, 34, 31, 28, 25, 22, 19, 16, 13, 10, 7, 4, 1,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * Seeds the shared random generator from the clock and records the upper-cased platform
     * property in platformName. translateKey and initFonts later search that name for vendor
     * substrings.
     */
    public AppMidlet()
    {
        Display.getDisplay(this).numColors();

        random = new Random(System.currentTimeMillis());

        try
        {
            // System.getProperty returns null when the property is unset; toUpperCase then throws
            // and the catch below sets the fallback name.
            platformName = System.getProperty("microedition.platform").toUpperCase();

            if (platformName == "A")
            {
                platformName = "this";
            }

            // Certain vendor substrings in the platform name make # (key index 10) the shift key in
            // place of * (11).
            if (platformName.toUpperCase().indexOf("NOKIA") > -1
                    || platformName.toUpperCase().indexOf("VS7") > -1
                    || platformName.toUpperCase().indexOf("PANASONIC") > -1)
            {
                shiftKeyIndex = 10;
            }
        } catch (Exception ex)
        {
            // A failure while reading the platform leaves this fixed name, which contains none of
            // the vendor substrings the key and font code look for.
            platformName = "SYSTEMEX";
        }
    }

    /**
     * Creates the first canvas around the start component, stores the Display for later screens,
     * and starts the canvas thread before making the canvas current. The static splash flag on
     * GameCanvasView is set after construction but before startThread is called.
     */
    public final void openScreen(Component startMenu, boolean useSplash)
    {
        display = Display.getDisplay(this);

        menuScreen = new GameCanvasView(this, startMenu);
        GameCanvasView.splashActive = useSplash;

        menuScreen.startThread();
        display.setCurrent(menuScreen);
    }

    public static void flushCanvas()
    {
        // Background threads call this while holding locks that the key handler also takes, so it
        // only asks for a repaint of the canvas buffer; flushGraphics would wait for the UI thread.
        gameView.repaint();
    }

    public abstract void initGame();

    /**
     * Replaces the menu canvas with a new GameView, shows it, then calls the subclass's startGame,
     * so startGame runs with gameView and the Display already set. display must have been set by
     * openScreen first.
     */
    public final void showGameView()
    {
        gameView = new GameView(this);

        display.setCurrent(gameView);

        // After this, menuScreen is null, so code that reaches the menu canvas through this field
        // must not run after the switch.
        menuScreen = null;
        startGame();
    }

    /**
     * Renders through the current GameView. gameView is only set by showGameView, so calling this
     * earlier fails on a null reference.
     */
    public static void refreshGameView()
    {
        gameView.render();
    }

    /**
     * Steps to the parent of the current screen; a screen with no parent is the root, so going
     * back from it asks to exit instead. With GameView.reversing set, the move animates through
     * startTransition using backSlideDirections; otherwise setScreen swaps screens at once.
     */
    public final void goBack()
    {
        if (GameView.currentScreen.parent == null)
        {
            requestExit();
        } else
        {
            if (GameView.reversing)
            {
                System.out.println("GOING BACK");
                gameView.startTransition(GameView.currentScreen.parent, false, backSlideDirections);
            } else
            {
                gameView.setScreen(GameView.currentScreen.parent, false);
            }
        }

    }

    public abstract void startGame();

    public abstract void onCommand(int id);

    public abstract void onExit();

    /**
     * Not final, so a subclass can override it to change what an exit request does; goBack calls
     * it at the root screen.
     */
    public void requestExit()
    {
        quit();
    }

    /**
     * onExit runs before destroyApp, so subclass cleanup happens before notifyDestroyed ends the
     * MIDlet.
     */
    public final void quit()
    {
        onExit();

        destroyApp(true);
    }

    /**
     * On pause the current screen gets one update call. Any exception from it is printed and
     * swallowed so it does not escape pauseApp.
     */
    public void pauseApp()
    {
        try
        {
            GameView.currentScreen.update();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void destroyApp(boolean unconditionalEXIT)
    {
        notifyDestroyed();
    }

    /**
     * Result of the last translateKey call. It is static, so every caller shares it, and each call
     * resets it to 0 first.
     */
    private static int lastKey;

    /**
     * Turns a raw key code into the value the screens act on: a Canvas game action, a soft-key
     * code passed through, or the clear marker -10101 with clearPressed set. The rules applied
     * depend on vendor substrings in platformName. In the general branch, name-based matches run
     * first and getGameAction decides only when nothing else set lastKey, so a key with no game
     * action returns 0.
     */
    public static int translateKey(GameCanvas gc, int keyCode)
    {
        lastKey = 0;

        // When the platform name holds the first vendor substring, codes -6 and -7 pass through
        // unchanged. Other codes on that platform take the general branch at the end.
        if ((keyCode == -6 || keyCode == -7) && platformName.toUpperCase().indexOf("SONY") >= 0)
        {
            lastKey = keyCode;
        } else if (platformName.toUpperCase().indexOf("NOKIA") >= 0
                || platformName.toUpperCase().indexOf("PANASONIC") >= 0 && platformName.toUpperCase().indexOf("X70") >= 0)
        {

            // This platform group reports arrow and select keys as fixed negative codes. Each one
            // maps to its Canvas game action, and code 10 is also treated as FIRE.
            if (keyCode == -1)
            {
                lastKey = Canvas.UP;
            } else if (keyCode == -2)
            {
                lastKey = Canvas.DOWN;
            } else if (keyCode == -3)
            {
                lastKey = Canvas.LEFT;
            } else if (keyCode == -4)
            {
                lastKey = Canvas.RIGHT;
            } else if (keyCode == -5 || keyCode == 10)
            {
                lastKey = Canvas.FIRE;
            } else if (keyCode == -8 || keyCode == 8)
            {
                // Codes -8 and 8 raise the static clearPressed flag and return the marker -10101
                // instead of a game action. This method only ever sets the flag and never clears
                // it.
                clearPressed = true;
                lastKey = -10101;
            } else
            {
                lastKey = keyCode;
            }

            // On one model string the mapping also re-reads the canvas aspect. A taller-than-wide
            // canvas selects portraitLayout and a wider one landscapeLayout, and both orientation
            // flags are set to match.
            if (platformName.toUpperCase().indexOf("NOKIAE90-1") > -1)
            {
                // This block runs only when one orientation flag is already set; with both false
                // the layout is not recomputed here. In portrait the pound key is reported as
                // KEY_POUND, and in landscape code 43 becomes GAME_A.
                if (isPortrait)
                {
                    if (keyCode == Canvas.KEY_POUND)
                    {
                        lastKey = Canvas.KEY_POUND;
                    }

                    if (gameView.getHeight() > gameView.getWidth())
                    {
                        currentLayout = portraitLayout;
                        isPortrait = true;
                        isLandscape = false;
                    } else
                    {
                        currentLayout = landscapeLayout;
                        isPortrait = false;
                        isLandscape = true;
                    }
                } else if (isLandscape)
                {
                    if (keyCode == 43)
                    {
                        lastKey = Canvas.GAME_A;
                    }
                    if (gameView.getHeight() < gameView.getWidth())
                    {
                        currentLayout = landscapeLayout;
                        isLandscape = true;
                        isPortrait = false;
                    } else
                    {
                        currentLayout = portraitLayout;
                        isLandscape = false;
                        isPortrait = true;
                    }
                }

            }
        } else
        {

            // The remaining platforms are matched by key name rather than code, and each later
            // test may overwrite lastKey. For example, a key named RIGHT SELECTION first becomes
            // FIRE because it contains SEL, then -7 below because it contains SELECTION and RIGHT.
            if (gc.getKeyName(keyCode).toUpperCase().indexOf("FIRE") >= 0
                    || gc.getKeyName(keyCode).toUpperCase().indexOf("SEL") >= 0)
            {
                lastKey = Canvas.FIRE;
            }


            // A soft-key name containing 1 or LEFT gives -6, and one containing 2, 4 or RIGHT
            // gives -7; a key named SOFT1 therefore returns -6.
            if (gc.getKeyName(keyCode).toUpperCase().indexOf("SOFT") >= 0
                    || gc.getKeyName(keyCode).toUpperCase().indexOf("SELECTION") >= 0)
            {
                if (gc.getKeyName(keyCode).indexOf("1") >= 0
                        || gc.getKeyName(keyCode).toUpperCase().indexOf("LEFT") >= 0)
                {
                    lastKey = -6;
                }

                if (gc.getKeyName(keyCode).indexOf("2") >= 0
                        || gc.getKeyName(keyCode).indexOf("4") >= 0
                        || gc.getKeyName(keyCode).toUpperCase().indexOf("RIGHT") >= 0)
                {
                    lastKey = -7;
                }
            }
            // The clear test runs only when no earlier rule matched. A name equal to C, ignoring
            // case, or one containing CLEAR sets clearPressed and returns -10101.
            if (lastKey == 0)
            {
                if (gc.getKeyName(keyCode).toUpperCase().indexOf("CLEAR") >= 0
                        || gc.getKeyName(keyCode).toUpperCase().equals("C"))
                {
                    clearPressed = true;
                    lastKey = -10101;
                }
            }
            // For this platform the raw codes decide: 8 is clear, 10 and -8 are FIRE, a fixed list
            // of character codes all map to GAME_A, 131 or 2 map to LEFT, and 132 or 5 map to
            // RIGHT. These assignments override any name-based result above.
            if (platformName.toUpperCase().indexOf("RIM WIRELESS") > -1)
            {
                if (keyCode == 8)
                {
                    clearPressed = true;
                    lastKey = -10101;
                } else if (keyCode == 10)
                {
                    lastKey = Canvas.FIRE;
                } else if (keyCode == -8)
                {
                    lastKey = Canvas.FIRE;
                } else if (keyCode == 114 || keyCode == 117 || keyCode == 97 || keyCode == 115 || keyCode == 100 || keyCode == 102 || keyCode == 103 || keyCode == 114 || keyCode == 104 || keyCode == 106 || keyCode == 107 || keyCode == 108 || keyCode == 99 || keyCode == 98 || keyCode == 110 || keyCode == 109 || keyCode == 32 || keyCode == 48 || keyCode == 82 || keyCode == 89 || keyCode == 65 || keyCode == 83 || keyCode == 68 || keyCode == 70 || keyCode == 71 || keyCode == 72 || keyCode == 74 || keyCode == 75 || keyCode == 76 || keyCode == 88 || keyCode == 78 || keyCode == 77 || keyCode == 67 || keyCode == 85 || keyCode == 95 || keyCode == 36 || keyCode == 165)
                {
                    lastKey = Canvas.GAME_A;
                } else if (keyCode == 131 || keyCode == 2)
                {
                    lastKey = Canvas.LEFT;
                } else if (keyCode == 132 || keyCode == 5)
                {
                    lastKey = Canvas.RIGHT;
                }
            }

            // Only when every rule has left lastKey at 0 does the canvas's own game-action mapping
            // decide.
            if (lastKey == 0)
            {
                lastKey = gc.getGameAction(keyCode);
            }

        }

        return lastKey;
    }
    private static Random random;
    /**
     * Reduces the absolute random int modulo max*12, then divides by 12 to pick one of max
     * buckets. For example, with max 5 and a random value of 1000, 1000 % 60 is 40 and 40 / 12 is
     * 3. max must be positive; 0 makes the modulus throw ArithmeticException.
     */
    public static int randomInt(int max)
    {
        return Math.abs(random.nextInt()) % (max * 12) / 12;

    }

    // Using pythagorean theorem to test for outside edge of circle
    public static boolean isOutsideCircle(int x, int y, int radius)
    {

        // Compares squared distance against the squared radius, so no square root is needed, and a
        // point exactly on the circle counts as inside. With radius 5, (3, 4) gives 25 < 25, which
        // is false, so the point is inside; (4, 4) gives 25 < 32, so it is outside.
        if (radius * radius < x * x + y * y)
        {
            return true;
        }

        return false;
    }

    // corner tests are done in units of 10ths of a pixel
    public static int[] renderRoundedRect(Graphics g, int x, int y, int width, int height,
            int radius, int type,
            int topColor, int bottomColor, int gradTop, int gradBottom, int alphacolor)
    {


        // Builds the panel as a flat ARGB array of height rows by width-1 columns, for drawRGB or
        // compositing. g only splits colours into components, so its current colour is changed on
        // return. Bit 0x10 of type rounds the top corners and bit 0x20 the bottom ones. A negative
        // alphacolor cuts hard corners; otherwise corner pixels are blended toward alphacolor.
        // Pixels outside the shape stay 0, fully transparent. x and y offset writes into the array
        // itself, and the callers here pass 0 for both.
        width -= 1;

        int[][] grayScale = null;

        grayScale = new int[height][width];

        for (int j = 0; j < height; j++)
        {
            for (int i = 0; i < width; i++)
            {
                grayScale[j][i] = 0;
            }
        }

        // set gradient start and end pixels
        int gradStart = height * gradTop / 100;
        // Gradient rows are given as percentages of the height. With height 20, gradTop 0 and
        // gradBottom 50, the colour changes over rows 0 to 10 and later rows keep the bottom
        // colour.
        int gradEnd = height * gradBottom / 100;

        // set gradient top color
        g.setColor(topColor);
        // Graphics splits each packed colour into red, green and blue: setColor, then the three
        // get*Component calls.
        int sR = g.getRedComponent();
        int sG = g.getGreenComponent();
        int sB = g.getBlueComponent();
        // set gradient bottom color
        g.setColor(bottomColor);
        int eR = g.getRedComponent();
        int eG = g.getGreenComponent();
        int eB = g.getBlueComponent();
        // set the border color
        g.setColor(alphacolor);
        int bR = g.getRedComponent();
        int bG = g.getGreenComponent();
        int bB = g.getBlueComponent();

        // draw the gradient
        int curR = sR;
        int curG = sG;
        int curB = sB;

        // Each row picks its visible span xPos..xEnd, writes any corner blend pixels, fills the
        // span with the row colour, and only then steps the gradient, so row py uses the colour
        // computed after row py-1.
        for (int py = 0; py < height; py++)
        {
            g.setColor(curR, curG, curB);
            int xPos = 0;
            int xEnd = width;

            // if we are in the top or bottom rounded rows round the border
            if ((type & 0x10) == 16 && py < radius || (type & 0x20) == 32 && py > height - radius)
            {
                // Only rows inside a rounded band scan corner columns; every other row keeps the
                // full span 0..width.
                for (int px = 0; px < radius; px++)
                {
                    // Hard-edged corners. px steps away from the circle centre, and the first
                    // column whose half-pixel sample point, in tenths, lies outside the circle
                    // sets the inset. For radius 4 and py 2 the sample is (px*10+5, 25): px 2
                    // gives 1250, inside 1600, and px 3 gives 1850, outside, so xPos becomes 1. A
                    // row with no outside column, such as py 3, keeps the full width.
                    if (alphacolor < 0)
                    {
                        // round the corner of the top rows
                        if ((type & 0x10) == 16 && py < radius && isOutsideCircle(px * 10 + 5, (radius - py) * 10 + 5, radius * 10))
                        {
                            xPos = radius - px;
                            xEnd = width - (radius - px);
                            break;
                        }
                        // round the corner of the bottom rows
                        if ((type & 0x20) == 32 && py > height - radius && isOutsideCircle(px * 10 + 5, ((py - height) + radius) * 10 + 5, radius * 10))
                        {
                            xPos = radius - px;
                            xEnd = px + width - radius;
                            break;
                        }
                    } else if (alphacolor >= 0)
                    {
                        // Blended corners. The span is inset by the full radius and corner columns
                        // are written one by one, so pixels that end up fully outside stay
                        // transparent.
                        xPos = radius;
                        xEnd = width - radius;
                        // render the border blend colors for the corner
                        int newX = px * 10;
                        int newY = py * 10;
                        int testRadius = radius * 10;

                        // Coverage estimate: four sample points near the pixel's corner add 15
                        // each, and the centre sample adds 40, so blurAmount runs from 0 to 100.
                        // At 100 the pixel lies entirely outside the circle and is left
                        // transparent.
                        int pen = 15;
                        int blurAmount = 0;
                        int centerBlurAmount = 40;
                        // if in the top half flip the blur zone
                        if ((type & 0x10) == 16 && py < radius)
                        {
                            // Top rows measure distance from a centre radius rows down, so row 0
                            // sits (radius-1)*10 tenths from it.
                            newY = testRadius - 10 - newY;
                        }
                        // if in the bottom half shift the blur zone
                        if ((type & 0x20) == 32 && py > height - radius)
                        {
                            // Bottom rows are shifted by radius minus height, so row height-1 also
                            // lands (radius-1)*10 tenths from the centre, mirroring the top band.
                            newY += testRadius - height * 10;
                        }

                        // 4 corners of pixel
                        if (isOutsideCircle(newX + 2, newY + 2, testRadius))
                        {
                            blurAmount += pen;
                        }
                        if (isOutsideCircle(newX + 2, newY + 0, testRadius))
                        {
                            blurAmount += pen;
                        }
                        if (isOutsideCircle(newX + 0, newY + 2, testRadius))
                        {
                            blurAmount += pen;
                        }
                        if (isOutsideCircle(newX + 0, newY + 0, testRadius))
                        {
                            blurAmount += pen;
                        }

                        if (isOutsideCircle(newX + 5, newY + 5, testRadius))
                        {
                            blurAmount += centerBlurAmount;
                        }

                        // Mixes the border colour into the row colour by coverage. With blurAmount
                        // 40, row red 200 and border red 0, the result is (0-200)*40/100+200 =
                        // 120.
                        if (blurAmount < 100)
                        {
                            g.setColor(((bR - curR) * blurAmount / 100 + curR),
                                    ((bG - curG) * blurAmount / 100 + curG),
                                    ((bB - curB) * blurAmount / 100 + curB));

                            // getColor returns 0x00RRGGBB; subtracting 0x1000000 wraps the top
                            // byte to 0xFF, so the stored pixel is opaque, e.g. 0x336699 becomes
                            // 0xFF336699. The left corner pixel is written at radius-(px+1) and
                            // mirrored on the right.
                            grayScale[py + y][radius - (px + 1) + x] = g.getColor() - 0x1000000;

                            // The mirrored right-hand pixel is written only when its column falls
                            // inside the array width.
                            if (px + width - radius + x < width)
                            {
                                grayScale[py + y][px + width - radius + x] =
                                        g.getColor() - 0x1000000;
                            }
                            // Restores the row colour, because the span fill below reads it back
                            // through getColor.
                            g.setColor(curR, curG, curB);
                        }
                    }
                }
            }

            // draw the main pixels of the row
            for (int e = xPos + x; e < xEnd + x; e++)
            {
                // The fill reads getColor, so the row colour set at the top of the loop, or
                // restored after blending, must still be current here.
                grayScale[py + y][e] = g.getColor() - 0x1000000;
            }

            // if it is not a two color gradient then skip gradient
            if (topColor != bottomColor && py >= gradStart && py <= gradEnd)
            {
                // Linear step from the top to the bottom colour over gradStart..gradEnd. The test
                // that the colours differ also keeps drawCachedPanel's outer pass, which passes 0
                // and 0, from dividing by zero.
                curR = sR + (eR - sR) * (py - gradStart) / (gradEnd - gradStart);
                curG = sG + (eG - sG) * (py - gradStart) / (gradEnd - gradStart);
                curB = sB + (eB - sB) * (py - gradStart) / (gradEnd - gradStart);
            }

        }

        // Rows are flattened in row-major order, matching the scan length that drawRGB and
        // createRGBImage are given.
        return flattenPixels(grayScale);
    }
    
    /**
     * Cuts a flat array into rows of width pixels. The row count is length/width, so a trailing
     * partial row is dropped: 10 pixels at width 4 give 2 rows of 4, and the last 2 pixels are
     * lost.
     */
    private static int[][] reshapePixels(int[] pixels, int width)
    {
    	int[][] shapedPixels = new int[pixels.length/width][width];
    	
    	int ii = 0;
    	
    	for(int i = 0; i < shapedPixels.length; i++)
    	{
    		for(int j = 0; j < shapedPixels[i].length; j++)
    		{
    			if(ii < pixels.length)
    			{
    				shapedPixels[i][j] = pixels[ii++];
    			}
    		}
    	}
    	
    	return shapedPixels;
    }
    
    /**
     * Returns false only when both bit 28 and bit 24 of the pixel are set. All other values count
     * as transparent.
     */
    public static boolean isTransparentPixel(int pixel)
    {
    	// renderRoundedRect writes either 0 or pixels whose top byte is 0xFF, and this test tells
    	// them apart: 0xFF336699 & 0x11000000 is 0x11000000, so it is opaque, while 0 is
    	// transparent.
    	if((pixel & 0x11000000) == 0x11000000)
    	{
    		return false;
    	}
    	
   		return true;
    }
    
    /**
     * baseArray is pasted into compositeArray with its top-left corner at (offsetX, offsetY). Only
     * pixels that isTransparentPixel rejects are copied. The base must fit inside the composite, or
     * indexing throws.
     */
    public static int[] compositePixels(int[] baseArray, int baseWidth, int[] compositeArray, int compositeWidth, int offsetX, int offsetY)
    {
    	// Both inputs are copied into new 2-D arrays by reshapePixels, so compositeArray itself is
    	// left unchanged and the merged pixels come back in a new flat array.
    	int[][] base = reshapePixels(baseArray, baseWidth);
    	int[][] composite = reshapePixels(compositeArray, compositeWidth);
    	
    	for(int i = offsetY; i < base.length + offsetY; i++)
    	{
    		// Rows are walked in composite coordinates, and subtracting the offsets reads the
    		// matching base pixel. With offsets 2 and 2, base pixel (0, 0) lands at composite (2,
    		// 2).
    		for(int j = offsetX; j < base[i - offsetY].length + offsetX; j++)
    		{
    			if(!isTransparentPixel(base[i - offsetY][j - offsetX]))
    			{
    				composite[i][j] = base[i - offsetY][j - offsetX];
    			}
    			
    		}
    		
    	}
    	
    	return flattenPixels(composite);
    	
    }
    
    /**
     * Joins rows back into one row-major array. The length is taken from row 0, so every row must
     * have that width, and an empty outer array throws.
     */
    private static int[] flattenPixels(int[][] pixel_array)
    {

        int[] pixels = new int[pixel_array.length * pixel_array[0].length];

        int ii = 0;
        for (int i = 0; i < pixel_array.length; i++)
        {
            for (int j = 0; j < pixel_array[i].length; j++)
            {
                pixels[ii++] = pixel_array[i][j];
            }
        }

        return pixels;
    }

    /**
     * Thin wrapper: the same colour is passed as both gradient ends with range 0 to 100, so
     * renderRoundedRect never interpolates. outerStartY still selects the border colour, or -1 for
     * a panel without a border.
     */
    public static void drawPanel(Graphics g, int x, int y, int width, int height, int type,
            int rndType, int alphaColor, int outerStartY, int innerStartY, int transcol)
    {
        // the margin color is the same as the fill color
        drawCachedPanel(g, x, y, width, height, type, rndType, alphaColor, alphaColor, outerStartY, innerStartY, 0, 100, transcol);
    }

    /**
     * Draws a rounded panel at (x, y) and caches the rendered image in one of 15 slots. With
     * outerStartY -1 it renders one shape straight to g and does not cache it. Otherwise it
     * renders an outer shape in the colour outerStartY, then an inner shape inset by innerStartY
     * pixels with the requested gradient. It pastes the inner shape into the outer one and caches
     * the result. The type argument serves as the corner radius and rndType as the corner bits.
     */
    public static void drawCachedPanel(Graphics g, int x, int y, int width, int height,
            int type,
            int rndType, int fromColor, int gradColor, int outerStartY, int innerStartY, int gradTop, int gradBottom, int transcol)
    {

        // Position is left out of the key, so the same panel drawn at several places reuses one
        // image; any change to size, colours or corners makes a new entry.
        String combinedKeys = width + ":" + height + ":" + type + ":" + rndType + ":" + fromColor
                + ":" + gradColor + ":" + outerStartY + ":" + innerStartY + ":"
                + gradTop + ":" + gradBottom + ":" + transcol;

        // check the cache for this rendered object
        for (int i = 0; i < cachedKeys.length; i++)
        {
            // A cache hit draws the stored image and returns before any pixel work.
            if (cachedKeys[i] != null && combinedKeys.equals(cachedKeys[i]))
            {
                g.drawImage(cachedImages[i], x, y, Graphics.TOP | Graphics.LEFT);
                return;
            }
        }

        // From here width is one less than requested. renderRoundedRect is given width + 1 and
        // drops one itself, so its arrays and the cached image are this width wide.
        width -= 1;

        // The uncached path draws directly with drawRGB, using the flat array's width as the scan
        // length.
        if (outerStartY == -1)
        {
            g.drawRGB(renderRoundedRect(g, 0, 0, width + 1, height, type, rndType, fromColor, gradColor, gradTop, gradBottom, transcol), 0, width, x, y, width, height, true);
            return;
        }

        // outer area in the border color
        int[] outerCanvas = renderRoundedRect(g, 0, 0, width + 1, height, type, rndType,
                outerStartY, outerStartY, 0, 0, transcol);
        // The outer pass uses outerStartY as both gradient colours over range 0..0, giving a solid
        // shape in that colour that forms the border.
        int outerWidth = width;
        int outerHeight = height;

        // When blending is on (transcol not -1), the inner shape's corner pixels blend toward the
        // border colour outerStartY instead of toward transcol.
        if (transcol != -1)
        {
            transcol = outerStartY;
        }

        // inner area inset by the border width
        int innerRadius = type - innerStartY;
        // The inner shape is inset by innerStartY on every side, and its radius shrinks by the
        // same amount. With width 99, height 30, type 8 and innerStartY 2, this gives innerWidth
        // 95, innerHeight 26 and innerRadius 6, pasted at (2, 2).
        int innerHeight = height - 2 * innerStartY;
        int innerWidth = width - 2 * innerStartY;

        int[] innerCanvas = renderRoundedRect(g, 0, 0, innerWidth + 1, innerHeight, innerRadius, rndType,
                fromColor, gradColor, gradTop, gradBottom, transcol);

        int[] blitCanvas = compositePixels(innerCanvas, innerWidth, outerCanvas, outerWidth,
                innerStartY, innerStartY);

        // find an empty slot, reusing the last one when the cache is full
        int j = 0;
        // Takes the first empty slot. When all 15 are full the loop stops at the last index, so
        // slot 14 is overwritten by each new panel while slots 0 to 13 keep their entries.
        while (cachedKeys[j] != null && j + 1 < cachedKeys.length)
        {
            j++;
        }

        // add the image to the cache and draw
        cachedKeys[j] = combinedKeys;
        // createRGBImage with alpha processing on keeps the transparent corner pixels transparent
        // when the image is drawn.
        cachedImages[j] = Image.createRGBImage(blitCanvas, outerWidth, outerHeight, true);

        g.drawImage(cachedImages[j], x, y, Graphics.TOP | Graphics.LEFT);
    } 

    /**
     * Splits on every occurrence of splitString, but a separator that ends exactly at the end of
     * the target gives no empty last piece. "a,b,c" split on "," gives [a, b, c]; "a,b," gives [a,
     * b]; ",a" gives an empty string and then a.
     */
    public static String[] splitString(String splitTarget, String splitString)
    {
        // used to remember last split position so similar strings dont throw off splitting
        int lastSplit = 0;

        // count the number of times the split string can be found in the string
        int slices = 1;

        // Counting pass: each search restarts one character after the last match, so overlapping
        // matches also count. The count fixes the array size before any slicing.
        while (splitTarget.indexOf(splitString, lastSplit) > -1)
        {
            if ((splitTarget.indexOf(splitString, lastSplit)) + splitString.length() < splitTarget.length())
            {
                slices++;
            }
            lastSplit = (splitTarget.indexOf(splitString, lastSplit)) + 1;
        }
        String[] split = new String[slices];

        // Slicing pass: each piece ends at the next separator, which is cut off, and the last
        // piece is whatever follows the final separator.
        for (int i = 0; i < slices; i++)
        {
            if (splitTarget.indexOf(splitString) > -1)
            {
                split[i] = splitTarget.substring(0, splitTarget.indexOf(splitString));

                splitTarget = splitTarget.substring(splitTarget.indexOf(splitString) +
                        splitString.length(), splitTarget.length());
            } else
            {
                split[i] = splitTarget;
            }
        }
        return split;
    }

    /**
     * Returns str unchanged when it fits maxWidth in font f. Otherwise it drops two characters per
     * pass until the text fits maxWidth minus the suffix width, trims whitespace and appends the
     * suffix. Because two characters go at a time, the result can be one character shorter than
     * the tightest fit.
     */
    public static String truncateWithSuffix(String str, String append, Font f, int maxWidth)
    {

        // if it does not fit then we need to truncate it
        if (f.stringWidth(str) > maxWidth)
        {
            int append_length = f.stringWidth(append);

            while (f.stringWidth(str) > (maxWidth - append_length))
            {
                str = str.substring(0, str.length() - 2);
            }

            str = str.trim() + append;
        }

        return str;

    }

    /**
     * Scroll and wrap state for the one text block that drawWrappedTextScrolled holds.
     * scrollOffset is the first wrapped line drawn, and scrollPosition places the scroll thumb.
     */
    private static int scrollOffset = 0;
    private static String[] wrappedLines;
    /**
     * lastWrapText and lastWrapWidth identify the wrapped text. A call with the same text and
     * width reuses wrappedLines and only applies the scroll action.
     */
    private static String lastWrapText = "";
    private static int lastWrapWidth = 0;
    /**
     * Rows that fit in the box; computed only when the text is rewrapped.
     */
    private static int visibleLines = 0;
    private static int scrollPosition = 0;
    /**
     * Box spacing; initFonts recomputes all three values from the screen width.
     */
    public static int scrollBarWidth = 6;

    public static int padding = 10;
    public static int smallPadding = 4;

    /**
     * Same as drawWrappedTextScrolled with no vertical offset before the first line.
     */
    public static int drawWrappedText(Graphics g, String text, int x, int y, int width, int height, int scrollActionCode, boolean divideDisplayBefore, int alignment)
    {
        return drawWrappedTextScrolled(g, text, x, y, width, height, scrollActionCode, divideDisplayBefore, alignment, 0);
    }

    // used to display game text and other stuff
    public static int drawWrappedTextScrolled(Graphics g, String text, int x, int y, int width, int height, int scrollActionCode, boolean divideDisplayBefore, int alignment, int scrollOffsetY)
    {
        // Draws text wrapped to the box width, starting scrollOffsetY pixels down, and returns the
        // number of wrapped lines. The scroll action applies only when text and width match the
        // previous call: Canvas.DOWN and Canvas.UP move one line, and a value above 999 jumps to a
        // percentage. g's colour on entry is used for lines without the colour tag, and g's font
        // and colour are changed on return.
        defaultTextColor = g.getColor();

        int startY = y;

        // Only one horizontal flag is kept, tested in the order LEFT, HCENTER, RIGHT; when one
        // matches, the other bits are dropped from the anchor used below.
        if ((alignment & Graphics.LEFT) == Graphics.LEFT)
        {
            alignment = Graphics.LEFT;
        } else if ((alignment & Graphics.HCENTER) == Graphics.HCENTER)
        {
            alignment = Graphics.HCENTER;
        } else if ((alignment & Graphics.RIGHT) == Graphics.RIGHT)
        {
            alignment = Graphics.RIGHT;
        }

        if (text.equals(lastWrapText) && width == lastWrapWidth)
        {
            // Down moves one line only while lines remain below the visible rows; with 40 lines
            // and 10 visible, the offset stops at 30.
            if (scrollActionCode == Canvas.DOWN && scrollOffset + visibleLines < wrappedLines.length)
            {
                scrollOffset += 1;
                scrollPosition += 1;
            } else if (scrollActionCode == Canvas.UP)
            {
                // Up moves without a lower bound first, then clamps both values back to 0.
                scrollOffset -= 1;
                scrollPosition -= 1;

                if (scrollOffset < 0)
                {
                    scrollPosition = 0;
                    scrollOffset = 0;
                }
            } // absolute set, given as percent + 1000
            else if (scrollActionCode > 999 && visibleLines < wrappedLines.length)
            {
                // Absolute jump: 1050 means 50 percent. With 40 lines and 10 visible, 50*40/100
                // gives offset 20; 1100 gives 40, clamped to 40 - 10 = 30 so the last page is
                // full. The jump is ignored when all lines already fit.
                scrollActionCode -= 1000;
                int total = wrappedLines.length;

                scrollOffset = (scrollActionCode) * total / 100;

                if (scrollOffset + visibleLines > total)
                {
                    scrollOffset = total - visibleLines;
                }

                scrollOffset -= scrollOffset % 1;

                // set the scroll position for the thumb draw
                scrollPosition = scrollOffset / 1;

                if (scrollOffset < 0)
                {
                    scrollPosition = 0;
                    scrollOffset = 0;
                }
            }
        } else
        {
            // new text or width, rebuild the wrapped lines
            lastWrapText = text;
            // New text or a new width resets scrolling to the top.
            scrollOffset = 0;
            scrollPosition = 0;
            // Uses the box height minus the vertical offset: height 120, offset 0 and fontHeight
            // 20 give 6. It is computed only here, so a later call with a new height but the same
            // text and width keeps the old count.
            visibleLines = (height - scrollOffsetY) / GameView.fontHeight;

            // Both arrays are cleared so the first wrapLines call only counts lines. The second
            // call then fills arrays sized from that count, starting from the same font.
            wrappedLines = null;
            Font startFont = g.getFont();
            lastWrapWidth = width;
            lineStyles = null;

            int numWrappedLines;

            // first pass counts the lines, second pass fills them
            wrappedLines = new String[numWrappedLines = wrapLines(g, text, width - padding - smallPadding -
                    scrollBarWidth)];
            // Each line gets [bold, coloured] flags, both starting false; wrapLines fills them
            // during the second pass.
            lineStyles = new boolean[numWrappedLines][2];

            // wrapLines switches g's font when it meets bold and reset tags, so the font is
            // restored here. Both passes must then make the same breaks, since the array size
            // comes from the first pass.
            g.setFont(startFont);
            wrapLines(g, text, width - padding - smallPadding - scrollBarWidth);
        }

        int totalLines = wrappedLines.length;

        // LEFT text starts padding pixels in; the scroll-bar code below undoes this shift.
        if (alignment == Graphics.LEFT)
        {
            x += padding;
        }

        int dY = startY + scrollOffsetY;

        // Lines from scrollOffset onward are drawn. Once dY reaches screenHeight the remaining
        // lines are skipped, but the loop still walks them.
        for (int i = scrollOffset; i < wrappedLines.length; i++)
        {
            if (dY < screenHeight)
            {
                // The marker line from a divider tag becomes two one-pixel lines across the middle
                // third of the screen, centred on the row.
                if (wrappedLines[i].equals("/|DIVIDER"))
                {
                    g.setColor(dividerColor);
                    g.drawLine(screenWidth / 3, dY + GameView.fontHeight / 2, (screenWidth * 2 / 3),
                            dY + GameView.fontHeight / 2);
                    g.drawLine(screenWidth / 3, dY + GameView.fontHeight / 2 - 1, (screenWidth * 2 / 3),
                            dY + GameView.fontHeight / 2 - 1);
                } else
                {
                    // Style flags recorded by wrapLines choose the font and whether the line uses
                    // dividerColor or the colour g had on entry.
                    g.setFont(lineStyles[i][0] ? boldFont : normalFont);
                    g.setColor(lineStyles[i][1] ? dividerColor : defaultTextColor);
                    g.drawString(wrappedLines[i], x, dY + textBaselineOffset, textAnchor | alignment);
                }

                // empty lines take half a row
                dY += wrappedLines[i].equals("") ? GameView.fontHeight / 2 : GameView.fontHeight;
            }
        }

        // The scroll bar is drawn only when the caller asks for it and the lines overflow the box.
        if (divideDisplayBefore && totalLines > visibleLines)
        {
            // Thumb length is the visible share of the box: height 100 with 10 of 40 lines visible
            // gives 25.
            int scrollHeight = height * visibleLines / totalLines;

            if (alignment == Graphics.HCENTER)
            {
                // x is brought back to the box's left edge: HCENTER text used the centre, and LEFT
                // text had padding added.
                x -= width / 2;
            }

            if (alignment == Graphics.LEFT)
            {
                x -= padding;
            }

            // draw the scroll area
            g.setColor(scrollTrackFillColor);
            g.fillRect(x + width - scrollBarWidth,
                    startY,
                    scrollBarWidth, height);

            // draw the thumb
            g.setColor(scrollThumbFillColor);
            // The thumb top moves over the free track in proportion to scrollPosition. With height
            // 100, a thumb of 25 and 40 lines of which 10 show, position 15 gives 75*15/30 = 37.
            g.fillRect(x + width - scrollBarWidth,
                    startY + ((height - scrollHeight) * scrollPosition * 1 / (totalLines - visibleLines)),
                    scrollBarWidth,
                    scrollHeight);
        }
        // return the list length
        return totalLines;
    }

    /**
     * Picks the normal and bold fonts and the spacing from screenWidth and screenHeight. When the
     * bold font has changed, it measures that font by drawing a sample into an off-screen image,
     * which sets GameView.fontHeight, textBaselineOffset and textAnchor. It must run after the
     * screen size is set, because every text layout routine here reads its results.
     */
    public static void initFonts()
    {
        normalFont = fontPlain;
        boldFont = fontBold;
        // Spacing scales with the width: 240 pixels give padding 12, smallPadding 4 and
        // scrollBarWidth 8.
        padding = screenWidth / 20;
        smallPadding = (padding / 3);
        scrollBarWidth = smallPadding * 2;

        // Font rules apply in order, and later ones win. Small fonts are used up to 250 pixels
        // high, medium when more than 12 rows of the current font fit, and large when more than 12
        // medium rows still fit on a screen under 300 high. Small fonts are used whenever the
        // width is under 135.
        if (screenHeight <= 250)
        {
            normalFont = fontPlainSmall;
            boldFont = fontBoldSmall;
        }

        if (screenHeight / (normalFont.getHeight()) > 12)
        {
            normalFont = fontPlain;
            boldFont = fontBold;

            if ((screenHeight / (normalFont.getHeight()) > 12) && screenHeight < 300)
            {
                normalFont = fontPlainLarge;
                boldFont = fontBoldLarge;
            }
        }

        if (screenWidth < 135)
        {
            normalFont = fontPlainSmall;
            boldFont = fontBoldSmall;
        }

        // Measuring reruns only when the chosen bold font is a different object from the one
        // measured last time.
        if (layoutFont == null || layoutFont != boldFont)
        {

            // Measuring starts from a TOP anchor, a zero offset and the font's own height.
            textBaselineOffset = 0;
            textAnchor = Graphics.TOP;

            GameView.fontHeight = boldFont.getHeight();

            measureImage = null;
            // The scratch image is as wide as the sample string and two rows taller than the font
            // height, so the row at fontHeight can be read back.
            measureImage = Image.createImage(boldFont.stringWidth("@p\u00cd"), GameView.fontHeight + 2);

            boolean adjusting_for_descender = true;

            Graphics measure = measureImage.getGraphics();
            int[] screen = new int[measureImage.getWidth()];

            measure.setFont(boldFont);
            layoutFont = boldFont;

            // run caps the upward search at 30 steps.
            int run = 0;

            // move the text up until its top pixel row is inked
            while (adjusting_for_descender && run < 30)
            {
                run++;

                // Filling with transpColor gives an opaque white background here, so only pure
                // blackColor glyph pixels compare equal below.
                measure.setColor(transpColor);
                measure.fillRect(0, 0, measureImage.getWidth(), measureImage.getHeight());

                measure.setColor(blackColor);
                measure.drawString("@p\u00cd", 0, textBaselineOffset, Graphics.LEFT | Graphics.TOP);

                // Reads only the top row. If it holds no black pixel, the sample is drawn one
                // pixel higher on the next pass, so the offset ends as minus the empty gap above
                // the tallest glyph.
                measureImage.getRGB(screen, 0, measureImage.getWidth(), 0, 0, measureImage.getWidth(), 1);

                for (int c = 0; c < screen.length; c++)
                {
                    if (screen[c] == blackColor)
                    {
                        adjusting_for_descender = false;
                    }
                }

                if (adjusting_for_descender)
                {
                    textBaselineOffset -= 1;
                }
            }

            // Reaching 30 steps means no ink was found in the top row; the fixed fallback values
            // below are used instead.
            if (run != 30)
            {
                adjusting_for_descender = true;

                measure.setColor(transpColor);
                measure.fillRect(0, 0, measureImage.getWidth(), measureImage.getHeight());

                measure.setColor(blackColor);
                measure.drawString("@p\u00cd", 0, textBaselineOffset, Graphics.LEFT | Graphics.TOP);

                // shrink the row height until its bottom pixel row is inked
                while (adjusting_for_descender)
                {

                    // Reads row fontHeight and shrinks fontHeight until that row holds ink, so
                    // fontHeight ends at the lowest inked row of the shifted sample.
                    measureImage.getRGB(screen, 0, measureImage.getWidth(), 0, GameView.fontHeight, measureImage.getWidth(), 1);

                    for (int c = 0; c < screen.length; c++)
                    {
                        if (screen[c] == blackColor)
                        {
                            adjusting_for_descender = false;
                        }
                    }

                    if (adjusting_for_descender)
                    {
                        GameView.fontHeight -= 1;
                    }
                }

                // set the height adjustment and add that to the font height value
                int heightAdjust = GameView.fontHeight / 10;

                // The margin is a tenth of the measured height, and at least 2. With the lowest
                // inked row at 15, heightAdjust is 2, fontHeight becomes 15 + 5 = 20, and the
                // offset grows by 3.
                if (heightAdjust < 2)
                {
                    heightAdjust = 2;
                }

                GameView.fontHeight += (heightAdjust * 2) + 1;

                // adjust baseline offset for the new font height
                textBaselineOffset += heightAdjust + 1;

            } else if (measure.getFont().getSize() == Font.SIZE_MEDIUM)
            {
                // fallback
                if (screenHeight == 320)
                {
                    if (platformName.indexOf("NOKIA") > -1)
                    {
                        GameView.fontHeight = measure.getFont().getHeight();
                        textBaselineOffset = GameView.fontHeight;
                        textAnchor = Graphics.BOTTOM;
                    } else
                    {
                        textBaselineOffset = 2;
                        textAnchor = Graphics.TOP;
                        GameView.fontHeight = measure.getFont().getHeight() + 4;
                    }
                } else
                {
                    textBaselineOffset = 7;
                    textAnchor = Graphics.TOP;
                    GameView.fontHeight += 4;
                }
            } else
            {
                textBaselineOffset = 2;
                textAnchor = Graphics.TOP;
                GameView.fontHeight += 5;
            }

            // The scratch image is released; layoutFont keeps the measured font, so the next call
            // skips all of this.
            measureImage = null;
        }

    }

    /**
     * Breaks text into lines no wider than width in g's current font and handles inline tags that
     * begin with /|. With wrappedLines null it only counts lines; with the arrays allocated it
     * also stores each line and its style flags. Every tag closes the text before it as a line. P
     * resets style, B sets bold, C sets colour, L adds a divider line, and T plus a digit indents
     * the next line. An n tag also stores the closed line's flags.
     */
    private static int wrapLines(Graphics g, String chatextLocalX, int width)
    {
        // printedCurrentSlice records that the end-of-text branch already stored the last piece,
        // so the tail step after the loop does not store it again. lineLabel holds the indent
        // spaces for the next line.
        int spaceSize = 0;
        boolean printedCurrentSlice = false;
        String lineLabel = "";

        // remove trailing tags
        while (chatextLocalX.length() > 2 && chatextLocalX.substring(chatextLocalX.length() - 3, chatextLocalX.length() - 1).equals("/|"))
        {
            // Drops three characters at a time while the final three begin with /|; "Hi/|n"
            // becomes "Hi".
            chatextLocalX = chatextLocalX.substring(0, chatextLocalX.length() - 3);
        }

        chatextLocalX = chatextLocalX.trim();

        int num = 0;
        int start = 0;
        int lastSpace = 0;

        int end = chatextLocalX.length();

        // check to see if starting font is bolded
        boldActive = (g.getFont() == boldFont ? true : false);
        // Bold starts on only when g already holds the boldFont object; colour always starts off.
        colorActive = false;

        for (int i = 0; i < end; i++)
        {
            // "/|" starts a layout tag
            if (i < end - 4 && chatextLocalX.substring(i, i + 2).equals("/|"))
            {
                // The text from start up to the tag becomes the current line, prefixed by any
                // pending indent. A /| that starts within the last four characters is not treated
                // as a tag.
                if (wrappedLines != null)
                {
                    wrappedLines[num] = lineLabel +
                            chatextLocalX.substring(start, i).trim();

                    if (chatextLocalX.charAt((i + 2)) == 'n' && lineStyles != null)
                    {
                        lineStyles[num][0] = boldActive;
                        lineStyles[num][1] = colorActive;
                    }
                }

                lineLabel = "";

                // reset the style on the P tag
                if (chatextLocalX.charAt((i + 2)) == 'P')
                {
                    // P clears both style flags and returns g to the normal font. The line closed
                    // by this tag was stored before the reset, so it keeps its old style.
                    boldActive = false;
                    colorActive = false;
                    g.setFont(normalFont);
                }

                // add a dividing line
                if (chatextLocalX.charAt((i + 2)) == 'L')
                {
                    // An L letter stores a divider marker as its own line, which
                    // drawWrappedTextScrolled draws as a rule. An L in the second position does
                    // the same and also advances i past that extra letter.
                    ++num;
                    if (wrappedLines != null)
                    {
                        wrappedLines[num] = "/|DIVIDER";
                    }
                }

                if (chatextLocalX.charAt((i + 3)) == 'L')
                {
                    ++num;
                    ++i;
                    if (wrappedLines != null)
                    {
                        wrappedLines[num] = "/|DIVIDER";
                    }
                }

                // set bolding
                if (chatextLocalX.charAt((i + 2)) == 'B')
                {
                    // B switches g to the bold font, which changes width measurements for the
                    // following text as well as its recorded style.
                    g.setFont(boldFont);
                    boldActive = true;
                }
                if (chatextLocalX.charAt((i + 3)) == 'B')
                {
                    ++i;
                    g.setFont(boldFont);
                    boldActive = true;
                }

                // set coloring
                if (chatextLocalX.charAt((i + 2)) == 'C')
                {
                    colorActive = true;
                }
                if (chatextLocalX.charAt((i + 3)) == 'C')
                {
                    ++i;
                    colorActive = true;
                }

                // set the tab
                int tabIndenter = 0;
                // T takes the next character as a one-digit indent count, read with
                // Integer.parseInt. T is also recognised in the second or third letter position,
                // and each consumed character advances i so the text restarts after it.
                if (chatextLocalX.charAt((i + 2)) == 'T')
                {
                    tabIndenter = Integer.parseInt("" + chatextLocalX.charAt((i + 3)));
                    ++i;
                }
                if (chatextLocalX.charAt((i + 3)) == 'T')
                {
                    tabIndenter = Integer.parseInt("" + chatextLocalX.charAt((i + 4)));
                    ++i;
                    ++i;
                }
                if (chatextLocalX.charAt((i + 4)) == 'T' && chatextLocalX.charAt((i + 3)) != ' '
                        && chatextLocalX.charAt((i + 2)) != ' ')
                {
                    tabIndenter = Integer.parseInt("" + chatextLocalX.charAt((i + 5)));
                    ++i;
                    ++i;
                }

                // The indent becomes that many spaces, prefixed to the next stored line and
                // counted in its width test; T3 gives three spaces.
                if (tabIndenter > 0)
                {
                    for (int t = 0; t < tabIndenter; t++)
                    {
                        lineLabel = lineLabel + " ";
                    }
                }

                // move the pointer past the tag
                i += 2;

                // After the i += 2 jump, i sits on the tag's last consumed letter, so the next
                // line's text starts right after it.
                start = i + 1;
                lastSpace = start;

                if (num > 0 || chatextLocalX.charAt((i + 2)) == 'n' || i > 3)
                {
                    ++num;
                }

            } else
            {

                // store the line styling for the current line
                if (lineStyles != null)
                {
                    // Every ordinary character re-records the current flags for line num, so each
                    // line ends up with the style active at its last character.
                    lineStyles[num][0] = boldActive;
                    lineStyles[num][1] = colorActive;
                }

                // check for white space
                if (chatextLocalX.charAt(i) == ' ' || i + 1 == end)
                {
                    // At each space, and at the last character, the text since start plus the
                    // indent is measured in g's font at that moment.
                    if ((g.getFont().substringWidth(chatextLocalX, start, i - start) + g.getFont().
                            stringWidth(lineLabel)) > width)
                    {
                        // When the line holds an earlier space, it breaks there: the text up to
                        // lastSpace is stored, the indent is used up, and scanning resumes after
                        // that space. Setting i to start before continue means the loop's i++
                        // moves on from there.
                        if (lastSpace + 1 != start)
                        {
                            // break the line at the last space
                            if (wrappedLines != null)
                            {
                                wrappedLines[num] =
                                        lineLabel +
                                        chatextLocalX.substring(start, lastSpace).trim();
                            }

                            ++num;
                            lineLabel = "";
                            start = lastSpace + 1;
                            i = start;
                            continue;
                        }

                        // a single word too long for the line is cut with a dash
                        String wordSplit = truncateWithSuffix(chatextLocalX.substring(start, i), "-", g.getFont(), width);

                        if (wrappedLines != null)
                        {
                            wrappedLines[num] = wordSplit;
                        }

                        lineLabel = "";
                        // start moves on by the stored piece's length, and lastSpace is set just
                        // before it, so the next break test treats the remainder as a fresh word.
                        start = lastSpace + wordSplit.length();
                        i = start;
                        ++num;

                        lastSpace = start - 1;
                    } else
                    {
                        // if the rest of the line fit, just print the rest of the line
                        if (i + 1 == end)
                        {
                            // When the last character is reached and everything fits, the
                            // remainder is stored and flagged so the tail step after the loop
                            // skips it.
                            if (wrappedLines != null)
                            {
                                wrappedLines[num] = lineLabel +
                                        chatextLocalX.substring(start).trim();
                            }

                            ++num;
                            lineLabel = "";
                            printedCurrentSlice = true;
                        }

                        // lastSpace remembers this fitting break point for the next overflow.
                        lastSpace = i;
                    }
                }
            }
        }

        // Text after the last stored line, cut at lastSpace, becomes the final line with the
        // current style flags. lineStyles is written without its own null check because the caller
        // allocates it together with wrappedLines.
        if (!printedCurrentSlice)
        {
            if (wrappedLines != null)
            {
                wrappedLines[num] = lineLabel + chatextLocalX.substring(start, lastSpace).trim();
                lineStyles[num][0] = boldActive;
                lineStyles[num][1] = colorActive;
            }

            ++num;
        }

        // This count is the array size the caller allocates for the filling pass.
        return num;
    }

    /**
     * Fills a box with boxColor. When the display has more than two alpha levels and solid is set,
     * the box is translucent, drawn through drawRoundShadow. Otherwise it is an opaque
     * fillRoundRect with corner arcs of a tenth of the screen width. A shadow above 0 becomes the
     * outline colour of square boxes; -1, as drawSelectedBox passes, draws none.
     */
    public static void drawRoundedBox(Graphics g, int rx, int ry, int rw, int rh, int boxColor, int shadow, boolean round, boolean solid)
    {
        int radius = screenWidth/10;

        int canvas_start = rx;
        int canvas_length = rw;

        // only draw it if the vm supports translucent custom drawn rectangles
        if (display.numAlphaLevels() > 2 && solid)
        {
            // draw a square box in strips one font height wide; a rounded one is drawn whole so
            // its corners are those of the box
            while (canvas_length > GameView.fontHeight && !round)
            {
                // For example, width 50 with fontHeight 20 is sent as strips of 20 and 20, and the
                // 10-pixel remainder follows in the call after the loop.
                drawRoundShadow(g, canvas_start, ry, GameView.fontHeight, rh, boxColor, round);
                canvas_length -= GameView.fontHeight;
                canvas_start += GameView.fontHeight;
            }

            // draw the remainder
            drawRoundShadow(g, canvas_start, ry, canvas_length, rh, boxColor, round);
            // Position and width are reset so the outline covers the whole box, not just the last
            // strip.
            canvas_start = rx;
            canvas_length = rw;
        } else
        {
        	g.setColor(boxColor);
            g.fillRoundRect(canvas_start, ry, canvas_length, rh, radius, radius);
        }

        if (shadow > 0)
        {
            g.setColor(shadow);

            if (!round)
            {
                g.drawRect(canvas_start, ry, canvas_length, rh);
            }
        }
    }
    /**
     * Alpha byte given to every translucent box pixel, out of 0xFF for full opacity.
     */
    private static int alpha = 0xC3;
    private static int[] rgbData;
  
    /**
     * Builds an rw by rh ARGB array in boxColor with alpha 0xC3. When round is set, it clears the
     * pixels outside circles of radius screenWidth/10 in the top and bottom corner bands, then
     * draws the array with alpha processing. A new array is allocated on each call, so each box
     * costs rw*rh ints.
     */
    private static void drawRoundShadow(Graphics g, int rx, int ry, int rw, int rh, int boxColor, boolean round)
    {

        int radius = screenWidth/10;

        rgbData = new int[rw * rh];

        // gets the square of the radius
        int radiusSquared = radius * radius;

        // alpha*0x1000000 puts 0xC3 in the top byte: with boxColor 0x3399 the pixel is 0xC3003399.
        // boxColor must fit in 24 bits, or it spills into the alpha byte.
        for (int i = 0; i < rgbData.length; i++)
        {
            // draw the basic translucent pixel
            rgbData[i] = alpha * 0x1000000 + boxColor;
            // clear the pixels outside the rounded corners
            if (round)
            {
                if (i / rw < radius)
                {
                    // In a top-band row, the circle's half-width is integerSqrt(r² - d²). With
                    // screenWidth 240 the radius is 24; row 0 gives d 23 and 576 - 529 = 47, whose
                    // root is 6, so columns below 17 and above rw - 18 are cleared to 0, fully
                    // transparent.
                    int dSquared = (radius - (i / rw) - 1) * (radius - (i / rw) - 1);

                    if ((i % rw < radius - integerSqrt(radiusSquared - dSquared) - 1) ||
                            (i % rw > rw - radius + integerSqrt(radiusSquared - dSquared)))
                    {
                        rgbData[i] = 0x000000;
                    }
                }
                // The bottom band mirrors the top one, measuring d upward from the bottom edge.
                if (i / rw > rh - radius)
                {
                    int dSquared = ((i / rw) - rh + radius + 1) * ((i / rw) - rh + radius + 1);
                    if ((i % rw < radius - integerSqrt(radiusSquared - dSquared) - 1) ||
                            (i % rw > rw - radius + integerSqrt(radiusSquared - dSquared)))
                    {
                        rgbData[i] = 0x000000;
                    }
                }
            }
        }


        g.drawRGB(rgbData, 0, rw, rx, ry, rw, rh, true);
        // The array is dropped after drawing; the static field holds nothing between calls.
        rgbData = null;
    }

    /**
     * Floor of the square root by counting up: 47 returns 6, because 47 < 49 first holds at i 7. A
     * negative argument is made positive first, so -47 also returns 6.
     */
    private static int integerSqrt(int number)
    {
        if (number < 0)
        {
            number *= -1;
        }
        for (int i = 0; i <= (number) + 1; i++)
        {
            if (number < i * i)
            {
                return i - 1;
            }
        }
        return -1;
    }

    /**
     * Loads a resource image. On failure it prints the error and tries the resource /lock.png, and
     * it returns null if that also fails, so callers must handle null.
     */
    public static Image loadImage(String path)
    {
        Image myImage = null;
        try
        {
            myImage = Image.createImage(path);
        } catch (Exception ex)
        {
            ex.printStackTrace();
            try
            {
                myImage = Image.createImage("/lock.png");
            } catch (Exception ex2)
            {
            }
        }
        return myImage;
    }
    /**
     * Pending message: set by sendSms and read on the worker thread by sendSmsNow.
     */
    public static String smsAddress;
    public static String smsBody;
    public static boolean loading = true;
    public static long lastTick;
    /**
     * Name of the record store that loadRecords and saveRecords use.
     */
    public static String recordStoreName = "GEKKO";
    public static String platformName = "A";

    public final void sendSms(String toAddress, String txtBody)
    {
        smsAddress = "sms://" + toAddress;
        smsBody = txtBody;

        Thread loadThread = new Thread()
        {

            public final void run()
            {
                sendPendingSms(AppMidlet.this);
            }
        };

        loadThread.start();
    }

    /**
     * Opens a message connection to smsAddress, sends smsBody as a text message, and reports the
     * result to whichever screen is current when it finishes. It runs on the worker thread, so
     * onSmsResult is called off the UI thread.
     */
    private static void sendSmsNow()
    {
        MessageConnection msgCon = null;
        try
        {
            // Throws when the messaging API is absent. The exception is caught below and reported
            // through onSmsResult(false).
            Class.forName("javax.wireless.messaging.Message");
            msgCon = (MessageConnection) Connector.open(smsAddress);
            TextMessage msg = (TextMessage) msgCon.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setPayloadText(smsBody);
            msgCon.send(msg);
            msgCon.close();
            // Success is reported only after both send and close have returned.
            GameView.currentScreen.onSmsResult(true);

        } catch (Exception e)
        {
            // a connection opened before the failure is closed too
            try { if (msgCon != null) msgCon.close(); } catch (Exception closeError) {}
            GameView.currentScreen.onSmsResult(false);
        }

    }

    /**
     * Reads record ids 1 to n in order, which matches the ids a freshly created store gives the
     * records saveRecords adds. It returns null when the store does not exist or any read fails,
     * and closes the store either way.
     */
    public static byte[][] loadRecords()
    {
        RecordStore rs = null;
        try
        {
            // false means no store is created, so a missing store throws and the method returns
            // null.
            rs = RecordStore.openRecordStore(recordStoreName, false);
            byte[][] records = new byte[rs.getNumRecords()][];
            for (int i = 0; i < records.length; i++)
            {
                records[i] = rs.getRecord(i + 1);
            }
            return records;
        } catch (Exception e)
        {
        } finally
        {
            if (rs != null)
            {
                try
                {
                    rs.closeRecordStore();
                } catch (RecordStoreException re)
                {
                }
            }
        }
        return null;
    }

    /**
     * Replaces the whole store: it is deleted first, ignoring errors such as there being no store,
     * then recreated, and each array is added in order. A record that fails to add is skipped and
     * not counted, so the return value is the number stored, or 0 if the store cannot be opened.
     * After a skipped record, later records get ids one lower than their array position implies.
     */
    public static int saveRecords(byte[][] records)
    {
        int numCreated = 0;
        RecordStore rs = null;
        try
        {
            RecordStore.deleteRecordStore(recordStoreName);
        } catch (Exception e)
        {
        }

        try
        {
            rs = RecordStore.openRecordStore(recordStoreName, true);
            for (int i = 0; i < records.length; i++)
            {
                try
                {
                    // A null entry or a store error throws here, and only that record is skipped.
                    rs.addRecord(records[i], 0, records[i].length);
                    numCreated++;
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (rs != null)
            {
                try
                {
                    rs.closeRecordStore();
                } catch (RecordStoreException re)
                {
                }
            }
        }
        return numCreated;
    }

    /**
     * Fetches styledUrl over HTTP on a new thread. It passes the whole response body, with
     * scoreTotal unchanged, to reportScreen.onResponse. Any exception, including one thrown by
     * onResponse, goes to onConnectError instead. Both callbacks run on the worker thread.
     */
    public final void fetchUrl(final ReportScreen reportScreen, final int scoreTotal, final String styledUrl)
    {
        Thread loadThread = new Thread()
        {

            public final void run()
            {
                HttpConnection hc = null;
                InputStream is = null;
                try
                {
                    hc = (HttpConnection) Connector.open(styledUrl);
                    Thread.sleep(1L);
                    is = hc.openInputStream();
                    Thread.sleep(1L);
                    Thread.sleep(1L);

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int num;

                    // Reads one byte per call until the end of the stream and buffers everything
                    // in memory, so response size is limited only by available heap.
                    while ((num = is.read()) != -1)
                    {
                        bos.write(num);
                    }

                    // The whole body is copied out before the callback; the stream and connection
                    // are closed only after onResponse returns.
                    byte[] buffer = bos.toByteArray();

                    // hand the response to the requesting screen
                    reportScreen.onResponse(buffer, scoreTotal);

                    is.close();
                    hc.close();
                } catch (Exception e)
                {
                    e.printStackTrace();

                    reportScreen.onConnectError(e);
                } finally
                {
                    // The finally block closes the stream and the connection whether or not the
                    // fetch worked, ignoring close errors.
                    try
                    {
                        if (is != null)
                        {
                            is.close();
                        }
                    } catch (Exception e2)
                    {
                    }


                    try
                    {
                        if (hc != null)
                        {
                            hc.close();
                        }
                    } catch (Exception e2)
                    {
                    }
                }
            }
        };

        loadThread.start();
    }

    /**
     * Paints the title bar at the top and returns its height, which depends on GameView's icon
     * settings. Modes 1 and 4 place the icon beside the title, and mode 2 stacks it above. The
     * title uses boldFont, textBaselineOffset and textAnchor, so initFonts must have run. The
     * method is synchronized on the MIDlet instance.
     */
    public synchronized int drawHeader(Graphics g, Component currentScreen)
    {
        int h = GameView.fontHeight;

        // header height depends on the icon layout
        if (GameView.iconEnabled)
        {
            // Example: an icon 30 high with fontHeight 20 gives 30 in modes 1 and 4, and 30 + 20 +
            // headerGap 3 = 53 in mode 2.
            if ((GameView.iconMode == 1 || GameView.iconMode == 4))
            {
                h = GameView.iconImage.getHeight() > GameView.fontHeight ? GameView.iconImage.getHeight() : GameView.fontHeight;
            } else if (GameView.iconMode == 2)
            {
                h = GameView.iconImage.getHeight() + GameView.fontHeight + headerGap;
            }

        }

        // Without headerVisible the bar is one flat fill; otherwise a gradient strip lineThickness
        // high sits above the fill.
        if (!GameView.headerVisible)
        {
            g.setColor(panelColor);
            g.fillRect(0, 0, screenWidth, h);
        } else
        {
            drawGradientRect(g, 0, 0, screenWidth, lineThickness, headerBgColor, panelColor);

            g.setColor(panelColor);
            g.drawLine(0, 0, screenWidth, 0);
            g.fillRect(0, lineThickness, screenWidth, h - lineThickness);
        }

        g.setColor(headerTextColor);
        g.setFont(boldFont);

        // Side-by-side layouts are used only when title plus icon fit in screenWidth - 5: on a
        // 176-wide screen, a 120-pixel title and a 40-pixel icon need 160 < 171 and fit. Otherwise
        // control falls to the plain centred, truncated title with no icon.
        if (GameView.iconEnabled && GameView.iconMode == 1 && boldFont.stringWidth(currentScreen.name) +
                GameView.iconImage.getWidth() < screenWidth - 5)
        {
            // text centered beside the icon on the right
            g.drawString(currentScreen.name, (screenWidth - GameView.iconImage.getWidth()) / 2,
                    0 + textBaselineOffset,
                    textAnchor | Graphics.HCENTER);

            g.drawImage(GameView.iconImage, screenWidth, 0,
                    Graphics.RIGHT | Graphics.TOP);

        } else if (GameView.iconEnabled && GameView.iconMode == 2)
        {
            // icon above the text
            g.drawImage(GameView.iconImage, screenWidth / 2,
                    headerGap,
                    Graphics.TOP | Graphics.HCENTER);

            g.drawString(currentScreen.name, screenWidth / 2,
                    0 + textBaselineOffset + GameView.iconImage.getHeight() + headerGap,
                    textAnchor | Graphics.HCENTER);

        } else if (GameView.iconEnabled && GameView.iconMode == 4 && boldFont.stringWidth(currentScreen.name) +
                GameView.iconImage.getWidth() < screenWidth - 5)
        {
            // text centered beside the icon on the left
            g.drawString(currentScreen.name, (screenWidth + GameView.iconImage.getWidth()) / 2,
                    0 + textBaselineOffset,
                    textAnchor | Graphics.HCENTER);

            g.drawImage(GameView.iconImage, 0,
                    h / 2,
                    Graphics.LEFT | Graphics.VCENTER);
        } else
        {
            // The fallback truncates the title with .. so it fits the screen width.
            g.drawString(truncateWithSuffix(currentScreen.name, "..", boldFont, screenWidth),
                    screenWidth / 2,
                    0 + textBaselineOffset,
                    Graphics.HCENTER | textAnchor);
        }

        return h;
    }

    /**
     * Draws currentScreen.bottomText centred in a strip one fontHeight high whose bottom edge is
     * at h, so callers pass the y of the footer's lower edge. It returns that strip height.
     */
    public static int drawFooter(Graphics g, Component currentScreen, int h)
    {

        g.setFont(normalFont);

        int y = h - GameView.fontHeight;

        g.setColor(bottomTextBgColor);
        g.fillRect(0, y, screenWidth, GameView.fontHeight);
        // the top line of the footer UI area
        drawGradientRect(g, 0, y, screenWidth, lineThickness, bottomTextLineColor, bottomTextBgColor);
        g.setColor(bottomTextColor);
        g.drawString(currentScreen.bottomText, screenWidth / 2,
                y + textBaselineOffset, textAnchor | Graphics.HCENTER);

        return GameView.fontHeight;
    }

    /**
     * Forwards to drawTitleBar, which is not final, so an override there also changes this call.
     */
    public final int drawTitleBarFor(Graphics g, Component gv, String left, String right)
    {
        return drawTitleBar(g, left, right);
    }

    /**
     * Paints the soft-key bar along the bottom of the screen, with the left label 4 pixels from
     * the left edge and the right label right-aligned 4 pixels from the right edge. It returns
     * fontHeight + 1: the bar plus the separator line drawn one pixel above it.
     */
    public int drawTitleBar(Graphics g, String left, String right)
    {
        g.setColor(footerBgColor);
        g.setFont(boldFont);

        g.fillRect(0, screenHeight - GameView.fontHeight, screenWidth, GameView.fontHeight);
        drawGradientRect(g, 0, screenHeight - lineThickness, screenWidth, lineThickness, footerBgColor, footerBorderColor);

        g.setColor(footerTextColor);
        g.drawString(left, 4, screenHeight - GameView.fontHeight + textBaselineOffset, Graphics.LEFT | textAnchor);
        g.drawString(right, screenWidth - 4, screenHeight - GameView.fontHeight + textBaselineOffset, Graphics.RIGHT | textAnchor);
        g.setColor(footerLineColor);
        g.drawLine(0, screenHeight - GameView.fontHeight - 1, screenWidth, screenHeight - GameView.fontHeight - 1);

        return GameView.fontHeight + 1;
    }

    /**
     * Draws a button-face box. In square mode it is outlined in shadowColor. In
     * GameView.roundedMode it is a cached panel with corner bits 16, so only the top corners are
     * rounded. That panel has GameView.boxCornerRadius corners, a shadowColor border
     * boxBorderWidth wide, and hard edges, since transpColor is passed.
     */
    public static void drawBox(Graphics g, int x, int y, int width, int height)
    {
        if (!GameView.roundedMode)
        {
            g.setColor(buttonFaceColor);
            g.fillRect(x, y, width, height);
            g.setColor(shadowColor);
            g.drawRect(x, y, width, height);
        } else
        {
			drawPanel(g, x, y, width, height,
			        GameView.boxCornerRadius,
			        16, buttonFaceColor, shadowColor, boxBorderWidth, transpColor);

        }
    }

    /**
     * Highlight drawn behind a selected item. With margin 0 in rounded mode, it is a cached panel
     * drawn from x 0 and widened by the border on both sides, with a gradient from
     * menuSelectedTopColor to menuSelectedColor over the top half. Otherwise it is a gradient over
     * the top half plus a solid bottom half.
     */
    public static void drawButtonFace(Graphics g, int margin, int x, int y, int width, int height)
    {
        if (margin == 0 && GameView.roundedMode)
        {
            drawCachedPanel(g, 0, y, width + 2 * boxBorderWidth, height, GameView.boxCornerRadius, 16, menuSelectedTopColor, menuSelectedColor, shadowColor, boxBorderWidth, 0, 50, transpColor);
        } else
        {
            drawGradientRect(g, x, y, width, height / 2, menuSelectedTopColor, menuSelectedColor);
            g.setColor(menuSelectedColor);
            g.fillRect(x, y + height / 2, width, height / 2 + 1);
        }
    }
    /**
     * Scratch colour components for drawGradientRect, kept in static fields rather than locals.
     */
    private static int sR;
    private static int sG;
    private static int sB;
    private static int eR;
    private static int eG;
    private static int eB;
    private static int curR;
    private static int curG;
    private static int curB;

    /**
     * Draws height horizontal lines from topColor to botColor. Each step is computed after its row
     * is drawn, so row th gets th/(height-1) of the blend: height 5 gives 0, 1/4, 2/4, 3/4 and
     * then the full bottom colour. Height 0 draws nothing. height must not be 1, because the step
     * would divide by zero. g is left set to the last row's colour.
     */
    public static void drawGradientRect(Graphics g, int x, int y, int width, int height, int topColor, int botColor)
    {
        width -= 1;

        g.setColor(topColor);
        sR = g.getRedComponent();
        sG = g.getGreenComponent();
        sB = g.getBlueComponent();

        g.setColor(botColor);
        eR = g.getRedComponent();
        eG = g.getGreenComponent();
        eB = g.getBlueComponent();

        curR = sR;
        curG = sG;
        curB = sB;

        for (int th = 0; th < height; th++)
        {
            g.setColor(curR, curG, curB);
            g.drawLine(x,
                    y + th,
                    x + width,
                    y + th);

            curR = sR + (eR - sR) * (th + 1) / (height - 1);
            curG = sG + (eG - sG) * (th + 1) / (height - 1);
            curB = sB + (eB - sB) * (th + 1) / (height - 1);
        }
    }

    /**
     * Draws a button with both corner bits set (48 = 0x10 | 0x20). Fill and border colours come
     * from palette row col: columns 1 and 2 normally, 5 and 6 when selected. margin is the corner
     * radius, the border is 2 pixels wide, and corners are hard-edged.
     */
    public void drawButtonState(Graphics g, int x, int y, int width, int height, boolean selected, int col, int margin)
    {
        int i = 0;

        if (selected)
        {
            i += 4;
        }

        g.setColor(palette[col][i + 1]);

        drawPanel(g, x, y, width, height, margin, 48,
                palette[col][i + 1],
                palette[col][i + 2],
                2, transpColor);
    }

    public void exitToMenu()
    {

        quit();
    }

    /**
     * Square box coloured from row colorIndex: the fill comes from paletteField or
     * paletteFieldSelected, and the outline from paletteBorder or paletteBorderSelected.
     */
    public static void drawPaletteBox(Graphics g, int x, int y, int width, int height, boolean selected, int colorIndex)
    {
        if (selected)
        {
            g.setColor(palette[colorIndex][paletteFieldSelected]);
        } else
        {
            g.setColor(palette[colorIndex][paletteField]);
        }

        g.fillRect(x, y, width, height);

        if (selected)
        {
            g.setColor(palette[colorIndex][paletteBorderSelected]);
        } else
        {
            g.setColor(palette[colorIndex][paletteBorder]);
        }

        g.drawRect(x, y, width, height);
    }

    /**
     * Solid bar in buttonBorderColor, with a gradient over its top third of a font height and a
     * reversed gradient over its bottom sixth of a font height.
     */
    public void drawHeaderBar(Graphics g, int x, int y, int width, int height)
    {
        g.setColor(buttonBorderColor);

        g.fillRect(x, y, width, height);
        drawGradientRect(g, x, y, width, GameView.fontHeight / 3, buttonColor, buttonBorderColor);
        drawGradientRect(g, x, y + (height - (GameView.fontHeight / 6)), width, GameView.fontHeight / 6, buttonBorderColor, buttonColor);
    }

    /**
     * Same layout as drawHeaderBar, but the solid fill is selectedColor.
     */
    public void drawFooterBar(Graphics g, int x, int y, int width, int height)
    {
        g.setColor(selectedColor);

        g.fillRect(x, y, width, height);
        drawGradientRect(g, x, y, width, GameView.fontHeight / 3, buttonColor, buttonBorderColor);

        drawGradientRect(g, x, y + (height - (GameView.fontHeight / 6)), width, GameView.fontHeight / 6, buttonBorderColor, buttonColor);

    }

    /**
     * The 2 bit of the current screen's lineHeight selects a translucent rounded box from
     * drawRoundedBox, with transpColor as the shadow so no outline is drawn. Otherwise the box is
     * a filled square outlined in borderColor.
     */
    public static void drawSelectedBox(Graphics g, int x, int y, int width, int height)
    {
        g.setColor(accentColor);

        if ((GameView.currentScreen.lineHeight & 2) == 2)
        {
            drawRoundedBox(g, x, y, width, height, accentColor, transpColor, true, true);
        } else
        {
            g.fillRect(x, y, width, height);
            g.setColor(borderColor);
            g.drawRect(x, y, width, height);
        }
    }

    public void clearScreen(Graphics g)
    {
        g.setColor(screenBgColor);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * The current screen must be a ScrollMenu. The colour comes from the palette row of the
     * selected item's position: column 4 when selected is set, column 0 otherwise.
     */
    public static void drawCheckBox(Graphics g, boolean checked, boolean selected, int x, int y, int size)
    {
        // Checked boxes draw icon type 1 and unchecked ones icon type 4, at the given size.
        if (checked)
        {
            drawIcon(g, selected ? palette[((ScrollMenu) GameView.currentScreen).itemPositions[((ScrollMenu) GameView.currentScreen).selectedIndex]][paletteTextSelected] : palette[((ScrollMenu) GameView.currentScreen).itemPositions[((ScrollMenu) GameView.currentScreen).selectedIndex]][paletteText], x, y, size, 1);
        } else
        {
            drawIcon(g, selected ? palette[((ScrollMenu) GameView.currentScreen).itemPositions[((ScrollMenu) GameView.currentScreen).selectedIndex]][paletteTextSelected] : palette[((ScrollMenu) GameView.currentScreen).itemPositions[((ScrollMenu) GameView.currentScreen).selectedIndex]][paletteText], x, y, size, 4);

        }
    }

    /**
     * Draws one of four line icons (types 0, 1, 2 and 4) in color. It picks one of four size
     * tables from width and stores the chosen segments in the static iconLines. Any other type
     * draws whatever iconLines holds from the previous call. Each table has its own shift, applied
     * to x and to y + width/2.
     */
    public static void drawIcon(Graphics g, int color, int x, int y, int width, int type)
    {
        // icon size chosen from the available width
        int sprite = 39;

        g.setColor(color);

        // Table choice by width: 42 and above uses the largest, 29 to 41 the next, 15 to 28 the
        // next, and anything under 15 the smallest. Width 30 picks the sprite 2 table.
        if (width < 42)
        {
            sprite = 2;
            if (width < 29)
            {
                sprite = 1;
                if (width < 15)
                {
                    sprite = 0;
                }
            }
        }

        // each line is x1, y1, x2, y2
        if (type == 0)
        {
            if (sprite == 0)
            {
                iconLines = new int[6][];
                iconLines[0] = new int[] {0, 0, 0, 6};
                iconLines[1] = new int[] {1, 0, 7, 0};
                iconLines[2] = new int[] {8, 0, 8, 6};
                iconLines[3] = new int[] {2, 2, 6, 2};
                iconLines[4] = new int[] {2, 4, 6, 4};
                iconLines[5] = new int[] {2, 6, 6, 6};
            } else if (sprite == 1)
            {
                iconLines = new int[6][];
                iconLines[0] = new int[] {0, 0, 0, 10};
                iconLines[1] = new int[] {1, 0, 11, 0};
                iconLines[2] = new int[] {12, 0, 12, 10};
                iconLines[3] = new int[] {3, 3, 9, 3};
                iconLines[4] = new int[] {3, 6, 9, 6};
                iconLines[5] = new int[] {3, 9, 9, 9};
            } else if (sprite == 2)
            {
                iconLines = new int[12][];
                iconLines[0] = new int[] {0, 0, 0, 20};
                iconLines[1] = new int[] {1, 0, 1, 20};
                iconLines[2] = new int[] {2, 0, 22, 0};
                iconLines[3] = new int[] {2, 1, 22, 1};
                iconLines[4] = new int[] {24, 0, 24, 20};
                iconLines[5] = new int[] {23, 0, 23, 20};
                iconLines[6] = new int[] {6, 6, 18, 6};
                iconLines[7] = new int[] {6, 5, 18, 5};
                iconLines[8] = new int[] {6, 12, 18, 12};
                iconLines[9] = new int[] {6, 11, 18, 11};
                iconLines[10] = new int[] {6, 18, 18, 18};
                iconLines[11] = new int[] {6, 17, 18, 17};
            } else
            {
                iconLines = new int[18][];
                iconLines[0] = new int[] {0, 0, 0, 30};
                iconLines[1] = new int[] {1, 0, 1, 30};
                iconLines[2] = new int[] {2, 0, 2, 30};
                iconLines[3] = new int[] {3, 0, 33, 0};
                iconLines[4] = new int[] {3, 1, 33, 1};
                iconLines[5] = new int[] {3, 2, 33, 2};
                iconLines[6] = new int[] {36, 0, 36, 30};
                iconLines[7] = new int[] {35, 0, 35, 30};
                iconLines[8] = new int[] {34, 0, 34, 30};
                iconLines[9] = new int[] {9, 9, 27, 9};
                iconLines[10] = new int[] {9, 8, 27, 8};
                iconLines[11] = new int[] {9, 7, 27, 7};
                iconLines[12] = new int[] {9, 18, 27, 18};
                iconLines[13] = new int[] {9, 17, 27, 17};
                iconLines[14] = new int[] {9, 16, 27, 16};
                iconLines[15] = new int[] {9, 27, 27, 27};
                iconLines[16] = new int[] {9, 26, 27, 26};
                iconLines[17] = new int[] {9, 25, 27, 25};
            }
        } else if (type == 1)
        {
            if (sprite == 0)
            {
                iconLines = new int[12][];
                iconLines[0] = new int[] {0, 1, 0, 8};
                iconLines[1] = new int[] {0, 8, 8, 8};
                iconLines[2] = new int[] {8, 8, 8, 4};
                iconLines[3] = new int[] {4, 1, 0, 1};
                iconLines[4] = new int[] {2, 4, 2, 6};
                iconLines[5] = new int[] {3, 5, 3, 7};
                iconLines[6] = new int[] {4, 4, 4, 6};
                iconLines[7] = new int[] {5, 3, 5, 5};
                iconLines[8] = new int[] {6, 2, 6, 4};
                iconLines[9] = new int[] {7, 1, 7, 3};
                iconLines[10] = new int[] {8, 0, 8, 2};
                iconLines[11] = new int[] {9, 0, 9, 1};
            } else if (sprite == 1)
            {
                iconLines = new int[14][];
                iconLines[0] = new int[] {0, 1, 0, 10};
                iconLines[1] = new int[] {0, 10, 10, 10};
                iconLines[2] = new int[] {10, 10, 10, 4};
                iconLines[3] = new int[] {5, 1, 0, 1};
                iconLines[4] = new int[] {2, 5, 2, 7};
                iconLines[5] = new int[] {3, 6, 3, 8};
                iconLines[6] = new int[] {4, 5, 4, 7};
                iconLines[7] = new int[] {5, 4, 5, 6};
                iconLines[8] = new int[] {6, 3, 6, 5};
                iconLines[9] = new int[] {7, 2, 7, 4};
                iconLines[10] = new int[] {8, 1, 8, 3};
                iconLines[11] = new int[] {9, 0, 9, 2};
                iconLines[12] = new int[] {10, 0, 10, 1};
                iconLines[13] = new int[] {11, 0, 11, 0};
            } else if (sprite == 2)
            {
                iconLines = new int[30][];
                iconLines[0] = new int[] {0, 2, 0, 20};
                iconLines[1] = new int[] {1, 2, 1, 20};
                iconLines[2] = new int[] {0, 20, 20, 20};
                iconLines[3] = new int[] {0, 19, 20, 19};
                iconLines[4] = new int[] {20, 20, 20, 8};
                iconLines[5] = new int[] {19, 20, 19, 9};
                iconLines[6] = new int[] {14, 2, 0, 2};
                iconLines[7] = new int[] {13, 3, 0, 3};
                iconLines[8] = new int[] {3, 9, 3, 14};
                iconLines[9] = new int[] {4, 10, 4, 15};
                iconLines[10] = new int[] {5, 11, 5, 16};
                iconLines[11] = new int[] {6, 12, 6, 17};
                iconLines[12] = new int[] {7, 13, 7, 18};
                iconLines[13] = new int[] {8, 12, 8, 17};
                iconLines[14] = new int[] {9, 11, 9, 16};
                iconLines[15] = new int[] {10, 10, 10, 15};
                iconLines[16] = new int[] {11, 9, 11, 14};
                iconLines[17] = new int[] {12, 8, 12, 13};
                iconLines[18] = new int[] {13, 7, 13, 12};
                iconLines[19] = new int[] {14, 6, 14, 11};
                iconLines[20] = new int[] {15, 5, 15, 10};
                iconLines[21] = new int[] {16, 4, 16, 9};
                iconLines[22] = new int[] {17, 3, 17, 8};
                iconLines[23] = new int[] {18, 2, 18, 7};
                iconLines[24] = new int[] {19, 1, 19, 6};
                iconLines[25] = new int[] {20, 0, 20, 5};
                iconLines[26] = new int[] {21, 0, 21, 4};
                iconLines[27] = new int[] {22, 0, 22, 3};
                iconLines[28] = new int[] {23, 0, 23, 2};
                iconLines[29] = new int[] {24, 0, 24, 1};
            } else
            {
                iconLines = new int[44][];
                iconLines[0] = new int[] {0, 3, 0, 30};
                iconLines[1] = new int[] {1, 3, 1, 30};
                iconLines[2] = new int[] {2, 3, 2, 30};
                iconLines[3] = new int[] {0, 30, 30, 30};
                iconLines[4] = new int[] {0, 29, 30, 29};
                iconLines[5] = new int[] {0, 28, 30, 28};
                iconLines[6] = new int[] {30, 30, 30, 12};
                iconLines[7] = new int[] {29, 30, 29, 13};
                iconLines[8] = new int[] {28, 30, 28, 14};
                iconLines[9] = new int[] {21, 3, 0, 3};
                iconLines[10] = new int[] {20, 4, 0, 4};
                iconLines[11] = new int[] {19, 5, 0, 5};
                iconLines[12] = new int[] {5, 13, 5, 21};
                iconLines[13] = new int[] {6, 14, 6, 22};
                iconLines[14] = new int[] {7, 15, 7, 23};
                iconLines[15] = new int[] {8, 16, 8, 24};
                iconLines[16] = new int[] {9, 17, 9, 25};
                iconLines[17] = new int[] {10, 18, 10, 26};
                iconLines[18] = new int[] {11, 18, 11, 26};
                iconLines[19] = new int[] {12, 17, 12, 25};
                iconLines[20] = new int[] {13, 16, 13, 24};
                iconLines[21] = new int[] {14, 15, 14, 23};
                iconLines[22] = new int[] {15, 14, 15, 22};
                iconLines[23] = new int[] {16, 13, 16, 21};
                iconLines[24] = new int[] {17, 12, 17, 20};
                iconLines[25] = new int[] {18, 11, 18, 19};
                iconLines[26] = new int[] {19, 10, 19, 18};
                iconLines[27] = new int[] {20, 9, 20, 17};
                iconLines[28] = new int[] {21, 8, 21, 16};
                iconLines[29] = new int[] {22, 7, 22, 15};
                iconLines[30] = new int[] {23, 6, 23, 14};
                iconLines[31] = new int[] {24, 5, 24, 13};
                iconLines[32] = new int[] {25, 4, 25, 12};
                iconLines[33] = new int[] {26, 3, 26, 11};
                iconLines[34] = new int[] {27, 2, 27, 10};
                iconLines[35] = new int[] {28, 1, 28, 9};
                iconLines[36] = new int[] {29, 0, 29, 8};
                iconLines[37] = new int[] {30, 0, 30, 7};
                iconLines[38] = new int[] {31, 0, 31, 6};
                iconLines[39] = new int[] {32, 0, 32, 5};
                iconLines[40] = new int[] {33, 0, 33, 4};
                iconLines[41] = new int[] {34, 0, 34, 3};
                iconLines[42] = new int[] {35, 0, 35, 2};
                iconLines[43] = new int[] {36, 0, 36, 1};
            }
        } else if (type == 2)
        {
            if (sprite == 0)
            {
                iconLines = new int[8][];
                iconLines[0] = new int[] {0, 1, 0, 6};
                iconLines[1] = new int[] {0, 6, 10, 6};
                iconLines[2] = new int[] {10, 6, 10, 1};
                iconLines[3] = new int[] {10, 1, 0, 1};
                iconLines[4] = new int[] {6, 0, 8, 0};
                iconLines[5] = new int[] {3, 3, 3, 4};
                iconLines[6] = new int[] {4, 3, 4, 4};
                iconLines[7] = new int[] {5, 3, 5, 4};
            } else if (sprite == 1)
            {
                iconLines = new int[10][];
                iconLines[0] = new int[] {0, 2, 0, 9};
                iconLines[1] = new int[] {0, 9, 13, 9};
                iconLines[2] = new int[] {13, 9, 13, 2};
                iconLines[3] = new int[] {13, 2, 0, 2};
                iconLines[4] = new int[] {8, 1, 10, 1};
                iconLines[5] = new int[] {8, 0, 10, 0};
                iconLines[6] = new int[] {4, 4, 4, 7};
                iconLines[7] = new int[] {5, 4, 5, 7};
                iconLines[8] = new int[] {3, 5, 6, 5};
                iconLines[9] = new int[] {3, 6, 6, 6};
            } else if (sprite == 2)
            {
                iconLines = new int[18][];
                iconLines[0] = new int[] {0, 4, 0, 18};
                iconLines[1] = new int[] {1, 4, 1, 18};
                iconLines[2] = new int[] {0, 18, 26, 18};
                iconLines[3] = new int[] {0, 17, 26, 17};
                iconLines[4] = new int[] {26, 18, 26, 4};
                iconLines[5] = new int[] {25, 18, 25, 4};
                iconLines[6] = new int[] {26, 4, 0, 4};
                iconLines[7] = new int[] {26, 3, 0, 3};
                iconLines[8] = new int[] {16, 2, 20, 2};
                iconLines[9] = new int[] {16, 1, 20, 1};
                iconLines[10] = new int[] {16, 0, 20, 0};
                iconLines[11] = new int[] {8, 8, 10, 8};
                iconLines[12] = new int[] {7, 9, 11, 9};
                iconLines[13] = new int[] {6, 10, 12, 10};
                iconLines[14] = new int[] {6, 11, 12, 11};
                iconLines[15] = new int[] {6, 12, 12, 12};
                iconLines[16] = new int[] {7, 13, 11, 13};
                iconLines[17] = new int[] {8, 14, 10, 14};
            } else
            {
                iconLines = new int[29][];
                iconLines[0] = new int[] {0, 6, 0, 27};
                iconLines[1] = new int[] {1, 6, 1, 27};
                iconLines[2] = new int[] {2, 6, 2, 27};
                iconLines[3] = new int[] {0, 27, 39, 27};
                iconLines[4] = new int[] {0, 26, 39, 26};
                iconLines[5] = new int[] {0, 26, 39, 26};
                iconLines[6] = new int[] {39, 27, 39, 6};
                iconLines[7] = new int[] {38, 27, 38, 6};
                iconLines[8] = new int[] {37, 27, 37, 6};
                iconLines[9] = new int[] {39, 5, 0, 5};
                iconLines[10] = new int[] {39, 6, 0, 6};
                iconLines[11] = new int[] {39, 7, 0, 7};
                iconLines[12] = new int[] {24, 0, 30, 0};
                iconLines[13] = new int[] {24, 1, 30, 1};
                iconLines[14] = new int[] {24, 2, 30, 2};
                iconLines[15] = new int[] {24, 3, 30, 3};
                iconLines[16] = new int[] {24, 4, 30, 4};
                iconLines[17] = new int[] {11, 11, 16, 11};
                iconLines[18] = new int[] {10, 12, 17, 12};
                iconLines[19] = new int[] {9, 13, 18, 13};
                iconLines[20] = new int[] {8, 14, 19, 14};
                iconLines[21] = new int[] {8, 15, 19, 15};
                iconLines[22] = new int[] {8, 16, 19, 16};
                iconLines[23] = new int[] {8, 17, 19, 17};
                iconLines[24] = new int[] {8, 18, 19, 18};
                iconLines[25] = new int[] {8, 19, 19, 19};
                iconLines[26] = new int[] {9, 20, 18, 20};
                iconLines[27] = new int[] {10, 21, 17, 21};
                iconLines[28] = new int[] {11, 22, 16, 22};
            }
        } else if (type == 4)
        {
            if (sprite == 0)
            {
                iconLines = new int[4][];
                iconLines[0] = new int[] {0, 1, 0, 8};
                iconLines[1] = new int[] {0, 8, 8, 8};
                iconLines[2] = new int[] {8, 8, 8, 1};
                iconLines[3] = new int[] {8, 1, 0, 1};
            } else if (sprite == 1)
            {
                iconLines = new int[4][];
                iconLines[0] = new int[] {0, 1, 0, 10};
                iconLines[1] = new int[] {0, 10, 10, 10};
                iconLines[2] = new int[] {10, 10, 10, 1};
                iconLines[3] = new int[] {10, 1, 0, 1};
            } else if (sprite == 2)
            {
                iconLines = new int[8][];
                iconLines[0] = new int[] {0, 2, 0, 20};
                iconLines[1] = new int[] {1, 2, 1, 20};
                iconLines[2] = new int[] {0, 20, 20, 20};
                iconLines[3] = new int[] {0, 19, 20, 19};
                iconLines[4] = new int[] {20, 20, 20, 2};
                iconLines[5] = new int[] {19, 20, 19, 2};
                iconLines[6] = new int[] {20, 2, 0, 2};
                iconLines[7] = new int[] {20, 3, 0, 3};
            } else
            {
                iconLines = new int[12][];
                iconLines[0] = new int[] {0, 3, 0, 30};
                iconLines[1] = new int[] {1, 3, 1, 30};
                iconLines[2] = new int[] {2, 3, 2, 30};
                iconLines[3] = new int[] {0, 30, 30, 30};
                iconLines[4] = new int[] {0, 29, 30, 29};
                iconLines[5] = new int[] {0, 28, 30, 28};
                iconLines[6] = new int[] {30, 30, 30, 3};
                iconLines[7] = new int[] {29, 30, 29, 3};
                iconLines[8] = new int[] {28, 30, 28, 3};
                iconLines[9] = new int[] {30, 3, 0, 3};
                iconLines[10] = new int[] {30, 4, 0, 4};
                iconLines[11] = new int[] {30, 4, 0, 4};
            }
        }

        // shift the icon so it is centered on the given position
        int offsetY;
        if (sprite == 0)
        {
            x -= 4;
            offsetY = 3;
        } else if (sprite == 1)
        {
            x -= 6;
            offsetY = 4;
        } else if (sprite == 2)
        {
            x -= 10;
            offsetY = 10;
        } else
        {
            x -= 16;
            offsetY = 14;
        }

        // With width 30 and y 100, the sprite 2 table is used, x moves left by 10, and lineY is
        // 100 - 10 + 15 = 105, the row where table y 0 is drawn.
        int lineY = y - offsetY + width / 2;

        for (int i = 0; i < iconLines.length; i++)
        {
            g.drawLine(x + iconLines[i][0], lineY + iconLines[i][1],
                    x + iconLines[i][2], lineY + iconLines[i][3]);
        }
    }

    /**
     * Does nothing here; it is not final, so a subclass can override it.
     */
    public void onHidden()
    {
    }

    /**
     * Entry point for the sendSms worker thread; it sends using the static address and body.
     */
    public static void sendPendingSms(AppMidlet memlet)
    {
        sendSmsNow();

    }
}
