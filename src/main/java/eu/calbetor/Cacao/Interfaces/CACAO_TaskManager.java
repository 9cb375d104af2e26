package eu.calbetor.Cacao.Interfaces;

/**
 * A task runner that is driven entirely by a configuration file path.
 */
public interface CACAO_TaskManager {
	
	/**
	 * Reads from the given configuration file a series of tasks and 
	 * executes them.
	 * 
	 * @param ConfigurationFile
	 * 		the path to the configuration file containing all the tasks 
	 * 		and information needed for task execution
	 */
	public void executeTasksFromConfigurationFile(String ConfigurationFile);
	
}
