/*
 * Reads and writes the SQLite "weight" table (_id, weight, timestamp, weight_week) through the
 * helper from MySQLiteHelper.getInstance. The database field is null until open() is called, so
 * open must precede every other method. The single-value queries share one pattern: run a raw
 * query, read the first row if there is one, return a default (0 or a fallback string) when the
 * table or match is empty, and close the cursor in finally. Timestamps are compared as text, with
 * the first ten characters treated as the day.
 */
package ca.zalvorio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Handles database operations related to weights entered by the user.
 */

public class WeightDataSource {


	// Weight data is stored in _id, weight, timestamp, weight_week

	// Database fields
	public SQLiteDatabase database;
	public MySQLiteHelper dbHelper;
	/**
	 * Order matters: cursorToWeight reads columns by index 0–2 in exactly this order; weight_week
	 * at index 3 is not read back.
	 */
	public String[] allColumns = { "_id", "weight", "timestamp", "weight_week" };


	public WeightDataSource(Context context) {
		dbHelper = MySQLiteHelper.getInstance(context);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}



	public void close() {
		dbHelper.close();
	}



	/**
	 * Callers bracket work with beginTransaction, setTransactionSuccessful and endTransaction;
	 * ending without marking success rolls the work back.
	 */
	public void beginTransaction() {
		database.beginTransaction();
	}



