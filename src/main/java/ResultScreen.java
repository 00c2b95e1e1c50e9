public final class ResultScreen extends ScrollMenu {

	private static int[][] savedPositions = {new int[2], new int[2], new int[2]};
	private static Object[][] scoreItems;
	private static int pendingScreen = -1;
	
	public ResultScreen(AppMidlet todo, int id) {
		super(todo, id);
		widgets = new Widget[1];
		widgetTypes = new int[1];
		widgetTypes[0] = 2;
		showTitle = false;
		showSoftKeys = true;
		showBorder = false;
		top = GameView.barHeight / 2;
	}
	
	public final void showQuit()
	{
		canMove(2);
	}
	
	public final void showMenu()
	{
		savedPositions[1][0] = 0;
		savedPositions[1][1] = 0;
		canMove(5);
		AppMidlet.navigator.show(this, false, MIDlet.menuSoftKeys);
	}
	
	public static void requestInfoMenu()
	{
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
				scoreItems[i][0] = MIDlet.savedNames[i] + " - " + MIDlet.savedScores[i];
				scoreItems[i][1] = new Integer(-1);
			}
		}
		// text shown when the list is empty
		OptionList.emptyText = "/|B You have not yet submitted any results";
		pendingScreen = 7;
	}

	private void canMove(int screenId) 
	{
		this.screenId = screenId;
		OptionList.displayMode = 4;
		 label = TextStrings.selectText;
		rightLabel = TextStrings.backText;
		MIDlet.formScreen.wrapAround = true;
		MIDlet.formScreen.spacing = 1;
		MIDlet.formScreen.margin = GameView.barHeight / 10;

		setFocus(0);
		
		switch(this.screenId)
		{
		case 2:
			rightLabel = TextStrings.quitText; 
			MIDlet.formScreen.setItems(ContentStrings.mainMenu);
			MIDlet.formScreen.selected = savedPositions[0][0];
			scroll = savedPositions[0][1];
			layout();
			return;
		case 5:
			MIDlet.formScreen.setItems(ContentStrings.quizMenu);
			MIDlet.formScreen.selected = savedPositions[1][0];
			scroll = savedPositions[1][1];
			layout();
			return;
		case 6:
			MIDlet.formScreen.setItems(ContentStrings.infoMenu);
			MIDlet.formScreen.selected = savedPositions[1][0];
			scroll = savedPositions[1][1];
			layout();
			return;
		case 7:
			 label = "";
			MIDlet.formScreen.setItems(scoreItems);
			MIDlet.formScreen.selected = savedPositions[1][0];
			scroll = savedPositions[1][1];
			layout();
			return;
		}
		
		layout();
	}
	
	public final void onTick(){
		if (pendingScreen != -1)
		{
			if (GameView.ready)
			{
				screenId = pendingScreen;
				pendingScreen = -1;
			}
		}
		widgets[0] = MIDlet.formScreen;
		super.onTick();
		canMove(screenId);
	}
	
	public final void onSelect()
	{
		switch(screenId)
		{
		case 2:
			savedPositions[0][1] = scroll;
			savedPositions[0][0] = MIDlet.formScreen.selected;
			Component.app.openScreen(MIDlet.formScreen.getSelectedId());
			break;
		case 5:
		case 6:
			savedPositions[1][1] = scroll;
			savedPositions[1][0] = MIDlet.formScreen.selected;
			Component.app.openScreen(MIDlet.formScreen.getSelectedId());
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
			if (screenId == 2) Component.app.goBack();
			else
			{
				pendingScreen = 2;
				AppMidlet.navigator.show(this, false, AppMidlet.softKeys);
			}
			break;
		default:
		}
		if (focus > -1) widgets[focus].onKey(keyCode, gameKey);
	}
	
	public final void dismiss(int action)
	{
		active = false;
		widgets[focus].dismiss(6);
		
		if (action == -6)
		{
			switch(screenId)
			{
			case 2:
				Component.app.confirm();
				break;
			}
		}
	}
}
