/*
 * Spins the main looper until a condition holds, and deletes folder trees recursively.
 */
package com.brivivo.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

/** What several tests share: running the main looper until work off it is done, emptying folders. */
final class TestSupport {

	private TestSupport() {
	}

	/** Lists, games and downloads load off the main thread: run the main looper until done. */
	static void waitFor(BooleanSupplier done) {
		// The loop runs at most 500 rounds of idle plus a 20 ms sleep, about ten seconds. It ends
		// silently, so callers must assert.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		// A last idle runs work posted during the final round.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Deletes what dir holds, and dir itself when self is set. */
	static void deleteTree(File dir, boolean self) {
		// listFiles returns null for a plain file, which skips straight to the delete.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteTree(f, true);
			}
		}
		if (self) {
			dir.delete();
		}
	}
}
