/*
 * The four checkbox states; CheckboxAnimator resolves MAGIC to FILL or CROSS.
 */
package app.checkbox;

public enum CheckboxState {
    FILL,
    CROSS,
    EMPTY,
    MAGIC;

    CheckboxState() {
    }
}
