package standin.gameserver;

import com.veldevo.deathland.example.StartApp;
import com.veldevo.deathland.example.StartRun;

import org.junit.runner.Result;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * What the online tests share: a stand-in server; the start program (StartRun, relaunched as StartApp does) run here
 * on it with an input file on a new device storage, ending with its input, what it printed kept and echoed; and other
 * devices, each StartApp in a JVM of its own on the same stand-in.
 */
public class OnlineRun {
	public final StandInGameServer server;
	/** The stand-in's address as a start is given it (host:port). */
	public final String address;
	/** The last start's device storage. */
	public Path storage;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final List<Process> devices = new ArrayList<Process>();

	public OnlineRun() throws Exception {
		server = StandInGameServer.start(0, 0);
		address = "127.0.0.1:" + server.getHttpPort();
		Files.createDirectories(Paths.get("target"));
	}

	/**
	 * Runs the start with the input (none: null) and the Google account (none: null) within the frames and seconds,
	 * with the other settings (property, value, ...); its result. What it printed is then printed().
	 */
	public Result start(String input, String account, int frames, int seconds, String... settings) throws Exception {
		for (String property : new String[] { StartRun.PROP_INPUT, StartRun.PROP_ACCOUNT, StartRun.PROP_BUILD, StartRun.PROP_UI_TEST, StartRun.PROP_SCENARIO, "start.line" }) {
			System.clearProperty(property);
		}
		System.setProperty("deathland.server", address);
		storage = Files.createTempDirectory(Paths.get("target"), "start-device");
		System.setProperty(StartRun.PROP_STORAGE, storage.toString());
		System.setProperty(StartRun.PROP_FRAMES, Integer.toString(frames));
		System.setProperty(StartRun.PROP_SECONDS, Integer.toString(seconds));
		System.setProperty(StartRun.PROP_END_WITH_INPUT, "true");
		if (input != null) {
			System.setProperty(StartRun.PROP_INPUT, input);
		}
		if (account != null) {
			System.setProperty(StartRun.PROP_ACCOUNT, account);
		}
		for (int i = 0; i < settings.length; i += 2) {
			System.setProperty(settings[i], settings[i + 1]);
		}
		printed.reset();
		final PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				console.write(b);
				printed.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				console.write(b, off, len);
				printed.write(b, off, len);
				seen(new String(b, off, len, StandardCharsets.UTF_8));
			}
		}, true, "UTF-8"));
		try {
			return StartApp.launches();
		} finally {
			System.setOut(console);
		}
	}

	/** Each piece of text the start prints, as it comes (a test may act on it). */
	protected void seen(String text) {
	}

	/** What the last start printed. */
	public String printed() {
		return new String(printed.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Starts another device: StartApp --server on this stand-in with the arguments, in a JVM of its own, its output into the log. */
	public Process device(File log, String... args) throws Exception {
		final List<String> command = new ArrayList<String>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "--add-opens=java.base/java.io=ALL-UNNAMED",
				"-Drobolectric.usePreinstrumentedJars=false", "-D" + StartRun.PROP_END_WITH_INPUT + "=true"));
		if (System.getProperty("maven.repo.local") != null) {
			command.add("-Dmaven.repo.local=" + System.getProperty("maven.repo.local"));
		}
		command.addAll(Arrays.asList(StartApp.class.getName(), "--server", address));
		command.addAll(Arrays.asList(args));
		final Process device = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		devices.add(device);
		return device;
	}

	/** Waits up to 300 s for the other devices to end, ends those left and stops the stand-in; whether they all ended. */
	public boolean stop() throws InterruptedException {
		boolean ended = true;
		for (Process device : devices) {
			ended &= device.waitFor(300, TimeUnit.SECONDS);
			device.destroyForcibly();
		}
		server.stop();
		return ended;
	}
}
