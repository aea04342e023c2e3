/*
 * Tests the combinators of androidx.core.util.Predicate: and, or, negate, not and isEqual. A
 * predicate that throws when evaluated shows that and and or stop early. The null checks confirm
 * that a null argument throws when the combination is built.
 */
package com.garlevel.lguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Predicate;

import org.junit.Test;

public class PredicateTest {

    /** And, or, negate, isEqual and not combine predicates as their names say. */
    @Test
    public void combinators() {
        Predicate<String> empty = String::isEmpty;
        // Throws if it is ever run, so it passes only where the other predicate already decides
        // the result.
        Predicate<String> boom = s -> {
            throw new AssertionError("evaluated");
        };
        Predicate<String> shortText = s -> s.length() < 3;
        // For "" both predicates hold, so the result is true; for "ab" empty fails, so the result
        // is false and boom never runs.
        assertEquals("true false false", empty.and(shortText).test("") + " " + empty.and(shortText).test("ab")
                + " " + empty.and(boom).test("ab"));
        // "abc" has three characters, which fails length < 3, and it is not empty, so or gives
        // false.
        assertEquals("true true false", empty.or(shortText).test("") + " " + empty.or(shortText).test("ab")
                + " " + empty.or(shortText).test("abc"));
        assertTrue(shortText.or(boom).test("a"));
        assertEquals("true false", empty.negate().test("a") + " " + empty.negate().test(""));
        assertEquals("true false", Predicate.not(empty).test("a") + " " + Predicate.not(empty).test(""));
        // isEqual(null) matches only null.
        assertTrue(Predicate.isEqual(null).test(null));
        assertFalse(Predicate.isEqual(null).test("a"));
        assertTrue(Predicate.isEqual("a").test("a"));
        assertFalse(Predicate.isEqual("a").test("b"));
        assertFalse(Predicate.isEqual("a").test(null));
        // A null argument throws when the predicate is built, before any test call.
        assertThrows(NullPointerException.class, () -> empty.and(null));
        assertThrows(NullPointerException.class, () -> empty.or(null));
        assertThrows(NullPointerException.class, () -> Predicate.not(null));
    }
}
