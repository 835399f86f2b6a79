/*
 * Captures every Logger line in a list by swapping the output stream, then checks
 * ExecutionTimeLogger and CallPerTimeLogger against the Device clock. A second start or stop under
 * the same name returns false. The execution report carries at least the 50 ms the device ran. The
 * call logger reports its count once per 500 ms period, and after stop one further zero-count
 * report still arrives.
 */
package com.samsung.srk.multiairhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.srk.multiairhockey.logging.CallPerTimeLogger;
import com.samsung.srk.multiairhockey.logging.ExecutionTimeLogger;
import com.samsung.srk.multiairhockey.logging.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/** Job 11: the timing loggers report to the stream that Logger.changeOutputStream sets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TimingLoggersTest {

    @Test
    public void loggersReportExecutionTimeAndCallsPerPeriod() {
        Device device = new Device();
        List<String> lines = new ArrayList<>();
        // The returned stream is kept so the last line can restore it; otherwise later code would
        // keep logging into this list.
        Logger.IOutputStream old = Logger.changeOutputStream(
                (tag, pattern, args) -> lines.add(tag + ": " + String.format(pattern, args)));
        assertTrue(ExecutionTimeLogger.start("draw"));
        assertFalse(ExecutionTimeLogger.start("draw"));
        device.run(50);
        assertTrue(ExecutionTimeLogger.stop("draw"));
        assertFalse(ExecutionTimeLogger.stop("draw"));
        // The fixed text around the number is stripped; if the wording changed, replaceAll would
        // leave the whole line and parseLong would throw.
        String nanos = lines.get(0).replaceAll("draw: Execution time is: (\\d+) nanoseconds.", "$1");
        assertTrue(Long.parseLong(nanos) >= 50_000_000L);

        CallPerTimeLogger.start("frame", 500);
        for (int i = 0; i < 3; i++) {
            assertTrue(CallPerTimeLogger.call("frame"));
        }
        // 600 ms covers one full 500 ms period, so the three calls appear as the second captured
        // line.
        device.run(600);
        assertEquals("frame: 3 calls was done per 500 milliseconds.", lines.get(1));
        assertTrue(CallPerTimeLogger.stop("frame"));
        assertFalse(CallPerTimeLogger.call("frame"));
        // The report already due comes once more; then none.
        device.run(1500);
        assertEquals(List.of("frame: 0 calls was done per 500 milliseconds."), lines.subList(2, lines.size()));
        Logger.changeOutputStream(old);
    }
}
