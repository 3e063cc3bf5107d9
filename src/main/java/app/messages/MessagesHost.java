package app.messages;

/**
 * Holds the MessagesActivity that opens a message when its row is tapped.
 */
public final class MessagesHost {
    public final Object owner;

    public MessagesHost(Object owner) {
        this.owner = owner;
    }
}
