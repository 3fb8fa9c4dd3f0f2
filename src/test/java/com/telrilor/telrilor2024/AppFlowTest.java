/*
 * Drives the app's activities end to end under Robolectric, one scenario per test, against the
 * HTTP backend that AppHarness starts for each test; the tests read back the forms that backend
 * received. Each test builds activities, clicks their views or bar menu, then checks the intents
 * they queued through next(), the latest dialog, view backgrounds and visibility, and
 * SharedPrefManager or DbHelper state. Work the app does off the main thread is awaited by polling
 * helpers, waitFor and started, which keep idling the main looper for up to ten seconds. Started
 * intents are consumed in order, so a test must drain any intents a screen queues by itself before
 * it asserts on the next one.
 */
package com.telrilor.telrilor2024;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telrilor.telrilor2024.data.DbHelper;
import com.telrilor.telrilor2024.util.DataSender;
import com.telrilor.telrilor2024.util.Model_Chat;
import com.telrilor.telrilor2024.util.NetworkApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's screens from its start: launch and sign-up, links, the tools and their predictors,
 * chat contacts, consulting, the buy screen and the bar menu.
 */
public class AppFlowTest extends AppHarness {

    // First launch imports in the background while sign-up shows; a later launch goes home.
    @Test
    public void firstLaunchImportsWhileSignUpShowsAndLaterLaunchGoesHome() throws Exception {
        // Built directly instead of through launch(), so the checks run while the first-launch
        // import is still going rather than after waiting for it.
        Intent start = new Intent(context, PhoneAuthActivity.class);
        PhoneAuthActivity first = Robolectric.buildActivity(PhoneAuthActivity.class, start).setup().get();
        idle();
        // On a first launch the sign-up form stays up and nothing is started: the activity is not
        // finishing and next() is null.
        assertFalse(first.isFinishing());
        assertEquals(View.VISIBLE, first.findViewById(R.id.cus_name).getVisibility());
        assertNull(next(first));
        // imported() needs both the notification rows and KEY_CUTOFF_LOADING cleared, so the count
        // check after it cannot race the import.
        waitFor(this::imported);
        assertTrue(new DbHelper(context).getNotificationsCount() > 0);

        // With the first-launch flag cleared, launch() skips its import wait; the activity must
        // then finish and start exactly one screen, MainActivity.
        prefs().setFirstTimeLaunch(false);
        PhoneAuthActivity later = launch(null);
        assertTrue(later.isFinishing());
        assertEquals(MainActivity.class.getName(), next(later).getComponent().getClassName());
        assertNull(next(later));
    }

    // Sign-up posts the form, keeps the answered id and opens home; one mobile, one id.
    @Test
    public void signUpKeepsAnsweredIdAndOpensHome() throws Exception {
        PhoneAuthActivity activity = launch(null);
        signUpOn(activity, "Asha", "9876543210");
        // Registration completes off the main thread, so the test polls prefs until registered()
        // turns true.
        waitFor(() -> prefs().registered());

        // server.received gives the forms posted to that endpoint in arrival order; a size of 1
        // means the click posted once.
        List<Map<String, String>> sent = server.received("mc-reg-user.php");
        assertEquals(1, sent.size());
        assertEquals("Asha", sent.get(0).get("name"));
        assertEquals("9876543210", sent.get(0).get("mobile"));
        String id = prefs().getStudentId();
        // register() posts another name with the same mobile straight to the backend. Getting back
        // the stored id shows the backend keys customers by mobile, not by name. This is the
        // endpoint's second post.
        assertEquals(register("Someone", "9876543210"), id);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());

