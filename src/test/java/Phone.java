import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: runs MEdict in MicroEmulator's headless launcher and uses its screens as a user
 * does, through the commands and items that MicroEmulator hands to the MIDlet's listeners.
 */
class Phone {
	static MEdict midlet;

	/** Starts MEdict on a new phone, whose record store is empty. */
	static Displayable start() {
		Headless.main(new String[] {"--appclassloader", "system", "MEdict"});
		return started();
	}

	/** Starts MEdict again on the same phone, which keeps its record store. */
	static Displayable restart() {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return started();
	}

	private static Displayable started() {
		midlet = (MEdict) MIDletBridge.getCurrentMIDlet();
		return current();
	}

	/** The screen shown once the phone has handled all that was asked of it. */
	static Displayable current() {
		if (MIDletBridge.getMIDletContext(midlet) == null)
			return null;
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		try {
			done.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return Display.getDisplay(midlet).getCurrent();
	}

	/** The commands in the current screen's menu. */
	static Vector commands() throws Exception {
		return (Vector) call(Displayable.class, current(), "getCommands");
	}

	/** Fires the command with this label on the current screen, as its menu does. */
	static Displayable fire(String label) throws Exception {
		Displayable screen = current();
		Vector commands = commands();
		for (int i = 0; i < commands.size(); i++) {
			Command command = (Command) commands.elementAt(i);
			if (command.getLabel().equals(label)) {
				((CommandListener) call(Displayable.class, screen, "getCommandListener"))
					.commandAction(command, screen);
				return current();
			}
		}
		throw new AssertionError("no command " + label + " on " + screen.getTitle());
	}

	/** The rows of search results on the search form. */
	static Vector rows() {
		Vector rows = new Vector();
		Form form = (Form) current();
		for (int i = 0; i < form.size(); i++) {
			if (form.get(i) instanceof FormItem)
				rows.addElement(form.get(i));
		}
		return rows;
	}

	/** How many pixels of an image have this color. */
	static int pixels(javax.microedition.lcdui.Image image, int color) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		int count = 0;
		for (int i = 0; i < rgb.length; i++) {
			if (rgb[i] == color)
				count++;
		}
		return count;
	}

	/** A field that the screen keeps to itself. */
	static Object field(Object target, String name) throws Exception {
		java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	/** Selects an item: its default command goes to its listener. */
	static Displayable select(Item item) throws Exception {
		call(Item.class, item, "select");
		return current();
	}

	/** Types a keyword into the search form and selects the keyword field. */
	static Displayable search(String keyword) throws Exception {
		Form form = (Form) current();
		((TextField) form.get(1)).setString(keyword);
		return select(form.get(1));
	}

	/** The character of a code in this project's JIS numbering. */
	static String character(int code) throws Exception {
		return new String(new byte[] {(byte)(0xA1 + code / 94), (byte)(0xA1 + code % 94)}, "EUC-JP");
	}

	/** Dismisses the alert on screen. */
	static Displayable dismiss() throws Exception {
		return fire("OK");
	}

	private static Object call(Class type, Object target, String name) throws Exception {
		Method method = type.getDeclaredMethod(name);
		method.setAccessible(true);
		return method.invoke(target);
	}
}
