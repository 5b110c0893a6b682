/*
 * Manages an SQLite file holding one table of auth records, each a text uuid primary key and a
 * blob. openDatabase must run before the static db handle is usable. It closes any earlier
 * connection, opens a writable one and sets opened on success. On failure it only logs. The handle
 * and the opened flag are static, so every instance shares them.
 */
package app.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;

import connection.Logger;
import org.apache.thrift.protocol.TCompactProtocol;
import platform.AuthDataStore;
import org.apache.thrift.transport.TIOStreamTransport;

/*
 * SQLite storage for the authentication data of known devices, keyed by uuid.
 */
public class AuthDataDatabase extends SQLiteOpenHelper implements AuthDataStore {

    private static final String CONNECTION_AUTH_DATA_TABLE = "deviceAuthRecords";
    private static final String CONNECTION_AUTH_DATA_TABLE_UUID = "uuid";
    private static final String CONNECTION_AUTH_DATA_TABLE_AUTHDATA = "authdata";
    /**
     * Defines one row per uuid. The primary key makes a plain second insert of the same uuid fail.
     */
    private static final String createAuthTableSchema = "CREATE TABLE " + CONNECTION_AUTH_DATA_TABLE + "( " +
            CONNECTION_AUTH_DATA_TABLE_UUID + " TEXT PRIMARY KEY," +
            CONNECTION_AUTH_DATA_TABLE_AUTHDATA + " BLOB )";
    private static final String dropAuthTableSchema = "DROP TABLE IF EXISTS " + CONNECTION_AUTH_DATA_TABLE;

    private static final String dbName = "knownDeviceData.db";

    /**
     * Raising this version makes onUpgrade run on the next open.
     */
    private static final int CURRENT_DB_VERSION = 1;

    /**
     * Shared by all instances. The constructor resets it to false, and openDatabase sets it true
     * only after the database opened and its size cap was applied.
     */
    public static boolean opened = false;
    public static SQLiteDatabase db;

    static {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        TIOStreamTransport writer = new TIOStreamTransport(stream);
        new TCompactProtocol(writer, -1L);
    }

    public AuthDataDatabase(Context context) {
        super(context,dbName, null, CURRENT_DB_VERSION);
        opened = false;
    }

    public synchronized void openDatabase() {
        try {
            // The helper's close() shuts the connection it opened earlier, so a fresh writable
            // connection replaces it.
            if (db != null) {
                this.close();
            }
            // On the first open of a new file, getWritableDatabase calls onCreate, which creates
            // the table.
            db = this.getWritableDatabase();
            db.setMaximumSize(10 * 1024 * 1024);  //maximum 10mb of database
            opened = true;
        } catch (Exception e) {
            Logger.error("AuthDataStorageProviderImpl", "Error occured attempting to open databse", e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createAuthTableSchema);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored record, because the table is dropped and recreated
        // empty.
        db.execSQL(dropAuthTableSchema);
        db.execSQL(createAuthTableSchema);
    }
}
