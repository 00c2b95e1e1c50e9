/*
 * Runs a timed, scored quiz on one scrolling screen with a prompt, an option list, a text field
 * and a submit button. loadQuestions stores per-section question data, optionally drawing a random
 * subset, and must run before onShow, which reads it to reset the session, show the first question
 * and start the countdown. Each Enter scores the answer according to the current answer mode, then
 * moves to the next question or a weighted random branch. When questions run out or time expires,
 * the score is matched against score ranges to show a result text. Most state is static, so every
 * QuizScreen instance shares it.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class QuizScreen extends ScrollMenu {
    /**
     * Slot of an image item in items; -1 means there is none, and onShow then skips setting the
     * image.
     */
    private static int imageIndex = -1;
    private static int promptIndex;
    private static int choiceGroupIndex;
    private static int answerFieldIndex;
    private static int submitButtonIndex;
    /**
     * Seconds for the countdown. onShow starts the timer only when this is positive, after
     * resetSession has replaced it with the section's own limit.
     */
    public static int timeLimit = 20;
    /**
     * Token in a result text that showResultScreen replaces with the score.
     */
    public static String valuePlaceholder = "$value";
    public static String enterAnswerText = "Enter answer";
    public static String scoreLabel = " Score: ";
    private static String displayText;
    public static boolean showScore = true;
    public static boolean timed = true;
    /**
     * Current answer mode from 1 to 5, set by setState and read by scoreAnswer and onEnter; 5
     * means the result is showing.
     */
    private static int stateCode;
    public static String initialText = "";
    public static boolean allowBack = false;
    private static int questionNo;
    private static int sectionNo;
    public static int score;
    private static OptionList choiceGroup;
    private static ImageItem textField;
    private static Random random;
    public Object[][] questionRows;
    /**
     * Per section and question: [0] is the answer mode passed to setState, and [1] set to 1 makes
     * multi-select all-or-nothing.
     */
    public int[][][] answerValues;
    /**
     * Per section and question: [0] is a title (null keeps the current name), [1] the prompt, and
     * entries from [2] onward the options.
     */
    public String[][][] questionTexts;
    public static Object[][][][] scoreTable;
    /**
     * When set, this is indexed by section, question and selected option. It gives {target
     * question, weight} pairs that scoreAnswer picks from at random.
     */
    private int[][][][][] branches;
    /**
     * Rows of {min score, max score, text, optional title} checked by showResultScreen.
     */
    public Object[][] endRules;
    public static Image image;
    public static int[][] answerRecords;
    private boolean timerRunning = false;
    private int timeLeft;
    private int totalTime;
    private long startTime;
    /**
     * Countdown worker that shares timerRunning, startTime, totalTime and timeLeft with the UI
     * code, using this thread object as the lock.
     */
    public Thread timerThread = new Thread() {
        public final void run() {
            while (true) {
                synchronized (this) {
                    // Waits on this thread object, the same monitor startTimer notifies, so the loop
                    // blocks until a countdown starts.
                    while (!QuizScreen.isTimerRunning(quiz))
                        try {
                            wait();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
                // Recomputes the remaining whole seconds from wall time, for example 20 - (3500 ms
                // / 1000) = 17, and redraws only when that number changes.
                if (QuizScreen.isTimerRunning(quiz) && QuizScreen.getTimeLeft(quiz) != QuizScreen.getTotalTime(quiz) - (int) ((System.currentTimeMillis() - QuizScreen.getStartTime(quiz)) / 1000L)) {
                    QuizScreen.setTimeLeft(quiz, QuizScreen.getTotalTime(quiz) - (int) ((System.currentTimeMillis() - QuizScreen.getStartTime(quiz)) / 1000L));
                    quiz.bottomText = QuizScreen.getStatusText(quiz);
                    // When time hits zero, the countdown stops and the result screen is shown.
                    if (QuizScreen.getTimeLeft(quiz) <= 0) {
                        QuizScreen.setTimerRunning(quiz, false);
                        QuizScreen.showResults(quiz);
                    }
                    AppMidlet.refreshGameView();
                    try {
                        Thread.sleep(150L);
                    } catch (Exception e) {
                    }
                }
            }
        }

        // The enclosing screen, set in the initializer below, so the static accessors can reach
        // its private fields.
        public final QuizScreen quiz;

        {
            quiz = QuizScreen.this;
        }
    };
    
    public QuizScreen(AppMidlet midlet, int id) {
        super(midlet, id);
        // The thread starts at once but stays blocked until startTimer sets timerRunning.
        timerThread.start();
        top = GameView.fontHeight;
        random = new Random(System.currentTimeMillis());
    }
    
    /**
     * Fixes the layout as prompt, option list, answer field and submit button at slots 0 to 3.
     * setState and scoreAnswer address the widgets through these indices.
     */
    public final void setupComponents(ImageItem promptItem, OptionList choices, TextInput textInput, ButtonItem submitButton) {
        items = new Widget[4];
        itemPositions = new int[4];
        itemPositions[3] = 1;
        textField = promptItem;
        choiceGroup = choices;
        promptIndex = 0;
        choiceGroupIndex = 1;
        answerFieldIndex = 2;
        submitButtonIndex = 3;
        items[promptIndex] = promptItem;
        items[choiceGroupIndex] = choices;
        items[answerFieldIndex] = textInput;
        items[submitButtonIndex] = submitButton;
    }
    
    public final void onShow() {
        gap = GameView.fontHeight / 2;
        if (imageIndex > -1) {
            ((ImageItem2) items[imageIndex]).image = image;
        }
        ((TextInput) items[answerFieldIndex]).maxBoxWidth = AppMidlet.screenWidth;
        ((ButtonItem) items[submitButtonIndex]).hint = "Submit";
        ((ButtonItem) items[submitButtonIndex]).alignment2 = Graphics.HCENTER;
        ((ImageItem) items[promptIndex]).visible = false;
        ((ImageItem) items[promptIndex]).rowCount = 1;
        // Every widget is re-enabled before setState disables the ones the first question does not
        // use.
        scrollOffset = 0;
        for (int i = 0; i < items.length; i++)
            items[i].setEnabled(true);
        
        super.onShow();
        // resetSession reads column 5 of section 0 into timeLimit, so the timer below runs for the
        // section's limit.
        resetSession();
        if (timeLimit > 0)
            startTimer(timeLimit);
    }
    
    /**
     * Reads section columns 2 (Boolean, show score) and 5 (Integer, seconds; 0 or less means
     * untimed). It then displays the first question.
     */
    private void resetSession() {
        questionNo = 0;
        questionNo = 0;
        sectionNo = 0;
        score = 0;
        showScore = ((Boolean) questionRows[sectionNo][2]).booleanValue();
        timeLimit = ((Integer) questionRows[sectionNo][5]).intValue();
        timeLeft = timeLimit;
        timed = timeLeft > 0;
        bottomText = buildStatusLine();
        showQuestion();
    }

    /**
     * Both flag writes happen under the timerThread monitor, because notify must be called while
     * holding the lock that the worker waits on.
     */
    private void startTimer(int seconds) {
        synchronized (timerThread) {
            timerRunning = false;
        }
        startTime = System.currentTimeMillis();
        timeLeft = seconds;
        totalTime = seconds;
        synchronized (timerThread) {
            timerRunning = true;
            timerThread.notify();
        }
    }

    /**
     * Builds the bottom line from the time and the score. For example, 75 seconds and score 3 give
     * "1:15" + two spaces + " Score: 3". When neither part applies and there is no branching, the
     * line shows the answer prompt instead.
     */
    private String buildStatusLine() {
        displayText = "";
        if (timed)
            displayText = formatTime();
        if (showScore) {
            if (!displayText.equals(""))
                displayText = String.valueOf(displayText) + "  ";
            displayText = String.valueOf(displayText) + scoreLabel + score;
        }
        if (displayText.equals("") && branches == null)
            displayText = enterAnswerText;
        return displayText;
    }

    /**
     * Formats seconds as m:ss, padding seconds below 10, so 65 gives "1:05" and 600 gives "10:00".
     */
    private String formatTime() {
        return new StringBuffer()
                .append(timeLeft / 60)
                .append(":")
                .append(((timeLeft % 60 > 9) ? new StringBuffer() : new StringBuffer("0"))
                        .append(timeLeft % 60).toString()).toString();
    }

    /**
     * Copies each section's texts, answers and scores. The shuffle uses the same drawn indices for
     * all three, so a text stays aligned with its answer mode and score row.
     */
    public final void loadQuestions(Object[][] questions, int[][][] answers, String[][][] texts, Object[][][][] scores, Object[][] endRules) {
        branches = null;
        questionNo = 0;
        score = 0;
        bottomText = initialText;
        questionRows = new Object[questions.length][];
        answerValues = new int[answers.length][][];
        questionRows = new String[questions.length][][];
        questionTexts = new String[texts.length][][];
        scoreTable = (scores != null) ? new Object[scores.length][][][] : null;
        for (int x = 0; x < questions.length; x++) {
            // Column 3 turns shuffling on, and column 4 is how many entries to draw. That count
            // must not exceed texts[x].length, or the loop below never finds a free distinct
            // index for the last slots.
            if (((Boolean) questions[x][3]).booleanValue()) {
                String[][] shuffledTexts = new String[Integer.parseInt(questions[x][4].toString())][];
                int[][] shuffledValues = new int[Integer.parseInt(questions[x][4].toString())][];
                Object[][][] shuffledScores = new Object[Integer.parseInt(questions[x][4].toString())][][];
                int[] used = new int[Integer.parseInt(questions[x][4].toString())];
                int p;
                for (p = 0; p < used.length; p++)
                    used[p] = -1;
                int i = random.nextInt(texts[x].length);
                // Fill each slot with a distinct random index, rescanning from the start after every change
                for (p = 0; p < used.length; p++) {
                    if (used[p] == -1) {
                        used[p] = i;
                        if (p == used.length - 1)
                            break;
                    } else {
                        if (used[p] != i)
                            continue;
                        i = random.nextInt(texts[x].length);
                    }
                    // Each change restarts the scan, so a new i is checked against every filled
                    // slot before it fills the first empty one. The loop ends once the last slot
                    // is filled.
                    p = -1;
                }
                // used holds distinct source indices in random order, and entry p of each copy
                // comes from the same source index.
                for (p = 0; p < used.length; p++) {
                    shuffledTexts[p] = texts[x][used[p]];
                    shuffledValues[p] = answers[x][used[p]];
                    if (scores != null)
                        shuffledScores[p] = scores[x][used[p]];
                }
                questionTexts[x] = shuffledTexts;
                answerValues[x] = shuffledValues;
                if (scores != null)
                    scoreTable[x] = shuffledScores;
            } else {
                questionTexts[x] = texts[x];
                answerValues[x] = answers[x];
                if (scores != null)
                    scoreTable[x] = scores[x];
            }
        }
        this.endRules = endRules;
        questionRows = questions;
        // One record slot per entry of the unshuffled answers array for each section. Mode 1
        // stores the chosen option index there.
        answerRecords = new int[questions.length][];
        for (int y = 0; y < answerRecords.length; y++)
            answerRecords[y] = new int[answers[y].length];
        scrollOffset = 0;
    }

    /**
     * onShow resets the session and restarts the timer, so going back also sets score to zero.
     */
    private void gotoQuestion(int index) {
        onShow();
        // onShow has already displayed question 0, so the index is set afterwards and the chosen
        // question is redrawn.
        questionNo = index;
        score = 0;
        showQuestion();
    }

    /**
     * Fills the widgets for questionNo in the current section. Past the last question, it shows
     * the result screen if endRules exist, and otherwise sends command -99 to the canvas.
     */
    private void showQuestion() {
        scrollOffset = 0;
        bottomText = buildStatusLine();
        if (questionNo < questionTexts[sectionNo].length) {
            // Each option becomes {text, position} with position counted from 0. That value is
            // what the option list reports for scoring.
            Object[][] opts = new Object[(questionTexts[sectionNo][questionNo]).length - 2][2];
            for (int i = 2; i < (questionTexts[sectionNo][questionNo]).length; i++) {
                opts[i - 2][0] = questionTexts[sectionNo][questionNo][i];
                opts[i - 2][1] = new Integer(i - 2);
            }
            if ((questionTexts[sectionNo][questionNo])[0] != null)
                name = questionTexts[sectionNo][questionNo][0];
            textField.label = questionTexts[sectionNo][questionNo][1];
            choiceGroup.setItems(opts);
            choiceGroup.selectedIndex = 0;
            // The answer mode decides which widgets are enabled for this question.
            setState(answerValues[sectionNo][questionNo][0]);
            selectItem(0);
            scrollOffset = 0;
            layoutItems();
        } else if (endRules != null) {
            showResultScreen();
        } else {
            Component.canvas.onCommand(-99);
        }
        // With branching active, a question with no branch table is treated as the last one, so
        // the list is disabled and the screen is hidden.
        if (branches != null && branches[sectionNo][questionNo] == null) {
            ((OptionList) items[choiceGroupIndex]).enabled = false;
            Component.canvas.onHidden();
        }
    }

    /**
     * Stops the countdown and tests every end rule with an inclusive range. A later matching rule
     * overwrites an earlier one, and the first placeholder is replaced, so "You got $value" with
     * score 7 becomes "You got 7". If no rule matches, the screen is hidden and navigation goes
     * back.
     */
    private void showResultScreen() {
        synchronized (timerThread) {
            timerRunning = false;
        }
        boolean isShowing = false;
        if (endRules != null)
            for (int i = 0; i < endRules.length; i++) {
                if (score >= ((Integer) endRules[i][0]).intValue() && score <= ((Integer) endRules[i][1]).intValue()) {
                    String s = (String) endRules[i][2];
                    if (s.indexOf(valuePlaceholder) > -1)
                        s = String.valueOf(s.substring(0, s.indexOf(valuePlaceholder))) + score + s.substring(s.indexOf(valuePlaceholder) + valuePlaceholder.length(), s.length());
                    ((ImageItem) items[promptIndex]).label = s;
                    ((ImageItem) items[promptIndex]).anchor = Graphics.HCENTER;
                    name = (endRules[i].length > 3) ? (String) endRules[i][3] : "";
                    isShowing = true;
                    selectedIndex = promptIndex;
                    rightLabel = "";
                    layoutItems();
                }
            }
        if (isShowing) {
            choiceGroup.clearPending();
            // Mode 5 disables all input, so the next Enter only hides the screen.
            setState(5);
        } else {
            Component.canvas.onHidden();
            Component.canvas.goBack();
        }
    }

    /**
     * Stops the countdown and restores timeLeft to the configured limit before the base update
     * runs.
     */
    public final void update() {
        synchronized (timerThread) {
            timerRunning = false;
        }
        super.update();
        timeLeft = timeLimit;
    }

    /**
     * Clears the answer field and enables the widgets that suit the mode. 1 uses the list with no
     * submit, 2 uses the list with submit and clears the checks, 3 and 4 use the text field with
     * different input modes, and 5 disables all. Other codes change only stateCode and the field
     * text.
     */
    private void setState(int code) {
        ((TextInput) items[answerFieldIndex]).label = "";
        stateCode = code;
        switch (code) {
            case 1:
                items[submitButtonIndex].setEnabled(false);
                items[choiceGroupIndex].setEnabled(true);
                items[answerFieldIndex].setEnabled(false);
                return;

            case 2:
                items[submitButtonIndex].setEnabled(true);
                items[choiceGroupIndex].setEnabled(true);
                items[answerFieldIndex].setEnabled(false);
                ((OptionList) items[choiceGroupIndex]).setChecked(null);
                return;

            case 3:
                items[submitButtonIndex].setEnabled(true);
                items[choiceGroupIndex].setEnabled(false);
                items[answerFieldIndex].setEnabled(true);
                ((TextInput) items[answerFieldIndex]).inputMode = 2;
                return;

            case 4:
                items[submitButtonIndex].setEnabled(true);
                items[choiceGroupIndex].setEnabled(false);
                items[answerFieldIndex].setEnabled(true);
                ((TextInput) items[answerFieldIndex]).inputMode = 1;
                return;

            case 5:
                items[submitButtonIndex].setEnabled(false);
                items[choiceGroupIndex].setEnabled(false);
                items[answerFieldIndex].setEnabled(false);
                return;
        }
    }

    public final void onEnter() {
        if (stateCode == 5) {
            Component.canvas.onHidden();
            return;
        }
        // Nothing is scored while the prompt (index 0) is selected. In mode 2, Enter on the option
        // list is not a submit either.
        if (selectedIndex > 0 && (answerValues[sectionNo][questionNo][0] != 2 || selectedIndex != choiceGroupIndex)) {
            scoreAnswer();
            scrollOffset = 0;
        }
    }

    /**
     * Adds this answer's points to score, then picks the next question and displays it.
     */
    private void scoreAnswer() {
        switch (stateCode) {
            case 1:
                // Mode 1 adds column 0 of the score row for the selected option value.
                answerRecords[sectionNo][questionNo] = choiceGroup.selectedIndex;
                if (scoreTable != null)
                    score += ((Integer) scoreTable[sectionNo][questionNo][((OptionList) items[choiceGroupIndex]).getSelectedValue()][0]).intValue();
                break;

            case 2:
                score += scoreMultiSelect();
                break;

            case 3:
                try {
                    // Mode 3 adds column 2 of every inclusive range holding the number. For
                    // example, {0,10,1} and {5,20,2} with 7 add 3. Text that does not parse adds
                    // nothing.
                    int val = Integer.parseInt(((TextInput) items[answerFieldIndex]).label);
                    for (int i = 0; i < (scoreTable[sectionNo][questionNo]).length; i++)
                        if (((Integer) scoreTable[sectionNo][questionNo][i][0]).intValue() <= val && ((Integer) scoreTable[sectionNo][questionNo][i][1]).intValue() >= val)
                            score += ((Integer) scoreTable[sectionNo][questionNo][i][2]).intValue();
                } catch (Exception exception) {
                }
                break;

            case 4:
                // Mode 4 adds column 1 for each row whose string equals the typed text exactly.
                for (int i = 0; i < (scoreTable[sectionNo][questionNo]).length; i++)
                    if (((String) scoreTable[sectionNo][questionNo][i][0]).equals(((TextInput) items[answerFieldIndex]).label))
                        score += ((Integer) scoreTable[sectionNo][questionNo][i][1]).intValue();

                break;

            case 5:
                Component.canvas.onHidden();
                Component.canvas.goBack();
                break;
        }
        if (branches != null) {
            // Picks a weighted branch. With x from 0 to 100 and pairs {4,30},{9,70}, x=25 lands in
            // 0..30 and goes to question 4, while x=50 falls in 30..100 and goes to 9. Both bounds
            // are inclusive, and if no range matches, questionNo stays unchanged.
            int x = random.nextInt(101);
            int y = 0;
            // z keeps the original question index, because questionNo may change inside the loop.
            int z = questionNo;
            for (int i = 0; i < (branches[sectionNo][z][choiceGroup.selectedIndex]).length; i++) {
                if (y <= x && x <= y + (branches[sectionNo][z][choiceGroup.selectedIndex][i])[1]) {
                    questionNo = (branches[sectionNo][z][choiceGroup.selectedIndex][i])[0];
                    // Setting i to the length ends the loop after the first matching branch.
                    i = branches[sectionNo][z][choiceGroup.selectedIndex].length;
                    continue;
                }
                y += (branches[sectionNo][z][choiceGroup.selectedIndex][i])[1];
            }

        } else {
            questionNo++;
        }
        showQuestion();
    }

    /**
     * When answerValues[..][1] is 1, the answer is all-or-nothing: every option with a positive
     * score must be checked and every other option unchecked, otherwise the result is 0. A correct
     * answer returns the last positive score rather than a sum. For example, scores {0,3,0,5} with
     * {F,T,F,T} give 5. In the other case, the scores of all checked options are summed.
     */
    private int scoreMultiSelect() {
        int cumulative = 0;
        if (answerValues[sectionNo][questionNo][1] == 1) {
            for (int i = 0; i < (choiceGroup.checked).length; i++) {
                int s;
                if ((s = ((Integer) scoreTable[sectionNo][questionNo][i][0]).intValue()) > 0 != choiceGroup.checked[i])
                    return 0;
                if (s > 0)
                    cumulative = s;
            }

        } else {
            for (int i = 0; i < (choiceGroup.checked).length; i++)
                if (choiceGroup.checked[i])
                    cumulative += ((Integer) scoreTable[sectionNo][questionNo][i][0]).intValue();

        }
        return cumulative;
    }

    public final void onKey(int keyCode, int gameAction) {
        if (gameAction == -7) {
            // The result screen clears rightLabel, so this key is ignored there.
            if (!rightLabel.equals("")) {
                if (allowBack && questionNo > 0) {
                    // gotoQuestion resets the session, so going back also sets score to zero.
                    gotoQuestion(questionNo - 1);
                } else {
                    ((OptionList) items[choiceGroupIndex]).enabled = true;
                    Component.canvas.goBack();
                }
            }
        } else {
            super.onKey(keyCode, gameAction);
        }
    }
    
    /**
     * These static accessors let the anonymous timer thread read and write the private timer
     * fields and call private methods.
     */
    public static boolean isTimerRunning(QuizScreen quizScreen) {
        return quizScreen.timerRunning;
    }

    public static int getTimeLeft(QuizScreen quizScreen) {
        return quizScreen.timeLeft;
    }

    public static int getTotalTime(QuizScreen quizScreen) {
        return quizScreen.totalTime;
    }

    public static long getStartTime(QuizScreen quizScreen) {
        return quizScreen.startTime;
    }

    public static void setTimeLeft(QuizScreen quizScreen, int val) {
        quizScreen.timeLeft = val;
    }

    public static String getStatusText(QuizScreen quizScreen) {
        return quizScreen.buildStatusLine();
    }

    public static void setTimerRunning(QuizScreen quizScreen, boolean val) {
        quizScreen.timerRunning = val;
    }

    public static void showResults(QuizScreen quizScreen) {
        quizScreen.showResultScreen();
    }
}
