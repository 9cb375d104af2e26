/*
 * CacaoTaskWorker is a Thread that passes its file name to the task manager's
 * executeTasksFromConfigurationFile; the test records the call and the thread it ran on.
 */
package eu.calbetor.Cacao.Components.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import eu.calbetor.Cacao.Interfaces.CACAO_TaskManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CacaoTaskWorkerTest {

	@Test
	public void startRunsTheTasksOfTheFileOnAnotherThread() throws Exception {
		final List<String> ran = new ArrayList<String>();
		final List<Thread> threads = new ArrayList<Thread>();
		CacaoTaskWorker w = new CacaoTaskWorker(new CACAO_TaskManager() {
			public void executeTasksFromConfigurationFile(String file) {
				ran.add(file);
				threads.add(Thread.currentThread());
			}
		}, "tasks.xml");
		w.start();
		// The five-second bound keeps a stuck worker from hanging the test; after join, the lists
		// the worker filled are visible here.
		w.join(5000);
		assertEquals("[tasks.xml]", ran.toString());
		assertNotSame(Thread.currentThread(), threads.get(0));
	}
}
