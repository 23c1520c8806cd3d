// Stand-in for Google Play Games' AnnotatedData: a result and whether it came from a stale cache.
// Not the real library.
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T data;
    private final boolean stale;

    public AnnotatedData(T data, boolean isStale) {
        this.data = data;
        this.stale = isStale;
    }

    public T get() {
        return data;
    }

    public boolean isStale() {
        return stale;
    }
}
