/*
 * Evaluates first > second and returns the answer as a Boolean, or returns null after reporting an
 * operand it cannot use. greaterThan accepts any Object on the left. Boxed integral and floating
 * values go straight to a typed helper, while a String is parsed with Float.parseFloat and then
 * compared as a float. Each helper branches on the right operand's class and lets Java's numeric
 * promotion choose the comparison type. Left-operand errors are reported with a message built from
 * the class name directly, not through TypeMessages.
 */
package com.bytedance.adsdk.operation;

import errors.ErrorReporter;

import text.TypeMessages;

/**
 * Compares two values with "greater than"; a string left operand is parsed as a float.
 */
public class GreaterThan {
    public static Object greaterThan(Object first, Number second) {
        if ((first instanceof Integer) || (first instanceof Short) || (first instanceof Byte)) {
            // Short and Byte widen to int, so Short 5 against Byte 3 yields Boolean true.
            return greaterThanInt(((Number) first).intValue(), second);
        } else if (first instanceof Long) {
            return greaterThanLong((Long) first, second);
        } else if (first instanceof Float) {
            return greaterThanFloat((Float) first, second);
        } else if (first instanceof Double) {
            return greaterThanDouble((Double) first, second);
        } else if (first instanceof String) {
            try {
                // Float.parseFloat accepts forms such as "3.5", "1e2" and surrounding whitespace,
                // and text it rejects throws NumberFormatException, which is caught below. Because
                // the value is held as a float, "0.1" compared with Double 0.1 widens 0.1f to
                // 0.10000000149011612 and returns true.
                float firstFloat = Float.parseFloat((String) first);
                return greaterThanFloat(firstFloat, second);
            } catch (NumberFormatException nfe) {
                ErrorReporter.report(first.getClass().getName() + "This type of addition operation is not supported");
            }
        } else {
            // A null left operand makes getClass() throw NullPointerException here instead of
            // being reported.
            ErrorReporter.report(first.getClass().getName() + "This type of addition operation is not supported");
        }
        return null;
    }

    private static Object greaterThanLong(long first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first > second.intValue();
        } else if (second instanceof Long) {
            return first > second.longValue();
        } else if (second instanceof Float) {
            // The long is converted to float before comparing, so Long 16777217 against Float
            // 16777216 is false: the long rounds to 16777216f.
            return first > second.floatValue();
        } else if (second instanceof Double) {
            return first > second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object greaterThanFloat(float first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first > second.intValue();
        } else if (second instanceof Long) {
            return first > second.longValue();
        } else if (second instanceof Float) {
            return first > second.floatValue();
        } else if (second instanceof Double) {
            // NaN on either side makes every comparison false, including a NaN parsed from the
            // string "NaN".
            return first > second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object greaterThanDouble(double first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first > second.intValue();
        } else if (second instanceof Long) {
            return first > second.longValue();
        } else if (second instanceof Float) {
            return first > second.floatValue();
        } else if (second instanceof Double) {
            return first > second.doubleValue();
        } else {
            // A null right operand fails all four type tests and is reported here; the result is
            // then null rather than false.
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object greaterThanInt(int first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first > second.intValue();
        } else if (second instanceof Long) {
            return first > second.longValue();
        } else if (second instanceof Float) {
            return first > second.floatValue();
        } else if (second instanceof Double) {
            return first > second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

}
