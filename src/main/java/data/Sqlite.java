/*
 * Wraps a single SQLiteDatabase from the app's TABLETMENU.db: connect opens it, execSQL runs
 * statements and reports success, and disconnect closes it. execSQL returns false if connect has
 * not succeeded.
 */
package data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Locale;

public class Sqlite {
private Context context;
	public SQLiteDatabase dtb = null;

	public Sqlite(Context context) {
		this.context = context;
	}

	public void connect() {

		try {
			// The flags include no create option, so the file must already exist; on failure dtb
			// stays null and the error is only printed.
			dtb = SQLiteDatabase.openDatabase(context.getDatabasePath("TABLETMENU.db").getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			dtb.setLocale(Locale.UK);

dtb.setLockingEnabled(false);



		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean execSQL(String instruccion) {

		try {
			dtb.execSQL(instruccion);
		} catch (Exception e) {
			Log.e("SqlLite_execSQL", e.toString());
			return false;
		}
		return true;
	}

	public void disconnect() {
		if (dtb != null) {
			dtb.close();
		}
	}


}
