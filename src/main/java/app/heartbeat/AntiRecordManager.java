/*
 * Tracks each app's play time in a local SQLite table and decides how much play is left today.
 * Rows are keyed by the package name joined with the login openId or, when there is no login, the
 * device unionId. recordTime reads the stored row through queryLastRecord and reconciles it with
 * the caller's previous HeartBeatResult. It uses computeFixedTime and the monotonic millisecond
 * counter to correct wall-clock jumps, and writes the new total through
 * RecordDbHelper.insertRecord only while the result code is still 200. Each call opens its own
 * RecordDbHelper and closes the database and the helper in a finally block.
 */
package app.heartbeat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import account.AntiConstants;
import config.AntiConfig;
import log.Logger;

import model.DeviceInfo;
import model.LoginInfo;

public class AntiRecordManager {
  /**
   * Hook slot passed to every PatchProxy.proxy call in this class; the local logic runs whenever
   * the proxy result does not report support.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * These column names build the table in RecordDbHelper.onCreate, but queryLastRecord and
   * queryTotals repeat several of them as string literals, so a rename must change both places.
   */
  public static final String TABLE_NAME = "antiInfo";
  public static final String ID_COLUMN = "id";
  public static final String FUID_COLUMN = "fuid";
  public static final String OPEN_ID_COLUMN = "openId";
  public static final String UNION_ID_COLUMN = "unionId";
  public static final String OPEN_SESSION_COLUMN = "openSession";
  public static final String PACKAGE_NAME_COLUMN = "packageName";

  /**
   * nano_time stores the monotonic counter in milliseconds, time the accumulated play total, uTime
   * the possibly corrected wall-clock time of the write, and start_time the baseline that
   * queryTotals subtracts from time.
   */
  public static final String NANO_TIME_COLUMN = "nano_time";
  public static final String TIME_COLUMN = "time";
  public static final String UTIME_COLUMN = "uTime";

  public static final String START_TIME_COLUMN = "start_time";

  /**
   * Both clauses match the composite key built as packageName + "|" + openId or packageName + "|"
   * + unionId.
   */
  public static final String ID_MATCH_CLAUSE = "id=?";

  public static final String ID_WHERE_CLAUSE = "id=?";


  /**
   * Eagerly created shared instance; recordTime is synchronized on it, so callers that go through
   * getInstance serialize their updates.
   */
  public static final AntiRecordManager INSTANCE = new AntiRecordManager();

  public static AntiRecordManager getInstance() {

    return INSTANCE;
  }

  /**
   * Used only to format timestamps for log output.
   */
  public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


