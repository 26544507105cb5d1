package app.marker;

import androidx.annotation.RestrictTo;

/**
 * A no-op anchor class.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class Anchor {

    /**
     * A single instance of the {@link Anchor}.
     */
    public static final Anchor INSTANCE = new Anchor();

    /**
     * do nothing.
     */
    public static final void doNothing() {
    }
}
