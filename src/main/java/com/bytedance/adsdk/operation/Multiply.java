/*
 * Multiplies two boxed numbers by dispatching on the left operand's type, then on the right
 * operand's type inside the chosen helper. Short and Byte are handled as int. Java's promotion
 * rules set the product type, so the result is boxed as Integer, Long, Float or Double according
 * to the wider operand. Anything else, including null, is handed to ErrorReporter.report with a
 * TypeMessages description, and the method returns null if that call returns.
 */
package com.bytedance.adsdk.operation;

import errors.ErrorReporter;

import text.TypeMessages;

/**
 * Multiplies two numbers of mixed boxed types.
 */
public class Multiply {
    private static Object multiplyInt(int first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            // Int multiplication wraps on overflow, so Integer 65536 * Integer 65536 gives Integer
            // 0, while Integer 65536 * Long 65536 on the next branch gives Long 4294967296.
            return first * second.intValue();
        } else if (second instanceof Long) {
            return first * second.longValue();
        } else if (second instanceof Float) {
            // Integer 3 * Float 0.5 gives Float 1.5.
            return first * second.floatValue();
        } else if (second instanceof Double) {
            return first * second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object multiplyLong(long first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first * second.intValue();
        } else if (second instanceof Long) {
            // Long products also wrap at 64 bits without any error.
            return first * second.longValue();
        } else if (second instanceof Float) {
            return first * second.floatValue();
        } else if (second instanceof Double) {
            return first * second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object multiplyFloat(float first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first * second.intValue();
        } else if (second instanceof Long) {
            return first * second.longValue();
        } else if (second instanceof Float) {
            return first * second.floatValue();
        } else if (second instanceof Double) {
            // The float is widened before multiplying, so Float 0.1 * Double 10.0 gives about
            // 1.0000000149011612 rather than 1.0.
            return first * second.doubleValue();
        } else {
            // A null right operand fails every instanceof check and is reported here.
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    private static Object multiplyDouble(double first, Number second) {
        if ((second instanceof Integer) || (second instanceof Short) || (second instanceof Byte)) {
            return first * second.intValue();
        } else if (second instanceof Long) {
            return first * second.longValue();
        } else if (second instanceof Float) {
            return first * second.floatValue();
        } else if (second instanceof Double) {
            return first * second.doubleValue();
        } else {
            ErrorReporter.report(TypeMessages.describe(second, "This type of addition operation is not supported"));
        }
        return null;
    }

    public static Object multiply(Number first, Number second) {
        if ((first instanceof Integer) || (first instanceof Short) || (first instanceof Byte)) {
            return multiplyInt(first.intValue(), second);
        } else if (first instanceof Long) {
            return multiplyLong(first.longValue(), second);
        } else if (first instanceof Float) {
            return multiplyFloat(first.floatValue(), second);
        } else if (first instanceof Double) {
            return multiplyDouble(first.doubleValue(), second);
        } else {
            // Reached for a null left operand or a type such as BigDecimal. The right operand is
            // then never examined.
            ErrorReporter.report(TypeMessages.describe(first, "This type of addition operation is not supported"));
        }
        return null;
    }



}
