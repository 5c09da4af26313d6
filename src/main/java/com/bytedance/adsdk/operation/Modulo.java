/*
 * Computes the Java remainder of two boxed numbers. mod selects a helper from the dividend's type,
 * and that helper selects a branch from the divisor's type. Java's numeric promotion fixes the
 * result type, and the primitive result is autoboxed. Integer-typed pairs use integer remainder,
 * while any Float or Double operand gives a floating-point remainder. Unsupported types or null
 * are passed to ErrorReporter.report, after which null is returned.
 */
package com.bytedance.adsdk.operation;

import errors.ErrorReporter;

import text.TypeMessages;

/**
 * Computes the remainder of two numbers of mixed boxed types.
 */
public class Modulo {
    private static Object modInt(int first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            // The remainder takes the sign of the dividend, so Integer -7 % Integer 3 gives
            // Integer -1 and 7 % -3 gives 1. A zero divisor throws ArithmeticException.
            return first % second.intValue();
        } else if (second instanceof Long) {
            // The remainder is computed in long, so Integer 10 % Long 4 gives Long 2.
            return first % second.longValue();
        } else if (second instanceof Float) {
            // A floating remainder keeps the fraction, so Integer 7 % Float 2.5 gives Float 2.0. A
            // zero divisor yields NaN without an exception.
            return first % second.floatValue();
        } else if (second instanceof Double) {
            return first % second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object modLong(long first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first % second.intValue();
        } else if (second instanceof Long) {
            return first % second.longValue();
        } else if (second instanceof Float) {
            return first % second.floatValue();
        } else if (second instanceof Double) {
            return first % second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object modFloat(float first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first % second.intValue();
        } else if (second instanceof Long) {
            return first % second.longValue();
        } else if (second instanceof Float) {
            return first % second.floatValue();
        } else if (second instanceof Double) {
            // The float widens exactly to double, so Float 5.5 % Double 2.0 gives Double 1.5.
            return first % second.doubleValue();
        } else {
            // A null divisor or an unrecognised Number type lands here.
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object modDouble(double first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first % second.intValue();
        } else if (second instanceof Long) {
            return first % second.longValue();
        } else if (second instanceof Float) {
            return first % second.floatValue();
        } else if (second instanceof Double) {
            return first % second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    public static Object mod(Number first, Number second) {
        if ((first instanceof Integer) || (first instanceof Short) || (first instanceof Byte)) {
            return modInt(first.intValue(), second);
        } else if (first instanceof Long) {
            return modLong(first.longValue(), second);
        } else if (first instanceof Float) {
            return modFloat(first.floatValue(), second);
        } else if (first instanceof Double) {
            return modDouble(first.doubleValue(), second);
        } else {
            // Taken for a null or unsupported dividend. The divisor is not checked on this path.
            ErrorReporter.report(TypeMessages.describe(first, "This type of addition operation is not supported"));
        }
        return null;
    }


}