  /**
   * Takes the previous call's result as heartBeatResult (or null) and returns a new result
   * carrying code, status, delay, play total and the timestamps the next call must pass back;
   * throws IllegalStateException when that report no longer matches the stored row.
   */
  public synchronized HeartBeatResult recordTime(Context context, HeartBeatResult heartBeatResult,
      LoginInfo loginInfo, DeviceInfo deviceInfo, String packageName) {
    PatchProxyResult patchResult = PatchProxy.proxy(
        new Object[]{context, heartBeatResult, loginInfo, deviceInfo, packageName}, this,
        changeQuickRedirect, false, 477,
        new Class[]{
            Context.class, HeartBeatResult.class, LoginInfo.class, DeviceInfo.class, String.class
        }, HeartBeatResult.class);
    // When the proxy reports support, its result is returned and none of the logic below runs; the
    // same guard opens every method here.
    if (patchResult.isSupported) {
      return (HeartBeatResult) patchResult.result;
    }
    long now = Calendar.getInstance().getTimeInMillis();
    // Converts nanoseconds to milliseconds by integer division, e.g. 5,123,456,789 ns gives 5,123;
    // unlike now, this counter is not moved by changes to the device clock.
    long nanoTime = System.nanoTime() / 1000 / 1000;
    long dailyAllowance;
    int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

    // Saturday and Sunday take the weekend allowance; every other day takes the weekday allowance.
    if (day == Calendar.SUNDAY || day == Calendar.SATURDAY) {
      dailyAllowance = AntiConstants.WEEKEND_VALUE;
    } else {
      dailyAllowance = AntiConstants.WEEKDAY_VALUE;
    }

    HeartBeatResult result = new HeartBeatResult(packageName);
    // Any later 6001 replaces this code, and that also skips the database write at the end.
    result.setCode(200);

    long fuid = 0;

    RecordDbHelper helper = new RecordDbHelper(context);
    SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
    long totalPlayedTime = 0;

    long playStartTime = 0;

    if (loginInfo != null) {
      // getFuid must return a decimal number, because Long.parseLong throws otherwise.
      fuid = Long.parseLong(loginInfo.getFuid());
    }
    try {
      //从本地库找最后一条记录的值
      AntiRecord lastDbRecord = queryLastRecord(sqLiteDatabase, loginInfo, deviceInfo, packageName);

      // lastDbRecord is null when no row matches or when both loginInfo and deviceInfo are null.
      if (lastDbRecord != null) {

        if (heartBeatResult != null) {

          // recordTime copies now and nanoTime into the returned result and into the row it
          // writes, so a report from a call that wrote the row matches on at least one of these
          // two values.
          if (heartBeatResult.getServerTimeStamp() == lastDbRecord.getServerTimeStamp()
              || heartBeatResult.getLocalNanoTime() == lastDbRecord.getLocalNanoTime()) {
            if (heartBeatResult.getLocalNanoTime() == lastDbRecord.getLocalNanoTime()) {
              // Equal counters mean the stored row is the reference point, so now is rebuilt from
              // the row's time plus the elapsed counter value.
              now = computeFixedTime(lastDbRecord, now, nanoTime);
            }

            // Below the daily allowance, the time since the report's clock value is added. At or
            // above it, the stored total is kept and playStartTime stays 0. The checks below then
            // always give 6001, so this path never rewrites the row.
            if (lastDbRecord.getPlayTime() < dailyAllowance) {
              // The time added is measured on the monotonic counter since the report, e.g. a
              // stored 1,000,000 plus (100,000 − 40,000) gives 1,060,000.
              totalPlayedTime = lastDbRecord.getPlayTime() + (nanoTime - heartBeatResult.getLocalNanoTime());
              playStartTime = lastDbRecord.startTime;
              Logger.i("MiAntiSDK", "local db time append nanoMills ！！！");
            } else {
              totalPlayedTime = lastDbRecord.getPlayTime();
            }

          } else {
            // Both branches end by throwing IllegalStateException; the isLocalRecordDeleted flag
            // only changes which messages are logged.
            if (!heartBeatResult.isLocalRecordDeleted()) {
              Logger.i("MiAntiSDK", "上次的服务器请求后，没有删除本地记录！！！");
              throw new IllegalStateException("上次的服务器请求后，没有删除本地记录！！！");
            }
            Logger.i("MiAntiSDK", "lastReport.getServerTimeStamp() : " + dateFormat.format(new Date(heartBeatResult.getServerTimeStamp())));
            Logger.i("MiAntiSDK", "lastDbRecord.getServerTimeStamp() : " + dateFormat.format(new Date(lastDbRecord.getServerTimeStamp())));
            Logger.i("MiAntiSDK", "lastReport.getLocalNanoTime() : " + heartBeatResult.getLocalNanoTime());
            Logger.i("MiAntiSDK", "lastDbRecord.getLocalNanoTime() : " + lastDbRecord.getLocalNanoTime());

            Logger.i("MiAntiSDK", "连续的本地记录，但是时间却不连续！！！");
            throw new IllegalStateException("连续的本地记录，但是时间却不连续！！！");
          }
        } else {
          // With no report, the wall clock is corrected only when the counter has moved past the
          // stored value, so the difference used is positive.
          if (nanoTime > lastDbRecord.getLocalNanoTime()) {
            now = computeFixedTime(lastDbRecord, now, nanoTime);
          }
          // Compares calendar dates in the default time zone, e.g. a row written at 23:50 and a
          // call at 00:10 start the day again from zero.
          if (isSameDay(now, lastDbRecord.getServerTimeStamp())) {
            Logger.i("MiAntiSDK", "same day ！！！");
            totalPlayedTime = lastDbRecord.getPlayTime();
            playStartTime = lastDbRecord.startTime;
          } else {
            Logger.w("MiAntiSDK", "day changed！！！");
            totalPlayedTime = 0;
            playStartTime = 0;
          }
        }
      } else {
        if (heartBeatResult != null) {
          Logger.i("MiAntiSDK", "append last report！！！");
          // The reported total becomes the baseline, e.g. a report of 1,200,000 whose counter read
          // 10,000, seen at 70,000, gives a total of 1,260,000 and start_time 1,200,000.
          playStartTime = heartBeatResult.getPlayTime();
          totalPlayedTime = heartBeatResult.getPlayTime() + (nanoTime - heartBeatResult.getLocalNanoTime());
        }else {
          totalPlayedTime = 0;
          Logger.w("MiAntiSDK", "no local record");
        }
      }

      // Truncates the corrected now to local midnight, so now minus this value is the milliseconds
      // elapsed today, e.g. 08:30 gives 30,600,000; outside MIN_TIME to MAX_TIME the result is
      // 6001 with status 4, whatever the play total.
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(now);
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);

      //当天已过去的毫秒数必须在允许的范围内
      if (now - calendar.getTimeInMillis() < AntiConstants.MIN_TIME) {
        // This check runs before the allowance check, so a time outside the window gives status 4
        // even when play time remains.
        result.setCode(6001);
        result.setStatus(4);
      } else if (now - calendar.getTimeInMillis() > AntiConstants.MAX_TIME) {
        result.setCode(6001);
        result.setStatus(4);
      } else {
        // The delay is the allowance still unused, e.g. dailyAllowance − 1,060,000 for the total
        // traced above; a total at or over the allowance gives 6001 with status 2.
        if (totalPlayedTime < dailyAllowance) {
          result.setDelay(dailyAllowance - totalPlayedTime);
        } else {
          result.setCode(6001);
          result.setStatus(2);
        }
      }

      if (result.getCode() == 200) {
        // Runs only for code 200; the write replaces the single row for this package and account.
        helper.insertRecord(sqLiteDatabase, loginInfo, deviceInfo, packageName, totalPlayedTime,
            nanoTime, now, playStartTime);
      }
      result.setFuid(fuid);
      result.setPlayTime(totalPlayedTime);
      // These two values are the ones the next call compares against the stored row, so they must
      // match what insertRecord just wrote.
      result.setServerTimeStamp(now);
      result.setLocalNanoTime(nanoTime);

      if(heartBeatResult != null){
        // The allowance is set on the caller's previous report, not on the returned result.
        heartBeatResult.setDailyAllowance(dailyAllowance);
      }
      result.setSuccess(true);
    } finally {
      // Runs even when the mismatch checks above throw, so the connection and the helper are
      // closed on every exit.
      if (sqLiteDatabase != null) {
        sqLiteDatabase.close();
      }
      helper.close();
    }

