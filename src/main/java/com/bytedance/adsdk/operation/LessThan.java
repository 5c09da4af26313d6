/*
 * Evaluates first < second and returns a Boolean, or returns null after reporting an unusable
 * operand. lessThan takes any Object on the left and routes boxed integers, longs, floats and
 * doubles to matching helpers. A String is first converted with Float.parseFloat and then compared
 * as a float. Each helper branches on the right operand's class, and Java's numeric promotion
 * decides whether the comparison runs in int, long, float or double. Left-operand errors use the
 * class name concatenated with the message rather than TypeMessages.
 */
package com.bytedance.adsdk.operation;

import errors.ErrorReporter;

import text.TypeMessages;

/**
 * Compares two values with "less than"; a string left operand is parsed as a float.
 */
public class LessThan {
    public static Object lessThan(Object first, Number second) {
        if ((first instanceof Integer) || (first instanceof Short) || (first instanceof Byte)) {
            // Integer, Short and Byte all compare as int, so Byte 2 against Integer 3 gives
            // Boolean true.
            return lessThanInt(((Number) first).intValue(), second);
        } else if (first instanceof Long) {
            return lessThanLong((Long) first, second);
        } else if (first instanceof Float) {
            return lessThanFloat((Float) first, second);
        } else if (first instanceof Double) {
            return lessThanDouble((Double) first, second);
        } else if (first instanceof String) {
            try {
                // For example, "-1.5" against Integer 0 gives true. Unparseable text throws
                // NumberFormatException and is reported below. The float precision applies here
                // too: "0.1" against Double 0.1 is false, because 0.1f widens to
                // 0.10000000149011612.
                float firstFloat = Float.parseFloat((String) first);
                return lessThanFloat(firstFloat, second);
            } catch (NumberFormatException nfe) {
                ErrorReporter.report(first.getClass().getName() + "This type of addition operation is not supported");
            }
        } else {
            // A null left operand makes getClass() throw NullPointerException at this point
            // instead of reaching the reporter.
            ErrorReporter.report(first.getClass().getName() + "This type of addition operation is not supported");
        }
        return null;
    }

    private static Object lessThanLong(long first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first < second.intValue();
        } else if (second instanceof Long) {
            return first < second.longValue();
        } else if (second instanceof Float) {
            // The long is converted to float, so Long 16777217 < Float 16777216 is false even
            // though the exact integers differ.
            return first < second.floatValue();
        } else if (second instanceof Double) {
            return first < second.doubleValue();
        } else {
            // Reached for an unhandled Number type or a null right operand. The method then
            // returns null, not false, so callers can see three outcomes.
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object lessThanFloat(float first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first < second.intValue();
        } else if (second instanceof Long) {
            return first < second.longValue();
        } else if (second instanceof Float) {
            return first < second.floatValue();
        } else if (second instanceof Double) {
            // A NaN operand makes the comparison false whichever side it is on.
            return first < second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object lessThanDouble(double first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first < second.intValue();
        } else if (second instanceof Long) {
            return first < second.longValue();
        } else if (second instanceof Float) {
            return first < second.floatValue();
        } else if (second instanceof Double) {
            return first < second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object lessThanInt(int first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first < second.intValue();
        } else if (second instanceof Long) {
            return first < second.longValue();
        } else if (second instanceof Float) {
            return first < second.floatValue();
        } else if (second instanceof Double) {
            return first < second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }
}
