/*
 * Looks up a work spec by id and, when it exists and has constraints, registers it with the
 * dispatcher under the lock on tracker.z: the spec goes into C keyed by id and into D, then all of
 * D goes to E.b.
 */
package work.tasks;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.SystemForegroundDispatcher;

import workspec.PagerFragment;
import workspec.WorkSpecStore;

public class TrackForegroundWork implements Runnable {
    public final WorkDatabase database;
    public final SystemForegroundDispatcher tracker;
    public final String workSpecId;

    public TrackForegroundWork(SystemForegroundDispatcher tracker, WorkDatabase database, String workSpecId) {
        this.tracker = tracker;
        this.database = database;
        this.workSpecId = workSpecId;
    }

    @Override // java.lang.Runnable
    public void run() {
        PagerFragment workSpec = ((WorkSpecStore) this.database.q()).find(this.workSpecId);
        // A missing spec or one without constraints leaves the dispatcher untouched.
        if (workSpec == null || !workSpec.hasConstraints()) {
            return;
        }
        synchronized (this.tracker.z) {
            this.tracker.C.put(this.workSpecId, workSpec);
            this.tracker.D.add(workSpec);
            SystemForegroundDispatcher tracker = this.tracker;
            tracker.E.b(tracker.D);
        }
    }
}
