package com.zalvenix.operator.modules.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvenix.operator.host.Host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanModuleTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Host host;

    @Before
    public void start() throws Exception {
        host = Host.start(new PrintStream(out, true));
        out.reset();
    }

    @Test
    public void eachScanSendsItsCode() throws Exception {
        host.run("ScanModule.startScanning []");
        host.run("device camera HELLO-42");
        host.run("ScanModule.startScanning []");
        host.run("device camera SECOND");
        String[] events = out.toString().split("\n");
        assertEquals(2, events.length);
        assertTrue(events[0], events[0].matches("event on_scan_result \\{\"content\":\"HELLO-42\",\"imageFilePath\":\".+\\.jpg\"}"));
        assertTrue(events[1], events[1].startsWith("event on_scan_result {\"content\":\"SECOND\""));
    }

    @Test
    public void backSendsNothing() throws Exception {
        host.run("ScanModule.startScanning []");
        host.run("device back");
        assertEquals("", out.toString());
    }
}
