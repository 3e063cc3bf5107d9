/*
 * Immutable record of one message row: its id, title, body text and whether it is still unread.
 */
package app.messages;

public final class MessageItem {
    public final int id;
    public final String title;
    public final String message;
    public final boolean unread;

    public MessageItem(String title, int id, String message, boolean unread) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.unread = unread;
    }
}
