/*
 * Lookup table from OSInfluenceType ordinal to a case number: DIRECT gives 1, INDIRECT gives 2 and
 * UNATTRIBUTED gives 3. Any other constant keeps the array default of 0.
 */
package app.outcomes;

import com.onesignal.influence.domain.OSInfluenceType;

public final class InfluenceTypeFullSwitchMap {
    public static final int[] $SwitchMap$com$onesignal$influence$domain$OSInfluenceType = new int[OSInfluenceType.values().length];

    static {
        $SwitchMap$com$onesignal$influence$domain$OSInfluenceType[OSInfluenceType.DIRECT.ordinal()] = 1;
        $SwitchMap$com$onesignal$influence$domain$OSInfluenceType[OSInfluenceType.INDIRECT.ordinal()] = 2;
        $SwitchMap$com$onesignal$influence$domain$OSInfluenceType[OSInfluenceType.UNATTRIBUTED.ordinal()] = 3;
    }
}
