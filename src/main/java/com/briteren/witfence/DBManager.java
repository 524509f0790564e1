/*
 * Opens a private SQLite database file and keeps one handle to it. Every method runs raw SQL
 * through that handle against five tables: fences, couponbox, close, notirefusal and coupondetail.
 * The constructor creates any missing table, so an instance can be queried as soon as it exists.
 * Lookups walk the whole cursor and keep the value from the last row, or return a fixed default
 * when nothing matches; existence checks only test the row count. Cursors are closed before a
 * normal return. close() ends the connection, after which this instance can no longer run queries.
 */
package com.briteren.witfence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.util.Log;

import com.briteren.witfence.object.Coupon;
import com.briteren.witfence.object.DownloadCoupon;

import java.util.ArrayList;

public class DBManager {

	private final Context context;
	/**
	 * Every method here uses this connection, and close() closes it; it is public, so outside code
	 * can also run statements on it.
	 */
	public SQLiteDatabase db = null;
	private final String logTag = "DbManager";

	public DBManager(Context context) {
		this.context = context;
		// MODE_PRIVATE keeps the file readable only by this app; an existing file is reopened with
		// its data intact.
		db = context.openOrCreateDatabase("witfence_v2.db", Context.MODE_PRIVATE, null);
		// IF NOT EXISTS makes repeated construction harmless, but a changed column list here never
		// reaches a table already on disk. Column positions are _id 0, fid 1, fname 2, lat 3, lng
		// 4, which getLocation reads by index.
		db.execSQL("Create Table IF NOT EXISTS fences(_id INTEGER PRIMARY KEY AUTOINCREMENT, fid INTEGER, fname TEXT, lat REAL, lng REAL, "
		+ "radius REAL, region INTEGER, thema INTEGER, age INTEGER, sex INTEGER, "
		+ "state TEXT, regdate TEXT)");
	
		// Only id is a key, so several rows may share a fid or nid, and lookups and deletes by fid
		// or nid act on all of them.
		db.execSQL("Create Table IF NOT EXISTS couponbox(id INTEGER PRIMARY KEY AUTOINCREMENT, fid INTEGER, "
		+ "nid INTEGER, noticoupon TEXT, notidetailimg1 TEXT, regdate TEXT)");
		
		// Positions are _id 0, fid 1, nid 2, regdate 3; getTime reads regdate as index 3 of a
		// select *.
		db.execSQL("Create Table IF NOT EXISTS close(_id INTEGER PRIMARY KEY AUTOINCREMENT, fid INTEGER, nid INTEGER, regdate TEXT)");
		db.execSQL("Create Table IF NOT EXISTS notirefusal(id INTEGER PRIMARY KEY AUTOINCREMENT, fid INTEGER)");
		
		// Positions are id 0, nid 1, fid 2, notitype 3, notiimg 4, which getNID and getNotiType
		// read by index; alterTableDetail recreates this table with the same statement.
		db.execSQL("Create Table IF NOT EXISTS coupondetail(id INTEGER PRIMARY KEY AUTOINCREMENT, nid INTEGER, fid INTEGER, notitype TEXT, notiimg TEXT)");
	}

    /**
     * Location.distanceBetween writes metres into the first array slot, and dividing by 1000 gives
     * kilometres, so 2350 m becomes 2.35. Any exception yields 0.0, which then cannot be told
     * apart from two identical points.
     */
    public static double calcGeoDistance(double fLat1,double fLon1, double fLat2,double fLon2) {

        double dblResult = 0.0;

        try{
            float[] resultArray = new float[3];
            Location.distanceBetween(fLat1,fLon1,fLat2,fLon2,resultArray);
            dblResult = resultArray[0] / 1000.0;
        } catch (Exception exception) {
            return dblResult;
        }
        return dblResult;
    }


