/*
 * Writes puzzle items to the provider at Nonograms.CONTENT_URI: each ItemModel becomes a
 * ContentValues row stamped with an insert time from CalcLab, then is inserted alone or as a
 * batch, and clear removes rows at that URI. The progress columns draw, solved, lives, hints and
 * time are never put, so new rows take the table defaults.
 */
package com.fentarix.nonograms.picross.griddlers.games.provider.tables;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.fentarix.nonograms.picross.griddlers.games.helper.CalcLab;
import com.fentarix.nonograms.picross.griddlers.games.model.ItemModel;
import com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass.Nonograms;

import java.util.ArrayList;
import java.util.List;

public class ItemsTable {
    public static final Uri URI = Nonograms.CONTENT_URI;

    public static void saveItems(Context context, List<ItemModel> items) {
        // The time is read once before the loop, so every item in one batch gets the same insert
        // time.
        String current = CalcLab.getCurrentDateTime();
        List<ContentValues> contentList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++)
            contentList.add(toContentValues(items.get(i), current));

        // bulkInsert takes an array, so the list is copied into one of the same size; an empty
        // list gives a zero-length array.
        ContentValues[] contentArray = new ContentValues[contentList.size()];
        int i = 0;
        for (ContentValues values : contentList)
            contentArray[i++] = values;

        context.getContentResolver().bulkInsert(URI, contentArray);
    }

    public static void save(Context context, ItemModel item) {
        String current = CalcLab.getCurrentDateTime();
        context.getContentResolver().insert(URI, toContentValues(item, current));
    }

    public static void clear(Context context) {
        // A null selection and null arguments ask the provider to delete every row under the URI.
        context.getContentResolver().delete(URI, null, null);
    }

    public static ContentValues toContentValues(ItemModel item, String current) {
        ContentValues values = new ContentValues();
        values.put(Nonograms._ID, item.getId());
        values.put(Nonograms.COLUMN_DATE_TIME_CREATE, item.getDateTime());
        values.put(Nonograms.COLUMN_DATE_TIME_INSERT, current);
        values.put(Nonograms.COLUMN_WIDTH, item.getWidth());
        values.put(Nonograms.COLUMN_HEIGHT, item.getHeight());
        values.put(Nonograms.COLUMN_CODE, item.getCode());
        values.put(Nonograms.COLUMN_TYPE, item.getType());
        // The paid column is an integer, so the boolean is stored as 1 or 0.
        values.put(Nonograms.COLUMN_PAID, item.getPaid() ? 1 : 0);
        values.put(Nonograms.COLUMN_DESC, item.getDesc());
        return values;
    }
}
