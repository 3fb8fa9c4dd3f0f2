package com.telrilor.telrilor2024.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telrilor.telrilor2024.util.College;
import com.telrilor.telrilor2024.util.CollegeDetail;
import com.telrilor.telrilor2024.util.CustomNotification;
import com.telrilor.telrilor2024.util.Cutoff;
import com.telrilor.telrilor2024.util.NetworkApi;
import com.telrilor.telrilor2024.util.State;
import com.telrilor.telrilor2024.util.Util;
import com.telrilor.telrilor2024.util.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The local database: states, colleges, cutoffs, allotments, notifications and ebooks. The
 * get...FromServer importers read through NetworkApi and load the rows of the JSON array they get;
 * every JSON key that names a column of the table is stored. A college id (cid) is one id per
 * institution, shared by colleges, pg_colleges, the cutoff, bond and allotment tables.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "telrilor.db";
    private static final int DATABASE_VERSION = 1;

    // Entries of a masked list that stay readable before the rest show as "n:XXXXXXXXX".
    private static final int VISIBLE_COUNT = 3;
    private static final String NO_STATE = "Select Your State";
    private static final String ALL_ROUNDS = "All Rounds";
    public static final List<String> UG_QUOTAS = Arrays.asList("AIQ", "SQ", "OPMQ", "MNQ", "MQ", "NRI", "OPQ");
    private static final List<String> PG_QUOTAS = Arrays.asList("AIQ", "DNBQ", "MNQ", "SQ", "OPMQ", "NRI", "MQ");
    // Plans that hide the reveal button, so their lists are never masked.
    private static final List<String> REVEALED_PLANS = Arrays.asList("Pearl", "Gold", "Platinum", "Titanium", "Diamond", "Emerald");

    private static final String[] CREATE_TABLES = {
            // A state; ugflag/pgflag are 1 where the state has UG/PG data.
            "CREATE TABLE IF NOT EXISTS states (sid INTEGER PRIMARY KEY, name TEXT, abr TEXT, ugflag INTEGER, pgflag INTEGER)",
            // A district of a state.
            "CREATE TABLE IF NOT EXISTS districts (did INTEGER PRIMARY KEY, sid INTEGER, name TEXT)",
            // Maps the student's registered category to the state-quota and all-India category names.
            "CREATE TABLE IF NOT EXISTS categories (rcat TEXT PRIMARY KEY, scat TEXT, aiqcat TEXT)",
            // A course (MBBS, BDS, MD General Medicine, ...) and its level: UG, PG or SS.
            "CREATE TABLE IF NOT EXISTS course_types (couid INTEGER PRIMARY KEY, name TEXT, level TEXT)",
            // A course a college offers, by course name.
            "CREATE TABLE IF NOT EXISTS college_courses (cid INTEGER, course TEXT, seats INTEGER, PRIMARY KEY (cid, course))",
            // A UG college and its details; type starts with "Govt", or is "Private" or "Deemed University"; annual_fee in rupees.
            "CREATE TABLE IF NOT EXISTS colleges (cid INTEGER PRIMARY KEY, name TEXT, type TEXT, sid INTEGER, district TEXT, annual_fee INTEGER)",
            // A PG college and its details, as colleges; annual_fee is the PG fee.
            "CREATE TABLE IF NOT EXISTS pg_colleges (cid INTEGER PRIMARY KEY, name TEXT, type TEXT, sid INTEGER, district TEXT, annual_fee INTEGER)",
            // UG (MBBS) closing rank and, where one is predicted, closing score of a college for a quota, category, round and year.
            "CREATE TABLE IF NOT EXISTS ug_cutoffs (cid INTEGER, quota TEXT, category TEXT, round TEXT, year TEXT, closing_rank INTEGER, closing_score INTEGER, PRIMARY KEY (cid, quota, category, round, year))",
            // PG closing rank and score of a college for a course, quota, category, round and year.
            "CREATE TABLE IF NOT EXISTS pg_cutoffs (cid INTEGER, course TEXT, quota TEXT, category TEXT, round TEXT, year TEXT, closing_rank INTEGER, closing_score INTEGER, PRIMARY KEY (cid, course, quota, category, round, year))",
            // Super-speciality closing rank of a college for a course, quota, category, round and year.
            "CREATE TABLE IF NOT EXISTS ss_cutoffs (cid INTEGER, course TEXT, quota TEXT, category TEXT, round TEXT, year TEXT, closing_rank INTEGER, PRIMARY KEY (cid, course, quota, category, round, year))",
            // A state's overall closing cutoff for a quota, category and year.
            "CREATE TABLE IF NOT EXISTS closing_cutoffs (sid INTEGER, quota TEXT, category TEXT, year TEXT, closing_rank INTEGER, closing_score INTEGER, PRIMARY KEY (sid, quota, category, year))",
            // UG ranks of a college's course (util/Rank).
            "CREATE TABLE IF NOT EXISTS ug_ranks (cid INTEGER, couid INTEGER, rank INTEGER, ismgmt INTEGER, aiqrank INTEGER, aiqmrank INTEGER, opnrank INTEGER, nrirank INTEGER, sqrank INTEGER, sqmrank INTEGER, PRIMARY KEY (cid, couid))",
            // PG ranks of a college's course (util/Rank).
            "CREATE TABLE IF NOT EXISTS pg_ranks (cid INTEGER, couid INTEGER, rank INTEGER, ismgmt INTEGER, aiqrank INTEGER, aiqmrank INTEGER, opnrank INTEGER, nrirank INTEGER, sqrank INTEGER, sqmrank INTEGER, PRIMARY KEY (cid, couid))",
            // Stipend (rupees a month) and service bond (years, penalty) of a college (util/StipendBond).
            "CREATE TABLE IF NOT EXISTS stipend_bonds (cid INTEGER PRIMARY KEY, ugyears INTEGER, pgyears INTEGER, ssyears INTEGER, ugstipend INTEGER, pgstipend INTEGER, ssstipend INTEGER, ugpenalty INTEGER, pgpenalty INTEGER, sspenalty INTEGER)",
            // Allotments of the app's own students (UG; the PG users' tab reads mc_mcallotpg).
            "CREATE TABLE IF NOT EXISTS mc_mcallot (cid INTEGER, quota TEXT, category TEXT, round TEXT, rank INTEGER, score INTEGER, year TEXT, course TEXT)",
            // UG allotments of all students.
            "CREATE TABLE IF NOT EXISTS mc_mcallotfull (cid INTEGER, quota TEXT, category TEXT, round TEXT, rank INTEGER, score INTEGER, year TEXT, course TEXT)",
            // PG allotments of all students, by course.
            "CREATE TABLE IF NOT EXISTS mc_mcallotpg (cid INTEGER, quota TEXT, category TEXT, round TEXT, rank INTEGER, score INTEGER, year TEXT, course TEXT)",
            // A notification; date is yyyy-MM-dd, video_id links a video when set, ctype 1 is for counselors and 0 for students.
            "CREATE TABLE IF NOT EXISTS notifications (id INTEGER PRIMARY KEY, title TEXT, message TEXT, date TEXT, video_id TEXT, ctype INTEGER)",
            // An ebook: url opens it, description is its preview link, price 0 is free, level UG/PG/SS.
            "CREATE TABLE IF NOT EXISTS videos (id INTEGER PRIMARY KEY, name TEXT, description TEXT, url TEXT, price INTEGER, level TEXT)",
            // A country with colleges abroad.
            "CREATE TABLE IF NOT EXISTS countries (coid INTEGER PRIMARY KEY, name TEXT)",
            // A college abroad.
            "CREATE TABLE IF NOT EXISTS abroad_colleges (acid INTEGER PRIMARY KEY, coid INTEGER, name TEXT, annual_fee INTEGER)"
    };

    private static final String[] TABLES = {"states", "districts", "categories", "course_types", "college_courses",
            "colleges", "pg_colleges", "ug_cutoffs", "pg_cutoffs", "ss_cutoffs", "closing_cutoffs", "ug_ranks",
            "pg_ranks", "stipend_bonds", "mc_mcallot", "mc_mcallotfull", "mc_mcallotpg", "notifications", "videos",
            "countries", "abroad_colleges"};

    /**
     * What the last getPredictColleges/getPredictPGColleges matched, numbered and never masked.
     */
    public ArrayList<College> chkcollegeList = new ArrayList<>();

    Context context;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    // Importers

    public void getAllStatesFromServer() {
        load("states", new NetworkApi().getAllStates(context));
    }

    public void getAllDistrictsFromServer() {
        load("districts", new NetworkApi().getAllDistricts(context));
    }

    public void getAllCategoriesFromServer() {
        load("categories", new NetworkApi().getAllCategories(context));
    }

    public void getAllCoursesFromServer() {
        load("college_courses", new NetworkApi().getAllCourses(context));
    }

    public void getAllCoursesTypeFromServer() {
        load("course_types", new NetworkApi().getAllCoursesType(context));
    }

    public void getStipendBondFromServer() {
        load("stipend_bonds", new NetworkApi().getStiBonds(context));
    }

    public void getUGRankFromServer() {
        load("ug_ranks", new NetworkApi().getUGRank(context));
    }

    public void getPGRankFromServer() {
        load("pg_ranks", new NetworkApi().getPGRank(context));
    }

    public void getAllClosingCutoffFromServer() {
        load("closing_cutoffs", new NetworkApi().getAllClosingCutoff(context));
    }

    /**
     * The current year's cutoffs ship with the app; another year is fetched from the server.
     */
    public void getAllCutoffFromServer(String year) {
        NetworkApi api = new NetworkApi();
        if (Util.CURRENT_YEAR.equals(year))
            load("ug_cutoffs", api.getAllCutoffs(context));
        else
            load("ug_cutoffs", api.getcut(year));
    }

    public void getAllPGCutoffFromServer(String year) {
        NetworkApi api = new NetworkApi();
        if (Util.CURRENT_YEAR.equals(year))
            load("pg_cutoffs", api.getAllPGCutoffs(context));
        else
            load("pg_cutoffs", api.getpgcut(year));
    }

    public void getAllSSCutoffFromServer() {
        load("ss_cutoffs", new NetworkApi().getAllSSCutoffs(context));
    }

    public void getAllPGCollegeDetailsFromServer() {
        load("pg_colleges", new NetworkApi().getAllPGCollegeDetails(context));
    }

    public void getMCAllotFromServer() {
        load("mc_mcallot", new NetworkApi().getMCAllots(context));
    }

    public void getMCAllotFullFromServerNew() {
        load("mc_mcallotfull", new NetworkApi().getallot());
    }

    public void getMCAllotPGFromServer() {
        load("mc_mcallotpg", new NetworkApi().getpgallot());
    }

    public void getAllNotificationFromServer() {
        load("notifications", new NetworkApi().getAllNotifs(context));
    }

    public void getAllCountriesFromServer() {
        load("countries", new NetworkApi().getAllCountries(context));
    }

    public void getAllAbrCollegeDetailsFromServer() {
        load("abroad_colleges", new NetworkApi().getAllAbrCollegeDetails(context));
    }

    /**
     * Loads the ebooks from the server's json/allvideos4.js.
     */
    public void reloadVideos() {
        load("videos", new NetworkApi().getAllVideos());
    }

    /**
     * Inserts each object of the JSON array into the table, keeping the keys that name its
     * columns; a row with the same key replaces the old one. Null, "" or bad JSON loads nothing.
     */
    private void load(String table, String json) {
        if (json == null || json.trim().isEmpty()) {
            Log.i(Util.TAG, "No data for " + table);
            return;
        }
        JSONArray rows;
        try {
            rows = new JSONArray(json.trim());
        } catch (JSONException e) {
            Log.e(Util.TAG, "Unreadable data for " + table + ": " + e);
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        HashSet<String> columns = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            columns.add(c.getString(c.getColumnIndexOrThrow("name")));
        }
        c.close();
        int count = 0;
        db.beginTransaction();
        try {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row == null) continue;
                ContentValues values = new ContentValues();
                Iterator<String> keys = row.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!columns.contains(key)) continue;
                    Object value = row.opt(key);
                    if (value == null || value == JSONObject.NULL) {
                        values.putNull(key);
                    } else if (value instanceof Integer || value instanceof Long) {
                        values.put(key, ((Number) value).longValue());
                    } else if (value instanceof Number) {
                        values.put(key, ((Number) value).doubleValue());
                    } else if (value instanceof Boolean) {
                        values.put(key, ((Boolean) value) ? 1 : 0);
                    } else {
                        values.put(key, value.toString());
                    }
                }
                if (values.size() == 0) continue;
                db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                count++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        Log.i(Util.TAG, "Loaded " + count + " rows into " + table);
    }

    // Deletes and counts

    public void deleteAllStates() {
        getWritableDatabase().delete("states", null, null);
    }

    public void deleteAllCollegeDetails() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("colleges", null, null);
        db.delete("pg_colleges", null, null);
        db.delete("abroad_colleges", null, null);
    }

    public void deleteAllCutoffs() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("ug_cutoffs", null, null);
        db.delete("pg_cutoffs", null, null);
        db.delete("ss_cutoffs", null, null);
        db.delete("closing_cutoffs", null, null);
    }

    public void deleteAllCountries() {
        getWritableDatabase().delete("countries", null, null);
    }

    /**
     * Clears the three allotment tables.
     */
    public void deleteAllAllots() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("mc_mcallot", null, null);
        db.delete("mc_mcallotfull", null, null);
        db.delete("mc_mcallotpg", null, null);
    }

    /**
     * Clears one allotment table, e.g. "mc_mcallotfull".
     */
    public void deleteAllAllots(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    public int getTableRowCount(String table) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table);
    }

    public int getStateCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "states");
    }

    public int getNotificationsCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "notifications");
    }

    public int getPossibilityCount(ArrayList<College> colleges) {
        if (colleges == null) return 0;
        return colleges.size();
    }

    // States, categories and courses

    public ArrayList<State> getAllStates() {
        ArrayList<State> states = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT s.sid, s.name, s.abr, s.ugflag, s.pgflag, (SELECT COUNT(*) FROM colleges c WHERE c.sid = s.sid)"
                        + " FROM states s ORDER BY s.name", null);
        while (c.moveToNext()) {
            State s = new State();
            s.setSid(c.getInt(0));
            s.setName(c.getString(1));
            s.setAbr(c.getString(2));
            s.setUgflag(c.getInt(3));
            s.setPgflag(c.getInt(4));
            s.setCnt(c.getInt(5));
            states.add(s);
        }
        c.close();
        return states;
    }

    /**
     * The abbreviation of a state name, e.g. "Tamil Nadu" to "TN"; the name itself when no state
     * row has it.
     */
    public String getStateAbbrByName(String name) {
        return lookup("SELECT abr FROM states WHERE name = ?", name);
    }

    /**
     * The state-quota category for the student's registered category; the input itself when no row
     * maps it.
     */
    public String getSCategory(String rcat) {
        return lookup("SELECT scat FROM categories WHERE rcat = ?", rcat);
    }

    /**
     * The all-India category for the student's registered category; the input itself when no row
     * maps it.
     */
    public String getAIQCategory(String rcat) {
        return lookup("SELECT aiqcat FROM categories WHERE rcat = ?", rcat);
    }

    private String lookup(String sql, String key) {
        if (key == null) return null;
        String result = key;
        Cursor c = getReadableDatabase().rawQuery(sql, new String[]{key});
        if (c.moveToFirst() && c.getString(0) != null) {
            result = c.getString(0);
        }
        c.close();
        return result;
    }

    /**
     * The registered categories (rcat) a student can pick, by name.
     */
    public ArrayList<String> getAllCategories() {
        ArrayList<String> categories = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT rcat FROM categories ORDER BY rcat", null);
        while (c.moveToNext()) {
            categories.add(c.getString(0));
        }
        c.close();
        return categories;
    }

    /**
     * Course names of a level; position 0 is the "Select Course" prompt.
     */
    public ArrayList<String> getAllPGCourses(String level) {
        ArrayList<String> courses = new ArrayList<>();
        courses.add("Select Course");
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT name FROM course_types WHERE level = ? ORDER BY name", new String[]{level});
        while (c.moveToNext()) {
            courses.add(c.getString(0));
        }
        c.close();
        return courses;
    }

    // Colleges

    /**
     * The UG colleges of a state. "Details": those in the fee band named by quota (Lowest, Low,
     * Moderate, High, VeryHigh), cheapest first; "Cutoff": those with cutoffs; "StateList": those
     * offering the course; any other mode: all of them.
     */
    public ArrayList<College> getAllColleges(int sid, String mode, String quota, String course) {
        String sql = "SELECT c.cid, c.name, c.type, s.name, 0 FROM colleges c"
                + " LEFT JOIN states s ON s.sid = c.sid WHERE c.sid = ?";
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(sid));
        String order = " ORDER BY c.name";
        if ("Details".equals(mode)) {
            long[] band = feeBand(quota);
            if (band != null) {
                sql += " AND c.annual_fee >= ? AND c.annual_fee < ?";
                args.add(String.valueOf(band[0]));
                args.add(String.valueOf(band[1]));
            }
            order = " ORDER BY c.annual_fee, c.name";
        } else if ("Cutoff".equals(mode)) {
            sql += " AND EXISTS (SELECT 1 FROM ug_cutoffs u WHERE u.cid = c.cid)";
        } else if ("StateList".equals(mode) && !isEmpty(course)) {
            sql += " AND EXISTS (SELECT 1 FROM college_courses cc WHERE cc.cid = c.cid AND cc.course = ?)";
            args.add(course);
        }
        return queryColleges(sql + order, args, false);
    }

    /**
     * Annual fee range in rupees, [from, below), of a fee band; null for any other name.
     */
    private long[] feeBand(String band) {
        if ("Lowest".equals(band)) return new long[]{0, 100000};
        if ("Low".equals(band)) return new long[]{100000, 500000};
        if ("Moderate".equals(band)) return new long[]{500000, 1000000};
        if ("High".equals(band)) return new long[]{1000000, 1500000};
        if ("VeryHigh".equals(band)) return new long[]{1500000, Long.MAX_VALUE};
        return null;
    }

    /**
     * The UG colleges of a state whose type starts with "Govt" (pvt false) or does not (pvt true).
     */
    public ArrayList<College> getAllPvtColleges(int sid, boolean pvt) {
        String sql = "SELECT c.cid, c.name, c.type, s.name, 0 FROM colleges c"
                + " LEFT JOIN states s ON s.sid = c.sid WHERE c.sid = ? AND "
                + (pvt ? "c.type NOT LIKE ?" : "c.type LIKE ?") + " ORDER BY c.name";
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(sid));
        args.add("Govt%");
        return queryColleges(sql, args, false);
    }

    /**
     * The PG colleges of a state. The course is not a filter here: the screen hands it on to the
     * next one.
     */
    public ArrayList<College> getAllPGColleges(int sid, String mode, String quota, String course) {
        String sql = "SELECT c.cid, c.name, c.type, s.name, 0 FROM pg_colleges c"
                + " LEFT JOIN states s ON s.sid = c.sid WHERE c.sid = ? ORDER BY c.name";
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(sid));
        return queryColleges(sql, args, true);
    }

    /**
     * The PG colleges of a state that have super-speciality cutoffs.
     */
    public ArrayList<College> getAllSSColleges(int sid, String mode, String quota, String course) {
        String sql = "SELECT c.cid, c.name, c.type, s.name, 0 FROM pg_colleges c"
                + " LEFT JOIN states s ON s.sid = c.sid WHERE c.sid = ?"
                + " AND EXISTS (SELECT 1 FROM ss_cutoffs x WHERE x.cid = c.cid) ORDER BY c.name";
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(sid));
        return queryColleges(sql, args, true);
    }

    /**
     * The PG college's name, or "" when there is none.
     */
    public String getPGCollegeNameByID(int cid) {
        String name = "";
        Cursor c = getReadableDatabase().rawQuery("SELECT name FROM pg_colleges WHERE cid = ?",
                new String[]{String.valueOf(cid)});
        if (c.moveToFirst() && c.getString(0) != null) name = c.getString(0);
        c.close();
        return name;
    }

    /**
     * The UG college's name and type; an empty CollegeDetail when there is no row.
     */
    public CollegeDetail getCollegeDetails(int cid) {
        CollegeDetail detail = new CollegeDetail();
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT name, type FROM colleges WHERE cid = ?",
                new String[]{String.valueOf(cid)});
        if (c.moveToFirst()) {
            detail.setName(c.getString(0));
            detail.setType(c.getString(1));
        }
        c.close();
        return detail;
    }

    /**
     * Runs a query whose columns are cid, name, type, state name and a value kept as the rank (the
     * closing rank or score, or the ranking factor; 0 in plain lists).
     */
    private ArrayList<College> queryColleges(String sql, ArrayList<String> args, boolean pg) {
        ArrayList<College> colleges = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
        while (c.moveToNext()) {
            College college = new College();
            college.setCid(c.getInt(0));
            college.setName(c.getString(1));
            college.setType(c.getString(2));
            college.setState(c.getString(3));
            college.setRank(c.getInt(4));
            college.setPGFlag(pg);
            colleges.add(college);
        }
        c.close();
        return colleges;
    }

    // Prediction

    /**
     * UG colleges a rank reaches (closing rank >= air), or with ascType "Score" a score reaches
     * (closing score <= air), for the quota, category and round ("All Rounds": any), in the state
     * when it names one; best first, named "n:Name" and masked for plans with the reveal button.
     */
    public ArrayList<College> getPredictColleges(String quota, String state, String air, String category,
                                                 String round, String sType, String ascType) {
        boolean byScore = "Score".equalsIgnoreCase(ascType);
        return predict("ug_cutoffs", "colleges", null, quota, state, air, category, round, sType, byScore, false);
    }

    /**
     * As getPredictColleges over the PG tables. An ascType other than "AIR" or "Score" is a course
     * name: rank-based for that course.
     */
    public ArrayList<College> getPredictPGColleges(String quota, String state, String air, String category,
                                                   String round, String sType, String ascType) {
        boolean byScore = "Score".equalsIgnoreCase(ascType);
        String course = null;
        if (!byScore && ascType != null && !ascType.equalsIgnoreCase("AIR")) course = ascType;
        return predict("pg_cutoffs", "pg_colleges", course, quota, state, air, category, round, sType, byScore, true);
    }

    private ArrayList<College> predict(String cutTable, String collegeTable, String course, String quota,
                                       String state, String air, String category, String round,
                                       String sType, boolean byScore, boolean pg) {
        String column = byScore ? "x.closing_score" : "x.closing_rank";
        String sql = "SELECT c.cid, c.name, c.type, s.name, " + (byScore ? "MAX(" : "MIN(") + column + ") AS val"
                + " FROM " + cutTable + " x JOIN " + collegeTable + " c ON c.cid = x.cid"
                + " LEFT JOIN states s ON s.sid = c.sid WHERE x.quota = ? AND "
                + column + (byScore ? " <= ?" : " >= ?");
        ArrayList<String> args = new ArrayList<>();
        args.add(quota == null ? "" : quota);
        args.add(air == null ? "" : air.trim());
        // An unset category (no registered category) does not narrow the list.
        if (!isEmpty(category)) {
            sql += " AND x.category = ?";
            args.add(category);
        }
        if (!isEmpty(round) && !round.equalsIgnoreCase(ALL_ROUNDS)) {
            sql += " AND x.round = ?";
            args.add(round);
        }
        if (course != null) {
            sql += " AND x.course = ?";
            args.add(course);
        }
        if (isState(state)) {
            sql += " AND s.name = ?";
            args.add(state);
        }
        sql += " GROUP BY c.cid ORDER BY val " + (byScore ? "DESC" : "ASC") + ", c.name";
        ArrayList<College> found = queryColleges(sql, args, pg);

        chkcollegeList = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            College college = found.get(i);
            College full = new College();
            full.setCid(college.getCid());
            full.setName((i + 1) + ":" + college.getName());
            full.setType(college.getType());
            full.setState(college.getState());
            full.setRank(college.getRank());
            full.setPGFlag(pg);
            chkcollegeList.add(full);
        }
        return numberAndMask(found, sType);
    }

    /**
     * Names the list "n:Name" from 1; for plans that show the reveal button every entry after the
     * first VISIBLE_COUNT becomes "n:XXXXXXXXX" with its id and state cleared.
     */
    private ArrayList<College> numberAndMask(ArrayList<College> colleges, String sType) {
        boolean mask = !REVEALED_PLANS.contains(sType);
        for (int i = 0; i < colleges.size(); i++) {
            College college = colleges.get(i);
            if (mask && i >= VISIBLE_COUNT) {
                college.setName((i + 1) + ":XXXXXXXXX");
                college.setCid(0);
                college.setState("");
            } else {
                college.setName((i + 1) + ":" + college.getName());
            }
        }
        return colleges;
    }

    /**
     * UG quotas with at least one college the value reaches: a rank (AIR true, closing rank >=
     * value) or a score (closing score <= value).
     */
    public ArrayList<String> predictQuota(int value, boolean AIR) {
        return quotas("ug_cutoffs", "colleges", UG_QUOTAS, value, AIR, null);
    }

    /**
     * PG quotas with at least one college the value reaches for the course (any course when empty).
     */
    public ArrayList<String> predictQuotaPG(int value, boolean AIR, String course) {
        return quotas("pg_cutoffs", "pg_colleges", PG_QUOTAS, value, AIR, isEmpty(course) ? null : course);
    }

    private ArrayList<String> quotas(String cutTable, String collegeTable, List<String> names, int value,
                                     boolean AIR, String course) {
        String sql = "SELECT DISTINCT x.quota FROM " + cutTable + " x JOIN " + collegeTable + " c ON c.cid = x.cid WHERE "
                + (AIR ? "x.closing_rank >= ?" : "x.closing_score <= ?");
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(value));
        if (course != null) {
            sql += " AND x.course = ?";
            args.add(course);
        }
        HashSet<String> found = new HashSet<>();
        Cursor c = getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
        while (c.moveToNext()) {
            found.add(c.getString(0));
        }
        c.close();
        ArrayList<String> quotas = new ArrayList<>();
        for (String name : names) {
            if (found.contains(name)) quotas.add(name);
        }
        return quotas;
    }

    // Ranking

    /**
     * UG colleges of the state ranked by the factor: "AllIndiaRank" (lowest AIQ closing rank
     * first), "Fees" (lowest annual fee first), "Stipend" (highest first), "Bond" (shortest first).
     * The factor's value is kept as the rank. Any other factor gives an empty list.
     */
    public ArrayList<College> getRankedColleges(String action, String state, String sType) {
        return rank(action, null, state, sType, false);
    }

    /**
     * PG colleges of the state ranked by the factor; the course counts for "AllIndiaRank" only.
     */
    public ArrayList<College> getRankedPGColleges(String action, String course, String state, String sType) {
        return rank(action, course, state, sType, true);
    }

    /**
     * PG colleges of the state by the lowest AIQ closing rank of the course.
     */
    public ArrayList<College> getRankedPGAIRColleges(String action, String course, String state, String sType) {
        return rank("AllIndiaRank", course, state, sType, true);
    }

    private ArrayList<College> rank(String action, String course, String state, String sType, boolean pg) {
        String collegeTable = pg ? "pg_colleges" : "colleges";
        String select = "SELECT c.cid, c.name, c.type, s.name, ";
        String from = " FROM " + collegeTable + " c LEFT JOIN states s ON s.sid = c.sid";
        ArrayList<String> args = new ArrayList<>();
        String sql;
        if ("AllIndiaRank".equalsIgnoreCase(action)) {
            sql = select + "MIN(x.closing_rank) AS val" + from + " JOIN " + (pg ? "pg_cutoffs" : "ug_cutoffs")
                    + " x ON x.cid = c.cid WHERE x.quota = ? AND x.closing_rank IS NOT NULL";
            args.add("AIQ");
            if (pg && !isEmpty(course)) {
                sql += " AND x.course = ?";
                args.add(course);
            }
            sql += stateFilter(state, args) + " GROUP BY c.cid ORDER BY val ASC, c.name";
        } else if ("Fees".equalsIgnoreCase(action)) {
            sql = select + "c.annual_fee AS val" + from + " WHERE c.annual_fee IS NOT NULL"
                    + stateFilter(state, args) + " ORDER BY val ASC, c.name";
        } else if ("Stipend".equalsIgnoreCase(action) || "Bond".equalsIgnoreCase(action)) {
            boolean stipend = "Stipend".equalsIgnoreCase(action);
            String column = "b." + (pg ? "pg" : "ug") + (stipend ? "stipend" : "years");
            sql = select + column + " AS val" + from + " JOIN stipend_bonds b ON b.cid = c.cid WHERE "
                    + column + " IS NOT NULL" + stateFilter(state, args)
                    + " ORDER BY val " + (stipend ? "DESC" : "ASC") + ", c.name";
        } else {
            return new ArrayList<>();
        }
        return numberAndMask(queryColleges(sql, args, pg), sType);
    }

    private String stateFilter(String state, ArrayList<String> args) {
        if (!isState(state)) return "";
        args.add(state);
        return " AND s.name = ?";
    }

    // Allotments

    /**
     * The app's students' allotments at a college for the quota, lowest rank first.
     */
    public ArrayList<Cutoff> getMCAllot(int cid, String quota) {
        return allots("mc_mcallot", cid, quota, null);
    }

    public ArrayList<Cutoff> getMCAllotFull(int cid, String quota) {
        return allots("mc_mcallotfull", cid, quota, null);
    }

    public ArrayList<Cutoff> getMCAllotPG(int cid, String quota, String course) {
        return allots("mc_mcallotpg", cid, quota, course);
    }

    /**
     * A null or empty quota, or CollegeActivity's "search", lists every quota; an empty course
     * every course.
     */
    private ArrayList<Cutoff> allots(String table, int cid, String quota, String course) {
        String sql = "SELECT quota, category, round, rank, score FROM " + table + " WHERE cid = ?";
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(cid));
        if (!isEmpty(quota) && !quota.equals("search")) {
            sql += " AND quota = ?";
            args.add(quota);
        }
        if (!isEmpty(course)) {
            sql += " AND course = ?";
            args.add(course);
        }
        sql += " ORDER BY rank";
        ArrayList<Cutoff> cutoffs = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
        while (c.moveToNext()) {
            Cutoff cutoff = new Cutoff();
            cutoff.setQuota(c.getString(0));
            cutoff.setCategory(c.getString(1));
            cutoff.setRound(c.getString(2));
            cutoff.setRank(c.getInt(3));
            cutoff.setScore(c.getInt(4));
            cutoffs.add(cutoff);
        }
        c.close();
        return cutoffs;
    }

    // Notifications and ebooks

    /**
     * Notifications of the ctype whose title or message contains the text, newest first.
     */
    public ArrayList<CustomNotification> getAllNotifications(String text, int ctype) {
        String like = "%" + (text == null ? "" : text) + "%";
        return notifications(getReadableDatabase().query("notifications", null,
                "ctype = ? AND (title LIKE ? OR message LIKE ?)",
                new String[]{String.valueOf(ctype), like, like}, null, null, "date DESC, id DESC"));
    }

    /**
     * The newest notifications of every ctype, at most limit of them.
     */
    public ArrayList<CustomNotification> getAllNotifications(int limit) {
        return notifications(getReadableDatabase().query("notifications", null, null, null,
                null, null, "date DESC, id DESC", String.valueOf(limit)));
    }

    private ArrayList<CustomNotification> notifications(Cursor c) {
        ArrayList<CustomNotification> list = new ArrayList<>();
        while (c.moveToNext()) {
            CustomNotification n = new CustomNotification();
            n.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
            n.setMessage(c.getString(c.getColumnIndexOrThrow("message")));
            n.setDate(c.getString(c.getColumnIndexOrThrow("date")));
            n.setVideoId(c.getString(c.getColumnIndexOrThrow("video_id")));
            list.add(n);
        }
        c.close();
        return list;
    }

    /**
     * The ebooks of a level (UG, PG, SS), by id.
     */
    public ArrayList<Video> getAllEbooks(String level) {
        ArrayList<Video> videos = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT id, name, description, url, price FROM videos WHERE level = ? ORDER BY id",
                new String[]{level == null ? "" : level});
        while (c.moveToNext()) {
            Video v = new Video();
            v.setId(c.getInt(0));
            v.setName(c.getString(1));
            v.setDescription(c.getString(2));
            v.setUrl(c.getString(3));
            v.setPrice(c.getInt(4));
            videos.add(v);
        }
        c.close();
        return videos;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // A real state name, not the "Select Your State" prompt.
    private static boolean isState(String state) {
        return !isEmpty(state) && !state.equals(NO_STATE);
    }
}
