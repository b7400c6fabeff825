/*
 * The app's run under Robolectric for Start (part of the host stand-in, see Host).
 */
package com.zalvenix.operator.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        // the app's own console output goes where Android's would, to the log (standard error)
        PrintStream out = System.out;
        System.setOut(System.err);
        Host host = Host.start(out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            host.run(line);
        }
    }
}
