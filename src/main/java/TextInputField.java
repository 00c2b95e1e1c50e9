/*
 * Implements an editable text widget for a MIDP canvas. In modes 2, 3, 4 and 8 it appends digits
 * directly. In other modes it builds text by multi-tap: repeated presses of one key cycle a
 * pending candidate through one column of GameView.multiTapKeys. onInput maps each key code to
 * keyIndex, then updates cycleIndex, pendingText, composing, label and cursorPos, and drawText
 * renders the committed text, the candidate and the cursor marker. A per-field background thread
 * stays parked while editing is false and is woken by wakeBlinker. It blinks the cursor, commits a
 * candidate after a key timeout and repaints. The thread and the key handler both splice
 * pendingText into label at cursorPos with the same expression.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * label, labelSelected, screenY and owner come from Widget. Here label holds the committed text,
 * and labelSelected marks a field that is active for input and that getText closes before reading.
 */
public class TextInputField extends Widget
{
    /**
     * maskedText is rebuilt by every drawText call as the string it draws: asterisks in the masked
     * modes, otherwise the prefix before the cursor plus the candidate and the marker.
     * cursorMarker is appended only while the blink is on.
     */
    public String maskedText, cursorMarker;
    /**
     * editing is set by wakeBlinker and cleared by commitComposition; it releases the blink thread
     * and enables multi-tap composition in onInput. capitalizeMode upper-cases a candidate typed
     * when the label ends with a space.
     */
    public boolean editing, capitalizeMode;
    /**
     * scrollOffset is the last x given to drawText, kept so the blink thread can repaint at the
     * same offset. cursorPos is the insertion index into label, clamped to 0..label.length() by
     * drawText. lastKey is the previous keyIndex and decides whether a press continues a cycle.
     * cycleIndex is the position inside that key's column.
     */
    private int scrollOffset, cursorPos, lastKey, cycleIndex;
    /**
     * cursorVisible is driven by the blink thread. composing is true while pendingText holds a
     * candidate that is not yet part of label.
     */
    private boolean cursorVisible, composing;
    /**
     * Column of GameView.multiTapKeys for the current layout, chosen from the last key code;
     * -10101 marks a key with no column in the plain keypad mapping.
     */
    private int keyIndex;
    /**
     * Modes checked in this class: 1 is the default, 2 numeric, 3 date, 4 time, 7 masked text and
     * 8 masked digits; any mode outside 2, 3, 4 and 8 goes through multi-tap. boxX is the edge the
     * scrolled text is kept past, and textX is the x where drawing starts.
     */
    public int inputMode, boxX, textX;
    /**
     * Shared by every field for validateDate, and replaced each time a field is constructed.
     */
    private static Calendar calendar;
    /**
     * Text and button label of the dialog validateDate opens; being static, one assignment changes
     * them for every field.
     */
    public static String invalidDateMessage = "INVALID DATE", okLabel = "OK";
    /**
     * The multi-tap candidate character; it is emptied whenever it is committed, dropped by
     * backspace, or discarded by the shift key.
     */
    private String pendingText;
    /**
     * lastBackspaceTime limits backspace to one deletion per 150 ms. previousKeyTime is the press time
     * the blink thread measures its 750 ms timeout from.
     */
    private long lastBackspaceTime, keyPressTime, previousKeyTime;