    Logger.d("MiAntiSDK", packageName + " play time : " + totalPlayedTime);

    return result;
  }

  /**
   * Turns both millisecond values into Calendars in the default time zone and compares their
   * dates.
   */
  public boolean isSameDay(long now, long last) {
    PatchProxyResult patchResult = PatchProxy.proxy(
        new Object[]{Long.valueOf(now), Long.valueOf(last)}, this, changeQuickRedirect, false, 480,
        new Class[]{
            long.class, long.class
        }, boolean.class);
    if (patchResult.isSupported) {
      return (Boolean) patchResult.result;
    }
    Calendar calendarNewTime = Calendar.getInstance();
    calendarNewTime.setTimeInMillis(now);
    Calendar calendarLastTime = Calendar.getInstance();
    calendarLastTime.setTimeInMillis(last);

    return isSameDayOfCalendar(calendarNewTime, calendarLastTime);
  }

  public boolean isSameDayOfCalendar(Calendar now, Calendar last) {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{now, last}, this,
        changeQuickRedirect, false, 479,
        new Class[]{
            Calendar.class, Calendar.class
        }, boolean.class);
    if (patchResult.isSupported) {
      return (Boolean) patchResult.result;
    }
    // Year, month and day-of-month must all match; the time of day is ignored.
    return (now.get(Calendar.YEAR) == last.get(Calendar.YEAR)) &&
        (now.get(Calendar.MONTH) == last.get(Calendar.MONTH)) &&
        (now.get(Calendar.DAY_OF_MONTH) == last.get(Calendar.DAY_OF_MONTH));
  }

  /**
   * Builds an AntiRecord from the row matching the package and account, or returns null; loginInfo
   * takes precedence over deviceInfo when both are given.
   */
  public final AntiRecord queryLastRecord(SQLiteDatabase sqLiteDatabase, LoginInfo loginInfo,
      DeviceInfo deviceInfo, String packageName) {
    PatchProxyResult patchResult = PatchProxy.proxy(
        new Object[]{sqLiteDatabase, loginInfo, deviceInfo, packageName}, this,
        changeQuickRedirect, false, 478,
        new Class[]{
            SQLiteDatabase.class, LoginInfo.class, DeviceInfo.class, String.class
        }, AntiRecord.class);
    if (patchResult.isSupported) {
      return (AntiRecord) patchResult.result;
    }
    Cursor lastTimeCursor = null;
    try {
      if (loginInfo != null) {
        lastTimeCursor =
            sqLiteDatabase.query("antiInfo", new String[]{"nano_time", "time", "uTime", "start_time"},
                "id=?", new String[]{packageName + "|" + loginInfo.getOpenId()}, null, null, null);
      } else if (deviceInfo != null) {
        lastTimeCursor =
            sqLiteDatabase.query("antiInfo", new String[]{"nano_time", "time", "uTime", "start_time"},
                "id=?", new String[]{packageName + "|" + deviceInfo.getUnionId()}, null, null,
                null);
      }

      AntiRecord lastRecord = null;
      if (lastTimeCursor != null) {
        // An empty cursor leaves lastRecord null, which recordTime treats as having no local
        // record.
        if (lastTimeCursor.getCount() > 0) {
          long nanoTime = 0;
          long playTime = 0;
          long maxUTime = 0;
          long startTime = 0;
          // id is the primary key, so at most one row matches; the loop still keeps the row with
          // the greatest uTime.
          while (lastTimeCursor.moveToNext()) {
            long uTime = lastTimeCursor.getLong(lastTimeCursor.getColumnIndex("uTime"));
            Logger.d("MiAntiSDK", "**** : " + dateFormat.format(new Date(uTime)));
            // The comparison is strict and starts from 0, so a row whose uTime is 0 or negative
            // leaves every field at 0.
            if (uTime > maxUTime) {
              nanoTime = lastTimeCursor.getLong(lastTimeCursor.getColumnIndex("nano_time"));
              playTime = lastTimeCursor.getLong(lastTimeCursor.getColumnIndex("time"));
              maxUTime = uTime;
              startTime = lastTimeCursor.getLong(lastTimeCursor.getColumnIndex("start_time"));
            }
          }

          lastRecord = new AntiRecord();
          lastRecord.setLocalNanoTime(nanoTime);
          lastRecord.setPlayTime(playTime);
          lastRecord.setServerTimeStamp(maxUTime);
          lastRecord.startTime = startTime;
        }

      }

      return lastRecord;
    } finally {
      if (lastTimeCursor != null) {
        lastTimeCursor.close();
      }
    }
  }

  /**
   * Removes the row for this package and account; it does nothing when both loginInfo and
   * deviceInfo are null.
   */
  public void deleteRecord(Context context, LoginInfo loginInfo, DeviceInfo deviceInfo,
      String packageName) {
    if (PatchProxy.proxy(new Object[]{context, loginInfo, deviceInfo, packageName}, this,
        changeQuickRedirect, false, 482,
        new Class[]{
            Context.class, LoginInfo.class, DeviceInfo.class, String.class
        }, void.class).isSupported) {
      return;
    }
    RecordDbHelper helper = new RecordDbHelper(context);
    SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();

    try {
      helper.deleteByAccount(sqLiteDatabase, loginInfo, deviceInfo, packageName);
    } finally {
      if (sqLiteDatabase != null) {
        sqLiteDatabase.close();
      }
      helper.close();
    }
  }

  /**
   * Returns {time − start_time, uTime} for the account held in AntiConfig, not for an account
   * passed in, e.g. time 2,400,000 with start_time 1,800,000 gives 600,000.
   */
  public long[] queryTotals(Context context, String packageName) {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{context, packageName}, this,
        changeQuickRedirect, false, 483,
        new Class[]{
            Context.class, String.class
        }, long[].class);
    if (patchResult.isSupported) {
      return (long[]) patchResult.result;
    }
    RecordDbHelper helper = new RecordDbHelper(context);
    SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
    Cursor cursor = null;

    long totalTime = 0;
    long lastTime = 0;

    try {
      cursor = helper.queryByAccount(sqLiteDatabase, AntiConfig.getInstance().getLoginInfo(),
          AntiConfig.getInstance().getDeviceInfo(), packageName);
      // Each pass overwrites both values, so the last row read wins; with an empty cursor both
      // stay 0.
      while (cursor.moveToNext()) {
        totalTime = cursor.getLong(cursor.getColumnIndex("time")) - cursor
            .getLong(cursor.getColumnIndex("start_time"));
        lastTime = cursor.getLong(cursor.getColumnIndex("uTime"));
      }

    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (sqLiteDatabase != null) {
        sqLiteDatabase.close();
      }
      helper.close();
    }

    return new long[]{totalTime, lastTime};
  }

  /**
   * 如果手机修改了时间，那么当前时间就会比最后一次插入数据库的时间小。
   * 以最后一次记录的时间加上两次记录之间经过的 nanoTime 作为当前时间，
   * 即使用户修改时间为一个小时过后，在原来的基准上添加的时间，还是很短的一段时间。
   */
  public final long computeFixedTime(HeartBeatResult lastRecord, long now, long nanoTime) {
    PatchProxyResult patchResult = PatchProxy.proxy(
        new Object[]{lastRecord, Long.valueOf(now), Long.valueOf(nanoTime)}, this,
        changeQuickRedirect, false, 481,
        new Class[]{
            HeartBeatResult.class, long.class, long.class
        }, long.class);
    if (patchResult.isSupported) {
      return (Long) patchResult.result;
    }
    Logger.i("MiAntiSDK", "last record   : "+dateFormat.format(new Date(lastRecord.getServerTimeStamp())));
    Logger.i("MiAntiSDK", "now time      : "+ dateFormat.format(new Date(now)));
    Logger.i("MiAntiSDK", "last nanoTime      : "+ lastRecord.getLocalNanoTime());
    Logger.i("MiAntiSDK", "now nanoTime      : "+ nanoTime);
    // The fixed time equals the recorded time plus the counter's elapsed time, e.g. record
    // 1,000,000 at counter 500, now 5,000,000 at counter 60,500 gives 1,000,000 + 60,000 =
    // 1,060,000.
    long lastNanoTimeDiff = nanoTime - lastRecord.getLocalNanoTime();
    long lastServerDiff = now - lastRecord.getServerTimeStamp();
    long timeDiff = lastServerDiff - lastNanoTimeDiff;
    long fixedCurrentTime = now - timeDiff;


    Logger.i("MiAntiSDK", "fixed now time: "+ dateFormat.format(new Date(fixedCurrentTime)));

    return fixedCurrentTime;
  }

  /**
   * Inner helper for database file mi_anti.db at version 1; each AntiRecordManager method creates
   * one and closes it when done.
   */
  public class RecordDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "mi_anti.db";
    public static final int DB_VERSION = 1;
    public static ChangeQuickRedirect changeQuickRedirect;

    public RecordDbHelper(Context context) {
      super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 484,
          new Class[]{
              SQLiteDatabase.class
          }, void.class).isSupported) {
        return;
      }
      // The id column is the primary key; fuid, openId, openSession and unionId are varchar(64),
      // packageName is TEXT, and the four time columns are LONG.
      String CREATE_TABLE_SQL = String.format(Locale.getDefault(),
          "CREATE TABLE IF NOT EXISTS %s (%s TEXT primary key, "
              + "%s varchar(64),"
              + "%s varchar(64), "
              + "%s varchar(64), "
              + "%s varchar(64), "
              + "%s TEXT, "
              + "%s LONG, %s LONG, %s LONG, %s LONG)",
          TABLE_NAME,
          ID_COLUMN,
          FUID_COLUMN,
          OPEN_ID_COLUMN,
          OPEN_SESSION_COLUMN,
          UNION_ID_COLUMN,
          PACKAGE_NAME_COLUMN,
          NANO_TIME_COLUMN,
          TIME_COLUMN,
          UTIME_COLUMN,
          START_TIME_COLUMN);
      Logger.i("MiAntiSDK", CREATE_TABLE_SQL);
      db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * There is no migration, so an increase in DB_VERSION would keep the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns a cursor over the time columns for the account key, or null when both loginInfo and
     * deviceInfo are null; the caller must close the cursor.
     */
    public Cursor queryByAccount(SQLiteDatabase sqLiteDatabase, LoginInfo loginInfo,
        DeviceInfo deviceInfo, String packageName) {
      PatchProxyResult patchResult = PatchProxy.proxy(
          new Object[]{sqLiteDatabase, loginInfo, deviceInfo, packageName}, this,
          changeQuickRedirect, false, 485,
          new Class[]{
              SQLiteDatabase.class, LoginInfo.class, DeviceInfo.class, String.class
          }, Cursor.class);
      if (patchResult.isSupported) {
        return (Cursor) patchResult.result;
      }
      Cursor cursor = null;
      if (loginInfo != null) {
        cursor = sqLiteDatabase
            .query(TABLE_NAME,
                new String[]{NANO_TIME_COLUMN, TIME_COLUMN, UTIME_COLUMN, START_TIME_COLUMN},
                ID_MATCH_CLAUSE,
                new String[]{packageName + "|" + loginInfo
                    .getOpenId()},
                null,
                null,
                null);
      } else if (deviceInfo != null) {
        cursor = sqLiteDatabase
            .query(TABLE_NAME,
                new String[]{NANO_TIME_COLUMN, TIME_COLUMN, UTIME_COLUMN, START_TIME_COLUMN},
                ID_MATCH_CLAUSE,
                new String[]{packageName + "|" + deviceInfo.getUnionId()},
                null,
                null,
                null);
      }

      return cursor;
    }

    /**
     * loginInfo must be non-null because the key is built from its openId; the cursor includes
     * openSession but not start_time.
     */
    public Cursor queryBySession(SQLiteDatabase sqLiteDatabase, LoginInfo loginInfo, String packageName) {
      PatchProxyResult patchResult = PatchProxy.proxy(
          new Object[]{sqLiteDatabase, loginInfo, packageName}, this,
          changeQuickRedirect, false, 486,
          new Class[]{
              SQLiteDatabase.class, LoginInfo.class, String.class
          }, Cursor.class);
      if (patchResult.isSupported) {
        return (Cursor) patchResult.result;
      }
      return sqLiteDatabase
          .query(TABLE_NAME,
              new String[]{
                  OPEN_SESSION_COLUMN, NANO_TIME_COLUMN, TIME_COLUMN, UTIME_COLUMN
              },
              ID_MATCH_CLAUSE,
              new String[]{packageName + "|" + loginInfo
                  .getOpenId()},
              null,
              null,
              null);
    }

    /**
     * deviceInfo must be non-null because the key is built from its unionId; the cursor has no
     * start_time column.
     */
    public Cursor queryByUnionId(SQLiteDatabase sqLiteDatabase, DeviceInfo deviceInfo, String packageName) {
      PatchProxyResult patchResult = PatchProxy.proxy(
          new Object[]{sqLiteDatabase, deviceInfo, packageName}, this,
          changeQuickRedirect, false, 487,
          new Class[]{
              SQLiteDatabase.class, DeviceInfo.class, String.class
          }, Cursor.class);
      if (patchResult.isSupported) {
        return (Cursor) patchResult.result;
      }
      return sqLiteDatabase
          .query(TABLE_NAME,
              new String[]{
                  NANO_TIME_COLUMN, TIME_COLUMN, UTIME_COLUMN
              },
              ID_MATCH_CLAUSE,
              new String[]{packageName + "|" + deviceInfo
                  .getUnionId()},
              null,
              null,
              null);
    }

    /**
     * Builds the key and identity columns from loginInfo first, then deviceInfo; the time columns
     * are always written.
     */
    public void insertRecord(SQLiteDatabase sqLiteDatabase,
        LoginInfo loginInfo,
        DeviceInfo deviceInfo,
        String packageName,
        long playedTime,
        long nanoMills,
        long nowTimeMills,
        long startTime) {
      if (PatchProxy.proxy(
          new Object[]{sqLiteDatabase, loginInfo, deviceInfo, packageName, Long.valueOf(playedTime), Long.valueOf(nanoMills), Long.valueOf(nowTimeMills), Long.valueOf(startTime)},
          this, changeQuickRedirect, false, 489,
          new Class[]{
              SQLiteDatabase.class, LoginInfo.class, DeviceInfo.class, String.class, long.class, long.class, long.class, long.class
          }, void.class).isSupported) {
        return;
      }
      ContentValues contentValues = new ContentValues();
      contentValues.put(NANO_TIME_COLUMN, nanoMills);
      contentValues.put(TIME_COLUMN, playedTime);
      contentValues.put(UTIME_COLUMN, nowTimeMills);
      contentValues.put(START_TIME_COLUMN, startTime);
      if (loginInfo != null) {
        contentValues.put(ID_COLUMN, packageName + "|" + loginInfo.getOpenId());
        contentValues.put(FUID_COLUMN, loginInfo.getFuid());
        contentValues.put(OPEN_ID_COLUMN, loginInfo.getOpenId());
        contentValues.put(OPEN_SESSION_COLUMN, loginInfo.getOpenSession());
      } else if (deviceInfo != null) {
        contentValues.put(ID_COLUMN, packageName + "|" + deviceInfo.getUnionId());
        contentValues.put(UNION_ID_COLUMN, deviceInfo.getUnionId());
      }
      contentValues.put(PACKAGE_NAME_COLUMN, packageName);
      // CONFLICT_REPLACE replaces the existing row with the same id, so each package and account
      // pair keeps a single row.
      sqLiteDatabase
          .insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Uses the same key precedence as insertRecord, so it removes exactly the row that
     * insertRecord would replace.
     */
    public void deleteByAccount(SQLiteDatabase sqLiteDatabase, LoginInfo loginInfo, DeviceInfo deviceInfo,
        String packageName) {
      if (PatchProxy.proxy(new Object[]{sqLiteDatabase, loginInfo, deviceInfo, packageName}, this,
          changeQuickRedirect, false, 488,
          new Class[]{
              SQLiteDatabase.class, LoginInfo.class, DeviceInfo.class, String.class
          }, void.class).isSupported) {
        return;
      }
      if (loginInfo != null) {
        sqLiteDatabase
            .delete(TABLE_NAME,
                ID_WHERE_CLAUSE,
                new String[]{packageName + "|" + loginInfo.getOpenId()}
            );
      } else if (deviceInfo != null) {
        sqLiteDatabase
            .delete(TABLE_NAME,
                ID_WHERE_CLAUSE,
                new String[]{packageName + "|" + deviceInfo.getUnionId()}
            );
      }
    }
  }

  /**
   * HeartBeatResult with one extra field: the start_time baseline that queryLastRecord reads and
   * recordTime carries into the next write.
   */
  public class AntiRecord extends HeartBeatResult {

    public AntiRecord() {
    }

    public long startTime;

  }
}
