/*
 * A single shared function that casts its argument to Throwable and passes it to
 * SQLiteEventStore.l0; apply never returns a value normally.
 */
package app.store.errors;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

public final class ThrowableRethrowerL implements SQLiteEventStore.Function {
    public static final ThrowableRethrowerL INSTANCE = new ThrowableRethrowerL();

    private ThrowableRethrowerL() {
    }

    @Override
    public final Object apply(Object obj) {
        SQLiteEventStore.l0((Throwable) obj);
        throw null;
    }
}
