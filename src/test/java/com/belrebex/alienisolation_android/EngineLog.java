/*
 * Captures engine output for tests. reset swaps System.out once for a PrintStream whose
 * println(String) copies each line starting with "engine: " into a shared list, without that
 * prefix, and still prints it. The query methods return copies of that list, taken under the class
 * lock. Call reset before the code under test runs, or lines from an earlier test stay in the
 * list.
 */
package com.belrebex.alienisolation_android;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the lines the engine stand-in prints ("engine: name(args)") while still passing all
 * output on to the real System.out.
 */
public final class EngineLog {
    private static final List<String> LINES = new ArrayList<>();
    private static PrintStream original;

    private EngineLog() {
    }

    /** Starts a fresh log; call in each test's setup. */
    public static synchronized void reset() {
        // The wrapper is installed only once per JVM, and later resets just empty the list, so
        // wrappers never stack.
        if (original == null) {
            original = System.out;
            System.setOut(new PrintStream(original, true) {
                @Override
                public void println(String line) {
                    if (line != null && line.startsWith("engine: ")) {
                        synchronized (EngineLog.class) {
                            LINES.add(line.substring("engine: ".length()));
                        }
                    }
                    super.println(line);
                }
            });
        }
        LINES.clear();
    }

    /** The calls received so far, as "name(args)". */
    public static synchronized List<String> calls() {
        return new ArrayList<>(LINES);
    }

    /** The calls of one native method, as "name(args)". */
    public static synchronized List<String> calls(String name) {
        List<String> found = new ArrayList<>();
        for (String line : LINES) {
            // Matching on the name plus "(" keeps one name from also matching longer names that
            // start with it.
            if (line.startsWith(name + "(")) {
                found.add(line);
            }
        }
        return found;
    }

    /** The last call of one native method, or null. */
    public static synchronized String last(String name) {
        List<String> found = calls(name);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }
}
