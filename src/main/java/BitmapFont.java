/*
 * Draws text from one horizontal strip image of glyphs, where consecutive charOffsets entries
 * bound each glyph's columns. glyphIndex maps a character to a glyph slot, and charWidth and
 * stringWidth measure text with it. drawString places the line by its anchor, cuts it to a width
 * and ends a cut line with two dots, drawing each glyph through drawGlyph.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BitmapFont {	
		
	/**
	 * A width of -1 means no limit. Example: width 50, text 60 px wide, dot 3 px: the text gets 44
	 * px, then the two dots follow.
	 */
	public final void drawString(Graphics g, String text, int x, int y, int width, int anchor) {
		int lineWidth = this.stringWidth(text);
		boolean trimmed = lineWidth > width;
		if (width == -1) trimmed = false;
		if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) y -= image.getHeight() / 2;
		else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) y -= image.getHeight();
		if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) 
			x -= (trimmed) ? width / 2 : lineWidth / 2;
		else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) 
			x -= (trimmed) ? width : lineWidth;
		// lineWidth now holds the start x, so x - lineWidth is the width drawn so far.
		lineWidth = x;
		// reserve room for the two trailing dots
		if (trimmed) width -= 2 * this.charWidth('.');
		for (int i = 0; i < text.length(); i++) {
			if (x - lineWidth + this.charWidth(text.charAt(i)) > width && width != -1) { 
				// Setting i to the length stops the loop at the first glyph that would overflow.
				i = text.length(); 
			} else {
				if (text.charAt(i) == ' ') x += this.charWidth(' ');
				else x = this.drawGlyph(g, glyphIndex(text.charAt(i)), x, y);
			}
		}
		
		if (trimmed) {
			x = this.drawGlyph(g, glyphIndex('.'), x, y);
			this.drawGlyph(g, glyphIndex('.'), x, y);
		}
	}
	
	public final int getLineHeight() { return image.getHeight(); }

	private int[] charOffsets;
	private boolean hasUppercase;
	private Image image;

	private int drawGlyph(Graphics g, int chArrayIdx, int left, int top) {
		if (chArrayIdx != -1) {
			g.drawRegion(image, charOffsets[chArrayIdx], 0, charOffsets[chArrayIdx + 1] - charOffsets[chArrayIdx], image.getHeight(), Sprite.TRANS_NONE, left, top, Graphics.TOP | Graphics.LEFT);
			// Returns the x where the next glyph starts; an unknown glyph (-1) draws nothing and
			// leaves x unchanged.
			return left + (charOffsets[chArrayIdx + 1] - charOffsets[chArrayIdx]);
		}
		return left;
	}
	
	private int charWidth(char ch) {
		// Space has no glyph of its own and takes the width of slot 8, the slot 'i' maps to.
		if (ch == ' ') return charOffsets[9] - charOffsets[8];
		int i = glyphIndex(ch);
		if (i != -1) return charOffsets[i + 1] - charOffsets[i];
		return 0;
	}

	public final int stringWidth(String text) {
		int lineWidth = 0;
		for (int i = 0; i < text.length(); i++) {
			lineWidth += charWidth(text.charAt(i));
		}
		return lineWidth; 
	}
	
	private char[] extra;
	
	private int glyphIndex(char ch) {
		if (ch >= 'a' && ch <= 'z') 
			return ch - 'a';
		if (ch >= 'A' && ch <= 'Z') {
			if (hasUppercase) return glyphIndex('z') + 1 + ch - 'A';
			return ch - 'A';
		}
		for (int i = 0; i < extra.length; i++)
			if (extra[i] == ch) return charOffsets.length - extra.length + i - 1;
		System.out.println("CHAR NOT FOUND: " + ch);
		return -1;
	}	
}
