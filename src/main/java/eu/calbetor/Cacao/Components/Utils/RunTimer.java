package eu.calbetor.Cacao.Components.Utils;

/**
 * Measures the time elapsed since its construction.
 */
public class RunTimer {

	private final long start = System.currentTimeMillis();

	public long getElapsedTimeMillis() {
		// Wall-clock time: a change to the system clock shifts the result and can make it
		// negative.
		return System.currentTimeMillis() - start;
	}
}
