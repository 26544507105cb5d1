/*
 * Plain mutable holder for one drink row: its table id, the time in epoch milliseconds and the
 * amount in ml.
 */
package bs.habit;

/**
 * One drink record: when (ms) and how much (ml).
 */
public class HabitItem {
    public long id;
    public long time;
    public int amount;

    public HabitItem(long id, long time, int amount) {
        this.id = id;
        this.time = time;
        this.amount = amount;
    }
}
