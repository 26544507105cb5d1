/*
 * A plain holder that OfferWallViewModel fills through the two setters. The getters derive the
 * mode and the last-shown time from those values without any checks.
 */
package app.offerwall;

/**
 * The offer stats behind the limited-time double reward (OfferWallViewModel works them out from
 * the advertisers): how many offers the user has finished, and the latest asset time among them.
 * The double reward is on (mode 1) for a user who has finished an offer; it was last "shown"
 * when such an offer last paid out, so a user who got assets today is not asked again today.
 */
public class LimitConfig {

    private int finishedCount;

    private long maxPlayTime;

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public void setMaxPlayTime(long maxPlayTime) {
        this.maxPlayTime = maxPlayTime;
    }

    public int getMode() {
        // For example, 0 finished offers gives mode 0, and 3 finished offers give mode 1.
        return finishedCount > 0 ? 1 : 0;
    }

    /**
     * Zero until an asset time has been set.
     */
    public long getShowTimestamp() {
        return maxPlayTime;
    }
}