	/**
	 * Builds one Coupon per couponbox row from the column positions of this select; an empty table
	 * gives an empty list, not null. Rows from insertGeofence_Coupon carry NULL noticoupon and
	 * regdate.
	 */
	public ArrayList AllCouponData() {
		ArrayList items = new ArrayList();
		Coupon coupon = null;
		Cursor couponBox = db.rawQuery("select fid,nid,noticoupon,notidetailimg1,regdate from couponbox", null);
									//0,	1 ,		2 ,		3,		  4
		if (couponBox.moveToFirst()) {
			do {
				coupon = new Coupon();

				coupon.setFid(couponBox.getInt(0));
				coupon.setNid(couponBox.getInt(1));
				coupon.setNoticoupon(couponBox.getString(2));
				coupon.setNotidetailimg1(couponBox.getString(3));
				coupon.setRegdate(couponBox.getString(4));
				items.add(coupon);
			} while (couponBox.moveToNext());
		}
		couponBox.close();
		return items;
	}

	// insert시에는 기존에 있어도 추가 되는 것이 가능하다.
	public void insertGeofence_Coupon(int fid, int nid, String notidetailimg1) {
		Log.i(logTag, "insert");
		// table에 값을 추가 시킨다. 쿼리를 이용해서 삽입
		String sql = "Insert Or Ignore into couponbox(fid,nid,notidetailimg1) values (" + fid + "," + nid +",?)";
		db.execSQL(sql, new Object[] { notidetailimg1 });
	}
	
	public void insertGeofence_MyCoupon(int fid, int nid, String noticoupon, String notidetailimg1, String regdate) {
		Log.i(logTag, "insert");
		// table에 값을 추가 시킨다. 쿼리를 이용해서 삽입
		String sql = "Insert Or Ignore into couponbox(fid,nid,noticoupon,notidetailimg1,regdate) values (" + fid + "," + nid
		+ ",?,?,?)";
		// Fills all five columns; the three text values bind to the placeholders in order.
		db.execSQL(sql, new Object[] { noticoupon, notidetailimg1, regdate });
	}

	/**
	 * A plain INSERT, so two calls for one fid leave two fences rows; findFence tells whether
	 * updateFence should be used instead.
	 */
	public void insertGeofence_fences(int fid, String fname, double lat, double lng, float radius, int region, int thema,
										int age, int sex, String state, String regdate) {
		Log.i(logTag, "insert fid : "+fid);
		// table에 값을 추가 시킨다. 쿼리를 이용해서 삽입
		String sql = "Insert into fences(fid,fname,lat,lng,radius,region,thema,age,sex,state,regdate) values (" + fid
						+ ",?," + lat + "," + lng + "," + radius + "," + region	+ "," + thema + "," + age + ","	+ sex
						+ ",?,?)";
		db.execSQL(sql, new Object[] { fname, state, regdate });
	}

	/**
	 * True when notirefusal has at least one row for fid, as written by insertRefusal; only
	 * getCount decides, and no row content is read.
	 */
	public boolean checkFID(long fid) {
		boolean tag;
		String sql = "select fid from notirefusal where fid = " + fid;
		Cursor c = db.rawQuery(sql, null);
		if(c.getCount() == 0) {
			tag = false;
			c.close();
		} else {
			tag = true;
			c.close();
		}
		return tag;
	}

	/**
	 * The same test against close, which insertNID fills.
	 */
	public boolean checkCloseFID(int fid) {
		boolean tag;
		String sql = "select fid from close where fid = " + fid;
		Cursor c = db.rawQuery(sql, null);
		if(c.getCount() == 0) {
			tag = false;
			c.close();
		} else {
			tag = true;
			c.close();
		}
		return tag;
	}

	/**
	 * The same test against couponbox by fid.
	 */
	public boolean checkCouponBoxFID(int fid) {
		boolean tag;
		String sql = "select fid from couponbox where fid = " + fid;
		Cursor c = db.rawQuery(sql, null);
		if(c.getCount() == 0) {
			tag = false;
			c.close();
		} else {
			tag = true;
			c.close();
		}
		return tag;
	}

	/**
	 * The same test against couponbox by nid, which both couponbox inserts set.
	 */
	public boolean checkNID(int nid) {
		boolean tag;
		String sql = "select nid from couponbox where nid = " + nid;
		Cursor c = db.rawQuery(sql, null);
		if(c.getCount() == 0) {
			tag = false;
			c.close();
		} else {
			tag = true;
			c.close();
		}
		return tag;
	}

