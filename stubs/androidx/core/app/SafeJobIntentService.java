// Stand-in for the common SafeJobIntentService: a JobIntentService whose work queue survives the SecurityException some devices throw when a job's work is dequeued.
package androidx.core.app;

import android.util.Log;

public abstract class SafeJobIntentService extends JobIntentService {
    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            Log.w("SafeJobIntentService", "dequeueWork", e);
            return null;
        }
    }
}
