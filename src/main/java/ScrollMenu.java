/*
 * Lays out its items top to bottom, paints them at the current scroll offset with a scroll bar,
 * and turns keys and taps into focus changes and scrolling. onShow attaches each item to this
 * menu, lays them out and then hands out itemPositions, so items must be set first. Key moves
 * adjust scrollOffset directly. A tap on the scroll bar only records pendingScroll, and the next
 * paint applies it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Abstract vertical list of Widget items. scrollOffset is in pixels and keyboard scrolling moves
 * it in steps of GameView.fontHeight.
 */
public abstract class ScrollMenu extends Component {

	public Widget[] items;
	
	/**
	 * -1 means no item has focus, so onKey passes no keys to items.
	 */
	public int selectedIndex = -1;
	
	public int gap = -1;
	public int top = 0;

	public int scrollOffset = 0;
	/**
	 * Scroll target from a tap on the scroll bar. The next paint applies it while the content
	 * overflows, then resets it to -1.
	 */
	public int pendingScroll = -1;
	public int viewTop = 0;
	public int viewBottom = 0;
	public int viewHeight = 0;
	public int thumbHeight = 0;
	public int thumbY = 0;
	public int maxContentWidth = -1;

	private int contentHeight;
	public boolean scrollable = false;
	public boolean keepScroll = false;
	/**
	 * Must hold one entry per item; onShow passes each entry to setState.
	 */
	public int[] itemPositions;

	public ScrollMenu(AppMidlet canvas, int palette) {
		super(canvas, palette);
	}
	
	public void onShow() {
		for (int i = 0; i < items.length; i++)
			items[i].setOwner(this);
		layoutItems();
		for (int i = 0; i < items.length; i++)
			items[i].setState((itemPositions[i]));
	}

	public void update() {
		for (int i = 0; i < items.length; i++)
			items[i].clearPending();
	}

	public final void layoutItems() {
		// Example: fontHeight 16 gives gap 4. Three enabled items 20 px high from top 0 sit at 0,
		// 24 and 48, for a content height of 68, with no gap after the last.
		if (gap < 0) gap = GameView.fontHeight / 4;
		contentHeight = top;
		computeMaxContentWidth();
		for (int i = 0; i < items.length; i++) {
			items[i].setPosition(AppMidlet.padding, contentHeight);
			// A disabled item still gets a position but adds no height or gap.
			if (items[i].isEnabled()) {
				contentHeight += items[i].getHeight();
				if (i + 1 < items.length) contentHeight += gap;
			}
		}
	}

	public void onEnter() {
	}

	public final void selectItem(int idx) {
		if (selectedIndex > -1 && selectedIndex < items.length)
			items[selectedIndex].clearPending();
		selectedIndex = idx;
		items[selectedIndex].onSelect(Canvas.DOWN);
		if (viewHeight > 0) {
			// First scrolls up until the item's top is visible. Then it scrolls down by rows while
			// the item's bottom is past the view and its top is more than a row below the offset.
			while (scrollOffset > items[selectedIndex].getPositionY()) 
				scrollOffset -= GameView.fontHeight;
			while (scrollOffset + GameView.fontHeight < items[selectedIndex].getPositionY() && scrollOffset + viewHeight < items[selectedIndex].getPositionY() + items[selectedIndex].getHeight()) 
				scrollOffset += GameView.fontHeight;
			if (scrollOffset < 0) scrollOffset = 0;
		}
	}
	
	public final void moveFocus(int itemCode) {
		if (itemCode == Canvas.DOWN) {
			// canMove looks for any later activatable item, but focus steps just one index.
			if (canMove(Canvas.DOWN)) {
				if (selectedIndex > -1) items[selectedIndex].clearPending();
				selectedIndex++;
				// Scrolls until the item's top lies at least a row above the view bottom, and also
				// its bottom if the item fits in the view.
				while (scrollOffset + viewHeight - GameView.fontHeight < items[selectedIndex].getPositionY()) 
					scrollOffset += GameView.fontHeight;
				if (items[selectedIndex].getHeight() < viewHeight)
					while (scrollOffset + viewHeight - GameView.fontHeight < items[selectedIndex].getPositionY() + items[selectedIndex].getHeight()) 
						scrollOffset += GameView.fontHeight;
				items[selectedIndex].onSelect(itemCode);
			} else if (selectedIndex + 1 < items.length && scrollOffset + viewHeight - GameView.fontHeight < items[items.length - 1].getPositionY() + items[items.length - 1].getHeight()) {
				scrollOffset += GameView.fontHeight;
			}
		} else if (itemCode == Canvas.UP) {
			if (canMove(Canvas.UP)) {
				items[selectedIndex].clearPending();
				selectedIndex--;
				// A tall item is scrolled to show its last two rows rather than its top.
				if (items[selectedIndex].getHeight() < viewHeight) 
					while (scrollOffset > items[selectedIndex].getPositionY()) 
						scrollOffset -= GameView.fontHeight;
				else
					while (scrollOffset >  items[selectedIndex].getPositionY() + items[selectedIndex].getHeight() - 2 * GameView.fontHeight) 
						scrollOffset -= GameView.fontHeight;
				// An offset under one row snaps to the top.
				if (scrollOffset < GameView.fontHeight) scrollOffset = 0;
				items[selectedIndex].onSelect(itemCode);
			} else	{
				scrollOffset -= GameView.fontHeight;
				if (scrollOffset < 0) scrollOffset = 0;
			}
		}
	}

