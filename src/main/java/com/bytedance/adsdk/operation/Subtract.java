/*
 * Subtracts the second boxed number from the first. subtract picks a helper from the first
 * operand's type, and that helper picks a branch from the second operand's type. Integer, Short
 * and Byte count as int, and Java's binary numeric promotion computes each difference in the wider
 * type before autoboxing it. Unhandled types and null go to ErrorReporter.report with a
 * TypeMessages description, and null is returned afterwards.
 */
package com.bytedance.adsdk.operation;

import errors.ErrorReporter;

import text.TypeMessages;

/**
 * Subtracts two numbers of mixed boxed types.
 */
public class Subtract {
    private static Object subtractInt(int first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            // Int subtraction wraps, so Integer.MIN_VALUE minus Integer 1 gives Integer.MAX_VALUE.
            // Short and Byte operands also produce an Integer.
            return first - second.intValue();
        } else if (second instanceof Long) {
            // The difference is computed in long, so Integer 5 - Long 8 gives Long -3.
            return first - second.longValue();
        } else if (second instanceof Float) {
            return first - second.floatValue();
        } else if (second instanceof Double) {
            return first - second.doubleValue();
        } else {
            // A null second operand fails every type test and reaches this report.
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object subtractLong(long first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first - second.intValue();
        } else if (second instanceof Long) {
            return first - second.longValue();
        } else if (second instanceof Float) {
            // A long minus a float is computed in float, so Long 16777217 - Float 0 gives Float
            // 16777216.
            return first - second.floatValue();
        } else if (second instanceof Double) {
            return first - second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object subtractFloat(float first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first - second.intValue();
        } else if (second instanceof Long) {
            return first - second.longValue();
        } else if (second instanceof Float) {
            return first - second.floatValue();
        } else if (second instanceof Double) {
            return first - second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object subtractDouble(double first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first - second.intValue();
        } else if (second instanceof Long) {
            return first - second.longValue();
        } else if (second instanceof Float) {
            return first - second.floatValue();
        } else if (second instanceof Double) {
            // Neither value is exact in binary, so Double 1.0 - Double 0.9 gives
            // 0.09999999999999998.
            return first - second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    public static Object subtract(Number first, Number second) {
        if ((first instanceof Integer) || (first instanceof Short) || (first instanceof Byte)) {
            return subtractInt(first.intValue(), second);
        } else if (first instanceof Long) {
            return subtractLong(first.longValue(), second);
        } else if (first instanceof Float) {
            return subtractFloat(first.floatValue(), second);
        } else if (first instanceof Double) {
            return subtractDouble(first.doubleValue(), second);
        } else {
            // Taken for a null first operand or any Number type outside the four handled groups.
            ErrorReporter.report(TypeMessages.describe(first, "This type of addition operation is not supported"));
        }
        return null;
    }


}
