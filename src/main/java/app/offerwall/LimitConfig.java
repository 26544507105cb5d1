package app.offerwall;

import com.google.gson.annotations.SerializedName;

/**
 * The limited-time double-reward config: its mode (1 = the popup may show) and when it was last
 * shown, plus the offer stats it is worked out from (finished offers, their latest asset time).
 */
public class LimitConfig {

    @SerializedName("mode")
    private int mode;

    @SerializedName("show_timestamp")
    private long showTimestamp;

    @SerializedName("finished_count")
    private int finishedCount;

    @SerializedName("max_play_time")
    private long maxPlayTime;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getShowTimestamp() {
        return showTimestamp;
    }

    public void setShowTimestamp(long showTimestamp) {
        this.showTimestamp = showTimestamp;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public long getMaxPlayTime() {
        return maxPlayTime;
    }

    public void setMaxPlayTime(long maxPlayTime) {
        this.maxPlayTime = maxPlayTime;
    }
}