	/**
	 * Returns "0" when close has no row for nid, otherwise the regdate of the last matching row;
	 * deleteNoti removes those rows.
	 */
	public String getTime(int nid) {
		String str = "";
		String sql = "select * from close where nid = "+nid;
		Cursor c = db.rawQuery(sql, null);
		if(c.getCount() == 0) {
			str = "0";
		} else {
			if (c.moveToFirst()) {
				do {
					str = c.getString(3);
				} while (c.moveToNext());
			}
		}
		c.close();
		return str;
	}

	/**
	 * A nid of 0 writes nothing; 0 is also what getNID returns when coupondetail has no row for a
	 * fid.
	 */
	public void insertNID(int fid, int nid, String regdate) {
		if(nid != 0) {
			String sql = "Insert into close (fid, nid, regdate) values (" + fid + "," + nid + ",?)";
			db.execSQL(sql, new Object[] { regdate });
		}
	}

	/**
	 * Afterwards checkFID reports true for fid; a repeated fid still adds a row, since only id is
	 * a key.
	 */
	public void insertRefusal(long fid) {
		String sql = "Insert Or Ignore into notirefusal (fid) values ("+fid+")";
		db.execSQL(sql);
	}

	/**
	 * count(*) yields exactly one row, so one number is logged.
	 */
	public void logCouponDetailCount() {
		Cursor c = db.rawQuery("select count(*) from coupondetail", null);
		if (c.moveToFirst()) {
			do {
				Log.i(logTag, c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
	}

	/**
	 * Adds a row with no duplicate check; the fid-based getters return whichever matching row the
	 * query returns last.
	 */
	public void insertDownloadCoupon(int fid,int nid,String notitype,String notiimg) {
		Log.i(logTag, "insert fid : " + fid + " , nid : " + nid+" , notiimg : "+notiimg);
		String sql = "Insert into coupondetail(nid,fid,notitype,notiimg) values (" + nid + "," + fid + ",?,?)";
		db.execSQL(sql, new Object[] { notitype, notiimg });
	}

	/**
	 * Each item must be a DownloadCoupon or the cast throws ClassCastException. No transaction
	 * wraps the loop, so a failure partway keeps the rows already inserted.
	 */
	public void insertAllCoupon(ArrayList itemResult) {
		for(int i=0; i<itemResult.size(); ++i) {
			DownloadCoupon coupon = (DownloadCoupon) itemResult.get(i);
			String sql = "Insert into coupondetail(nid,fid,notitype,notiimg) values (" + coupon.getNid()+","
							+ coupon.getFid()
							+ ",?,?)";
			db.execSQL(sql, new Object[] { coupon.getNotitype(), coupon.getNotiimg() });
		}
	}

	/**
	 * A null fid becomes the text null, and fid=null matches no row in SQL, so nothing is deleted.
	 * Errors are printed and not rethrown.
	 */
	public void deleteCouponBoxFID(Integer fid) {
		String sql = "delete from couponbox where fid=" + fid;
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as deleteCouponBoxFID, but keyed on nid.
	 */
	public void deleteNID(Integer nid) {
		String sql = "delete from couponbox where nid=" + nid;
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties fences; AUTOINCREMENT keeps counting _id from its previous highest value.
	 */
	public void deleteAllFence() {
		String sql = "delete from fences;";
		db.execSQL(sql);
	}

	public void deleteFence(int fid) {
		String sql = "delete from fences where fid=" + fid;
		db.execSQL(sql);
	}

	/**
	 * Index 1 of select * is nid; returns 0 when nothing matches.
	 */
	public int getNID(int fid) {
		int nid = 0;
		String sql = "select * from coupondetail where fid = " + fid;
		Cursor couponDetail = db.rawQuery(sql, null);
		if (couponDetail.moveToFirst()) {
			do {
				nid = couponDetail.getInt(1);
			} while (couponDetail.moveToNext());
		}
		couponDetail.close();
		return nid;
	}

	/**
	 * Index 3 is notitype; "" when nothing matches.
	 */
	public String getNotiType(int fid) {
		String notitype = "";
		String sql = "select * from coupondetail where fid = "+fid;
		Cursor couponDetail = db.rawQuery(sql, null);
		if (couponDetail.moveToFirst()) {
			do {
				notitype = couponDetail.getString(3);
			} while (couponDetail.moveToNext());
		}
		couponDetail.close();
		return notitype;
	}

	/**
	 * With no matching fence, the Location keeps its default 0.0, 0.0, a real coordinate rather
	 * than a missing value.
	 */
	public Location getLocation(int fid) {
		Location location = new Location("");
		String sql = "select * from fences where fid = "+fid;
		Cursor fence = db.rawQuery(sql, null);
		if (fence.moveToFirst()) {
			do {
				location.setLatitude(fence.getDouble(3));
				location.setLongitude(fence.getDouble(4));
			} while (fence.moveToNext());
		}
		fence.close();
		return location;
	}

	/**
	 * fname from the last matching fences row, or "" when none.
	 */
	public String getFName(int fid) {
		String fname = "";
		Log.i(logTag, "fid : " + fid);
		String sql = "select fname from fences where fid = "+fid;
		Cursor c = db.rawQuery(sql, null);
		if (c.moveToFirst()) {
			do {
				fname = c.getString(0);
			} while (c.moveToNext());
		}
		c.close();
		return fname;
	}

	/**
	 * notiimg from the last matching row, or "" when none.
	 */
	public String getCouponImg(int fid) {
		String couponimg = "";
		String sql = "select notiimg from coupondetail where fid = " + fid;
		Cursor couponDetail = db.rawQuery(sql, null);
		if (couponDetail.moveToFirst()) {
			do {
				couponimg =	couponDetail.getString(0);
			} while (couponDetail.moveToNext());
		}
		couponDetail.close();
		return couponimg;
	}


	public boolean findFence(int fid) {
		boolean tag;
		String sql = "select fid from fences where fid = " + fid;
		Cursor c = db.rawQuery(sql, null);
		if(c.getCount() == 0) {
			tag = false;
			c.close();
		} else {
			tag = true;
			c.close();
		}
		return tag;
	}

	public void deleteNoti(int nid) {
		String sql = "delete from close where nid=" + nid;
		db.execSQL(sql);
	}

	/**
	 * Rewrites every fences row with this fid, setting fid to the same value; when none exist
	 * nothing is written and no row is added.
	 */
	public void updateFence(int fid, String fname, double lat, double lng, float radius, int region, int thema, int age, int sex, String state, String regdate) {
		Log.i(logTag, "update");
		String sql = "update fences set fid=" + fid +", fname=?, lat=" + lat + ", lng=" + lng + ", radius=" + radius +
						", region=" + region + ", thema=" + thema + ", age=" + age + ", sex=" + sex + ", state=?, regdate=? where fid=" + fid;
		db.execSQL(sql, new Object[] { fname, state, regdate });
	}

	/**
	 * Matches on fid only, so every detail row for that fid receives this nid, notitype and
	 * notiimg.
	 */
	public void updateCouponImg(int fid, int nid, String notitype, String notiimg) {
		String sql="update coupondetail set fid=" + fid +", nid=" + nid + ", notitype=?, notiimg=? where fid=" + fid;
		db.execSQL(sql, new Object[] { notitype, notiimg });
	}

	/**
	 * Discards every coupondetail row and recreates the table empty with the constructor's schema;
	 * other tables are untouched.
	 */
	public void alterTableDetail() {
		Log.i(logTag, "Drop Table");
		db.execSQL("Drop Table if exists " +
				"coupondetail");
		db.execSQL("Create Table IF NOT EXISTS coupondetail(id INTEGER PRIMARY KEY AUTOINCREMENT, nid INTEGER, fid INTEGER, notitype TEXT, notiimg TEXT)");
	}

	public void close() {
		db.close();
	}
}
