/*
 * Stores scan history in the SQLite table tblhistory, one row per scan, with type-specific columns
 * next to the common barcode, date and type. Each insert method fills a different subset of
 * columns and leaves the rest NULL. getHistory reads the rows back newest first and uses the type
 * number to pick which columns go into a ScanResult. A type number must therefore be written with
 * the matching insert method for its extra fields to come back.
 */
package garsano.qr_code_scanner_barcode_reader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.mlkit.vision.barcode.common.Barcode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ScannerDbHelper extends SQLiteOpenHelper {

    public ScannerDbHelper(Context context) {
        // The database is named "scannerdb" at version 2. A higher version makes SQLiteOpenHelper
        // call onUpgrade, which drops every stored scan.
        super(context, "scannerdb", null, 2);
    }


    /**
     * Records the types that need only the raw text: email, ISBN, phone, product, text, URL and
     * geo. Each insert method opens a writable database, inserts one row and closes it again, so
     * calls do not depend on one another.
     */
    public void insertScan(String text, int type) {


        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        // Uses a 12-hour clock with an AM/PM marker and padded hour and minute. A scan at 15:05
        // stores its time as "03:05 PM". The strings do not sort by time, so history order comes
        // from id instead.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm a");
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("barcode", text);
            // The same text is also stored as email. getHistory reads it back as the e-mail only for
            // TYPE_EMAIL.
            values.put("email", text);
            values.put("date", sdf.format(date));
            values.put("type", type);

            // insert returns the new row id, or -1 if the row could not be added. The value is
            // only logged.
            long er = db.insert("tblhistory", null, values);
            Log.e("abc=", "" + er);

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The encryption type goes into wifiencrpt as an integer. The TYPE_WIFI branch of getHistory
     * hands it back with setEncryptionType, next to the SSID and password.
     */
    public void insertWifi(String text, int encryptionType, String ssid, String pass, int type) {


        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm a");
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("barcode", text);
            values.put("date", sdf.format(date));
            values.put("type", type);
            values.put("wifiencrpt", encryptionType);
            values.put("wifissid", ssid);
            values.put("wifipass", pass);

            db.insert("tblhistory", null, values);


            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * summary is stored in name and description in title. getHistory returns title through
     * setDescription and name through setName, so the round trip keeps both values in place.
     */
    public void insertEvent(String content, String description, String summary, String startTime,
                            String endTime, String location, int type) {


        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm a");
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // getHistory reads stime, etime, address, name and title back only for
            // TYPE_CALENDAR_EVENT. For any other type these columns are ignored.
            values.put("barcode", content);
            values.put("date", sdf.format(date));
            values.put("type", type);
            values.put("stime", startTime);
            values.put("etime", endTime);
            values.put("address", location);
            values.put("name", summary);
            values.put("title", description);

            db.insert("tblhistory", null, values);


            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * url is the first parameter but content is the one saved as barcode. getHistory's contact
     * branch returns the job title through setDescription.
     */
    public void insertContact(String url, String content, String name, String company,
                              String jobTitle, String phone, String email, String address, int type) {


        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm a");
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The column mapping here is what getHistory's TYPE_CONTACT_INFO branch expects: the
            // job title goes to title and the phone to tel. Change both places together.
            values.put("barcode", content);
            values.put("name", name);
            values.put("tel", phone);
            values.put("address", address);
            values.put("company", company);
            values.put("url", url);
            values.put("title", jobTitle);
            values.put("email", email);
            values.put("date", sdf.format(date));
            values.put("type", type);

            db.insert("tblhistory", null, values);


            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The where clause "1" matches every row, so the table is emptied but kept. With
     * AUTOINCREMENT, SQLite does not reuse old ids, so new rows still get higher ids than any
     * deleted row, and the id DESC order stays newest first.
     */
    public void deleteAll() {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("tblhistory", "1", null);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the number of rows removed: 1 when id matches a row, 0 when none does, and -1 when
     * the delete threw. id is the string that getHistory put into ScanResult.setId.
     */
    public int deleteById(String id) {

        int del = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            del = db.delete("tblhistory", "id=?", new String[]{id});

        } catch (Exception e) {
            e.printStackTrace();
        }
        return del;
    }

    /**
     * Builds the full history list in one pass over a cursor sorted by id DESC, so the most recent
     * insert comes first. For example, rows with ids 3, 7 and 5 come back as 7, 5, 3.
     */
    public ArrayList<ScanResult> getHistory() {
        ArrayList<ScanResult> res = new ArrayList<ScanResult>();
        // These names must match the columns created in onCreate. getColumnIndex returns -1 for a
        // name that is not in this projection.
        String[] columns = {"id", "barcode", "date", "type", "name",
                "email", "company", "tel", "title", "url", "address", "wifiencrpt",
                "wifissid", "wifipass", "stime", "etime"};

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cr = db.query("tblhistory", columns, null, null, null, null, "id DESC");
        // On an empty table moveToFirst returns false, so the loop is skipped and an empty list is
        // returned.
        if (cr != null && cr.moveToFirst()) {
            while (!cr.isAfterLast()) {
                // id is an INTEGER column but is read as text. That text is what deleteById later
                // takes.
                String id = cr.getString(cr.getColumnIndex("id"));
                String barcode = cr.getString(cr.getColumnIndex("barcode"));
                String date = cr.getString(cr.getColumnIndex("date"));
                // The stored number is compared with the ML Kit Barcode TYPE_ constants, so
                // callers must store those same constants as type.
                int type = cr.getInt(cr.getColumnIndex("type"));

                ScanResult sr;

                // Only the types listed here are turned into results. A row with any other type is
                // skipped without notice.
                switch (type) {
                    case Barcode.TYPE_CONTACT_INFO:

                        // These columns are the ones insertContact writes. A contact row stored
                        // through insertScan would give nulls here, except for email.
                        String name = cr.getString(cr.getColumnIndex("name"));

                        String title = cr.getString(cr.getColumnIndex("title"));

                        String tel = cr.getString(cr.getColumnIndex("tel"));

                        String email = cr.getString(cr.getColumnIndex("email"));

                        String company = cr.getString(cr.getColumnIndex("company"));

                        String address = cr.getString(cr.getColumnIndex("address"));

                        String url = cr.getString(cr.getColumnIndex("url"));

                        sr = new ScanResult();

                        sr.setAddress(address);
                        sr.setContent(barcode);
                        sr.setCompany(company);
                        sr.setDate(date);
                        sr.setEmail(email);
                        // The title column holds the job title, and it is passed on as the
                        // description.
                        sr.setDescription(title);
                        sr.setUrl(url);
                        sr.setPhone(tel);
                        // type always carries the row's type number, here and in every
                        // branch below.
                        sr.setType(Barcode.TYPE_CONTACT_INFO);
                        sr.setName(name);
                        sr.setId(id);


                        res.add(sr);

                        break;

                    case Barcode.TYPE_EMAIL:

                        // For an email scan insertScan wrote the same text to barcode and email,
                        // so content and email are equal here.
                        String email2 = cr.getString(cr.getColumnIndex("email"));

                        sr = new ScanResult();
                        sr.setContent(barcode);
                        sr.setEmail(email2);
                        sr.setDate(date);
                        sr.setType(Barcode.TYPE_EMAIL);
                        sr.setId(id);
                        res.add(sr);
                        break;


                    case Barcode.TYPE_ISBN:

                        sr = new ScanResult();
                        sr.setContent(barcode);
                        sr.setDate(date);
                        sr.setType(Barcode.TYPE_ISBN);
                        sr.setId(id);
                        res.add(sr);
                        break;
                    case Barcode.TYPE_PHONE:

                        sr = new ScanResult();
                        // For a phone the barcode text fills both phone and content.
                        sr.setPhone(barcode);
                        sr.setContent(barcode);
                        sr.setDate(date);
                        sr.setType(Barcode.TYPE_PHONE);
                        sr.setId(id);
                        res.add(sr);
                        break;
                    case Barcode.TYPE_PRODUCT:

                        sr = new ScanResult();
                        sr.setContent(barcode);
                        sr.setDate(date);
                        sr.setType(Barcode.TYPE_PRODUCT);
                        sr.setId(id);
                        res.add(sr);
                        break;

                    case Barcode.TYPE_SMS:

                        // The SMS number is read from tel. insertScan does not write that column.
                        String tel2 = cr.getString(cr.getColumnIndex("tel"));

                        sr = new ScanResult();
                        sr.setContent(barcode);
                        sr.setDate(date);

                        sr.setPhone(tel2);
                        sr.setType(Barcode.TYPE_SMS);
                        sr.setId(id);
                        res.add(sr);
                        break;
                    case Barcode.TYPE_TEXT:

                        sr = new ScanResult();
                        sr.setContent(barcode);
                        sr.setDate(date);

                        sr.setType(Barcode.TYPE_TEXT);
                        sr.setId(id);
                        res.add(sr);
                        break;
                    case Barcode.TYPE_URL:

                        sr = new ScanResult();
                        sr.setContent(barcode);
                        sr.setDate(date);
                        sr.setType(Barcode.TYPE_URL);
                        sr.setId(id);
                        res.add(sr);
                        break;
                    case Barcode.TYPE_WIFI:

                        // Only insertWifi fills these three columns.
                        int enc = cr.getInt(cr.getColumnIndex("wifiencrpt"));

                        String wifiname = cr.getString(cr.getColumnIndex("wifissid"));

                        String wifipass = cr.getString(cr.getColumnIndex("wifipass"));

                        sr = new ScanResult();
                        sr.setContent(barcode);
                        sr.setEncryptionType(enc);
                        sr.setSsid(wifiname);

                        sr.setPassword(wifipass);

                        sr.setDate(date);
                        sr.setType(Barcode.TYPE_WIFI);
                        sr.setId(id);
                        res.add(sr);
                        break;
                    case Barcode.TYPE_GEO:

                        sr = new ScanResult();
                        sr.setContent(barcode);
                        sr.setDate(date);
                        sr.setType(Barcode.TYPE_GEO);
                        sr.setId(id);
                        res.add(sr);
                        break;
                    case Barcode.TYPE_CALENDAR_EVENT:

                        // name and title are read in the same pairing insertEvent used: summary
                        // from name, description from title.
                        String ename = cr.getString(cr.getColumnIndex("name"));
                        String etitle = cr.getString(cr.getColumnIndex("title"));
                        String estime = cr.getString(cr.getColumnIndex("stime"));

                        String eetime = cr.getString(cr.getColumnIndex("etime"));
                        String uaddress = cr.getString(cr.getColumnIndex("address"));

                        sr = new ScanResult();
                        sr.setContent(barcode);
                        sr.setDate(date);
                        sr.setType(Barcode.TYPE_CALENDAR_EVENT);
                        sr.setId(id);
                        sr.setName(ename);

                        sr.setDescription(etitle);
                        sr.setStartTime(estime);
                        sr.setEndTime(eetime);
                        sr.setAddress(uaddress);

                        res.add(sr);

                        break;
                }


                // The cursor moves one row per pass, and isAfterLast ends the loop after the last
                // row.
                cr.moveToNext();
            }
        }
        // Only the cursor is closed here. The readable database handle stays with the helper.
        if (cr != null) {
            cr.close();
        }
        return res;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The single wide table holds every scan type. Columns a type does not use stay NULL.
        // AUTOINCREMENT keeps ids rising, and getHistory relies on that for its order.
        db.execSQL("CREATE TABLE tblhistory(id INTEGER PRIMARY KEY AUTOINCREMENT,barcode TEXT,type INTEGER,email TEXT,name TEXT,company TEXT,title TEXT,address TEXT,tel TEXT,url TEXT,wifiencrpt INTEGER,wifissid TEXT,wifipass TEXT,stime TEXT,etime TEXT,date TEXT)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped before onCreate runs, because CREATE TABLE without IF NOT EXISTS
        // would fail on an existing table. As a result, any version change loses all stored
        // history.
        db.execSQL("DROP TABLE IF EXISTS tblhistory");
        onCreate(db);
    }

}