    // Blinks the cursor and commits a pending multi-tap character once the key timeout passes
    private Thread blinkThread = new Thread()
    {
        // The outer field this thread blinks and commits for, read and written through the static
        // accessors at the end of the class.
        private final TextInputField input = TextInputField.this;

        public final void run()
        {
            // Runs for the life of the application; each pass holds the monitor only for its work
            // and sleeps outside it, so wakeBlinker can take the same monitor between passes.
            while (true)
            {
                // Here this is the Thread object, the same monitor wakeBlinker locks before
                // notify, so the wait below and that notify pair up.
                synchronized (this)
                {
                    // The loop re-checks editing after each wake, so the thread only goes on once
                    // wakeBlinker has set editing before notifying; wait releases the monitor
                    // while parked.
                    while (!input.editing)
                    {
                        try
                        {
                            wait();
                        }
                        catch (Exception ex)
                        {
                            // An interrupted wait is printed and the loop tests editing again
                            // rather than leaving.
                            ex.printStackTrace();
                        }
                    }

                    // The cursor shows in the part of each second past 350 ms and never while
                    // composing. For example, a clock ending in 1200 gives 200 and hides it, while
                    // 1500 gives 500 and shows it, so it is on roughly 65 percent of the time.
                    TextInputField.setCursorVisible(input, ((System.currentTimeMillis() % 1000) > 350) && !TextInputField.isComposing(input));

                    // While the game is paused or the exit prompt is open, only the cursor flag
                    // changes; no candidate is committed and nothing is drawn.
                    if (!GameView.paused && !AppMidlet.exitPromptOpen)
                    {
                        // While composing, the candidate is committed in three cases. The first is
                        // more than 750 ms since the last key. The second is fullscreen portrait
                        // layout when the key's column holds one character, since there is nothing
                        // to cycle. The third is a one-character column on the two checked
                        // platform names. && binds tighter than ||, so the first name matches only
                        // in landscapeLayout and the second matches in any layout.
                        if (
                            TextInputField.isComposing(input) && (
                            (
                            ((System.currentTimeMillis() - TextInputField.getPreviousKeyTime(input))) > 750
                            )
                            ||
                            (AppMidlet.fullscreenFlag && (AppMidlet.currentLayout == AppMidlet.portraitLayout) && (GameView.multiTapKeys[AppMidlet.currentLayout][TextInputField.getKeyIndex(input)].length == 1))
                            ||
                            ((AppMidlet.platformName.toUpperCase().indexOf("NOKIAE90-1") > -1) && AppMidlet.currentLayout == AppMidlet.landscapeLayout || AppMidlet.platformName.toUpperCase().indexOf("NOKIA9300") > -1) && (GameView.multiTapKeys[AppMidlet.currentLayout][TextInputField.getKeyIndex(input)].length == 1)
                            )
                            )
                        {
                            // Clearing composing first means the next key press cannot extend this
                            // candidate's cycle and starts a fresh composition.
                            TextInputField.setComposing(input, false);
                            // Splices the candidate in at cursorPos: label "ac", cursorPos 1 and
                            // candidate "b" give "abc".
                            input.label = (input.label.substring(0, TextInputField.getCursorPos(input)) + TextInputField.getPendingText(input)) + ((TextInputField.getCursorPos(input) < input.label.length()) ? input.label.substring(TextInputField.getCursorPos(input), input.label.length()) : "");
                            TextInputField.setPendingText(input, "");
                            // Moves the cursor past the inserted character, so in the example it
                            // goes from 1 to 2.
                            TextInputField.setCursorPos(input, TextInputField.getCursorPos(input) + 1);
                        }

                        // screenY is the y position used in drawText. The field is repainted
                        // only if that position plus a font height is inside the page and no menu or
                        // busy state is active.
                        if ((input.screenY + GameView.fontHeight < input.owner.viewBottom) && ((GameView.menuOpen == false) && (GameView.handlingInput == false)))
                        {
                            // Passes the stored scrollOffset as x; paint uses only that argument,
                            // so the redraw lands where the last full paint put the text.
                            input.paint(GameView.graphics, TextInputField.getScrollOffset(input), input.owner.viewTop, input.owner.viewBottom);
                            AppMidlet.flushCanvas();
                        }
                    }
                }

                try
                {
                    // The pass period is 150 ms, so the 750 ms commit happens somewhere between
                    // 750 and about 900 ms after the last key, and the cursor state can change at
                    // most once per pass.
                    Thread.sleep(150);
                }
                catch (Exception e) {}
            }
        }
    };

    /**
     * Each instance starts its own blink thread, which stays parked until wakeBlinker is called,
     * and begins in mode 1 with an empty candidate and the cursor at 0.
     */
    public TextInputField()
    {
        scrollOffset = 0;
        cursorPos = 0;
        cursorMarker = "|";
        cursorVisible = false;
        composing = false;
        editing = false;
        pendingText = "";
        lastKey = 0;
        keyIndex = 0;
        cycleIndex = 0;
        lastBackspaceTime = 0L;
        inputMode = 1;
        capitalizeMode = false;
        // Starting here means the thread exists before the field is used; it cannot pass its wait
        // loop until editing is set.
        blinkThread.start();
        calendar = Calendar.getInstance();
    }

    /**
     * When the field is active, the candidate is committed and editing ends before the text is
     * read, so the result includes a character still being cycled. onSelect with Canvas.DOWN then
     * either reactivates the field or moves focus, depending on canActivate.
     */
    public final String getText()
    {
        if (labelSelected)
        {
            clearPending();
            onSelect(Canvas.DOWN);
        }
        return label;
    }

    /**
     * Only x is used, as the horizontal scroll offset; y and width are ignored.
     */
    public void paint(Graphics g, int x, int y, int width)
    {
        drawText(g, x);
    }

