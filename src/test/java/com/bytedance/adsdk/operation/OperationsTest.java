/*
 * Unit tests for the static arithmetic and comparison helpers. Results must carry the type that
 * Java's numeric promotion gives the operands, and int division and modulo by zero must throw. An
 * operand that is not a supported number, or a string that will not parse, is logged under the
 * ErrorReporter tag and yields null; Robolectric routes those Log calls into ShadowLog, where the
 * last two tests read them.
 */
package com.bytedance.adsdk.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OperationsTest {
    private static final String UNSUPPORTED = "This type of addition operation is not supported";

    @Test
    public void addGivesThePromotedType() {
        // The expected values are boxed, so Integer 3 only equals an Integer result: short plus
        // byte must come back as int, not as short or long.
        assertEquals(3, Addition.add((short) 1, (byte) 2));
        assertEquals(3L, Addition.add(1, 2L));
        assertEquals(2.5f, Addition.add(1.5f, 1));
        assertEquals(1.5d, Addition.add(1L, 0.5d));
    }

    @Test
    public void subtractGivesThePromotedType() {
        assertEquals(-1L, Subtract.subtract(1, 2L));
        assertEquals(0.5f, Subtract.subtract(1L, 0.5f));
        assertEquals(1.5d, Subtract.subtract(2.0d, 0.5f));
    }

    @Test
    public void multiplyGivesThePromotedType() {
        // 65536 times 65536 is 2^32, which wraps to 0 in int arithmetic; making one operand a long
        // lifts the product to 4294967296.
        assertEquals(0, Multiply.multiply(65536, 65536));
        assertEquals(4294967296L, Multiply.multiply(65536, 65536L));
        assertEquals(3.0d, Multiply.multiply(1.5f, 2.0d));
    }

    @Test
    public void divideGivesThePromotedType() {
        // -7 / 2 truncates toward zero to -3, and 1.0f / 0 is float division, so it gives infinity
        // rather than throwing.
        assertEquals(-3, Divide.divide(-7, 2));
        assertEquals(3.5f, Divide.divide(7, 2.0f));
        assertEquals(2.5d, Divide.divide(5L, 2.0d));
        assertEquals(Float.POSITIVE_INFINITY, Divide.divide(1.0f, 0));
    }

    @Test
    public void intDivisionByZeroThrows() {
        assertThrows(ArithmeticException.class, () -> Divide.divide(1, 0));
        assertThrows(ArithmeticException.class, () -> Modulo.mod(1L, 0L));
    }

    @Test
    public void modFollowsTheLeftOperandsSign() {
        // The remainder takes the sign of -7, so -7 % 3 is -1, not 2; 7 % 2.5f leaves 2.0 after
        // two whole steps.
        assertEquals(-1, Modulo.mod(-7, 3));
        assertEquals(2.0f, Modulo.mod(7, 2.5f));
        assertEquals(1.5d, Modulo.mod(5.5d, 2L));
    }

    @Test
    public void comparisonsTakeNumbersAndParsedStrings() {
        assertEquals(true, GreaterThan.greaterThan(3, 2L));
        assertEquals(false, GreaterThan.greaterThan(2L, 2.5f));
        assertEquals(true, GreaterThan.greaterThan(" 2.5 ", 2));
        // This expects true although both texts read 0.1. That is what "0.1" read as a float gives
        // once it is widened: about 0.10000000149, which is above the double 0.1.
        assertEquals(true, GreaterThan.greaterThan("0.1", 0.1d));
        assertEquals(true, LessThan.lessThan(2.0d, 3));
        assertEquals(false, LessThan.lessThan(1.5f, 1L));
        assertEquals(true, LessThan.lessThan("-1", 0.5d));
        // NaN compares false with everything, so the expected result here is false, not null.
        assertEquals(false, LessThan.lessThan("NaN", 1));
    }

    @Test
    public void unsupportedOperandsAreReportedAndGiveNull() {
        BigDecimal odd = BigDecimal.ONE;
        assertNull(Addition.add(odd, 1));
        assertNull(Subtract.subtract(1L, odd));
        assertNull(Multiply.multiply(1.0f, odd));
        assertNull(Divide.divide(odd, 2.0d));
        assertNull(Modulo.mod(1.0d, odd));
        assertNull(GreaterThan.greaterThan(odd, 1));
        assertNull(GreaterThan.greaterThan(1, odd));
        assertNull(LessThan.lessThan(true, 1));
        assertNull(LessThan.lessThan(1L, odd));
        // Each rejected call adds one log entry, nine in all; the count relies on the log holding
        // only this test's entries.
        assertEquals(9, ShadowLog.getLogsForTag("ErrorReporter").size());
        assertTrue(ShadowLog.getLogsForTag("ErrorReporter").stream()
                .anyMatch(log -> log.msg.equals("java.math.BigDecimal" + UNSUPPORTED)));
    }

    @Test
    public void unparsableStringIsReportedAndGivesNull() {
        assertNull(GreaterThan.greaterThan("two", 1));
        assertNull(LessThan.lessThan("", 1));
        assertEquals(2, ShadowLog.getLogsForTag("ErrorReporter").size());
        // An unparsable string is reported under its own class name, String, and not as a number.
        assertEquals("java.lang.String" + UNSUPPORTED, ShadowLog.getLogsForTag("ErrorReporter").get(0).msg);
    }
}
