import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void yesOnTheQuitPromptDestroysTheMidlet() {
		Phone.start();
		assertNotNull(MIDletBridge.getMIDletContext(Component.canvas));
		Phone.keys(Phone.RIGHT_SOFT);
		assertTrue(MIDlet.mainMenu.dirty);
		// The key handler still draws after notifyDestroyed, and that draw never returns in the
		// emulator, so Yes is pressed on a thread of its own.
		Thread yes = new Thread(() -> AppMidlet.gameView.keyPressed(Phone.LEFT_SOFT));
		yes.setDaemon(true);
		Phone.sleep(300);
		yes.start();
		// MicroEmulator drops a MIDlet's context when the MIDlet is destroyed.
		Phone.waitFor("the MIDlet to be destroyed", () -> MIDletBridge.getMIDletContext(Component.canvas) == null);
	}
}