    public final void drawText(Graphics g, int scrollOffset)
    {
        // Stored so the blink thread can repaint with the same offset.
        this.scrollOffset = scrollOffset;
        // Keeps cursorPos within the label before it is used as a substring bound below.
        if (cursorPos > label.length())
        {
            cursorPos = label.length();
        }

        // In fullscreen the cursor is pinned to the end on every draw, so text is only ever
        // inserted at the end there.
        if (AppMidlet.fullscreenFlag)
        {
            cursorPos = label.length();
        }

        // mode 8: masked digits
        if (inputMode == 8)
        {
            // One asterisk per committed character, so "1234" is drawn as "****".
            maskedText = "";
            for (int i = 0; i < label.length(); i++)
            {
                maskedText += "*";
            }
            // The marker is drawn only when the field is selected and the blink is on.
            g.drawString(maskedText + (labelSelected && cursorVisible ? cursorMarker : ""), textX, screenY + AppMidlet.textBaselineOffset, Graphics.LEFT | AppMidlet.textAnchor);
        }
        // mode 7: masked text, the character being composed stays visible
        else if (inputMode == 7)
        {
            maskedText = "";
            for (int i = 0; i < label.length(); i++)
            {
                maskedText += "*";
            }
            if (composing)
            {
                // The candidate is shown unmasked after the asterisks, so label "ab" with
                // candidate "c" draws "**c".
                maskedText += pendingText;
            }
            g.drawString(maskedText + (labelSelected && cursorVisible ? cursorMarker : ""), textX, screenY + AppMidlet.textBaselineOffset, Graphics.LEFT | AppMidlet.textAnchor);
        }
        else if (labelSelected)
        {
            // A local copy, so the scroll shift below affects only this draw and never the stored
            // textX.
            int textX = this.textX;
            // Here maskedText is reused as the unmasked prefix up to the cursor.
            maskedText = label.substring(0, cursorPos);
            // For labels over 3 characters, textX moves right in steps of one "X" width until the
            // end of the prefix reaches boxX plus one "X" width. For example, textX 10, prefix
            // 40, boxX 100 and "X" 8 give 10 + 8*8 = 74.
            while ((label.length() > 3) && ((textX + g.getFont().stringWidth(maskedText)) < (boxX + g.getFont().stringWidth("X"))))
            {
                textX += g.getFont().stringWidth("X");
            }

            // Prefix, candidate and marker are drawn as one string, so the candidate appears at
            // the insertion point.
            if (composing)
            {
                maskedText += pendingText;
            }
            if (cursorVisible)
            {
                maskedText += cursorMarker;
            }

            g.drawString(maskedText, textX, screenY + AppMidlet.textBaselineOffset, Graphics.LEFT | AppMidlet.textAnchor);
            // Moves x past the drawn part so the rest of the label follows it.
            textX += g.getFont().stringWidth(maskedText);
            // Reserves the marker's width when neither marker nor candidate was drawn, so the text
            // after the cursor stays at the same x as the cursor blinks.
            if ((cursorVisible == false) && (composing == false))
            {
                textX += g.getFont().stringWidth(cursorMarker);
            }

            // Nothing follows the cursor when it is at the end.
            if (cursorPos >= label.length())
            {
                return;
            }
            // The part of the label after the cursor is drawn separately, to the right of the
            // prefix, candidate and marker.
            g.drawString(label.substring(cursorPos, label.length()), textX, screenY + AppMidlet.textBaselineOffset, Graphics.LEFT | AppMidlet.textAnchor);
        }
        else
        {
            // An inactive field draws its whole label at textX with no scroll shift and no marker.
            g.drawString(label, textX, screenY + AppMidlet.textBaselineOffset, Graphics.LEFT | AppMidlet.textAnchor);
        }
    }

    /**
     * index is a direction handed to owner.moveFocus when the field cannot be activated. Otherwise
     * the field becomes selected, and editing starts only while input is not locked.
     */
    public final void onSelect(int index)
    {
        if (canActivate())
        {
            labelSelected = true;
            if (!AppMidlet.inputLocked)
            {
                wakeBlinker();
            }
        }
        else
        {
            owner.moveFocus(index);
        }
    }

    /**
     * Deselects the field and closes editing, committing any non-empty candidate.
     */
    public final void clearPending()
    {
        labelSelected = false;
        commitComposition();
    }

    public final void wakeBlinker()
    {
        // notify requires the caller to hold the thread's monitor, otherwise Java throws
        // IllegalMonitorStateException; this lock also matches the one the blink loop holds.
        synchronized (blinkThread)
        {
            // Set before notify, so the woken wait loop sees editing and goes on.
            editing = true;
            cursorPos = label.length();
            // Soft keys stay disabled for as long as the field is being edited; commitComposition
            // turns them back on.
            AppMidlet.softKeysEnabled = false;
            blinkThread.notify();
        }
    }

    /**
     * Ends editing. A non-empty candidate is spliced in at cursorPos the same way the blink thread
     * does it, and the cursor is hidden. With editing false, the blink thread parks again on its
     * next pass.
     */
    public final void commitComposition()
    {
        if (composing && !pendingText.equals(""))
        {
            composing = false;
            label = (label.substring(0, cursorPos) + pendingText) + ((cursorPos < label.length()) ? label.substring(cursorPos, label.length()) : "");

            pendingText = "";
        }
        editing = false;
        cursorVisible = false;
        AppMidlet.softKeysEnabled = true;
    }

