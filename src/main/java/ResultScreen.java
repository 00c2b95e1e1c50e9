/*
 * Drives one scrollable screen whose list, MIDlet.formScreen, shows rows chosen by screenId: 2
 * main menu, 5 quiz menu, 6 info menu, 7 saved scores. setMenu loads the rows and restores the
 * selected row and scroll offset from savedPositions. onEnter stores them before passing the
 * selected value to the canvas. The static callers only set pendingScreen, which onShow applies
 * once GameView.ready is true.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ResultScreen extends ScrollMenu {

	/**
	 * Row 0 keeps the main menu's selection and scroll offset. Row 1 is shared by screens 5, 6 and
	 * 7 and is reset to the top when one of them is opened.
	 */
	private static int[][] savedPositions = {new int[2], new int[2], new int[2]};
	private static Object[][] scoreItems;
	private static int pendingScreen = -1;
	
	public ResultScreen(AppMidlet todo, int id) {
		super(todo, id);
		items = new Widget[1];
		itemPositions = new int[1];
		itemPositions[0] = 2;
		selectable = false;
		clickable = true;
		active = false;
		top = GameView.fontHeight / 2;
	}
	
	public final void setMainMenu()
	{
		setMenu(2);
	}
	
	public final void showQuizMenu()
	{
		savedPositions[1][0] = 0;
		savedPositions[1][1] = 0;
		setMenu(5);
		AppMidlet.gameView.startTransition(this, false, MIDlet.menuSlideDirections);
	}
	
	public static void requestInfoMenu()
	{
		// Only queues the switch; it stays queued until an onShow sees GameView.ready.
		savedPositions[1][0] = 0;
		savedPositions[1][1] = 0;
		pendingScreen = 6;
	}
	
	public static void buildScoreList()
	{
		savedPositions[1][0] = 0;
		savedPositions[1][1] = 0;
		scoreItems = null;
		if (MIDlet.savedNames != null)
		{
			scoreItems = new Object[MIDlet.savedNames.length][3];
			for (int i = 0; i < scoreItems.length; i++)
			{
				// One row per name as "name - score" with value -1; savedScores must be at least
				// as long as savedNames or this throws.
				scoreItems[i][0] = MIDlet.savedNames[i] + " - " + MIDlet.savedScores[i];
				scoreItems[i][1] = new Integer(-1);
			}
		}
		// text shown when the list is empty
		OptionList.emptyText = "/|B You have not yet submitted any results";
		pendingScreen = 7;
	}

	private void setMenu(int screenId) 
	{
		this.screenId = screenId;
		OptionList.textAlign = Graphics.LEFT;
		 description = TextStrings.selectText;
		rightLabel = TextStrings.backText;
		MIDlet.formScreen.enabled = true;
		MIDlet.formScreen.rowsPerItem = 1;
		MIDlet.formScreen.rowGap = GameView.fontHeight / 10;

		selectItem(0);
		
		// An id other than 2, 5, 6 or 7 keeps the current rows and only lays them out again.
		switch(this.screenId)
		{
		case 2:
			rightLabel = TextStrings.quitText; 
			MIDlet.formScreen.setItems(ContentStrings.mainMenu);
			MIDlet.formScreen.selectedIndex = savedPositions[0][0];
			scrollOffset = savedPositions[0][1];
			layoutItems();
			return;
		case 5:
			MIDlet.formScreen.setItems(ContentStrings.quizMenu);
			MIDlet.formScreen.selectedIndex = savedPositions[1][0];
			scrollOffset = savedPositions[1][1];
			layoutItems();
			return;
		case 6:
			MIDlet.formScreen.setItems(ContentStrings.infoMenu);
			MIDlet.formScreen.selectedIndex = savedPositions[1][0];
			scrollOffset = savedPositions[1][1];
			layoutItems();
			return;
		case 7:
			 description = "";
			MIDlet.formScreen.setItems(scoreItems);
			MIDlet.formScreen.selectedIndex = savedPositions[1][0];
			scrollOffset = savedPositions[1][1];
			layoutItems();
			return;
		}
		
		layoutItems();
	}
	
	public final void onShow(){
		if (pendingScreen != -1)
		{
			if (GameView.ready)
			{
				screenId = pendingScreen;
				pendingScreen = -1;
			}
		}
		items[0] = MIDlet.formScreen;
		super.onShow();
		setMenu(screenId);
	}
	
	public final void onEnter()
	{
		switch(screenId)
		{
		case 2:
			savedPositions[0][1] = scrollOffset;
			savedPositions[0][0] = MIDlet.formScreen.selectedIndex;
			Component.canvas.onCommand(MIDlet.formScreen.getSelectedValue());
			break;
		case 5:
		case 6:
			savedPositions[1][1] = scrollOffset;
			savedPositions[1][0] = MIDlet.formScreen.selectedIndex;
			Component.canvas.onCommand(MIDlet.formScreen.getSelectedValue());
			break;
		case 7:
			break;
		}
	}
	
	public final void onKey(int keyCode, int gameKey)
	{
		switch(gameKey)
		{
		case -7:
			// From the main menu this leaves; elsewhere it queues the main menu, whose saved
			// position onShow restores.
			if (screenId == 2) Component.canvas.goBack();
			else
			{
				pendingScreen = 2;
				AppMidlet.gameView.startTransition(this, false, AppMidlet.backSlideDirections);
			}
			break;
		default:
		}
		// Every key, back included, is also forwarded to the selected item.
		if (selectedIndex > -1) items[selectedIndex].onInput(keyCode, gameKey);
	}
	
	public final void dismiss(int action)
	{
		dirty = false;
		items[selectedIndex].onSelect(Canvas.DOWN);
		
		if (action == -6)
		{
			switch(screenId)
			{
			case 2:
				Component.canvas.quit();
				break;
			}
		}
	}
}
