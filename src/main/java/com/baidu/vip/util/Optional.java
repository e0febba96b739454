package com.baidu.vip.util;

/**
 * A value that may be missing (java.util.Optional needs API 24).
 */
public class Optional<T> {

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    /**
     * The value may be null, giving an empty Optional.
     */
    public static <T> Optional<T> create(T value) {
        return new Optional<T>(value);
    }

    public static <T> Optional<T> nullValue() {
        return new Optional<T>(null);
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        return value;
    }
}
