/*
 * Plain data model for one puzzle item, filled by Gson from the server's JSON list and stored
 * through ItemsTable: id, date string, grid width and height, code string, type, paid flag and
 * description.
 */
package com.fentarix.nonograms.picross.griddlers.games.model;

public class ItemModel {

    private int id;
    String date;
    private int width;
    private int height;
    String code;
    private int type;
    private int paid;
    String desc;


    public ItemModel(int id, String date, int width, int height, String code, int type, int paid, String desc) {
        this.id = id;
        this.date = date;
        this.width = width;
        this.height = height;
        this.code = code;
        this.type = type;
        this.paid = paid;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public String getDateTime() {
        return date;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    /**
     * Paid is stored as an int; only the value 1 counts as paid, so 0 or any other number returns
     * false.
     */
    public boolean getPaid() {
        return (this.paid == 1);
    }

    public String getDesc() {
        return desc;
    }

}
