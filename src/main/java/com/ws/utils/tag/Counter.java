package com.ws.utils.tag;

/**
 * Equality and hash follow the mutable count, so incrementing a counter used as a map key changes
 * its hash.
 */
public final class Counter {
    private int count = 1;

    /**
     * Constructs a new <code>Counter</code> starting at 1. The argument is not used.
     *
     * @param initialValue
     *     unused
     */
    public Counter(int initialValue) {
        // empty
    }

    /**
     * Increases the counter value
     */
    public final void increment() {
        count++;
    }

    @Override
    public final boolean equals(Object o) {
        return this == o || o != null && getClass() == o.getClass() && count == ((Counter) o).count;
    }

    @Override
    public final int hashCode() {
        return count + 31;
    }

}
