/*
 * Divides one boxed number by another with the same two-level type dispatch as the other
 * arithmetic operations. divide chooses a helper by the dividend's class, and that helper chooses
 * a branch by the divisor's class. The primitive quotient is then autoboxed. Pairs of integer
 * types divide with truncation, while any Float or Double operand makes the division
 * floating-point. Unrecognised types and null reach ErrorReporter.report, after which the method
 * returns null.
 */
package com.bytedance.adsdk.operation;

import errors.ErrorReporter;

import text.TypeMessages;

/**
 * Divides two numbers of mixed boxed types.
 */
public class Divide {
    private static Object divideInt(int first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            // Integer division truncates toward zero, so Integer 7 / Integer 2 gives Integer 3 and
            // -7 / 2 gives -3. A zero divisor throws ArithmeticException rather than reaching the
            // reporting branch.
            return first / second.intValue();
        } else if (second instanceof Long) {
            // The division is done in long, so Integer 7 / Long 2 returns Long 3.
            return first / second.longValue();
        } else if (second instanceof Float) {
            return first / second.floatValue();
        } else if (second instanceof Double) {
            // A floating operand keeps the fraction, so Integer 7 / Double 2.0 gives Double 3.5. A
            // zero divisor here yields Infinity or NaN instead of an exception.
            return first / second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object divideLong(long first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first / second.intValue();
        } else if (second instanceof Long) {
            // Java long division of Long.MIN_VALUE by -1 overflows and returns Long.MIN_VALUE
            // without throwing.
            return first / second.longValue();
        } else if (second instanceof Float) {
            return first / second.floatValue();
        } else if (second instanceof Double) {
            return first / second.doubleValue();
        } else {
            // A null divisor or an unhandled Number type reaches this branch.
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object divideFloat(float first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first / second.intValue();
        } else if (second instanceof Long) {
            return first / second.longValue();
        } else if (second instanceof Float) {
            return first / second.floatValue();
        } else if (second instanceof Double) {
            return first / second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object divideDouble(double first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first / second.intValue();
        } else if (second instanceof Long) {
            return first / second.longValue();
        } else if (second instanceof Float) {
            return first / second.floatValue();
        } else if (second instanceof Double) {
            return first / second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    public static Object divide(Number first, Number second) {
        if ((first instanceof Integer) || (first instanceof Short) || (first instanceof Byte)) {
            return divideInt(first.intValue(), second);
        } else if (first instanceof Long) {
            return divideLong(first.longValue(), second);
        } else if (first instanceof Float) {
            return divideFloat(first.floatValue(), second);
        } else if (first instanceof Double) {
            return divideDouble(first.doubleValue(), second);
        } else {
            // Taken for a null dividend or a type such as BigInteger. The divisor is never
            // inspected in that case.
            ErrorReporter.report(TypeMessages.describe(first, "This type of addition operation is not supported"));
        }
        return null;
    }


}
