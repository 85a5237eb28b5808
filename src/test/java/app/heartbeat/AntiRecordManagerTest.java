/*
 * Tests AntiRecordManager's local play-time accounting. recordTime adds the time elapsed between
 * successive heartbeat results. It checks the day's total against the weekday or weekend allowance
 * and refuses play outside allowed hours. It also restarts the total on a new day and corrects a
 * moved wall clock with the monotonic clock. Each test sets the default time zone so the wall
 * clock reads a chosen hour, seeds rows through RecordDbHelper, and restores the zone afterwards.
 */
package app.heartbeat;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.AntiConstants;
import config.AntiConfig;
import model.LoginInfo;

@RunWith(RobolectricTestRunner.class)
public class AntiRecordManagerTest {
    private static final long DAY = 86400000L, HOUR = 3600000L;
    /**
     * Captured when the test instance is built, so restoreZone puts back whatever zone was default
     * before the test ran.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AntiRecordManager mgr = AntiRecordManager.getInstance();
    private final LoginInfo login = new LoginInfo("1001", "open1", "sess");

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /** A default zone in which the wall clock now reads the given hour. */
    private static void zoneAtHour(int hour) {
        // This offset makes local time exactly hour:00:00 at this moment. For UTC 03:30 and hour
        // 12 it gives 12 h - 3.5 h = +8.5 h.
        long off = hour * HOUR - System.currentTimeMillis() % DAY;
        // Folds the offset into [-12 h, +12 h) with Java's signed remainder. For hour 5 at UTC
        // 22:00, 5 - 22 = -17 h folds to +7 h, and 22:00 + 7 h is 05:00.
        off = ((off + 12 * HOUR) % DAY + DAY) % DAY - 12 * HOUR;
        TimeZone.setDefault(new SimpleTimeZone((int) off, "T"));
    }

    /**
     * The day of week is read in the default zone just set, so it agrees with the manager's view
     * of "today".
     */
    private static long allowance() {
        int d = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return d == Calendar.SATURDAY || d == Calendar.SUNDAY ? AntiConstants.WEEKEND_VALUE : AntiConstants.WEEKDAY_VALUE;
    }

    /**
     * The monotonic clock in milliseconds, the same unit stored beside each row.
     */
    private static long mono() {
        return System.nanoTime() / 1000 / 1000;
    }

    private void storeRow(String pkg, long played, long nano, long uTime) {
        // RecordDbHelper is an inner class, so it is created through the manager instance.
        AntiRecordManager.RecordDbHelper helper = mgr.new RecordDbHelper(ctx);
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.insertRecord(db, login, null, pkg, played, nano, uTime, 0);
        db.close();
    }

    @Test
    public void twoCallsAddUpPlayTimeAgainstTheDaysAllowance() throws Exception {
        zoneAtHour(12);
        // With no previous result there is nothing to add: code 200, zero play time, and the whole
        // allowance as delay.
        HeartBeatResult first = mgr.recordTime(ctx, null, login, null, "p.add");
        assertEquals(200, first.getCode());
        assertEquals(0, first.getPlayTime());
        assertEquals(allowance(), first.delay);
        Thread.sleep(60);
        HeartBeatResult second = mgr.recordTime(ctx, first, login, null, "p.add");
        assertEquals(200, second.getCode());
        // The 60 ms slept between calls is counted as play.
        assertTrue(second.getPlayTime() >= 60);
        Thread.sleep(60);
        HeartBeatResult third = mgr.recordTime(ctx, second, login, null, "p.add");
        assertTrue(third.getPlayTime() >= second.getPlayTime() + 60);
        // delay is what remains of the day's allowance after the play time so far.
        assertEquals(allowance() - third.getPlayTime(), third.delay);
        // queryTotals reads for the login in AntiConfig, so that login is set first; index 0 holds
        // the stored play time.
        AntiConfig.getInstance().setLoginInfo(login);
        assertEquals(third.getPlayTime(), mgr.queryTotals(ctx, "p.add")[0]);
    }

    @Test
    public void allowanceUsedUpOrOutsidePlayHoursGives6001AndStoresNothing() {
        zoneAtHour(12);
        HeartBeatResult report = new HeartBeatResult("p.out");
        // A prior report already claiming WEEKEND_VALUE of play gives status 2; the out-of-hours
        // case below gives status 4.
        report.setPlayTime(AntiConstants.WEEKEND_VALUE);
        report.setLocalNanoTime(mono());
        HeartBeatResult r = mgr.recordTime(ctx, report, login, null, "p.out");
        assertEquals(6001, r.getCode());
        assertEquals(2, r.status);

        // 05:00 falls outside the allowed hours, so even a first call is refused.
        zoneAtHour(5);
        r = mgr.recordTime(ctx, null, login, null, "p.out");
        assertEquals(6001, r.getCode());
        assertEquals(4, r.status);
        AntiConfig.getInstance().setLoginInfo(login);
        assertEquals(0, mgr.queryTotals(ctx, "p.out")[1]);
    }

    @Test
    public void sameDayKeepsTotalNewDayResetsIt() {
        zoneAtHour(12);
        long now = System.currentTimeMillis();
        // stored monotonic value ahead of the clock (a reboot): the wall clock is taken as it is
        storeRow("p.day", 1000000, mono() + 100000000L, now - HOUR);
        // A row one hour old on the same day keeps its 1,000,000 ms.
        assertEquals(1000000, mgr.recordTime(ctx, null, login, null, "p.day").getPlayTime());
        // A newer row dated a day back starts the total from zero again.
        storeRow("p.day", 1000000, mono() + 100000000L, now - DAY);
        assertEquals(0, mgr.recordTime(ctx, null, login, null, "p.day").getPlayTime());
    }

    @Test
    public void movedWallClockIsCorrectedByTheMonotonicClock() {
        zoneAtHour(12);
        long stored = System.currentTimeMillis() - 2 * HOUR;
        // 60 s passed on the monotonic clock while the wall clock moved 2 h
        storeRow("p.fix", 0, mono() - 60000, stored);
        // Wall time moved 2 h but only 60 s passed on the monotonic clock, so the corrected time
        // is stored + about 60 s; the 65 s bound allows for test run time.
        long fixed = mgr.recordTime(ctx, null, login, null, "p.fix").getServerTimeStamp();
        assertTrue(fixed - stored >= 60000 && fixed - stored < 65000);

        HeartBeatResult row = new HeartBeatResult();
        row.setServerTimeStamp(36000000L);
        row.setLocalNanoTime(5000);
        // Traced: 65,000 - 5,000 = 60,000 monotonic ms added to 36,000,000 gives 36,060,000. The
        // wall reading 39,660,000, which is 1 h 1 min later, is not used.
        assertEquals(36060000L, mgr.computeFixedTime(row, 39660000L, 65000));
    }

    @Test
    public void reportNotPairingWithStoredRowIsRejected() {
        zoneAtHour(12);
        storeRow("p.pair", 1000, mono(), System.currentTimeMillis());
        // Timestamps 1 and 2 do not match the stored row, so recordTime must throw
        // IllegalStateException whether or not localRecordDeleted is set.
        HeartBeatResult report = new HeartBeatResult("p.pair");
        report.setServerTimeStamp(1);
        report.setLocalNanoTime(2);
        for (boolean deleted : new boolean[]{false, true}) {
            report.localRecordDeleted = deleted;
            try {
                mgr.recordTime(ctx, report, login, null, "p.pair");
                fail("unpaired report accepted");
            } catch (IllegalStateException expected) {
            }
        }
    }
}
