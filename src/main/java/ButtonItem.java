/*
 * A button widget whose height comes from its row count and padding, and whose width comes from
 * its hint text in the bold font. paint draws the frame and the centred label. Key or pointer
 * input that activates it calls the owner's onEnter.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ButtonItem extends Widget {
	
	public int alignment2 = Graphics.LEFT;
	public int minWidth = 0;
	private int itemY;
	private int clipBottom;
	private int textWidth;
	public int indent = 0;

	/**
	 * Example: 2 rows, unitSize 16, padding 4 + 4 gives 40. A disabled button has height 0.
	 */
	public final int getHeight() {
		if (enabled) return GameView.fontHeight * getRowCount() + paddingTop + paddingBottom;
		return 0;
	}
	
	public final int getWidth() {
		// Also caches the measured width in textWidth; the 10 px is room around the text.
		textWidth = AppMidlet.boldFont.stringWidth(hint) + 10;
		if (minWidth > textWidth) return minWidth;
		return textWidth;
	}

	public final void paint(Graphics g, int offset, int top, int bottom) {
		clipBottom = bottom;
		if (alignment2 == Graphics.HCENTER) {
			positionX = AppMidlet.screenWidth / 2 - getWidth() / 2;
			// On a scrollable owner the button centres in the area left of the scroll bar.
			if (owner.scrollable) positionX -= AppMidlet.scrollBarWidth / 2;
		}
		itemY = positionY + top + paddingTop - offset;
		Component.canvas.drawButtonState(g, positionX, itemY, getWidth(), getHeight() - (paddingBottom + paddingTop), labelSelected, 1, indent);
		if (labelSelected) g.setColor(AppMidlet.palette[state][AppMidlet.paletteTextSelected]);
		else g.setColor(AppMidlet.palette[state][AppMidlet.paletteText]);
		g.setFont(AppMidlet.boldFont);
		// The label is centred on the inner height, which leaves out the padding.
		g.drawString(hint, positionX + getWidth() / 2, itemY + ((getHeight() - (paddingBottom + paddingTop)) / 2) - (GameView.fontHeight / 2) + AppMidlet.textBaselineOffset, Graphics.HCENTER | AppMidlet.textAnchor);
	}

	public final void onInput(int keyCode, int keyMask) {
		// soft key or fire activates the entry; up and down move the focus
		if (keyMask == -6 || keyMask == Canvas.FIRE && keyCode != Canvas.KEY_NUM5) {
			owner.onEnter();
		} else if (keyMask == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
			// If the button's bottom is still above the clip edge, focus moves; otherwise the menu
			// scrolls one row so more of the button shows.
			if (itemY + getHeight() < clipBottom) {
				if (owner.selectedIndex + 1 < owner.items.length) 
					owner.moveFocus(Canvas.DOWN);
			} else owner.scrollBy(GameView.fontHeight);
		} else if (keyMask == Canvas.UP && keyCode != Canvas.KEY_NUM2) {
			owner.moveFocus(keyMask);
		}
	}
	
	public final void onUpdate(int y) {
		// A tap on the button activates it at once.
		owner.onEnter();
	}
	

}