    private void handleBackspace()
    {
        // Allows one deletion per 150 ms, so a held or repeated key cannot erase characters faster
        // than that.
        if ((System.currentTimeMillis() - lastBackspaceTime) > 150)
        {
            lastBackspaceTime = System.currentTimeMillis();

            if (editing)
            {
                if ((label.length() > 0) && (cursorPos > 0))
                {
                    // mode 4 is a time field, mode 3 a date field
                    if ((inputMode == 4) && label.endsWith(":"))
                    {
                        label = label.substring(0, label.length() - 1);
                        cursorPos--;
                    }
                    // Same for dates: "1234/" first becomes "1234", and the deletion below leaves
                    // "123".
                    if ((inputMode == 3) && label.endsWith("/"))
                    {
                        label = label.substring(0, label.length() - 1);
                        cursorPos--;
                    }

                    // While composing, backspace leaves label alone and only discards the
                    // candidate, through the reset below.
                    if (!composing)
                    {
                        // Removes the character before the cursor: "abc" with cursorPos 2 becomes
                        // "ac" with cursorPos 1.
                        label = (label.substring(0, cursorPos - 1) + ((cursorPos < label.length()) ? label.substring(cursorPos, label.length()) : ""));

                        cursorPos--;
                    }
                }
                pendingText = "";
                // -1 matches no column, so the next press always starts a new composition instead
                // of cycling.
                lastKey = -1;
                composing = false;
            }
        }
    }

