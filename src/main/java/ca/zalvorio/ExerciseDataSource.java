/*
 * Reads and writes rows of the SQLite "exercise" table for the exercise screens. The object gets a
 * helper from MySQLiteHelper.getInstance and only obtains a database in open(), so open() must run
 * before any insert, update, delete or query; the activity calls it before each reload for that
 * reason. Two time columns drive the range work: the cursor methods filter the numeric start_time
 * in epoch milliseconds, while the calorie sum and the date-range delete compare the text
 * timestamp column against "yyyy-MM-dd" bounds with times appended.
 */
package ca.zalvorio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ExerciseDataSource {

    // Database fields
    public SQLiteDatabase database;
    public MySQLiteHelper dbHelper;
    /**
     * Column order here fixes the indices read by cursorToExercise, 0 for _id through 9 for
     * timestamp, so reordering one requires changing the other.
     */
    public String[] allColumns = {
            "_id",
            "name",
            "type",
            "description",
            "calories_burned",
            "duration",
            "category",
            "start_time",
            "end_time",
            "timestamp"
    };

    public ExerciseDataSource(Context context) {
        dbHelper = MySQLiteHelper.getInstance(context);
    }
    /**
     * Assigns the database field that every other method uses, so calling them before this one
     * fails on a null database.
     */
    public void open() {
        database = dbHelper.getWritableDatabase();
    }
    /**
     * Closes through the helper; open() must be called again before further use.
     */
    public void close() {
        dbHelper.close();
    }

    //inserts an exercise and returns it if it has been saved successfully
    public ExerciseModel createExercise(
            String name,
            int type,
            String description,
            int calsBurned,
            String duration,
            String category,
            long startTime,
            long endTime,
            String timeStamp) {
        // Keys must match the table's column names; startTime and endTime need to be epoch
        // milliseconds for the cursor range queries to find the row.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("type", type);
        values.put("description", description);
        values.put("calories_burned", calsBurned);
        values.put("duration", duration);
        values.put("category", category);
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("timestamp", timeStamp);

        // insertOrThrow throws SQLException on a failed insert, so that failure reaches the caller
        // instead of producing a null result.
        long insertId = database.insertOrThrow("exercise", null,
                values);

        Cursor cursor = null;
        // Reads the new row back by its generated id so the returned model carries the stored
        // values, including _id.
        if(insertId != -1)cursor = database.query("exercise",
                allColumns, "_id = " + insertId, null,
                null, null, null);
        // Stays null when the row can't be read back or reading throws, since the exception is
        // swallowed; callers must handle a null result.
        ExerciseModel newExercise = null;
        try {
            if(cursor != null){
                if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                    newExercise = cursorToExercise(cursor);
                    cursor.close();
                }
            }
        } catch (Exception e) {
        } finally {
            if(cursor != null) cursor.close();
        }
        return newExercise;
    }

    public void updateCaloriesBurned(long exerciseId, int caloriesBurned) {
        ContentValues args = new ContentValues();
        args.put("calories_burned", caloriesBurned);
        // Only calories_burned changes; an id with no matching row updates nothing.
        database.update("exercise", args, "_id=" + exerciseId, null);
    }

    public void deleteExercise(long exerciseId) {
        // An id with no matching row deletes nothing.
        database.delete("exercise", "_id = " + exerciseId, null);
    }

    //all exercises whose start time falls between the two dates
    public Cursor allExerciseCursor(String startDate, String endDate){
        Date startDateVal = null;
        Date endDateVal = null;
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US); //datetimeformat

        String startDateValString = "";
        String endDateValString = "";

        try {
            startDateVal = formatDate.parse(startDate); //parses the start date from string to date for calendar
            endDateVal = formatDate.parse(endDate); //parses the end date from string to date for calendar

            // Moves the end date to its last millisecond, 23:59:59.999 local time, while parsing
            // gives local midnight for the start, so the inclusive BETWEEN covers whole days; with
            // start and end on the same day the range is that full day.
            Calendar endingTime = Calendar.getInstance();
            endingTime.setTime(endDateVal); //creates new instance for highest calendar time
            endingTime.set(Calendar.HOUR_OF_DAY, 23);  // last hour of the end day
            endingTime.set(Calendar.MINUTE, 59);
            endingTime.set(Calendar.SECOND, 59);
            endingTime.set(Calendar.MILLISECOND, 999);

            startDateValString = (String.valueOf(startDateVal.getTime())); //gets the start timestamp
            endDateValString = (String.valueOf(endingTime.getTimeInMillis())); //gets the end timestamp
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Sorts newest start first, then by name, and ties by the higher _id first.
        Cursor c = database.rawQuery("Select * FROM exercise WHERE start_time BETWEEN ? AND ? ORDER BY start_time DESC, name ASC, _id DESC",
                new String[] {startDateValString,
                        endDateValString});
        return c;
    }

    public Cursor addedExerciseCursor(String startDate, String endDate, int gfMode){
        Date startDateVal = null;
        Date endDateVal = null;
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US); //datetimeformat

        String startDateValString = "";
        String endDateValString = "";
        // Only rows whose type equals gfMode are returned; the activity passes 1 when exercise
        // comes from Google Fit and 0 otherwise, so the two sources stay in separate lists.
        String modeString = String.valueOf(gfMode); //exercise type to match

        try {
            startDateVal = formatDate.parse(startDate); //parses the start date from string to date for calendar
            endDateVal = formatDate.parse(endDate); //parses the end date from string to date for calendar

            // Same end-of-day widening as allExerciseCursor.
            Calendar endingTime = Calendar.getInstance();
            endingTime.setTime(endDateVal); //creates new instance for highest calendar time
            endingTime.set(Calendar.HOUR_OF_DAY, 23);  // last hour of the end day
            endingTime.set(Calendar.MINUTE, 59);
            endingTime.set(Calendar.SECOND, 59);
            endingTime.set(Calendar.MILLISECOND, 999);

            startDateValString = (String.valueOf(startDateVal.getTime())); //gets the start timestamp
            endDateValString = (String.valueOf(endingTime.getTimeInMillis())); //gets the end timestamp
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Cursor c = database.rawQuery("Select * FROM exercise WHERE type = ? AND start_time BETWEEN ? AND ? ORDER BY start_time DESC, name ASC, _id DESC",
                new String[] { modeString,
                        startDateValString, endDateValString});

        return c;
    }

    //sums the calories burned between the two dates
    public int getCaloriesBurnedByDate(String startDate, String endDate){
        Cursor groupByCursor = null;

        // Filters the text timestamp column, not start_time. Compared as text, the " 24:00:00"
        // suffix sorts after any "HH:mm:ss" time on the end date, so the whole end day is
        // included. The sum is aliased "name" but read by index 0.
        groupByCursor = database.rawQuery("SELECT SUM(calories_burned) name FROM exercise WHERE timestamp BETWEEN ? AND ?",
                new String[] {startDate + " 00:00:00", endDate + " 24:00:00"});

        // Stays 0 when the cursor is null, has no row, or reading throws.
        int sum = 0;
        try {
            if(groupByCursor != null) {
                if ((groupByCursor.getCount() > 0) && groupByCursor.moveToFirst()) {
                    sum = groupByCursor.getInt(0);
                    groupByCursor.close();
                }
            }
        } catch (Exception e) {
        } finally {
            if(groupByCursor != null) groupByCursor.close();
        }
        return sum;
    }

    public void clearExerciseByDate(String startDate, String endDate){
        // Uses the same timestamp bounds as getCaloriesBurnedByDate, so it removes the rows that
        // sum would count.
        database.execSQL("DELETE FROM exercise WHERE timestamp BETWEEN ? AND ?", new String[] {startDate + " 00:00:00", endDate + " 24:00:00"});
    }

    public void clearTable(){
        // A null where clause deletes every row.
        database.delete("exercise", null, null);
    }

    /**
     * Expects a cursor positioned on a row whose columns follow the allColumns order.
     */
    private ExerciseModel cursorToExercise(Cursor cursor) {
        ExerciseModel exercise = new ExerciseModel();
        exercise.setId(cursor.getLong(0));
        exercise.setName(cursor.getString(1)); //string
        exercise.setType(cursor.getInt(2)); //int
        exercise.setDescription(cursor.getString(3)); //string
        exercise.setCaloriesBurned(cursor.getInt(4)); //int
        exercise.setDuration(cursor.getString(5)); //string
        exercise.setCategory(cursor.getString(6)); //string
        exercise.setStartTime(cursor.getLong(7)); //long
        exercise.setEndTime(cursor.getLong(8)); //long
        exercise.setTimestamp(cursor.getString(9)); //string

        return exercise;
    }
    /**
     * Callers pair these: beginTransaction, then setTransactionSuccessful after the work, then
     * endTransaction, which commits only if marked successful and otherwise rolls back.
     */
    public void beginTransaction(){
        database.beginTransaction();
    }
    public void endTransaction(){
        database.endTransaction();
    }
    public void setTransactionSuccessful(){
        database.setTransactionSuccessful();
    }
}
