/*
 * Exposes one SQLite table through the Android ContentProvider interface, for two URI shapes: the
 * whole collection and a single row by numeric id. Every operation first calls getType to turn the
 * URI into a table name, which also rejects unknown URIs with IllegalArgumentException before the
 * database is opened. Row URIs are narrowed by adding an id condition to the caller's selection.
 * Writes then notify observers of the URI, so cursors registered in query can refresh.
 * databaseHelper is created in onCreate and shared by all calls.
 */
package com.fentarix.nonograms.picross.griddlers.games.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass.Nonograms;

import java.util.HashMap;

public class DatabaseContentProvider extends ContentProvider
{
  /**
   * Created in onCreate, which the platform runs before any query or write reaches the provider;
   * every method below opens its database through it.
   */
  public DatabaseHelper databaseHelper;
  
  /**
   * Shared by all instances; both patterns are registered once in the static block below, and a
   * URI that fits neither yields NO_MATCH.
   */
  public static final UriMatcher uriMatcher =
      new UriMatcher(UriMatcher.NO_MATCH);

  private static final int DATABASE = 1;
  private static final int DATABASE_ROW = 2;
  
  /**
   * Both patterns resolve to the same table. For items/# the trailing id is added to the
   * caller's selection, so only that row is touched.
   */
  static
  { //content://AUTHORITY/items
    // # matches a path segment of digits only, so items/abc gets NO_MATCH and getType throws for
    // it.
    uriMatcher.addURI("com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass", "items", DATABASE);
    //content://AUTHORITY/items/#
    uriMatcher.addURI("com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass", "items/#", DATABASE_ROW);
  }
  
  public static final HashMap<String, String> projectionMap;
  /**
   * Identity map from each Nonograms column name to itself.
   */
  static
  {
    projectionMap = new HashMap<String, String>();
    for (int i = 0; i < Nonograms.ALL_COLUMNS_PROJECTION.length; i++)
    {
      projectionMap.put(Nonograms.ALL_COLUMNS_PROJECTION[i], Nonograms.ALL_COLUMNS_PROJECTION[i]);
    }
  }
  
  @Override
  public int bulkInsert(Uri uri, ContentValues[] contentArray)
  {
    // Resolves the table and rejects unknown URIs before the transaction starts; a row URI such as
    // items/5 is accepted, but its id is not used here.
    String table = getType(uri);
    SQLiteDatabase db = databaseHelper.getWritableDatabase();
    int nrInsert = 0;
    // One transaction covers the whole array: if an exception skips setTransactionSuccessful,
    // endTransaction rolls back every row inserted so far.
    db.beginTransaction();
    try
    {
      for (ContentValues value: contentArray)
      {
        long _id = db.insertWithOnConflict(table,
            null,
            value,
            //We want to ignore existing instances.
            SQLiteDatabase.CONFLICT_IGNORE);
        // insertWithOnConflict returns -1 when CONFLICT_IGNORE skips a row, so only newly written
        // rows are counted; three values with one duplicate return 2.
        if (_id > 0)
        {
          nrInsert++;
        }
      }
      db.setTransactionSuccessful();
    }
    finally
    {
      db.endTransaction();
    }
    //Notify content observers of the update.
    getContext().getContentResolver().notifyChange(uri, null);
    // Observers have already been notified at this point, even when the count is 0.
    return nrInsert;
  }
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    String table = getType(uri);
    // Example: items/7 with selection "x = ?" and args {"a"} becomes "(x = ?) AND (_id = ?)" with
    // args {"a", "7"}; with no selection it is just "_id = ?".
    if (uriMatcher.match(uri) == DATABASE_ROW)
    {
      selection = DatabaseUtils.concatenateWhere(selection, Nonograms._ID + " = ?");
      selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
    }
    SQLiteDatabase db = databaseHelper.getWritableDatabase();
    int count = db.delete(table, selection, selectionArgs);
    //Notify content observers of the update.
    getContext().getContentResolver().notifyChange(uri, null);
    return count;
  }
  @Override
  public String getType(Uri uri)
  {
    // Returns the table name, not a MIME type, for both match codes; every operation in this class
    // uses that result to pick its table.
    switch (uriMatcher.match(uri))
    {
      case DATABASE:
        return "items";
      case DATABASE_ROW:
        return "items";
      default:
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }
  }
  @Override
  public Uri insert(Uri uri, ContentValues value)
  {
    String table = getType(uri);
    SQLiteDatabase db = databaseHelper.getWritableDatabase();
    // insert returns -1 on failure, so a failed insert yields Uri.EMPTY and no observer is
    // notified.
    long _id = db.insert(table, null, value);
    if (_id > 0)
    {
      // The new row URI is built from Nonograms.CONTENT_URI rather than from the incoming uri, and
      // only that row URI is notified.
      Uri uriInsert =
          ContentUris.withAppendedId(Nonograms.CONTENT_URI, _id);
      //Notify content observers of the update.
      getContext().getContentResolver().notifyChange(uriInsert, null);
      return uriInsert;
    }
    return Uri.EMPTY;
  }
  @Override
  public boolean onCreate()
  {
    databaseHelper = new DatabaseHelper(getContext());
    // Returning true reports that the provider loaded.
    return true;
  }
  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder)
  {
    String table = getType(uri);
    if (uriMatcher.match(uri) == DATABASE_ROW)
    {
      selection = DatabaseUtils.concatenateWhere(selection, Nonograms._ID + " = ?");
      selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
    }
    SQLiteDatabase db = databaseHelper.getReadableDatabase();
    Cursor cursor = db.query(table,
        projection,
        selection,
        selectionArgs,
        null,
        null,
        sortOrder);
    // Registers the cursor for the request URI, so the notifyChange calls in the write methods can
    // signal it to reload.
    cursor.setNotificationUri(getContext().getContentResolver(), uri);
    return cursor;
  }
  @Override
  public int update(Uri uri, ContentValues value, String selection,
      String[] selectionArgs)
  {
    String table = getType(uri);
    if (uriMatcher.match(uri) == DATABASE_ROW)
    {
      selection = DatabaseUtils.concatenateWhere(selection, Nonograms._ID + " = ?");
      selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
    }
    SQLiteDatabase db = databaseHelper.getWritableDatabase();
    // Returns the number of changed rows after the optional id condition has been ANDed onto the
    // selection.
    int count = db.update(table, value, selection, selectionArgs);
    //Notify content observers of the update.
    getContext().getContentResolver().notifyChange(uri, null);
    return count;
  }
}
