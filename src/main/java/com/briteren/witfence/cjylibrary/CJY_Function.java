/*
 * Static Android helpers gathered in one class: building JSON, saving a view as a PNG, reading app
 * and server version numbers, clearing the cache, keyboard control, reading assets and image
 * sizes, regex input checks, EXIF-aware image display, bulk listener and tag setup, styled text
 * appends and dialogs. The update path runs from showUpdateDialog through checkAppVersion and
 * checkCJYVersion to updateDialog(REQ_UPDATE), which builds the dialog that is then shown. Many
 * methods catch their exceptions and fall back to a default (0, null, or the input unchanged)
 * instead of throwing. Nearly all methods are static; getName, getPath, getUriId and
 * timerDelayRemoveDialog need an instance.
 */
package com.briteren.witfence.cjylibrary;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CJY_Function {

    /**
     * Request id for updateDialog; it is the only id that builds a dialog there, so any other id
     * returns null.
     */
    public static final int REQ_UPDATE = 1009;

    // 임시폴더 및 파일 삭제
    private static void deleteFilesRecursively(File path)
    {
        // Only directories are walked; subdirectories are descended into but left in place, as is
        // the starting directory, so only plain files are removed.
        if (path == null || path.isFile())
            return;

        File[] files = path.listFiles();
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isFile())
            {
                if (files[i].exists())
                {
                    // The delete result is not checked, so a file that cannot be removed is
                    // skipped without notice.
                    files[i].delete();
                }
            }
            else
                deleteFilesRecursively(files[i]);
        }
    }

    // JSON객체 하나 만들림
    public static void addJSON(String name, String Data) {
        JSONObject mReadObject = new JSONObject();

        try {
            addJSONObject(mReadObject, name, Data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // JSONObject를 쉽게 사용하게 해주는 함수
    public static void addJSONObject(JSONObject mJSON, String Name, Object Object) {
        try {
            // JSONObject.put replaces any earlier value stored under the same name, and any
            // exception it throws is swallowed, leaving the object as it was.
            mJSON.put(Name, Object);
        } catch (Exception e) {

        }

    }

    // 뷰 화면을 캡처함
    public static void captureView(View v, Context c) {

        // The file name carries the current time in milliseconds, so each capture gets a new name
        // unless two happen in the same millisecond.
        String capturePath = "sdcard/DCIM/capture_" + Calendar.getInstance().getTimeInMillis() + ".png";
        try {

            // The drawing cache must be enabled before getDrawingCache can return the rendered
            // bitmap of the view.
            v.setDrawingCacheEnabled(true); // 화면에 뿌릴때 캐시를 사용하게
            // 한다

            Bitmap capture = v.getDrawingCache(); // 캐시를 비트맵으로 변환

            FileOutputStream out = new FileOutputStream(capturePath);
            // PNG is lossless, so the quality value 90 is ignored for this format.
            capture.compress(Bitmap.CompressFormat.PNG, 90, out); // capture_시간.png 로 저장한다
            out.close();

            // Asks the media scanner to index the new file so gallery apps can list it.
            c.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(capturePath))));

            // Reached only when every step above succeeded; any failure jumps to the catch and no
            // toast appears.
            CJY_Function.makeToast("저장되었습니다.", c);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * JSON 데이터 샘플
     */
    public static JSONObject changeJSON() {
        // Each call returns a new object holding the same three fixed keys and values, passed
        // through unchanged.
        JSONObject mJSON = new JSONObject();

        try {
            addJSONObject(mJSON, "key", "T2xBcnRJc1p5Y0xRbFdqdUwrbnBGQmp1WGJzRVBkdHV1SmFEVGViVWppWTNBNDVzeDlzbDR5UWQvMnZTNk1sQw==");
            addJSONObject(mJSON, "user_id", "OSxU1dVkRxTB6JGj4UGrUQ==");
            addJSONObject(mJSON, "user_pw", "u3pjRFgDUaXkEU5XJxrwYw==");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mJSON;
    }


    // 현재 앱은 버전은 몇인가
    public static int checkAppVersion(Context c) {

        int now = 0;

        try {
            // Reads the installed package's versionCode; if the lookup fails, now stays 0.
            now = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode; // 1부터 시작

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return now;
    }

    // 현재 서버는 버전은 몇인가
    public static int checkCJYVersion(Context c) {

        String result = "";

        try {
            // The request path ends with the package name, so each app asks the server for its own
            // version number.
            String url = "http://versions.example/def/" + c.getPackageName();
            // The request runs on the calling thread and blocks it until it finishes or fails; any
            // exception in this block is swallowed and result stays empty.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

            if (connection == null) {
                // connection이 null일 때를 대비하기 위함.
            } else {
                connection.setConnectTimeout(10000);
                connection.setUseCaches(false);

                // Only a 200 response is read, and only its first line is kept.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader bf = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    result = bf.readLine();
                    bf.close();
                }
                connection.disconnect();
            }
        } catch (Exception e) {

        }

        // 서버 응답이 없거나 숫자가 아니면 0
        try {
            // Parses the first line, e.g. "12" gives 12; an empty result, a null from readLine at
            // end of stream, or " 12" with a space all throw NumberFormatException and give 0.
            return Integer.parseInt(result);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    // 캐시데이터 완전 삭제
    public static void clearCache(Context c) {
        // Only the app's internal cache directory is cleared, and only when it exists as a
        // directory.
        File cacheDir = c.getCacheDir();
        if (cacheDir != null && cacheDir.isDirectory()) {
            deleteFilesRecursively(cacheDir);
        }
    }


    // UTF8로 Encoding
    public static String encodingUTF8(String data) {
        String utf_string = data;

        try {
            // Form-URL-encodes the text as UTF-8: "a b&c" becomes "a+b%26c" and "가" becomes
            // "%EA%B0%80"; on failure the input is returned unchanged.
            utf_string = URLEncoder.encode(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return utf_string;
    }


    // 키보드 강제로 숨기기
    public static void forceHideKeyboard(Context c, EditText data) {
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the EditText's window token, so the field must be attached to a window for the
        // keyboard to be hidden.
        imm.hideSoftInputFromWindow(data.getWindowToken(), 0);
    }


    // 키보드 강제로 보여주기
    public static void forceShowKeyboard(Context c, EditText v) {
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to keep the keyboard open until it is hidden
        // explicitly.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    // Asset 안에 있는 이미지 가져오기
    public static Bitmap getBitmapFromAsset(Context c, String ImageName) {

        AssetManager asset = c.getAssets();
        InputStream is = null;

        try {
            is = asset.open(ImageName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the asset could not be opened, is is still null and decodeStream returns null, so the
        // caller gets null rather than an exception.
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            if (is != null) is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // bitmap의 height값을 읽어옴
    public static int getBitmapOfHeight(String path) {
        int height = 0;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the header, as for the width, so this is the full stored height.
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth
            // and outHeight; a file that cannot be decoded sets them to -1, so -1 is returned.
            BitmapFactory.decodeFile(path, options);
            Log.i("CJY_Function", "height : " + options.outHeight);
            height = options.outHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return height;
    }


    // bitmap의 Width값을 읽어옴
    public static int getBitmapOfWidth(String path) {
        int width = 0;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            // Same bounds-only decode as the height lookup; only the header is read and an
            // undecodable file yields -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            Log.i("CJY_Function", "width : " + options.outWidth);
            width = options.outWidth;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return width;
    }

    // 이미지 Name 가져오기
    public static String getImageName(String Name) {

        String name = Name.replaceAll(".*/", "");
        Log.d("CJY_Function", "getImageName : " + name);
        return name;
    }

    // 이미지 Name 가져오기 - 빗금제외
    public static String getImageNameExceptSlash(String Name) {

        // Removes every slash and keeps the rest, e.g. "/dir/a.jpg" gives "dira.jpg".
        String name = Name.replaceAll("/", "");
        Log.d("CJY_Function", "getImageNameExceptSlash : " + name);
        return name;
    }


    // 아무곳에서 방금찍은 사진의 uri얻기
    public static Uri getLastCaptureImageUri(Context c) {
        Uri uri = null;
        String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
        };
        try {
            // No sort order is given, so rows come in the provider's default order and the last
            // row is taken as the result.
            Cursor cursor = c.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION,
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToLast()) {
                // Column 0 is the DATA file path, parsed into a Uri with no scheme added; null is
                // returned when the query yields no rows.
                uri = Uri.parse(cursor.getString(0));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }


    // MD5 HASH 를 만듬
    public static String getMD5Hash(String key) {
        String result = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash depends on how the text is
            // encoded.
            md.update(key.getBytes());
            // Signum 1 keeps the value positive, and %032x keeps leading zeros, so the result always
            // has 32 hex digits.
            result = String.format("%032x", new BigInteger(1, md.digest()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

    // Asset 안에 있는 텍스트 파일 읽기
    public static String getStringAssetText(String fileName, Context c) throws IOException {
        InputStream is = c.getAssets().open(fileName);
        byte[] buffer = new byte[is.available()];
        is.read(buffer);
        is.close();
        // The bytes are decoded with the platform default charset.
        return new String(buffer);
    }

    // 해당 이름의 프로세스가 실행중인지 확인
    public static boolean isRunningProcess(Context c, String processName) {
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            // Exact, case-sensitive match against each process name reported by ActivityManager;
            // the first match returns true.
            if (info.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    // 휴대폰 번호 형식 확인
    public static boolean isValidCellPhoneNumber(String number) {
        Log.i("cell", number);
        // A mobile prefix is required, followed by optional separators, 3 or 4 digits, and 4 more:
        // "010-1234-5678" and "010 123 4567" match, "02-123-4567" does not.
        return Pattern.compile("^\\s*(010|011|012|013|014|015|016|017|018|019|070)(-|\\)|\\s)*(\\d{3,4})(-|\\s)*(\\d{4})\\s*$")
                .matcher(number).matches();
    }

    // 이메일 형식 확인
    public static boolean isValidEmail(String email) {
        return Pattern.compile("^[_0-9a-zA-Z-.]+@[\\-0-9a-zA-Z]+\\.[a-zA-Z]{2,4}+$").matcher(email).matches();
    }

    // 아이디 형식 확인 (소문자, 숫자, _ 5~20자)
    public static boolean isValidID(String id) {
        // "user_01" matches; "User01" fails on the capital letter and "abcd" fails for being under
        // 5 characters.
        return Pattern.compile("^[a-z0-9_]{5,20}$").matcher(id).matches();
    }

    // 일반 전화번호 형식 확인
    public static boolean isValidPhoneNumber(String number) {
        // The area code is optional, so "123-4567", "02-123-4567" and "02)1234-5678" all match.
        return Pattern.compile("^\\s*(02|031|032|033|041|042|043|051|052|053|054|055|061|062|063|064|070)?(-|\\)|\\s)*(\\d{3,4})(-|\\s)*(\\d{4})\\s*$")
                .matcher(number).matches();
    }

    // 숫자로만 되어 있는지 확인
    public static boolean isValidYear(String year) {
        // The * quantifier also accepts the empty string, and there is no length limit, so "" and
        // "12345" both return true.
        return Pattern.compile("^[0-9]*$").matcher(year).matches();
    }


    // 1줄 토스트 메세지
    public static void makeToast(String msg, Context c) {
        // Toast creation needs a thread with a Looper, normally the main thread.
        Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }

    // Uri의 이미지를 해상도 낮게하여 ImageView에 표시
    public static void setImageOriginal(Uri Path, ImageView v) {
        int ROTATETO = 0;
        try {

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // A sample size of 2 halves each side, e.g. 4000x3000 decodes to 2000x1500; at
            // RGB_565's 2 bytes per pixel that is 6,000,000 bytes.
            bmOptions.inSampleSize = 2;
            bmOptions.inPreferredConfig = Bitmap.Config.RGB_565; // 16비트 색상으로 디코딩

            Bitmap bitmap = BitmapFactory.decodeFile(Path.getPath(), bmOptions);

            ExifInterface exif = new ExifInterface(Path.getPath());
            // A missing orientation tag defaults to normal, and mirrored or transposed values fall
            // through the switch, so those images are not rotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    ROTATETO = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    ROTATETO = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    ROTATETO = 270;
                    break;
            }

            if (ROTATETO != 0) {
                Matrix mat = new Matrix();
                // Rotates about the centre; createBitmap with this matrix fits the output to the
                // rotated bounds, so 90 and 270 swap width and height.
                mat.setRotate(ROTATETO, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                try {
                    Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                    // createBitmap can return the same object; the source is recycled only when a
                    // new bitmap was made, so the bitmap shown is never one that was recycled.
                    if (bitmap != converted) {
                        bitmap.recycle();
                        bitmap = converted;
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            v.setImageBitmap(BitmapEdit.resizeBitmap(bitmap, 250));

        } catch (Exception e) {
            // Any exception, such as an unreadable file for ExifInterface, leaves the ImageView
            // unchanged.
            e.printStackTrace();
        }
    }


    // Uri의 이미지를 해상도 낮게하여 ImageView에 표시 + 크기 조절
    public static void setImageOriginal(Uri Path, ImageView v, int Size) {
        // Same decode, EXIF rotation and recycling steps as the overload above; only the size
        // passed on at the end differs.
        int ROTATETO = 0;
        try {

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inSampleSize = 2;
            bmOptions.inPreferredConfig = Bitmap.Config.RGB_565; // 16비트 색상으로 디코딩

            Bitmap bitmap = BitmapFactory.decodeFile(Path.getPath(), bmOptions);

            ExifInterface exif = new ExifInterface(Path.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    ROTATETO = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    ROTATETO = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    ROTATETO = 270;
                    break;
            }

            if (ROTATETO != 0) {
                Matrix mat = new Matrix();
                mat.setRotate(ROTATETO, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                try {
                    Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                    if (bitmap != converted) {
                        bitmap.recycle();
                        bitmap = converted;
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            v.setImageBitmap(BitmapEdit.resizeBitmap(bitmap, Size));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Uri를 스퀘어(1:1) 모양으로 변경
    public static void setImageThumbnail(Uri Path, ImageView v) {

        // Same decode and rotation steps as setImageOriginal, but the result goes to
        // BitmapEdit.resizeBitmapSquare.
        int ROTATETO = 0;
        try {

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inSampleSize = 2;
            bmOptions.inPreferredConfig = Bitmap.Config.RGB_565; // 16비트 색상으로 디코딩

            Bitmap bitmap = BitmapFactory.decodeFile(Path.getPath(), bmOptions);

            ExifInterface exif = new ExifInterface(Path.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    ROTATETO = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    ROTATETO = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    ROTATETO = 270;
                    break;
            }

            if (ROTATETO != 0) {
                Matrix mat = new Matrix();
                mat.setRotate(ROTATETO, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                try {
                    Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                    if (bitmap != converted) {
                        bitmap.recycle();
                        bitmap = converted;
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            v.setImageBitmap(BitmapEdit.resizeBitmapSquare(bitmap, 250));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Uri를 스퀘어(1:1) 모양으로 변경 + 크기 조절
    public static void setImageThumbnail(Uri Path, ImageView v, int Size) {

        // Same steps as the two-argument thumbnail version, with the caller's size in place of
        // 250.
        int ROTATETO = 0;
        try {

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inSampleSize = 2;
            bmOptions.inPreferredConfig = Bitmap.Config.RGB_565; // 16비트 색상으로 디코딩

            Bitmap bitmap = BitmapFactory.decodeFile(Path.getPath(), bmOptions);

            ExifInterface exif = new ExifInterface(Path.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    ROTATETO = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    ROTATETO = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    ROTATETO = 270;
                    break;
            }

            if (ROTATETO != 0) {
                Matrix mat = new Matrix();
                mat.setRotate(ROTATETO, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                try {
                    Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                    if (bitmap != converted) {
                        bitmap.recycle();
                        bitmap = converted;
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            v.setImageBitmap(BitmapEdit.resizeBitmapSquare(bitmap, Size));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 한번에 Listener 지정
     */
    public static void setViewCheckListener(View[] vs, CompoundButton.OnCheckedChangeListener l) {
        // Every element must be a ToggleButton; any other view throws ClassCastException and the
        // elements after it get no listener.
        for (View item : vs) {
            ((ToggleButton) item).setOnCheckedChangeListener(l);
        }
    }

    /**
     * 한번에 Click Listener 지정
     */
    public static void setViewClickListener(View[] vs, View.OnClickListener l) {
        for (View item : vs) {
            item.setOnClickListener(l);
        }
    }

    public static void setViewTag(View v, int Status) {
        // The int is boxed to Integer, so read it back with (Integer) v.getTag().
        v.setTag(Status);
    }

    public static void setViewTag(View[] v, int Status) {
        // Every view in the array receives the same tag value.
        for (View item : v) {
            item.setTag(Status);
        }
    }

    /**
     * 업데이트 팝업을 만듬
     */
    public static void showUpdateDialog(int Now, int Data, Context c) {
        // Shows the dialog only when the server number is strictly greater; equal or lower values
        // show nothing.
        if (Now < Data) {
            updateDialog(REQ_UPDATE, c).show();
        }
    }

    // 앱 버전과 서버 버전을 비교해 업데이트 팝업을 띄움
    public static void showUpdateDialog(Context c) {
        // Both version checks run on the calling thread; a failed server fetch yields 0, which
        // does not exceed a non-negative app version, so no dialog appears.
        if (checkAppVersion(c) < checkCJYVersion(c)) {
            updateDialog(REQ_UPDATE, c).show();
        }
    }


    /**
     * 문자열 자르기 - 위치로 자름
     */

    public static String subStringData(int Start, int End, String Data) {
        // The end index is exclusive: (1, 3, "abcde") gives "bc"; indexes out of range throw
        // StringIndexOutOfBoundsException.
        return Data.substring(Start, End);
    }

    /**
     * 문자열 자르기 - 단어로 자름
     */

    public static String subStringData(String Data, String Data2) { // 문자열, 단어
        // Returns the text before the first occurrence of Data2, e.g. ("key=value", "=") gives
        // "key"; if Data2 is absent, indexOf returns -1 and substring throws.
        return Data.replace(Data, Data.substring(0, Data.indexOf(Data2)));
    }

    // TextView 특정 글자 색상 넣기
    public static void tvChangeColor(String msg, TextView t, String color, int start, int end) {
        SpannableString text = new SpannableString(msg);
        // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException otherwise; start and end index into msg, which is appended
        // after the TextView's existing text.
        text.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, 0);
        t.append(text);
    }

    // TextView 특정 글자 스타일 넣기
    public static void tvChangeStyle(String msg, TextView t, int style, int start, int end) {
        SpannableString text = new SpannableString(msg);
        // style is a Typeface style such as Typeface.BOLD; the exclusive flags keep text inserted
        // at either edge out of the span.
        text.setSpan(new StyleSpan(style), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        t.append(text);
    }

    /**
     * 이버튼, 저버튼 확인창을 만든다.
     *
     * @param alertMessage 커스텀 메세지
     * @param positive     양극 메세지 이름
     * @param negative     음극 메세지 이름
     * @param A_Listener   이벤트 발생시 실행할 메소드
     * @param N_Listener   이벤트 발생시 실행할 메소드
     */
    public static void twoBtnDialog(AlertDialog dialog, AlertDialog.Builder ab,
                                    Context c, String Title, String alertMessage, String positive,
                                    String negative, DialogInterface.OnClickListener A_Listener,
                                    DialogInterface.OnClickListener N_Listener) {
        // The dialog and builder passed in are replaced by new objects here; Java passes
        // references by value, so the caller's variables still point at what they passed.
        ab = new AlertDialog.Builder(c);
        // The dialog is not cancelable, so the back button does not close it and the user must
        // pick a button.
        ab.setTitle(Title).setMessage(alertMessage).setCancelable(false)
                .setPositiveButton(positive, A_Listener).setNegativeButton(negative, N_Listener);

        dialog = ab.create();
        dialog.show();
    }

    public static Dialog updateDialog(int id, Context c) {
        AlertDialog.Builder ab;
        AlertDialog dialog = null;

        // Only REQ_UPDATE builds a dialog; for any other id the method returns null.
        switch (id) {
            case REQ_UPDATE:
                ab = new AlertDialog.Builder(c);
                // The update dialog is not cancelable, so the user must choose one of its two
                // buttons.
                ab.setMessage("마켓에 새로운 버전이 있습니다. 업데이트를 해주세요")
                        .setCancelable(false)
                        .setPositiveButton("업데이트하기", new UpdateClickListener(c))
                        .setNegativeButton("종료", new ActivityFinisher(c));
                dialog = ab.create();
                break;
        }
        return dialog;
    }


    public String getName(Activity con, Uri uri) {

        String name;

        String[] proj = {MediaStore.Images.Media.DISPLAY_NAME};
        // managedQuery ties the cursor to the Activity's lifecycle, and the cursor is not closed
        // here.
        Cursor cursor = con.managedQuery(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
        // The value is read from the first row of the query result.
        cursor.moveToFirst();

        name = cursor.getString(column_index);

        return name;
    }

    // Uri의 Path 가져옴
    public String getPath(Activity con, Uri uri) {

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = con.managedQuery(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        // Returns the DATA column of the first row, the file path MediaStore stores for this item.
        return cursor.getString(column_index);
    }

    public String getUriId(Activity con, Uri uri) {
        String[] proj = {MediaStore.Images.Media._ID};
        Cursor cursor = con.managedQuery(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        cursor.moveToFirst();


        // The _ID is returned as a String even though MediaStore stores it as a number.
        return cursor.getString(column_index);
    }

    // 일정 시간 후 Dialog 닫기
    public void timerDelayRemoveDialog(long time, Dialog d) {
        // new Handler() binds to the calling thread's Looper, so call this from a thread that has
        // one; the cancel then runs on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // cancel also calls any OnCancelListener set on the dialog, not just its dismiss
                // listener.
                d.cancel();
            }
        }, time);
    }
}
