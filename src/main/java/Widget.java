/*
 * Base of the items a ScrollMenu lays out and navigates. It holds the owner menu, the visible,
 * enabled and focus flags, a palette state and a position, and gives default sizing and key
 * handling. Height is counted in font rows, and getWidth leaves room for the owner's scroll bar.
 * Subclasses must implement paint and may override sizing, onInput and canActivate.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class Widget {
	public ScrollMenu owner;
	public boolean visible = true;
	public boolean enabled = true;
	public boolean labelSelected = false;
	public boolean focused = false;
	public int state = 0;
	public int rowCount = 1;
	public int paddingTop = 0;
	public int paddingBottom = 0;
	public int marginLeft = 0;
	public int marginRight = 0;
	public String hint = "";
	public String label = "DEFAULT";
	public int positionX = 0;
	public int positionY = 0;
	public int screenY = 0;
	public int alignment = Graphics.LEFT;
	
	public Widget() {
	}

	public final void setPosition(int x, int y){
		this.positionX = x;
		this.positionY = y;
	}
	public final boolean isSelected() {
		return this.focused;
	}

	public int getRowCount() {
		return this.rowCount;
	}

	/**
	 * A disabled item takes no vertical space. Otherwise the height is rows times font height plus
	 * both paddings; for example, 2 rows at fontHeight 16 with paddings 2 and 3 give 37.
	 */
	public int getHeight() {
		if(this.enabled){
			return GameView.fontHeight  * getRowCount() + paddingTop + paddingBottom;
		}
		else{
			return 0;
		}
	}

	public final int getMinHeight(){
		return getHeight();
	}

	public int getWidth(){
		// The owner must be set before this is called, since it reads owner.scrollable.
		return (owner.scrollable ? AppMidlet.screenWidth - AppMidlet.scrollBarWidth : AppMidlet.screenWidth) - this.marginLeft - this.marginRight;
	}

	/**
	 * An item that is hidden or disabled passes focus on in the same direction instead of setting
	 * labelSelected.
	 */
	public void onSelect(int dir) {
		if (this.canActivate()) {
			this.labelSelected = true;
		}else{
			owner.moveFocus(dir);
		}
	}

	public void clearPending() {
		this.labelSelected = false;
	}

	public void onInput(int code, int gameAction) {
		// -6 and FIRE both confirm through the owner; UP and DOWN move the focus.
		switch (gameAction) {
		case -6:
		case Canvas.FIRE:
			this.owner.onEnter();
			return;
		case Canvas.UP:
			// scroll first while the item is still above the visible area
			if (this.screenY < owner.viewTop) {
				owner.scrollBy(0 - GameView.fontHeight);
			} else {
				this.owner.moveFocus(Canvas.UP);
			}
			return;
		case Canvas.DOWN:
			// Example: screenY 100, height 20 and viewBottom 110 give 120 > 110, so the view
			// scrolls one font height and focus stays; only an item whose bottom is in view passes
			// focus down.
			if (this.screenY + this.getHeight() > owner.viewBottom) {
				owner.scrollBy(GameView.fontHeight);
			} else {
				this.owner.moveFocus(Canvas.DOWN);
			}
			return;
		}
	}

	public void onUpdate(int code) {
	}

	public String setLabel(String s) {
		this.label = s;
		return this.label;
	}

	public final int getPositionY() {
		return this.positionY;
	}

	public int getContentWidth() {
		return 0;
	}

	public abstract void paint(Graphics g, int x, int y, int w);
	

	public final void setOwner(ScrollMenu m) {
		this.owner = m;
	}

	public final void setState(int s) {
		this.state = s;
	}

	public boolean canActivate() {
		return (this.visible && this.enabled);
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final void setVisible(boolean b) {
		this.visible = b;
	}

	public final void setEnabled(boolean b) {
		this.enabled = b;
	}
}