	public void endTransaction() {
		database.endTransaction();
	}



	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}



	/**
	 * Inserts a row, then re-queries it by its new _id to return a model. insertOrThrow raises
	 * SQLException on failure, and the returned model's weightWeek stays 0 because cursorToWeight
	 * does not read it.
	 */
	public WeightModel createWeight(float weight, String timestamp, int weightWeek) {
		ContentValues values = new ContentValues();

		values.put("weight", weight);
		values.put("timestamp", timestamp);
		values.put("weight_week", weightWeek);

		long insertId = database.insertOrThrow("weight", null, values);

		Cursor cursor = null;

		WeightModel newWeight = null;

		if (insertId != -1) {

			cursor = database.query("weight", allColumns, "_id = " + insertId, null, null, null, null);

		}

		try {
			if (cursor != null) {

				// A missing row leaves newWeight null, so callers must handle a null result.
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {

					newWeight = cursorToWeight(cursor);
					cursor.close();

				}
			}

		} catch (Exception exception) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return newWeight;

	}

	public void updateWeight(long rowId,float newWeightEntry) {

		ContentValues values = new ContentValues();
		values.put("weight", newWeightEntry);

		// Changes only the weight column; an id with no row updates nothing.
		database.update("weight", values, "_id=" + rowId, null);

	}

	public void deleteWeight(long id) {
		String entryDelete = "_id = " + id;
		System.out.println("Weight deleted with id: " + id);
		database.delete("weight", entryDelete, null);
	}



	// Queries

    public int getWeekCount(Context context) {

        int currentWeek = 0;
        // Highest weight_week number recorded, or 0 when the table is empty.
        Cursor cursor = database.rawQuery("SELECT weight_week FROM weight ORDER BY weight_week desc LIMIT 1", null);

        try {
            if (cursor != null) {

                if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                    currentWeek = cursor.getInt(0);
                    cursor.close();

                }
            }

        } catch (Exception exception) {
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return currentWeek;
    }

    public float getWeight(String dateQuery, Context context) {


		float weight = 0;

		// dateQuery must have at least ten characters; otherwise substring throws before the try
		// block. LIKE with the day followed by % matches every entry that day, and the newest _id
		// wins; 0 is returned when none match.
		String day = dateQuery.substring(0,10);


		String queryString = "SELECT weight FROM weight WHERE timestamp like ? ORDER BY _id desc LIMIT 1";

		String[] arguments = new String[] {day + "%"};

		Cursor cursor = database.rawQuery(queryString,arguments);

		try {

			if (cursor != null) {

				if (cursor.getCount() > 0 && cursor.moveToFirst()) {

					weight = cursor.getFloat(0);
					cursor.close();

				}
			}

		} catch (Exception exception) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}


		return weight;
	}

	public Cursor addedWeightCursor(String startDay, String endDay) {

		String startDate = startDay + " 00:00:00";
		// The upper bound uses " 24:00:00" so that, in string comparison, every time on endDay (up
		// to " 23:59:59") falls within BETWEEN.
		String endDate = endDay + " 24:00:00";

		return database.rawQuery("Select * FROM weight WHERE timestamp BETWEEN ? AND ? ORDER BY _id DESC",new String[] {startDate,endDate});
	}

	public Cursor weightWeekCursor(String startDate) {

		// Skips rows whose week is 0 or below and returns the rest in insertion order.
		String queryString =	"Select * FROM weight WHERE weight_week > 0 AND timestamp >= ? ORDER BY _id ASC";

		return database.rawQuery(queryString,new String[] {startDate});

	}
	public Cursor allWeightCursor() {

		String queryString =	"Select * FROM weight";

		return database.rawQuery(queryString,new String[] {});

	}
	
	public float getLatestWeight(Context context) {

		float latestWeight = 0;
		// "Latest" means the highest _id, that is, the last inserted row, not the latest
		// timestamp.
		Cursor cursor = database.rawQuery("SELECT weight FROM weight ORDER BY _id desc LIMIT 1", null);

		try {
			if (cursor != null) {

				if (cursor.getCount() > 0 && cursor.moveToFirst()) {

					latestWeight = cursor.getFloat(0);
					cursor.close();

				}
			}

		} catch (Exception exception) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return latestWeight;
	}

	public float getFirstWeight(Context context) {

		float firstWeight = 0;
		// Lowest _id, so the first inserted weight; 0 when empty.
		Cursor cursor = database.rawQuery("SELECT weight FROM weight ORDER BY _id asc LIMIT 1", null);

		try {
			if (cursor != null) {

				if (cursor.getCount() > 0 && cursor.moveToFirst()) {

					firstWeight = cursor.getFloat(0);
					cursor.close();

				}
			}

		} catch (Exception exception) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return firstWeight;
	}

	public float getWeekStartWeight(Context context, String weekNumber) {
		float startWeight = 0;

		// Has no ORDER BY, so if several rows share the week, the first row SQLite returns is
		// used.
		String queryString = "SELECT weight FROM weight WHERE weight_week = ?";

		Cursor cursor = database.rawQuery(queryString, new String[] {weekNumber});

		try {

			if (cursor != null) {

				if (cursor.getCount() > 0 && cursor.moveToFirst()) {

					startWeight = cursor.getFloat(0);
					cursor.close();

				}
			}

		} catch (Exception exception) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return startWeight;

	}


	public String getLatestWeightDate(Context context) {
		// Returned unchanged when the table is empty; otherwise only the first ten characters of
		// the timestamp are kept.
		String latestWeightDate = "No Date Available";
		Cursor cursor = database.rawQuery("SELECT timestamp FROM weight ORDER BY _id desc LIMIT 1", null);

		try {
			if (cursor != null) {

				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					latestWeightDate = cursor.getString(0);
					latestWeightDate = latestWeightDate.substring(0,10);
					cursor.close();
				}
			}

		} catch (Exception exception) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return latestWeightDate;
	}

	public long getLatestWeightId(Context context) {

		// Returns 0 when the table is empty.
		long latestWeightId = 0;
		Cursor cursor = database.rawQuery("SELECT _id FROM weight ORDER BY _id desc LIMIT 1", null);

		try {
			if (cursor != null) {

				if (cursor.getCount() > 0 && cursor.moveToFirst()) {

					latestWeightId = cursor.getLong(0);
					cursor.close();

				}
			}

		} catch (Exception exception) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return latestWeightId;
	}

	private WeightModel cursorToWeight(Cursor cursor) {
		WeightModel weight = new WeightModel();

		weight.setId(cursor.getLong(0));
		weight.setWeight(cursor.getFloat(1));
		weight.setTimestamp(cursor.getString(2));

		return weight;
	}

	public void clearTable() {
		// Removes every weight row but keeps the table.
		database.delete("weight", null, null);
	}

}
