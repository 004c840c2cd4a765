/*
 * Keeps the app's play history, favorites and currently playing video in three SQLite tables that
 * share one column layout, mirrored in static lists and a static current item. Callers set the
 * current item through setDataPackage, which writes it to its one-row table. Then addToFavorite,
 * addToPlayHistory or removeFavorite act on that item in both the list and its table. All of these
 * share one static database handle, so openSQLite must run before them, and closeSQLite leaves
 * that handle closed. Lists keep the most recent item first, while rows are stored in insertion
 * order.
 */
package com.selbemex.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selbemex.util.Selbemex;
import com.selbemex.util.DataPackage;

import java.util.ArrayList;

public class MySQLite extends SQLiteOpenHelper {

	// db params
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "selbemex.db";
	public static final String TABLE_NAME_PLAY_HISTORY = "play_history";
	public static final String TABLE_NAME_FAVORITE = "fav";
	public static final String TABLE_NAME_NOW_DATAPACKAGE = "datapackage";
	private static MySQLite instance;
	/**
	 * Shared handle used by every static method; it is reassigned by the constructor, onCreate,
	 * openSQLite, setDataPackage and getNowDataPackage, and is left closed after closeSQLite.
	 */
	private static SQLiteDatabase db;
	private static ArrayList<DataPackage> playHistory; // 所有播放紀錄
	private static ArrayList<DataPackage> favorite; // 所有我的最愛
	/**
	 * The item that every add, remove, delete and insert method works on; createContentValue reads
	 * all its fields, so it must be set before those calls.
	 */
	private static DataPackage copydp; // 現在正在播放的影片

	/*
	 * execute when class first initial
	 */
	public MySQLite(Context context) {
		// Opening the writable database here runs onCreate on first use, which builds the tables,
		// and stores the handle in the shared static field.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		db = this.getWritableDatabase();
	}

