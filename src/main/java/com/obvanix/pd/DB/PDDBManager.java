/*
 * Keeps a SQLite table of the accounts that have logged in, keyed by name, through one
 * SQLiteOpenHelper built on PDManager's context. getInstance builds a new helper whenever that
 * context is a different object, and login writes with INSERT OR REPLACE, so a repeated name
 * overwrites its row.
 */
package com.obvanix.pd.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvanix.pd.PDManager;

/**
 * The accounts that have logged in on this device, one row per account name.
 */
public class PDDBManager extends SQLiteOpenHelper {
    private static PDDBManager instance;
    private final Context context;

    private PDDBManager(Context context) {
        // The database file is pd_account.db at schema version 1, so onCreate runs only when the
        // file does not exist yet.
        super(context, "pd_account.db", null, 1);
        this.context = context;
    }

    /** The store of PDManager's (application) context. */
    public static synchronized PDDBManager getInstance() {
        Context context = PDManager.getInstance().getContext();
        // The contexts are compared by identity, and the call needs PDManager.init to have run so
        // that the context is set.
        if (instance == null || instance.context != context)
            instance = new PDDBManager(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE account (name TEXT PRIMARY KEY, token TEXT, userid TEXT, type TEXT,"
                + " acc_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the account that just logged in (replacing an earlier row of the same name). */
    public void login(String name, String token, String userid, String type, String accType) {
        // Values are bound as arguments in column order: name, token, userid, type, acc_type.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO account VALUES (?, ?, ?, ?, ?)",
                new Object[]{name, token, userid, type, accType});
    }
}
