/*
 * A single shared function that casts its argument to Throwable and passes it to
 * SQLiteEventStore.m0; apply never returns a value normally.
 */
package app.store.errors;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

public final class ThrowableRethrowerM implements SQLiteEventStore.Function {
    public static final ThrowableRethrowerM INSTANCE = new ThrowableRethrowerM();

    private ThrowableRethrowerM() {
    }

    @Override
    public final Object apply(Object obj) {
        SQLiteEventStore.m0((Throwable) obj);
        throw null;
    }
}
