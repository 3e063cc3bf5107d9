package strings;

/**
 * Starts a price label: the price followed by the separator, ready for the plan's period text.
 */
public final class PriceFormatter {

    public static StringBuilder format(String price, String separator) {
        return new StringBuilder(price).append(separator);
    }
}
