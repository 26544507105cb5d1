/*
 * Stores gate keepers per app id, then per name, in concurrent maps; setGateKeepers swaps in an
 * app's whole set and getGateKeepers copies that set into a new list.
 */
package app.gate;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GateKeeperRegistry {

    public final ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>> gateKeepers = new ConcurrentHashMap<>();

    public final List<GateKeeper> getGateKeepers(String appId) {
        Objects.requireNonNull(appId, "appId");
        ConcurrentHashMap<String, GateKeeper> map = this.gateKeepers.get(appId);
        // Stays null for an app id that was never set, so callers get null, not an empty list.
        List<GateKeeper> gateKeepers = null;
        if (map != null) {
            gateKeepers = new ArrayList<>(map.size());
            for (Map.Entry<String, GateKeeper> entry : map.entrySet()) {
                gateKeepers.add(entry.getValue());
            }
        }
        return gateKeepers;
    }

    public final void setGateKeepers(String appId, List<GateKeeper> gateKeepers) {
        Objects.requireNonNull(appId, "appId");
        Objects.requireNonNull(gateKeepers, "gateKeeperList");
        // This map is filled fully before one put publishes it; a repeated name keeps the last
        // entry.
        ConcurrentHashMap<String, GateKeeper> m = new ConcurrentHashMap<>();
        for (GateKeeper gateKeeper : gateKeepers) {
            m.put(gateKeeper.getName(), gateKeeper);
        }
        this.gateKeepers.put(appId, m);
    }

}
