/*
 * Wraps the SQLite table calories: it inserts, copies, updates and deletes food entries, and runs
 * sum and listing queries over timestamp ranges. Callers must call open() first, because every
 * query goes through the database field, which stays null until open() takes the writable database
 * from MySQLiteHelper; close() closes that helper. Most range methods add " 00:00:00" to the start
 * day and " 24:00:00" to the end day, so a text BETWEEN covers whole days. The getExact methods
 * pass their bounds unchanged. Timestamps are compared as strings, which orders correctly for the
 * "yyyy-MM-dd HH:mm:ss" form these bounds assume.
 */
package ca.zalvorio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.NutritionUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CaloriesDataSource {

    /**
     * Set only by open(); every query and update method dereferences it.
     */
    public SQLiteDatabase database;
    public MySQLiteHelper dbHelper;
    /**
     * cursorToCalorie reads by position in this array, so inserting or reordering names here
     * shifts the indexes it uses.
     */
    public String[] allColumns = { "_id", "name", "description", "calories", "protein", "carbs", "fat", "portion",
            "amount", "amount_unit", "timestamp" };

    public CaloriesDataSource(Context context) {
        // Only fetches the helper; no database is opened until open() is called.
        dbHelper = MySQLiteHelper.getInstance(context);
    }

    /**
     * Maps only three fields, at their indexes in allColumns: _id 0, calories 3 and timestamp 10.
     */
    private CaloriesModel cursorToCalorie(Cursor cursor) {
        CaloriesModel calories = new CaloriesModel();
        calories.setId(cursor.getLong(0));
        calories.setCalories(cursor.getInt(3));
        calories.setTimestamp(cursor.getString(10));
        return calories;
    }


    /**
     * Returns the rows from the first day's midnight through the end of lastDay, newest first,
     * with ties broken by name and then by the newest _id. For day D the bounds are "D 00:00:00"
     * and "D 24:00:00"; because "24" sorts after "23" as text, a row at "D 23:59:59" is inside.
     * The caller must close the cursor.
     */
    public Cursor addedCaloriesCursor(String selectedDay, String lastDay) {
        return database.rawQuery("Select * FROM calories WHERE timestamp BETWEEN ? AND ? ORDER BY timestamp DESC, name ASC, _id DESC", new String[]{NutritionUtils.concat(selectedDay, " 00:00:00"), NutritionUtils.concat(lastDay, " 24:00:00")});
    }

    /**
     * Pair with setTransactionSuccessful() and endTransaction(); SQLite commits only if
     * setTransactionSuccessful() ran before endTransaction(), otherwise the batch rolls back.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    /**
     * Deletes whole days from fromDate through toDate inclusive, using the same midnight and 24:00
     * bounds as the listing queries.
     */
    public void clearCalsByDate(String fromDate, String toDate) {
        database.execSQL("DELETE FROM calories WHERE timestamp BETWEEN ? AND ?", new String[]{NutritionUtils.concat(fromDate, " 00:00:00"), NutritionUtils.concat(toDate, " 24:00:00")});
    }

    /**
     * A null where clause matches every row, so the table is emptied.
     */
    public void clearTable() {
        database.delete("calories", null, null);
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Duplicates the entry with this id under a new timestamp through createCalories. It reads
     * columns 1 to 9 of SELECT * by position, so the table's column order must match allColumns.
     * Any exception, including a failed insert, is swallowed and the method returns without a
     * copy.
     */
    public void copyFoodCalories(Long calorieId, String timestamp) {
        String selection = "_id=?";
        Cursor cursor = database.rawQuery("SELECT * FROM calories" + " WHERE " + selection,
                new String[] { String.valueOf(calorieId) });
        try {
            while (cursor.moveToNext()) {
                createCalories(
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getFloat(4),
                        cursor.getFloat(5),
                        cursor.getFloat(6),
                        cursor.getFloat(7),
                        cursor.getFloat(8),
                        cursor.getString(9),
                        timestamp);
            }
        } catch(Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts one row and reads it back by its new id, so the result carries the generated _id.
     * insertOrThrow throws on a failed insert, and that exception reaches the caller because it
     * happens before the try block. A failure while reading the row back yields null instead.
     */
    public CaloriesModel createCalories(String name, String description, int calories, float protein, float carbs, float fat, float portion, float amount, String amountUnit, String timestamp) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("description", description);
        values.put("calories", calories);
        values.put("protein", protein);
        values.put("carbs", carbs);
        values.put("fat", fat);
        values.put("portion", portion);
        values.put("amount", amount);
        values.put("amount_unit", amountUnit);
        values.put("timestamp", timestamp);
        long insertId = database.insertOrThrow("calories", null, values);
        Cursor cursor = insertId != -1 ? database
                .query("calories", allColumns, NutritionUtils.concat("_id = ", insertId), null, null, null, null)
                : null;
        CaloriesModel newCalorie = null;
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                newCalorie = cursorToCalorie(cursor);
                cursor.close();
            }
        } catch(Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return newCalorie;
    }

    /**
     * Sums today's protein, fat and carbs from local midnight onward. There is no upper bound, so
     * rows stamped on later days are counted too. SUM always returns one row, whose values are
     * NULL when nothing matches; the caller closes the cursor.
     */
    public Cursor dayMacrosCursor() {
        String startDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        return database.rawQuery("Select SUM(protein) as TOTAL_PROTEIN, SUM(fat) as TOTAL_FAT, SUM(carbs) as TOTAL_CARBS FROM calories WHERE timestamp >= ?", new String[]{NutritionUtils.concat(startDate, " 00:00:00")});
    }

    public void deleteCalories(long calId) {
        // Deletes nothing if no row has this id.
        database.delete("calories", NutritionUtils.concat("_id = ", calId), null);
    }

    public void endTransaction() {
        database.endTransaction();
    }

    /**
     * Lists each distinct calendar day, taken as DATE(timestamp), that has at least one entry in
     * the range, so days without entries are absent. The caller closes the cursor.
     */
    public Cursor filledDaysCursor(String firstDay, String lastDay) {
        return database.rawQuery("Select DISTINCT DATE(timestamp) as DAYDATE FROM calories WHERE timestamp BETWEEN ? AND ? ORDER BY timestamp DESC", new String[]{NutritionUtils.concat(firstDay, " 00:00:00"), NutritionUtils.concat(lastDay, " 24:00:00")});
    }

    /**
     * Total calories over whole days from..to inclusive. The result stays 0 when the cursor has no
     * row or when any exception occurs.
     */
    public int getCaloriesByDate(String from, String to) {
        Cursor cursor = database.rawQuery("SELECT SUM(calories) name FROM calories WHERE timestamp BETWEEN ? AND ?", new String[]{NutritionUtils.concat(from, " 00:00:00"), NutritionUtils.concat(to, " 24:00:00")});
        int totalCals = 0;
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                totalCals = cursor.getInt(0);
            }
        } catch(Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalCals;
    }

    /**
     * Same sum as getCaloriesByDate, but the end bound is "to 00:00:00", so the day to is excluded
     * except for rows stamped exactly at its midnight. Example: from D1 to D3 counts D1 and D2.
     */
    public int getCaloriesUpTo(String from, String to) {
        Cursor cursor = database.rawQuery("SELECT SUM(calories) name FROM calories WHERE timestamp BETWEEN ? AND ?", new String[]{NutritionUtils.concat(from, " 00:00:00"), NutritionUtils.concat(to, " 00:00:00")});
        int totalCals = 0;
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                totalCals = cursor.getInt(0);
            }
        } catch(Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalCals;
    }

    /**
     * Matches today's date as a text prefix with LIKE, so "D%" matches "D 08:15:00". The date
     * comes from the device's current time in its default time zone.
     */
    public int getDayCaloriesEaten() {
        Calendar c = Calendar.getInstance();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());

        Cursor cursor = database.rawQuery("SELECT SUM(calories) name FROM calories WHERE timestamp like ?", new String[]{NutritionUtils.concat(date, "%")});
        int totalCals = 0;
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                totalCals = cursor.getInt(0);
            }
        } catch(Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalCals;
    }

    /**
     * Unlike the day-based sums, the bounds are used as given, so callers pass full timestamps. A
     * bare date "D" as lastDay sorts before "D 00:00:00", so none of day D is counted.
     */
    public int getExactCaloriesTotal(String selectedDay, String lastDay) {
        Cursor cursor = database.rawQuery("SELECT SUM(calories) name FROM calories WHERE timestamp BETWEEN ? AND ?", new String[]{selectedDay, lastDay});
        int totalCals = 0;
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                totalCals = cursor.getInt(0);
            }
        } catch(Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalCals;
    }

    /**
     * Same raw-bound rule as getExactCaloriesTotal, with the carbs summed as a float.
     */
    public float getExactCarbsTotal(String selectedDay, String lastDay) {
        Cursor cursor = database.rawQuery("SELECT SUM(carbs) name FROM calories WHERE timestamp BETWEEN ? AND ?", new String[] {selectedDay, lastDay});
        float totalCarbs = 0;
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                totalCarbs = cursor.getFloat(0);
            }
        } catch(Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalCarbs;
    }

    /**
     * Same raw-bound rule as getExactCaloriesTotal, with the fat summed as a float.
     */
    public float getExactFatTotal(String selectedDay, String lastDay) {
        Cursor cursor = database.rawQuery("SELECT SUM(fat) name FROM calories WHERE timestamp BETWEEN ? AND ?", new String[] {selectedDay, lastDay});
        float totalFat = 0;
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                totalFat = cursor.getFloat(0);
            }
        } catch(Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalFat;
    }

    /**
     * Same raw-bound rule as getExactCaloriesTotal, with the protein summed as a float.
     */
    public float getExactProteinTotal(String selectedDay, String lastDay) {
        Cursor cursor = database.rawQuery("SELECT SUM(protein) name FROM calories WHERE timestamp BETWEEN ? AND ?", new String[] {selectedDay, lastDay});
        float totalProtein = 0;
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                totalProtein = cursor.getFloat(0);
            }
        } catch(Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalProtein;
    }

    /**
     * Returns the earliest timestamp in the raw range, or "Time" when no row matches or the query
     * fails.
     */
    public String getExactTimestamp(String selectedDay, String lastDay) {
        Cursor cursor = database.rawQuery("SELECT timestamp FROM calories WHERE timestamp BETWEEN ? AND ? ORDER BY timestamp asc LIMIT 1", new String[]{selectedDay, lastDay});
        String timestamp = "Time";
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                timestamp = cursor.getString(0);
            }
        } catch(Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return timestamp;
    }

    /**
     * Must run before any other method that touches database.
     */
    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    /**
     * Changes only the nutrition figures and the amount; name, description, portion, unit and
     * timestamp keep their stored values.
     */
    public void updateCalories(long id, int calories, float protein, float carbs, float fat, float amount) {
        ContentValues values = new ContentValues();
        values.put("calories", calories);
        values.put("protein", protein);
        values.put("carbs", carbs);
        values.put("fat", fat);
        values.put("amount", amount);
        database.update("calories", values, NutritionUtils.concat("_id=", id), null);
    }

    /**
     * Moves one entry to another timestamp, which changes which day ranges include it.
     */
    public void updateCaloriesTimestamp(long calId, String timestamp) {
        ContentValues cv = new ContentValues();
        cv.put("timestamp", timestamp);
        database.update("calories", cv, NutritionUtils.concat("_id=", calId), null);
    }

    /**
     * Macro sums over whole days firstDay..lastDay. As with dayMacrosCursor, the result is one row
     * whose sums may be NULL.
     */
    public Cursor weekMacrosCursor(String firstDay, String lastDay) {
        return database.rawQuery("Select SUM(protein) as TOTAL_PROTEIN, SUM(fat) as TOTAL_FAT, SUM(carbs) as TOTAL_CARBS FROM calories WHERE timestamp BETWEEN ? AND ?", new String[]{NutritionUtils.concat(firstDay, " 00:00:00"), NutritionUtils.concat(lastDay, " 24:00:00")});
    }
}
