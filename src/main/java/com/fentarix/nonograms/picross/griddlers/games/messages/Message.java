/*
 * Immutable message entry holding an id, title, text and a flag marking it as new.
 */
package com.fentarix.nonograms.picross.griddlers.games.messages;

public class Message {

    /**
     * Fixed ids for two specific messages; MessagesAdapter passes a row's id to its click listener
     * so the handler can tell them apart.
     */
    public static final int ID_APP_RATE = 1;
    public static final int ID_PROTECTED_APPS = 2;

    private int id;
    private String title;
    private String message;
    private boolean isNew;

    public Message(int id, String title, String message, boolean isNew) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.isNew = isNew;
    }

    public int getId() { return this.id; }

    public String getTitle() {
        return this.title;
    }

    public String getMessage() { return this.message; }

    public boolean getIsNew() { return this.isNew; }
}