	private boolean canMove(int direction) {
		if (direction == Canvas.DOWN && selectedIndex + 1 < items.length) {
			for (int i = selectedIndex + 1; i < items.length; i++)
				if (items[i].canActivate())
					return true;
		} else if (direction == Canvas.UP && selectedIndex > 0) {
			for (int i = selectedIndex - 1; i >= 0; i--)
				if (items[i].canActivate())
					return true;
		}
		return false;
	}

	public final void onCreate() {
		computeMaxContentWidth();
	}

	public final void computeMaxContentWidth() {
		maxContentWidth = 0;
		for (int i = 0; i < items.length; i++)
			if (maxContentWidth < items[i].getContentWidth()) 
				maxContentWidth = items[i].getContentWidth();
	}

	public final void paint(Graphics g, int top, int bottom) {
		viewTop = top; viewBottom = bottom;
		thumbHeight = 0;
		viewHeight = bottom - top;
		// pendingScroll is applied only while the content overflows. A list that fits resets to
		// the top unless keepScroll is set.
		if (contentHeight > viewHeight) {
			scrollable = true;
			if (pendingScroll >= 0) scrollOffset = pendingScroll;
		} else if (!keepScroll) {
			scrollOffset = 0;
			scrollable = false;
		}
		pendingScroll = -1;
		for (int i = 0; i < items.length; i++)
			if (items[i].isEnabled())
				items[i].paint(g, scrollOffset, top, bottom);
		// the selected item is painted again so it stays on top
		if (selectedIndex > -1 && items[selectedIndex].isSelected()) 
			items[selectedIndex].paint(g, scrollOffset, top, bottom);
		if (scrollable) {
			
			// Example: view 200, content 400 and offset 100 give a 100 px thumb at top + 50. The
			// clamp keeps the thumb inside the track.
			thumbHeight = (viewHeight * viewHeight) / contentHeight;
			thumbY = top + (viewHeight * scrollOffset) / contentHeight;
			if (thumbY + thumbHeight > bottom) thumbY = top + (viewHeight - thumbHeight); 
			g.setColor(AppMidlet.scrollTrackFillColor);
			g.fillRect(AppMidlet.screenWidth - AppMidlet.scrollBarWidth, top, AppMidlet.scrollBarWidth, viewHeight);
			g.setColor(AppMidlet.scrollThumbFillColor);
			g.fillRect(AppMidlet.screenWidth - AppMidlet.scrollBarWidth, thumbY, AppMidlet.scrollBarWidth, thumbHeight);
		}
	}
	
	public final void scrollBy(int di) {
		scrollOffset += di;
		if (scrollOffset < 0) scrollOffset = 0;
	}
	
	public void onKey(int keyCode, int gameAction) {
		// -7 is handled here and never reaches the items.
		if (gameAction == -7) canvas.goBack();
		else if (selectedIndex > -1) items[selectedIndex].onInput(keyCode, gameAction);
	}
	
	public final void onPointerDown(int x, int y) {
		if (!scrollable || scrollable && x < AppMidlet.screenWidth - AppMidlet.scrollBarWidth) {
			int di = 0;
			// curY is the pointer position in content coordinates.
			int curY = y - viewTop + scrollOffset;
			// find the enabled item under the pointer
			for (di = 0; di < items.length - 1; di++) {
				if (!items[di].isEnabled()) continue;
				// The loop stops at the last index, so a tap below every item lands on the last
				// one.
				if (curY < items[di + 1].getPositionY()) break;
				// The selected item keeps a tap that falls within its minimum height, even past
				// the next item's start.
				if (selectedIndex == di && curY < items[di].getPositionY() + items[di].getMinHeight()) break;
			}
			if (di < items.length && items[di].canActivate())	{		
				if (selectedIndex != di || !items[selectedIndex].labelSelected) {
					if (selectedIndex >= 0) items[selectedIndex].clearPending();
					selectedIndex = di;
					items[selectedIndex].onSelect(Canvas.DOWN);
				}
				// onUpdate gets the content y; a ButtonItem activates on it.
				items[selectedIndex].onUpdate(curY);
			}
		} else {
			// pointer on the scroll bar: jump the view to that position
			if (selectedIndex >= 0) items[selectedIndex].clearPending();
			selectedIndex = -1;
			// Example: viewTop 20, thumb 100, view 200, content 400 and y 170 give 120, which maps
			// to (100 * 400) / 200 = 200, the largest allowed offset. Offsets under one row snap
			// to 0.
			pendingScroll = y > viewTop + (thumbHeight / 2) ? y - thumbHeight / 2 : viewTop;
			pendingScroll = ((pendingScroll - viewTop) * contentHeight) / viewHeight;
			if (pendingScroll + viewHeight > contentHeight) pendingScroll = contentHeight - viewHeight;
			if (pendingScroll < GameView.fontHeight) pendingScroll = 0; 
		}
	}

	public final void onPointerUp(int x, int y) {
		if (scrollable && x > AppMidlet.screenWidth - AppMidlet.scrollBarWidth) { 
			// A release on the scroll bar repeats the jump and asks for a repaint so the jump
			// shows at once.
			onPointerDown(x, y);
			AppMidlet.refreshGameView();
		}
	}
	
	public final String translate(String text) {
		// Needs an item in focus; the result comes from that item's setLabel.
		return items[selectedIndex].setLabel(text);
	}
	

	public final void onLeave() {
		// Sends -6 as both codes. A ButtonItem treats this as activation and calls onEnter.
		items[selectedIndex].onInput(-6, -6);
		GameView.handlingInput = false;
	}
	
}
