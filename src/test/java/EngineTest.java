import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The engine's calls that no screen of the game makes, called as a caller would. EngineChecks
 * runs in the class loader that MicroEmulator gave the game, with the game's loop stopped.
 */
public class EngineTest {

	static ClassLoader loader;

	@BeforeClass
	public static void device() throws Throwable {
		Emulator e = new Emulator();
		e.waitFor(18);
		e.call("AppContext", "pause", true);
		// the game's own loader, its loop stopped
		loader = e.loader;
		((org.microemu.app.classloader.MIDletClassLoader) loader).addURL(new File("target/test-classes").toURI().toURL());
		check("setUp");
	}

	static void check(String name) throws Throwable {
		try {
			loader.loadClass("EngineChecks").getMethod(name).invoke(null);
		} catch (InvocationTargetException x) {
			throw x.getCause();
		}
	}

	@Test
	public void effectsLists() throws Throwable {
		check("effectsLists");
	}

	@Test
	public void effectsDrawing() throws Throwable {
		check("effectsDrawing");
	}

	@Test
	public void bitmapFont() throws Throwable {
		check("bitmapFont");
	}

	@Test
	public void systemFontAndScroll() throws Throwable {
		check("systemFontAndScroll");
	}

	@Test
	public void sound() throws Throwable {
		check("sound");
	}

	@Test
	public void resources() throws Throwable {
		check("resources");
	}

	@Test
	public void regions() throws Throwable {
		check("regions");
	}

	@Test
	public void saveSlots() throws Throwable {
		check("saveSlots");
	}

	@Test
	public void spriteIntersections() throws Throwable {
		check("spriteIntersections");
	}

	@Test
	public void sequencesAndHitTests() throws Throwable {
		check("sequencesAndHitTests");
	}

	@Test
	public void bitsAndNumbers() throws Throwable {
		check("bitsAndNumbers");
	}

	@Test
	public void timers() throws Throwable {
		check("timers");
	}

	@Test(timeout = 10000)
	public void arraysAndStrings() throws Throwable {
		check("arraysAndStrings");
	}
}
