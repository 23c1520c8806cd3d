/*
 * Stores food rows in one SQLite table named food and returns them as cursors for lists and
 * search. A caller builds FoodDataSource with a Context and calls open() to get a writable
 * database from MySQLiteHelper; only then can the query and write methods run, since they all go
 * through the database field that open() assigns. populateFoodCatalog fills a fixed catalog
 * through createFood in categories 3 to 9, and clearFoodCatalog removes those categories again.
 * The frequency, favorite and timestamp values written by the update methods drive the filters and
 * ordering of the cursor queries. The transaction methods pass straight through, so a caller can
 * group many inserts or updates into one commit.
 */
package ca.zalvorio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Column names are repeated as string literals in createFoodTable, allColumns and every query
 * rather than shared as constants, so renaming a column means editing each of those places.
 */
public class FoodDataSource {

	// Database fields
	public SQLiteDatabase database;
	/**
	 * Helper taken in the constructor; open() asks it for the database and close() closes through
	 * it, so the database field cannot be used after close() until open() runs again.
	 */
	public MySQLiteHelper dbHelper;
	/**
	 * Kept for getString lookups in populateFoodCatalog, where every catalog name and most
	 * descriptions and unit labels come from string resources.
	 */
	public Context ctx;
	/**
	 * Projection used by createFood's reread. It names 15 of the table's 16 columns and leaves out
	 * favorite, so index 14 here is timestamp, whereas in a Select * cursor index 14 is food_id
	 * and timestamp is 15. cursorToFood reads by these positions.
	 */
	public String[] allColumns = { "_id", "name", "description", "category", "calories", "protein", "carbs", "fat", "frequency", "amount", "amount_unit", "food_weight", "food_weight_unit", "food_id", "timestamp" };


	/**
	 * Stores the helper and the context; the database field stays null until open() is called.
	 */
	public FoodDataSource(Context context) {
		dbHelper = MySQLiteHelper.getInstance(context);
		ctx = context;
	}

	/**
	 * Must run before any query or write method, because each of them dereferences database.
	 */
	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes through the helper rather than through the database field; the field keeps its
	 * reference, so a later call made without open() uses a closed database.
	 */
	public void close() {
		dbHelper.close();
	}

	public void createFoodTable(){
		// Plain create table with no IF NOT EXISTS, so calling it while food exists makes execSQL
		// throw; dropFoodTable followed by this rebuilds it empty. Every column except
		// description, amount_unit and food_weight_unit is NOT NULL, so a null name, food_id or
		// timestamp is rejected on insert.
		String databaseCreate = "create table " 
				+ "food" + "(" 
				+ "_id" + " integer primary key autoincrement, " 
				+ "name" + " text not null, " 
				+ "description" + " text, " 
				+ "category" + " integer not null, "
				+ "calories" + " integer not null, " 
				+ "protein" + " real not null, "
				+ "carbs" + " real not null, "
				+ "fat" + " real not null, "
				+ "frequency" + " integer not null, "
				+ "favorite" + " integer not null, "
				+ "amount" + " real not null, " 
				+ "amount_unit" + " text, " 
				+ "food_weight" + " real not null, "
				+ "food_weight_unit" + " text, "
				+ "food_id" + " text not null, "
				+ "timestamp" + " text not null);"; 
		
		// Column order here fixes the positions in a Select * cursor: favorite falls at index 9,
		// between frequency and amount, and timestamp is last at index 15.
		database.execSQL(databaseCreate);
	}

	public void dropFoodTable(){
		// DROP TABLE without IF EXISTS throws when food is absent; all rows are lost, and
		// createFoodTable must run before the next insert or query.
		database.execSQL("DROP TABLE food");
	}

