/*
 * Keeps a local SQLite database with two tables, one holding a user's login and password and one
 * holding saved books. onCreate builds both tables when the database file is first created. Each
 * data method opens the writable database, runs one query or insert, and closes it before
 * returning. getUser reads only the first user row, and removeAll empties the user table so that a
 * following addUser leaves a single row. addBook reads the whole book list through getBooks and
 * skips any book whose NEW_DOC_ID is already stored.
 */
package su.alvelor.elibrary.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import su.alvelor.elibrary.utils.vo.CatalogDocumentConsolidatedVo;
import su.alvelor.elibrary.utils.vo.auth.User;

public class DbOpenHelper extends SQLiteOpenHelper {
    private final static String DB_NAME = "sodb";
    private final static int DB_VERION = 1;
    public final static String USER_TABLE_NAME = "users";
    public final static String LOGIN = "login";
    public final static String PASS = "password";
    public final static String BOOK_TABLE_NAME = "books";
    public final static String ALL_IDS = "ALL_IDS";
    public final static String NEW_DOC_ID = "NEW_DOC_ID";
    public final static String LONG_NAME = "LONG_NAME";
    public final static String SHORT_NAME = "SHORT_NAME";
    /**
     * getUser finds these columns by name, so their order here does not matter to it.
     */
    public final static String SELECT_USER_ROWS = "select " + LOGIN + ", " + PASS + " from " + USER_TABLE_NAME;
    /**
     * The column order matters: getBooks reads positions 1, 2 and 3 as NEW_DOC_ID, LONG_NAME and
     * SHORT_NAME, and skips ALL_IDS at position 0.
     */
    public final static String SELECT_BOOK_ROWS = "select " + ALL_IDS + ", " + NEW_DOC_ID + ", " + LONG_NAME + ", " + SHORT_NAME + " from " + BOOK_TABLE_NAME;

    /**
     * The table has no unique constraint on login, so nothing at the table level stops duplicate
     * rows.
     */
    private static final String CREATE_USER_TABLE = "create table " + USER_TABLE_NAME + " ( _id integer primary key autoincrement, " + LOGIN + " TEXT, " + PASS + " TEXT)";
    /**
     * NEW_DOC_ID is not unique in the schema; only the check in addBook keeps duplicates out.
     */
    private static final String CREATE_BOOK_TABLE = "create table " + BOOK_TABLE_NAME + " ( _id integer primary key autoincrement, " +
            ALL_IDS + " TEXT, " + NEW_DOC_ID + " TEXT, " + LONG_NAME + " TEXT, " + SHORT_NAME + " TEXT)";

    public DbOpenHelper(Context context) {
        // SQLiteOpenHelper calls onUpgrade when DB_VERION is raised above the version stored in
        // the database file.
        super(context, DB_NAME, null, DB_VERION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // This runs only when the database file does not yet exist, and creates both tables
        // together.
        sqLiteDatabase.execSQL(CREATE_USER_TABLE);
        sqLiteDatabase.execSQL(CREATE_BOOK_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }


    public User getUser() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(SELECT_USER_ROWS, null);
        User u = null;
        if(cursor != null){
            u = new User();
            // On an empty table moveToFirst returns false, so the code falls through to close the
            // cursor and return null.
            if(cursor.moveToFirst()) {
                String login = cursor.getString(cursor.getColumnIndex(LOGIN));
                String pass = cursor.getString(cursor.getColumnIndex(PASS));
                u.setLogin(login);
                u.setPassword(pass);
                // Both the cursor and the database are closed before each return.
                cursor.close();
                db.close();
                return u;
            }
            cursor.close();
        }
        db.close();
        return null;
    }

    /**
     * A null where clause deletes every row, and only the users table is touched; saved books
     * stay.
     */
    public void removeAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(USER_TABLE_NAME, null, null);
        db.close();
    }

    /**
     * The insert does not check for existing rows, and getUser only sees the first row returned.
     */
    public void addUser(User u) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(LOGIN, u.getLogin());
        cv.put(PASS, u.getPassword());
        db.insert(USER_TABLE_NAME, null, cv);
        db.close();
    }

    /**
     * Returns an empty list, never null, when the table has no rows.
     */
    public List<CatalogDocumentConsolidatedVo> getBooks() {
        List<CatalogDocumentConsolidatedVo> ret = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(SELECT_BOOK_ROWS, null);
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    CatalogDocumentConsolidatedVo book = new CatalogDocumentConsolidatedVo();
                    // These indexes follow the column order of SELECT_BOOK_ROWS. ALL_IDS at index
                    // 0 is not read.
                    book.setNewDocId(cursor.getString(1));
                    book.setLongName(cursor.getString(2));
                    book.setShortName(cursor.getString(3));
                    ret.add(book);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return ret;
    }

    /**
     * With stored ids "a" and "b", adding a book with id "b" returns early and inserts nothing.
     * The check scans the full table on every call.
     */
    public void addBook(CatalogDocumentConsolidatedVo book) {

        List<CatalogDocumentConsolidatedVo> allBooks = getBooks();
        for(CatalogDocumentConsolidatedVo b : allBooks) {
            // The stored value is the receiver, so a stored row with a null NEW_DOC_ID would make
            // this call throw NullPointerException.
            if(b.getNewDocId().equals(book.getNewDocId())) {
                return;
            }
        }
        // This opens the database only after getBooks has closed its own connection.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // ALL_IDS is not written, so it stays NULL in new rows.
        cv.put(NEW_DOC_ID, book.getNewDocId());
        cv.put(LONG_NAME, book.getLongName());
        cv.put(SHORT_NAME, book.getShortName());
        db.insert(BOOK_TABLE_NAME, null, cv);
        db.close();
    }
}
