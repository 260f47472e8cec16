/*
 * Callback that receives a finished task's type tag and its JSON result strings.
 */
package ro.cyrodex.food24.tasks;

public interface TaskListener {
	public void taskCompleted(String type, String... jsons);
}
