/*
 * Opens or creates the SQLite file "database.db" at version 1 and, when the file is first created,
 * builds the single items table from the contract's column names. SQLiteOpenHelper calls onCreate
 * only for a new database, and calls onUpgrade when DATABASE_VERSION is raised; onUpgrade has an
 * empty body, so a version change leaves the table as it is.
 */
package com.fentarix.nonograms.picross.griddlers.games.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass.Nonograms;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "database.db";
    /**
     * Raising this number triggers onUpgrade for existing installs, not onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Columns without a default (create and insert dates, width, height, code, type, paid) must be
     * given on each insert, and ItemsTable.toContentValues fills them all; draw, solved, lives,
     * hints and time start at '', 0, 3, 3 and 0, and desc may be null.
     */
    private static final String DATABASE_CREATE_IMAGES_SCRIPT =
            "create table if not exists " + Nonograms.TABLE_NAME + " ("
                    + Nonograms._ID + " integer primary key autoincrement, "
                    + Nonograms.COLUMN_DATE_TIME_CREATE + " text not null, "
                    + Nonograms.COLUMN_DATE_TIME_INSERT + " text not null, "
                    + Nonograms.COLUMN_WIDTH + " integer not null, "
                    + Nonograms.COLUMN_HEIGHT + " integer not null, "
                    + Nonograms.COLUMN_CODE + " text not null, "
                    + Nonograms.COLUMN_TYPE + " integer not null, "
                    + Nonograms.COLUMN_DRAW + " text not null default '', "
                    + Nonograms.COLUMN_PAID + " integer not null, "
                    + Nonograms.COLUMN_DESC + " text, "
                    + Nonograms.COLUMN_NUMBER_SOLVED + " integer not null default 0, "
                    + Nonograms.COLUMN_NUMBER_LIVES + " integer not null default 3, "
                    + Nonograms.COLUMN_NUMBER_HINTS + " integer not null default 3, "
                    + Nonograms.COLUMN_TIME + " integer not null default 0, "
                    + " UNIQUE(" + Nonograms._ID + ") ON CONFLICT IGNORE"
                    + ");";

    private static final String DATABASE_DROP_IMAGES_SCRIPT =
            "DROP TABLE IF EXISTS " + Nonograms.TABLE_NAME;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The script uses "if not exists", so running it against a database that already has the
        // table does not fail.
        db.execSQL(DATABASE_CREATE_IMAGES_SCRIPT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
