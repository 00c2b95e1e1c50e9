/*
 * Draws a vertical list of selectable text rows inside an owner container that scrolls, with
 * optional check boxes, row numbers, per-row images, a marker column and a selection icon. paint
 * picks a left column width, truncates labels to fit the remaining width, and draws each row
 * downward from contentTop, highlighting the selected row while listFocused is set. onInput moves
 * selectedIndex on UP and DOWN, asks the owner to scroll when the new row leaves the
 * viewTop..viewBottom band, and toggles checks on FIRE before calling owner.onEnter. A background
 * thread shares scrolling, animating, phase and the Graphics captured in paint; it slides an
 * over-long selected label sideways and feeds the owner's scroll in steps during an animated move.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionList extends Widget {

	private AppMidlet host;
	/**
	 * Static settings shared by every list. animStep is rowHeight * elapsed ms / scrollDivisor, so
	 * with 100 the highlight covers one row in 100 ms. textAlign, checkAlign and iconAlign take
	 * Graphics anchor constants. lineCount receives the number of wrapped lines of emptyText.
	 */
	public static int scrollDivisor = 100, textAlign = Graphics.HCENTER, checkAlign = Graphics.RIGHT,
			iconAlign = Graphics.RIGHT, flagColor = 0xFF0000, lineCount = 1;
	/**
	 * Static, so every list shares one start time; startAnimation sets it and the thread measures
	 * elapsed time from it.
	 */
	private static long animStart;

	/**
	 * Shown wrapped and centred in place of rows when the list is empty, and measured by getHeight
	 * when items is null.
	 */
	public static String emptyText = "No options available";

	/**
	 * Gates the selection highlight, label scrolling and the thread's wait loop; the thread sleeps
	 * while this is false.
	 */
	public boolean listFocused = false;
	public boolean scrollbarVisible = false, checkable = false,
			numbered = false, exclusive = false, showIcons = false;
	/**
	 * numericValues is set by setItems when row 0 holds an Integer at index 1. When hasImages is
	 * set, index 2 of each row is read as an Image.
	 */
	public boolean numericValues = false, empty = false  , hasImages = false;
	public boolean hasIcon = false, drawBackground = false;
	public boolean scrollText = true, animated = false;
	public int selectedIndex;
	/**
	 * With rowsPerItem 2 each row is twice the item height and its label is drawn half an item
	 * lower.
	 */
	public int rowsPerItem = 1, numberColor = AppMidlet.blackColor, rowGap = 0;
	/**
	 * fixedColumnWidth above zero replaces the computed left column width; checkOffset moves
	 * right-aligned check boxes left by that many pixels.
	 */
	public int fixedColumnWidth = 0, checkOffset = 0;
	/**
	 * Both margins are subtracted from the label width in layoutLabels.
	 */
	public int topMargin = 0, bottomMargin = 0;

	/**
	 * columnWidth is the x where labels start; rowY is the running y cursor during paint;
	 * contentTop is the screen y of the list's top. paint reads animDirection for the highlight
	 * offset, while the thread scrolls in pendingDirection (-1 means no scroll).
	 */
	private int columnWidth, rowY = 0, contentTop = 0, iconX,
			animDirection = -1, pendingDirection = -1, animDistance, animTarget;
	/**
	 * One Object[] per row: index 0 holds the label String, index 1 an optional Integer value,
	 * index 2 an optional Image, and a Boolean true in the last slot makes paint switch to
	 * flagColor.
	 */
	public Object[][] items;
	/**
	 * Indexed by row number in paint and onInput, so it needs at least one entry per item.
	 */
	public boolean[] checked;
	/**
	 * Labels cut to textWidth; set to null by setItems and rebuilt lazily by paint.
	 */
	private String[] labels;
	/**
	 * markerImage fills the left column of every row when showIcons is set; iconImage is drawn
	 * only on the selected row when hasIcon is set.
	 */
	public static Image markerImage, iconImage;

	private boolean scrolling = false, animating = false;
	/**
	 * Static and captured on the first paint, then reused by the thread for its partial redraws.
	 */
	private static Graphics graphics = null;
	private String scrollLabel;
	/**
	 * phase is the leftward pixel offset of the scrolling label. It is reset to 1 on input, and 0
	 * marks a finished pass that the thread turns back into 1 with a fresh pause. originY is the y
	 * of the row being scrolled.
	 */
	private int textWidth, originY, phase, rowHeight;
	/**
	 * lastKey is stored by onInput and passed on by getHeight.
	 */
	private int lastKey = 0, animStep = 0;

	/**
	 * Static; the thread keeps a scrolling label still until 500 ms after this time.
	 */
	private static long lastInputTime = 0;
	/**
	 * When richText is set and this is non-null, it replaces the bold font for measuring and
	 * drawing labels and sets the item height.
	 */
	public BitmapFont textRenderer;
	public boolean richText = false;

	// Background thread that scrolls an over-long focused label and animates row changes
	private Thread animator = new Thread() {
		// Each pass makes at most one step: one scrolling-label frame or one animation tick. It
		// then sleeps 20 ms outside the lock, so startScroll and startAnimation can take the
		// monitor.
		public final void run() {
            while (true) {
                synchronized (this) {
                    // Inside the anonymous Thread, this is the thread object, the same monitor
                    // that startScroll and startAnimation lock and notify on.
                    while ((!OptionList.isScrolling(OptionList.this) && !OptionList.isAnimating(OptionList.this)) || !listFocused) {
                        try {
                            wait();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
					}
					// While the game view is paused, has a menu open, is loading or is sliding,
					// the step is skipped and the loop retries after its sleep.
					if (!GameView.paused && !GameView.menuOpen
							&& !GameView.loading && !GameView.sliding) {
						// Row animation takes priority: the label only scrolls when no animation
						// is running.
						if (!OptionList.isAnimating(OptionList.this)
								&& OptionList.isScrolling(OptionList.this)) {
							// Graphics.LEFT is 4. A left-aligned layout clips to the label area
							// alone; otherwise the clip runs from x 0 across the column and the
							// label.
							if (OptionList.textAlign == 4) {
								OptionList.getGraphics().setClip(
										OptionList.getColumnWidth(OptionList.this),
										OptionList.getOriginY(OptionList.this),
										OptionList.getTextWidth(OptionList.this),
										OptionList.getRowHeight(OptionList.this));
							} else {
								OptionList.getGraphics().setClip(0,
										OptionList.getOriginY(OptionList.this),
										OptionList.getTextWidth(OptionList.this)
												+ OptionList.getColumnWidth(OptionList.this),
										OptionList.getRowHeight(OptionList.this));
							}
							// Clears the clipped area and repaints the highlight bar so only the
							// selected row's label area is refreshed.
							OptionList.getHost(OptionList.this).clearScreen(
									OptionList.getGraphics());
							OptionList.getHost(OptionList.this)
									.drawHeaderBar(
											OptionList.getGraphics(),
											0,
											OptionList
													.getOriginY(OptionList.this),
											AppMidlet.screenWidth
													- (owner.scrollable ? AppMidlet.scrollBarWidth
                                                            : 0),
											OptionList.getRowHeight(OptionList.this));
							if (OptionList.textAlign == 4) {
								OptionList.getGraphics().setClip(
										OptionList.getColumnWidth(OptionList.this),
										OptionList.getOriginY(OptionList.this),
										OptionList.getTextWidth(OptionList.this),
										OptionList.getRowHeight(OptionList.this));
							} else {
								OptionList.getGraphics().setClip(0,
										OptionList.getOriginY(OptionList.this),
										OptionList.getTextWidth(OptionList.this)
												+ OptionList.getColumnWidth(OptionList.this),
										OptionList.getRowHeight(OptionList.this));
							}
							OptionList.getGraphics().setColor(
									AppMidlet.palette[OptionList.this.state][AppMidlet.paletteTextSelected]);
							OptionList.getGraphics().setFont(AppMidlet.boldFont);
							// Two-row items get the same half-item downward shift that paint
							// applies.
							if (OptionList.this.rowsPerItem == 2) {
								if ((OptionList.this.richText)
										&& (OptionList.this.textRenderer != null)) {
									// Drawn at columnWidth minus phase, so a growing phase moves
									// the text left past the clip edge.
									OptionList.this.textRenderer
											.drawString(
													OptionList.getGraphics(),
													OptionList
															.getScrollLabel(OptionList.this),
													OptionList
															.getColumnWidth(OptionList.this)
															- OptionList
																	.getPhase(OptionList.this),
													OptionList
															.getOriginY(OptionList.this)
															+ OptionList
																	.this
																	.getItemHeight()
															/ 2, -1, Graphics.TOP | Graphics.LEFT);
								} else {
									OptionList.getGraphics()
											.drawString(
													OptionList
															.getScrollLabel(OptionList.this),
													OptionList
															.getColumnWidth(OptionList.this)
															- OptionList
																	.getPhase(OptionList.this),
													OptionList
															.getOriginY(OptionList.this)
															+ AppMidlet.textBaselineOffset
															+ OptionList
																	.this
																	.getItemHeight()
															/ 2,
													AppMidlet.textAnchor
															| Graphics.LEFT);
								}

							} else {
								if ((OptionList.this.richText)
										&& (OptionList.this.textRenderer != null)) {
									OptionList.this.textRenderer
											.drawString(
													OptionList.getGraphics(),
													OptionList
															.getScrollLabel(OptionList.this),
													OptionList
															.getColumnWidth(OptionList.this)
															- OptionList
																	.getPhase(OptionList.this),
													OptionList
															.getOriginY(OptionList.this),
													-1, Graphics.TOP | Graphics.LEFT);
								} else {
									OptionList.getGraphics()
											.drawString(
													OptionList
															.getScrollLabel(OptionList.this),
													OptionList
															.getColumnWidth(OptionList.this)
															- OptionList
																	.getPhase(OptionList.this),
													OptionList
															.getOriginY(OptionList.this)
															+ AppMidlet.textBaselineOffset,
													AppMidlet.textAnchor
															| Graphics.LEFT);
								}

							}
							// Restores the game view's clip before flushing, so other drawing is
							// not confined to this row.
							OptionList
									.getGraphics()
									.setClip(
                                            GameView.clipX,
                                            GameView.clipY,
                                            GameView.clipWidth,
                                            GameView.clipHeight);
							AppMidlet.flushCanvas();
							// A phase of 0 means the last pass ended. It becomes 1 and the 500 ms
							// hold restarts, so the label pauses at its start.
							if (OptionList.getPhase(OptionList.this) == 0) {
								OptionList.setPhase(OptionList.this, 1);
								OptionList
										.setLastInputTime(System
												.currentTimeMillis());
							}
							// After the hold, each 20 ms tick adds screenWidth / 100. A 240 px
							// screen gives 2 px per tick, about 100 px per second.
							if (OptionList.getLastInputTime() + 500 < System
									.currentTimeMillis()) {
								OptionList.setPhase(OptionList.this,
										OptionList.getPhase(OptionList.this)
												+ AppMidlet.screenWidth / 100);
							}
                            // A pass ends once the unseen remainder is narrower than three
                            // quarters of textWidth. With textWidth 160 and a 300 px label, phase
                            // resets after 300 - phase < 120, i.e. beyond 180.
                            if (OptionList.this.richText && OptionList.this.textRenderer != null) {
                                if (OptionList.this.textRenderer.stringWidth(OptionList.getScrollLabel(OptionList.this)) - OptionList.getPhase(OptionList.this)
                                        < OptionList.getTextWidth(OptionList.this) - OptionList.getTextWidth(OptionList.this) / 4) {
                                    OptionList.setPhase(OptionList.this, 0);
                                }
							} else {
                                if (AppMidlet.boldFont.stringWidth(OptionList.getScrollLabel(OptionList.this))
                                        - OptionList.getPhase(OptionList.this)
										< OptionList.getTextWidth(OptionList.this)
												- OptionList
														.getTextWidth(OptionList.this)
												/ 4) {
									OptionList.setPhase(OptionList.this, 0);
								}
							}
						} else if (OptionList.isAnimating(OptionList.this)) {
							// With rowHeight 20 and scrollDivisor 100, animStep is 10 after 50 ms.
							// paint uses it to slide the highlight bar.
							OptionList.setAnimStep(
                                    OptionList.this,
									OptionList.getRowHeight(OptionList.this)
                                            * (int) (System.currentTimeMillis() - OptionList.getAnimStart()) / OptionList.scrollDivisor);
							// Scroll distance grows linearly with elapsed time, up to animTarget.
							// Only the change since the last tick is passed to scrollBy, with a
							// negative sign when moving up. The direction comes from
							// pendingDirection, not animDirection.
							final int distance = Math.min(OptionList.getAnimTarget(OptionList.this),
									OptionList.getAnimTarget(OptionList.this)
									* (int) (System.currentTimeMillis() - OptionList
											.getAnimStart()) / OptionList.scrollDivisor);
							// Only the change since the last tick is scrolled. With animTarget 12,
							// a tick at 50 ms gives distance 6 and scrolls 6, and one at 100 ms
							// gives 12 and scrolls a further 6. distance is capped at animTarget,
							// so later ticks add nothing.
							if (OptionList.getAnimDirection(OptionList.this) == Canvas.UP) {
								owner.scrollBy(0 - (distance
												- OptionList
														.getAnimDistance(OptionList.this)));
							} else if (OptionList.getAnimDirection(OptionList.this) == Canvas.DOWN) {
								owner.scrollBy(distance
												- OptionList.getAnimDistance(OptionList.this));
							}
							OptionList.setAnimDistance(
									OptionList.this,
									distance);
							// The animation ends once animStep covers a whole row; startAnimation
							// resets animDistance for the next one.
							if (OptionList.getAnimStep(OptionList.this) >= OptionList
									.getRowHeight(OptionList.this)) {
								OptionList.setAnimStep(OptionList.this, 0);
								OptionList.setAnimating(OptionList.this, false);
							}
							// Repaints so paint redraws the highlight at the new animStep offset.
							AppMidlet.refreshGameView();
						}
					}
				}
				try {
					sleep(20);
				} catch (final Exception ex) {
				}
			}
		}
	};

	/**
	 * The thread starts at once but blocks until the list is focused and scrolling or animating.
	 */
	public OptionList(final AppMidlet midlet) {
		this.host = midlet;
		this.animator.start();
	}

	/**
	 * Maps the y value in index to a row: (index - positionY) / (rowHeight + rowGap), using
	 * rowHeight from the last paint. With positionY 40, rowHeight 20, rowGap 2 and y 95, it gives
	 * 55 / 22 = row 2.
	 */
	public final void onUpdate(final int index) {
		if (!this.empty) {
			int newIndex = (index - this.positionY)
                    / (this.rowHeight + this.rowGap);
			// A hit below the last row selects nothing.
			if (newIndex >= this.items.length) {
				return;
			}
			if (this.selectedIndex == newIndex) {
				// the same as confirming the row with the select key
				this.onInput(0, Canvas.FIRE);
				return;
			}
			this.selectedIndex = newIndex;
		}
	}

	/**
	 * Returns the row's Integer value when row 0 held one, else the row index, and -1 for a null
	 * or empty items array.
	 */
	public final int getSelectedValue() {
		if ((this.items != null) && (this.items.length > 0)) {
			if (this.numericValues) {
				return ((Integer) this.items[this.selectedIndex][1]).intValue();
			}
			return this.selectedIndex;
		}
		return -1;
	}

	/**
	 * Called from paint for the focused row. It sets the label and y under the thread's monitor
	 * and wakes the thread.
	 */
	private void startScroll(final String label, final int y) {
		synchronized (this.animator) {
			this.scrolling = true;
			this.scrollLabel = label;
			this.originY = y;
			this.phase = 1;
			this.animator.notify();
		}
	}

	/**
	 * Does nothing unless animated is set. It restarts the clock and zeroes animStep and
	 * animDistance so the thread's delta scrolling begins from 0, and turns off soft keys.
	 */
	private void startAnimation(final int startPos) {
		if (this.animated) {
			synchronized (this.animator) {
				this.animStart = System.currentTimeMillis();
				this.animDirection = startPos;
				this.animStep = 0;
				this.animDistance = 0;
				this.animating = true;
				AppMidlet.softKeysEnabled = false;
				this.animator.notify();
			}
		}
	}

	/**
	 * Key code -6 is handled like FIRE; other keys are ignored apart from being recorded in
	 * lastKey.
	 */
	public final void onInput(final int type, final int key) {
		this.lastKey = key;
		switch (key) {
		case -6:
		case Canvas.FIRE:
			if (!this.empty) {
				if (this.checkable) {
					// In exclusive mode all checks are cleared before the toggle, so the selected
					// row always ends checked.
					if (this.exclusive) {
						for (int i = 0; i < this.checked.length; i++) {
							this.checked[i] = false;
						}
					}
					this.checked[this.selectedIndex] = !this.checked[this.selectedIndex];
				}
				this.owner.onEnter();
			}
			break;
		case Canvas.UP:
			// Any vertical move restarts the label-scroll pause and offset.
			this.lastInputTime = System.currentTimeMillis();
			this.phase = 1;
			// An empty list taller than the view scrolls up one font line per press until its top
			// reaches viewTop.
			if (this.empty && this.contentTop < this.owner.viewTop) {
				this.owner.scrollBy(
						0 - GameView.fontHeight);
				return;
			}
			// At the first row, or with no items, focus passes to the owner's previous widget.
			if ((this.items == null)
					|| (this.selectedIndex <= 0)) {
				this.owner.moveFocus(Canvas.UP);
			} else {
				this.selectedIndex--;
				this.startAnimation(Canvas.UP);
				// Row top is selectedIndex * (itemHeight * rowsPerItem + rowGap) + contentTop.
				// With item 16, gap 2, row 3 and contentTop 10, it is 64. A viewTop of 70 then
				// scrolls the view up by 6 px.
				if ((this.selectedIndex * (this.getItemHeight() * this.rowsPerItem + this.rowGap))
                        + this.contentTop < this.owner.viewTop) {
					if (!this.animated) {
						this.owner.scrollBy(((this.owner.viewTop - ((this.selectedIndex * (this.getItemHeight()
                                        * this.rowsPerItem + this.rowGap)) + this.contentTop)) * -1));
					} else {
						this.animTarget = this.owner.viewTop
								- ((this.selectedIndex * (this.getItemHeight() * this.rowsPerItem + this.rowGap)) + this.contentTop);
						// With animation on, the thread scrolls animTarget pixels up over time
						// instead of jumping.
						this.pendingDirection = Canvas.UP;
					}
				} else {
					// The row is already visible, so the thread gets no scroll to do.
					this.pendingDirection = -1;
					this.animTarget = 0;
				}
			}
			break;
		case Canvas.DOWN:
			this.lastInputTime = System.currentTimeMillis();
			this.phase = 1;
			// An empty list that extends past viewBottom scrolls down one font line per press.
			if ((this.empty)
					&& ((this.contentTop + this.getHeight()) > this.owner.viewBottom)) {
				this.owner.scrollBy(GameView.fontHeight);
				return;
			} else if ((this.items == null)
					|| (this.selectedIndex >= (this.items.length - 1))) {
				this.owner.moveFocus(Canvas.DOWN);
			} else {
				this.selectedIndex++;
				this.startAnimation(Canvas.DOWN);
				// Tests the row's bottom edge, (selectedIndex + 1) * stride + contentTop. With
				// stride 18, row 5 and contentTop 10 this is 118; with viewBottom 110 the view
				// scrolls 8 px.
				if ((((this.selectedIndex + 1) * (this.getItemHeight()
                        * this.rowsPerItem + this.rowGap)) + this.contentTop)
                        > this.owner.viewBottom) {
					if (!this.animated) {
						this.owner.scrollBy((((this.selectedIndex + 1) * (this.getItemHeight()
                                        * this.rowsPerItem + this.rowGap)) + this.contentTop) - this.owner.viewBottom);
					} else {
						this.animTarget = (((this.selectedIndex + 1) * (this.getItemHeight()
                                        * this.rowsPerItem + this.rowGap)) + this.contentTop)
								- this.owner.viewBottom;
						this.pendingDirection = Canvas.DOWN;
					}
				} else {
					this.pendingDirection = -1;
					this.animTarget = 0;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the rows and resets selection, labels and the scroll pause. It also clears
	 * checkable, so setChecked has to be called after it. The owner re-lays out at the end.
	 */
	public final void setItems(final Object[][] contents) {
		this.items = contents;
		this.labels = null;
		this.selectedIndex = 0;
		this.checkable = false;
		this.phase = 1;
		this.lastInputTime = System.currentTimeMillis();
		if ((this.items == null) || (this.items.length == 0)) {
			this.empty = true;
		} else {
			this.numericValues = false;
			// Only row 0 is probed. A missing slot or a non-Integer value throws, and the
			// swallowed exception leaves numericValues false.
			try {
				((Integer) this.items[0][1]).intValue();
				this.numericValues = true;

			} catch (final Exception e) {
			}
			this.empty = false;
		}
		this.owner.layoutItems();
	}

	/**
	 * Turns on check boxes. A null argument gives an all-false array sized to items; when items is
	 * also null, the previous array stays. A passed array is kept as given.
	 */
	public final void setChecked(final boolean[] checked) {
		this.checkable = true;
		if (checked == null) {
			if (this.items != null) {
				this.checked = new boolean[this.items.length];
				for (int i = 0; i < this.items.length; i++) {
					this.checked[i] = false;
				}
			}
		} else {
			this.checked = checked;
		}
	}

	/**
	 * textWidth is screenWidth minus columnWidth and both margins. It also loses the scrollbar
	 * width, one font height for a right check box, and icon width + 4 for a right icon. For
	 * example 240 - 20 - 6 - 16 = 198.
	 */
	private void layoutLabels() {
		this.textWidth = AppMidlet.screenWidth
                - this.columnWidth - this.topMargin - this.bottomMargin;
		// Records the scrollbar state so paint can tell when labels must be rebuilt.
		this.scrollbarVisible = this.owner.scrollable;
		if (this.scrollbarVisible) {
			this.textWidth -= AppMidlet.scrollBarWidth;
		}
		if (this.checkable && (checkAlign == Graphics.RIGHT)) {
			this.textWidth -= GameView.fontHeight;
		}
		if (this.hasIcon && (iconAlign == Graphics.RIGHT)) {
			this.textWidth -= OptionList.iconImage.getWidth() + 4;
		}
		this.labels = new String[this.items.length];
		for (int i = 0; i < this.labels.length; i++) {
			this.labels[i] = AppMidlet.truncateWithSuffix(
					(String) this.items[i][0], "..",
					AppMidlet.boldFont, this.textWidth);
		}
	}

	/**
	 * contentTop is positionY + paddingTop + clipTop - clipLeft. Rows are drawn only while rowY
	 * stays below boxHeight.
	 */
	public final void paint(final Graphics g, final int clipLeft,
			final int clipTop, final int boxHeight) {
		this.contentTop = this.positionY + this.paddingTop + clipTop
				- clipLeft;
		this.getHeight();
		final int clipBottom = boxHeight;
		this.rowY = this.contentTop;
		// Also read by the thread and by onUpdate, so both depend on a previous paint.
		this.rowHeight = this.rowsPerItem * this.getItemHeight();
		// Only the first Graphics is kept; later ones are used for this paint but not handed to
		// the thread.
		if (OptionList.graphics == null) {
			OptionList.graphics = g;
		}
		if (this.empty) {
			g.setFont(AppMidlet.normalFont);
			g.setColor(AppMidlet.emptyListTextColor);
			OptionList.lineCount = AppMidlet.drawWrappedTextScrolled(g,
                    emptyText, AppMidlet.screenWidth / 2, this.contentTop,
                    AppMidlet.screenWidth, clipBottom, 0, false,
                    Graphics.HCENTER | Graphics.TOP, 0);
		} else {
			// The column is 1.5 times the widest row image, so a widest image of 20 px gives 30.
			// The first loop assumes at least one row has an image.
			if (this.hasImages) {
				int i;
				for (i = 0; this.items[i][2] == null; i++) {
				}
				this.columnWidth = ((Image) this.items[i][2]).getWidth();
				for (int j = i; j < this.items.length; j++) {
					if ((this.items[j][2] != null)
							&& (((Image) this.items[j][2]).getWidth() > this.columnWidth)) {
						this.columnWidth = ((Image) this.items[j][2]).getWidth();
					}
				}
				this.columnWidth = (this.columnWidth * 3) / 2;
			} else if (this.showIcons) {
				// Without images, the column is twice the marker width for markers, 4/3 of the
				// font height for check boxes, or the width of " . N" for numbered rows.
				this.columnWidth = OptionList.markerImage.getWidth() * 2;
			} else if (this.checkable) {
				this.columnWidth = (GameView.fontHeight * 4) / 3;
			} else if (this.numbered) {
				this.columnWidth = g.getFont().stringWidth(
						" . " + this.items.length);
			} else {
				this.columnWidth = AppMidlet.padding;
			}
			// A left-aligned icon overrides the column width chosen above, and fixedColumnWidth
			// overrides everything.
			if ((this.hasIcon) && (iconAlign == 4)) {
				this.columnWidth = (GameView.fontHeight / 2)
						+ OptionList.iconImage.getWidth();
			}
			if (this.fixedColumnWidth > 0) {
				this.columnWidth = this.fixedColumnWidth;
			}
			// Labels are rebuilt when setItems has cleared them or when the owner's scrollbar
			// appeared or disappeared since the last layout.
			if ((this.labels == null)
					|| (this.scrollbarVisible != this.owner.scrollable)) {
				this.layoutLabels();
			}
			for (int i = 0; i < this.items.length; i++) {
				// Rows are skipped once rowY reaches clipBottom, and since rowY then stops
				// advancing, every later row is skipped too.
				if (this.rowY < clipBottom) {
					g.setColor(AppMidlet.palette[this.state][AppMidlet.paletteText]);
					if ((this.selectedIndex == i) && (this.listFocused)) {
						g.setColor(AppMidlet.buttonBorderColor);
						// The bar is offset by the part of a row not yet travelled. With rowHeight
						// 20 and animStep 5, a DOWN move draws it at rowY - 15 and an UP move at
						// rowY + 15, both closing to rowY.
						if (this.animating) {
							this.host
									.drawHeaderBar(
											g,
											0,
											this.rowY
													+
													((this.animDirection == Canvas.DOWN)
                                                            ? (this.animStep - this.rowHeight)
                                                            : (this.rowHeight - this.animStep)),
											AppMidlet.screenWidth
													- (this.owner.scrollable
                                                            ? AppMidlet.scrollBarWidth
                                                            : 0),
											this.rowHeight);
						} else {
							this.host
									.drawHeaderBar(
											g,
											0,
											this.rowY,
											AppMidlet.screenWidth
													- (this.owner.scrollable
                                                            ? AppMidlet.scrollBarWidth
                                                            : 0),
											this.rowHeight);
						}
						// The right icon is centred 3 px plus half its width in from the edge,
						// left of the scrollbar when one is shown.
						if (this.hasIcon) {
							if (iconAlign == Graphics.RIGHT) {
								this.iconX = (this.owner.scrollable ? (AppMidlet.screenWidth
                                                - AppMidlet.scrollBarWidth)
                                        : AppMidlet.screenWidth)
										- OptionList.iconImage.getWidth() / 2
										- 3;
								g.drawImage(
										OptionList.iconImage,
										this.iconX,
										this.rowY
												+ (this.rowHeight / 2),
										Graphics.HCENTER | Graphics.VCENTER);
							} else {
								this.iconX = GameView.fontHeight / 4;
								g.drawImage(
										OptionList.iconImage,
										this.iconX,
										this.rowY
												+ (this.rowHeight / 2),
										Graphics.VCENTER | Graphics.LEFT);
							}
						}
						g.setColor(AppMidlet.palette[this.state][AppMidlet.paletteTextSelected]);
					} else {
						if (this.drawBackground) {
							this.host
									.drawFooterBar(
											g,
											0,
											this.rowY,
											AppMidlet.screenWidth
													- (this.owner.scrollable
                                                            ? AppMidlet.scrollBarWidth
                                                            : 0),
											this.rowHeight);
						}
						g.setColor(AppMidlet.palette[this.state][AppMidlet.paletteText]);
						// A Boolean true in the row's last slot makes flagColor the current colour
						// for the drawing that follows; the label colour is set again further
						// down.
						if ((this.items[i][this.items[i].length - 1] != null)
								&& this.items[i][this.items[i].length - 1]
										.getClass().isInstance(
                                                new Boolean(
                                                true))
								&& (
                                        (Boolean) this.items[i][this.items[i].length - 1]).booleanValue()) {
							g.setColor(OptionList.flagColor);
						}
					}
					// A right-aligned box sits at columnWidth + textWidth + fontHeight / 2 -
					// checkOffset; a left one is centred in the column. Two-row items lower it by
					// half a font height.
					if (this.checkable) {
						if (this.rowsPerItem == 1) {
							AppMidlet
									.drawCheckBox(
											g,
											this.checked[i],
											(i == this.selectedIndex)
                                                    && (this.listFocused),
											(checkAlign == Graphics.RIGHT) ? (this.columnWidth
                                                    + this.textWidth
                                                    + (GameView.fontHeight / 2) - this.checkOffset)
                                                    : this.columnWidth / 2,
											this.rowY,
											GameView.fontHeight);
						} else {
							AppMidlet
                                    .drawCheckBox(g, this.checked[i],
                                            (i == this.selectedIndex)
                                            && (this.listFocused),
                                            (checkAlign == Graphics.RIGHT) ? (this.columnWidth
                                                    + this.textWidth
                                                    + (GameView.fontHeight / 2) - this.checkOffset)
                                                    : this.columnWidth / 2,
                                            this.rowY
                                                    + (GameView.fontHeight / 2),
                                            GameView.fontHeight);
						}
					}
					// Numbers are 1-based and drawn from x 0 in numberColor.
					if (this.numbered) {
						g.setColor(this.numberColor);
						g.drawString(" " + (i + 1) + ". ", 0, this.rowY
                                + AppMidlet.textBaselineOffset,
                                Graphics.LEFT
                                | AppMidlet.textAnchor);
					}
					if (this.hasImages) {
						if (this.items[i][2] != null) {
							g.drawImage((Image) this.items[i][2],
									this.columnWidth / 2, this.rowY
                                    + (this.rowHeight / 2),
									Graphics.HCENTER | Graphics.VCENTER);
						}
					} else if (this.showIcons) {
						g.drawImage(OptionList.markerImage,
								this.columnWidth / 2, this.rowY
                                + (this.rowHeight / 2),
								Graphics.HCENTER | Graphics.VCENTER);
					}
					g.setFont(AppMidlet.boldFont);
					if ((this.selectedIndex == i) && (this.listFocused)) {
						g.setColor(AppMidlet.palette[this.state][AppMidlet.paletteTextSelected]);
					} else {
						g.setColor(AppMidlet.palette[this.state][AppMidlet.paletteText]);
					}
					// The test uses the full label from items, not the truncated one. The selected
					// row scrolls when it is more than textWidth + 1 wide and no animation runs;
					// otherwise scrolling stops.
					if ((this.selectedIndex == i) && (this.listFocused)
							&& (this.scrollText)) {
						if (this.richText && this.textRenderer != null) {
							if ((this.textRenderer
									.stringWidth((String) this.items[i][0]) > this.textWidth + 1)
									&& (!this.animating)) {
								this.startScroll((String) this.items[i][0],
										this.rowY);
							} else {
								this.scrolling = false;
							}
						} else {
							if ((g.getFont().stringWidth(
									(String) this.items[i][0]) > this.textWidth + 1)
									&& (!this.animating)) {
								this.startScroll((String) this.items[i][0],
										this.rowY);
							} else {
								this.scrolling = false;
							}
						}
					}
					// The scrolling row's label is left to the thread, which draws it at the
					// current phase.
					if ((!this.scrolling) || (this.selectedIndex != i)
							|| (!this.listFocused)) {
						// rowY is lowered for the text and raised again afterwards, so the row
						// advance below is unaffected.
						if (this.rowsPerItem == 2) {
							this.rowY += (this.getItemHeight() / 2);
						}
						if (OptionList.textAlign == Graphics.HCENTER) {
							g.drawString(this.labels[i], AppMidlet.screenWidth / 2,
									this.rowY + AppMidlet.textBaselineOffset,
									Graphics.HCENTER
									| AppMidlet.textAnchor);
						} else if (OptionList.textAlign == Graphics.RIGHT) {
							// Right-aligned text ends before the column width and the scrollbar.
							// Rich text gets the full label with a width limit, while plain text
							// uses the truncated copy.
							final int gap
									= (this.owner.scrollable ? AppMidlet.scrollBarWidth : 0)
											+ this.columnWidth;
							if ((this.richText)
									&& (this.textRenderer != null)) {
								this.textRenderer.drawString(g,
										(String) this.items[i][0],
										AppMidlet.screenWidth - gap, this.rowY,
										this.textWidth, Graphics.TOP | Graphics.RIGHT);
							} else {
								g.drawString(this.labels[i], AppMidlet.screenWidth
										- gap,
										this.rowY + AppMidlet.textBaselineOffset,
										Graphics.RIGHT | AppMidlet.textAnchor);
							}
						} else {
							if ((this.richText)
									&& (this.textRenderer != null)) {
								this.textRenderer.drawString(g,
										(String) this.items[i][0],
										this.columnWidth, this.rowY, this.textWidth,
										Graphics.TOP | Graphics.LEFT);
							} else {
								g.drawString(this.labels[i], this.columnWidth,
										this.rowY + AppMidlet.textBaselineOffset,
										Graphics.LEFT
										| AppMidlet.textAnchor);
							}
						}
						if (this.rowsPerItem == 2) {
							this.rowY -= (this.getItemHeight() / 2);
						}
					}
					this.rowY += this.rowHeight + this.rowGap;
				}
			}
		}
	}

	/**
	 * Height is rows * rowsPerItem * itemHeight plus rowGap between rows plus padding. Four rows
	 * of 16 with gap 2 and padding 4 + 4 give 64 + 6 + 8 = 78. With null items it is the wrapped
	 * emptyText lines times fontHeight plus padding.
	 */
	public final int getHeight() {
		if (this.items == null) {
			GameView.graphics.setFont(AppMidlet.normalFont);
            OptionList.lineCount = AppMidlet
					.drawWrappedTextScrolled(GameView.graphics,
                            emptyText, AppMidlet.screenWidth * 2, 0,
							AppMidlet.screenWidth, AppMidlet.screenHeight,
							this.lastKey, false,
							Graphics.HCENTER | Graphics.TOP,
							this.rowHeight / 2);
			return ((OptionList.lineCount * GameView.fontHeight)
                    + this.paddingTop + this.paddingBottom);
		}
        return ((this.items.length * (this.rowsPerItem
                * this.getItemHeight()))
                + ((this.items.length - 1) * this.rowGap) + this.paddingTop
                + this.paddingBottom);
	}

	/**
	 * Rich text sets the row height by its own line height; otherwise the game view's font height
	 * is used.
	 */
	public final int getItemHeight() {
		if ((this.richText) && (this.textRenderer != null)) {
			return this.textRenderer.getLineHeight();
		}
		return GameView.fontHeight;
	}

	public final int getRowCount() {
		return 0;
	}

	public final int getContentWidth() {
		return 0;
	}

	/**
	 * The list takes focus when enabled and holding rows, or in the listed cases for an empty
	 * list. Otherwise focus moves on in the slotId direction, going up when the owner's selection
	 * is its last item.
	 */
	public final void onSelect(final int slotId) {
		if (this.enabled
				&& ((!this.empty)
						|| (this.owner.items.length <= 1)
						|| (this.contentTop <= this.owner.viewTop)
						|| (this.contentTop >= this.owner.viewBottom) || ((this.contentTop + this
						.getHeight()) >= this.owner.viewBottom))) {
			this.listFocused = true;
		} else if ((slotId == Canvas.UP)
				|| ((this.owner.items.length - 1) == this.owner.selectedIndex)) {
			this.owner.moveFocus(Canvas.UP);
		} else {
			this.owner.moveFocus(Canvas.DOWN);
		}
	}

	/**
	 * Same test as onSelect with strict edges and without the single-item case, reporting whether
	 * the list can take focus.
	 */
	public final boolean canActivate() {
		return (this.enabled
                && ((!this.empty)
                || (this.contentTop < this.owner.viewTop)
                || (this.contentTop > this.owner.viewBottom) || ((this.contentTop + this
                .getHeight()) > this.owner.viewBottom)));
	}

	/**
	 * Drops focus, which also sends the thread back to waiting.
	 */
	public final void clearPending() {
		this.listFocused = false;
	}

	/**
	 * These static accessors let the anonymous thread read and write the list's private state.
	 */
	public static boolean isScrolling(final OptionList option) {
		return option.scrolling;
	}

	public static boolean isAnimating(final OptionList option) {
		return option.animating;
	}

	public static Graphics getGraphics() {
		return OptionList.graphics;
	}

	public static int getColumnWidth(final OptionList option) {
		return option.columnWidth;
	}

	public static int getOriginY(final OptionList option) {
		return option.originY;
	}

	public static int getTextWidth(final OptionList option) {
		return option.textWidth;
	}

	public static int getRowHeight(final OptionList option) {
		return option.rowHeight;
	}

	public static AppMidlet getHost(final OptionList option) {
		return option.host;
	}

	public static String getScrollLabel(final OptionList option) {
		return option.scrollLabel;
	}

	public static int getPhase(final OptionList option) {
		return option.phase;
	}

	public static void setPhase(final OptionList option, final int n) {
		option.phase = n;
	}

	public static void setLastInputTime(final long n) {
		OptionList.lastInputTime = n;
	}

	public static long getLastInputTime() {
		return OptionList.lastInputTime;
	}

	public static long getAnimStart() {
		return OptionList.animStart;
	}

	public static void setAnimStep(final OptionList option, final int n) {
		option.animStep = n;
	}

	public static int getAnimTarget(final OptionList option) {
		return option.animTarget;
	}

	public static int getAnimDirection(final OptionList option) {
		return option.pendingDirection;
	}

	public static int getAnimDistance(final OptionList option) {
		return option.animDistance;
	}

	public static void setAnimDistance(final OptionList option, final int n) {
		option.animDistance = n;
	}

	public static int getAnimStep(final OptionList option) {
		return option.animStep;
	}

	public static void setAnimating(final OptionList option, final boolean value) {
		option.animating = value;
	}
}
