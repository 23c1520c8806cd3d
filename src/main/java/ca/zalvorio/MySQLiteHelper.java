/*
 * Defines the SQLite schema for the calories, exercise, weight, food and pal tables as SQL strings
 * built from shared column-name constants, and hands out one helper per process through a lazy
 * synchronized getter. SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the
 * database file. A fresh install goes through onCreate, which runs all five create statements. An
 * older file goes through onUpgrade, which rebuilds only the tables whose layout changed between
 * versions and leaves the other tables' rows in place.
 */
package ca.zalvorio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {

  /**
   * Null until the first getInstance call, then reused by every later caller in the process.
   */
  public static MySQLiteHelper sInstance;

  /**
   * Synchronized so two threads making the first call at once cannot each build a helper. The
   * application context is stored so the shared helper holds no reference to a short-lived
   * Activity.
   */
  public static synchronized MySQLiteHelper getInstance(Context context) {
    if (sInstance == null) {
      sInstance = new MySQLiteHelper(context.getApplicationContext());
    }
    return sInstance;
  }

  // Database Info
  public static final String DATABASE_NAME = "zalvorio.db";
  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade with the previously stored value. Once it
   * goes above 4, onUpgrade needs a case for oldVersion 4, or the default branch throws.
   */
  public static final int DATABASE_VERSION = 4;

  // Table Names
  public static final String TABLE_CALORIES = "calories";
  public static final String TABLE_EXERCISE = "exercise";
  public static final String TABLE_WEIGHT = "weight";
  public static final String TABLE_FOOD = "food";
  public static final String TABLE_PAL = "pal";

  // Common column names
  public static final String COLUMN_ID = "_id";
  /**
   * These names are reused across tables: name and description appear in calories, exercise and
   * food, and the same amount, protein, carbs and fat names are used by both calories and food.
   */
  public static final String COLUMN_NAME = "name";
  public static final String COLUMN_DESCRIPTION = "description";
  public static final String COLUMN_TYPE = "type";

  // Calories Table Columns
  public static final String COLUMN_CALORIES = "calories";
  public static final String COLUMN_PROTEIN = "protein";
  public static final String COLUMN_CARBS = "carbs";
  public static final String COLUMN_FAT = "fat";
  public static final String COLUMN_PORTION = "portion";
  public static final String COLUMN_AMOUNT = "amount";
  public static final String COLUMN_AMOUNT_UNIT = "amount_unit";

  // Exercise Table Columns
  public static final String COLUMN_CALORIES_BURNED = "calories_burned";
  public static final String COLUMN_DURATION = "duration";
  public static final String COLUMN_CATEGORY = "category";
  /**
   * Start and end times are integer columns, while every table's timestamp column is text.
   */
  public static final String COLUMN_START_TIME = "start_time";
  public static final String COLUMN_END_TIME = "end_time";

  // Food Table COlumns
  public static final String COLUMN_FREQUENCY = "frequency";
  public static final String COLUMN_FAVORITE = "favorite";
  public static final String COLUMN_FOOD_WEIGHT = "food_weight";
  public static final String COLUMN_FOOD_WEIGHT_UNIT = "food_weight_unit";
  /**
   * Stored as text, not integer, and required for every food row.
   */
  public static final String COLUMN_FOOD_ID = "food_id";

  // Weight Table Columns
  public static final String COLUMN_WEIGHT = "weight";
  /**
   * The only weight column that may be left null.
   */
  public static final String COLUMN_WEIGHT_WEEK = "weight_week";

  // Pal Columns
  public static final String COLUMN_PAL_NAME = "pal_name";
  public static final String COLUMN_PAL_EMAIL = "pal_email";
  public static final String COLUMN_PAL_STATUS = "pal_status";
  public static final String COLUMN_PAL_ENABLED = "pal_enabled";
  /**
   * The only nullable pal column; the other four pal fields are required.
   */
  public static final String COLUMN_PAL_NOTIFIED_DATE = "pal_notified_date";

  // Timestamp Column
  public static final String COLUMN_TIMESTAMP = "timestamp";

  // Calories Table Create Statement
  public static final String TABLE_CALORIES_CREATE =
      "create table "
          + TABLE_CALORIES
          + "("
          + COLUMN_ID
          + " integer primary key autoincrement, "
          + COLUMN_NAME
          + " text not null, "
          + COLUMN_DESCRIPTION
          + " text, "
          + COLUMN_CALORIES
          + " integer not null, "
          + COLUMN_PROTEIN
          + " real not null, "
          + COLUMN_CARBS
          + " real not null, "
          + COLUMN_FAT
          + " real not null, "
          + COLUMN_PORTION
          + " real not null, "
          + COLUMN_AMOUNT
          + " real not null, "
          + COLUMN_AMOUNT_UNIT
          + " text, "
          + COLUMN_TIMESTAMP
          + " text not null"
          + ");";

  // Exercise Table Create Statement
  public static final String TABLE_EXERCISE_CREATE =
      "create table "
          + TABLE_EXERCISE
          + "("
          + COLUMN_ID
          + " integer primary key autoincrement, "
          + COLUMN_NAME
          + " text not null, "
          + COLUMN_TYPE
          + " integer not null, "
          + COLUMN_DESCRIPTION
          + " text, "
          + COLUMN_CALORIES_BURNED
          + " integer, "
          + COLUMN_DURATION
          + " text, "
          + COLUMN_CATEGORY
          + " text not null, "
          + COLUMN_START_TIME
          + " integer not null, "
          + COLUMN_END_TIME
          + " integer not null, "
          + COLUMN_TIMESTAMP
          + " text not null"
          + ");";

  // Weight Table Create Statement
  public static final String TABLE_WEIGHT_CREATE =
      "create table "
          + TABLE_WEIGHT
          + "("
          + COLUMN_ID
          + " integer primary key autoincrement, "
          + COLUMN_WEIGHT
          + " real not null, "
          + COLUMN_TIMESTAMP
          + " text not null, "
          + COLUMN_WEIGHT_WEEK
          + " integer"
          + ");";

  // Food Table Create Statement
  public static final String TABLE_FOOD_CREATE =
      "create table "
          + TABLE_FOOD
          + "("
          + COLUMN_ID
          + " integer primary key autoincrement, "
          + COLUMN_NAME
          + " text not null, "
          + COLUMN_DESCRIPTION
          + " text, "
          + COLUMN_CATEGORY
          + " integer not null, "
          + COLUMN_CALORIES
          + " integer not null, "
          + COLUMN_PROTEIN
          + " real not null, "
          + COLUMN_CARBS
          + " real not null, "
          + COLUMN_FAT
          + " real not null, "
          + COLUMN_FREQUENCY
          + " integer not null, "
          + COLUMN_FAVORITE
          + " integer not null, "
          + COLUMN_AMOUNT
          + " real not null, "
          + COLUMN_AMOUNT_UNIT
          + " text, "
          + COLUMN_FOOD_WEIGHT
          + " real not null, "
          + COLUMN_FOOD_WEIGHT_UNIT
          + " text, "
          + COLUMN_FOOD_ID
          + " text not null, "
          + COLUMN_TIMESTAMP
          + " text not null"
          + ");";

  // Pal Table Create Statement
  public static final String TABLE_PAL_CREATE =
      "create table "
          + TABLE_PAL
          + "("
          + COLUMN_ID
          + " integer primary key autoincrement, "
          + COLUMN_PAL_NAME
          + " text not null, "
          + COLUMN_PAL_EMAIL
          + " text not null, "
          + COLUMN_PAL_STATUS
          + " text not null, "
          + COLUMN_PAL_ENABLED
          + " integer not null, "
          + COLUMN_PAL_NOTIFIED_DATE
          + " text"
          + ");";

  /**
   * Public, so code can also build a separate helper and bypass getInstance. The null argument
   * keeps SQLite's default cursor factory.
   */
  public MySQLiteHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // None of the statements reference another table, so their order here is free.
    db.execSQL(TABLE_CALORIES_CREATE);
    db.execSQL(TABLE_WEIGHT_CREATE);
    db.execSQL(TABLE_FOOD_CREATE);
    db.execSQL(TABLE_EXERCISE_CREATE);
    db.execSQL(TABLE_PAL_CREATE);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Worked example: oldVersion 2 drops and recreates exercise, falls into case 3, rebuilds pal,
    // then breaks. oldVersion 3 rebuilds only pal. Calories, weight and food are never touched, so
    // their rows survive any upgrade.
    switch (oldVersion) {
      // Versions 1 and 2 share the exercise rebuild, then fall through to the pal rebuild of
      // version 3.
      case 1:
      case 2:
        // IF EXISTS lets the drop succeed even if the old file lacks the table. Every saved
        // exercise row is discarded before the table is recreated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXERCISE);
        db.execSQL(TABLE_EXERCISE_CREATE);
        // fall through
      // Installs on versions 1 to 3 rebuild the pal table, losing its saved rows.
      case 3:
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PAL);
        db.execSQL(TABLE_PAL_CREATE);
        // Stops here, so the default branch only fires for oldVersion values outside 1 to 3.
        break;
      default:
        throw new IllegalStateException(
            "onUpgrade() with unknown oldVersion " + oldVersion);
    }
  }
}
