/*
 * Stores one SQLite row per day of step data, along with that day's weight, height and goal. It
 * also caches those settings, read from preferences. The constructor loads the settings and
 * immediately inserts or updates today's row, so getting the singleton also opens the database,
 * and creates the table on first use. Each method that opens the database holds mDbLocker. Write
 * methods close the database afterwards, and the next getWritableDatabase call reopens it. Each
 * hour column holds the day's step value at the last write in that hour, and getHourSteps turns
 * these into per-hour counts.
 */
package app.steps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.steputil.PrefsUtils;
import app.common.UnitUtils;
import app.util.HourUtils;

import com.pritedor.step.money.water.sweat.now.tracker.step.RunService;
import com.pritedor.step.money.water.sweat.now.tracker.step.StepData;

import java.util.List;

/**
 * 数据库操作类。
 * 用于操作保存计步信息的数据库。
 */
public class StepDatabase extends SQLiteOpenHelper {

	private static final String DB_NAME = "com_example_stepcount.db";
	private static final String TABLE_NAME = "table_step";
	private static final int DB_VERSION = 1;

	private static final String FIELDS_ID = "id";
	private static final String FIELDS_DATE = "date";
	private static final String FIELDS_STEP = "step";


	/**
	 * insertStepRecord, getHourSteps, updateStepRecord and hoursColumnName also build these names
	 * as "hour_" plus the hour, so renaming the constants alone does not rename the columns.
	 */
	private static final String FIELDS_HOUR0 = "hour_0";
	private static final String FIELDS_HOUR1 = "hour_1";
	private static final String FIELDS_HOUR2 = "hour_2";
	private static final String FIELDS_HOUR3 = "hour_3";
	private static final String FIELDS_HOUR4 = "hour_4";
	private static final String FIELDS_HOUR5 = "hour_5";
	private static final String FIELDS_HOUR6 = "hour_6";
	private static final String FIELDS_HOUR7 = "hour_7";
	private static final String FIELDS_HOUR8 = "hour_8";
	private static final String FIELDS_HOUR9 = "hour_9";
	private static final String FIELDS_HOUR10 = "hour_10";
	private static final String FIELDS_HOUR11 = "hour_11";
	private static final String FIELDS_HOUR12 = "hour_12";
	private static final String FIELDS_HOUR13 = "hour_13";
	private static final String FIELDS_HOUR14 = "hour_14";
	private static final String FIELDS_HOUR15 = "hour_15";
	private static final String FIELDS_HOUR16 = "hour_16";
	private static final String FIELDS_HOUR17 = "hour_17";
	private static final String FIELDS_HOUR18 = "hour_18";
	private static final String FIELDS_HOUR19 = "hour_19";
	private static final String FIELDS_HOUR20 = "hour_20";
	private static final String FIELDS_HOUR21 = "hour_21";
	private static final String FIELDS_HOUR22 = "hour_22";
	private static final String FIELDS_HOUR23 = "hour_23";

	private static final String FIELDS_BOOT_TIME = "time";
	private static final String FIELDS_BOOT_STEP = "stepofboot";
	private static final String FIELDS_REBOOT = "hasreboot";
	private static final String FIELDS_WEIGHT = "weight";
	private static final String FIELDS_HEIGHT = "height";
	private static final String FIELDS_TARGET = "target";

	public final Context mContext;

	/**
	 * -1 means not loaded. loadTarget and loadStepLength read preferences only while their field
	 * is negative.
	 */
	public float mWeight = -1;
	public float mHeight = -1;
	public int mTarget = -1;
	public float mStepLength = -1;

	public boolean isMale() {
		// With no stored gender this falls back to "male", so unset users get the male height and
		// weight defaults.
		String currentGender = PrefsUtils.getString(mContext,"sp_current_gender","male");
		return TextUtils.equals("male", currentGender);
	}

	public float getStepLengthFromHeight() {
		// Reads the height from preferences again, which also refreshes mHeight, before converting
		// it.
		return UnitUtils.heightToStepLength(loadHeight());
	}

	final static float kDefaultHeight = 170f;
	/**
	 * Step length for the default height of 170, used when no step length is stored.
	 */
	public static final float kDefaultStepLength = UnitUtils.heightToStepLength(kDefaultHeight);
	public final Object mDbLocker = new Object();
	/**
	 * volatile ensures that a thread passing the first null check sees a fully built instance.
	 */
	public static volatile StepDatabase sDatabase;

