/*
 * Starts Host on an autoflushing PrintStream over a byte buffer and checks the one trimmed line it
 * prints. That line must name the root as running with the three modules OperatorPackage creates,
 * in the order it adds them.
 */
package com.zalvenix.operator;

import static org.junit.Assert.assertEquals;

import com.zalvenix.operator.host.Host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsRootWithTheModulesOfThePackage() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Host.start(new PrintStream(out, true));
        assertEquals("running Root modules [\"APIModule\",\"BluePassModule\",\"ScanModule\"]", out.toString().trim());
    }
}
