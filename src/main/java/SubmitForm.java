/**
 * Submit form that reuses the shared header, name and postcode widgets held by MIDlet. onShow puts
 * them in the three item slots, and fillForm relabels them with the stored name and postcode and
 * focuses the name field. One key code returns to the previous screen. Another stores both
 * entries, saves state and passes QuizScreen.score to saveScore when the postcode contains a
 * space, and otherwise shows a notice. Other keys go to the focused item.
 */
public final class SubmitForm extends ScrollMenu{
	public SubmitForm(AppMidlet p, int t) {
		super(p, t);
		items = new Widget[3];
		itemPositions = new int[3];
		for(int i = 0; i < 3; i++){
			itemPositions[i] = 0;
		}
		enabled = false;
		description = "Submit";
		rightLabel = TextStrings.backText;
		text = TextStrings.okText;
		name = "";
		selectable = true;
		active = false;
	}

	private void fillForm() {
		scrollOffset = 0;
		MIDlet.headerBar.label = "Submit your result to help build a map of killers in the uk";
		MIDlet.nameField.label = MIDlet.playerName;
		MIDlet.nameField.hintAbove = true;
		MIDlet.nameField.hint = "Killer's Name:";
		MIDlet.nameField.inputMode = 1;
		MIDlet.nameField.maxBoxWidth = AppMidlet.screenWidth;
		MIDlet.nameField.capitalizeMode = true;
		MIDlet.nameField.enabled = true;
		MIDlet.postcodeField.label = MIDlet.playerPostcode;
		MIDlet.postcodeField.hintAbove = true;
		MIDlet.postcodeField.hint = "Post Code:";
		MIDlet.postcodeField.inputMode = 1;
		MIDlet.postcodeField.maxBoxWidth = AppMidlet.screenWidth;
		MIDlet.postcodeField.enabled = true;
		layoutItems();
		// Index 1 is the name field; index 0 holds only the header text.
		selectItem(1);
	}

	public final void onShow() {
		items[0] = MIDlet.headerBar;
		items[1] = MIDlet.nameField;
		items[2] = MIDlet.postcodeField;
		super.onShow();
		scrollOffset = 0;
		fillForm();
	}
	
	public final void onEnter() {
	}

	public final void onKey(int type, int code) {
		switch(code){
		case -7:
			Component.canvas.goBack();
			return;	
		case -6:
			if(MIDlet.postcodeField.label.indexOf(" ")> -1){
				update();
				// Stored before saveState so the written record carries the entered text.
				MIDlet.playerName = MIDlet.nameField.label;
				MIDlet.playerPostcode = MIDlet.postcodeField.label;
				MIDlet.saveState();			
				MIDlet.saveScore(QuizScreen.score, MIDlet.playerName, MIDlet.playerPostcode);
			}
			else{
				this.setInfo("Postcodes need a space in the middle", TextStrings.okText, "", 4);
			}
			return;
		}
		// A selectedIndex of -1 means no item has focus, so the key is dropped.
		if(selectedIndex > -1){
			items[selectedIndex].onInput(type, code);
		}
	}

	public final void dismiss(int code) {
		selectItem(selectedIndex);
		dirty = false;
	}
}
