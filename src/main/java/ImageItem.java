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
		if (icon == null) return paddingLeft + paddingRight + GameView.fontHeight * AppMidlet.drawWrappedTextScrolled(GameView.graphics, label, 0, AppMidlet.screenHeight, getWidth2(), AppMidlet.screenHeight, 0, false, anchor, 0);
		if (paddingLeft + paddingRight + GameView.fontHeight * AppMidlet.drawWrappedTextScrolled(GameView.graphics, label, 0, AppMidlet.screenHeight, getWidth2() - icon.getWidth(), AppMidlet.screenHeight, 0, false, anchor, 0) > paddingLeft + paddingRight + icon.getHeight())
			return paddingLeft + paddingRight + GameView.fontHeight * AppMidlet.drawWrappedTextScrolled(GameView.graphics, label, 0, AppMidlet.screenHeight, getWidth2() - icon.getWidth(), AppMidlet.screenHeight, 0, false, anchor, 0);
		return icon.getHeight() + paddingLeft + paddingRight;
	}
	
	public final void paint(Graphics g, int offset, int top, int bottom) {
		
			// itemWidth holds the item's top on screen here.
			itemWidth = positionY + top + paddingLeft - offset;
			getWidth2();
			getHeight();
			g.setColor(AppMidlet.palette[state][labelSelected ? AppMidlet.paletteTextSelected : AppMidlet.paletteText]);
			g.setFont(AppMidlet.normalFont);
			if (icon != null) {
				g.drawImage(icon, marginLeft + AppMidlet.padding, itemWidth, Graphics.TOP | Graphics.LEFT);
				// Left-aligned text starts past the icon; other anchors centre on the item width
				// plus margins.
				rowCount = AppMidlet.drawWrappedTextScrolled(g, label, anchor == Graphics.LEFT ? marginLeft * 2 + icon.getWidth() : (getWidth2() + marginLeft  + marginRight) / 2, itemWidth, getWidth2() - icon.getWidth(), AppMidlet.screenHeight, 0, false, anchor, 0);
			} else {
				rowCount = AppMidlet.drawWrappedTextScrolled(g, label, anchor == Graphics.LEFT ? marginLeft : (getWidth2() + marginLeft  + marginRight) / 2, itemWidth, getWidth2(), AppMidlet.screenHeight, 0, false, anchor, 0);
			}
	}
	
	/**
	 * Needs enabled, and either visible or wrap.
	 */
	public final boolean canActivate() {
		if (visible || wrap) return enabled;
		return false;
	}

}
