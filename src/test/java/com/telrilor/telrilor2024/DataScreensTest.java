/*
 * Exercises the screens that read DbHelper's tables: quota prediction, predicted and ranked
 * college lists, colleges by state, allotments, fee bands, notifications and ebooks. Before each
 * test the student is registered locally, fixed rows for three states, seven colleges and their UG
 * cutoffs are written straight into the tables, and Karnataka with GEN is picked in Settings. Most
 * tests walk the app's own navigation, turning each queued intent into the next activity with
 * follow(), so the extras the screens pass are checked along the way. The plan type, the UG/PG
 * level and the daily view count all change what the lists show, and several tests also check the
 * forms the backend received.
 */
package com.telrilor.telrilor2024;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telrilor.telrilor2024.data.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The data screens over rows put into DbHelper's tables: two states with colleges and cutoffs,
 * and one state without any.
 */
public class DataScreensTest extends AppHarness {

    @Before
    public void insertRows() {
        // Registration is local only; 1001 is the sid that later checks expect in posted forms.
        signUp("Asha", "9876543210", "1001");
        // Goa gets pgflag 0 and no colleges. College 7 has no cutoff rows. The only SQ row,
        // college 6 at rank 3000, is better than any rank these tests enter, and no MQ rows exist.
        sql("INSERT INTO states VALUES (1,'Karnataka','KA',1,1),(2,'Tamil Nadu','TN',1,1),(3,'Goa','GA',1,0)",
                "INSERT INTO categories VALUES ('GEN','GEN','GEN')",
                "INSERT INTO colleges VALUES (1,'Alpha Govt College','Govt',1,'Bengaluru',50000),"
                        + "(2,'Beta Private College','Private',1,'Mysuru',1200000),"
                        + "(3,'Gamma Deemed University','Deemed University',2,'Chennai',2000000),"
                        + "(4,'Delta Govt College','Govt',2,'Madurai',60000),"
                        + "(5,'Epsilon Private College','Private',1,'Hubli',700000),"
                        + "(6,'Zeta Govt College','Govt',1,'Mangaluru',80000),"
                        + "(7,'Eta Private College','Private',1,'Udupi',1300000)",
                // cid, quota, category, round, year, closing rank, closing score
                "INSERT INTO ug_cutoffs VALUES (1,'AIQ','GEN','R1','2024',12000,640),(2,'AIQ','GEN','R1','2024',20000,580),"
                        + "(4,'AIQ','GEN','R1','2024',22000,560),(3,'AIQ','GEN','R1','2024',25000,500),"
                        + "(5,'AIQ','GEN','R1','2024',30000,450),(6,'AIQ','GEN','R1','2024',5000,690),"
                        + "(6,'SQ','GEN','R1','2024',3000,700)");
        // Settings is reached from home's bar menu, so a MainActivity is created here before every
        // test.
        pickInSettings(start(MainActivity.class, new Intent()), "Karnataka", "GEN");
    }

    @Test
    public void quotaPredictorShowsReachableQuotaCardsThatOpenThePredictedList() {
        ToolsActivity tools = quotaTool();
        // Past FirebaseConfig's AIR date (MainActivity.compare_dates) a UG student gives rank and score.
        assertEquals("All India Rank", ((EditText) tools.findViewById(R.id.predictedAIR)).getHint().toString());
        // Both the rank field and the score field are shown for a UG student.
        assertEquals(View.VISIBLE, tools.findViewById(R.id.scoreLayout).getVisibility());

        // predict() also sets the score to 600 and clicks find; the result cards are then read
        // with no backend wait.
        predict(tools, "10000");
        assertEquals(View.GONE, tools.findViewById(R.id.findcard).getVisibility());
        assertEquals(View.VISIBLE, tools.findViewById(R.id.resultcard).getVisibility());
        // Worked case for rank 10000: several AIQ closing ranks are 12000 or more, so the AIQ card
        // shows; the one SQ row closes at 3000, ahead of 10000, so SQ stays GONE.
        assertEquals(View.VISIBLE, tools.findViewById(R.id.aiqfees).getVisibility());
        // SQ has a cutoff, but no college the rank reaches; MQ has none at all.
        assertEquals(View.GONE, tools.findViewById(R.id.sqfees).getVisibility());
        assertEquals(View.GONE, tools.findViewById(R.id.mqfees).getVisibility());

        tools.findViewById(R.id.aiqfees).performClick();
        Intent list = next(tools);
        assertEquals(CollegePredictList.class.getName(), list.getComponent().getClassName());
        assertEquals("AIQ", list.getStringExtra("Quota"));
        assertEquals("10000", list.getStringExtra("AIR"));
        assertEquals("AIR", list.getStringExtra("ASC"));
        // State carries the text Select Your State, not the state picked in Settings.
        assertEquals("Select Your State", list.getStringExtra("State"));
        // The entered rank is also kept in prefs as the QP score.
        assertEquals(10000, prefs().getQPScore());
    }

