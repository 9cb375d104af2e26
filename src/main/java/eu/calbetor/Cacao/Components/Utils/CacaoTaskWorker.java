/*
 * Thread that gives one configuration file path to a task manager, whose tasks run on this thread
 * once it is started.
 */
package eu.calbetor.Cacao.Components.Utils;

import eu.calbetor.Cacao.Interfaces.CACAO_TaskManager;

/**
 * Runs the tasks of a configuration file in a separate thread
 */
public class CacaoTaskWorker extends Thread {
	
	private CACAO_TaskManager taskManager = null;
	private String configFilePath;
	
	public CacaoTaskWorker(CACAO_TaskManager mngr, String configFilePath) {
		this.taskManager = mngr;
		this.configFilePath = configFilePath;
	}
	
	public CACAO_TaskManager getTaskManager()
	{
		return this.taskManager;
	}
		
	/**
	 * Calling run() directly instead of start() executes the tasks on the caller's thread.
	 */
	@Override
	public void run() {
		taskManager.executeTasksFromConfigurationFile(configFilePath);
	}

}
