package com.alroza.jmall;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: mvn -q test-compile exec:java@start
 * Runs the app under Robolectric (its host here) outside Surefire, with the shop server replacement
 * started on a free port of 127.0.0.1 (or the one -Djmall.port= names): Robolectric only sets up an
 * Android environment inside its JUnit runner, so this runs the AppSession "test" with JUnitCore.
 */
public class RunApp {
    public static void main(String[] args) {
        // what Surefire's argLine sets for the tests
        System.setProperty("robolectric.usePreinstrumentedJars",
                System.getProperty("robolectric.usePreinstrumentedJars", "false"));
        // Outside JUnit, Robolectric would set up no Android environment.
        Result result = new JUnitCore().run(Request.aClass(AppSession.class));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.out.println("[app] " + (result.wasSuccessful() ? "ended" : "FAILED") + " after " + result.getRunTime() + " ms");
        // The exit code is 0 on success and 1 on failure. Exiting also stops threads that are
        // still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
