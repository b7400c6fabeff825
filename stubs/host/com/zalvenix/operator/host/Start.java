/*
 * Starts the app with the JS-side stand-in (see Host): Robolectric runs AppRun, which reads
 * standard input, one line at a time, until its end.
 */
package com.zalvenix.operator.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public final class Start {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppRun.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
