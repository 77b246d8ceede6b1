/*
 * Creates and maintains a local SQLite database with one table, mediation_mala, holding an integer
 * key sno, a text date and an integer count. Android calls onCreate on first open and onUpgrade
 * when the stored version is lower than the one passed to the constructor.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, databaseName, null, version);
        Intrinsics.checkParameterIsNotNull(context, "ctx");
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS mediation_mala(sno INTEGER PRIMARY KEY ,mdate TEXT ,mCount INTEGER )");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        if (sqLiteDatabase == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            // Upgrading drops the table before recreating it, so every stored row is lost; raising
            // version therefore wipes existing data.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS mediation_mala");
            onCreate(sqLiteDatabase);
        }

    }

    static final String databaseName = "EmployeeDatabase";
    static final int version = 1;
}
