package text;

/**
 * Builds the text of a report about a value: its class name followed by the message.
 */
public final class TypeMessages {
    public static String describe(Object value, String message) {
        return value.getClass().getName() + message;
    }
}