    /**
     * Checks run in a fixed order (confirm, backspace, left, up, down, right, digit modes, then
     * multi-tap), and each earlier branch returns. Direction tests exclude the matching number
     * key, because MIDP devices can report keys 2, 4, 5, 6 and 8 as game actions and those digits
     * must still reach text entry.
     */
    public final void onInput(int keyCode, int gameAction)
    {
        // When input is locked, confirm switches editing based on softKeysEnabled (on if the soft
        // keys are enabled, off if not), and then the owner handles the enter in every case.
        if ((gameAction == -6) || ((gameAction == Canvas.FIRE) && (keyCode != Canvas.KEY_NUM5)))
        {
            if (AppMidlet.inputLocked)
            {
                if (AppMidlet.softKeysEnabled)
                {
                    wakeBlinker();
                }
                else
                {
                    commitComposition();
                }
            }
            owner.onEnter();
            return;
        }

        // Without clearPressed, LEFT always deletes; gameAction -10101 deletes in any case.
        if ((gameAction == -10101) || (!AppMidlet.clearPressed && (gameAction == Canvas.LEFT) && (keyCode != Canvas.KEY_NUM4)))
        {
            handleBackspace();
            return;
        }

        // Reached for LEFT only when clearPressed is set. In modes 1 and 2 it then moves the
        // cursor left, stopping at 0, and in other modes it deletes.
        if ((gameAction == Canvas.LEFT) && (keyCode != Canvas.KEY_NUM4))
        {
            if (AppMidlet.clearPressed && ((inputMode == 1) || (inputMode == 2)))
            {
                if (cursorPos > 0)
                {
                    --cursorPos;
                }
                return;
            }
            handleBackspace();
            return;
        }

        // Focus leaves upward only when validateDate passes; an invalid date keeps focus and shows
        // the dialog.
        if ((gameAction == Canvas.UP) && (keyCode != Canvas.KEY_NUM2))
        {
            if (validateDate())
            {
                super.onInput(keyCode, gameAction);
            }
            return;
        }

        // The same date check guards leaving downward.
        if ((gameAction == Canvas.DOWN) && (keyCode != Canvas.KEY_NUM8))
        {
            if (validateDate())
            {
                super.onInput(keyCode, gameAction);
            }
            return;
        }

        // Moves the cursor right, stopping at the end of the label.
        if ((gameAction == Canvas.RIGHT) && (keyCode != Canvas.KEY_NUM6))
        {
            if (cursorPos < label.length())
            {
                cursorPos++;
            }
            return;
        }

        // digit-only modes: numeric, masked digits, time and date
        if ((inputMode == 2) || (inputMode == 8) || (inputMode == 4) || (inputMode == 3))
        {
            // Caps length before appending: time at 5 characters, as in "12:34", and date at 10,
            // as in "1234/56/78". At the cap no digit is added.
            if (((inputMode != 4) || (label.length() < 5)) && ((inputMode != 3) || (label.length() < 10)))
            {
                // In fullscreen, digits are appended only while editing; otherwise both switches
                // append the same digits. Key codes that are not digits add nothing.
                if (AppMidlet.fullscreenFlag)
                {
                    if (editing)
                    {
                        switch (keyCode)
                        {
                            case Canvas.KEY_NUM0:
                                label += "0";
                                break;
                            case Canvas.KEY_NUM1:
                                label += "1";
                                break;
                            case Canvas.KEY_NUM2:
                                label += "2";
                                break;
                            case Canvas.KEY_NUM3:
                                label += "3";
                                break;
                            case Canvas.KEY_NUM4:
                                label += "4";
                                break;
                            case Canvas.KEY_NUM5:
                                label += "5";
                                break;
                            case Canvas.KEY_NUM6:
                                label += "6";
                                break;
                            case Canvas.KEY_NUM7:
                                label += "7";
                                break;
                            case Canvas.KEY_NUM8:
                                label += "8";
                                break;
                            case Canvas.KEY_NUM9:
                                label += "9";
                                break;
                        }
                    }
                }
                else if (!AppMidlet.fullscreenFlag)
                {
                    switch (keyCode)
                    {
                        case Canvas.KEY_NUM0:
                            label += "0";
                            break;
                        case Canvas.KEY_NUM1:
                            label += "1";
                            break;
                        case Canvas.KEY_NUM2:
                            label += "2";
                            break;
                        case Canvas.KEY_NUM3:
                            label += "3";
                            break;
                        case Canvas.KEY_NUM4:
                            label += "4";
                            break;
                        case Canvas.KEY_NUM5:
                            label += "5";
                            break;
                        case Canvas.KEY_NUM6:
                            label += "6";
                            break;
                        case Canvas.KEY_NUM7:
                            label += "7";
                            break;
                        case Canvas.KEY_NUM8:
                            label += "8";
                            break;
                        case Canvas.KEY_NUM9:
                            label += "9";
                            break;
                    }
                }
            }

            // For modes 2 and 8, cursorPos then grows by one per key, and drawText clamps it back
            // to label.length().
            cursorPos++;

            if (inputMode == 4)
            {
                // After two digits a colon is added, so "12" becomes "12:".
                if (label.length() == 2)
                {
                    label += ":";
                }
                cursorPos = label.length();
                return;
            }
            if (inputMode == 3)
            {
                // After four digits the first slash is added, so "1234" becomes "1234/".
                if (label.length() == 4)
                {
                    label += "/";
                }
                // A month above 12 is clamped before the second slash, so "1234/15" becomes
                // "1234/12/".
                if (label.length() == 7)
                {
                    int val = Integer.parseInt(label.substring(5, 7));
                    if (val > 12)
                    {
                        label = (label.substring(0, 5) + 12);
                    }
                    label += "/";
                }
                // A day above 31 is clamped to 31, so "1234/12/45" becomes "1234/12/31". Checking
                // the day against the real month length is left to validateDate.
                if (label.length() == 10)
                {
                    int val = Integer.parseInt(label.substring(8, 10));
                    if (val > 31)
                    {
                        label = (label.substring(0, 8) + 31);
                    }
                }
                cursorPos = label.length();
                return;
            }
            return;
        }
        // Recorded before the mapping and copied to previousKeyTime at the end, where the blink
        // thread measures its timeout from.
        keyPressTime = System.currentTimeMillis();

        // map the key code to a column of the key table for the current keyboard layout
        if (AppMidlet.fullscreenFlag)
        {
            if (AppMidlet.currentLayout == AppMidlet.portraitLayout)
            {
                if (editing)
                {
                    // Fullscreen portrait, only while editing. Codes 48 to 57 map to columns 0 to
                    // 9, and codes 65 to 90 and 97 to 122 share columns 10 to 35, so codes 32
                    // apart land on the same column. The remaining listed codes fill 36 to 54, and
                    // an unlisted code leaves keyIndex at its previous value.
                    switch (keyCode)
                    {
                        case 32:
                            keyIndex = 52;
                            break;
                        case 33:
                            keyIndex = 48;
                            break;
                        case 34:
                            keyIndex = 45;
                            break;
                        case 35:
                            keyIndex = 36;
                            break;
                        case 39:
                            keyIndex = 44;
                            break;
                        case 40:
                            keyIndex = 38;
                            break;
                        case 41:
                            keyIndex = 39;
                            break;
                        case 42:
                            keyIndex = 37;
                            break;
                        case 43:
                            keyIndex = 41;
                            break;
                        case 44:
                            keyIndex = 49;
                            break;
                        case 45:
                            keyIndex = 40;
                            break;
                        case 46:
                            keyIndex = 50;
                            break;
                        case 47:
                            keyIndex = 42;
                            break;
                        case 48:
                            keyIndex = 0;
                            break;
                        case 49:
                            keyIndex = 1;
                            break;
                        case 50:
                            keyIndex = 2;
                            break;
                        case 51:
                            keyIndex = 3;
                            break;
                        case 52:
                            keyIndex = 4;
                            break;
                        case 53:
                            keyIndex = 5;
                            break;
                        case 54:
                            keyIndex = 6;
                            break;
                        case 55:
                            keyIndex = 7;
                            break;
                        case 56:
                            keyIndex = 8;
                            break;
                        case 57:
                            keyIndex = 9;
                            break;
                        case 58:
                            keyIndex = 43;
                            break;
                        case 59:
                            keyIndex = 53;
                            break;
                        case 63:
                            keyIndex = 47;
                            break;
                        case 64:
                            keyIndex = 46;
                            break;
                        case 65:
                            keyIndex = 10;
                            break;
                        case 66:
                            keyIndex = 11;
                            break;
                        case 67:
                            keyIndex = 12;
                            break;
                        case 68:
                            keyIndex = 13;
                            break;
                        case 69:
                            keyIndex = 14;
                            break;
                        case 70:
                            keyIndex = 15;
                            break;
                        case 71:
                            keyIndex = 16;
                            break;
                        case 72:
                            keyIndex = 17;
                            break;
                        case 73:
                            keyIndex = 18;
                            break;
                        case 74:
                            keyIndex = 19;
                            break;
                        case 75:
                            keyIndex = 20;
                            break;
                        case 76:
                            keyIndex = 21;
                            break;
                        case 77:
                            keyIndex = 22;
                            break;
                        case 78:
                            keyIndex = 23;
                            break;
                        case 79:
                            keyIndex = 24;
                            break;
                        case 80:
                            keyIndex = 25;
                            break;
                        case 81:
                            keyIndex = 26;
                            break;
                        case 82:
                            keyIndex = 27;
                            break;
                        case 83:
                            keyIndex = 28;
                            break;
                        case 84:
                            keyIndex = 29;
                            break;
                        case 85:
                            keyIndex = 30;
                            break;
                        case 86:
                            keyIndex = 31;
                            break;
                        case 87:
                            keyIndex = 32;
                            break;
                        case 88:
                            keyIndex = 33;
                            break;
                        case 89:
                            keyIndex = 34;
                            break;
                        case 90:
                            keyIndex = 35;
                            break;
                        case 97:
                            keyIndex = 10;
                            break;
                        case 98:
                            keyIndex = 11;
                            break;
                        case 99:
                            keyIndex = 12;
                            break;
                        case 100:
                            keyIndex = 13;
                            break;
                        case 101:
                            keyIndex = 14;
                            break;
                        case 102:
                            keyIndex = 15;
                            break;
                        case 103:
                            keyIndex = 16;
                            break;
                        case 104:
                            keyIndex = 17;
                            break;
                        case 105:
                            keyIndex = 18;
                            break;
                        case 106:
                            keyIndex = 19;
                            break;
                        case 107:
                            keyIndex = 20;
                            break;
                        case 108:
                            keyIndex = 21;
                            break;
                        case 109:
                            keyIndex = 22;
                            break;
                        case 110:
                            keyIndex = 23;
                            break;
                        case 111:
                            keyIndex = 24;
                            break;
                        case 112:
                            keyIndex = 25;
                            break;
                        case 113:
                            keyIndex = 26;
                            break;
                        case 114:
                            keyIndex = 27;
                            break;
                        case 115:
                            keyIndex = 28;
                            break;
                        case 116:
                            keyIndex = 29;
                            break;
                        case 117:
                            keyIndex = 30;
                            break;
                        case 118:
                            keyIndex = 31;
                            break;
                        case 119:
                            keyIndex = 32;
                            break;
                        case 120:
                            keyIndex = 33;
                            break;
                        case 121:
                            keyIndex = 34;
                            break;
                        case 122:
                            keyIndex = 35;
                            break;
                        case 128:
                            keyIndex = 51;
                            break;
                        case 165:
                            keyIndex = 54;
                            break;
                        default:
                            break;
                    }
                }
            }
            else if ((AppMidlet.currentLayout == AppMidlet.layoutLandscape) && editing)
            {
                // Fullscreen in the other layout, only while editing. The digit keys do not map
                // one to one here, for example KEY_NUM4 goes to column 6, and an unlisted code
                // leaves keyIndex unchanged.
                switch (keyCode)
                {
                    case Canvas.KEY_STAR:
                        keyIndex = 14;
                        break;
                    case Canvas.KEY_NUM0:
                        keyIndex = 15;
                        break;
                    case Canvas.KEY_NUM1:
                        keyIndex = 1;
                        break;
                    case Canvas.KEY_NUM2:
                        keyIndex = 2;
                        break;
                    case Canvas.KEY_NUM3:
                        keyIndex = 3;
                        break;
                    case Canvas.KEY_NUM4:
                        keyIndex = 6;
                        break;
                    case Canvas.KEY_NUM5:
                        keyIndex = 7;
                        break;
                    case Canvas.KEY_NUM6:
                        keyIndex = 8;
                        break;
                    case Canvas.KEY_NUM7:
                        keyIndex = 11;
                        break;
                    case Canvas.KEY_NUM8:
                        keyIndex = 12;
                        break;
                    case Canvas.KEY_NUM9:
                        keyIndex = 13;
                        break;
                    case 97:
                        keyIndex = 5;
                        break;
                    case 108:
                        keyIndex = 9;
                        break;
                    case 111:
                        keyIndex = 4;
                        break;
                    case 113:
                        keyIndex = 0;
                        break;
                    case 122:
                        keyIndex = 10;
                        break;
                    default:
                        break;
                }
            }
        }
        else
        {
            if (AppMidlet.isLandscape)
            {
                // Landscape without fullscreen: codes 48 to 57 map to columns 0 to 9 and the other
                // listed codes are spread over 10 to 47. There is no default assignment, so an
                // unlisted code keeps the previous keyIndex.
                switch (keyCode)
                {
                    case 9:
                        keyIndex = 11;
                        break;
                    case 32:
                        keyIndex = 44;
                        break;
                    case 35:
                        keyIndex = 22;
                        break;
                    case 39:
                        keyIndex = 33;
                        break;
                    case 43:
                        keyIndex = 10;
                        break;
                    case 44:
                        keyIndex = 42;
                        break;
                    case 45:
                        keyIndex = 47;
                        break;
                    case 46:
                        keyIndex = 43;
                        break;
                    case 47:
                        keyIndex = 41;
                        break;
                    case 48:
                        keyIndex = 0;
                        break;
                    case 49:
                        keyIndex = 1;
                        break;
                    case 50:
                        keyIndex = 2;
                        break;
                    case 51:
                        keyIndex = 3;
                        break;
                    case 52:
                        keyIndex = 4;
                        break;
                    case 53:
                        keyIndex = 5;
                        break;
                    case 54:
                        keyIndex = 6;
                        break;
                    case 55:
                        keyIndex = 7;
                        break;
                    case 56:
                        keyIndex = 8;
                        break;
                    case 57:
                        keyIndex = 9;
                        break;
                    case 59:
                        keyIndex = 32;
                        break;
                    case 91:
                        keyIndex = 46;
                        break;
                    case 92:
                        keyIndex = 45;
                        break;
                    case 97:
                        keyIndex = 23;
                        break;
                    case 98:
                        keyIndex = 38;
                        break;
                    case 99:
                        keyIndex = 36;
                        break;
                    case 100:
                        keyIndex = 25;
                        break;
                    case 101:
                        keyIndex = 14;
                        break;
                    case 102:
                        keyIndex = 26;
                        break;
                    case 103:
                        keyIndex = 27;
                        break;
                    case 104:
                        keyIndex = 28;
                        break;
                    case 105:
                        keyIndex = 19;
                        break;
                    case 106:
                        keyIndex = 29;
                        break;
                    case 107:
                        keyIndex = 30;
                        break;
                    case 108:
                        keyIndex = 31;
                        break;
                    case 109:
                        keyIndex = 40;
                        break;
                    case 110:
                        keyIndex = 39;
                        break;
                    case 111:
                        keyIndex = 20;
                        break;
                    case 112:
                        keyIndex = 21;
                        break;
                    case 113:
                        keyIndex = 12;
                        break;
                    case 114:
                        keyIndex = 15;
                        break;
                    case 115:
                        keyIndex = 24;
                        break;
                    case 116:
                        keyIndex = 16;
                        break;
                    case 117:
                        keyIndex = 18;
                        break;
                    case 118:
                        keyIndex = 37;
                        break;
                    case 119:
                        keyIndex = 13;
                        break;
                    case 120:
                        keyIndex = 35;
                        break;
                    case 121:
                        keyIndex = 17;
                        break;
                    case 122:
                        keyIndex = 34;
                        break;
                    default:
                        break;
                }
            }
            else
            {
                // Plain keypad: digits map to columns 0 to 9, pound to 10 and star to 11, and any
                // other code gets the no-column value -10101.
                switch (keyCode)
                {
                    case Canvas.KEY_POUND:
                        keyIndex = 10;
                        break;
                    case Canvas.KEY_STAR:
                        keyIndex = 11;
                        break;
                    case Canvas.KEY_NUM0:
                        keyIndex = 0;
                        break;
                    case Canvas.KEY_NUM1:
                        keyIndex = 1;
                        break;
                    case Canvas.KEY_NUM2:
                        keyIndex = 2;
                        break;
                    case Canvas.KEY_NUM3:
                        keyIndex = 3;
                        break;
                    case Canvas.KEY_NUM4:
                        keyIndex = 4;
                        break;
                    case Canvas.KEY_NUM5:
                        keyIndex = 5;
                        break;
                    case Canvas.KEY_NUM6:
                        keyIndex = 6;
                        break;
                    case Canvas.KEY_NUM7:
                        keyIndex = 7;
                        break;
                    case Canvas.KEY_NUM8:
                        keyIndex = 8;
                        break;
                    case Canvas.KEY_NUM9:
                        keyIndex = 9;
                        break;
                    default:
                        keyIndex = -10101;
                        break;
                }
            }
        }

        // Outside editing, keyIndex and lastKey still update, but no composition starts or
        // advances.
        if (editing)
        {
            // repeated presses of the same key cycle through its characters
            if ((lastKey == keyIndex) && composing)
            {
                // A repeated key wraps through its column: with four entries, cycleIndex 3 goes
                // back to 0.
                cycleIndex = (cycleIndex + 1) % (GameView.multiTapKeys[AppMidlet.currentLayout][keyIndex].length);
            }
            else
            {
                // A different key first splices the previous candidate in at cursorPos, and then
                // starts a new composition at index 0. A key without a column starts none.
                if (!pendingText.equals(""))
                {
                    label = (label.substring(0, cursorPos) + pendingText) + ((cursorPos < label.length()) ? label.substring(cursorPos, label.length()) : "");
                    cursorPos++;
                    pendingText = "";
                }
                cycleIndex = 0;
                // composing is true unless the key had no column; the candidate itself is chosen
                // below.
                composing = (keyIndex != -10101);
            }
        }

        // A shift key toggles GameView.upperCase. It drops the candidate without committing it
        // and ends the composition, but still updates lastKey and previousKeyTime below.
        if (((keyIndex == AppMidlet.shiftKeyIndex) && !AppMidlet.fullscreenFlag)
            || ((AppMidlet.currentLayout == AppMidlet.portraitLayout) && keyCode == 137)
            || ((AppMidlet.currentLayout == AppMidlet.layoutLandscape) && keyCode == Canvas.KEY_POUND)
            || (((AppMidlet.platformName.toUpperCase().indexOf("NOKIAE90-1") > -1) || AppMidlet.platformName.toUpperCase().indexOf("NOKIA9300") > -1) && (AppMidlet.screenWidth > AppMidlet.screenHeight) && (keyCode == -50)))
        {
            // The toggle is global through GameView.upperCase, so it affects every field.
            GameView.upperCase = !GameView.upperCase;
            composing = false;
            pendingText = "";
        }
        else
        {
            if (editing && composing)
            {
                // Upper case applies when GameView.upperCase is on, or when capitalizeMode is set
                // and the label's last character is a space. For example, with capitalizeMode,
                // label "hi " and cycleIndex 0 on a column starting "a", the candidate is "A".
                pendingText = ((GameView.upperCase || (capitalizeMode && (label.length() > 0) && (label.charAt(label.length() - 1) == ' '))) ? GameView.multiTapKeys[AppMidlet.currentLayout][keyIndex][cycleIndex].toUpperCase() : GameView.multiTapKeys[AppMidlet.currentLayout][keyIndex][cycleIndex]);
            }
        }
        // The blink thread measures its 750 ms commit timeout from this time.
        previousKeyTime = keyPressTime;
        // Compared with the next keyIndex to decide between cycling and starting a new candidate.
        lastKey = keyIndex;
    }

