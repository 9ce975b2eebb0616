/*
 * Copies a prepackaged SQLite database from the app's assets into the app's databases directory,
 * and answers the game screens' queries against it. createDataBase keeps the ids of rdb rows whose
 * favorite is 1, deletes the file, copies the asset over it and marks those ids as favorites
 * again, so a fresh copy keeps the player's favorites. Each query method opens the database
 * through the helper and reads one column into a string list or a single string. It then closes
 * both the cursor and the database before returning. The path fields are static, so every instance
 * uses the name and directory given to the most recent constructor.
 */
package com.cyvonix.riddles;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {
	private static String TAG = "DataBaseHelper";

	/**
	 * Directory and file name of the copied database. Being static, they are shared by all
	 * instances and overwritten by each constructor call.
	 */
	private static String DB_PATH = "";
	private static String DB_NAME = ""; 
	private SQLiteDatabase mDataBase;
	/**
	 * The database file that checkDataBase checks and deletes; createDataBase copies the asset to
	 * the same path.
	 */
	static File dbFile;
	private final Context mContext;
	/**
	 * Ids of rows marked favorite before the file was replaced. checkDataBase fills it and
	 * createDataBase replays it.
	 */
	ArrayList<String> rid;
	public DataBaseHelper(Context context,String DB) {
		// The same name goes to the helper, so its getReadableDatabase and getWritableDatabase
		// calls open the file that copyDataBase writes.
		super(context, DB, null, 1);
		this.mContext = context;
		DB_NAME= DB;
		// On API 17 and later the path comes from the application's data directory; older releases
		// build it from the package name under /data/data.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
		} else {
			DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
		}
	}
	/**
	 * checkDataBase saves the favorites and deletes the file. When it reports no file, the asset
	 * is copied and the saved ids are marked favorite again. A failed copy becomes an Error, which
	 * is not an Exception and so passes through ordinary catch blocks.
	 */
	public void createDataBase() throws IOException {
		boolean mDataBaseExist = checkDataBase();
		if(!mDataBaseExist) {
			try { 
				// Opening through the helper before copying makes it create the databases
				// directory and an empty file, so copyDataBase's FileOutputStream has a directory
				// to write into. The database is then closed before the copy overwrites the file.
				this.getReadableDatabase();
				close();
			} catch (Exception mIOException) { 
			} 
			try {

				copyDataBase();
				Log.e(TAG, "createDatabase database created");
			}catch (IOException mIOException) {
				throw new Error("ErrorCopyingDataBase"); 
			} 
			// restore the favorites saved before the database was replaced
			try{
				// Each saved id sets favorite to 1 on its row; after the first call,
				// getWritableDatabase hands back the helper's already open database. If no file
				// existed beforehand, rid was not filled by checkDataBase. Any exception in this
				// loop is swallowed and the copied file stays as it is. Example: saved ids "4" and
				// "17" give two updates, id=4 and id=17.
				for(int j=0;j<rid.size();j++){
					ContentValues cv=new ContentValues();
					cv.put("favorite",1);
					mDataBase=this.getWritableDatabase();
					try{ mDataBase.update("rdb", cv, "id="+rid.get(j),null); }catch (Exception e) { }
				}
			}catch (Exception e) { }
		}
	}

	// remembers the current favorites, then deletes the database file so it is copied again
	private boolean checkDataBase() {		 
		dbFile = new File(DB_PATH + DB_NAME); 
		if(dbFile.exists()){
			try{
				// A new list on each call, so favorites from an earlier refresh are not replayed
				// again.
				rid=new ArrayList<>();
				mDataBase = this.getReadableDatabase();
				try{
					// An empty result leaves the list empty, and the restore loop then changes
					// nothing.
					Cursor c=mDataBase.rawQuery("select id from rdb where favorite=1", null);   
					while (c.moveToNext()) { 
						String id=c.getString(0); 
						Log.e("id", ""+id);
						rid.add(id);
					}
					c.close();
				}catch (Exception e) { }
				mDataBase.close();
			} catch (Exception mIOException) { 
			}
		} 
		// The file is deleted whether it existed or not. The result is false when the delete
		// succeeded or there was nothing to delete, and that makes createDataBase copy the asset.
		dbFile.delete();
		return  dbFile.exists();
	}
	private void copyDataBase() throws IOException{
		// The asset name must equal DB_NAME. A missing asset throws IOException here, which
		// createDataBase turns into an Error.
		InputStream mInput = mContext.getAssets().open(DB_NAME);
		String outFileName = DB_PATH + DB_NAME;
		OutputStream mOutput = null;
		try {
			mOutput = new FileOutputStream(outFileName);
			byte[] mBuffer = new byte[2048];
			int mLength;
			// Copies in 2048-byte chunks; read returns -1 at the end of the stream, which ends the
			// loop.
			while ((mLength = mInput.read(mBuffer))>0) {
				mOutput.write(mBuffer, 0, mLength);
			}
			mOutput.flush();
		} finally {
			// Both streams are closed on a failed copy too.
			if (mOutput != null)
				mOutput.close();
			mInput.close();
		}
	}
	/**
	 * Opens the file directly in read-write mode, bypassing the helper, and keeps it in mDataBase.
	 * openDatabase reports failure by throwing, so the result is true whenever it returns.
	 */
	public boolean openDataBase() throws SQLException {
		String mPath = DB_PATH + DB_NAME;
		mDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READWRITE);
		return mDataBase != null;
	}

	/**
	 * Closes the database held in mDataBase, whether openDataBase or the helper opened it, and
	 * then the helper's own connection.
	 */
	@Override
	public synchronized void close() {
		if(mDataBase != null)
			mDataBase.close();
		super.close();
	}
	/**
	 * Schema and data come from the copied asset, so creating and upgrading do nothing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	/**
	 * Counts rows whose category starts with text. LIKE with a trailing % is a prefix match,
	 * case-insensitive for ASCII in SQLite, and any % or _ inside text also acts as a wildcard.
	 * Example: "Math" counts both "Math" and "Mathematics" rows. A count query returns one row, so
	 * the result is a number as text, "0" when nothing matches.
	 */
	public String getCategoryCount(String text) {
		String countcategory = null;
		mDataBase =this.getReadableDatabase();
		Cursor cursor=null;
		cursor=  mDataBase.rawQuery("select count(category) from rdb where category like ?", new String[]{text + "%"});

		Log.v("Count Category", " " + cursor);

		while (cursor.moveToNext()) {

			countcategory = cursor.getString(0);


		}
		cursor.close();
		mDataBase.close();

		return countcategory;
	}
	/**
	 * Returns the category of the row with this id, or null when no row matches. The id is written
	 * into the query as a quoted literal.
	 */
	public String getCategory(int Id) {
		mDataBase = this.getReadableDatabase();
		Cursor cursor = null;
		String category = null;
		cursor = mDataBase.rawQuery("select category from rdb where id = '"+ Id + "'", null);

		Log.v("Category name", " " + cursor);

		while (cursor.moveToNext()) {
			category = cursor.getString(0);

		}
		cursor.close();
		mDataBase.close();

		return category;
	}
	/**
	 * Returns every question whose category starts with text, in the order SQLite yields the rows.
	 * getAnswer, getQAId and getFavorite apply the same filter to other columns.
	 */
	public ArrayList<String> getQuestions(String text) {
		ArrayList<String> array_list = new ArrayList<>();
		mDataBase = this.getReadableDatabase();

		Cursor cursor = mDataBase.rawQuery("select question from rdb where category like ?", new String[]{text + "%"});

		while (cursor.moveToNext()) {
			array_list.add(cursor.getString(0));

		}
		cursor.close();
		mDataBase.close();

		return array_list; 
	}

	public ArrayList<String> getAnswer(String text) {
		ArrayList<String> array_list = new ArrayList<>();
		mDataBase = this.getReadableDatabase();

		Cursor cursor = mDataBase.rawQuery("select answer from rdb where category like ?", new String[]{text + "%"});

		while (cursor.moveToNext()) {
			array_list.add(cursor.getString(0));

		}
		cursor.close();
		mDataBase.close();

		return array_list;
	}
	public ArrayList<String> getQAId(String text) {
		ArrayList<String> array_list = new ArrayList<>();
		mDataBase = this.getReadableDatabase();

		Cursor cursor = mDataBase.rawQuery("select id from rdb where category like ?", new String[]{text + "%"});

		while (cursor.moveToNext()) {
			array_list.add(cursor.getString(0));

		}
		cursor.close();
		mDataBase.close();

		return array_list;
	}
	/**
	 * Favorite values come back as text, for example "1" for a favorite row.
	 */
	public ArrayList<String> getFavorite(String text) {
		ArrayList<String> array_list = new ArrayList<>();
		mDataBase = this.getReadableDatabase();

		Cursor cursor = mDataBase.rawQuery("select favorite from rdb where category like ?", new String[]{text + "%"});

		while (cursor.moveToNext()) {
			array_list.add(cursor.getString(0));

		}
		cursor.close();
		mDataBase.close();

		return array_list;
	}


	/**
	 * Sets the favorite value of the row with this id. Returns true even when no row matched, and
	 * leaves the database open.
	 */
	public boolean updateFavorite(int favorite, int id) {
		try{
			ContentValues values=new ContentValues();
			values.put("favorite",favorite);
			mDataBase = this.getWritableDatabase();
			// i is the number of changed rows and only goes to the log.
			int i= mDataBase.update("rdb", values, "id="+id, null);
			Log.e("Update","informationupdated "+ Integer.toString(i)+" "+Integer.toString(id)+" "+Integer.toString(favorite));
			return true;
		} catch (Exception e) {
			Log.d("Update", e.toString());
			return false;
		}

	}

	/**
	 * Number of rows with favorite 1, as text; "0" when there are none.
	 */
	public String getFavCount() {
		String countcategory = null;
		mDataBase =this.getReadableDatabase();
		Cursor cursor=null;
		cursor=  mDataBase.rawQuery("select count(favorite) from rdb where favorite=1", null);

		while (cursor.moveToNext()) {

			countcategory = cursor.getString(0);


		}
		cursor.close();
		mDataBase.close();

		return countcategory;
	}
	/**
	 * Favorites across all categories. getFavAnswer, getFavQAId and getFavFav use the same filter
	 * on other columns.
	 */
	public ArrayList<String> getFavQuestions() {
		ArrayList<String> array_list = new ArrayList<>();

		mDataBase = this.getReadableDatabase();

		Cursor cursor = mDataBase.rawQuery("select question from rdb where favorite=1", null);

		while (cursor.moveToNext()) {
			array_list.add(cursor.getString(0));

		}
		cursor.close();
		mDataBase.close();

		return array_list; 
	}

	public ArrayList<String> getFavAnswer() {
		ArrayList<String> array_list = new ArrayList<>();
		mDataBase = this.getReadableDatabase();

		Cursor cursor = mDataBase.rawQuery("select answer from rdb where favorite=1", null);

		while (cursor.moveToNext()) {
			array_list.add(cursor.getString(0));

		}
		cursor.close();
		mDataBase.close();

		return array_list;
	}
	public ArrayList<String> getFavQAId() {
		ArrayList<String> array_list = new ArrayList<>();
		mDataBase = this.getReadableDatabase();

		Cursor cursor = mDataBase.rawQuery("select id from rdb where favorite=1", null);

		while (cursor.moveToNext()) {
			array_list.add(cursor.getString(0));

		}
		cursor.close();
		mDataBase.close();

		return array_list;
	}
	/**
	 * Every element is "1", so only the size carries information: it equals the favorite count.
	 */
	public ArrayList<String> getFavFav() {
		ArrayList<String> array_list = new ArrayList<>();
		mDataBase = this.getReadableDatabase();

		Cursor cursor = mDataBase.rawQuery("select favorite from rdb where favorite=1", null);

		while (cursor.moveToNext()) {
			array_list.add(cursor.getString(0));

		}
		cursor.close();
		mDataBase.close();

		return array_list;
	}


	/**
	 * One entry per CategoryQuiz row, holding the Level column as text.
	 */
	public ArrayList<String> getPlayCategory() {
		ArrayList<String> array_list = new ArrayList<>();
		mDataBase = this.getReadableDatabase();

		Cursor cursor = mDataBase.rawQuery("select Level from CategoryQuiz", null);

		while (cursor.moveToNext()) {
			array_list.add(cursor.getString(0));

		}
		cursor.close();
		mDataBase.close();

		return array_list;
	}
	/**
	 * The count comes back as text and is parsed; a table with no rows gives 0.
	 */
	public int getPlayCategoryCount() {
		int count = 0;
		mDataBase = this.getReadableDatabase();

		Cursor cursor = mDataBase.rawQuery("select count(Level) from CategoryQuiz", null);

		while (cursor.moveToNext()) {
			count= Integer.parseInt(cursor.getString(0));
		}
		cursor.close();
		mDataBase.close();

		return count;
	}
	public boolean updatePlayCategoryCoins(int id) {
		try{
			ContentValues values=new ContentValues();
			values.put("Coins",0);
			mDataBase = this.getWritableDatabase();
			// Sets Coins to 0 only for the row whose ID equals id. Returns true even
			// when no row matched.
			int i= mDataBase.update("CategoryQuiz", values,"ID="+id, null);
			Log.e("Update","informationupdated "+ Integer.toString(i)+" "+Integer.toString(id)+" "+Integer.toString(0));
			mDataBase.close();
			return true;
		} catch (Exception e) {
			Log.d("Update", e.toString());
			return false;
		}
	}
	/**
	 * Questions of RiddlesQuiz for this level; the level int is written straight into the SQL.
	 */
	public ArrayList<String> getPlayQuestion(int level) {
		ArrayList<String> array_list = new ArrayList<>();
		mDataBase = this.getReadableDatabase();

		Cursor cursor = mDataBase.rawQuery("select Question from RiddlesQuiz where level="+level, null);

		while (cursor.moveToNext()) {
			array_list.add(cursor.getString(0));

		}
		cursor.close();
		mDataBase.close();

		return array_list;
	}
	/**
	 * Answers are lowercased with the default locale, so "Echo" becomes "echo".
	 */
	public ArrayList<String> getPlayAnswer(int level) {
		ArrayList<String> array_list = new ArrayList<>();
		mDataBase = this.getReadableDatabase();

		Cursor cursor = mDataBase.rawQuery("select Answer from RiddlesQuiz where level="+level, null);

		while (cursor.moveToNext()) {
			String ans= cursor.getString(0).toLowerCase();
			array_list.add(ans);

		}
		cursor.close();
		mDataBase.close();

		return array_list;
	}
	/**
	 * Same as getPlayAnswer, but reads WordQuiz.
	 */
	public ArrayList<String> getPlayAnswer2(int level) {
		ArrayList<String> array_list = new ArrayList<>();
		mDataBase = this.getReadableDatabase();

		Cursor cursor = mDataBase.rawQuery("select Answer from WordQuiz where level="+level, null);

		while (cursor.moveToNext()) {
			String ans= cursor.getString(0).toLowerCase();
			array_list.add(ans);

		}
		cursor.close();
		mDataBase.close();

		return array_list;
	}
	/**
	 * Ids of WordQuiz rows at this level, as text; lowercasing leaves digits unchanged.
	 */
	public ArrayList<String> getImageIds(int level) {
		ArrayList<String> array_list = new ArrayList<>();
		mDataBase = this.getReadableDatabase();

		Cursor cursor = mDataBase.rawQuery("select id from WordQuiz where level="+level, null);

		while (cursor.moveToNext()) {
			String ans= cursor.getString(0).toLowerCase();
			array_list.add(ans);

		}
		cursor.close();
		mDataBase.close();

		return array_list;
	}
	// riddles listed in the top100 table
	
	public ArrayList<String> getTop100Questions() {
		ArrayList<String> array_list = new ArrayList<>();

		mDataBase = this.getReadableDatabase();

		// The join with top100 keeps only rdb rows whose id appears there, ordered by id. The four
		// top100 methods share the join and the order, so their lists line up index by index.
		// Example: top100 ids 3 and 9 give question, answer, id and favorite lists of two, each
		// ordered 3 then 9.
		Cursor cursor = mDataBase.rawQuery("select r.question from rdb r, top100 t where r.id=t.id order by r.id", null);

		while (cursor.moveToNext()) {
			array_list.add(cursor.getString(0));

		}
		cursor.close();
		mDataBase.close();

		return array_list; 
	}

	public ArrayList<String> getTop100Answer() {
		ArrayList<String> array_list = new ArrayList<>();
		mDataBase = this.getReadableDatabase();

		Cursor cursor = mDataBase.rawQuery("select r.answer from rdb r, top100 t where r.id=t.id order by r.id", null);

		while (cursor.moveToNext()) {
			array_list.add(cursor.getString(0));

		}
		cursor.close();
		mDataBase.close();

		return array_list;
	}
	public ArrayList<String> getTop100QAId() {
		ArrayList<String> array_list = new ArrayList<>();
		mDataBase = this.getReadableDatabase();

		Cursor cursor = mDataBase.rawQuery("select r.id from rdb r, top100 t where r.id=t.id order by r.id", null);

		while (cursor.moveToNext()) {
			array_list.add(cursor.getString(0));

		}
		cursor.close();
		mDataBase.close();

		return array_list;
	}

	public ArrayList<String> getTop100Favorite() {
		ArrayList<String> array_list = new ArrayList<>();
		mDataBase = this.getReadableDatabase();

		Cursor cursor = mDataBase.rawQuery("select r.favorite from rdb r, top100 t where r.id=t.id order by r.id", null);

		while (cursor.moveToNext()) {
			array_list.add(cursor.getString(0));

		}
		cursor.close();
		mDataBase.close();

		return array_list;
	}
	/**
	 * Like getCategory, but the id goes into the query unquoted.
	 */
	public String getTopCategory(int id) {
		String category = null;
		mDataBase = this.getReadableDatabase();

		Cursor cursor = mDataBase.rawQuery("select category from rdb where id="+id, null);


		while (cursor.moveToNext()) {
			category=cursor.getString(0);
		}
		cursor.close();
		mDataBase.close();

		return category;
	}

}
