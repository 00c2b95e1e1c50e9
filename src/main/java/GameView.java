/*
 * Draws the application's screens on a full-screen GameCanvas, routes key and pointer input to the
 * current Component, and animates screen changes. startTransition records the target screen and
 * one slide code per part, then wakes a background thread. That thread first slides the old frame
 * off by re-rendering it with a growing horizontal shift, then calls setScreen and eases the
 * header, content and bottom title bar back into place through transitionOffsets. render draws a
 * frame in layers and skips its work while AppMidlet.rendering is set, a flag it raises for the
 * whole frame and which the thread also checks. Input handling tests mode flags in a fixed order
 * (on-screen keypad, dialog text entry, option menu, message, then the screen itself), and nearly
 * all of this state is static and shared by the thread, the input callbacks and the drawing
 * helpers.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameView extends GameCanvas {
    public AppMidlet game;
    public static boolean loading = false;
    public static boolean roundedMode = false;
    public static int boxCornerRadius;
    public static boolean iconEnabled, headerVisible;
    public static int iconMode;
    public static Image iconImage;
    public static int rowHeight;
    public static int fontHeight;
    /**
     * Highlighted option-menu row; reset to 0 when the menu opens or is cancelled, and moved by
     * UP, DOWN or a tap.
     */
    public static int selectedIndex;
    public static boolean reversing = false;
    /**
     * Screen that receives input and is painted; in this class it is assigned only by setScreen.
     */
    public static Component currentScreen;
    public static Image buffer;
    public static boolean paused = false;
    public static boolean ready = true;
    public static boolean wrapText = true;
    public static boolean inputMode = false;
    public static boolean upperCase = false;
    public static boolean repeatEnabled = true;
    public static int scale = 1;
    public static int contentHeight = 0;
    public static int offsetX = 0;
    public static int offsetY;
    private static int keypadHeight;
    private static int keypadWidth;
    private static int keypadType;
    private static int keyWidth;
    private static int keypadX;
    private static int keypadY;
    private static int cellX;
    public static boolean animationRequested = false;
    public static boolean sliding = false;
    public static boolean settling = false;
    /**
     * Slide codes for header, content and title bar, in that order; startTransition fills them and
     * moveSlides reads them. Code 2 brings a part in from the right, 5 from the left, 6 lowers the
     * header from above and 1 raises the title bar from below.
     */
    private static int[] slideDirections = new int[3];
    /**
     * Current x and y translation for header, content and title bar while settling; render applies
     * each pair around drawing that part and reverts it afterwards.
     */
    private static int[][] transitionOffsets = {new int[2], new int[2], new int[2]};
    /**
     * Length in milliseconds of the slide-out phase; on a 240 wide screen, 150 ms in gives a shift
     * of 120.
     */
    private static int slideDuration = 300;
    /**
     * Length in milliseconds of the settle phase in which the parts move back into place.
     */
    private static int returnDuration = 700;
    /**
     * Shift applied by the last render, copied there from slideOffset; the thread compares its
     * absolute value with the screen width to end the slide.
     */
    private static int slideX = 0;
    /**
     * Shift the thread computes from elapsed time, negated for a reversed slide.
     */
    private static int slideOffset = 0;
    /**
     * Heights of the header and the title bar from the latest render, used by moveSlides for the
     * vertical codes 6 and 1.
     */
    private static int headerHeight = 0;
    private static int footerHeight = 0;
    /**
     * Start of the current phase; reset when the slide ends and again after the first settle
     * frame.
     */
    private static long startTime;
    /**
     * Screen and animate flag held until the slide-out finishes, then passed to setScreen by the
     * animation thread.
     */
    private static Component pendingScreen;
    private static boolean pendingAnimate;
    /**
     * Extra symbols offered through multi-tap; used as whole key entries inside multiTapKeys.
     */
    public static final String[] specialChars = new String[]{" ", ".", ",", ":", "@", "/", "\\",
            "-", "*", "?", "¿", "&", "_", "(", ")", "[", "]", "{", "}", "~", "!", "#", "$", "'", "^", "`", "´", "+", "÷",
            "%", "<", ">", "=", "|", "¡", "¢", "£", "¤", "¥", "¦", "§", "©", "ª", "¨", "«", "»", "¬", "®", "¯", "°", "±"
            , "²", "³", "µ", "¶", "·", "¸", "¹", "º", "¼", "½", "¾", "×"};
    /**
     * Multi-tap character tables indexed by AppMidlet.currentLayout, then key, then tap count.
     * handleKey reaches only keys 0 to 9 of the selected table; each quick repeat of the same key
     * moves to the next entry and wraps at the end, so key 2 of the first table yields a, then b,
     * then c.
     */
    public static final String[][][] multiTapKeys = {{{" ", "0"}, {".", ",", "1", "@"},
            {"a", "b", "c", "2", "å", "ä", "à", "á", "â", "ã", "ç", "æ", "@"}, {"d", "e", "f", "3", "è", "é", "ê", "ë"},
            {"g", "h", "i", "4", "ì", "í", "î", "ï"}, {"j", "k", "l", "5"},
            {"m", "n", "o", "6", "ñ", "ö", "ò", "ó", "ô", "õ", "ø", "ð"},
            {"p", "q", "r", "s", "7", "Þ", "ß"}, {"t", "u", "v", "8", "ù", "ú", "û", "ü"}, {"w", "x", "y", "z", "9", "ý", "ÿ"},
            specialChars, specialChars}, {{"0"}, {"1"}, {"2"}, {"3"}, {"4"}, {"5"}, {"6"}, {"7"}, {"8"}, {"9"},
            {"a", "å", "ä", "à", "á", "â", "ã", "æ"}, {"b"}, {"c", "ç"}, {"d"}, {"e", "è", "é", "ê", "ë"}, {"f"}, {"g"},
            {"h"}, {"i", "ì", "í", "î", "ï"}, {"j"}, {"k"}, {"l"}, {"m"}, {"n", "ñ"},
            {"o", "ö", "ò", "ó", "ô", "õ", "ø", "ð"}, {"p", "Þ", "ß"}, {"q"}, {"r"}, {"s"}, {"t"},
            {"u", "ù", "ú", "û", "ü"}, {"v"}, {"w"}, {"x"}, {"y", "ý", "ÿ"}, {"z"}, {"#"}, {"*"}, {"("}, {")"}, {"-"},
            {"+"}, {"/"}, {":"}, {"'"}, {"\""}, {"@"}, {"?"}, {"!"}, {","}, {"."}, specialChars, {" "}, {";"}, {"$"}, {""}},
            {{"q", "w", "!"}, {"e", "r", "1", "è", "é", "ê", "ë"}, {"t", "y", "2", "ý", "ÿ"},
                    {"u", "i", "3", "ì", "í", "î", "ï", "ù", "ú", "û", "ü"},
                    {"o", "p", ".", "ö", "ò", "ó", "ô", "õ", "ø", "ð", "Þ", "ß"},
                    {"a", "s", "?", "å", "ä", "à", "á", "â", "ã", "æ"}, {"d", "f", "4"}, {"g", "h", "5"},
                    {"j", "k", "6"}, {"l", "'"}, {"z", "x", "@"}, {"c", "v", "7", "ç"}, {"b", "n", "8", "ñ"}, {"m", "9"},
                    specialChars, {" ", "+", "0"}}, {{"0", ")"}, {"1", "!"}, {"2", "\""}, {"3", "£", "¥"}, {"4", "$", "€"},
            {"5", "%"}, {"6", "^"}, {"7", "&", "{"}, {"8", "*", "}"}, {"9", "("}, {"+", "="}, {"+", "="}, {"q"}, {"w"},
            {"e", "è", "é", "ê", "ë"}, {"r"}, {"t"}, {"y", "ý", "ÿ"}, {"u", "ù", "ú", "û", "ü"},
            {"i", "ì", "í", "î", "ï"}, {"o", "ö", "ò", "ó", "ô", "õ", "ø", "ð"}, {"p", "Þ"}, {"#", "~"},
            {"a", "å", "ä", "à", "á", "â", "ã", "æ"}, {"s"}, {"d"}, {"f"}, {"g"}, {"h"}, {"j"}, {"k"}, {"l"}, {";", ":"},
            {"'", "@"}, {"z"}, {"x"}, {"c", "ç"}, {"v"}, {"b", "ß"}, {"n", "ñ"}, {"m"}, {"/", "?"}, {",", "<"}, {".", ">"},
            {" "}, {"\\", "|"}, {"[", "]"}, {"-", "_"}, {""}}, {{" ", "0"}, {".", ",", "1", "@"},
            {"a", "b", "c", "2", "å", "ä", "à", "á", "â", "ã", "ç", "æ", "@"}, {"d", "e", "f", "3", "è", "é", "ê", "ë"},
            {"g", "h", "i", "4", "ì", "í", "î", "ï"}, {"j", "k", "l", "5"},
            {"m", "n", "o", "6", "ñ", "ö", "ò", "ó", "ô", "õ", "ø", "ð"},
            {"p", "q", "r", "s", "7", "Þ", "ß"}, {"t", "u", "v", "8", "ù", "ú", "û", "ü"},
            {"w", "x", "y", "z", "9", "ý", "ÿ"}, specialChars, specialChars, {"q"}, {"w"},
            {"e", "è", "é", "ê", "ë"}, {"r"}, {"t"}, {"y", "ý", "ÿ"}, {"u", "ù", "ú", "û", "ü"},
            {"i", "ì", "í", "î", "ï"}, {"o", "ö", "ò", "ó", "ô", "õ", "ø", "ð"}, {"p", "Þ"}, {"#", "~"},
            {"a", "å", "ä", "à", "á", "â", "ã", "æ"}, {"s"}, {"d"}, {"f"}, {"g"}, {"h"}, {"j"}, {"k"}, {"l"}, {";", ":"},
            {"'", "@"}, {"z"}, {"x"}, {"c", "ç"}, {"v"}, {"b", "ß"}, {"n", "ñ"}, {"m"}, {"/", "?"}, {",", "<"}, {".", ">"},
            {" "}, {"\\", "|"}, {"[", "]"}, {"-", "_"}, {""}, {""}, {""}}, {{"0", ")", "]", "}"}, {"1", "!"}, {"2", "\""},
            {"3", "£", "¥"}, {"4", "$", "€"}, {"5", "%", "^"}, {"6", "-", "_"}, {"7", "&"}, {"8", "*"},
            {"9", "(", "[", "{"}, {"+", "="}, {"q"}, {"w"}, {"e", "è", "é", "ê", "ë"}, {"r"}, {"t"}, {"y", "ý", "ÿ"},
            {"u", "ù", "ú", "û", "ü"}, {"i", "ì", "í", "î", "ï"}, {"o", "ö", "ò", "ó", "ô", "õ", "ø", "ð"}, {"p", "Þ"},
            {"#", "~"}, {"a", "å", "ä", "à", "á", "â", "ã", "æ"}, {"s"}, {"d"}, {"f"}, {"g"}, {"h"}, {"j"}, {"k"}, {"l"},
            {";", ":"}, {"'", "@"}, {"z"}, {"x"}, {"c", "ç"}, {"v"}, {"b", "ß"}, {"n", "ñ"}, {"m"}, {"/", "\\", "?"},
            {",", "<"}, {".", ">"}, {"+", "="}, {" "}, {""}}};
    /**
     * Graphics from getGraphics, fetched on first use by startTransition or setScreen; render and
     * every draw helper paint through it, so one of those two has to run before the first render.
     */
    public static Graphics graphics;
    /**
     * Left and right labels passed to drawTitleBarFor; render chooses them anew each frame.
     */
    private static String title;
    private static String subtitle;
    /**
     * Text typed on the on-screen keypad; seeded by startTextInput and replaced by
     * currentScreen.translate after each tap.
     */
    private static String inputText = "";
    public static boolean menuOpen;
    public static boolean handlingInput = false;
    public static int textPadding;
    /**
     * Content clip rectangle of the current frame: full width, from headerBottom down to
     * contentBottom.
     */
    public static int clipX;
    public static int clipY;
    public static int clipWidth;
    public static int clipHeight;
    /**
     * Header bottom and the top of the bottom title bar (or the screen height when there is none)
     * after the latest render; pointer handling uses them to tell header, content and bar apart.
     */
    private static int headerBottom;
    private static int contentBottom;
    /**
     * Key of the previous multi-tap press, or -1 after a deletion so the next press starts a fresh
     * character.
     */
    private static int lastMultiTapKey;
    private static int tapDigit;
    private static int tapIndex = 0;
    /**
     * Top edge of the option menu, set by drawOptions and used by pointerPressed to map taps to
     * rows.
     */
    private static int menuTop;
    /**
     * Times of the current and previous multi-tap presses; a gap over 750 ms starts a new
     * character.
     */
    private static long keyTime;
    private static long lastKeyTime;
    /**
     * Time the option menu was opened or a confirm key last handled; presses that follow too soon
     * are ignored.
     */
    private static long lastMenuTime = 0L;
    /**
     * Set on a resize; while set, render rereads the canvas size, reloads fonts and calls onCreate
     * on the current screen.
     */
    private static boolean sizeChanged = false;
    /**
     * False during the first settle frame and true after it; marks that the settle clock has been
     * restarted.
     */
    private static boolean holding = false;
    /**
     * Numeric keypad cells, top row first; the cell at row 3, column 2 deletes instead of typing.
     */
    private static String[][] numPad = {{"7", "8", "9"}, {"4", "5", "6"}, {"1", "2", "3"}, {"+", "0", "C"}};
    /**
     * On-screen keyboard rows; '<-' deletes, '^' toggles upper case and SPACE is drawn five keys
     * wide, which makes every row eleven key widths.
     */
    private static String[][] alphaKeys = {{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "<-"},
            {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", ":"}, {"A", "S", "D", "F", "G", "H", "J", "K", "L", "<", ">"},
            {"^", "Z", "X", "C", "V", "B", "N", "M", ",", ".", "+"}, {"Å", "Ä", "Ö", "SPACE", "?", "@", "!"}};
    /**
     * Animation loop that waits on its own monitor until animationRequested is set, then every 30
     * ms advances the slide-out or the settle phase and repaints.
     */
    private Thread animationThread = new Thread() {
        public final void run() {
            while (true) {
                synchronized (this) {
                    // Waits on this thread object, which startTransition notifies while holding
                    // the same lock.
                    while (!animationRequested) {
                        try {
                            wait();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        if (sliding) {
                            // A reversed slide leaves a negative slideX; making it positive lets
                            // the end test below work in both directions.
                            if (getSlideX() < 0) {
                                setSlideX(getSlideX() * -1);
                            }
                            // slideX changes only inside render, so the end test uses the shift of
                            // the last drawn frame; with no current screen the slide ends at once.
                            if (getSlideX() <= AppMidlet.screenWidth && currentScreen != null) {
                                if (!AppMidlet.rendering) {
                                    // Shift grows linearly from 0 to the screen width over
                                    // slideDuration, multiplying before dividing to keep integer
                                    // precision. Example: width 240 and 100 ms of 300 elapsed give
                                    // 80.
                                    setSlideOffset(AppMidlet.screenWidth * (int) (System.currentTimeMillis() - getStartTime()) / getSlideDuration());
                                    if (reversing) {
                                        // The slide runs the other way only when all three part
                                        // codes equal the matching AppMidlet.backSlideDirections entries.
                                        if (getSlideDirections()[0] == AppMidlet.backSlideDirections[0] && getSlideDirections()[1] == AppMidlet.backSlideDirections[1] && getSlideDirections()[2] == AppMidlet.backSlideDirections[2]) {
                                            System.out.println("REVERSING SHIFT");
                                            setSlideOffset(getSlideOffset() * -1);
                                        }
                                    }
                                    render();
                                }
                            } else {
                                // Slide finished: switch to settling, restart the clock with
                                // holding cleared, preset the offsets for time zero, then install
                                // the pending screen. setScreen skips its own render because
                                // settling is already set.
                                sliding = false;
                                settling = true;
                                setSlideOffset(0);
                                setStartTime(System.currentTimeMillis());
                                setHolding(false);
                                moveSlides();
                                setScreen(getPendingScreen(), getPendingAnimate());
                            }
                        } else if (settling) {
                            // Settling ends once the restarted clock passes returnDuration; this
                            // frame is still moved and drawn before the thread goes back to
                            // waiting.
                            if (getHolding() && System.currentTimeMillis() > getStartTime() + getReturnDuration()) {
                                settling = false;
                                animationRequested = false;
                            }
                            moveSlides();
                            if (!AppMidlet.rendering) {
                                // The first settle frame is drawn shifted three screen widths to
                                // the right, outside the visible area; later frames are drawn in
                                // place.
                                int shift = 3 * AppMidlet.screenWidth;
                                if (!getHolding()) {
                                    graphics.translate(shift, 0);
                                }
                                render();
                                if (!getHolding()) {
                                    graphics.translate(-shift, 0);
                                }
                            }
                            // Restarting the clock after the first frame times the return motion
                            // from here rather than from the end of the slide.
                            if (!getHolding()) {
                                setStartTime(System.currentTimeMillis());
                                setHolding(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Sleeping outside the lock lets startTransition take it and notify between
                // frames.
                try {
                    Thread.sleep(30);
                } catch (Exception e) {
                }
            }
        }

        // Moves header, content and footer back into place over the return duration.
        private void moveSlides() {
            if (!AppMidlet.rendering) {
                // Example for code 2 with width 240 and returnDuration 700: 350 ms in gives 240 -
                // 120 = 120, reaching 0 at 700 ms.
                switch (getSlideDirections()[0]) {
                    case 2:
                        getTransitionOffsets()[0][0] = AppMidlet.screenWidth - (AppMidlet.screenWidth * ((int) (System.currentTimeMillis() - getStartTime()))) / getReturnDuration();
                        getTransitionOffsets()[0][1] = 0;
                        break;
                    // Code 5 mirrors code 2 from the left: 350 ms in gives -240 + 120 = -120.
                    case 5:
                        getTransitionOffsets()[0][0] = (AppMidlet.screenWidth * -1) + ((AppMidlet.screenWidth * ((int) (System.currentTimeMillis() - getStartTime()))) / getReturnDuration());
                        getTransitionOffsets()[0][1] = 0;
                        break;
                    // Code 6 moves only the header vertically, from one header height above its
                    // place down to 0.
                    case 6:
                        getTransitionOffsets()[0][0] = 0;
                        getTransitionOffsets()[0][1] = (getHeaderHeight() * -1) + ((getHeaderHeight() * ((int) (System.currentTimeMillis() - getStartTime()))) / getReturnDuration());
                        break;
                }
                // The content handles only codes 2 and 5; any other code leaves its offsets
                // unchanged.
                switch (getSlideDirections()[1]) {
                    case 2:
                        getTransitionOffsets()[1][0] = AppMidlet.screenWidth - (AppMidlet.screenWidth * ((int) (System.currentTimeMillis() - getStartTime()))) / getReturnDuration();
                        getTransitionOffsets()[1][1] = 0;
                        break;
                    case 5:
                        getTransitionOffsets()[1][0] = (AppMidlet.screenWidth * -1) + ((AppMidlet.screenWidth * ((int) (System.currentTimeMillis() - getStartTime()))) / getReturnDuration());
                        getTransitionOffsets()[1][1] = 0;
                        break;
                }
                switch (getSlideDirections()[2]) {
                    // Code 1 moves only the title bar vertically, starting one bar height below
                    // its place.
                    case 1:
                        getTransitionOffsets()[2][0] = 0;
                        getTransitionOffsets()[2][1] = getFooterHeight() - (getFooterHeight() * ((int) (System.currentTimeMillis() - getStartTime()))) / getReturnDuration();
                        break;
                    case 2:
                        getTransitionOffsets()[2][0] = AppMidlet.screenWidth - (AppMidlet.screenWidth * ((int) (System.currentTimeMillis() - getStartTime()))) / getReturnDuration();
                        getTransitionOffsets()[2][1] = 0;
                        break;
                    case 5:
                        getTransitionOffsets()[2][0] = (AppMidlet.screenWidth * -1) + ((AppMidlet.screenWidth * ((int) (System.currentTimeMillis() - getStartTime()))) / getReturnDuration());
                        getTransitionOffsets()[2][1] = 0;
                        break;
                }
            }
        }
    };

    public GameView(AppMidlet app) {
        // Passing false keeps key events flowing to keyPressed and keyRepeated instead of
        // suppressing them.
        super(false);
        setFullScreenMode(true);
        game = app;
        // The thread starts here but waits until startTransition requests an animation.
        animationThread.start();
    }

    /**
     * Picks a slide code per part, keeping any direction entry other than -1 and otherwise
     * choosing at random: header from 6, 2 or 5, content from 5 or 2, title bar from 1, 2 or 5.
     * direction needs at least three entries. The new screen is not shown here; the animation
     * thread hands it to setScreen when the slide-out ends.
     */
    public final void startTransition(Component screen, boolean animate, int[] direction) {
        if (graphics == null) {
            graphics = getGraphics();
        }
        int rand1 = AppMidlet.randomInt(100);
        if (direction[0] == -1) {
            switch (rand1 % 3) {
                case 0:
                    slideDirections[0] = 6;
                    break;
                case 1:
                    slideDirections[0] = 2;
                    break;
                case 2:
                    slideDirections[0] = 5;
                    break;
            }
        } else {
            slideDirections[0] = direction[0];
        }
        int rand2 = AppMidlet.randomInt(100);
        if (direction[1] == -1) {
            switch (rand2 % 2) {
                case 0:
                    slideDirections[1] = 5;
                    break;
                case 1:
                    slideDirections[1] = 2;
                    break;
            }
        } else {
            slideDirections[1] = direction[1];
        }
        int rand3 = AppMidlet.randomInt(100);
        if (direction[2] == -1) {
            switch (rand3 % 3) {
                case 0:
                    slideDirections[2] = 1;
                    break;
                case 1:
                    slideDirections[2] = 2;
                    break;
                case 2:
                    slideDirections[2] = 5;
                    break;
            }
        } else {
            slideDirections[2] = direction[2];
        }
        pendingScreen = screen;
        pendingAnimate = animate;
        // Starts the shift from zero for the thread's end test.
        slideX = 0;
        // The flags are set before notify so the woken thread finds a pending slide at once.
        animationRequested = true;
        sliding = true;
        startTime = System.currentTimeMillis();
        // notify requires holding the thread's monitor, the same one its wait uses.
        synchronized (animationThread) {
            animationThread.notify();
        }
    }

    /**
     * The outgoing screen gets hide() and the incoming one onShow(). A screen whose screenId
     * differs is linked back to its predecessor through parent only for animated switches. While
     * settling, drawing is left to the animation thread.
     */
    public final void setScreen(Component screen, boolean animate) {
        if (graphics == null) {
            graphics = getGraphics();
        }
        AppMidlet.lastTick = System.currentTimeMillis();
        if (currentScreen != null) {
            currentScreen.hide();
            // Any open option menu is closed so it does not carry over to the new screen.
            menuOpen = false;
            // screen must be non-null once a screen is current, since screenId is read from it.
            if (animate && currentScreen.screenId != screen.screenId) {
                screen.parent = currentScreen;
            }
        }
        currentScreen = screen;
        currentScreen.onShow();
        if (!settling) {
            render();
        }
    }

    /**
     * Only flags the change; the new size is read on the next render.
     */
    public final void sizeChanged(int width, int height) {
        sizeChanged = true;
    }

    /**
     * Draws one frame in layers: measuring pass for the bars, content clipped between them,
     * header, dialog, footer, message, bottom title bar, then menu and keypad on top, and finally
     * flushes. Returns at once while AppMidlet.rendering is set.
     */
    public final void render() {
        if (!AppMidlet.rendering) {
            AppMidlet.rendering = true;
            if (sizeChanged) {
                AppMidlet.screenWidth = getWidth();
                AppMidlet.screenHeight = getHeight();
                AppMidlet.initFonts();
                currentScreen.onCreate();
            }
            // This first pass draws the bars only to learn their heights; the screen is cleared
            // afterwards. Example: screen 320, title bar 24, footer 30 and header 28 give content
            // from 28 to 266, 238 high.
            headerBottom = 0;
            if (currentScreen.selectable) {
                headerBottom = game.drawHeader(graphics, currentScreen);
            }
            contentBottom = AppMidlet.screenHeight;
            if (currentScreen.clickable) {
                contentBottom -= game.drawTitleBarFor(graphics, currentScreen, "", "");
            }
            if (currentScreen.active) {
                contentBottom -= AppMidlet.drawFooter(graphics, currentScreen, contentBottom);
            }
            contentHeight = contentBottom - headerBottom;
            graphics.setFont(AppMidlet.normalFont);
            graphics.setClip(0, 0, AppMidlet.screenWidth, AppMidlet.screenHeight);
            game.clearScreen(graphics);
            // slideX takes the thread's latest offset; during a slide the whole frame is drawn
            // shifted left by it (right when the offset is negative), and the translate at the end
            // of the frame undoes it.
            slideX = slideOffset;
            if (sliding) {
                graphics.translate(slideX * -1, 0);
            }
            clipX = 0;
            clipY = headerBottom;
            clipWidth = AppMidlet.screenWidth;
            clipHeight = contentBottom - headerBottom;
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            // While settling, the content is drawn at its transition offset, then the translation
            // is reverted so later layers start unshifted.
            if (settling) {
                graphics.translate(transitionOffsets[1][0], transitionOffsets[1][1]);
            }
            currentScreen.paint(graphics, headerBottom, contentBottom);
            if (settling) {
                graphics.translate(transitionOffsets[1][0] * -1, transitionOffsets[1][1] * -1);
            }
            // Reopens the clip to full width and twice the screen height so the layers below are
            // not cut to the content area.
            graphics.setClip(0, 0, AppMidlet.screenWidth, AppMidlet.screenHeight * 2);
            // Title bar labels follow a precedence: screen defaults here, then drawDialog and
            // drawMessage override them, then an open menu, then keypad input, which wins.
            title = currentScreen.description;
            subtitle = currentScreen.rightLabel;
            if (currentScreen.selectable) {
                if (settling) {
                    graphics.translate(transitionOffsets[0][0], transitionOffsets[0][1]);
                }
                // The second header draw records headerHeight, which moveSlides uses for code 6.
                headerHeight = game.drawHeader(graphics, currentScreen);
                if (settling) {
                    graphics.translate(transitionOffsets[0][0] * -1, transitionOffsets[0][1] * -1);
                }
            }
            if (currentScreen.pressed) {
                drawDialog();
            }
            // The footer is anchored to the full screen height again, undoing the subtraction from
            // the measuring pass.
            contentBottom = AppMidlet.screenHeight;
            if (currentScreen.active) {
                AppMidlet.drawFooter(graphics, currentScreen, contentBottom);
            }
            if (currentScreen.dirty) {
                drawMessage();
            }
            if (menuOpen) {
                title = currentScreen.detailText;
                subtitle = currentScreen.topText;
            }
            if (inputMode) {
                title = currentScreen.text == null ? TextStrings.okText : currentScreen.text;
                subtitle = "";
            }
            if (currentScreen.clickable) {
                if (settling) {
                    graphics.translate(transitionOffsets[2][0], transitionOffsets[2][1]);
                }
                // footerHeight comes from this draw and feeds moveSlides for code 1; contentBottom
                // is then left at the bar's top for the menu and pointer handling.
                footerHeight = game.drawTitleBarFor(graphics, currentScreen, title, subtitle);
                if (settling) {
                    graphics.translate(transitionOffsets[2][0] * -1, transitionOffsets[2][1] * -1);
                }
                contentBottom = AppMidlet.screenHeight - footerHeight;
            }
            if (menuOpen) {
                drawOptions();
            }
            if (inputMode) {
                // The screen is updated before the keypad is placed just above contentBottom.
                currentScreen.update();
                drawKeypad(contentBottom);
            }
            // Shows the frame, then reverts the slide translation so the next frame starts
            // unshifted.
            flushGraphics();
            graphics.translate(slideX, 0);
            AppMidlet.rendering = false;
        }
    }

    /**
     * Two layouts: keypad types 2, 3 and 4 get a 3 by 4 numeric grid sized from the width of '8',
     * any other type the full keyboard spanning eleven twelfths of the screen width. Both end one
     * pixel above keypadTop and leave their geometry in the static fields pointerPressed uses for
     * hit testing.
     */
    private static void drawKeypad(int keypadTop) {
        if (keypadType == 2 || keypadType == 3 || keypadType == 4) {
            keypadHeight = fontHeight * 4;
            // Example: if '8' is 8 pixels wide, keys are 24 wide and the grid 72, placed at (240 -
            // 72) / 2 = 84 on a 240 wide screen.
            keyWidth = AppMidlet.normalFont.stringWidth("8") * 3;
            keypadWidth = keyWidth * 3;
            keypadX = (AppMidlet.screenWidth - (keyWidth * 3)) / 2;
            keypadY = (keypadTop - keypadHeight) - 1;
            graphics.setColor(AppMidlet.keypadBgColor);
            graphics.fillRect(keypadX, keypadY, 3 * keyWidth, keypadHeight);
            graphics.setColor(AppMidlet.keypadLineColor);
            // Four vertical lines bound three columns and five horizontal lines bound four rows;
            // labels are drawn only for the twelve real cells.
            for (int col = 0; col < 4; col++) {
                int xpos = keypadX + (col * keyWidth);
                graphics.drawLine(xpos, keypadY, xpos, keypadY + (fontHeight * 4));
                for (int row = 0; row < 5; row++) {
                    int ypos = keypadY + (row * fontHeight);
                    graphics.drawLine(keypadX, ypos, keypadX + (3 * keyWidth), ypos);
                    if (row < 4 && col < 3) {
                        graphics.drawString(numPad[row][col], (keypadX + (col * keyWidth)) + (keyWidth / 2), (keypadY + (row * fontHeight)) + AppMidlet.textBaselineOffset, Graphics.HCENTER | AppMidlet.textAnchor);
                    }
                }
            }
        } else {
            keypadHeight = fontHeight * 5;
            // Example: width 240 gives keys 20 wide, a keyboard 220 wide and keypadX = 120 - 110 =
            // 10.
            keyWidth = AppMidlet.screenWidth / 12;
            keypadWidth = keyWidth * 11;
            keypadX = (AppMidlet.screenWidth / 2) - (keypadWidth / 2);
            keypadY = (keypadTop - keypadHeight) - 1;
            graphics.setColor(AppMidlet.keypadBgColor);
            graphics.fillRect(keypadX, keypadY, keypadWidth, keypadHeight);
            graphics.setColor(AppMidlet.keypadLineColor);
            graphics.drawRect(keypadX, keypadY, keypadWidth, keypadHeight);
            for (int row2 = 0; row2 < alphaKeys.length; row2++) {
                cellX = keypadX;
                graphics.drawLine(keypadX, keypadY + (fontHeight * row2), keypadX + keypadWidth, keypadY + (fontHeight * row2));
                for (int col2 = 0; col2 < alphaKeys[row2].length; col2++) {
                    graphics.drawLine(cellX, keypadY + (fontHeight * row2), cellX, (keypadY + (fontHeight * row2)) + fontHeight);
                    int nextX;
                    // The space bar spans five key widths.
                    if (alphaKeys[row2][col2].equals("SPACE")) {
                        nextX = cellX + (5 * keyWidth);
                    } else {
                        graphics.drawString(alphaKeys[row2][col2], cellX + (keyWidth / 2), (keypadY + (fontHeight * row2)) + AppMidlet.textBaselineOffset, Graphics.HCENTER | AppMidlet.textAnchor);
                        nextX = cellX + keyWidth;
                    }
                    cellX = nextX;
                }
                // Closing line at the right edge of the row's last key.
                graphics.drawLine(cellX, keypadY + (fontHeight * row2), cellX, (keypadY + (fontHeight * row2)) + fontHeight);
            }
        }
        title = currentScreen.text == null ? TextStrings.okText : currentScreen.text;
        subtitle = "";
    }

    /**
     * Measures the message by drawing it centred two screen widths to the right, outside the
     * visible area, and uses the returned line count to size a box centred on contentBottom before
     * drawing the text inside it.
     */
    private final void drawMessage() {
        currentScreen.update();
        graphics.setFont(AppMidlet.normalFont);
        int nlines = AppMidlet.drawWrappedText(graphics, currentScreen.tag, AppMidlet.screenWidth * 2, 0, AppMidlet.screenWidth - 30, AppMidlet.screenHeight, 0, false, Graphics.HCENTER | Graphics.TOP);
        textPadding = wrapText ? 5 : 0;
        // Caps the box two rows short of the screen. Example: height 320, fontHeight 20 allows 14
        // lines.
        if (nlines > (AppMidlet.screenHeight / fontHeight) - 2) {
            nlines = (AppMidlet.screenHeight / fontHeight) - 2;
        }
        graphics.setFont(AppMidlet.normalFont);
        // Example: 3 lines, fontHeight 20, contentBottom 320: the box starts at 160 - 20 - 5 = 135
        // and is 70 high, since nlines / 2 is integer division.
        AppMidlet.drawSelectedBox(graphics, 15, ((contentBottom / 2) - ((nlines / 2) * fontHeight)) - 5, AppMidlet.screenWidth - 30, (nlines * fontHeight) + 10);
        // Bit 4 of lineHeight picks centred text: 17 is HCENTER | TOP and 20 is TOP | LEFT, and
        // only 17 has bit 1 set.
        int flags = (currentScreen.lineHeight & 4) == 4 ? 17 : 20;
        graphics.setColor(AppMidlet.highlightTextColor);
        if ((flags & 1) == 1) {
            AppMidlet.drawWrappedText(graphics, currentScreen.tag, AppMidlet.screenWidth / 2, (contentBottom / 2) - ((nlines / 2) * fontHeight), AppMidlet.screenWidth - 30, nlines * fontHeight, 0, false, Graphics.HCENTER | Graphics.TOP);
        } else {
            AppMidlet.drawWrappedText(graphics, currentScreen.tag, 15, (contentBottom / 2) - ((nlines / 2) * fontHeight), AppMidlet.screenWidth - 30, nlines * fontHeight, 0, false, Graphics.TOP | Graphics.LEFT);
        }
        title = currentScreen.hintText;
        subtitle = currentScreen.rightText;
    }

    /**
     * Draws the option menu as a stack of label rows whose last row ends at contentBottom, as wide
     * as maxWidth from computeMaxWidth, with the selectedIndex row highlighted.
     */
    private final void drawOptions() {
        currentScreen.computeMaxWidth();
        currentScreen.update();
        textPadding = wrapText ? 5 : 0;
        // Example: 4 labels, fontHeight 20 and contentBottom 300 give menuTop 220, and row 2 spans
        // 260 to 280.
        menuTop = contentBottom - (currentScreen.labels.length * fontHeight);
        graphics.setColor(AppMidlet.buttonFaceColor);
        graphics.setFont(AppMidlet.normalFont);
        AppMidlet.drawBox(graphics, 0 + offsetX, (contentBottom - (currentScreen.labels.length * fontHeight)) - 2 - offsetY, currentScreen.maxWidth, (currentScreen.labels.length * fontHeight) + 2);
        int i = 0;
        while (i < currentScreen.labels.length) {
            graphics.setColor(AppMidlet.textDarkColor);
            if (i == selectedIndex) {
                // The selected row gets a button face inset by the border width, and its label
                // switches to the selected text colour.
                AppMidlet.drawButtonFace(graphics, i, AppMidlet.boxBorderWidth + offsetX, (contentBottom - (currentScreen.labels.length - i) * fontHeight) - offsetY, currentScreen.maxWidth - (AppMidlet.boxBorderWidth * 2), fontHeight);
                graphics.setColor(AppMidlet.menuSelectedTextColor);
            }
            graphics.drawString(currentScreen.labels[i], 5 + offsetX, ((contentBottom - (currentScreen.labels.length - i) * fontHeight) + AppMidlet.textBaselineOffset) - offsetY, AppMidlet.textAnchor | Graphics.LEFT);
            i++;
        }
        title = currentScreen.detailText;
        subtitle = currentScreen.topText;
    }

    /**
     * Measures valueText off screen as drawMessage does, adds one line for the caption row, and
     * draws a box centred on the screen height with gradient strips at its top and bottom. The
     * caption is drawn on the last row with a '-' appended.
     */
    private static void drawDialog() {
        graphics.setFont(AppMidlet.normalFont);
        int lineCount = AppMidlet.drawWrappedText(graphics, currentScreen.valueText, AppMidlet.screenWidth * 2, 0, AppMidlet.screenWidth - 50, AppMidlet.screenHeight, 0, false, Graphics.HCENTER | Graphics.TOP) + 1;
        graphics.setColor(AppMidlet.dialogBgColor);
        // Example: 2 text lines give lineCount 3; with fontHeight 20 and height 320 the box runs
        // from 135 to 205 and the bottom strip starts at 185.
        graphics.fillRect(15, ((AppMidlet.screenHeight / 2) - ((lineCount / 2) * fontHeight)) - 5, AppMidlet.screenWidth - 30, (lineCount * fontHeight) + 10);
        AppMidlet.drawGradientRect(graphics, 15, ((AppMidlet.screenHeight / 2) - ((lineCount / 2) * fontHeight)) - 5, AppMidlet.screenWidth - 30, fontHeight, AppMidlet.dialogEdgeColor, AppMidlet.dialogBgColor);
        AppMidlet.drawGradientRect(graphics, 15, (((AppMidlet.screenHeight / 2) - ((lineCount / 2) * fontHeight)) - 5) + ((lineCount - 1) * fontHeight) + 10, AppMidlet.screenWidth - 30, fontHeight, AppMidlet.dialogBgColor, AppMidlet.dialogEdgeColor);
        graphics.setColor(AppMidlet.dialogTextColor);
        AppMidlet.drawWrappedText(graphics, currentScreen.valueText, AppMidlet.screenWidth / 2, (AppMidlet.screenHeight / 2) - ((lineCount / 2) * fontHeight), AppMidlet.screenWidth - 50, AppMidlet.screenHeight, 0, false, Graphics.HCENTER | Graphics.TOP);
        // In the example above the caption row sits at 160 - 20 + 40 = 180, plus the baseline
        // offset.
        graphics.drawString(new StringBuffer(String.valueOf(currentScreen.captionText)).append("-").toString(), AppMidlet.screenWidth / 2, ((AppMidlet.screenHeight / 2) - ((lineCount / 2) * fontHeight)) + ((lineCount - 1) * fontHeight) + AppMidlet.textBaselineOffset, AppMidlet.textAnchor | Graphics.HCENTER);
        title = currentScreen.hintText;
        subtitle = currentScreen.rightText;
    }

    /**
     * Key presses are dropped while a slide or settle phase runs; handlingInput stays raised while
     * a key is being handled.
     */
    public final void keyPressed(int keyCode) {
        if (!settling && !sliding) {
            handlingInput = true;
            try {
                // Exceptions are printed here, so later keys still reach the handler.
                handleKey(AppMidlet.translateKey(this, keyCode), keyCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handlingInput = false;
        }
    }

    /**
     * Routes one key by mode, first match wins: keypad input, dialog text entry, option menu,
     * message, menu opening, debounced confirm keys, then the screen's own onKey. keyState is the
     * translated action and keyIndex the raw code; afterwards it repaints when the screen is
     * visible.
     */
    private synchronized void handleKey(int keyState, int keyIndex) {
        // With these AppMidlet flags set, some keys are remapped to -6 or -7, the codes that taps
        // on the left and right halves of the bottom bar produce in pointerPressed; when
        // currentLayout equals layoutLandscape NUM1, NUM3 and NUM9 are remapped, otherwise the raw
        // codes listed.
        if (AppMidlet.inputLocked && AppMidlet.softKeysEnabled) {
            if (AppMidlet.currentLayout == AppMidlet.layoutLandscape) {
                switch (keyIndex) {
                    case KEY_NUM1:
                        keyIndex = -6;
                        keyState = -6;
                        break;
                    case KEY_NUM3:
                    case KEY_NUM9:
                        keyIndex = -7;
                        keyState = -7;
                        break;
                }
            } else {
                switch (keyIndex) {
                    case 112:
                    case 111:
                        keyIndex = -7;
                        keyState = -7;
                        break;
                    case 113:
                    case 119:
                        keyIndex = -6;
                        keyState = -6;
                        break;
                }
            }
        }
        // Any key closes the on-screen keypad without being passed on.
        if (inputMode) {
            inputMode = false;
        } else if (currentScreen.pressed) {
            // FIRE counts only when it does not come from NUM5, so that key still types in the
            // dialog.
            if ((keyState == FIRE && keyIndex != KEY_NUM5) || keyState == -6) {
                currentScreen.pressed = false;
                currentScreen.onShow();
            } else if (keyState == -7) {
                currentScreen.pressed = false;
                currentScreen.onShow();
            } else if (keyState == -10101) {
                if (currentScreen.captionText.length() > 0) {
                    currentScreen.captionText = currentScreen.captionText.substring(0, currentScreen.captionText.length() - 1);
                }
            } else if (!((keyState == UP && keyIndex != KEY_NUM2) || ((keyState == RIGHT && keyIndex != KEY_NUM6) || ((keyState == DOWN && keyIndex != KEY_NUM8) || (keyState == RIGHT && keyIndex != KEY_NUM6))))) {
                if (keyState == LEFT && keyIndex != KEY_NUM4) {
                    if (currentScreen.captionText.length() > 0) {
                        currentScreen.captionText = currentScreen.captionText.substring(0, currentScreen.captionText.length() - 1);
                    }
                    // Forgetting the last key makes the next press append instead of replacing a
                    // character.
                    lastMultiTapKey = -1;
                } else if (currentScreen.viewportHeight == 2) {
                    switch (keyIndex) {
                        case KEY_NUM0:
                            currentScreen.captionText = new StringBuffer(String.valueOf(currentScreen.captionText)).append("0").toString();
                            break;
                        case KEY_NUM1:
                            currentScreen.captionText = new StringBuffer(String.valueOf(currentScreen.captionText)).append("1").toString();
                            break;
                        case KEY_NUM2:
                            currentScreen.captionText = new StringBuffer(String.valueOf(currentScreen.captionText)).append("2").toString();
                            break;
                        case KEY_NUM3:
                            currentScreen.captionText = new StringBuffer(String.valueOf(currentScreen.captionText)).append("3").toString();
                            break;
                        case KEY_NUM4:
                            currentScreen.captionText = new StringBuffer(String.valueOf(currentScreen.captionText)).append("4").toString();
                            break;
                        case KEY_NUM5:
                            currentScreen.captionText = new StringBuffer(String.valueOf(currentScreen.captionText)).append("5").toString();
                            break;
                        case KEY_NUM6:
                            currentScreen.captionText = new StringBuffer(String.valueOf(currentScreen.captionText)).append("6").toString();
                            break;
                        case KEY_NUM7:
                            currentScreen.captionText = new StringBuffer(String.valueOf(currentScreen.captionText)).append("7").toString();
                            break;
                        case KEY_NUM8:
                            currentScreen.captionText = new StringBuffer(String.valueOf(currentScreen.captionText)).append("8").toString();
                            break;
                        case KEY_NUM9:
                            currentScreen.captionText = new StringBuffer(String.valueOf(currentScreen.captionText)).append("9").toString();
                            break;
                    }
                } else {
                    // Multi-tap entry: pressing the same key again within 750 ms cycles through its characters.
                    keyTime = System.currentTimeMillis();
                    switch (keyIndex) {
                        case KEY_NUM0:
                            tapDigit = 0;
                            break;
                        case KEY_NUM1:
                            tapDigit = 1;
                            break;
                        case KEY_NUM2:
                            tapDigit = 2;
                            break;
                        case KEY_NUM3:
                            tapDigit = 3;
                            break;
                        case KEY_NUM4:
                            tapDigit = 4;
                            break;
                        case KEY_NUM5:
                            tapDigit = 5;
                            break;
                        case KEY_NUM6:
                            tapDigit = 6;
                            break;
                        case KEY_NUM7:
                            tapDigit = 7;
                            break;
                        case KEY_NUM8:
                            tapDigit = 8;
                            break;
                        case KEY_NUM9:
                            tapDigit = 9;
                            break;
                    }
                    // A different key or a gap over 750 ms starts a new character; otherwise the
                    // last character is replaced by the next entry. Example on the first table:
                    // key 2 twice within 750 ms gives 'a', then 'b', and the fourteenth quick
                    // press wraps back to 'a'.
                    if (lastMultiTapKey != tapDigit || keyTime - lastKeyTime > 750) {
                        tapIndex = 0;
                    } else {
                        tapIndex = (tapIndex + 1) % multiTapKeys[AppMidlet.currentLayout][tapDigit].length;
                        currentScreen.captionText = currentScreen.captionText.substring(0, currentScreen.captionText.length() - 1);
                    }
                    currentScreen.captionText = new StringBuffer(String.valueOf(currentScreen.captionText)).append(multiTapKeys[AppMidlet.currentLayout][tapDigit][tapIndex]).toString();
                    lastKeyTime = keyTime;
                    lastMultiTapKey = tapDigit;
                }
            }
        } else if (menuOpen) {
            // -7 closes the menu with the selection reset and shows the screen again.
            switch (keyState) {
                case -7:
                    selectedIndex = 0;
                    menuOpen = false;
                    currentScreen.onShow();
                    break;
                case -6:
                case FIRE:
                    // A selection arriving within 350 ms of the menu opening is ignored.
                    if (System.currentTimeMillis() - 350 > lastMenuTime) {
                        menuOpen = false;
                        // columnWidths, when present, maps the menu row to the index passed to
                        // Component.switchTo; otherwise the row index itself is used.
                        if (currentScreen.columnWidths == null) {
                            Component.switchTo(selectedIndex);
                            break;
                        } else {
                            Component.switchTo(currentScreen.columnWidths[selectedIndex]);
                            break;
                        }
                    }
                    break;
                case UP:
                    // Selection is kept within the label range.
                    if (selectedIndex > 0) {
                        selectedIndex--;
                        break;
                    }
                    break;
                case DOWN:
                    if (selectedIndex < currentScreen.labels.length - 1) {
                        selectedIndex++;
                        break;
                    }
                    break;
            }
        } else if (currentScreen.dirty) {
            // A message with AppMidlet.exitPromptOpen set quits on -6; any key clears the prompt
            // flag.
            if (AppMidlet.exitPromptOpen && keyState == -6) {
                game.quit();
            }
            AppMidlet.exitPromptOpen = false;
            // UP and DOWN are stored in lastMultiTapKey instead of dismissing the message; other
            // keys go to dismiss.
            if (keyState == UP || keyState == DOWN) {
                lastMultiTapKey = keyState;
            } else {
                currentScreen.dismiss(keyState);
            }
        } else if (keyState == -6 && currentScreen.enabled) {
            selectedIndex = 0;
            menuOpen = true;
            lastMenuTime = System.currentTimeMillis();
        } else if ((keyState == FIRE && keyIndex != KEY_NUM5) || keyState == -6 || keyState == -7) {
            if (System.currentTimeMillis() - 250 > lastMenuTime) {
                lastMenuTime = System.currentTimeMillis();
                currentScreen.onKey(keyIndex, keyState);
            }
        } else {
            currentScreen.onKey(keyIndex, keyState);
        }
        if (currentScreen.visible) {
            render();
        }
    }

    /**
     * Handles taps: on the keypad while input is active, on the bottom bar as soft keys, on the
     * menu when open, otherwise forwards to onPointerDown. Repaints afterwards if the screen is
     * visible.
     */
    public final void pointerPressed(int x, int y) {
        handlingInput = true;
        if (inputMode) {
            // Edges count as outside, so a tap on the border closes the keypad and calls onLeave.
            if (x <= keypadX || x >= keypadX + keypadWidth || y <= keypadY || y >= keypadY + keypadHeight) {
                inputMode = false;
                currentScreen.onLeave();
            } else {
                // Example on the keyboard with keypadX 10, keyWidth 20 and fontHeight 20: a tap at
                // x 75, y keypadY + 45 is row 2, column 3, adding 'f' unless upper case is on.
                int row = (y - keypadY) / fontHeight;
                int col = (x - keypadX) / keyWidth;
                if (keypadType != 2 && keypadType != 3 && keypadType != 4) {
                    // The space bar covers columns 3 to 7 of the last row.
                    if (row == 4 && col > 2 && col < 8) {
                        inputText = new StringBuffer(String.valueOf(inputText)).append(" ").toString();
                    } else {
                        // Keys after the space bar sit four columns right of their array index:
                        // column 8 maps to '?', 9 to '@' and 10 to '!'.
                        if (row == 4 && col > 6) {
                            col -= 4;
                        }
                        // == matches because both sides are string literals, which Java interns.
                        if (alphaKeys[row][col] == "^") {
                            upperCase = !upperCase;
                        } else if (alphaKeys[row][col] == "<-") {
                            if (inputText.length() > 0) {
                                inputText = inputText.substring(0, inputText.length() - 1);
                            }
                        } else {
                            // Letters are stored lower case unless '^' has switched upper case on.
                            inputText = upperCase ? new StringBuffer(String.valueOf(inputText)).append(alphaKeys[row][col]).toString() : new StringBuffer(String.valueOf(inputText)).append(alphaKeys[row][col].toLowerCase()).toString();
                        }
                    }
                } else if (row == 3 && col == 2) {
                    if (inputText.length() > 0) {
                        // For keypad types 4 and 3 a trailing ':' or '/' is removed together with
                        // the character before it. Example with type 4: '12:' becomes '1'.
                        if (keypadType == 4 && inputText.endsWith(":")) {
                            inputText = inputText.substring(0, inputText.length() - 1);
                        }
                        if (keypadType == 3 && inputText.endsWith("/")) {
                            inputText = inputText.substring(0, inputText.length() - 1);
                        }
                        inputText = inputText.substring(0, inputText.length() - 1);
                    }
                } else {
                    inputText = new StringBuffer(String.valueOf(inputText)).append(numPad[row][col]).toString();
                }
                // After every tap on the keypad, inputText becomes whatever
                // currentScreen.translate returns for it.
                inputText = currentScreen.translate(inputText);
            }
        } else if (y > contentBottom) {
            if (x < AppMidlet.screenWidth / 2) {
                handleKey(-6, -6);
            } else {
                handleKey(-7, -7);
            }
        } else if (!menuOpen) {
            currentScreen.onPointerDown(x, y);
        } else if (x >= currentScreen.maxWidth || y <= menuTop) {
            selectedIndex = 0;
            menuOpen = false;
        } else {
            menuOpen = false;
            // Rows are counted from the menu's top edge. Example: fontHeight 20, menuTop 200, y 245
            // selects row 2.
            selectedIndex = (y - menuTop) / fontHeight;
            if (currentScreen.columnWidths == null) {
                Component.switchTo(selectedIndex);
            } else {
                Component.switchTo(currentScreen.columnWidths[selectedIndex]);
            }
        }
        try {
            if (currentScreen.visible) {
                render();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handlingInput = false;
    }

    /**
     * Drags inside the content area with the menu closed go to onPointerUp; others are dropped.
     */
    public final void pointerDragged(int x, int y) {
        if (!menuOpen && y > headerBottom && y < contentBottom) {
            currentScreen.onPointerUp(x, y);
        }
    }

    /**
     * Held keys repeat through keyPressed only while repeatEnabled is set.
     */
    public final void keyRepeated(int keyCode) {
        if (repeatEnabled) {
            keyPressed(keyCode);
        }
    }

    /**
     * Opens the on-screen keypad: i picks the layout drawKeypad draws and str seeds inputText,
     * starting in lower case. The keypad appears on the next render.
     */
    public static void startTextInput(int i, String str) {
        handlingInput = true;
        keypadType = i;
        inputText = str;
        upperCase = false;
        inputMode = true;
    }

    /**
     * Accessors for the transition state shared with the animation thread.
     */
    public static int getSlideX() {
        return slideX;
    }

    public static void setSlideX(int value) {
        slideX = value;
    }

    public static void setSlideOffset(int value) {
        slideOffset = value;
    }

    public static void setStartTime(long value) {
        startTime = value;
    }

    public static void setHolding(boolean value) {
        holding = value;
    }

    public static Component getPendingScreen() {
        return pendingScreen;
    }

    public static boolean getPendingAnimate() {
        return pendingAnimate;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static int getSlideDuration() {
        return slideDuration;
    }

    public static int[] getSlideDirections() {
        return slideDirections;
    }

    public static int getSlideOffset() {
        return slideOffset;
    }

    public static boolean getHolding() {
        return holding;
    }

    public static int getReturnDuration() {
        return returnDuration;
    }

    public static int[][] getTransitionOffsets() {
        return transitionOffsets;
    }

    public static int getHeaderHeight() {
        return headerHeight;
    }

    public static int getFooterHeight() {
        return footerHeight;
    }
}
