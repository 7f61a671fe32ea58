/*
 * Runs d_2 from eight threads, each calling add(2) and increment twenty thousand times, and checks
 * the total 8 × 20000 × 3 = 480000. It then serializes the counter and checks that the copy keeps
 * that sum and still accepts increments.
 */
package com.google.common.cache;

import static org.junit.Assert.*;

import java.io.*;
import java.util.concurrent.Phaser;

import org.junit.Test;

public class D2Test {
    @Test
    public void sumsAddsFromThreadsAndKeepsSumThroughSerialization() throws Exception {
        d_2 counter = new d_2();
        Thread[] threads = new Thread[8];
        // All threads start together so they contend and the per-thread slots come into use.
        Phaser start = new Phaser(threads.length);
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread(() -> {
                // Each thread blocks here until all eight have arrived.
                start.arriveAndAwaitAdvance();
                for (int i = 0; i < 20000; i++) {
                    counter.add(2);
                    counter.increment();
                }
            });
            threads[t].start();
        }
        // Joining first means every add has finished before the sum is read.
        for (Thread t : threads) t.join();
        assertEquals(480000, counter.sum());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ObjectOutputStream o = new ObjectOutputStream(out)) {
            o.writeObject(counter);
        }
        d_2 copy = (d_2) new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
        copy.increment();
        assertEquals(480001, copy.sum());
    }
}
