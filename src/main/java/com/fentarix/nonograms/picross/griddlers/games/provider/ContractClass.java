/*
 * Defines the contract for the items content provider: its authority, URIs and MIME types, the
 * items table's column names and sort orders, and separator strings for packing several values
 * into one text field. Each SEPARATOR_ constant is paired with a SPLIT_ constant for String.split,
 * which reads its argument as a regular expression, so "|" and "." are escaped there while ";",
 * ",", ":" are used as is.
 */
package com.fentarix.nonograms.picross.griddlers.games.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ContractClass {
    public static final String AUTHORITY = "com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass";

    private static final String SCHEME = "content://";

    public static final String SEPARATOR_DATA = "|";
    /**
     * Unescaped, "|" would be an empty alternation that matches everywhere, so split would cut
     * between every character.
     */
    public static final String SPLIT_DATA = "\\|";

    public static final String SEPARATOR_ARRAY = ";";
    public static final String SPLIT_ARRAY = ";";

    public static final String SEPARATOR_COLOR = ".";
    /**
     * Unescaped, "." matches any character, so split would return only empty pieces, which it
     * drops.
     */
    public static final String SPLIT_COLOR = "\\.";

    public static final String SEPARATOR_LIST = ",";
    public static final String SPLIT_LIST = ",";

    public static final String SEPARATOR_VALUE = ":";
    public static final String SPLIT_VALUE = ":";

    private ContractClass() {
    }

    public static final class Nonograms implements BaseColumns {
        public static final String PATH = "items";
        /**
         * For a URI such as .../items/5, getPathSegments() returns ["items", "5"], so index 1 is
         * the row id.
         */
        public static final int ID_PATH_POSITION = 1;
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + Nonograms.PATH);
        /**
         * The trailing slash lets a row id be appended directly to give .../items/<id>.
         */
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + Nonograms.PATH + "/");
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.level38.nonograms.picross.griddlers.gamesitems";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.level38.nonograms.picross.griddlers.gamesitems";
        /**
         * date_time_create is a text column, so these orders sort by string comparison, not by
         * parsed date.
         */
        public static final String ASC_ORDER = Nonograms.COLUMN_DATE_TIME_CREATE + " ASC";
        public static final String DESC_ORDER = Nonograms.COLUMN_DATE_TIME_CREATE + " DESC";

        public static final String TABLE_NAME = Nonograms.PATH;

        public static final String COLUMN_DATE_TIME_CREATE = "date_time_create";
        public static final String COLUMN_DATE_TIME_INSERT = "date_time_insert";
        public static final String COLUMN_WIDTH = "width";
        public static final String COLUMN_HEIGHT = "height";
        public static final String COLUMN_CODE = "code";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_DRAW = "draw";
        public static final String COLUMN_TIME = "time";
        public static final String COLUMN_PAID = "paid";
        public static final String COLUMN_DESC = "desc";
        public static final String COLUMN_NUMBER_SOLVED = "solved";
        public static final String COLUMN_NUMBER_LIVES = "lives";
        public static final String COLUMN_NUMBER_HINTS = "hints";
        /**
         * Lists all 14 columns of the table, _ID included, in the order the create script does not
         * follow; COLUMN_TIME is last here.
         */
        public static final String[] ALL_COLUMNS_PROJECTION = {_ID, COLUMN_DATE_TIME_CREATE,
                COLUMN_DATE_TIME_INSERT, COLUMN_WIDTH, COLUMN_HEIGHT, COLUMN_CODE, COLUMN_TYPE,
                COLUMN_DRAW, COLUMN_PAID, COLUMN_DESC, COLUMN_NUMBER_SOLVED, COLUMN_NUMBER_LIVES,
                COLUMN_NUMBER_HINTS, COLUMN_TIME};

        private Nonograms() {
        }
    }
}
