/*
 * Paints a black splash screen that shows the waiting text while the app is loading and the splash
 * image otherwise, centred on the screen. It draws only for state 0 and ignores keys and normal
 * painting.
 */
import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends Component {
    public SplashScreen(AppMidlet midlet) {
        super(midlet, null, null, null, 0);
    }

    public final int measure(Graphics g, int state) {
        g.setColor(AppMidlet.blackColor);
        // The fill runs 10 pixels below the screen height.
        g.fillRect(0, 0, AppMidlet.screenWidth, AppMidlet.screenHeight + 10);
        if (state == 0) {
            if (AppMidlet.loading) {
                g.setColor(AppMidlet.transpColor);
                // Anchored at its baseline, the text sits just above the centre.
                g.drawString(ContentStrings.waitText, AppMidlet.screenWidth / 2, AppMidlet.screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
            } else {
                g.drawImage(MIDlet.splashImage, AppMidlet.screenWidth / 2, AppMidlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        return 0;
    }

    /**
     * Keys do nothing, so the splash cannot be dismissed by a key press.
     */
    public final void onKey(int keyCode, int gameAction) {
    }

    public final void paint(Graphics g, int offsetX, int offsetY) {
    }
}
