/*
 * Downloads one coupon image into the hidden .WitfenceSDK folder on external storage and keeps the
 * DBManager coupon image record for a fid in step with it. As an AsyncTask, onPreExecute runs
 * first on the UI thread and prepares the folder and the record. doInBackground then fetches the
 * file off the UI thread, and onPostExecute may update the record afterwards. The local file name
 * is the URL text after its last '/'.
 */
package com.briteren.witfence.cjylibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.briteren.witfence.DBManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownTask extends AsyncTask<Void, Void, Void> {
	private Context _context;
	private String _imageUrl;
	private String _imageName = "";
	private int _fid, _nid;
	private String _notitype;
	private DBManager _dbManager;
	private String logTag = "DownTask";
	private String _filePath;

	public DownTask(String url, int fid, int nid,
			String notitype, DBManager dbManager, Context context) {
		_context = context;
		_imageUrl = url;
		_fid = fid;
		_nid = nid;
		_notitype = notitype;
		_dbManager = dbManager;
	}

	/**
	 * Returns true when the file already exists or was written, and false on any exception. An
	 * existing file is never fetched again, which is why onPreExecute deletes a stale file to
	 * force a fresh download.
	 */
	boolean downloadImage(String strUrl, String fileName) {
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/.WitfenceSDK");
		File destFile = null;
		if (file.exists()) {
			destFile = new File(Environment.getExternalStorageDirectory()
					+ "/.WitfenceSDK/", fileName);
		} else {
			file.mkdirs();
			destFile = new File(Environment.getExternalStorageDirectory()
					+ "/.WitfenceSDK/", fileName);
		}
		// 创建一个新的目标文件
		if (!destFile.exists()) {
			// 建立通向目标文件的OutoutStream对象
			// 建立一个URL对象
			try {
				URL url = new URL(strUrl);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();

				InputStream is = conn.getInputStream();

				FileOutputStream out = new FileOutputStream(destFile);
				// Copies the response body in 1024-byte chunks until read reports no more bytes.
				byte[] buf = new byte[1024];
				int len;
				while ((len = is.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				// The copy has read the stream to its end, so this decodes nothing on a phone.
				Bitmap bm = BitmapFactory.decodeStream(is);
				if (bm != null)
					bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				conn.disconnect();
				out.flush();
				out.close();
			} catch (Exception e) {
				Log.d("tag", "Image download error. ");
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		Log.i(logTag, "image doinback");
		int int_end_index = 0;
		for (int i = 0; i < _imageUrl.length(); i++) {
			int_end_index = _imageUrl.lastIndexOf("/");
		}
		String rename = _imageUrl.substring(int_end_index + 1,
				_imageUrl.length());
		_imageName = rename;
		_filePath = Environment.getExternalStorageDirectory()
				+ "/.WitfenceSDK/" + _imageName;

		/** Download Img **/
		downloadImage(_imageUrl, _imageName);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		Log.i(logTag, "image post");
		super.onPostExecute(result);
		// An empty stored value, or one equal to the full URL, is only logged; any other stored
		// value is replaced with the file name through updateCouponImg.
		if (_dbManager.getCouponImg(_fid).equals("")) {
			Log.i(logTag, "insert normal db");
		} else if (_dbManager.getCouponImg(_fid).equals(_imageUrl)) {
			Log.i(logTag, "insert equal db");
		} else
			_dbManager.updateCouponImg(_fid, _nid, _notitype,
					_imageName);
		_filePath = "";
	}

	@Override
	protected void onPreExecute() {
		Log.i(logTag, "image pre");
		super.onPreExecute();
		/*** 舊的 WitfenceSDK 資料夾改名為隱藏資料夾，皆不存在時建立 ***/
		File oldFile = new File(Environment.getExternalStorageDirectory()
				+ "/WitfenceSDK");
		File newFile = new File(Environment.getExternalStorageDirectory()
				+ "/.WitfenceSDK");
		if (oldFile.exists())
			oldFile.renameTo(newFile);
		else if (!newFile.exists())
			newFile.mkdirs();
		int int_end_index = 0;
		for (int i = 0; i < _imageUrl.length(); i++) {
			int_end_index = _imageUrl.lastIndexOf("/");
		}
		Log.i(logTag, "end index : " + int_end_index);
		String rename = _imageUrl.substring(int_end_index + 1,
				_imageUrl.length());
		Log.i(logTag, "rename : " + rename + " , in db"
				+ _dbManager.getCouponImg(_fid));
		// With no stored image for this fid, a record is inserted with the file name. A stored
		// name equal to it changes nothing. A different stored name deletes any local file with
		// the new name, so that downloadImage fetches it again.
		if (_dbManager.getCouponImg(_fid).equals("")) {
			Log.i(logTag, "1 insert normal db");
			_dbManager.insertDownloadCoupon(_fid, _nid,
					_notitype, rename);
		} else if (_dbManager.getCouponImg(_fid).equals(rename)) {
			Log.i(logTag, "1 insert equal db");
		} else {
			Log.i(logTag, "1 update db");
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/.WitfenceSDK/", rename);
			file.delete();
		}
	}
}
