/*
 * Robolectric tests for the real-name pieces. The three dialogs are built through their builders,
 * shown, and driven by views looked up by resource name. IDCard is run against good and bad
 * numbers whose check digits are worked out below. Helper classes are checked for ages, time
 * formats and MD5 digests. JUnit makes a new instance for each test, so every test starts with an
 * empty calls list and a fresh activity.
 */
package com.vellalia.authentication;

import static com.vellalia.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellalia.authentication.utils.DateUtil;
import com.vellalia.authentication.utils.IDCard;
import com.vellalia.authentication.utils.IdcardUtil;
import com.vellalia.authentication.view.GoToRealNameDialog;
import com.vellalia.authentication.view.RealNameInfoDialog;
import com.vellalia.authentication.view.RealNameNoticeDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /**
     * Records in order which dialog callbacks fire.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so dialogs have a window to
        // attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(Dialog dialog, String name) {
        // Views are found by name on the dialog's decor view, through ResourceUtil.
        return ((TextView) view(dialog.getWindow().getDecorView(), name)).getText().toString();
    }

    private static void tap(Dialog dialog, String name) {
        view(dialog.getWindow().getDecorView(), name).performClick();
    }

    /** Back and a tap outside leave the dialog open. */
    private static void assertStaysOpen(Dialog dialog) {
        // Pressing back must not dismiss the dialog, and touches outside must not cancel it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(org.robolectric.Shadows.shadowOf(dialog).isCancelableOnTouchOutside());
    }

    @Test
    public void theDialogsShowTheirTextsAndCloseThroughTheirButtons() {
        GoToRealNameDialog goTo = new GoToRealNameDialog.Builder(activity).setTitle("实名认证")
                .setMessage("请先完成实名认证").setNegativeButton("取消", v -> calls.add("cancel"))
                .setPositiveButton("去认证", v -> calls.add("go")).create();
        goTo.show();
        assertEquals("实名认证", text(goTo, "dialog_title"));
        assertEquals("去认证", text(goTo, "dialog_button_positive"));
        assertStaysOpen(goTo);
        // Only the positive button is tapped, so "cancel" never appears in calls.
        tap(goTo, "dialog_button_positive");
        assertFalse(goTo.isShowing());

        RealNameNoticeDialog notice = new RealNameNoticeDialog.Builder(activity).setTitle("防沉迷提示")
                .setMessage("今日游戏时间已用完").setCloseButton(v -> calls.add("close")).create();
        notice.show();
        assertEquals("今日游戏时间已用完", text(notice, "dialog_message"));
        assertStaysOpen(notice);
        tap(notice, "dialog_close");
        assertFalse(notice.isShowing());
        // Only the tapped buttons are recorded, in the order they were tapped.
        assertEquals(List.of("go", "close"), calls);
    }

    @Test
    public void theInfoDialogChecksTheInputBeforeHandingItOn() {
        RealNameInfoDialog dialog = new RealNameInfoDialog.Builder(activity).setTitle("实名认证")
                .setNegativeButton("取消", v -> calls.add("cancel"))
                .setDialog((name, idcard) -> calls.add(name + ":" + idcard)).create();
        dialog.show();
        assertStaysOpen(dialog);
        // The tip stays hidden until a check fails.
        assertEquals(View.GONE, view(dialog.getWindow().getDecorView(), "tv_tip").getVisibility());

        // Both fields are empty, and the name is checked first.
        tap(dialog, "dialog_button_positive");
        assertEquals("姓名不能为空", text(dialog, "tv_tip"));
        ((EditText) view(dialog.getWindow().getDecorView(), "et_name")).setText("张三");
        ((EditText) view(dialog.getWindow().getDecorView(), "et_idcard")).setText("110105194912310039");
        // This number needs X as its check digit (sum 167, remainder 2), so its final 9 fails and
        // the dialog stays open.
        tap(dialog, "dialog_button_positive");
        assertEquals("身份证号码不合法", text(dialog, "tv_tip"));
        assertTrue(dialog.isShowing());

        ((EditText) view(dialog.getWindow().getDecorView(), "et_idcard")).setText("11010519491231002X");
        // With a valid number the dialog closes and the callback gets the text exactly as typed.
        tap(dialog, "dialog_button_positive");
        assertFalse(dialog.isShowing());
        assertEquals(List.of("张三:11010519491231002X"), calls);

        // The same dialog is shown again, and the close icon runs the negative action, which
        // becomes the second entry in calls.
        dialog.show();
        tap(dialog, "iv_close");
        assertFalse(dialog.isShowing());
        assertEquals("cancel", calls.get(1));
    }

    @Test
    public void theIdCardCheckFollowsTheStandard() {
        // The sum of 167 gives 167 % 11 = 2, which selects 'X'.
        assertTrue(IDCard.IDCardValidate("11010519491231002X"));
        // A lower-case x passes because the check upper-cases it.
        assertTrue(IDCard.IDCardValidate("11010519491231002x"));
        // Raising the 17th digit from 2 to 3 adds 2 to the sum: 169 % 11 = 4, which selects '8'.
        assertTrue(IDCard.IDCardValidate("110105194912310038"));
        // The 15-digit form has no check digit, and its birth date reads as 19491231.
        assertTrue(IDCard.IDCardValidate("110105491231002"));
        assertFalse("check digit", IDCard.IDCardValidate("110105194912310039"));
        // The check digit passes (sum 155, remainder 1, '0'), so only the non-lenient date check
        // rejects 0230.
        assertFalse("no such date", IDCard.IDCardValidate("110105194902300020"));
        // The check digit passes (sum 190, remainder 3, '9'), so only the future birth date fails
        // it.
        assertFalse("born in the future", IDCard.IDCardValidate("110105209912310029"));
        // The check digit passes (sum 295, remainder 9, '3'), so only the 99 prefix fails it.
        assertFalse("no such province", IDCard.IDCardValidate("990105194912310023"));
        // At 14 characters the number matches neither form.
        assertFalse(IDCard.IDCardValidate("11010549123100"));
        assertFalse(IDCard.IDCardValidate(""));
        // Null gives false instead of throwing.
        assertFalse(IDCard.IDCardValidate(null));
    }

    @Test
    public void theHelpersComputeAgesTimesAndDigests() {
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - 1949;
        // Born on 1 January, the expected age is the plain difference in years.
        assertEquals(age, IdcardUtil.getAgeByIdNumber("110105194901010023"));
        // Born on 31 December: a year younger until that day comes.
        int younger = today.get(Calendar.MONTH) == Calendar.DECEMBER && today.get(Calendar.DAY_OF_MONTH) == 31 ? 0 : 1;
        assertEquals(age - younger, IdcardUtil.getAgeByIdNumber("11010519491231002X"));
        // The 15-digit form of the same birth date is expected to give the same age.
        assertEquals(age - younger, IdcardUtil.getAgeByIdNumber("110105491231002"));

        // 3725 s is 1 h 2 min 5 s; once there are hours, the expected text drops the seconds.
        assertEquals("1小时2分", DateUtil.getFormatTime(3725));
        assertEquals("2分5秒", DateUtil.getFormatTime(125));
        assertEquals("45秒", DateUtil.getFormatTime(45));

        // Only the digit counts are checked, because the values depend on the clock.
        assertTrue(DateUtil.getTimestamp().matches("\\d{17}") && DateUtil.getCurrTimes().matches("\\d{14}"));
        assertTrue(DateUtil.getTimeForYMD().matches("\\d{8}") && DateUtil.getTimeForYM().matches("\\d{6}"));
        assertTrue(DateUtil.getRandomStringByLength(12).matches("[a-z0-9]{12}"));

        // Both MD5 helpers are expected to give the same lower-case hex digest for the same input.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", com.vellalia.authentication.utils.Md5Util.md5("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", com.vellalia.tracking.utils.Md5Util.md5("abc"));
        assertEquals("", com.vellalia.authentication.utils.Md5Util.md5(""));
    }

    @Test
    public void aTimeWindowMayCrossMidnight() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The window runs from the start of the current hour to its minute 59.
        assertTrue(DateUtil.atTheCurrentTime(hour, 0, hour, 59));
        // From this hour to the hour before it, across midnight unless this is hour 0: always in.
        assertTrue(DateUtil.atTheCurrentTime(hour, 0, (hour + 23) % 24, 0));
        // From the next hour to the hour before this one: never in.
        assertFalse(DateUtil.atTheCurrentTime((hour + 1) % 24, 0, (hour + 23) % 24, 0));
    }
}