	/**
	 * Takes every column except _id, including favorite, which allColumns leaves out. description,
	 * amountUnit and foodWeightUnit may be null; a null name, foodId or timestamp violates NOT
	 * NULL, and the SQLException from insertOrThrow is not caught here.
	 */
	public FoodModel createFood(String name,String description,int category,int calories,float protein,float carbs,float fat, int frequency,int favorite, float amount,String amountUnit,float foodWeight,String foodWeightUnit,String foodId,String timestamp) {
		ContentValues values = new ContentValues();

		values.put("name", name);
		values.put("description", description);
		values.put("category", category);
		values.put("calories", calories);
		values.put("protein", protein);
		values.put("carbs", carbs);
		values.put("fat", fat);
		values.put("frequency", frequency);
		values.put("favorite", favorite);
		values.put("amount", amount);
		values.put("amount_unit", amountUnit);
		values.put("food_weight", foodWeight);
		values.put("food_weight_unit", foodWeightUnit);
		values.put("food_id", foodId);
		values.put("timestamp", timestamp);

		// insertOrThrow reports a constraint failure as an exception, so the caller sees a failed
		// insert; the returned value is the new row's _id.
		long insertId = database.insertOrThrow("food", null, values);
		Cursor cursor = null;

		// The row is reread only when the insert gave back an id, so the returned model carries
		// the stored _id.
		if (insertId != -1){
			// The id is concatenated into the selection as a number. The allColumns projection
			// fixes the column order that cursorToFood expects.
			cursor = database.query("food", allColumns, "_id = " + insertId, null, null, null, null);
		}

		FoodModel newFood = null;
		// Any exception while reading is swallowed; the result is then null, the same as when no
		// row is found.
		try
		{
			// getCount and moveToFirst both guard against an empty result, which leaves newFood
			// null.
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					newFood = cursorToFood(cursor);	
					cursor.close();
				}
			}
		}
		catch (Exception e) 
		{

		}
		finally
		{
			// Runs on every path, so the cursor is closed even when reading failed.
			if (cursor != null) {
				cursor.close();
			}
		}
		// Only _id, calories and timestamp are set on the returned model; every other field keeps
		// what the FoodModel constructor gave it.
		return newFood;
	}

	// Catalog foods are inserted with frequency 0 and are not marked as favorites
	public void populateFoodCatalog(String addedFoodTimestamp){
	
		// Arguments follow createFood's order: name, description, category, calories, protein,
		// carbs, fat, frequency 0, favorite 0, amount, amount unit, food weight, weight unit "g",
		// food_id "0", and the shared timestamp. Each call is a separate insert, so one that
		// throws stops all later rows; calling this method between beginTransaction and
		// endTransaction, with setTransactionSuccessful, commits the whole catalog at once.
		createFood(ctx.getString(R.string.GroundChicken),ctx.getString(R.string.Raw),3,143,17.4f,0,8.1f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.ChickenLeg),ctx.getString(R.string.NoSkin),3,181,26f,0,8f,0,0,1f,ctx.getString(R.string.portion),95f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.ChickenLeg),"",3,256,30f,0,15f,0,0,1f,ctx.getString(R.string.portion),114f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.ChickenThigh),ctx.getString(R.string.NoSkin),3,82,14f,0,3f,0,0,1f,ctx.getString(R.string.portion),69f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.ChickenThigh),"",3,198,16f,0,14f,0,0,1f,ctx.getString(R.string.portion),94f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.ChickenBreast),"",3,130,27f,0,1f,0,0,1f,ctx.getString(R.string.portion),118f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.GroundTurkey),ctx.getString(R.string.Raw),3,170,20f,0,9f,0,0,1f,ctx.getString(R.string.portion),114f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.TurkeyDarkMeat),ctx.getString(R.string.Raw),3,125,20f,0,4f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.TurkeyLightMeat),ctx.getString(R.string.Raw),3,115,24f,0,2f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
		// A fractional serving: amount 0.5 with the fillet unit and a food weight of 198, stored
		// next to 412 calories, 40 protein and 27 fat.
		createFood(ctx.getString(R.string.SalmonFillet),ctx.getString(R.string.Half),3,412,40f,0,27f,0,0,0.5f,ctx.getString(R.string.fillet),198f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.SalmonFilletWild),ctx.getString(R.string.Half),3,281,39f,0,13f,0,0,0.5f,ctx.getString(R.string.fillet),198f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.TunaBluefin),ctx.getString(R.string.Raw),3,184,30f,0,6f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.TunaYellowfin),ctx.getString(R.string.Raw),3,109,24f,0,0.5f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.TunaSkipjack),ctx.getString(R.string.Raw),3,103,22f,0,1f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.HalibutFillet),ctx.getString(R.string.Half),3,224,42f,0,5f,0,0,0.5f,ctx.getString(R.string.fillet),204f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.GroundBeef95Lean),ctx.getString(R.string.Raw),3,137,21f,0,5f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.GroundBeef90Lean),ctx.getString(R.string.Raw),3,176,20f,0,10f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.GroundBeef85Lean),ctx.getString(R.string.Raw),3,215,19f,0,15f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.GroundBeef80Lean),ctx.getString(R.string.Raw),3,254,17f,0,20f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.SteakBlade),ctx.getString(R.string.Raw),3,194,28f,0,9f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.SteakFlank),ctx.getString(R.string.Raw),3,136,21f,0,5f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.SteakSkirt),ctx.getString(R.string.Raw),3,220,26f,0,12f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.SteakStrip),ctx.getString(R.string.Raw),3,117,23f,0,3f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.SteakTenderloin),ctx.getString(R.string.Raw),3,256,26f,0,17f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.SteakTopSirloin),ctx.getString(R.string.Raw),3,244,27f,0,14f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
	
		// Category switches to 4 here. Category is the only value that clearFoodInCategory and
		// addedFoodCursor select on, so moving a row to another group means changing this
		// argument.
		createFood(ctx.getString(R.string.EggSmall),ctx.getString(R.string.Whole),4,54,4.8f,0.3f,3.6f,0,0,1f,ctx.getString(R.string.portion),38f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.EggMedium),ctx.getString(R.string.Whole),4,63,6f,0.3f,4.2f,0,0,1f,ctx.getString(R.string.portion),44f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.EggLarge),ctx.getString(R.string.Whole),4,72,6f,0.4f,4.8f,0,0,1f,ctx.getString(R.string.portion),50f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.EggXLarge),ctx.getString(R.string.Whole),4,80,7f,0.4f,5f,0,0,1f,ctx.getString(R.string.portion),56f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.EggJumbo),ctx.getString(R.string.Whole),4,90,8f,0.5f,6f,0,0,1f,ctx.getString(R.string.portion),63f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.EggWhite),ctx.getString(R.string.Raw),4,125,26f,1.8f,0.4f,0,0,1f,ctx.getString(R.string.cup),243f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Tofu),ctx.getString(R.string.Raw),4,76,8f,1.9f,4.8f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);

		createFood(ctx.getString(R.string.CottageCheese),ctx.getString(R.string.NonFat),5,72,10f,7f,0.3f,0,0, 1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.GreekYogurt),ctx.getString(R.string.NonFat),5,59,10f,3.6f,0.4f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
		// An empty description is stored as an empty string, not null; getStoredBrandsCursor
		// leaves these rows out anyway because their food_id is "0".
		createFood(ctx.getString(R.string.BreadWhite),"",5,66,2.3f,12f,0.8f,0,0,1f,ctx.getString(R.string.slice),25f,"g","0",addedFoodTimestamp);	
		createFood(ctx.getString(R.string.BreadMultiGrain),"",5,109,5f,18f,1.7f,0,0,1f,ctx.getString(R.string.slice),41f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.BreadRye),"",5,83,2.7f,15f,1.1f,0,0,1f,ctx.getString(R.string.slice),32f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Quinoa),ctx.getString(R.string.Cooked),5,222,8f,39f,4f,0,0,1f,ctx.getString(R.string.cup),185f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.EggNoodles),"",5,146,5f,27f,2f,0,0,1f,ctx.getString(R.string.cup),38f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.RiceWhite),ctx.getString(R.string.Cooked),5,206,4.3f,45f,0.4f,0,0,1f,ctx.getString(R.string.cup),158f,"g","0",addedFoodTimestamp);
		// Same name as the previous row with a different description. Names are not unique, so
		// getStoredFoodNamesCursor's DISTINCT merges them into one entry, while addedFoodCursor
		// lists both, ordered by _id after name.
		createFood(ctx.getString(R.string.RiceWhite),ctx.getString(R.string.Uncooked),5,685,13f,151f,1f,0,0,1f,ctx.getString(R.string.cup),185f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.RiceBrown),ctx.getString(R.string.Cooked),5,216,5f,45f,1.8f,0,0,1f,ctx.getString(R.string.cup),195f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.RiceBrown),ctx.getString(R.string.Uncooked),5,685,15f,143f,5f,0,0,1f,ctx.getString(R.string.cup),185f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.RiceWild),ctx.getString(R.string.Cooked),5,166,7f,35f,0.6f,0,0,1f,ctx.getString(R.string.cup),164f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.RiceWild),ctx.getString(R.string.Uncooked),5,571,24f,120f,2f,0,0,1f,ctx.getString(R.string.cup),160f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Couscous),ctx.getString(R.string.Cooked),5,176,6f,36f,0.3f,0,0,1f,ctx.getString(R.string.cup),157f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.SweetPotato),ctx.getString(R.string.Raw),5,86,1.6f,20f,0.1f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Yam),ctx.getString(R.string.Raw),5,118,1.5f,28f,0.2f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);

		createFood(ctx.getString(R.string.Apricot),ctx.getString(R.string.Whole),6,17,0.5f,3.9f,0.1f,0,0,1f,ctx.getString(R.string.portion),35f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Grapes),"",6,104,1.1f,27f,0.2f,0,0,1f,ctx.getString(R.string.cup),151f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.PassionFruit),ctx.getString(R.string.Whole),6,17,0.4f,4.2f,0.1f,0,0, 1f,ctx.getString(R.string.portion),18f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Grapefruit),ctx.getString(R.string.Half),6,52,0.9f,13f,0.2f,0,0,0.5f,ctx.getString(R.string.portion),123f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Strawberries),ctx.getString(R.string.Whole),6,47,1f,11f,0.4f,0,0,1f,ctx.getString(R.string.cup),144f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Raspberries),ctx.getString(R.string.Whole),6,65,1.5f,15f,0.8f,0,0,1f,ctx.getString(R.string.cup),123f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Blueberries),ctx.getString(R.string.Whole),6,85,1.1f,21f,0.5f,0,0,1f,ctx.getString(R.string.cup),148f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Blackberries),ctx.getString(R.string.Whole),6,62,2f,14f,0.7f,0,0,1f,ctx.getString(R.string.cup),144f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Cranberries),ctx.getString(R.string.Whole),6,46,0.4f,12f,0.1f,0,0,1f,ctx.getString(R.string.cup),100f,"g","0", addedFoodTimestamp);
		createFood(ctx.getString(R.string.Cherries),ctx.getString(R.string.Whole),6,51,1f,13f,0.3f,0,0, 1f,ctx.getString(R.string.cup),103f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Peach),ctx.getString(R.string.Whole),6,59,1.4f,14f,0.4f,0,0,1f,ctx.getString(R.string.portion),150f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Watermelon),ctx.getString(R.string.Diced),6,46,0.9f,11f,0.2f,0,0,1f,ctx.getString(R.string.cup),152f,"g","0", addedFoodTimestamp); 			
		createFood(ctx.getString(R.string.Honeydew),ctx.getString(R.string.Diced),6,61,0.9f,15f,0.2f,0,0,1f,ctx.getString(R.string.cup),170f,"g","0",addedFoodTimestamp); 			
		createFood(ctx.getString(R.string.Cantaloupe),ctx.getString(R.string.Diced),6,53,1.3f,13,0.3f,0,0,1f,ctx.getString(R.string.cup),156f,"g","0", addedFoodTimestamp);
		createFood(ctx.getString(R.string.Apple),ctx.getString(R.string.Whole),6,95,0.5f,25f,0.3f,0,0,1f,ctx.getString(R.string.portion),182f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Pear),ctx.getString(R.string.Whole),6,102,0.6f,27f,0.2f,0,0,1f,ctx.getString(R.string.portion),178f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Plum),ctx.getString(R.string.Whole),6,30,1.6f,27.3f,1.5f,0,0,1f,ctx.getString(R.string.portion),66f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.OrangeMandarin),ctx.getString(R.string.Whole),6,47,0.7f,12f,0.3f,0,0,1f,ctx.getString(R.string.portion),88f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.OrangeNavel),ctx.getString(R.string.Whole),6,62,1.2f,15f,0.2f,0,0,1f,ctx.getString(R.string.portion),131f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.PomegranateSeeds),"",6,72,1.5f,16f,1f,0,0,1f,ctx.getString(R.string.cup),87f,"g","0", addedFoodTimestamp);
		
		createFood(ctx.getString(R.string.Cabbage),ctx.getString(R.string.Chopped),7,22,1.1f,5f,0.1f,0,0,1f,ctx.getString(R.string.cup),89f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Spinach),"",7,7,0.9f,1.1f,0.1f,0,0,1f,ctx.getString(R.string.cup),30f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Radishes),ctx.getString(R.string.Sliced),7,18,0.8f,3.9f,0.1f,0,0,1f,ctx.getString(R.string.cup),116f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Asparagus),ctx.getString(R.string.Spear),7,3,0.4f,0.6f,0f,0,0,1f,ctx.getString(R.string.portion),16f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Carrots),ctx.getString(R.string.Chopped),7,53,1.2f,12f,0.3f,0,0,1f,ctx.getString(R.string.cup),128f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.CarrotsBaby),ctx.getString(R.string.Whole),7,4,0.1f,0.8f,0f,0,0,1f,ctx.getString(R.string.portion),10f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Cauliflower),ctx.getString(R.string.Chopped),7,27,2.1f,5f,0.3f,0,0, 1f,ctx.getString(R.string.cup),107f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.GreenPeas),ctx.getString(R.string.Whole),7,118,8f,21f,0.6f,0,0,1f,ctx.getString(R.string.cup),145f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.TomatoRed),"",7,4,0.2f,0.8f,0f,0,0,1f,ctx.getString(R.string.slice),20f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.TomatoGreen),"",7,5,0.2f,1f,0f,0,0,1f,ctx.getString(R.string.slice),20f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Lettuce),ctx.getString(R.string.Shredded),7,5,0.5f,1f,0.1f,0,0,1f,ctx.getString(R.string.cup),36f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Cucumber),ctx.getString(R.string.Peeled),7,15,0.7f,2.6f,0.2f,0,0,1f,ctx.getString(R.string.cup),119f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.BellPepperGreen),ctx.getString(R.string.Sliced),7,18,0.8f,4.3f,0.2f,0,0,1f,ctx.getString(R.string.cup),92f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.BellPepperRed),ctx.getString(R.string.Sliced),7,28,0.9f,6f,0.3f,0,0,1f,ctx.getString(R.string.cup),92f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.BellPepperYellow),ctx.getString(R.string.Sliced),7,18,0.8f,4.3f,0.2f,0,0,1f,ctx.getString(R.string.cup),92f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Onions),ctx.getString(R.string.Chopped),7,64,1.8f,15f,0.2f,0,0,1f,ctx.getString(R.string.cup),160f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Mushrooms),ctx.getString(R.string.Sliced),7,16,2.2f,2.3f,0.2f,0,0,1f,ctx.getString(R.string.cup),70f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Squash),ctx.getString(R.string.Diced),7,82,1.8f,21.5f,0.2f,0,0,1f,ctx.getString(R.string.cup),205f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Turnips),ctx.getString(R.string.Diced),7,36,1.2f,8f,0.1f,0,0,1f,ctx.getString(R.string.cup),130f,"g","0",addedFoodTimestamp);
		// Cabbage appears again with a different description and weight, so it becomes a second
		// row under the same name.
		createFood(ctx.getString(R.string.Cabbage),ctx.getString(R.string.Shredded),7,17,0.9f,4.1f,0.1f,0,0,1f,ctx.getString(R.string.cup),70f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.BrusselsSprout),ctx.getString(R.string.Whole),7,8,0.6f,1.7f,0.1f,0,0,1f,ctx.getString(R.string.portion),19f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Cauliflower),ctx.getString(R.string.Chopped),7,27,2.1f,5f,0.3f,0,0,1f,ctx.getString(R.string.cup),107f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Kale),ctx.getString(R.string.Chopped),7,33,2.9f,6f,0.6f,0,0,1f,ctx.getString(R.string.cup),67f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Celery),ctx.getString(R.string.Stalk),7,3,0.1f,0.5f,0f,0,0,1f,ctx.getString(R.string.portion),17f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Broccoli),ctx.getString(R.string.Chopped),7,31,2.6f,6f,0.3f,0,0,1f,ctx.getString(R.string.cup),91f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Zucchini),ctx.getString(R.string.Sliced),7,19,1.4f,3.5f,0.4f,0,0,1f,ctx.getString(R.string.cup),113f,"g","0",addedFoodTimestamp);
		
		// Zero calories and macros are accepted; the numeric columns are NOT NULL, and zero
		// satisfies that.
		createFood(ctx.getString(R.string.Water),"",8,0,0f,0f,0f,0,0,1f,ctx.getString(R.string.cup),237f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.MilkNonFat),"",8,83,8f,12f,0.2f,0,0,1f,ctx.getString(R.string.cup),245f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Milk1),"",8,103,8f,12f,2.4f,0,0,1f,ctx.getString(R.string.cup),244f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.Milk2),"",8,124,8f,12f,4.9f,0,0,1f,ctx.getString(R.string.cup),246f,"g","0",addedFoodTimestamp);			
	
		// Category 9 rows are left out of getStoredFoodNamesCursor's name list, but they still
		// appear in addedFoodCursor when it is called with "9".
		createFood(ctx.getString(R.string.ArbysRoastBeefSandwich),"",9,360,23f,35f,14f,0,0,1f,ctx.getString(R.string.portion),154f,"g","0",addedFoodTimestamp);
		// Amount 3 with the piece unit instead of 1 portion; amount is stored as given and is one
		// of the columns updateFood can later overwrite.
		createFood(ctx.getString(R.string.ArbysChickenTenders),"",9,350,25f,25f,17f,0,0,3f,ctx.getString(R.string.piece),131f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.ArbysJrRoastBeefSandwich),"",9,210,13f,22f,8f,0,0,1f,ctx.getString(R.string.portion),87f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.ArbysFarmhouseSaladRoastTurkey),"",9,230,23f,8f,13f,0,0,1f,ctx.getString(R.string.portion),285f,"g","0",addedFoodTimestamp);

		createFood(ctx.getString(R.string.BurgerKingWhopperJr),ctx.getString(R.string.NoMayo),9,240,10f,27f,10f,0,0,1f,ctx.getString(R.string.portion),138f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.BurgerKingFlameBroiledHamburger),"",9,230,9f,26f,9f,0,0,1f,ctx.getString(R.string.portion),100f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.BurgerKingTendergrillChickenSandwich),ctx.getString(R.string.NoMayo),9,350,26f,40f,9f,0,0,1f,ctx.getString(R.string.portion),192f,"g","0",addedFoodTimestamp);
		createFood(ctx.getString(R.string.BurgerKingRanchGrilledChickenWrap),"",9,350,26f,40f,9f,0,0,1f,ctx.getString(R.string.portion),192f,"g","0",addedFoodTimestamp);			
		
		createFood(ctx.getString(R.string.CarlsJrCharbroiledBBQChickenSandwich),"",9,390,30f,50f,7f,0,0,1f,ctx.getString(R.string.portion),239f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.CarlsJrChickenTenders),ctx.getString(R.string.Breaded),9,260,25f,13f,13f,0,0,3f,ctx.getString(R.string.piece),128f,"g","0",addedFoodTimestamp);			
	
		createFood(ctx.getString(R.string.InNOutHamburger),ctx.getString(R.string.NoSpreadOrCheese),9,310,16f,41f,10f,0,0,1f,ctx.getString(R.string.portion),243f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.InNOutHamburgerLettuceWrapped),ctx.getString(R.string.NoCheese),9,240,13f,11f,17f,0,0,1f,ctx.getString(R.string.portion),275f,"g","0",addedFoodTimestamp);			

		createFood(ctx.getString(R.string.JackInTheBoxChickenStrips),"",9,310,44f,15f,8f,0,0,1f,ctx.getString(R.string.portion),227f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.JackInTheBoxGrilledChickenSalad),ctx.getString(R.string.NoDressing),9,250,28f,14f,9f,0,0,1f,ctx.getString(R.string.portion),373f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.JackInTheBoxJrJackBurger),"",9,320,14f,33f,15f,0,0,1f,ctx.getString(R.string.portion),141f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.JackInTheBoxChickenClubSalad),ctx.getString(R.string.GrilledStrips),9,360,37f,12f,20f,0,0,1f,ctx.getString(R.string.portion),380f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.JackInTheBoxSouthwestSalad),ctx.getString(R.string.GrilledStrips),9,350,34f,28f,15f,0,0,1f,ctx.getString(R.string.portion),434f,"g","0",addedFoodTimestamp);			

		createFood(ctx.getString(R.string.McDonaldsGreekSalad),ctx.getString(R.string.GrilledChicken),9,280,27f,17f,12f,0,0,1f,ctx.getString(R.string.portion),271f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.McDonaldsCaesarSalad),ctx.getString(R.string.GrilledChicken),9,360,31f,14f,17f,0,0,1f,ctx.getString(R.string.portion),243f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.McDonaldsChipotleChickenWrap),ctx.getString(R.string.GrilledChicken),9,230,15f,10f,6f,0,0,1f,ctx.getString(R.string.portion),118f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.McDonaldsChickenSnackWrap),ctx.getString(R.string.GrilledChicken),9,230,16f,24f,8f,0,0,1f,ctx.getString(R.string.portion),110f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.McDonaldsHamburger),ctx.getString(R.string.NoCheese),9,240,11f,32f,8f,0,0,1f,ctx.getString(R.string.portion),110f,"g","0",addedFoodTimestamp);			

		createFood(ctx.getString(R.string.OpaChickenPitaWrap),"",9,360,22f,54f,7f,0,0,1f,ctx.getString(R.string.portion),265f,"g","0",addedFoodTimestamp);			

		createFood(ctx.getString(R.string.PanadaExpressGrilledTeriyakiChicken),"",9,300,36f,8f,13f,0,0,1f,ctx.getString(R.string.portion),170f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.PanadaExpressGrilledAsianChicken),"",9,300,36f,8f,13f,0,0,1f,ctx.getString(R.string.portion),170f,"g","0",addedFoodTimestamp);			
			
		createFood(ctx.getString(R.string.PopeyesBlackenedChickenTenders),"",9,170,26f,2f,2f,0,0,3f,ctx.getString(R.string.piece),113f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.PopeyesBlackenedBBQChickenPoBoy),ctx.getString(R.string.Sandwich),9,340,24f,49f,7f,0,0,1f,ctx.getString(R.string.portion),210f,"g","0",addedFoodTimestamp);			
		
		createFood(ctx.getString(R.string.SonicJrBurger),"",9,330,15f,30f,17f,0,0,1f,ctx.getString(R.string.portion),113f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.SonicGrilledChickenWrap),"",9,430,31f,42f,14f,0,0,1f,ctx.getString(R.string.portion),275f,"g","0",addedFoodTimestamp);			
	
		// Amount 6 with the inch unit: the number goes in amount, the label in amount_unit, and
		// food_weight holds 216 separately.
		createFood(ctx.getString(R.string.SubwayTurkeyBreast),ctx.getString(R.string.NoCheese),9,280,18f,46f,3.5f,0,0,6f,ctx.getString(R.string.inch),216f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.SubwayOvenRoastedChicken),ctx.getString(R.string.NoCheese),9,320,23f,47f,5f,0,0,6f,ctx.getString(R.string.inch),230f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.SubwayRoastBeef),ctx.getString(R.string.NoCheese),9,320,24f,45f,5f,0,0,6f,ctx.getString(R.string.inch),230f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.SubwayClub),ctx.getString(R.string.NoCheese),9,310,23f,46f,4.5f,0,0,6f,ctx.getString(R.string.inch),237f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.SubwayOvenBlackForestHam),ctx.getString(R.string.NoCheese),9,290,18f,46f,4.5f,0,0,6f,ctx.getString(R.string.inch),216f,"g","0",addedFoodTimestamp);			
	
		createFood(ctx.getString(R.string.TacoBellCantinaPowerBowlChicken),ctx.getString(R.string.NoCheese),9,420,24f,46f,16f,0,0,1f,ctx.getString(R.string.bowl),370f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.TacoBellFrescoSoftTacoChicken),ctx.getString(R.string.NoCheese),9,140,10f,16f,3.5f,0,0,1f,ctx.getString(R.string.portion),106f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.TacoBellFrescoBurritoSupreme),ctx.getString(R.string.NoCheese),9,340,18f,48f,8f,0,0,1f,ctx.getString(R.string.portion),232f,"g","0",addedFoodTimestamp);			
		
		createFood(ctx.getString(R.string.WendysApplePecanChickenSalad),ctx.getString(R.string.HalfSize),9,350,20f,30f,18f,0,0,1f,ctx.getString(R.string.portion),196f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.WendysAsianCashewChickenSalad),ctx.getString(R.string.HalfSize),9,240,20f,19f,10f,0,0,1f,ctx.getString(R.string.portion),203f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.WendysGrilledChickenSandwich),"",9,350,33f,35f,9f,0,0,1f,ctx.getString(R.string.portion),234f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.WendysUltimateChickenGrill),"",9,340,32f,34f,8f,0,0,1f,ctx.getString(R.string.portion),234f,"g","0",addedFoodTimestamp);			
		createFood(ctx.getString(R.string.WendysSmallChilli),"",9,170,15f,16f,5f,0,0,1f,ctx.getString(R.string.portion),227f,"g","0",addedFoodTimestamp);			
	
		createFood(ctx.getString(R.string.WhiteCastleGrilledChickenSlider),ctx.getString(R.string.NoCheese),9,180,15f,13f,7f,0,0,1f,ctx.getString(R.string.portion),88f,"g","0",addedFoodTimestamp);			

	}
	
	public void clearFoodCatalog(){
		// Removes exactly the categories 3 to 9 that populateFoodCatalog uses, including any other
		// rows placed in those categories; rows in other categories, such as 1 or 1000, stay. The
		// string arguments bind as text, and the column's integer affinity makes '3' compare equal
		// to 3.
		database.execSQL("DELETE FROM food WHERE category IN (?,?,?,?,?,?,?)", new String[] { "3","4","5","6","7","8","9" });
	}

	public void clearFoodInCategory(String category){
		// The same text-to-integer matching applies, so "5" deletes category 5 rows; a non-numeric
		// string stays text and matches nothing.
		database.execSQL("DELETE FROM food WHERE category=?", new String[] { category });
	}

	public void deleteFood(long foodId) {
	
		// Prints to standard output before deleting, whether or not the row exists.
		System.out.println("Comment deleted with id: " + foodId);
		// The id goes into the where clause as a number; an id with no row deletes nothing and
		// raises no error.
		database.delete("food", "_id = " + foodId, null);
	}

	/**
	 * Fills only id, calories and timestamp from their allColumns positions 0, 4 and 14. These
	 * positions depend on the column order of the cursor passed in.
	 */
	private FoodModel cursorToFood(Cursor cursor) {
		// Under createFood's allColumns projection, 0 is _id, 4 is calories and 14 is timestamp.
		// In a Select * cursor from this class, 14 would be food_id, because favorite sits at 9.
		FoodModel food = new FoodModel();
		food.setId(cursor.getLong(0));
		food.setCalories(cursor.getInt(4));
		food.setTimestamp(cursor.getString(14));

		return food;
	}

	public Cursor frequentFoodCursor() {
		// Only rows used at least once appear, so catalog rows at frequency 0 stay out until
		// updateFoodFrequency raises them. Ordering is highest frequency first, then the greater
		// timestamp string, then the lower _id, with at most 50 rows.
		return database.rawQuery("Select * from food where frequency >= 1 order by frequency desc, timestamp desc,  _id asc LIMIT 50", null);
	}

	public Cursor recentFoodCursor() {
		// Same filter and cap as frequentFoodCursor, but timestamp comes first. Example: row A has
		// frequency 9 and row B has frequency 1 with the greater timestamp string; B is listed
		// first here and A first in frequentFoodCursor.
		return database.rawQuery("Select * from food where frequency >= 1 order by timestamp desc, frequency desc, _id asc LIMIT 50", null);
	}

	public Cursor addedFoodCursor(String category) {
		// No filter on frequency or favorite, so unused catalog rows appear, and there is no
		// LIMIT. Names sort with SQLite's default binary collation, so uppercase initials come
		// before lowercase ones.
		return database.rawQuery("Select * from food where category=? order by name asc, _id asc", new String[] {category});
	}

	public Cursor favoriteFoodCursor() {
		// Only rows in category 1000 whose favorite is exactly 1 appear; catalog rows in
		// categories 3 to 9 never show here, even when marked favorite.
		return database.rawQuery("Select * from food where favorite = 1 AND category = 1000 order by name asc, frequency desc, timestamp desc, _id asc", null);
	}

	public Cursor getStoredFoodNamesCursor() {
		// DISTINCT applies to name alone, and category 9 rows are left out. The order uses
		// frequency and timestamp even though those columns are not selected.
		return database.rawQuery("Select DISTINCT name from food where category != 9 ORDER BY frequency desc, timestamp desc, name asc", null);
	}
	
	public Cursor getStoredBrandsCursor() {
		// food_id is text and 0 is a number; the column's text affinity turns 0 into '0', so
		// catalog rows, which store "0", are excluded, and any row with another food_id
		// contributes its description.
		return database.rawQuery("Select DISTINCT description from food where food_id != 0 ORDER BY frequency desc, timestamp desc, description asc", null);
	}

	public long getStoredFoodDbId(String foodIdString){
		// 0 is the not-found result; AUTOINCREMENT row ids start at 1, so it never matches a real
		// _id.
		long foodDbId = 0;
		// LIKE with no wildcard in the pattern matches the whole string while ignoring ASCII case,
		// unlike the = in isFoodStored; a % or _ inside foodIdString acts as a wildcard. Column 0
		// is _id, which this query labels name.
		Cursor nutritionIdCursor = database.rawQuery("SELECT _id name FROM food WHERE food_id like ?", new String[] { foodIdString });

		try {
			if (nutritionIdCursor != null && nutritionIdCursor.getCount() > 0 ) {
				
				if (nutritionIdCursor.moveToFirst()) {
					// Takes the first matching row only; with several matches the order is not
					// fixed, because the query has no ORDER BY.
					foodDbId = nutritionIdCursor.getLong(0);
					nutritionIdCursor.close();
				}
			}
		} catch(Exception e){
		
		} finally{
			if (nutritionIdCursor != null) {
				nutritionIdCursor.close();
			}
		}
		return foodDbId;
	}

	public Cursor getSavedSearchCursor(String searchString) {
		// The term is wrapped in % on both sides for a substring match, so "rice" also matches a
		// name containing "Rice", since LIKE ignores ASCII case. Candidates are category 1000
		// favorites, any category 1 row, or any row used at least once. Results are ordered by
		// greatest timestamp string, with at most 15 rows.
		return database.rawQuery("Select * from food where name like ? AND ((favorite = 1 AND category = 1000) OR category = 1 OR frequency >= 1) order by timestamp desc, frequency desc, _id asc LIMIT 15", new String[] { "%" + searchString + "%" });
	}
	
	public boolean isFoodStored(String foodIdString){
		boolean foodIsStored = false;
		// Exact, case-sensitive match on food_id with =; one or more matching rows gives true.
		Cursor nutritionIdCursor = database.rawQuery("Select * from food where food_id=?", new String[] { foodIdString });
		try {
			if (nutritionIdCursor != null && nutritionIdCursor.getCount() > 0) {
				if (nutritionIdCursor.moveToFirst()) {
					foodIsStored = true;
					nutritionIdCursor.close();
				}
			}
		}
		catch(Exception e){

		}
		finally{
			if (nutritionIdCursor != null) {
				nutritionIdCursor.close();
			}
		}
		return foodIsStored;
	}

	public void clearTable(){
		// Deletes every row but keeps the table; AUTOINCREMENT keeps its counter, so new _id
		// values continue above the highest one ever used.
		database.delete("food", null, null);	
	}
	
	public void beginTransaction(){
		// Must be balanced by endTransaction; writes made until then are not committed.
		database.beginTransaction();
	}

	public void setTransactionSuccessful(){
		// endTransaction commits only if this ran after the matching beginTransaction; otherwise
		// it rolls everything back.
		database.setTransactionSuccessful();
	}		
	
	public void endTransaction(){
		// Call it in a finally block, so an insert that throws still ends the transaction, which
		// then rolls back.
		database.endTransaction();
	}
	
	/**
	 * Overwrites name, description, calories, macros, amount and amount_unit; category,
	 * food_weight, frequency, favorite, food_id and timestamp keep their values. name must not be
	 * null because of its NOT NULL constraint, and an id with no row updates nothing.
	 */
	public void updateFood(long foodId, String foodnameString, String foodDescriptionString, int calorieCount, float proteinAmount, float carbAmount, float fatAmount, float servingSize, String servingUnitString){
		ContentValues cv = new ContentValues();
		cv.put("name", foodnameString);
		cv.put("description", foodDescriptionString);
		cv.put("calories", calorieCount);
		cv.put("protein", proteinAmount);
		cv.put("carbs", carbAmount);
		cv.put("fat", fatAmount);
		cv.put("amount", servingSize);
		cv.put("amount_unit", servingUnitString);
		database.update("food", cv, "_id=" + foodId, null);
	}
	
	public void updateFoodName(long foodRowId, String foodName){
		ContentValues cv = new ContentValues();
		cv.put("name", foodName);
		// Changes only the name; an id with no row updates nothing.
		database.update("food", cv, "_id=" + foodRowId, null);
	}

	public void updateFoodFrequency(long foodRowId){
		String foodRowIdString = String.valueOf(foodRowId);
		// Reads the current count, adds one and writes it back as two statements. Example: a
		// stored 4 is read as 4 and written as 5. If no row has this id, frequency stays 0 and the
		// update matches no rows.
		int frequency = 0;
		// The id is bound as a string here; _id's integer affinity still matches it numerically.
		Cursor foodCursor = database.rawQuery("Select frequency from food where _id=?", new String[] { foodRowIdString });
		
		try{
			if(foodCursor != null && foodCursor.moveToFirst()){
				frequency = foodCursor.getInt(0);
				frequency++;
				foodCursor.close();
			}
		} catch (Exception e){

		} finally{
			if (foodCursor != null) {
				foodCursor.close();
			}
		}
		
		ContentValues cv = new ContentValues();
		cv.put("frequency", frequency);
		database.update("food", cv, "_id = " + foodRowId, null);
	}
	
	public void updateFoodFavorite(long foodRowId, int isFavorite){
		ContentValues cv = new ContentValues();
		// Stored as given; only the value 1 counts in favoriteFoodCursor and getSavedSearchCursor,
		// and both also require category 1000.
		cv.put("favorite", isFavorite);
		database.update("food", cv,  "_id = " + foodRowId, null);
	}
	
	public void updateFoodTimestamp(long foodRowId, String timeString){
		ContentValues cv = new ContentValues();
		// The text is stored unchanged; the recent, frequent, search, name and brand queries all
		// compare it as a string, so its format decides which row sorts as newest.
		cv.put("timestamp", timeString);
		database.update("food", cv,  "_id = " + foodRowId, null);
	}

}
