/*
 * Reads a three-level region list from a SQLite file in the app's files directory: provinces, then
 * cities by provinceid, then areas by cityid. Each row becomes a MenuData holding an id and a
 * name. Every call opens the file read-only, walks the cursor, closes the cursor and the database,
 * and returns a new list, so nothing stays open between calls. The file must already be in place,
 * as written there by CopyAssetsFileUtils.copyAssertsFile under the same directory and name.
 */
package com.dorsator.cxy.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorsator.cxy.domain.MenuData;

import java.util.ArrayList;

public class AreaDBUtils {

	/**
	 * Each query method overwrites this with the file it opened, so it reflects only the latest
	 * call.
	 */
	public static String path = "";//数据库在手机里的路径
	/**
	 * 获取省份列表
	 * @return
	 */
	public static ArrayList<MenuData> getProvinceList(Context context,String dbName) {
		//获取数据库在手机里的路径
		path = context.getFilesDir().toString()+"/"+dbName;
		// Opening throws if the file is absent or unreadable, and no method here catches that.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		String sql = "select * from provinces";
		Cursor cursor  = db.rawQuery(sql, null);
		cursor.move(-1);
		ArrayList<MenuData> list = new ArrayList<MenuData>();
		// A query with no matching rows returns an empty list, never null.
		while (cursor.moveToNext()) {	
			// getColumnIndex gives -1 for a column the table lacks, and getString then throws.
			int titIndex = cursor.getColumnIndex("province");
			String name = cursor.getString(titIndex);
			int idIndex = cursor.getColumnIndex("provinceid");
			String id = cursor.getString(idIndex);
			MenuData data = new MenuData();
			data.id = id;
			data.name = name;
			list.add(data);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * 获取城市列表
	 * @param context
	 * @param dbName
	 * @param provinceID
	 * @return
	 */
	public static ArrayList<MenuData> getCityList(Context context,String dbName,String provinceID){
		path = context.getFilesDir().toString()+"/"+dbName;
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		String sql = "select * from cities where provinceid = ?";
		// The id is bound through the ? placeholder rather than spliced into the SQL text.
		Cursor cursor = db.rawQuery(sql, new String[] {provinceID});
		cursor.move(-1);
		ArrayList<MenuData> list = new ArrayList<MenuData>();
		while (cursor.moveToNext()) {	
			int titIndex = cursor.getColumnIndex("city");
			String name = cursor.getString(titIndex);
			int idIndex = cursor.getColumnIndex("cityid");
			String id = cursor.getString(idIndex);
			MenuData data = new MenuData();
			data.id = id;
			data.name = name;
			list.add(data);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	
	/**
	 * 获取地区列表
	 * @param context
	 * @param dbName
	 * @param cityID
	 * @return
	 */
	public static ArrayList<MenuData> getAreaList(Context context,String dbName,String cityID){
		path = context.getFilesDir().toString()+"/"+dbName;
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		String sql = "select * from areas where cityid = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {cityID});
		cursor.move(-1);
		ArrayList<MenuData> list = new ArrayList<MenuData>();
		while (cursor.moveToNext()) {	
			int titIndex = cursor.getColumnIndex("area");
			String name = cursor.getString(titIndex);
			int idIndex = cursor.getColumnIndex("areaid");
			String id = cursor.getString(idIndex);
			MenuData data = new MenuData();
			data.id = id;
			data.name = name;
			list.add(data);
		}
		cursor.close();
		db.close();
		return list;
	}
}
