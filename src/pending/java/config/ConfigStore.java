/*
 * Keeps a JSON config object and turns write, flush and delete requests into tasks run by the
 * injected TaskRunner. Each task is given this store. getConfig and setConfig are the
 * Scheduler.Listener methods through which the config is read and replaced.
 */
package config;

import androidx.annotation.VisibleForTesting;

import java.util.HashSet;

import org.json.JSONObject;

import scheduling.Scheduler;
import scheduling.TaskRunner;
import scheduling.ClearTask;
import scheduling.UpdateTask;
import scheduling.RemoveTask;

public class ConfigStore implements Scheduler.Listener {

    private final TaskRunner executor;
    /**
     * Null until setConfig is first called.
     */
    private JSONObject config;

    public ConfigStore(TaskRunner executor) {
        this.executor = executor;
    }

    @Override
    @VisibleForTesting
    public JSONObject getConfig() {
        return this.config;
    }

    @Override
    @VisibleForTesting
    public void setConfig(JSONObject config) {
        this.config = config;
    }

    /**
     * Nothing is applied here; the payload and its delay are handed to the executor as a deferred
     * task.
     */
    public void queueWrite(JSONObject param, HashSet<String> runnerNames, long delayMs) {
        this.executor.execute(
                new UpdateTask(this, runnerNames, param, delayMs)
        );
    }

    public void queueFlush() {
        this.executor.execute(
                new ClearTask(this)
        );
    }

    public void queueDelete(JSONObject param, HashSet<String> runnerNames, long delayMs) {
        this.executor.execute(
                new RemoveTask(this, runnerNames, param, delayMs)
        );
    }
}
