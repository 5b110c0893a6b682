package q1;

import android.database.sqlite.SQLiteProgram;

import p1.BindingTarget;

/**
 * A BindingTarget over an Android SQLite statement: arguments are bound on w.
 */
public class NetflixLaunchListener implements BindingTarget {
    /**
     * Final, so arguments always bind to the statement given at construction.
     */
    public final SQLiteProgram w;

    public NetflixLaunchListener(SQLiteProgram w) {
        this.w = w;
    }
}
