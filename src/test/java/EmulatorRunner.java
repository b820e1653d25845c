import java.io.File;

import javax.microedition.midlet.MIDlet;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Starts BTExplorer in MicroEmulator as the README does, without a window, and runs the test
 * class loaded through the MIDlet's own class loader, so the test sees the MIDlet's classes.
 */
public class EmulatorRunner extends BlockJUnit4ClassRunner
{
	/** Classes that the tests share with this runner instead of loading them as MIDlet classes. */
	private static final String[] SHARED = { "EmulatorRunner", "org.junit.Test", "org.junit.runner.RunWith",
		"org.junit.Assert", "org.microemu.MIDletBridge", "com.intel.bluetooth.EmulatorTestsHelper",
		"com.intel.bluetooth.BlueCoveImpl", "standin.ObexPushPhone" };

	public static MIDlet midlet;

	public EmulatorRunner(Class test) throws Exception
	{
		super(start(test));
	}

	private static Class start(Class test) throws Exception
	{
		new File(System.getProperty("user.home"), ".microemulator/filesystem/c").mkdirs();
		new File(System.getProperty("user.home"), ".microemulator/filesystem/e").mkdirs();
		Headless.main(new String[] { "--impl", "standin.FileNavigation", "--appclassloader", "delegating",
			"--appclasspath", "target/classes" + File.pathSeparator + "target/test-classes", "BTExplorer" });
		midlet = MIDletBridge.getCurrentMIDlet();
		MIDletClassLoader loader = (MIDletClassLoader) midlet.getClass().getClassLoader();
		for (int i = 0; i < SHARED.length; i++)
			loader.disableClassPreporcessing(SHARED[i]);
		return loader.loadClass(test.getName());
	}
}