    /**
     * The current label is handed to GameView.startTextInput, and then editing resumes with the
     * cursor at the end.
     */
    public final void onUpdate(int type)
    {
        // Runs before wakeBlinker, so editing resumes once the label has been handed over, with
        // the cursor at its end.
        GameView.startTextInput(inputMode, label);
        wakeBlinker();
    }

    /**
     * In modes other than time and date, and for any value exactly one character shorter than the
     * label (a deletion), the value is taken as it is. Time values get a colon after two
     * characters and are kept only under 6 characters; date values get a slash at 4 or 7 and are
     * kept only under 11. A rejected value leaves the old label, which is what gets returned.
     */
    public final String setLabel(String value)
    {
        if (((inputMode != 4) && (inputMode != 3)) || (value.length() == (label.length() - 1)))
        {
            label = value;
            cursorPos = label.length();
            return label;
        }

        if (inputMode == 4)
        {
            if (value.length() == 2)
            {
                value += ":";
            }
            if (value.length() < 6)
            {
                label = value;
            }
        }
        else if (inputMode == 3)
        {
            if ((value.length() == 4) || (value.length() == 7))
            {
                value += "/";
            }
            if (value.length() < 11)
            {
                label = value;
            }
        }
        cursorPos = label.length();
        return label;
    }