    @Test
    public void predictedListIsMaskedByPlanFilteredForGoldAndBookmarked() {
        // aiqList goes through the menu, the tool and the AIQ card and returns the card's intent,
        // so each plan below opens the same list.
        Intent aiq = aiqList("10000");
        CollegePredictList free = start(CollegePredictList.class, aiq);
        // Worked list for rank 10000: the AIQ closing ranks 12000, 20000, 22000, 25000 and 30000
        // give Alpha, Beta, Delta, Gamma and Epsilon in that order; Zeta closes at 5000, ahead of
        // 10000, and is left out. The free plan masks positions 4 and 5.
        assertEquals(asList("1:Alpha Govt College", "2:Beta Private College", "3:Delta Govt College",
                "4:XXXXXXXXX", "5:XXXXXXXXX"), texts(free, R.id.listCollegePredictView, R.id.predict_item_name));
        assertEquals(View.VISIBLE, free.findViewById(R.id.coll_predict_button_reveal).getVisibility());

        // Platinum shows every name and hides the reveal button.
        prefs().saveSubType("Platinum");
        CollegePredictList paid = start(CollegePredictList.class, aiq);
        assertEquals(asList("1:Alpha Govt College", "2:Beta Private College", "3:Delta Govt College",
                        "4:Gamma Deemed University", "5:Epsilon Private College"),
                texts(paid, R.id.listCollegePredictView, R.id.predict_item_name));
        assertEquals(View.GONE, paid.findViewById(R.id.coll_predict_button_reveal).getVisibility());

        prefs().saveSubType("Gold");
        CollegePredictList gold = start(CollegePredictList.class, aiq);
        // Gold keeps only the two Govt colleges of that list, numbered 1 and 2.
        assertEquals(asList("1:Alpha Govt College", "2:Delta Govt College"),
                texts(gold, R.id.listCollegePredictView, R.id.predict_item_name));

        // The bookmark button opens FilterActivity with mycols set and the rank as the int score,
        // and it leaves the bookmarks stored for later screens.
        gold.findViewById(R.id.bookmark_fab).performClick();
        Intent filter = next(gold);
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        assertTrue(filter.getBooleanExtra("mycols", false));
        assertEquals(10000, filter.getIntExtra("score", 0));
        // A later start of the tools menu finds the bookmarks: My Colleges opens the filter screen.
        ToolsMenuActivity menu = start(ToolsMenuActivity.class, new Intent());
        // Unlike the empty case in AppFlowTest, My Colleges now opens the filter screen directly.
        menu.findViewById(R.id.mycols_img).performClick();
        assertEquals(FilterActivity.class.getName(), next(menu).getComponent().getClassName());
    }

