/*
 * Base for screens and menus: it holds text fields, layout labels and state flags, plus a static
 * canvas shared by every instance and set again by each constructor. Subclasses override the empty
 * hooks such as onShow, update, onKey and the pointer handlers. dismiss runs onShow and then
 * clears dirty, hide runs update, and switchTo passes a screen id to the canvas.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Component {
	public int lineHeight;
	public String[] labels;
	public int screenId;
	public int maxWidth;
	public int viewportHeight;
	public String text = "";
	public String valueText;
	public String captionText;
	public String description;
	public String hintText;
	public boolean visible = true;
	public static AppMidlet canvas;
	public String tag;
	public String bottomText;
	public String name;

	public int[] columnWidths = null;
	
	public boolean pressed = false;
	public boolean enabled = true;
	public boolean selectable = true;
	public boolean clickable = true;
	
	public boolean active = true;
	public String rightLabel;
	public String rightText;
	public String topText;
	public String detailText;
	public boolean dirty = false;
	public Component parent = null;

	/**
	 * This constructor always leaves the component disabled, with all eight text fields blank.
	 */
	public Component(AppMidlet canvas, int set) {
		this.screenId = set;
		Component.canvas = canvas;		
		enabled = false;
		fillFields(null);
	}
	
	public Component(AppMidlet canvas, Image texture, String[] layout, String[] fields, int set) {
		this.screenId = set;
		Component.canvas = canvas;
		if (layout == null) enabled = false;
		else labels = layout;
		fillFields(fields);
	}
	
	/**
	 * Expects at least eight String entries in a fixed order. A short array or a non-String entry
	 * is caught and printed, which keeps the fields already set.
	 */
	public final void fillFields(Object[] fields) {
		try {
		if (fields != null) {
			this.name = (String)fields[0];
			this.description = (String)fields[1];
			this.hintText = (String)fields[2];
			this.detailText = (String)fields[3];
			this.rightLabel = (String)fields[4];
			this.rightText = (String)fields[5];
			this.topText = (String)fields[6];
			this.bottomText = (String)fields[7];
		} else {
			name = ""; description = ""; hintText = ""; detailText = ""; rightLabel = ""; rightText = ""; topText = ""; bottomText = "";
		}
		} catch (Exception ex) { ex.printStackTrace(); }
	}
	
	public void onCreate() { 
	}
	
	public final void setInfo(String tag, String hintText, String rightText, int lineHeight) {
		// Marks the component as changed; dismiss clears the mark.
		dirty = true;
		this.tag = tag;
		this.hintText = hintText;
		this.rightText = rightText;
		this.lineHeight = lineHeight;
	}
	
	/**
	 * Requires labels to be set. Example: a widest label of 40 px gives 50.
	 */
	public final void computeMaxWidth() {
		maxWidth = 0;
		for (int i = 0; i < labels.length; i++) {
			if (AppMidlet.normalFont.stringWidth(labels[i]) > maxWidth)
				maxWidth = AppMidlet.normalFont.stringWidth(labels[i]);
		}
		maxWidth += 10;
	}
	 
	public final void hide() { 
		update();
	}
	
	public void update() {
	}
	
	public void onShow() {
		
	}

	public static void switchTo(int scrId) {
		canvas.onCommand(scrId);
	}
	
	public abstract void paint(Graphics g, int clipHeight, int refreshHeight);
	public void dismiss(int flags) {
		// onShow runs before dirty is cleared, so a subclass's onShow still sees the old mark.
		onShow();
		dirty = false;
	}
	public void onPointerDown(int x, int y) {}
	public void onPointerUp(int x, int y) {}
	public String translate(String str) {
		return str;
	}
	public void onLeave() {
	}
	public int measure(Graphics g, int maxSize) {
		// -1 is the default result for components that do no measuring.
		return -1;
	}
	public abstract void onKey(int keyCode, int gameAction);
	public void onSmsResult(boolean sent) {
		
	}
}
