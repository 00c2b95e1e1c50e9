/*
 * A text widget with an optional icon at its left. The label wraps to the width left beside the
 * icon. Its height is the taller of the wrapped text and the icon, plus padding.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends Widget {
	
	public boolean wrap = false;
	public Image icon = null;
	public int anchor = Graphics.LEFT;
		
	/**
	 * The return value of drawWrappedTextScrolled on GameView.graphics is taken as the row count.
	 * The font is set first so rows match paint. With an icon, the text gets the width left beside
	 * it. Example: unitSize 16, 3 rows, padding 2 + 2 gives 52 against a 32 px icon's 36, so 52.
	 */
	public final int getHeight() {
		GameView.graphics.setFont(AppMidlet.normalFont);
		if (icon == null) return paddingTop + paddingBottom + GameView.fontHeight * AppMidlet.drawWrappedTextScrolled(GameView.graphics, label, 0, AppMidlet.screenHeight, getWidth(), AppMidlet.screenHeight, 0, false, anchor, 0);
		// The same wrap is measured twice: once to compare and once to return.
		if (paddingTop + paddingBottom + GameView.fontHeight * AppMidlet.drawWrappedTextScrolled(GameView.graphics, label, 0, AppMidlet.screenHeight, getWidth() - icon.getWidth(), AppMidlet.screenHeight, 0, false, anchor, 0) > paddingTop + paddingBottom + icon.getHeight())
			return paddingTop + paddingBottom + GameView.fontHeight * AppMidlet.drawWrappedTextScrolled(GameView.graphics, label, 0, AppMidlet.screenHeight, getWidth() - icon.getWidth(), AppMidlet.screenHeight, 0, false, anchor, 0);
		return icon.getHeight() + paddingTop + paddingBottom;
	}
	
	public final void paint(Graphics g, int offset, int top, int bottom) {
		
			// screenY is the item's top on screen: its layout position shifted by the view top and
			// padding, minus the scroll offset.
			screenY = positionY + top + paddingTop - offset;
			getWidth();
			getHeight();
			g.setColor(AppMidlet.palette[state][labelSelected ? AppMidlet.paletteTextSelected : AppMidlet.paletteText]);
			g.setFont(AppMidlet.normalFont);
			if (icon != null) {
				g.drawImage(icon, marginLeft + AppMidlet.padding, screenY, Graphics.TOP | Graphics.LEFT);
				// Left-aligned text starts past the icon; other anchors use the centre of the
				// width plus both margins.
				rowCount = AppMidlet.drawWrappedTextScrolled(g, label, anchor == Graphics.LEFT ? marginLeft * 2 + icon.getWidth() : (getWidth() + marginLeft  + marginRight) / 2, screenY, getWidth() - icon.getWidth(), AppMidlet.screenHeight, 0, false, anchor, 0);
			} else {
				rowCount = AppMidlet.drawWrappedTextScrolled(g, label, anchor == Graphics.LEFT ? marginLeft : (getWidth() + marginLeft  + marginRight) / 2, screenY, getWidth(), AppMidlet.screenHeight, 0, false, anchor, 0);
			}
	}
	
	public final boolean canActivate() {
		// Selectable only when enabled, and then only if visible or wrap is set.
		if (visible || wrap) return enabled;
		return false;
	}

}
