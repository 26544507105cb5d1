/*
 * Stand-in for the PriraTo reward-server SDK (com.prirato.*): the progress of some missions in their period.
 */
package com.prirato.strategy.normal.bean;

import java.util.List;

public class NormalMissionsProgress {

    public static class MissionProgress {
        private int frequency;
        private int timesDone;

        public MissionProgress(int frequency, int timesDone) {
            this.frequency = frequency;
            this.timesDone = timesDone;
        }

        public int getFrequency() {
            return frequency;
        }

        public int getTimesDone() {
            return timesDone;
        }
    }

    private List<MissionProgress> missionList;

    public NormalMissionsProgress(List<MissionProgress> missionList) {
        this.missionList = missionList;
    }

    public List<MissionProgress> getMissionList() {
        return missionList;
    }
}
