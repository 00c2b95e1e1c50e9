import org.microemu.app.Headless;

/**
 * Test harness: starts the real MIDlet once per JVM in MicroEmulator's headless mode and drives
 * it through its own canvas with the phone's key codes.
 */
public final class Phone {
	public static final int UP = -1, DOWN = -2, LEFT = -3, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	private static boolean started = false;

	public static synchronized void start() {
		if (!started) {
			started = true;
			Thread t = new Thread() {
				public void run() {
					Headless.main(new String[] {"--rms", System.getProperty("phone.rms", "memory"), "--appclassloader", "system", "MIDlet"});
				}
			};
			t.setDaemon(true);
			t.start();
		}
		waitFor("the main menu", () -> GameView.currentScreen == MIDlet.mainMenu && MIDlet.mainMenu != null);
		idle();
	}

	public interface Condition {
		boolean holds();
	}

	public static void waitFor(String what, Condition c) {
		long end = System.currentTimeMillis() + 15000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			sleep(20);
		}
	}

	/** Waits until no screen transition runs, since the canvas drops keys during one. */
	public static void idle() {
		waitFor("the transition to end", () -> !GameView.sliding && !GameView.settling && !AppMidlet.rendering);
	}

	/** Presses each key on the game canvas, as the phone's keypad does. */
	public static void keys(int... codes) {
		for (int code : codes) {
			idle();
			sleep(300);
			AppMidlet.gameView.keyPressed(code);
		}
		idle();
	}

	/** Types text with multi-tap on the number keys, pausing so each character commits. */
	public static void type(String text) {
		for (char ch : text.toCharArray()) {
			String[][] table = GameView.multiTapKeys[0];
			for (int k = 0; k < 10; k++) {
				for (int n = 0; n < table[k].length; n++) {
					if (table[k][n].equals(String.valueOf(ch))) {
						for (int i = 0; i <= n; i++) AppMidlet.gameView.keyPressed(48 + k);
						sleep(1100);
						k = 10;
						break;
					}
				}
			}
		}
	}

	/** Selects the main menu entry with the given position (1 to 5) from the top of the main menu. */
	public static void mainMenuEntry(int entry) {
		for (int i = 1; i < entry; i++) keys(DOWN);
		keys(FIRE);
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
