/*
 * Holds an immutable name and boolean flag with value semantics: two instances are equal only when
 * both name and flag match, and the hash mixes both fields.
 */
package app.gate;

import java.util.Objects;

public final class GateKeeper {

    public final String name;
    public final boolean value;

    public GateKeeper(String name, boolean value) {
        // Rejecting a null name here lets hashCode call name.hashCode() without a guard.
        Objects.requireNonNull(name, "name");
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final boolean getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {

        if (this == other) {
            return true;
        }
        if (other instanceof GateKeeper == false) {
            return false;
        }

        GateKeeper o = (GateKeeper) other;
        if (!Objects.equals(name, o.name)) {
            return false;
        }
        if (value != o.value) {
            return false;
        }
        return true;

    }

    @Override
    public int hashCode() {
        int result = this.name.hashCode();
        result *= 31;
        // Example: a name hash of 7 with true gives 7*31+1 = 218, and with false gives 217.
        result += this.value ? 1 : 0;
        return result;
    }

    @Override
    public String toString() {
        return "GateKeeper(name="+ name +", value="+ value +")";
    }

}
