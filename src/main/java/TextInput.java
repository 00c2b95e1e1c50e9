import javax.microedition.lcdui.Graphics;

/**
 * Single-line entry field. When hintAbove is set and it has a hint, the hint is drawn on its own row
 * above the box; otherwise the hint forms a label column to its left.
 */
public final class TextInput  extends TextInputField{
	public int offsetY = 0;
	public int paddingY = 0;
	public boolean hintAbove = false;
	public int maxBoxWidth;
	public static int textPadding = 5;
	
	

	public TextInput() {

	}

	public final int getRowCount() {
		if(showsHintAbove()){
			return 2;
		}
		return 1;
	}

	public final int getHeight() {
		if(showsHintAbove()){
			return 2 * GameView.fontHeight + offsetY + paddingY;
		}
		return GameView.fontHeight + offsetY + paddingY;
	}

	/**
	 * With the hint above, the width is the larger of box and hint. With the hint inline, the hint
	 * column plus a 5-pixel gap is added. A non-negative owner.maxContentWidth replaces the measured
	 * hint width.
	 */
	public final int getWidth(){
		if(showsHintAbove()){
			if(this.getInnerWidth() > AppMidlet.normalFont.stringWidth(hint)){
				return getInnerWidth();
			}
			else{
				return AppMidlet.normalFont.stringWidth(hint);
			}
		}
		else{
			if(owner.maxContentWidth > -1){
				return getInnerWidth() + owner.maxContentWidth + 5;
			}
			else{
				return getInnerWidth() + AppMidlet.normalFont.stringWidth(hint) + 5;
			}
		}
	}
	

	// true when the hint is shown on its own row above the field
	private boolean showsHintAbove(){
		if(!hasHint()){
			return false;
		}
		
		return hintAbove;
	}
	
	// true when a hint text is set
	private boolean hasHint(){
		if(this.hint == null || this.hint.equals("")){
			return false;
		}
		return true;
	}
	
	/**
	 * Box width is the screen minus positionX and a 5-pixel margin, another 5 when not centred,
	 * minus the inline hint column and any scroll bar, capped at maxBoxWidth. Example: screen 176,
	 * positionX 10, left-aligned, hint 60 wide, no scroll bar: 176 - 10 - 10 - 60 = 96.
	 */
	private int getInnerWidth() {
		int width = 0;
		if (this.alignment == Graphics.HCENTER) {
			width = AppMidlet.screenWidth - this.positionX - 5;
		} else {
			width = AppMidlet.screenWidth - this.positionX - 5 - 5;
			if(!showsHintAbove() && hasHint()){
				if(owner.maxContentWidth > -1){
					width -= owner.maxContentWidth;
				}
				else{
					width -= AppMidlet.normalFont.stringWidth(hint);
				}
			}
		}

		if (owner.scrollable) {
			width -= AppMidlet.scrollBarWidth;
		}

		if (maxBoxWidth < width) {
			width = maxBoxWidth;
		}

		return width;
	}
	
	public final void paint(Graphics g, int x, int y, int w) {
		// screenY moves down a row while the box and text are
		// drawn under the hint, and moves back by the end because Widget.onInput compares it with
		// the view bounds.
		screenY = positionY + (offsetY + y) - x;
		int x2 = positionX;
		if (showsHintAbove()) {
			screenY += GameView.fontHeight;
		}
		else{
			if(hasHint() && (alignment & Graphics.LEFT) == Graphics.LEFT){
				if(owner.maxContentWidth > -1){
					x2 += owner.maxContentWidth + 5;
				}
				else{
					x2 += AppMidlet.normalFont.stringWidth(hint) + 5;
				}
			}
		}
		g.setColor(labelSelected ? (AppMidlet.palette[state][AppMidlet.paletteFieldSelected]) : (AppMidlet.palette[state][AppMidlet.paletteField]));
		AppMidlet.drawPaletteBox(g, x2, screenY, getInnerWidth(), GameView.fontHeight, labelSelected, state);
		
		// Undoes the column shift so the hint is placed from the row start. The shift is reapplied
		// after the hint is drawn.
		if(!showsHintAbove() && hasHint() && (alignment & Graphics.LEFT) == Graphics.LEFT){
			if(owner.maxContentWidth > -1){
				x2 -= owner.maxContentWidth + 5;
			}
			else{
				x2 -= AppMidlet.normalFont.stringWidth(hint) + 5;
			}
		}
		
		if (this.showsHintAbove()) {
			screenY -= GameView.fontHeight;
		}
		g.setFont(AppMidlet.normalFont);
		
		if(hasHint()){
			g.setColor((AppMidlet.palette[state][AppMidlet.paletteHint]));
			g.setFont(AppMidlet.normalFont);
			int left = 0;
			if((alignment & Graphics.LEFT) == Graphics.LEFT){
				left = AppMidlet.padding;
			}
			else{
				left = x2 + getInnerWidth();
			}
			if((alignment & Graphics.LEFT) == Graphics.LEFT){
				g.drawString(hint, left, (screenY) + AppMidlet.textBaselineOffset, Graphics.LEFT | AppMidlet.textAnchor);
			}
			
			if (this.showsHintAbove()) {
				screenY += GameView.fontHeight;
			}
			else{
				if((alignment & Graphics.LEFT) == Graphics.LEFT){
					if(owner.maxContentWidth > -1){
						x2 += owner.maxContentWidth + 5;
					}
					else{
						x2 += AppMidlet.normalFont.stringWidth(hint) + 5;
					}
				}
			}
		}
		
		g.setColor(labelSelected ? (AppMidlet.palette[state][AppMidlet.paletteTextSelected]) : (AppMidlet.palette[state][AppMidlet.paletteText]));
		
		// scroll the text left when it no longer fits the field
		int shift = 0;
		if (labelSelected) {
			// Example: box 96, padding 5, text plus cursor 100 wide gives 100 + 10 - 96 = 14
			// pixels shifted left, keeping the cursor end visible.
			if (g.getFont().stringWidth(this.label + cursorMarker) > this.getInnerWidth() - 2 * textPadding) {
				shift = AppMidlet.normalFont.stringWidth(this.label + cursorMarker) + 2 * textPadding - this.getInnerWidth();
			}
		}
		
		// The clip keeps scrolled text inside the box. It is restored to the GameView clip after
		// drawing.
		g.setClip(x2 + marginLeft, owner.viewTop, getInnerWidth(), owner.viewBottom - owner.viewTop);

		g.setFont(AppMidlet.normalFont);
		if((alignment & Graphics.HCENTER) == Graphics.HCENTER){
			// A centred, empty field that is not being edited shows its hint inside the box.
			if(!labelSelected && label.length() == 0){
				g.setColor(AppMidlet.palette[state][AppMidlet.paletteText]);
				g.drawString(hint, x2 + 5, (screenY) + AppMidlet.textBaselineOffset, Graphics.LEFT | AppMidlet.textAnchor);
			}
		}
		this.boxX = x2;
		this.textX = x2 + TextInput.textPadding - shift + marginLeft;
		
		super.paint(g, x, y, w);
		
	
		if (this.showsHintAbove()) {
			screenY -= GameView.fontHeight;
		}
		g.setClip(GameView.clipX, GameView.clipY, GameView.clipWidth, GameView.clipHeight);
	}

	public final int getContentWidth() {
		if (this.hint != null) {
			return AppMidlet.normalFont.stringWidth(this.hint);
		}

		return 0;
	}


}