	public static StepDatabase getInstance(Context context) {
		if (sDatabase == null) {
			// 多线程双重锁判定
			synchronized (StepDatabase.class) {
				if (sDatabase == null) {
					// Stores the application context rather than the caller's context.
					sDatabase = new StepDatabase(context.getApplicationContext());
				}
			}
		}
		return sDatabase;
	}

	public StepDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
		// Settings load before today's row is written because saveTodayRecord takes them as
		// arguments; mTarget and mStepLength are still -1 here, so their loaders read preferences.
		mWeight = loadWeight();
		mHeight = loadHeight();
		mTarget = loadTarget();
		mStepLength = loadStepLength();

		int today = RunService.getTodayDate();
		// Opening the database here runs onCreate when the file has no table yet.
		saveTodayRecord(today, mWeight, mHeight, mTarget);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// date is UNIQUE, so each day has one row, and a second insert for the same date fails,
		// with insert returning -1.
		db.execSQL("CREATE TABLE " + TABLE_NAME +
			"(" +
			FIELDS_ID +
			" INTEGER PRIMARY KEY AUTOINCREMENT," +

			FIELDS_DATE + " INTEGER UNIQUE," +
			FIELDS_STEP + " INTEGER," +
			FIELDS_HOUR0 + " INTEGER," +
			FIELDS_HOUR1 + " INTEGER," +
			FIELDS_HOUR2 + " INTEGER," +
			FIELDS_HOUR3 + " INTEGER," +
			FIELDS_HOUR4 + " INTEGER," +
			FIELDS_HOUR5 + " INTEGER," +
			FIELDS_HOUR6 + " INTEGER," +
			FIELDS_HOUR7 + " INTEGER," +
			FIELDS_HOUR8 + " INTEGER," +
			FIELDS_HOUR9 + " INTEGER," +
			FIELDS_HOUR10 + " INTEGER," +
			FIELDS_HOUR11 + " INTEGER," +
			FIELDS_HOUR12 + " INTEGER," +
			FIELDS_HOUR13 + " INTEGER," +
			FIELDS_HOUR14 + " INTEGER," +
			FIELDS_HOUR15 + " INTEGER," +
			FIELDS_HOUR16 + " INTEGER," +
			FIELDS_HOUR17 + " INTEGER," +
			FIELDS_HOUR18 + " INTEGER," +
			FIELDS_HOUR19 + " INTEGER," +
			FIELDS_HOUR20 + " INTEGER," +
			FIELDS_HOUR21 + " INTEGER," +
			FIELDS_HOUR22 + " INTEGER," +
			FIELDS_HOUR23 + " INTEGER," +

			FIELDS_BOOT_TIME + " INTEGER," +
			FIELDS_BOOT_STEP + " INTEGER," +
			//stepofboot存了开机以来的总步数
			FIELDS_REBOOT + " INTEGER," +
			//hasreboot存了当天是否重启过
			FIELDS_WEIGHT + " FLOAT," +
			//weight存了体重
			FIELDS_HEIGHT + " FLOAT," +
			//height存了身高
			FIELDS_TARGET + " INTEGER" +
			")");
		//target存了当天的目标步数
	}

	//升级数据库的方法。当DB_VERSION有更改就会调用onUpgrade()，常用于更改表结构
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
						  int newVersion) {
	}
	/**
	 * 插入一天的信息。
	 */
	public long insertStepRecord(int day, int step, int time, int stepofboot, int hasreboot) {
		synchronized (mDbLocker) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(FIELDS_DATE, day);
			cv.put(FIELDS_STEP, step);
			cv.put(FIELDS_BOOT_TIME, time);
			cv.put(FIELDS_BOOT_STEP, stepofboot);
			cv.put(FIELDS_REBOOT, hasreboot);

			int hour = HourUtils.currentHour();
			// Only the current hour's column gets the step value; the other hour columns are not
			// written. The method returns the new row id, or -1 when the insert fails.
			cv.put("hour_" + hour, step);

			long ret = db.insert(TABLE_NAME, null, cv);
			// Closing here means the next getWritableDatabase call reopens the file.
			db.close();
			return ret;
		}
	}

	/**
	 * Return 24 hours data
	 */
	public final Object[] getHourSteps(Cursor c) {
		// The cursor must sit on a row. sum tracks the largest hour value so far, and each hour
		// gets its value minus sum, floored at 0. For example, hours holding 0, 100, 250, 0, 400
		// give 0, 100, 150, 0, 150; the empty fourth hour does not reduce the fifth.
		int sum = 0;
		Object[] hour = new Object[24];
		for (int i = 0; i < 24; i++) {
			int hourIntValue = c.getInt(c.getColumnIndex("hour_" + i));
			hour[i] = hourIntValue - sum;
			if ((int) hour[i] < 0) {
				hour[i] = 0;
			}
			sum += (int) hour[i];
		}
		return hour;
	}
	/**
	 * 读取最早和最晚的日期，分别写入 bounds[0] 和 bounds[1]
	 */
	public void readDateBounds(int[] bounds) {
		synchronized (mDbLocker) {
			SQLiteDatabase db = getWritableDatabase();
			Cursor c = db.query(TABLE_NAME, null, null, null, null, null,
					FIELDS_DATE + " desc");
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				bounds[1] = c.getInt(c.getColumnIndex(FIELDS_DATE));
				c.moveToLast();
				bounds[0] = c.getInt(c.getColumnIndex(FIELDS_DATE));
				c.close();
			} else if (c != null) {
				c.close();
			}
		}
	}

	public List<StepData> queryStepsInRange(int startInclusive, int endInclusive) {
		synchronized (mDbLocker) {
			SQLiteDatabase db = getWritableDatabase();
			List<StepData> list = new java.util.ArrayList<>();
			// Both ends are inclusive and compared as integers, with newest rows first. When no
			// day matches, the method returns null, not an empty list.
			Cursor c = db.query(TABLE_NAME, null,  FIELDS_DATE
					+ ">= ? and " + FIELDS_DATE + "<= ?", new String[]{
							String.valueOf(startInclusive), String.valueOf(endInclusive)},
					null, null,
					FIELDS_DATE + " desc");

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do{
					StepData data = new StepData();
					data.setDate(c.getInt(c.getColumnIndex(FIELDS_DATE)));
					data.setStep(c.getInt(c.getColumnIndex(FIELDS_STEP)));
					data.setTime(c.getInt(c.getColumnIndex(FIELDS_BOOT_TIME)));
					data.setTotalOfBoot(c.getInt(c.getColumnIndex(FIELDS_BOOT_STEP)));
					data.setHasReboot(c.getInt(c.getColumnIndex(FIELDS_REBOOT)));
					data.setWeight(c.getFloat(c.getColumnIndex(FIELDS_WEIGHT)));
					data.setHeight(c.getFloat(c.getColumnIndex(FIELDS_HEIGHT)));
					data.setTarget(c.getInt(c.getColumnIndex(FIELDS_TARGET)));
					// Called while the cursor sits on this row, so each StepData gets that day's
					// per-hour counts.
					data.setStepsForHour(getHourSteps(c));
					list.add(data);
				}while (c.moveToNext());

				c.close();
				return list;
			} else if (c != null) {
				c.close();
			}
			return null;
		}
	}

	//获取数据库里面的日期信息，返回一个从小到大的int数组
	public synchronized int[] getDateBounds() {
		// Same query as readDateBounds but returns {earliest, latest}, or null on an empty table;
		// it locks both this instance and mDbLocker.
		synchronized (mDbLocker) {
			SQLiteDatabase db = getWritableDatabase();
			Cursor c = db.query(TABLE_NAME, null, null, null, null, null,
					FIELDS_DATE + " desc");
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				int end = c.getInt(c.getColumnIndex(FIELDS_DATE));
				c.moveToLast();
				int begin = c.getInt(c.getColumnIndex(FIELDS_DATE));
				c.close();
				return new int[]{begin, end};
			} else if (c != null) {
				c.close();
			}
			return null;
		}
	}
	private static final String hourColumnName = "hour_";
	public final String hoursColumnName(int hour) {
		return hourColumnName + hour;
	}
	/**
	 * 更新一天的信息。
	 */
	public long updateStepRecord(int day, int step, int time, int stepofboot, int hasreboot, boolean clearHourstepData) {
		synchronized (mDbLocker) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues updateValues = new ContentValues();
			updateValues.put(FIELDS_DATE, day);
			updateValues.put(FIELDS_STEP, step);
			updateValues.put(FIELDS_BOOT_TIME, time);
			updateValues.put(FIELDS_BOOT_STEP, stepofboot);
			updateValues.put(FIELDS_REBOOT, hasreboot);

			// A clear sets all 24 hour columns to 0; otherwise only the current hour's column
			// takes step. The method returns the number of rows changed, which is 0 when no row
			// has that date.
			if (clearHourstepData) {
				updateValues.put("hour_0", 0);
				updateValues.put("hour_1", 0);
				updateValues.put("hour_2", 0);
				updateValues.put("hour_3", 0);
				updateValues.put("hour_4", 0);
				updateValues.put("hour_5", 0);
				updateValues.put("hour_6", 0);
				updateValues.put("hour_7", 0);
				updateValues.put("hour_8", 0);
				updateValues.put("hour_9", 0);
				updateValues.put("hour_10", 0);
				updateValues.put("hour_11", 0);
				updateValues.put("hour_12", 0);
				updateValues.put("hour_13", 0);
				updateValues.put("hour_14", 0);
				updateValues.put("hour_15", 0);
				updateValues.put("hour_16", 0);
				updateValues.put("hour_17", 0);
				updateValues.put("hour_18", 0);
				updateValues.put("hour_19", 0);
				updateValues.put("hour_20", 0);
				updateValues.put("hour_21", 0);
				updateValues.put("hour_22", 0);
				updateValues.put("hour_23", 0);
			} else {
				int hour = HourUtils.currentHour();
				updateValues.put(hoursColumnName(hour), step);
			}

			int ret = db.update(TABLE_NAME, updateValues, FIELDS_DATE + "=?", new String[]{String.valueOf(day)});
			db.close();
			return ret;
		}
	}

	public float loadHeight() {
		// Always re-reads preferences, defaulting to 170 for male and 160 otherwise; loadWeight
		// does the same with 60 and 50.
		mHeight = PrefsUtils.getFloat(mContext,"cur_height", isMale() ? kDefaultHeight : 160f);
		return mHeight;
	}

	public float loadWeight() {
		mWeight = PrefsUtils.getFloat(mContext,"cur_weight", isMale() ? 60f : 50f);
		return mWeight;
	}

	public float loadStepLength() {
		float stepLength = mStepLength;
		// A non-negative cached value is returned as is, without reading preferences.
		if (stepLength < 0) {
			stepLength = PrefsUtils.getFloat(mContext,"cur_step_length", kDefaultStepLength);
		}

		return stepLength;
	}

	public boolean isAutoStepLength() {
		// Defaults to true when never set.
		boolean isAuto = PrefsUtils.getBoolean(mContext,"is_steplength_auto_cul", Boolean.TRUE);
		return isAuto;
	}

	/**
	 * Drops the cached goal and step length and reads all settings again.
	 */
	public void reload() {
		// Reset to -1 first because loadTarget and loadStepLength would otherwise return the old
		// cached values.
		mTarget = -1;
		mStepLength = -1;
		loadWeight();
		loadHeight();
		mTarget = loadTarget();
		mStepLength = loadStepLength();
	}

	public int loadTarget() {
		int target = mTarget;
		if (mTarget < 0) {
			// Defaults to a goal of 6000 steps.
			target = PrefsUtils.getInt(mContext,"cur_target", 6000);
		}

		return target;
	}

	/**
	 * 保存当天的体重、身高和目标步数。
	 * 没有的话新建数据，有的话修改
	 */
	public final long saveTodayRecord(int date, float weight, float height, int target) {
		synchronized (mDbLocker) {
			SQLiteDatabase sqLiteDatabase = getWritableDatabase();
			// Looks up the date first. An existing row is updated, giving the rows changed;
			// otherwise a new row is inserted, giving its id or -1. Step and hour columns are not
			// written.
			Cursor cursor = sqLiteDatabase.query(TABLE_NAME, new String[]{FIELDS_DATE}, FIELDS_DATE + " = ?", new String[]{String.valueOf(date)}, null, null, null);
			long result = 0;

			try {
				ContentValues contentValues = new ContentValues();
				contentValues.put(FIELDS_WEIGHT, weight);
				contentValues.put(FIELDS_HEIGHT, height);
				contentValues.put(FIELDS_TARGET, target);
				contentValues.put(FIELDS_DATE, date);
				// 有当天数据记录则更新
				if (cursor != null && cursor.getCount() > 0) {
					result = sqLiteDatabase.update(TABLE_NAME, contentValues, FIELDS_DATE + "=?", new String[]{String.valueOf(date)});
				} else {
					result = sqLiteDatabase.insert(TABLE_NAME, null, contentValues);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				// Runs on every path, closing the cursor and then the database.
				sqLiteDatabase.close();
			}

			return result;
		}
	}

}
