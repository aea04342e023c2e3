/*
 * A functional interface that tests one value and builds new predicates from it: and, or and
 * negate wrap this test in a lambda that is evaluated on each call, while isEqual and not are
 * static factories.
 */
package androidx.core.util;

import android.annotation.SuppressLint;

import java.util.Objects;

@SuppressLint({"UnknownNullness"})
public interface Predicate<T> {
    boolean test(T value);

    @SuppressLint({"MissingNullability"})
    default Predicate<T> and(@SuppressLint({"MissingNullability"}) Predicate<? super T> predicate) {
        Objects.requireNonNull(predicate);
        // Short-circuits, so the second predicate runs only when this one returns true.
        return value -> {
            return test(value) && predicate.test(value);
        };
    }

    @SuppressLint({"MissingNullability"})
    default Predicate<T> negate() {
        return t -> {
            return !test(t);
        };
    }

    @SuppressLint({"MissingNullability"})
    default Predicate<T> or(@SuppressLint({"MissingNullability"}) Predicate<? super T> predicate) {
        // A null argument throws NullPointerException here, when the predicate is built, not on
        // the first test.
        Objects.requireNonNull(predicate);
        return value -> {
            return test(value) || predicate.test(value);
        };
    }

    @SuppressLint({"MissingNullability"})
    static <T> Predicate<T> isEqual(@SuppressLint({"MissingNullability"}) Object targetRef) {
        // A null target yields a null check, so equals is never called on null.
        return targetRef == null ? object -> {
            return Objects.isNull(object);
        } : object -> {
            return targetRef.equals(object);
        };
    }

    @SuppressLint({"MissingNullability"})
    static <T> Predicate<T> not(@SuppressLint({"MissingNullability"}) Predicate<? super T> predicate) {
        Objects.requireNonNull(predicate);
        return (Predicate<T>) predicate.negate();
    }
}