    @Test
    public void predictedListByScoreEmptyResultAndDailyLimit() {
        Intent aiq = aiqList("10000");
        // Before the AIR date the quota tool gives the entered score with ASC "Score".
        Intent byScore = new Intent(aiq).putExtra("AIR", "600").putExtra("Score", "600").putExtra("ASC", "Score");
        // In by-score mode the reached colleges are ordered by closing score, 580, 560 and then
        // 500, before the masked fourth row.
        CollegePredictList score = start(CollegePredictList.class, byScore);
        assertEquals(asList("1:Beta Private College", "2:Delta Govt College", "3:Gamma Deemed University",
                "4:XXXXXXXXX"), texts(score, R.id.listCollegePredictView, R.id.predict_item_name));

        // Rank 40000 is behind every AIQ closing rank, the worst being 30000, so no college is
        // reached and a dialog shows instead of rows.
        CollegePredictList none = start(CollegePredictList.class, new Intent(aiq).putExtra("AIR", "40000"));
        assertEquals("No Colleges For this Rank/Score", title(dialog()));
        assertNull(next(none));

        // Third view today: the by-score list, the empty result and this one. The next start is
        // the fourth.
        start(CollegePredictList.class, aiq);
        // A free plan's fourth view of the day goes to the plans.
        CollegePredictList blocked = start(CollegePredictList.class, aiq);
        Intent plans = next(blocked);
        assertEquals(SubscriptionsActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals("limitdetails", plans.getStringExtra("mode"));

        // The saved day is set to yesterday, which starts the count over, so the same intent shows
        // all five rows with no redirect.
        prefs().saveDayCutoff(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1);
        CollegePredictList nextDay = start(CollegePredictList.class, aiq);
        assertNull(next(nextDay));
        assertEquals(5, texts(nextDay, R.id.listCollegePredictView, R.id.predict_item_name).size());
    }

    @Test
    public void collegesOfAStateByModeTypeFilterRoutingAndEmptyState() throws Exception {
        // level() writes the level straight into the default preferences file that Settings uses.
        level("UG");
        // cutoffStates goes home, cutoff menu, AIQ, then states, so Karnataka's colleges open in
        // cutoff mode.
        CollegeActivity cutoff = colleges(cutoffStates(), "Karnataka");
        // Cutoff mode: the state's colleges that have cutoffs (Eta has none).
        assertEquals(asList("Alpha Govt College", "Beta Private College", "Epsilon Private College", "Zeta Govt College"),
                texts(cutoff, R.id.listCollegeView, R.id.college_item_name));

        ((Spinner) cutoff.findViewById(R.id.ctypefilter)).setSelection(2, false);
        // setSelection with animate false fires the selection listener on idle(); position 2 keeps
        // only the private colleges.
        idle();
        assertEquals(asList("Beta Private College", "Epsilon Private College"),
                texts(cutoff, R.id.listCollegeView, R.id.college_item_name));
        // The clicked row passes CID, name, type, the AIQ quota and the state id SID on to
        // CategoryActivity.
        shadowOf((ListView) cutoff.findViewById(R.id.listCollegeView)).performItemClick(0);
        Intent category = next(cutoff);
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(2, category.getIntExtra("CID", 0));
        assertEquals("Beta Private College", category.getStringExtra("CName"));
        assertEquals("Private", category.getStringExtra("CType"));
        assertEquals("AIQ", category.getStringExtra("Quota"));
        assertEquals(1, category.getIntExtra("SID", 0));

        DetailMenuActivity menu = start(DetailMenuActivity.class, new Intent());
        // The lowest band lists Alpha at 50000 and Zeta at 80000; Epsilon at 700000 and the
        // private colleges above 1200000 fall outside it.
        CollegeActivity lowest = colleges(band(menu, R.id.dmenu_text_lowest), "Karnataka");
        assertEquals(asList("Alpha Govt College", "Zeta Govt College"),
                texts(lowest, R.id.listCollegeView, R.id.college_item_name));
        // The promo image is fetched from the app's server; a tap opens consulting.
        ImageView promo = lowest.findViewById(R.id.college_promo_ad);
        // The image comes over HTTP, so the test waits for a drawable before checking the served
        // bitmap's width of 320.
        waitFor(() -> promo.getDrawable() != null);
        assertEquals(320, ((BitmapDrawable) promo.getDrawable()).getBitmap().getWidth());
        promo.performClick();
        assertEquals(OneOnOneActivity.class.getName(), next(lowest).getComponent().getClassName());
        // Row 1 is Zeta, id 6; in fee-band mode a row opens the college's details, not the
        // category screen.
        shadowOf((ListView) lowest.findViewById(R.id.listCollegeView)).performItemClick(1);
        Intent details = next(lowest);
        assertEquals(CollegeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(6, details.getIntExtra("CID", 0));
        // Back from the details, the type filter reloads the fee band's colleges.
        ((Spinner) lowest.findViewById(R.id.ctypefilter)).setSelection(1, false);
        // Position 1 of the type filter keeps both Govt colleges, so the reloaded list is
        // unchanged.
        idle();
        assertEquals(asList("Alpha Govt College", "Zeta Govt College"),
                texts(lowest, R.id.listCollegeView, R.id.college_item_name));

        // Goa has no colleges, so the band ends in a dialog instead of rows.
        colleges(band(menu, R.id.dmenu_text_lowest), "Goa");
        assertEquals("Data Not Available", title(dialog()));

        prefs().saveSubType("Pearl");
        // The Pearl plan hides the promo image.
        CollegeActivity pearl = colleges(band(menu, R.id.dmenu_text_lowest), "Karnataka");
        assertEquals(View.GONE, pearl.findViewById(R.id.college_promo_ad).getVisibility());
    }

    @Test
    public void rankedCollegesForUgAndPgShareTheDailyLimit() {
        // Two PG colleges with AIQ cutoffs for the inserted course; Sigma's second row is for
        // another course.
        sql("INSERT INTO course_types VALUES (1,'MD General Medicine','PG')",
                "INSERT INTO pg_colleges VALUES (11,'Omega PG Institute','Govt',1,'Bengaluru',300000),"
                        + "(12,'Sigma PG College','Private',1,'Mysuru',900000)",
                "INSERT INTO pg_cutoffs VALUES (11,'MD General Medicine','AIQ','GEN','R1','2024',400,600),"
                        + "(12,'MD General Medicine','AIQ','GEN','R1','2024',900,550),"
                        + "(12,'MS Orthopaedics','AIQ','GEN','R1','2024',100,650)");
        // Only the intent is taken here; the list itself is opened at the end, once the three rank
        // lists have been viewed.
        Intent predictor = aiqList("10000");
        level("UG");
        // Factor 1 for Karnataka's five colleges: fees of 50000, 80000 and 700000 are shown in
        // rising order, and the two dearer colleges are masked on the free plan.
        CollegeRankListActivity fees = rankBy(1, -1);
        assertEquals(asList("1:Alpha Govt College", "2:Zeta Govt College", "3:Epsilon Private College",
                "4:XXXXXXXXX", "5:XXXXXXXXX"), texts(fees, R.id.listCollegeRankView, R.id.rank_item_name));

        level("PG");
        // In PG, factor 0 with course position 1, the inserted course, lists both PG colleges in
        // PGRanker mode, closing ranks 400 then 900.
        CollegeRankListActivity pg = rankBy(0, 1);
        assertEquals("PGRanker", pg.getIntent().getStringExtra("Mode"));
        assertEquals(asList("1:Omega PG Institute", "2:Sigma PG College"),
                texts(pg, R.id.listCollegeRankView, R.id.rank_item_name));

        level("UG");
        // Factor 2 gives no rows for Karnataka in UG, which shows the empty dialog and still
        // counts as a view.
        rankBy(2, -1);
        assertEquals("Empty Results", title(dialog()));

        // Three list views today: the predictor's list is past the free limit too.
        CollegePredictList blocked = start(CollegePredictList.class, predictor);
        // Rank lists and predicted lists share one daily count, so the predictor's list, the
        // fourth view today, goes to the plans.
        assertEquals("limitdetails", next(blocked).getStringExtra("mode"));
        // Reopening the fee list with its own intent is blocked too, but with the ranking screen's
        // limitcutoff mode.
        CollegeRankListActivity rankBlocked = start(CollegeRankListActivity.class, fees.getIntent());
        Intent plans = next(rankBlocked);
        assertEquals(SubscriptionsActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals("limitcutoff", plans.getStringExtra("mode"));
    }

    @Test
    public void allotmentsByPlanAndTheirDialogs() {
        level("UG");
        // The two tables hold different ranks for the same college, so the free view and the full
        // view can be told apart.
        sql("INSERT INTO mc_mcallot VALUES (1,'AIQ','GEN','R1',11000,645,'2024','MBBS'),(1,'AIQ','GEN','R2',11800,641,'2024','MBBS')",
                "INSERT INTO mc_mcallotfull VALUES (1,'AIQ','GEN','R1',10500,648,'2024','MBBS'),"
                        + "(1,'AIQ','OBC','R1',11500,643,'2024','MBBS'),(1,'AIQ','GEN','R2',11900,640,'2024','MBBS')");
        AllotmentActivity free = allotments("Alpha Govt College");
        // The heading shows the college name and the course on two lines.
        assertEquals("Alpha Govt College\nMBBS", ((TextView) free.findViewById(R.id.text_allot_cname)).getText().toString());
        // On the free plan only the mc_mcallot rows are listed, and the full button leads to an
        // upgrade dialog.
        assertEquals(asList("Rank: 11000", "Rank: 11800"), texts(free, R.id.allotlistview, R.id.allot_item_rank));
        free.findViewById(R.id.allot_full).performClick();
        idle();
        Dialog upgrade = dialog();
        assertEquals("Upgrade to Premium", title(upgrade));
        ((AlertDialog) upgrade).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens the plans in full_allotment mode.
        idle();
        Intent plans = next(free);
        assertEquals(SubscriptionsActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals("full_allotment", plans.getStringExtra("mode"));

        prefs().saveSubType("Platinum");
        AllotmentActivity paid = allotments("Alpha Govt College");
        // On Platinum the full button swaps in the mc_mcallotfull rows, the OBC row among them,
        // without opening a dialog.
        paid.findViewById(R.id.allot_full).performClick();
        assertEquals(asList("Rank: 10500", "Rank: 11500", "Rank: 11900"),
                texts(paid, R.id.allotlistview, R.id.allot_item_rank));

        AllotmentActivity other = allotments("Beta Private College");
        // The latest dialog is saved so the check below can show that a new one was shown.
        Dialog before = dialog();
        other.findViewById(R.id.allot_full).performClick();
        idle();
        assertNotSame(before, dialog());
        // Beta has no rows in either table, so the full view is unavailable.
        assertEquals("Allotment Unavailable", title(dialog()));

        // With mc_mcallotfull empty, the full button offers a reload instead.
        sql("DELETE FROM mc_mcallotfull");
        AllotmentActivity empty = allotments("Alpha Govt College");
        empty.findViewById(R.id.allot_full).performClick();
        idle();
        assertEquals("Reload Allotment", title(dialog()));

        // The user tab's empty table is the one reloaded: the full list is kept.
        sql("DELETE FROM mc_mcallot", "INSERT INTO mc_mcallotfull VALUES (1,'AIQ','GEN','R1',10500,648,'2024','MBBS')");
        // With mc_mcallot empty, the reload prompt shows as soon as the screen opens, before any
        // click.
        allotments("Alpha Govt College");
        AlertDialog reload = (AlertDialog) dialog();
        assertEquals("Reload Allotment", title(reload));
        reload.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Counted through DbHelper right after confirming: the single inserted row is still there.
        assertEquals(1, new DbHelper(context).getTableRowCount("mc_mcallotfull"));
    }

    @Test
    public void feeBandsHighFeeReportRateGateAndIntroWatchTime() throws Exception {
        // The controller is kept so the screen can be recreated later, which is how the return
        // from the video is simulated.
        ActivityController<DetailMenuActivity> screen = Robolectric.buildActivity(DetailMenuActivity.class).setup();
        DetailMenuActivity menu = screen.get();
        int[] bands = {R.id.dmenu_text_lowest, R.id.dmenu_text_low, R.id.dmenu_text_mod, R.id.dmenu_text_hf, R.id.dmenu_text_vhf};
        String[] quotas = {"Lowest", "Low", "Moderate", "High", "VeryHigh"};
        // Each band opens StateActivity in Details mode with its band name as Quota; these taps
        // also count toward the report below.
        for (int i = 0; i < bands.length; i++) {
            StateActivity states = band(menu, bands[i]);
            assertEquals("Details", states.getIntent().getStringExtra("Mode"));
            assertEquals(quotas[i], states.getIntent().getStringExtra("Quota"));
        }
        // The High band lists Karnataka's private colleges at 1200000 and 1300000; Epsilon at
        // 700000 is left out.
        CollegeActivity high = colleges(band(menu, R.id.dmenu_text_hf), "Karnataka");
        assertEquals(asList("Beta Private College", "Eta Private College"),
                texts(high, R.id.listCollegeView, R.id.college_item_name));

        // Four high-fee taps so far (three in the loop, one just now); six more make the tenth.
        int[] more = {R.id.dmenu_text_mod, R.id.dmenu_text_vhf, R.id.dmenu_text_hf, R.id.dmenu_text_mod, R.id.dmenu_text_vhf,
                R.id.dmenu_text_hf};
        // Only Moderate, High and VeryHigh taps count: 3 + 1 + 6 = 10, and the tenth posts
        // HighFeesClicked with 10 as its duration.
        for (int id : more) {
            menu.findViewById(id).performClick();
        }
        waitFor(() -> !forms("notify-action.php", "HighFeesClicked").isEmpty());
        List<Map<String, String>> reports = forms("notify-action.php", "HighFeesClicked");
        // Exactly one report: the taps before the tenth post nothing.
        assertEquals(1, reports.size());
        assertEquals("10", reports.get(0).get("duration"));

        // Drains the StateActivity intents the taps queued, so the null next() after the thumbnail
        // tap means it opened nothing.
        while (next(menu) != null) {
            // the screens the taps opened
        }
        // The first tap on the private video thumbnail asks for a rating instead of opening
        // anything.
        menu.findViewById(R.id.rd_thumbnail_private).performClick();
        idle();
        Dialog rate = dialog();
        assertEquals("Rate MBBBSCouncil to Watch this video", title(rate));
        assertNull(next(menu));
        ((AlertDialog) rate).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the negative button, the next tap opens OneOnOneActivity directly. The start time
        // is taken just before it so the reported duration can be bounded.
        idle();
        long start = System.currentTimeMillis();
        menu.findViewById(R.id.rd_thumbnail_private).performClick();
        assertEquals(OneOnOneActivity.class.getName(), next(menu).getComponent().getClassName());

        // Back from the intro video a second later, the screen recreated: the watch time is sent.
        Thread.sleep(1100);
        screen.recreate();
        // most is the whole seconds measured here; the duration sent must lie between 1, because
        // of the 1.1 s sleep, and that bound.
        long most = (System.currentTimeMillis() - start) / 1000;
        waitFor(() -> !forms("notify-action.php", "WatchedVideo").isEmpty());
        Map<String, String> watched = forms("notify-action.php", "WatchedVideo").get(0);
        long seconds = Long.parseLong(watched.get("duration"));
        assertTrue(seconds + "s", seconds >= 1 && seconds <= most);
        // The page is compared as a fixed string; sid is the id registered in insertRows.
        assertEquals("DetailsMenu-BOUGANPhAWg", watched.get("page"));
        assertEquals("1001", watched.get("sid"));
    }

    @Test
    public void notificationsListSearchMoreForPearlCountAndWatchTime() throws Exception {
        // Loads the backend's notifications into the table; only then is the screen built, so its
        // list has rows from the start.
        new DbHelper(context).getAllNotificationFromServer();
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
        NotificationActivity screen = controller.get();
        assertEquals(asList("Round 2 choice filling", "State quota merit list", "Round 1 seat allotment result",
                "How to fill your choices", "Counselling registration opens"),
                texts(screen, R.id.notifylistView, R.id.notify_item_title));
        // More stays GONE when every notification fits on the first page.
        assertEquals(View.GONE, screen.findViewById(R.id.morebtn).getVisibility());
        assertEquals(6, notifCount());

        EditText search = screen.findViewById(R.id.inputNotifySearch);
        // The search also matches beyond the title: the third match has no "round" in its title.
        search.setText("round");
        assertEquals(asList("Round 2 choice filling", "Round 1 seat allotment result", "Counselling registration opens"),
                texts(screen, R.id.notifylistView, R.id.notify_item_title));
        // Clearing the search brings back the full list, so row 3 below is the video notice.
        search.setText("");

        // The video link of "How to fill your choices", then back after three seconds.
        ListView list = screen.findViewById(R.id.notifylistView);
        // getView builds row 3 fresh, and its watch view is clicked; the started intent carries
        // the video link as its data.
        list.getAdapter().getView(3, null, list).findViewById(R.id.notify_item_watch).performClick();
        assertEquals("https://www.youtube.com/watch?v=Qm7tLp2XvRk", next(screen).getDataString());
        // videoStartMillis is moved three seconds back instead of sleeping, so the reported
        // duration must be at least 3.
        long start = screen.videoStartMillis - 3000;
        screen.videoStartMillis = start;
        // Recreating the screen is what sends the watch report for the last video.
        controller.recreate();
        long most = (System.currentTimeMillis() - start) / 1000;
        waitFor(() -> !server.received("mc-notifywatch.php").isEmpty());
        Map<String, String> watch = server.received("mc-notifywatch.php").get(0);
        assertEquals("Qm7tLp2XvRk", watch.get("vid"));
        assertEquals("How to fill your choices", watch.get("notes"));
        long seconds = Long.parseLong(watch.get("duration"));
        // The upper bound is the whole seconds from the same shifted start, measured right after
        // the recreate.
        assertTrue(seconds + "s", seconds >= 3 && seconds <= most);
        assertEquals("1001", watch.get("sid"));

        // The recursive CTE inserts ids 100 to 249, 150 old notices, next to the six already
        // stored: 156 in all.
        sql("WITH RECURSIVE n(x) AS (SELECT 100 UNION ALL SELECT x + 1 FROM n WHERE x < 249) "
                + "INSERT INTO notifications SELECT x, 'Old notice ' || x, 'Archived', '2023-01-01', '', 0 FROM n");
        prefs().saveSubType("Pearl");
        NotificationActivity pearl = start(NotificationActivity.class, new Intent());
        // A new Pearl screen stores the table's full count of 156.
        assertEquals(156, notifCount());
        View more = pearl.findViewById(R.id.morebtn);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Each More click lengthens the list: 100 rows after the first click, all 156 after the
        // second.
        more.performClick();
        assertEquals(100, ((ListView) pearl.findViewById(R.id.notifylistView)).getAdapter().getCount());
        more.performClick();
        assertEquals(156, ((ListView) pearl.findViewById(R.id.notifylistView)).getAdapter().getCount());
    }

    @Test
    public void ebooksReloadHideTheGoalBookAndOpenPlansBookOrPreview() throws Exception {
        // Two books show at first; the third stays hidden until all five tasks are done.
        EbookListActivity books = start(EbookListActivity.class, new Intent());
        assertEquals(asList("NEET UG Counselling Handbook", "Choice Filling Checklist"),
                texts(books, R.id.listEbookView, R.id.ebook_item_name));
        // The priced book shows its price, the other shows Free.
        assertEquals(asList("Rs. 199", "Free"), texts(books, R.id.listEbookView, R.id.ebook_item_price));

        ListView list = books.findViewById(R.id.listEbookView);
        // The priced book opens the plans in buycourse mode with its id as PID; the free one opens
        // EbookActivity with its link.
        shadowOf(list).performItemClick(0);
        Intent buy = next(books);
        assertEquals(SubscriptionsActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("buycourse", buy.getStringExtra("mode"));
        assertEquals("3001", buy.getStringExtra("PID"));
        shadowOf(list).performItemClick(1);
        Intent book = next(books);
        assertEquals(EbookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("https://app.example/ebooks/ug-choice-filling", book.getStringExtra("bookLink"));

        // populateItems lays the rows out, so getChildAt(0) exists and its preview view can be
        // clicked.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.ebook_item_preview).performClick();
        Intent preview = next(books);
        assertEquals(EbookActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("https://app.example/ebooks/preview/ug-counselling-handbook", preview.getStringExtra("bookLink"));
        // The preview tap also posts an Ebook action whose notes name the book.
        waitFor(() -> !forms("notify-action.php", "Ebook").isEmpty());
        assertEquals("NEET UG Counselling Handbook Preview Clicked", forms("notify-action.php", "Ebook").get(0).get("notes"));

        // Tasks 1 to 5 are marked done; a new list screen then shows the third book.
        for (int task = 1; task <= 5; task++) {
            prefs().saveTaskStatus(true, task);
        }
        EbookListActivity done = start(EbookListActivity.class, new Intent());
        assertEquals(asList("NEET UG Counselling Handbook", "Choice Filling Checklist", "State Quota Documents Guide"),
                texts(done, R.id.listEbookView, R.id.ebook_item_name));
    }

    // Helpers

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Runs setup and one idle(), so work posted during start-up has run before the caller
        // checks anything.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen the activity just opened, with the intent it gave. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Fails when the next queued intent is for another class, which catches a screen opening
        // the wrong target.
        Intent intent = next(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** The quota tool, as the tools menu opens it. */
    private ToolsActivity quotaTool() {
        // A fresh menu on each call, so no earlier intent is waiting in its queue.
        ToolsMenuActivity menu = start(ToolsMenuActivity.class, new Intent());
        menu.findViewById(R.id.pquota_img).performClick();
        return follow(menu, ToolsActivity.class);
    }

    private static void predict(ToolsActivity tools, String rank) {
        ((EditText) tools.findViewById(R.id.predictedAIR)).setText(rank);
        ((TextView) tools.findViewById(R.id.predictedSCORE)).setText("600");
        // The score is always 600; only the rank varies between callers.
        tools.findViewById(R.id.find_btn).performClick();
    }

    /** What the quota tool's AIQ card opens for the rank. */
    private Intent aiqList(String rank) {
        // Returns the AIQ card's intent without starting the list, so callers can change its
        // extras or start it under other plans.
        ToolsActivity tools = quotaTool();
        predict(tools, rank);
        tools.findViewById(R.id.aiqfees).performClick();
        return next(tools);
    }

    private static StateActivity band(DetailMenuActivity menu, int band) {
        menu.findViewById(band).performClick();
        return follow(menu, StateActivity.class);
    }

    private static CollegeActivity colleges(StateActivity states, String state) {
        // clickFirstItemContainingText matches by text, so the state's name must appear in its
        // row.
        shadowOf((ListView) states.findViewById(R.id.listStateView)).clickFirstItemContainingText(state);
        return follow(states, CollegeActivity.class);
    }

    /** Factor and state (Goa, Karnataka, Tamil Nadu) by position, and the course for PG (-1: none). */
    private CollegeRankListActivity rankBy(int factor, int course) {
        // A new ranking screen on each call; the state spinner is always set to position 1.
        CollegeRankingActivity ranking = start(CollegeRankingActivity.class, new Intent());
        ((Spinner) ranking.findViewById(R.id.rank_factor_spinner)).setSelection(factor);
        ((Spinner) ranking.findViewById(R.id.rank_state_spinner)).setSelection(1);
        // The course spinner is only touched when a course is given, which the PG calls do.
        if (course >= 0) ((Spinner) ranking.findViewById(R.id.rank_course_spinner)).setSelection(course);
        ranking.findViewById(R.id.rank_show_button).performClick();
        return follow(ranking, CollegeRankListActivity.class);
    }

    /** The states of home's cutoff menu's AIQ entry. */
    private static StateActivity cutoffStates() {
        // A new home on each call, going through the cutoff menu's AIQ entry, so the states always
        // open in AIQ cutoff mode.
        MainActivity home = start(MainActivity.class, new Intent());
        home.findViewById(R.id.main_cutoff_button).performClick();
        CutoffMenuActivity quotas = follow(home, CutoffMenuActivity.class);
        shadowOf((ListView) quotas.findViewById(R.id.listCutoffQuotaView)).clickFirstItemContainingText("AIQ");
        return follow(quotas, StateActivity.class);
    }

    /** A Karnataka college's allotments, through its cutoff list and category screen. */
    private AllotmentActivity allotments(String college) {
        CollegeActivity list = colleges(cutoffStates(), "Karnataka");
        shadowOf((ListView) list.findViewById(R.id.listCollegeView)).clickFirstItemContainingText(college);
        CategoryActivity category = follow(list, CategoryActivity.class);
        category.findViewById(R.id.category_allot_button).performClick();
        return follow(category, AllotmentActivity.class);
    }

    private void level(String level) {
        // commit() writes synchronously, so the next screen created already sees the level.
        context.getSharedPreferences("com.telrilor.telrilor_preferences", 0).edit().putString("level", level).commit();
    }

    private int notifCount() {
        // -1 means the count was never stored.
        return context.getSharedPreferences("NLSP", 0).getInt("KEY_NOTIF_COUNT", -1);
    }

    private List<Map<String, String>> forms(String endpoint, String action) {
        List<Map<String, String>> found = new ArrayList<>();
        // Keeps only the forms whose action field matches, in the order the backend received them.
        for (Map<String, String> form : server.received(endpoint)) {
            if (action.equals(form.get("action"))) found.add(form);
        }
        return found;
    }

    /** The text of one view of each row the list shows. */
    private static List<String> texts(Activity activity, int listId, int textId) {
        ListView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // A missing adapter gives an empty list instead of a failure.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh through getView, so the list does not need to be laid out.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static String title(Dialog dialog) {
        // Unlike AppFlowTest's title(), there is no null check here, so a missing dialog fails
        // with a NullPointerException.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }
}
