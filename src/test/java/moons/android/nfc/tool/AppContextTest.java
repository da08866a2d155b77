/*
 * Uses Robolectric to check the crash logger. An uncaught exception on a thread must go to the
 * handler installed before the app's, and must also be written to one log file under
 * AppConst.LogPath(), named by the hour. The test then writes two logs named 201 and 199 days back
 * and starts StartAty with storage granted. It expects only the 201-day log to be deleted and the
 * new crash log to stay unchanged. handedOn is shared between the handler set in @BeforeClass and
 * the test.
 */
package moons.android.nfc.tool;

import static moons.android.nfc.tool.ui.ConfigScreens.fileText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import moons.android.nfc.tool.common.DateTimeHelper;
import moons.android.nfc.tool.ui.StartAty;

/** The crash logger writes uncaught exceptions under Log/; the next start keeps young logs only. */
@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    /** What reaches the handler that was in place before the app's: it must get the exception too. */
    private static final List<Throwable> handedOn = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void recordThePreviousHandler() {
        // Runs before the application is made, so AppContext.captureLog finds this handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
    }

    @Test
    public void anUncaughtExceptionIsLoggedAndTheNextStartKeepsItButDeletesOldLogs() throws Exception {
        File logDir = new File(AppConst.LogPath());
        // The directory must already exist here, because File.list() returns null for a missing
        // directory.
        assertEquals(0, logDir.list().length);

        // before and after bracket the crash, so the hour in the file name must match one of them.
        Date before = new Date();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash on purpose");
        }, "crash");
        crashing.start();
        // The uncaught handler runs on the crashing thread, so joining it means logging and
        // handing on have finished.
        crashing.join();
        Date after = new Date();

        assertEquals(1, handedOn.size());
        assertEquals("crash on purpose", handedOn.get(0).getMessage());
        File[] logs = logDir.listFiles();
        assertEquals(1, logs.length);
        File crashLog = logs[0];
        String name = crashLog.getName();
        // The file is named by the hour of the crash.
        String hour = DateTimeHelper.DateToString(before, "yyyy-MM-dd HH");
        // A crash that crosses the hour, such as from 09:59:59 to 10:00:00, is named with after's
        // hour.
        if (!name.contains(hour)) {
            hour = DateTimeHelper.DateToString(after, "yyyy-MM-dd HH");
        }
        assertTrue(name, name.endsWith(hour + ".txt"));
        String text = fileText(crashLog);
        assertTrue(text, text.contains("crash on purpose"));
        assertTrue(text, text.contains("java.lang.IllegalStateException"));
        assertTrue(text, text.contains("Version: 1.0(1)"));

        // Logs named the same way, for hours 201 and 199 days ago.
        File old = new File(logDir, name.replace(hour, DateTimeHelper.DateToString(daysAgo(201), "yyyy-MM-dd HH")));
        // The 199-day and 201-day logs fall on either side of the age at which the test expects
        // deletion.
        File young = new File(logDir, name.replace(hour, DateTimeHelper.DateToString(daysAgo(199), "yyyy-MM-dd HH")));
        Files.write(old.toPath(), "old crash\r\n".getBytes(StandardCharsets.UTF_8));
        Files.write(young.toPath(), "young crash\r\n".getBytes(StandardCharsets.UTF_8));

        // The next start, with storage granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(StartAty.class).setup();
        // Runs the tasks queued on the main looper during start before the directory is read.
        shadowOf(Looper.getMainLooper()).idle();

        String[] left = logDir.list();
        // Both arrays are sorted because File.list() returns names in no set order.
        Arrays.sort(left);
        String[] expected = {name, young.getName()};
        Arrays.sort(expected);
        assertEquals(Arrays.asList(expected), Arrays.asList(left));
        // The cleanup must leave the kept crash log's content unchanged.
        assertEquals(text, fileText(crashLog));
        assertFalse(old.exists());
    }

    /**
     * Subtracts calendar days in local time at the current time of day; for example, 201 gives the
     * same clock time 201 days before now.
     */
    private static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }
}
