/*
 * Adds two boxed numbers by dispatching twice on runtime type: add picks a helper from the first
 * operand's class, and that helper picks a branch from the second operand's class. Integer, Short
 * and Byte are treated alike as int, which gives sixteen type pairings in all. Java's binary
 * numeric promotion then computes the sum in the wider of the two types, and the primitive result
 * is autoboxed into an Integer, Long, Float or Double. Any other Number, or null, is passed to
 * ErrorReporter.report with a TypeMessages description, and null is returned if reporting returns.
 */
package com.bytedance.adsdk.operation;

import errors.ErrorReporter;

import text.TypeMessages;

/**
 * Adds two numbers of mixed boxed types, widening to the wider operand type.
 */
public class Addition {
    private static Object addInt(int first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            // Short and Byte widen to int, so Short 3 plus Byte 4 gives Integer 7. Int addition
            // wraps on overflow, so Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE.
            return first + second.intValue();
        } else if (second instanceof Long) {
            // The int is promoted to long, so Integer 2 plus Long 3 returns Long 5.
            return first + second.longValue();
        } else if (second instanceof Float) {
            return first + second.floatValue();
        } else if (second instanceof Double) {
            return first + second.doubleValue();
        } else {
            // A null second operand fails every instanceof test and ends up here as well.
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object addLong(long first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first + second.intValue();
        } else if (second instanceof Long) {
            return first + second.longValue();
        } else if (second instanceof Float) {
            // A long added to a float is computed in float, which keeps about 24 bits of
            // precision, so Long 16777217 plus Float 0 gives Float 16777216.
            return first + second.floatValue();
        } else if (second instanceof Double) {
            return first + second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object addFloat(float first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first + second.intValue();
        } else if (second instanceof Long) {
            return first + second.longValue();
        } else if (second instanceof Float) {
            return first + second.floatValue();
        } else if (second instanceof Double) {
            return first + second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object addDouble(double first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first + second.intValue();
        } else if (second instanceof Long) {
            return first + second.longValue();
        } else if (second instanceof Float) {
            return first + second.floatValue();
        } else if (second instanceof Double) {
            return first + second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    public static Object add(Number first, Number second) {
        if ((first instanceof Integer) || (first instanceof Short) || (first instanceof Byte)) {
            return addInt(first.intValue(), second);
        } else if (first instanceof Long) {
            return addLong(first.longValue(), second);
        } else if (first instanceof Float) {
            return addFloat(first.floatValue(), second);
        } else if (first instanceof Double) {
            return addDouble(first.doubleValue(), second);
        } else {
            // Taken for a null first operand or a Number subclass outside the four handled groups,
            // such as BigDecimal. The second operand is not examined on this path.
            ErrorReporter.report(TypeMessages.describe(first, "This type of addition operation is not supported"));
        }
        return null;
    }


}
