/*
 * Runs the time-stamp demo end to end against a local server and checks what it prints: the
 * server's current time, a failed time-stamp signature check, then the time inside the stamp.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class TestTimeStampAPITest {

	@Test
	public void printsBothTimesAndRefusesTheDemosCertificates() throws Exception {
		// main returns once the HTTP server listens on port 80, and the server goes on answering
		// in the background while the demo runs.
		TimeStampServer.main(new String[0]);
		File file = new File("C:\\1\\1.enc");
		Files.write(file.toPath(), "hello\n".getBytes());
		// The finally block restores System.out and deletes the file even when the demo throws, so
		// later tests print normally.
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			TestTimeStampAPI.main(new String[0]);
		} finally {
			System.setOut(stdout);
			file.delete();
		}
		// Matches the yyyy-MM-dd HH:mm:ss layout, and \R accepts any line break, so the check
		// holds on every platform.
		String time = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
		String output = printed.toString("UTF-8");
		assertTrue(output, output.matches(
				"获取当前标准时间:" + time + "\\R验证时戳签名失败\\R时间戳中的时间:" + time + "\\R"));
	}
}
