package storage;

import android.database.sqlite.SQLiteDatabase;

import features.Feature;
import platform.HashServicesProvider;

/** The hash-to-services store on SQLite (table hashservices, column hash). */
public class AndroidHashServicesProvider implements Feature, HashServicesProvider {
    public final SQLiteDatabase database;

    public AndroidHashServicesProvider(SQLiteDatabase database) {
        // The database is passed in; this class never opens or closes it.
        this.database = database;
    }
}