        // The app is installed again: a new sign-up with the same mobile keeps the same id.
        context.getSharedPreferences("NLSP", 0).edit().clear().commit();
        // Clearing NLSP wipes the registered flag and the stored id, as a fresh install would; the
        // new sign-up must still come back with the first id.
        signUpOn(launch(null), "Asha R", "9876543210");
        waitFor(() -> prefs().registered());
        assertEquals(id, prefs().getStudentId());
        // Three posts in all: the first sign-up, the register() call, and this one.
        assertEquals(3, server.received("mc-reg-user.php").size());
    }

    // An empty field marks both and sends nothing.
    @Test
    public void emptySignUpFieldMarksBothAndSendsNothing() throws Exception {
        PhoneAuthActivity activity = launch(null);
        signUpOn(activity, "Asha", "");
        // Success here would mean nothing happens, so there is no condition to wait on; a short
        // sleep and then idle() give any late reply time to land before the negative checks.
        Thread.sleep(300);
        idle();
        // Both fields get the wrongback background even though only the mobile is empty.
        assertWrong(activity.findViewById(R.id.cus_name));
        assertWrong(activity.findViewById(R.id.mobile_number_signup));
        assertTrue(server.received("mc-reg-user.php").isEmpty());
        assertFalse(prefs().registered());
        assertNull(next(activity));
    }

    // Links open their screens or save the plan and the refer id.
    @Test
    public void linksOpenScreensAndSavePlanAndReferId() throws Exception {
        // The link is handled after background work, so started() waits, skipping other intents
        // the launch queued, until one for the asked class appears.
        Intent services = started(launch("https://app.example/?link=service"), SubscriptionsActivity.class);
        assertEquals("services", services.getStringExtra("mode"));

        // Each of the two app ids sets its own plan name; the returned activity is not needed
        // here.
        launch("https://app.example/?appid=7");
        assertEquals("Gold", prefs().getSubType());
        launch("https://app.example/?appid=8");
        assertEquals("Platinum", prefs().getSubType());

        launch("https://app.example/?referid=456");
        assertEquals("456", prefs().getReferID());

        // The numeric id from the query reaches CollegeDetailsActivity as the int CID. The
        // launcher screen finishes, and the plan reads Guest afterwards even though Platinum was
        // saved just before.
        PhoneAuthActivity college = launch("https://app.example/?colldetailid=12");
        Intent details = started(college, CollegeDetailsActivity.class);
        assertEquals(12, details.getIntExtra("CID", 0));
        assertTrue(college.isFinishing());
        assertEquals("Guest", prefs().getSubType());

        // A college's cutoff link: its allotments are of the course MBBS.
        Intent category = started(launch("https://app.example/?collcutoffid=1-AIQ"), CategoryActivity.class);
        // The part of the cutoff id after the dash reaches CategoryActivity as its Quota extra.
        assertEquals("AIQ", category.getStringExtra("Quota"));
        // The queued intent is replayed into a real CategoryActivity, so its allotment button can
        // be checked as well.
        CategoryActivity allot = Robolectric.buildActivity(CategoryActivity.class, category).setup().get();
        allot.findViewById(R.id.category_allot_button).performClick();
        assertEquals("MBBS", startedNow(allot, AllotmentActivity.class).getStringExtra("Course"));
    }

    // The tools menu's entries; My Colleges without bookmarks asks to make a list first.
    @Test
    public void toolsMenuEntriesOpenTheirScreens() {
        // startedNow takes exactly the next intent, so entries are clicked and checked one at a
        // time.
        ToolsMenuActivity menu = Robolectric.buildActivity(ToolsMenuActivity.class).setup().get();
        menu.findViewById(R.id.pair_img).performClick();
        assertEquals("AIR", startedNow(menu, ToolsActivity.class).getStringExtra("Mode"));
        menu.findViewById(R.id.pquota_img).performClick();
        assertEquals("Quota", startedNow(menu, ToolsActivity.class).getStringExtra("Mode"));
        menu.findViewById(R.id.ready_card_tools).performClick();
        assertNotNull(startedNow(menu, TestUserActivity.class));
        menu.findViewById(R.id.timelinemenu_card).performClick();
        assertNotNull(startedNow(menu, TimeLineListActivity.class));

        // idle() lets the dialog show before title() reads its alertTitle view; the null next()
        // shows no screen opened alongside it.
        menu.findViewById(R.id.mycols_img).performClick();
        idle();
        assertEquals("Make List First !", title(dialog()));
        assertNull(next(menu));
    }

    // SR/CR opens the predictor only for the state picked in Settings with a merit list.
    @Test
    public void srcrCheckOpensPredictorOnlyForStateWithMeritList() throws Exception {
        // Settings lists these states and categories, so they must exist before pickInSettings can
        // click them by their text.
        sql("INSERT INTO states(sid,name,abr,ugflag,pgflag) VALUES (1,'Karnataka','KA',1,1)",
                "INSERT INTO states(sid,name,abr,ugflag,pgflag) VALUES (2,'Kerala','KL',1,1)",
                "INSERT INTO categories(rcat,scat,aiqcat) VALUES ('General','GM','GN')");
        // signUp only stores the registration locally; nothing is posted to the backend.
        signUp("Asha", "9876543210", "1001");
        ToolsMenuActivity menu = Robolectric.buildActivity(ToolsMenuActivity.class).setup().get();
        pickInSettings(menu, "Karnataka", "General");
        // The merit-list check waits on the backend, so the test polls for a started activity
        // instead of using startedNow.
        menu.findViewById(R.id.srcr_card).performClick();
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent predictor = next(menu);
        assertEquals(ToolsActivity.class.getName(), predictor.getComponent().getClassName());
        assertEquals("PredictSRCR", predictor.getStringExtra("Mode"));
        // dialog() is the latest dialog of the whole test, so null means that no dialog was shown
        // at all.
        assertNull(dialog());

        // Kerala has no merit list in the backend's data. The click ends in the Please Wait
        // dialog, and no screen is started.
        pickInSettings(menu, "Kerala", "General");
        menu.findViewById(R.id.srcr_card).performClick();
        waitFor(() -> dialog() != null);
        assertEquals("Please Wait", title(dialog()));
        assertNull(next(menu));
    }

    // AIR rows come from the backend's data; above 715 counts as 715; empty is marked.
    @Test
    public void airPredictorShowsRowsForTheScore() throws Exception {
        signUp("Asha", "9876543210", "1001");
        ToolsActivity tool = tool("AIR");
        // Find with the score field empty: the field is marked and no dialog appears.
        click(tool);
        assertWrong(tool.findViewById(R.id.predictedAIR));
        assertNull(dialog());

        // airRows types the score, clicks find, and returns the year/min/max lines of the new
        // Result dialog.
        List<String> at650 = airRows(tool, "650");
        assertTrue(at650.toString(), at650.contains("2024 1244 1269"));
        List<String> at300 = airRows(tool, "300");
        assertTrue(at300.toString(), at300.contains("2024 874985 881779"));
        // Both scores list the same number of rows, more than one, but with different ranks, so
        // every row depends on the score.
        assertEquals(at650.size(), at300.size());
        assertTrue(at650.size() > 1);
        assertNotEquals(at650, at300);

        // 720 and 715 give identical rows while 650 differs, so any score above 715 is looked up
        // as 715.
        assertEquals(airRows(tool, "715"), airRows(tool, "720"));
        assertNotEquals(at650, airRows(tool, "715"));
    }

    // SR/CR rows revealed with the ranks; an empty rank is marked and not sent.
    @Test
    public void srcrPredictorRevealsStateAndCommunityRank() throws Exception {
        sql("INSERT INTO states(sid,name,abr,ugflag,pgflag) VALUES (1,'Karnataka','KA',1,1)",
                "INSERT INTO categories(rcat,scat,aiqcat) VALUES ('General','GM','GN')");
        signUp("Asha", "9876543210", "1001");
        // The SR/CR tool works from the state and category picked in Settings, so both are set
        // before it opens.
        pickInSettings(Robolectric.buildActivity(ToolsMenuActivity.class).setup().get(), "Karnataka", "General");
        ToolsActivity tool = tool("PredictSRCR");
        // First click with the rank empty. After a short wait and idle() the field is marked, the
        // result card stays GONE and the find card stays shown.
        click(tool);
        Thread.sleep(300);
        idle();
        assertWrong(tool.findViewById(R.id.predictedAIR));
        assertEquals(View.GONE, tool.findViewById(R.id.predict_srcr_card).getVisibility());
        assertEquals(View.VISIBLE, tool.findViewById(R.id.findcard).getVisibility());

        ((EditText) tool.findViewById(R.id.predictedAIR)).setText("20000");
        // The ranks come from the backend, so the test waits for rr2 to become visible before it
        // reads either row.
        click(tool);
        waitFor(() -> tool.findViewById(R.id.rr2).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tool.findViewById(R.id.rr1).getVisibility());
        assertEquals(View.VISIBLE, tool.findViewById(R.id.predict_srcr_card).getVisibility());
        // Of the 9 listed ranks better than 20000, 4 are GM.
        assertTrue(text(tool, R.id.rr1_text).endsWith(" 10"));
        // Worked numbers: nine listed ranks are better than 20000, giving a state rank of 9 + 1 =
        // 10; four of those are GM, giving a community rank of 4 + 1 = 5.
        assertTrue(text(tool, R.id.rr2_text).endsWith(" 5"));
    }

    // Greeting, a Pearl adds a registered customer, it stays, long-press deletes it.
    @Test
    public void pearlAddsContactByCustomerIdAndLongPressDeletesIt() throws Exception {
        // A contact must exist on the backend before it can be added, so it is registered first,
        // and the id it answers is what gets typed into the add dialog.
        String ravi = register("Ravi", "9000000001");
        signUp("Asha", "9876543210", "1001");
        // Pearl is the plan that shows the add button; other plans leave it GONE, as the next test
        // checks.
        prefs().saveSubType("Pearl");
        ChatGroupActivity chat = Robolectric.buildActivity(ChatGroupActivity.class).setup().get();
        // The greeting shows the stored name upper-cased.
        assertTrue(text(chat, R.id.hi_user).startsWith("Hi, ASHA"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.add_customer_chat_fab).getVisibility());

        chat.findViewById(R.id.add_customer_chat_fab).performClick();
        idle();
        // The add button opens an AlertDialog; find() walks its decor view for the first EditText,
        // which takes the id.
        AlertDialog add = (AlertDialog) dialog();
        find(add.getWindow().getDecorView(), EditText.class).setText(ravi);
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = chat.findViewById(R.id.chatUsersList);
        // Adding looks the id up on the backend, so the test waits until the list adapter holds
        // one row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Ravi", rowName(list, 0));

        // A new ChatGroupActivity shows the contact without any wait, so the contact list is read
        // back from prefs.
        ChatGroupActivity again = Robolectric.buildActivity(ChatGroupActivity.class).setup().get();
        ListView kept = again.findViewById(R.id.chatUsersList);
        assertEquals(1, kept.getAdapter().getCount());
        assertEquals("Ravi", rowName(kept, 0));

        // The listener is called directly, with a null view and position 0; the delete must empty
        // both the adapter and the stored contacts.
        kept.getOnItemLongClickListener().onItemLongClick(kept, null, 0, 0);
        assertEquals(0, kept.getAdapter().getCount());
        assertTrue(prefs().getContacts().isEmpty());
    }

    // The counselor is added once across launches; other plans have no add button.
    @Test
    public void counselorAddedOnceAndNonPearlHasNoAddButton() throws Exception {
        String counselor = register("Meena", "9000000002");
        signUp("Asha", "9876543210", "1001");
        // saveAppID stores the counselor's customer id, and the chat screen then adds that contact
        // by itself.
        prefs().saveAppID(counselor);
        ChatGroupActivity chat = Robolectric.buildActivity(ChatGroupActivity.class).setup().get();
        // Without the Pearl plan the add button is GONE.
        assertEquals(View.GONE, chat.findViewById(R.id.add_customer_chat_fab).getVisibility());
        // The counselor is added after a backend lookup, so the test waits until one contact is
        // stored.
        waitFor(() -> prefs().getContacts().size() == 1);

        ChatGroupActivity again = Robolectric.buildActivity(ChatGroupActivity.class).setup().get();
        // The second start must not add the counselor again. Nothing signals that its lookup is
        // over, so a fixed sleep and idle() give it time before the count.
        Thread.sleep(500);
        idle();
        List<Model_Chat> contacts = prefs().getContacts();
        assertEquals(1, contacts.size());
        // The stored name is the registered name followed by " Counselor", and getTo holds the
        // counselor's customer id.
        assertEquals("Meena Counselor", contacts.get(0).getName());
        assertEquals(counselor, contacts.get(0).getTo());
        assertEquals(1, ((ListView) again.findViewById(R.id.chatUsersList)).getAdapter().getCount());
    }

    // The two offers open subscriptions with their product ids.
    @Test
    public void consultingOffersOpenSubscriptions() {
        // Both offer buttons start SubscriptionsActivity in oneonone mode and differ only in their
        // PID extra.
        OneOnOneActivity consult = Robolectric.buildActivity(OneOnOneActivity.class).setup().get();
        consult.findViewById(R.id.btn1on1).performClick();
        Intent call = startedNow(consult, SubscriptionsActivity.class);
        assertEquals("oneonone", call.getStringExtra("mode"));
        assertEquals("one480", call.getStringExtra("PID"));
        consult.findViewById(R.id.btn1on1zoom).performClick();
        Intent zoom = startedNow(consult, SubscriptionsActivity.class);
        assertEquals("oneonone", zoom.getStringExtra("mode"));
        assertEquals("one980", zoom.getStringExtra("PID"));
    }

    // Back and Home ask the survey first and report the choice before leaving.
    @Test
    public void leavingConsultingAsksSurveyAndReportsChoice() throws Exception {
        sql("INSERT INTO states(sid,name,abr,ugflag,pgflag) VALUES (1,'Karnataka','KA',1,1)",
                "INSERT INTO categories(rcat,scat,aiqcat) VALUES ('General','GM','GN')");
        // The survey report carries the mobile and the state picked in Settings, so both are set
        // up first.
        signUp("Asha", "9876543210", "1001");
        pickInSettings(Robolectric.buildActivity(ToolsMenuActivity.class).setup().get(), "Karnataka", "General");
        OneOnOneActivity consult = Robolectric.buildActivity(OneOnOneActivity.class).setup().get();
        // Back does not finish the screen at once; it first shows a setItems dialog.
        consult.onBackPressed();
        idle();
        assertFalse(consult.isFinishing());
        // Item 4 is the choice reported as Consider Buying Later in the notes below.
        choose((AlertDialog) dialog(), 4);
        waitFor(() -> server.received("notify-action.php").size() == 1);
        Map<String, String> visit = server.received("notify-action.php").get(0);
        assertEquals("BuyVisit", visit.get("action"));
        assertEquals("1001", visit.get("sid"));
        // The notes join the mobile, the state and the chosen item's text with the exact
        // separators shown.
        assertEquals("Mobile=9876543210 State:Karnataka:Consider Buying Later", visit.get("notes"));
        // The screen is finishing once the choice has been reported.
        assertTrue(consult.isFinishing());

        OneOnOneActivity home = Robolectric.buildActivity(OneOnOneActivity.class).setup().get();
        // The bar's Home item also asks first: nothing is started until an item is chosen.
        shadowOf(home).clickMenuItem(R.id.action_home);
        idle();
        assertNull(next(home));
        // After item 0 is chosen, the second report is posted and MainActivity is started with
        // CLEAR_TOP, which brings back an existing home instead of stacking a new one.
        choose((AlertDialog) dialog(), 0);
        waitFor(() -> server.received("notify-action.php").size() == 2);
        assertEquals("BuyVisit", server.received("notify-action.php").get(1).get("action"));
        Intent main = next(home);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    // Home opens each screen that needs no extras, and the ranking and
    // cutoff starters.
    @Test
    public void homeOpensEveryScreenThatNeedsNoExtras() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // buttons and screens are parallel arrays: entry i of each belongs together, so both
        // arrays must change together.
        int[] buttons = {R.id.main_tools_button, R.id.main_fees_button, R.id.main_chat_button,
                R.id.main_notification_button, R.id.main_ebooks_button, R.id.main_consult_button,
                R.id.main_subscriptions_button, R.id.main_ranking_button, R.id.main_cutoff_button};
        Class<?>[] screens = {ToolsMenuActivity.class, DetailMenuActivity.class, ChatGroupActivity.class,
                NotificationActivity.class, EbookListActivity.class, OneOnOneActivity.class,
                SubscriptionsActivity.class, CollegeRankingActivity.class, CutoffMenuActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // next() is read once per click, so each button must start exactly one screen, or
            // every later pair would be misread.
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }
    }

    // Home clears to home and finishes the screen; Settings opens settings.
    @Test
    public void barMenuHomeAndSettingsOnEveryScreen() {
        List<Class<? extends Activity>> screens = Arrays.asList(ToolsMenuActivity.class,
                DetailMenuActivity.class, NotificationActivity.class, EbookListActivity.class);
        for (Class<? extends Activity> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // Loops until next() returns null; without this, the menu checks would read the
            // screen's own start-up intents.
            while (next(activity) != null) {
                // Drops what the screen itself started.
            }
            shadowOf(activity).clickMenuItem(R.id.action_settings);
            // The screen's name is the assertion message, so a failure tells which screen it came
            // from.
            assertEquals(screen.getName(), SettingsActivity.class.getName(),
                    next(activity).getComponent().getClassName());
            shadowOf(activity).clickMenuItem(R.id.action_home);
            Intent home = next(activity);
            assertEquals(screen.getName(), MainActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(screen.getName(), (home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            // Home also finishes the screen it was picked on.
            assertTrue(screen.getName(), activity.isFinishing());
        }
    }

    // Settings: PG picked there hides home's SR & CR tool and makes the quota predictor ask for the
    // course; UG shows the tool again.
    @Test
    public void settingsLevelSetsToolsMenuAndQuotaPredictor() {
        // One PG course type, which is what the quota tool's course spinner lists.
        sql("INSERT INTO course_types(couid,name,level) VALUES (1,'MD General Medicine','PG')");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settings() opens Settings from home's bar menu; the PG button saves the level that the
        // tools screens read.
        settings(home).findViewById(R.id.settings_pg_button).performClick();
        ToolsMenuActivity menu = tools(home);
        assertEquals(View.GONE, menu.findViewById(R.id.srcr_card).getVisibility());

        menu.findViewById(R.id.pquota_img).performClick();
        ToolsActivity quota = Robolectric.buildActivity(ToolsActivity.class,
                startedNow(menu, ToolsActivity.class)).setup().get();
        assertEquals(View.VISIBLE, quota.findViewById(R.id.courseselectLayout).getVisibility());
        Spinner courses = quota.findViewById(R.id.predictedcourseselect);
        // Two entries: the inserted course sits at position 1, behind one other entry at position
        // 0.
        assertEquals(2, courses.getAdapter().getCount());
        assertEquals("MD General Medicine", courses.getAdapter().getItem(1));

        // A new Settings screen picks UG, and a menu opened again shows the SR/CR card, so the
        // menu reads the level each time it is created.
        settings(home).findViewById(R.id.settings_ug_button).performClick();
        assertEquals(View.VISIBLE, tools(home).findViewById(R.id.srcr_card).getVisibility());
    }

    // --- helpers ---

    /** Launches the app as the launcher (or a link) does; waits for a first launch's import. */
    private PhoneAuthActivity launch(String link) throws InterruptedException {
        // Read before the activity is built, so whether to wait depends on the state the launch
        // started from.
        boolean first = prefs().isFirstTimeLaunch();
        Intent intent = new Intent(context, PhoneAuthActivity.class);
        if (link != null) {
            // A link arrives as the intent's data, the way a link click delivers it.
            intent.setData(Uri.parse(link));
        }
        PhoneAuthActivity activity = Robolectric.buildActivity(PhoneAuthActivity.class, intent).setup().get();
        if (first) {
            // Only a first launch waits for the import; any other launch is handled with the
            // single idle() below.
            waitFor(this::imported);
        }
        idle();
        return activity;
    }

    /** The background import has loaded raw/notif and reached its end. */
    private boolean imported() {
        // Both parts are needed: notification rows show that the import ran, and
        // KEY_CUTOFF_LOADING reading false shows it reached its end, since the default for a
        // missing key here is true.
        return new DbHelper(context).getNotificationsCount() > 0
                && !context.getSharedPreferences("NLSP", 0).getBoolean("KEY_CUTOFF_LOADING", true);
    }

    /**
     * Fills both fields and clicks sign-up without awaiting any reply; callers either wait on
     * prefs or check that nothing happened.
     */
    private static void signUpOn(PhoneAuthActivity activity, String name, String mobile) {
        ((EditText) activity.findViewById(R.id.cus_name)).setText(name);
        ((EditText) activity.findViewById(R.id.mobile_number_signup)).setText(mobile);
        activity.findViewById(R.id.signup_button_pauth).performClick();
        idle();
    }

    /** Registers a customer on the backend, as another phone's sign-up does; answers its id. */
    private static String register(String name, String mobile) {
        // Posts the same fields the app's sign-up sends, with an empty token, and takes whatever
        // sendData answers as the customer id.
        HashMap<String, String> form = new HashMap<>();
        form.put("name", name);
        form.put("mobile", mobile);
        form.put("token", "");
        return new DataSender(form).sendData(NetworkApi.base_srv_url + "mc-reg-user.php", form);
    }

    /** The tools menu as home opens it. */
    private static ToolsMenuActivity tools(MainActivity home) {
        // startedNow checks the intent home queued, and it is replayed into a real
        // ToolsMenuActivity with home's extras.
        home.findViewById(R.id.main_tools_button).performClick();
        return Robolectric.buildActivity(ToolsMenuActivity.class, startedNow(home, ToolsMenuActivity.class)).setup().get();
    }

    /** ToolsActivity as ToolsMenuActivity starts it. */
    private static ToolsActivity tool(String mode) {
        // Built by hand from the app's package and the class name, so a test can open any mode
        // without going through the menu.
        Intent intent = new Intent();
        intent.putExtra("Mode", mode);
        intent.setClassName("com.telrilor.telrilor2024", ToolsActivity.class.getName());
        return Robolectric.buildActivity(ToolsActivity.class, intent).setup().get();
    }

    private static void click(ToolsActivity tool) {
        // idle() runs what the click posted to the main looper; backend replies may still be
        // pending after it.
        tool.findViewById(R.id.find_btn).performClick();
        idle();
    }

    /** The year / min / max rows of the result dialog for a score, blanks collapsed. */
    private static List<String> airRows(ToolsActivity tool, String score) throws InterruptedException {
        // The previous latest dialog is kept so the wait can tell when a new one has appeared.
        Dialog before = dialog();
        ((EditText) tool.findViewById(R.id.predictedAIR)).setText(score);
        click(tool);
        waitFor(() -> dialog() != before);
        Dialog result = dialog();
        // If waitFor ran out its ten seconds, the dialog is still the old one, and this fails
        // naming the score.
        assertNotEquals("no result for " + score, before, result);
        assertEquals("Result", title(result));
        List<String> rows = new ArrayList<>();
        collectRows(result.getWindow().getDecorView(), rows);
        result.dismiss();
        return rows;
    }

    private static void collectRows(View view, List<String> rows) {
        if (view instanceof TextView) {
            // Trims and collapses whitespace, so, for example, a line of 2024, spaces or tabs, and
            // two numbers becomes the single-spaced form the callers compare.
            String row = ((TextView) view).getText().toString().trim().replaceAll("\\s+", " ");
            // Only a four-digit year followed by two whole numbers counts; titles, labels and
            // button texts fall through.
            if (row.matches("\\d{4} \\d+ \\d+")) {
                rows.add(row);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRows(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    /**
     * Depth-first search, root included, for the first view of the type; null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String title(Dialog dialog) {
        assertNotNull(dialog);
        // assertNotNull gives a plain failure when no dialog was shown, before the title lookup
        // runs.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Picks an item of a setItems dialog. */
    private static void choose(AlertDialog dialog, int position) {
        ListView items = dialog.getListView();
        // Builds the row through the adapter and passes its position as both position and id,
        // which fires the dialog's item listener.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle();
    }

    private static String rowName(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // Builds the row fresh from the adapter, so it works even when the list was never laid
        // out.
        View row = adapter.getView(position, null, list);
        return ((TextView) row.findViewById(R.id.chat_item_name)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertWrong(View view) {
        assertNotNull(view.getBackground());
        // getCreatedFromResId tells which drawable resource the background was inflated from, so
        // the check holds however the drawable is drawn.
        assertEquals(R.drawable.wrongback, shadowOf(view.getBackground()).getCreatedFromResId());
    }

    /** The activity of that class the screen started, after waiting for background starts. */
    private static Intent started(Activity activity, Class<?> screen) throws InterruptedException {
        // Intents of other classes are kept only for the failure message.
        List<Intent> seen = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent intent;
            // Drains every queued intent on each pass and returns the first whose component class
            // matches; intents without a component are skipped.
            while ((intent = next(activity)) != null) {
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    return intent;
                }
                seen.add(intent);
            }
            Thread.sleep(20);
        }
        // With no match within ten seconds, the error lists every intent seen, showing what was
        // started instead.
        throw new AssertionError(screen.getSimpleName() + " not started; started: " + seen);
    }

    /** The one activity the last click started, which must be of that class. */
    private static Intent startedNow(Activity activity, Class<?> screen) {
        // No waiting here: the start must already be queued after one idle(), and it must be the
        // very next intent.
        idle();
        Intent intent = next(activity);
        assertNotNull(screen.getSimpleName() + " not started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
