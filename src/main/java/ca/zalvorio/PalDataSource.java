package ca.zalvorio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Thin wrapper over the "pal" table. open must be called before any other method because every
 * call goes through the database field it sets.
 */
public class PalDataSource {

	// Database fields
	public SQLiteDatabase database;
	public MySQLiteHelper dbHelper;
	public String[] allColumns = { "_id",
			"pal_name", "pal_email",
			"pal_status", "pal_enabled",
			"pal_notified_date"};
	public Context ctx;

	public PalDataSource(Context context) {

		// The helper is shared, so close closes the database for every other data source using it.
		dbHelper = MySQLiteHelper.getInstance(context);
		ctx = context;
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void beginTransaction() {
		database.beginTransaction();
	}

	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}

	public void endTransaction() {
		database.endTransaction();
	}

	public void clearTable()
	{
		database.delete("pal", null, null);
	}

	public void dropPalTable()
	{
		database.execSQL("DROP TABLE pal");
	}

	public Cursor addedPalCursor() {

		// The _id tie-breaker keeps pals with the same name in a stable insert order.
		String query = "Select * from pal order by pal_name asc, _id asc";
		Cursor palCursor = database.rawQuery(query, null);
		return palCursor;
	}

	public Cursor enabledPalCursor() {

		String query = "Select * from pal where pal_enabled = 1 order by pal_name asc, _id asc";
		Cursor palCursor = database.rawQuery(query, null);
		return palCursor;
	}

	public PalModel createPal(String palName, String palEmail, String palStatus, int enabled, String notifiedDate) {
		ContentValues values = new ContentValues();
		values.put("pal_name", palName);
		values.put("pal_email", palEmail);
		values.put("pal_status", palStatus);
		values.put("pal_enabled", enabled);
		values.put("pal_notified_date", notifiedDate);
		// insertOrThrow throws on a failed insert rather than returning -1, so the -1 check below
		// is only a second guard.
		long insertId = database.insertOrThrow("pal", null,
				values);

		Cursor cursor = null;
		PalModel palModel = null;

		// Returns null if the row cannot be read back after inserting.
		if (insertId != -1)
		{
			cursor = database.query("pal",
					allColumns, "_id = " + insertId, null,
					null, null, null);

		}
		// The finally block closes the cursor on every path, so the earlier close calls only close
		// it sooner.
		try {
			//If cursor is not null read the pal from it
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					palModel = cursorToPal(cursor);
					//Make sure to close the cursor
					cursor.close();
				}
			}
		}
		//If an exception is caught when creating the pal object just close cursor
		catch (Exception e) {

			if(cursor != null) {
				cursor.close();
			}
		//Make sure we close the cursor...
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return palModel;
	}

	public void updatePal(long id, String palName, String palEmail, String palStatus, int enabled, String notifiedDate) {

		ContentValues values = new ContentValues();
		values.put("pal_name", palName);
		values.put("pal_email", palEmail);
		values.put("pal_status", palStatus);
		values.put("pal_enabled", enabled);
		values.put("pal_notified_date", notifiedDate);
		database.update("pal", values,
				"_id=" + id, null);

	}

	/**
	 * Matches by email, so every row with that address gets the new status.
	 */
	public void updatePalStatus(String palEmail, String status) {

		ContentValues values = new ContentValues();
		values.put("pal_status", status);
		String[] selectionArgs = { palEmail };
		database.update("pal", values,
				"pal_email =?", selectionArgs);
	}

	public void updatePalName(long id, String palName) {

		ContentValues values = new ContentValues();
		values.put("pal_name", palName);
		database.update("pal", values,
				"_id=" + id, null);
	}

	public void updatePalState(String palEmail, int enabled) {

		ContentValues values = new ContentValues();
		values.put("pal_enabled", enabled);
		String[] selectionArgs = { palEmail };
		database.update("pal", values,
				"pal_email =?", selectionArgs);
	}

	public void deletePal(long id) {

		System.out.println("Comment deleted with id: " + id);
		database.delete("pal", "_id = " + id, null);
	}

	//Get count of all pals in db
	public int getTotalPalsAdded() {

		int count = 0;

		Cursor cursor = database.rawQuery("Select * from pal", null);

		//If cursor is not null get the total count...
		try {

			// Rows are counted by reading the whole table; an empty table or a query error gives
			// 0.
			if (cursor != null && cursor.getCount() > 0) {

				if (cursor.moveToFirst()) {
					count = cursor.getCount();
					cursor.close();
				}
			}
		} catch (Exception e) {
			// If an exception is caught when querying the pal table just close cursor
			if (cursor != null) {
				cursor.close();
			}
		//Make sure we close the cursor...
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	//Get count of enabled pals in db
	public int getTotalPalsEnabled() {

		int count = 0;

		Cursor cursor = database.rawQuery("Select * from pal where pal_enabled = 1", null);

		//If cursor is not null get the enabled count...
		try {

			if (cursor != null && cursor.getCount() > 0) {

				if (cursor.moveToFirst()) {
					count = cursor.getCount();
					cursor.close();
				}
			}
		} catch (Exception e) {
			//If an exception is caught when querying the pal table just close cursor
			if(cursor != null) {
				cursor.close();
			}

		//Make sure we close the cursor...
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Reads by position, which holds only for cursors that select allColumns in that order.
	 */
	private PalModel cursorToPal(Cursor cursor) {

		PalModel palModel = new PalModel();
		palModel.setId(cursor.getLong(0));
		palModel.setName(cursor.getString(1));
		palModel.setEmail(cursor.getString(2));
		palModel.setStatus(cursor.getString(3));
		palModel.setEnabled(cursor.getInt(4));
		palModel.setNotifiedDate(cursor.getString(5));

		return palModel;
	}
}