	public static void addToFavorite() {
		if (copydp != null) {
			if (favorite == null) {
				favorite = new ArrayList<DataPackage>();
			}
			// i is declared outside the loop so the check after it can tell the cases apart: a
			// match breaks with i below the size, since remove then add leaves the size unchanged,
			// while no match ends with i equal to the size, e.g. 3 for a three-item list.
			int i = 0;
			try {
				for (; i < favorite.size(); i++) {
					String vid = (favorite.get(i)).vid;
					if (vid.equals(copydp.vid)) {
						// A duplicate is moved, not repeated: its list entry and table row are
						// deleted, then the item goes back in at the front and as a new row.
						favorite.remove(i);
						delFavRecord();
						favorite.add(0, copydp);
						insertToFav();
						break;
					}
				}
				// No match, so the item is new: it goes to the front of the list and gets a row.
				if (i >= favorite.size()) {
					favorite.add(0, copydp);
					insertToFav();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void addToPlayHistory() {
		if (playHistory == null) {
			playHistory = new ArrayList<DataPackage>();
		}
		// Same move-to-front logic as addToFavorite, applied to the history list and table; it
		// expects copydp to be set.
		int i = 0;
		try {
			for (; i < playHistory.size(); i++) {
				String vid = (playHistory.get(i)).vid;
				if (vid.equals(copydp.vid)) {
					playHistory.remove(i);
					delPlayHistoryRecord();
					playHistory.add(0, copydp);
					insertToPlayHistory();
					break;
				}
			}
			if (i >= playHistory.size()) {
				playHistory.add(0, copydp);
				insertToPlayHistory();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 關閉 SQLITE
	 */
	public static boolean closeSQLite() {
		boolean result = false;
		try {
			// Closing the helper closes the shared database, so openSQLite must run again before
			// further reads or writes.
			instance.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/*
	 * 將 copydp 塞入ContentValues 物件
	 */
	private static ContentValues createContentValue() {
		// Keys match the columns made by createTableList; ID is left out so SQLite assigns it, and
		// isFav is stored as 1 or 0.
		ContentValues cVal = new ContentValues();
		cVal.put("title", copydp.title);
		cVal.put("vid", copydp.vid);
		cVal.put("imageURL", copydp.imageURL);
		cVal.put("videoURL", copydp.videoURL);
		cVal.put("linkmp4", copydp.linkmp4);
		cVal.put("duration", copydp.duration);
		cVal.put("pv", copydp.pv);
		cVal.put("desc", copydp.desc);
		cVal.put("fav", copydp.isFav ? 1 : 0);
		cVal.put("starNum", copydp.starNum);
		return cVal;
	}

	/*
	 * 建立一個 table
	 */
	private static void createTableList(SQLiteDatabase db_, String tableName) {
		// All three tables use this layout; readContentValue reads by position, ID at 0 and title
		// through starNum at 1 to 10, so any change to this order must be made there too.
		StringBuilder create_sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		create_sql.append(tableName);
		create_sql.append(" (ID INTEGER PRIMARY KEY, ");
		create_sql.append("title VARCHAR, ");
		create_sql.append("vid VARCHAR, ");
		create_sql.append("imageURL VARCHAR, ");
		create_sql.append("videoURL VARCHAR, ");
		create_sql.append("linkmp4 VARCHAR, ");
		create_sql.append("duration VARCHAR, ");
		create_sql.append("pv VARCHAR, ");
		create_sql.append("desc VARCHAR, ");
		create_sql.append("fav INTEGER,");
		create_sql.append("starNum FLOAT)");

		db_.execSQL(create_sql.toString());
	}

	private static void delFavRecord() {
		StringBuilder builder = null;
		String copyVid = null;
		try {
			copyVid = MySQLite.copydp.vid;
			builder = new StringBuilder();
			builder.append("vid=?");
			// Deletes every row whose vid equals the current item's, with the vid bound as an
			// argument rather than joined into the SQL.
			db.delete(TABLE_NAME_FAVORITE, builder.toString(), new String[] { copyVid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void delPlayHistoryRecord() {
		StringBuilder builder = null;
		String copyVid = null;
		try {
			copyVid = MySQLite.copydp.vid;
			builder = new StringBuilder();
			builder.append("vid=?");
			db.delete(TABLE_NAME_PLAY_HISTORY, builder.toString(), new String[] { copyVid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 重建 fav table（刪除後重新建立空的 table）
	 */
	public static void dropFavTable() {
		// Dropping and recreating empties the table; the in-memory favorite list is not touched
		// here.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_FAVORITE);
		createTableList(db, TABLE_NAME_FAVORITE);
	}

	public static void dropNowDataPackage() {
		// Used by storeNowDataPackage so that table holds a single row.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_NOW_DATAPACKAGE);
		createTableList(db, TABLE_NAME_NOW_DATAPACKAGE);
	}

	public static void dropPlayHistory() {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_PLAY_HISTORY);
		createTableList(db, TABLE_NAME_PLAY_HISTORY);
	}

	/*
	 * 移除舊的 table
	 */
	private void dropTableList(SQLiteDatabase db_, String tableName) {
		// Only onUpgrade uses this, with the database handle it is given.
		db_.execSQL("DROP TABLE IF EXISTS " + tableName);
	}

	public static ArrayList<DataPackage> getFavorite() {
		try {
			// Lazily creates an empty list so callers never get null; the same list object is
			// shared with the add, remove and read methods.
			if (favorite == null) {
				favorite = new ArrayList<DataPackage>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return favorite;
	}

	public static MySQLite getInstance(Context context) {
		// Creates the helper once with the first context passed in; later contexts are ignored.
		if (instance == null) {
			instance = new MySQLite(context);
		}
		return instance;
	}

	/*
	 * 取得現在正在播放的影片物件
	 */
	public static DataPackage getNowDataPackage() {
		// Loads from the table only when nothing is cached. It reads just the first row, if there
		// is one (else null), then closes the database again.
		if (copydp == null) {
			Cursor cur = null;
			MySQLite.getInstance(Selbemex.mContext);
			// Reopens the shared handle, since an earlier closeSQLite may have closed it.
			db = instance.getWritableDatabase();
			cur = db.query(TABLE_NAME_NOW_DATAPACKAGE, null, null, null, null, null, null);
			if (cur.moveToFirst())
				copydp = readContentValue(cur);
			cur.close();
			closeSQLite();
		}
		return copydp;
	}

	public static ArrayList<DataPackage> getPlayHistory() {
		try {
			if (playHistory == null) {
				playHistory = new ArrayList<DataPackage>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playHistory;
	}

	/*
	 * 插入到 TABLE_NAME_FAVORITE
	 */
	private static void insertToFav() {
		ContentValues cVal = createContentValue();
		// insertOrThrow raises an exception on failure, which the try block in addToFavorite
		// catches.
		db.insertOrThrow(TABLE_NAME_FAVORITE, null, cVal);
		try {
			cVal.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 插入一筆資料至 TABLE_NAME_NOW_DATAPACKAGE
	 */
	private static void insertToNowDataPackage() {
		ContentValues cvTV = createContentValue();
		// Called right after the table is recreated, so this becomes its only row.
		db.insertOrThrow(TABLE_NAME_NOW_DATAPACKAGE, null, cvTV);

		try {
			cvTV.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 插入一筆播放紀錄至 TABLE_NAME_PLAY_HISTORY
	 */
	private static void insertToPlayHistory() {
		ContentValues cvTV = createContentValue();
		db.insertOrThrow(TABLE_NAME_PLAY_HISTORY, null, cvTV);

		try {
			cvTV.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 開啟 SQLITE
	 */
	public static boolean openSQLite(Context context) {
		boolean result = false;
		try {
			MySQLite.getInstance(context);
			// Gets or makes the helper and stores its writable database as the shared handle;
			// returns false if opening throws.
			db = instance.getWritableDatabase();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/*
	 * 從SQLITE 讀取所有紀錄回來
	 */
	public static void readAllData() {
		// Both readers add to whatever the lists already hold.
		readPlayHistory();
		readFavorite();
	}

	/*
	 * 從單筆紀錄中將資訊取出
	 */
	private static DataPackage readContentValue(Cursor cur) {
		DataPackage tmp = new DataPackage();
		// Reading by position works because the queries ask for all columns, which come back in
		// the order createTableList defined them.
		tmp.title = cur.getString(1);
		tmp.vid = cur.getString(2);
		tmp.imageURL = cur.getString(3);
		tmp.videoURL = cur.getString(4);
		tmp.linkmp4 = cur.getString(5);
		tmp.duration = cur.getString(6);
		tmp.pv = cur.getString(7);
		tmp.desc = cur.getString(8);
		tmp.isFav = cur.getInt(9) == 1;
		tmp.starNum = cur.getFloat(10);
		return tmp;
	}

	/*
	 * 從TABLE_NAME_FAVORITE讀入資料
	 */
	public static boolean readFavorite() {
		boolean result = false;
		Cursor cur = null;
		getFavorite();
		cur = db.query(TABLE_NAME_FAVORITE, null, null, null, null, null, null);
		int countNum = cur.getCount();
		// An empty table returns false and leaves the list as it was.
		if (countNum < 1) {
			result = false;
			cur.close();
		} else {
			cur.moveToFirst();
			try {
				do {
					DataPackage tmp = readContentValue(cur);
					// Each row goes to the front, so rows A, B, C in query order end up as C, B,
					// A, putting the last inserted row first as addToFavorite orders the list.
					favorite.add(0, tmp);
				} while (cur.moveToNext());
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cur.close();
			}
		}

		return result;
	}

	/*
	 * 從 TABLE_NAME_PLAY_HISTORY 讀入資料
	 */
	public static boolean readPlayHistory() {
		boolean result = false;
		Cursor cur = null;
		try {
			getPlayHistory();
			cur = db.query(TABLE_NAME_PLAY_HISTORY, null, null, null, null, null, null);
			int countNum = cur.getCount();
			if (countNum < 1) {
				result = false;
			} else {
				cur.moveToFirst();
				do {
					DataPackage tmp = readContentValue(cur);
					// Builds the list in the same reversed order as readFavorite.
					playHistory.add(0, tmp);
				} while (cur.moveToNext());
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cur.close();
		}
		return result;
	}

	public static boolean removeFavorite() {
		boolean result = false;
		// getFavorite makes sure the list exists before it is sized; the result is true once any
		// entry matched and its row was deleted.
		for (int i = 0; i < getFavorite().size(); i++) {
			String vid = (favorite.get(i)).vid;
			if (vid.equals(copydp.vid)) {
				getFavorite().remove(i);
				delFavRecord();
				result = true;
			}
		}
		return result;
	}

	/*
	 * 將選定的新影片塞入，並更新至資料庫
	 */
	public static void setDataPackage(DataPackage dataPackage) {
		// The item is stored in memory first so storeNowDataPackage writes it; the database is
		// closed afterwards, so callers needing the shared handle must reopen it.
		copydp = dataPackage;
		MySQLite.getInstance(Selbemex.mContext);
		db = instance.getWritableDatabase();
		storeNowDataPackage();
		closeSQLite();
	}

	/*
	 * 將現在的影片更新至 table(一個table只紀錄一筆，所以每次都先重建 table)
	 */
	public static void storeNowDataPackage() {
		// Drop then insert keeps exactly one row, the current item.
		dropNowDataPackage();
		insertToNowDataPackage();
	}

	@Override
	public void onCreate(SQLiteDatabase db_) {
		try {
			// Stored here too, since this runs inside getWritableDatabase before that call
			// returns.
			db = db_;
			createTableList(db, TABLE_NAME_PLAY_HISTORY);
			createTableList(db, TABLE_NAME_FAVORITE);
			createTableList(db, TABLE_NAME_NOW_DATAPACKAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only history and favorites are dropped; onCreate uses CREATE TABLE IF NOT EXISTS, so the
		// current-item table keeps its row and the other two come back empty.
		dropTableList(db, TABLE_NAME_PLAY_HISTORY);
		dropTableList(db, TABLE_NAME_FAVORITE);
		onCreate(db);
	}

}