    /**
     * Only mode 3 is checked. A label that cannot be parsed, such as a partly typed date, or an
     * exception from the calendar round-trip shows the invalid-date dialog and returns false. An
     * empty label passes.
     */
    private boolean validateDate()
    {
        if (inputMode == 3)
        {
            try
            {
                // Year comes from the first four characters, month from 5 to 7 less one because
                // Calendar months start at 0, and day from 8 to the end. For example, "1234/05/06"
                // sets year 1234, MONTH 4 and DATE 6.
                calendar.set(Calendar.YEAR, Integer.parseInt(label.substring(0, 4)));
                calendar.set(Calendar.MONTH, (Integer.parseInt(label.substring(5, 7)) - 1));
                calendar.set(Calendar.DATE, Integer.parseInt(label.substring(8, label.length())));
            }
            catch (Exception e)
            {
                // An empty label falls through to the check below instead of opening the dialog.
                if (label.length() > 0)
                {
                    GameView.currentScreen.setInfo(invalidDateMessage, okLabel, "", 4);
                    return false;
                }
            }

            try
            {
                // getTime computes a time from the fields just set; an exception from it or from
                // setTime is reported as an invalid date.
                calendar.setTime(calendar.getTime());
            }
            catch (Exception e)
            {
                GameView.currentScreen.setInfo(invalidDateMessage, okLabel, "", 4);
                return false;
            }
        }
        return true;
    }

    /**
     * These static accessors are how the blink thread reads and writes this field's private state
     * through its input reference.
     */
    public static boolean isComposing(TextInputField input)
    {
        return input.composing;
    }

    public static void setCursorVisible(TextInputField input, boolean value)
    {
        input.cursorVisible = value;
    }

    public static long getPreviousKeyTime(TextInputField input)
    {
        return input.previousKeyTime;
    }

    public static int getKeyIndex(TextInputField input)
    {
        return input.keyIndex;
    }

    public static void setComposing(TextInputField input, boolean value)
    {
        input.composing = value;
    }

    public static int getCursorPos(TextInputField input)
    {
        return input.cursorPos;
    }

    public static String getPendingText(TextInputField input)
    {
        return input.pendingText;
    }

    public static void setPendingText(TextInputField input, String value)
    {
        input.pendingText = value;
    }

    public static void setCursorPos(TextInputField input, int value)
    {
        input.cursorPos = value;
    }

    public static int getScrollOffset(TextInputField input)
    {
        return input.scrollOffset;
    }
}
