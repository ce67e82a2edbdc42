/*
 * Checks that one log line reaches a file and another does not. It sets the application context on
 * Global, writes one line with f.c and one with f.b, and calls f.b() before reading anything. It
 * then reads the file named c.m + c.n under f.c() as UTF-8. The file must contain "
 * I/FLogTest(<current thread name>): 信息行" followed by a newline, and must not contain the second
 * line.
 */
package com.tencent.open.a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.open.utils.Global;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FLogTest {

	/** f 的信息级以上的行写进 f.c() 所指目录下的日志文件；调试行只进 logcat */
	@Test
	public void linesReachTheLogFile() throws Exception {
		Global.setContext(RuntimeEnvironment.getApplication());
		f.c("FLogTest", "信息行");
		f.b("FLogTest", "调试行");
		f.b();

		File log = new File(f.c(), c.m + c.n);
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains(" I/FLogTest(" + Thread.currentThread().getName() + "): 信息行\n"));
		assertFalse(text.contains("调试行"));
	}
}
