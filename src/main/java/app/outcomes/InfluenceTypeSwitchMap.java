/*
 * Holds two lookup tables, each mapping OSInfluenceType ordinals to case numbers: DIRECT gives 1
 * and INDIRECT gives 2. Every other constant, UNATTRIBUTED included, keeps the default 0.
 */
package app.outcomes;

import com.onesignal.influence.domain.OSInfluenceType;

public final class InfluenceTypeSwitchMap {
    public static final int[] $SwitchMap$com$onesignal$influence$domain$OSInfluenceType = new int[OSInfluenceType.values().length];
    /**
     * Assigned in the static block, sized to the number of influence types, just like the first
     * table.
     */
    public static final int[] $SwitchMap$com$onesignal$influence$domain$OSInfluenceType$;

    static {
        $SwitchMap$com$onesignal$influence$domain$OSInfluenceType[OSInfluenceType.DIRECT.ordinal()] = 1;
        $SwitchMap$com$onesignal$influence$domain$OSInfluenceType[OSInfluenceType.INDIRECT.ordinal()] = 2;
        // The second table is filled with the same two entries as the first.
        $SwitchMap$com$onesignal$influence$domain$OSInfluenceType$ = new int[OSInfluenceType.values().length];
        $SwitchMap$com$onesignal$influence$domain$OSInfluenceType$[OSInfluenceType.DIRECT.ordinal()] = 1;
        $SwitchMap$com$onesignal$influence$domain$OSInfluenceType$[OSInfluenceType.INDIRECT.ordinal()] = 2;
    }
}
