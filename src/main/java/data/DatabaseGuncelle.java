/*
 * Refreshes the app's local SQLite database TABLETMENU.db from a remote database on a background
 * thread, and keeps product images as PNG files under MENU12 on external storage. onPreExecute
 * shows a blocking progress dialog. doInBackground checks connectivity through Genel, creates any
 * missing local tables, downloads new images, and replaces most tables' rows with rows read
 * through Datalayer.dataOkuSQL. The field sonuc carries the outcome between the two threads: it is
 * set to "1" only when every step finished, and otherwise holds a message. onPostExecute reads
 * sonuc, not the returned Boolean, and either hands control back to the starting screen or shows
 * the message and offers the device log by mail.
 */
package data;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.ralnotro.tabletmenu.Login;
import com.ralnotro.tabletmenu.R;
import com.ralnotro.tabletmenu.Tanitim;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.ResultSet;

/**
 * An AsyncTask runs once per instance. The String arguments given to execute are not read by
 * doInBackground.
 */
public class DatabaseGuncelle extends AsyncTask<String, Void, Boolean> {

    /**
     * Created in onPreExecute and dismissed at the end of onPostExecute, both on the UI thread.
     */
    private ProgressDialog dialog;
    /**
     * Written by doInBackground and read by onPostExecute: "1" means success, and anything else is
     * a message to show. It starts as "" so the equals call in onPostExecute never meets null.
     */
    private String sonuc;

    /**
     * Holds the starting screen weakly so the running task does not keep it from being collected;
     * every use calls get() again.
     */
    WeakReference<Context> contextWeakReference=null;

    /**
     * Login and Tanitim are the screens onPostExecute checks for; any other context only gets the
     * toast.
     */
    public DatabaseGuncelle(Context context) {
        this.dialog=null;
        this.sonuc="";
        contextWeakReference=new WeakReference<Context>(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }

        this.dialog = new ProgressDialog(contextWeakReference.get());
        this.dialog.setMessage(contextWeakReference.get().getString(R.string.dbguncelle));
        // Not cancelable, so the user cannot dismiss the dialog while tables are being emptied and
        // refilled; only onPostExecute dismisses it.
        this.dialog.setCancelable(false);
        this.dialog.show();


    }

    /**
     * Runs off the UI thread. Apart from the image steps and the KART_ACIKLAMA rows, which catch
     * their own errors, an exception stops every step that follows it.
     */
    @Override
    protected Boolean doInBackground(String... strings) {
        // The two checks run in order. No internet gives the internetBaglantisiyok message;
        // otherwise an unreachable database gives baglantiSaglanamadi. Either return leaves the
        // local database untouched.
        if(!Genel.internetBaglantisiVarmi()){
            sonuc=contextWeakReference.get().getString(R.string.internetBaglantisiyok);
            return false;
        }else if(!Genel.dbBaglantiVarmi()){
            sonuc=contextWeakReference.get().getString(R.string.baglantiSaglanamadi);
            return false;
        }
        // Declared outside the try so the outer finally can close whichever result sets were
        // opened before a failure.
        ResultSet stok_grup = null;
        ResultSet stok_grup_lokasyon = null;
        ResultSet doviz_ad = null;
        ResultSet vergi = null;
        ResultSet birim = null;
        ResultSet stok = null;
        ResultSet stok_barkod = null;
        ResultSet stok_stokbirim = null;
        ResultSet stok_stokbirim_fiyat = null;
        ResultSet firma = null;
        ResultSet kart_aciklama = null;
        ResultSet resim = null;
        ResultSet birliktesatilanlar = null;
        ResultSet kartnotlari = null;
        ResultSet notlar = null;
        ResultSet tabletno = null;

        // Used only for the column additions on existing tables; each use connects and disconnects
        // within its own branch.
        Sqlite db = null;
        SQLiteDatabase mydatabase = null;
        try{
            // Opened in private mode and created on first use. The same handle serves every local
            // read and write below, and it is closed at the end of the try or in the finally.
            mydatabase = contextWeakReference.get().openOrCreateDatabase("TABLETMENU.db", Context.MODE_PRIVATE, null);
            // A name lookup in sqlite_master returns a row for an existing table, so a count of
            // zero means the table is created here. Each cursor is closed before the variable
            // takes the next lookup, and the same check repeats for every table below.
            Cursor tablo = mydatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='SEQUNCES'", null);
            if(!(tablo.getCount()>0))
                mydatabase.execSQL("CREATE TABLE SEQUNCES(ID INTEGER PRIMARY KEY AUTOINCREMENT,TABLO TEXT,SON_ID INTEGER)");
            tablo.close();
            tablo = mydatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='SON_SILINEN'", null);
            if(!(tablo.getCount()>0))
                mydatabase.execSQL("CREATE TABLE SON_SILINEN(ID INTEGER)");
            tablo.close();
            tablo = mydatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='STOK_GRUP'", null);
            if(!(tablo.getCount()>0))
                mydatabase.execSQL("CREATE TABLE STOK_GRUP(ID INTEGER PRIMARY KEY AUTOINCREMENT,USTID TEXT,AD TEXT,AKTIF INTEGER,RENK TEXT,SIRA INTEGER)");
            tablo.close();
            tablo = mydatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='STOK_GRUP_LOKASYON'", null);
            if(!(tablo.getCount()>0))
                mydatabase.execSQL("CREATE TABLE STOK_GRUP_LOKASYON(ID INTEGER PRIMARY KEY AUTOINCREMENT, STOK_GRUP INTEGER, LOKASYON INTEGER)");
            tablo.close();
            tablo = mydatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='DOVIZ_AD'", null);
            if(!(tablo.getCount()>0))
                mydatabase.execSQL("CREATE TABLE DOVIZ_AD(ID INTEGER PRIMARY KEY AUTOINCREMENT,AD TEXT)");
            tablo.close();
            tablo = mydatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='STOK_VERGI'", null);
            if(!(tablo.getCount()>0))
                mydatabase.execSQL("CREATE TABLE STOK_VERGI(ID INTEGER PRIMARY KEY AUTOINCREMENT,AD TEXT,KDV_PAREKENDE INTEGER,KASA_DEPARTMAN_NO INTEGER)");
            tablo.close();
            tablo = mydatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='STOK_BIRIM'", null);
            if(!(tablo.getCount()>0))
                mydatabase.execSQL("CREATE TABLE STOK_BIRIM(ID INTEGER PRIMARY KEY AUTOINCREMENT,AD TEXT,CARPAN INTEGER,NOKTALI INTEGER,AGIRLIK TEXT,HACIM TEXT)");
            tablo.close();
            tablo = mydatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='STOK'", null);
            // A new STOK table gets every column in its CREATE statement. An existing one instead
            // has its later columns passed to Table.addTableColumn over a Sqlite connection opened
            // and closed just for that. FIRMASABITLERI and STOK_KART_NOTLARI follow the same
            // pattern further down.
            if(!(tablo.getCount()>0)){
                mydatabase.execSQL("CREATE TABLE STOK(ID INTEGER PRIMARY KEY AUTOINCREMENT,KOD TEXT,STOK_GRUP INTEGER,AD TEXT,STOK_CINSI INTEGER,STOK_VERGI INTEGER,KARMARJI REAL,OTV_ORAN REAL,OTV_TUTAR REAL,TEVKIF INTEGER,ISKONTO STRING,ISKONTO_TUTAR REAL,PRIM INTEGER,PUAN INTEGER,RAF_OMRU INTEGER,GARANTI_SURESI INTEGER,SERINO_ZORUNLU INTEGER,SON_ALIS_FIYAT REAL,SON_ALIS_TARIHI TEXT,YAZICI INTEGER,AKTIF INTEGER,WEBDEYAYINLANIRMI INTEGER,STOK_MARKA INTEGER,unboundWECART_ID INTEGER,KISAYOL INTEGER,YAZICI_2 INTEGER,YAZICI_3 INTEGER,RESIM INTEGER,PISIRME_SURESI INTEGER,KALORI INTEGER, GARSONIYE INTEGER)");
            } else {
                db = new Sqlite(contextWeakReference.get());
                db.connect();

                Table tableStok = new Table(db);
                tableStok.addTableColumn("STOK", new TableColumn("RESIM", "INTEGER", ""));
                tableStok.addTableColumn("STOK", new TableColumn("PISIRME_SURESI", "INTEGER", ""));
                tableStok.addTableColumn("STOK", new TableColumn("KALORI", "INTEGER", ""));
                tableStok.addTableColumn("STOK", new TableColumn("GARSONIYE", "INTEGER", ""));
                tableStok.addTableColumn("STOK", new TableColumn("RESIM", "INTEGER", ""));
                tableStok.addTableColumn("STOK", new TableColumn("RESIM", "INTEGER", ""));
                tableStok.addTableColumn("STOK", new TableColumn("RESIM", "INTEGER", ""));
                db.disconnect();
            }
            tablo.close();
            tablo = mydatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='KART_ACIKLAMA'", null);
            if(!(tablo.getCount()>0))
                mydatabase.execSQL("CREATE TABLE KART_ACIKLAMA(ID INTEGER PRIMARY KEY AUTOINCREMENT,AD TEXT)");
            tablo.close();
            tablo = mydatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='STOK_BARKOD'", null);
            if(!(tablo.getCount()>0))
                mydatabase.execSQL("CREATE TABLE STOK_BARKOD(ID INTEGER PRIMARY KEY AUTOINCREMENT,STOK_STOK_BIRIM INTEGER,BARKOD TEXT,STOK_RENK INTEGER,STOK_BEDEN INTEGER,STOK_DROP INTEGER,IC_BARKOD TEXT,MIKTAR REAL)");
            tablo.close();
            tablo = mydatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='STOK_STOK_BIRIM'", null);
            if(!(tablo.getCount()>0))
                mydatabase.execSQL("CREATE TABLE STOK_STOK_BIRIM(ID INTEGER PRIMARY KEY AUTOINCREMENT,STOK INTEGER,STOK_BIRIM INTEGER,CARPAN INTEGER,AGIRLIK INTEGER,HACIM INTEGER,VARSAYILAN INTEGER)");
            tablo.close();
            tablo = mydatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='STOK_STOK_BIRIM_FIYAT'", null);
            if(!(tablo.getCount()>0))
                mydatabase.execSQL("CREATE TABLE STOK_STOK_BIRIM_FIYAT(ID INTEGER PRIMARY KEY AUTOINCREMENT,STOK_STOK_BIRIM INTEGER,DOVIZ_AD,INTEGER,STOK_FIYAT_AD INTEGER,FIYAT INTEGER,KDV_DAHILMI INTEGER)");
            tablo.close();
            tablo = mydatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='DOVIZ_KUR'", null);
            if(!(tablo.getCount()>0))
                mydatabase.execSQL("CREATE TABLE DOVIZ_KUR(ID INTEGER PRIMARY KEY AUTOINCREMENT,DOVIZ_AD INTEGER,TARIH TEXT,ALIS REAL,SATIS REAL)");
            tablo.close();
            tablo = mydatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='FIRMASABITLERI'", null);
            if(!(tablo.getCount()>0)){
                mydatabase.execSQL("CREATE TABLE FIRMASABITLERI(ID INTEGER PRIMARY KEY AUTOINCREMENT, AD TEXT, ADRES TEXT, ILILCE INTEGER, TERAZITARTIMBAYRAGI1 INTEGER, TERAZITARTIMBAYRAGI2 INTEGER, TERAZITARTIMBAYRAGI3 INTEGER, TERAZITUTARBAYRAGI INTEGER, TERAZIADETBAYRAGI INTEGER, DOVIZ_AD INTEGER, STOK_FIYAT_AD_VARSAYILAN INTEGER, VARSAYILANCARI INTEGER, POS_GARSONIYE_URUNU TEXT, FACEBOOK TEXT, TWITTER TEXT, INSTAGRAM TEXT, SATIS_FIYATINI_PERSONEL_FIYATINDAN_ALIR INTEGER)");
            } else {
                db = new Sqlite(contextWeakReference.get());
                db.connect();

                Table tableFirmaSabitleri = new Table(db);
                tableFirmaSabitleri.addTableColumn("FIRMASABITLERI", new TableColumn("SATIS_FIYATINI_PERSONEL_FIYATINDAN_ALIR", "INTEGER", ""));

                db.disconnect();
            }
            tablo.close();
            tablo = mydatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='RESIM'", null);
            if(!(tablo.getCount()>0))
                mydatabase.execSQL("CREATE TABLE RESIM(ID INTEGER PRIMARY KEY AUTOINCREMENT,RESIM INTEGER)");
            tablo.close();
            tablo = mydatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='STOK_NOTLARI'", null);
            if(!(tablo.getCount()>0))
                mydatabase.execSQL("CREATE TABLE STOK_NOTLARI(ID INTEGER PRIMARY KEY AUTOINCREMENT,AD TEXT, EKFIYAT REAL)");
            tablo.close();
            tablo = mydatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='STOK_KART_NOTLARI'", null);
            if(!(tablo.getCount()>0)) {
                mydatabase.execSQL("CREATE TABLE STOK_KART_NOTLARI(ID INTEGER PRIMARY KEY AUTOINCREMENT,STOK INTEGER, STOK_NOTLARI INTEGER, EKFIYAT REAL)");
            } else {
                db = new Sqlite(contextWeakReference.get());
                db.connect();

                Table tableStokKartNotlari = new Table(db);
                tableStokKartNotlari.addTableColumn("STOK_KART_NOTLARI", new TableColumn("EKFIYAT", "REAL", ""));

                db.disconnect();
            }
            tablo.close();
            tablo = mydatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='STOK_BIRLIKTE_SATILANLAR'", null);
            if(!(tablo.getCount()>0))
                mydatabase.execSQL("CREATE TABLE STOK_BIRLIKTE_SATILANLAR(ID INTEGER PRIMARY KEY AUTOINCREMENT,STOK INTEGER, STOK_ID INTEGER,STOK_STOK_BIRIM INTEGER,BARKOD TEXT, MIKTAR REAL,SECILECEKMI INTEGER,EKFIYAT REAL)");
            tablo.close();
            tablo = mydatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='POS_TABLETLER_GUNCELLEME_ALSIN'", null);
            if(!(tablo.getCount()>0))
                mydatabase.execSQL("CREATE TABLE POS_TABLETLER_GUNCELLEME_ALSIN(ID INTEGER PRIMARY KEY AUTOINCREMENT,TARIH TEXT)");
            tablo.close();
            // From here rows are read from the remote side through Datalayer and written into the
            // local tables created above, so every table must exist before this point.
            Datalayer datalayer = new Datalayer();
            // Local STOK rows with KISAYOL=1 exist only after an earlier sync has filled the
            // table, so image cleanup is skipped on the first run.
            String query = "SELECT ID FROM STOK WHERE KISAYOL=1";
            Cursor rk = mydatabase.rawQuery(query, null);
            boolean kisayolvar=rk.getCount()>0;
            rk.close();
            if(kisayolvar){
                // The remote query lists product IDs that have no RESIM row there. For each one,
                // the local RESIM row whose RESIM equals that ID and both PNG files named by it
                // are removed. A failure here is printed and the sync goes on.
                ResultSet silinecekRsm = datalayer.dataOkuSQL("SELECT ID FROM STOK WHERE ID NOT IN (SELECT S.ID FROM STOK S,RESIM R WHERE S.ID=R.ID)");
                try {
                    while (silinecekRsm.next()) {
                        mydatabase.execSQL("DELETE FROM RESIM WHERE RESIM=" + silinecekRsm.getString("ID"));
                        // File.delete returns false when the file is not there, so a product that
                        // never had an image causes no error.
                        String fnamebig=Environment.getExternalStorageDirectory()+"/MENU12/big/"+silinecekRsm.getString("ID")+".png";
                        File file = new File(fnamebig);
                        file.delete();
                        String fnamesmall=Environment.getExternalStorageDirectory()+"/MENU12/small/"+silinecekRsm.getString("ID")+".png";
                        file = new File(fnamesmall);
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Genel.closeResultSet(silinecekRsm);
                }
            }
            // Collects the values already recorded in the local RESIM table into a list for NOT
            // IN. The leading 0 keeps the list valid when the table is empty: with no rows the
            // text stays "0", and with rows 5 and 9 it becomes "0,5,9".
            String idler="0";
            Cursor rf=mydatabase.rawQuery("SELECT RESIM FROM RESIM",null);
            if(rf.getCount()>0){
                while(rf.moveToNext()){
                    idler+=",";
                    idler+=rf.getString(0);
                }
            }
            rf.close();
            // Fetches only image rows whose IDX is not yet recorded locally, for products with
            // KISAYOL=1 that belong to a STOK_GRUP, so each image is downloaded once across syncs.
            resim = datalayer.dataOkuSQL("SELECT RESIM.IDX, RESIM.ID, RESIM.RESIM FROM STOK INNER JOIN RESIM ON STOK.ID = RESIM.ID INNER JOIN STOK_GRUP ON STOK.STOK_GRUP=STOK_GRUP.ID where  STOK.KISAYOL=1 AND RESIM.IDX NOT IN("+idler+")");
            try {
                // Each image row is decoded, resized, written and recorded in turn. The first
                // exception ends this loop and is printed, and the sync carries on with the
                // tables.
                while (resim.next()){
                    Bitmap bmp=resimeCevir(resim.getBytes("RESIM"));

                    String rid=resim.getString("ID");
                    String idx=resim.getString("IDX");

                    // Resized to exactly 840x600 before saving. resimOlustur then writes it to big
                    // and a 200x200 copy to small, both named by the product ID.
                    bmp = getResizedBitmap(bmp,840,600);
                    resimOlustur(bmp,rid,"big",true);
                    // Recording the remote IDX locally keeps this image out of the next sync's
                    // download list. An exception before this line leaves it unrecorded, so it is
                    // tried again next time.
                    String qry="insert into RESIM(RESIM) VALUES("+idx+")";
                    mydatabase.execSQL(qry);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Genel.closeResultSet(resim);
            }
            // Each table below is refreshed the same way. The remote rows are read first, and only
            // then is the local table emptied and refilled, so if dataOkuSQL throws, the local
            // rows stay as they were. An exception during the refill reaches the outer catch, ends
            // the sync, and leaves that table partly filled and later tables unchanged.
            stok_grup = datalayer.dataOkuSQL("EXEC POS_STOK_GRUP_TABLET");
            try {
                mydatabase.execSQL("DELETE FROM STOK_GRUP");
                String qry;
                while (stok_grup.next()) {
                    // Text columns go through sqlMetni inside quotes, while ID, USTID and SIRA are
                    // placed unquoted. A null from getString turns into the word null in the
                    // statement, which SQLite stores as NULL. AKTIF is not copied and stays NULL.
                    qry="insert into STOK_GRUP(ID,USTID,AD,RENK,SIRA) VALUES("+stok_grup.getString("ID")+","+stok_grup.getString("USTID")+",'"+sqlMetni(stok_grup.getString("AD"))+"','"+sqlMetni(stok_grup.getString("RENK"))+"',"+stok_grup.getString("SIRA")+")";
                    mydatabase.execSQL(qry);
                }
            } finally {
                Genel.closeResultSet(stok_grup);
            }
            // INSERT_SCRIPT_HAZIRLA returns rows with a Deger column, and each row becomes one
            // insert. Its text, minus the last character, is appended after VALUES: a Deger of
            // "(1,2,3)," would give "(1,2,3)". An empty Deger makes substring throw, which ends
            // the sync.
            stok_grup_lokasyon = datalayer.dataOkuSQL("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID, STOK_GRUP, LOKASYON FROM STOK_GRUP_LOKASYON',500");
            try {
                mydatabase.execSQL("DELETE FROM STOK_GRUP_LOKASYON");
                while (stok_grup_lokasyon.next()) {
                    mydatabase.execSQL("insert into STOK_GRUP_LOKASYON(ID, STOK_GRUP, LOKASYON) VALUES" + stok_grup_lokasyon.getString("Deger").substring(0, stok_grup_lokasyon.getString("Deger").length()-1));
                }
            } finally {
                Genel.closeResultSet(stok_grup_lokasyon);
            }
            doviz_ad = datalayer.dataOkuSQL("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM DOVIZ_AD',500");
            try {
                mydatabase.execSQL("DELETE FROM DOVIZ_AD");
                while (doviz_ad.next()) {
                    mydatabase.execSQL("insert into DOVIZ_AD(ID,AD) VALUES" + doviz_ad.getString("Deger").substring(0, doviz_ad.getString("Deger").length() - 1));
                }
            } finally {
                Genel.closeResultSet(doviz_ad);
            }
            vergi = datalayer.dataOkuSQL("SELECT ID, AD, KDV_PAREKENDE, KASA_DEPARTMAN_NO FROM STOK_VERGI");
            try {
                mydatabase.execSQL("DELETE FROM STOK_VERGI");
                String qry;
                while (vergi.next()) {
                    qry="insert into STOK_VERGI(ID,AD,KDV_PAREKENDE,KASA_DEPARTMAN_NO) VALUES("+vergi.getString("ID")+",'"+sqlMetni(vergi.getString("AD"))+"',"+vergi.getString("KDV_PAREKENDE")+","+vergi.getString("KASA_DEPARTMAN_NO")+")";
                    mydatabase.execSQL(qry);
                }
            } finally {
                Genel.closeResultSet(vergi);
            }
            birim = datalayer.dataOkuSQL("SELECT * FROM STOK_BIRIM");
            try {
                mydatabase.execSQL("DELETE FROM STOK_BIRIM");
                String qry;
                while (birim.next()) {
                    qry="insert into STOK_BIRIM(ID,AD,NOKTALI,CARPAN,AGIRLIK,HACIM) VALUES("+birim.getString("ID")+",'"+sqlMetni(birim.getString("AD"))+"',"+birim.getString("NOKTALI")+","+birim.getString("CARPAN")+",'"+sqlMetni(birim.getString("AGIRLIK"))+"','"+sqlMetni(birim.getString("HACIM"))+"')";
                    mydatabase.execSQL(qry);
                }
            } finally {
                Genel.closeResultSet(birim);
            }
            // The first part takes active stock in active groups, with KISAYOL=1 on both the stock
            // and the group. The second part takes active stock with KISAYOL=0 that appears as
            // STOK_ID in STOK_BIRLIKTE_SATILANLAR. STOK_CINSI 4 is left out of both parts.
            // GARSONIYE is 1 only when both the group and the product have it set to 1.
            stok=datalayer.dataOkuSQL("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT S.ID, S.KOD, S.STOK_GRUP, S.AD, S.STOK_CINSI, S.STOK_VERGI, S.ISKONTO, S.ISKONTO_TUTAR, S.SON_ALIS_FIYAT, S.YAZICI, S.YAZICI_2, S.YAZICI_3, S.AKTIF, S.KISAYOL, S.PISIRME_SURESI, S.KALORI, IIF(G.GARSONIYE=1,IIF(S.GARSONIYE=1,1,0),0) GARSONIYE FROM STOK S,STOK_GRUP G WHERE S.STOK_GRUP=G.ID AND S.KISAYOL=1 AND G.KISAYOL=1 AND G.AKTIF=1 AND S.AKTIF=1 AND S.STOK_CINSI<>4 UNION ALL SELECT DISTINCT S.ID,S.KOD,S.STOK_GRUP,S.AD,S.STOK_CINSI,S.STOK_VERGI,S.ISKONTO,S.ISKONTO_TUTAR,S.SON_ALIS_FIYAT,S.YAZICI,S.YAZICI_2,S.YAZICI_3,S.AKTIF,S.KISAYOL,S.PISIRME_SURESI,S.KALORI, 0 AS GARSONIYE FROM STOK S,STOK_BIRLIKTE_SATILANLAR B WHERE S.ID=B.STOK_ID AND S.KISAYOL=0 AND S.AKTIF=1 AND S.STOK_CINSI<>4',500");
            try {
                mydatabase.execSQL("DELETE FROM STOK");
                while (stok.next()) {
                    mydatabase.execSQL("insert into STOK(ID,KOD,STOK_GRUP,AD,STOK_CINSI,STOK_VERGI,ISKONTO,ISKONTO_TUTAR,SON_ALIS_FIYAT,YAZICI,YAZICI_2,YAZICI_3,AKTIF,KISAYOL,PISIRME_SURESI,KALORI, GARSONIYE) VALUES"+stok.getString("Deger").substring(0, stok.getString("Deger").length()-1));
                }
            } finally {
                Genel.closeResultSet(stok);
            }
            // Barcodes, units and unit prices use the same two-part shape: rows linked to
            // KISAYOL=1 stock in KISAYOL=1 groups, plus rows linked to active KISAYOL=0 stock
            // named as STOK_ID in STOK_BIRLIKTE_SATILANLAR.
            stok_barkod=datalayer.dataOkuSQL("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT B.ID,B.STOK_STOK_BIRIM,B.BARKOD FROM STOK S,STOK_GRUP G,STOK_STOK_BIRIM SB,STOK_BARKOD B WHERE S.STOK_GRUP=G.ID AND SB.STOK=S.ID AND SB.ID=B.STOK_STOK_BIRIM AND S.KISAYOL=1 AND G.KISAYOL=1 AND S.AKTIF=1 AND G.AKTIF=1 UNION ALL SELECT DISTINCT SB.ID,SB.STOK_STOK_BIRIM,SB.BARKOD FROM STOK S, STOK_BIRLIKTE_SATILANLAR B, STOK_STOK_BIRIM SSB, STOK_BARKOD SB WHERE S.ID=B.STOK_ID AND S.ID=SSB.STOK AND SSB.ID=SB.STOK_STOK_BIRIM AND S.KISAYOL=0 AND S.AKTIF=1 AND S.STOK_CINSI<>4',500");
            try{
                mydatabase.execSQL("DELETE FROM STOK_BARKOD");
                while (stok_barkod.next()){
                    mydatabase.execSQL("insert into STOK_BARKOD(ID,STOK_STOK_BIRIM,BARKOD) VALUES"+stok_barkod.getString("Deger").substring(0,stok_barkod.getString("Deger").length()-1));
                }
            } finally {
                Genel.closeResultSet(stok_barkod);
            }
            stok_stokbirim=datalayer.dataOkuSQL("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT SB.ID,SB.STOK,SB.STOK_BIRIM,SB.CARPAN,SB.VARSAYILAN FROM STOK S,STOK_GRUP G,STOK_STOK_BIRIM SB WHERE S.STOK_GRUP=G.ID AND SB.STOK=S.ID AND S.KISAYOL=1 AND G.KISAYOL=1 AND S.AKTIF=1 AND G.AKTIF=1 UNION ALL SELECT DISTINCT SSB.ID,SSB.STOK,SSB.STOK_BIRIM,SSB.CARPAN,SSB.VARSAYILAN FROM STOK S, STOK_BIRLIKTE_SATILANLAR B, STOK_STOK_BIRIM SSB WHERE S.ID=B.STOK_ID AND S.ID=SSB.STOK AND S.KISAYOL=0 AND S.AKTIF=1 AND S.STOK_CINSI<>4',500");
            try {
                mydatabase.execSQL("DELETE FROM STOK_STOK_BIRIM");
                while (stok_stokbirim.next()) {
                    mydatabase.execSQL("insert into STOK_STOK_BIRIM(ID,STOK,STOK_BIRIM,CARPAN,VARSAYILAN)  VALUES" + stok_stokbirim.getString("Deger").substring(0, stok_stokbirim.getString("Deger").length() - 1));
                }
            } finally {
                Genel.closeResultSet(stok_stokbirim);
            }
            stok_stokbirim_fiyat=datalayer.dataOkuSQL("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT F.ID,F.STOK_STOK_BIRIM,F.DOVIZ_AD,F.STOK_FIYAT_AD,F.FIYAT,F.KDV_DAHILMI FROM STOK S,STOK_GRUP G,STOK_STOK_BIRIM SB,STOK_STOK_BIRIM_FIYAT F WHERE S.STOK_GRUP=G.ID  AND SB.STOK=S.ID AND SB.ID=F.STOK_STOK_BIRIM AND S.KISAYOL=1 AND G.KISAYOL=1 AND S.KISAYOL=1 AND G.AKTIF=1 UNION ALL SELECT DISTINCT F.ID,F.STOK_STOK_BIRIM,F.DOVIZ_AD,F.STOK_FIYAT_AD,F.FIYAT,F.KDV_DAHILMI FROM STOK S, STOK_BIRLIKTE_SATILANLAR B, STOK_STOK_BIRIM SSB, STOK_STOK_BIRIM_FIYAT F WHERE S.ID=B.STOK_ID AND S.ID=SSB.STOK AND SSB.ID=F.STOK_STOK_BIRIM AND S.KISAYOL=0 AND S.AKTIF=1 AND S.STOK_CINSI<>4',500");
            try {
                mydatabase.execSQL("DELETE FROM STOK_STOK_BIRIM_FIYAT");
                while (stok_stokbirim_fiyat.next()) {
                    mydatabase.execSQL("insert into STOK_STOK_BIRIM_FIYAT(ID,STOK_STOK_BIRIM,DOVIZ_AD,STOK_FIYAT_AD,FIYAT,KDV_DAHILMI) VALUES" + stok_stokbirim_fiyat.getString("Deger").substring(0, stok_stokbirim_fiyat.getString("Deger").length() - 1));
                }
            } finally {
                Genel.closeResultSet(stok_stokbirim_fiyat);
            }
            // Remote FIRMASABITLERI rows are copied without their ID, so the local AUTOINCREMENT
            // gives them new IDs.
            firma=datalayer.dataOkuSQL("SELECT AD, ADRES, ILILCE, TERAZITARTIMBAYRAGI1, TERAZITARTIMBAYRAGI2, TERAZITARTIMBAYRAGI3, TERAZITUTARBAYRAGI, TERAZIADETBAYRAGI, DOVIZ_AD, STOK_FIYAT_AD_VARSAYILAN, VARSAYILANCARI, POS_GARSONIYE_URUNU, FACEBOOK, TWITTER, INSTAGRAM, SATIS_FIYATINI_PERSONEL_FIYATINDAN_ALIR FROM FIRMASABITLERI");
            try {
                mydatabase.execSQL("DELETE FROM FIRMASABITLERI");
                String qry;
                while (firma.next()) {
                    qry="insert into FIRMASABITLERI(AD, ADRES, ILILCE, TERAZITARTIMBAYRAGI1, TERAZITARTIMBAYRAGI2, TERAZITARTIMBAYRAGI3, TERAZITUTARBAYRAGI, TERAZIADETBAYRAGI, DOVIZ_AD, STOK_FIYAT_AD_VARSAYILAN, VARSAYILANCARI, POS_GARSONIYE_URUNU, FACEBOOK, TWITTER, INSTAGRAM, SATIS_FIYATINI_PERSONEL_FIYATINDAN_ALIR) VALUES('"+sqlMetni(firma.getString("AD"))+"','"+sqlMetni(firma.getString("ADRES"))+"',"+firma.getString("ILILCE")+","+firma.getString("TERAZITARTIMBAYRAGI1")+","+firma.getString("TERAZITARTIMBAYRAGI2")+","+firma.getString("TERAZITARTIMBAYRAGI3")+","+firma.getString("TERAZITUTARBAYRAGI")+","+firma.getString("TERAZIADETBAYRAGI")+","+firma.getString("DOVIZ_AD")+","+firma.getString("STOK_FIYAT_AD_VARSAYILAN")+","+firma.getString("VARSAYILANCARI")+",'"+sqlMetni(firma.getString("POS_GARSONIYE_URUNU"))+"','"+sqlMetni(firma.getString("FACEBOOK"))+"','"+sqlMetni(firma.getString("TWITTER"))+"','"+sqlMetni(firma.getString("INSTAGRAM"))+"',"+firma.getString("SATIS_FIYATINI_PERSONEL_FIYATINDAN_ALIR")+")";
                    mydatabase.execSQL(qry);
                }
            } finally {
                Genel.closeResultSet(firma);
            }
            // Each row's KART_ID becomes the local ID, falling back to the joined STOK.ID as
            // chosen below.
            kart_aciklama=datalayer.dataOkuSQL("SELECT KART_ACIKLAMA.ID AS KART_ID,KART_ACIKLAMA.AD,STOK.ID FROM KART_ACIKLAMA LEFT JOIN STOK ON KART_ACIKLAMA.ID = STOK.ID WHERE STOK.KISAYOL=1 AND STOK.AKTIF=1");
            try {
                String qry;
                mydatabase.execSQL("DELETE FROM KART_ACIKLAMA");
                while (kart_aciklama.next()) {
                    // A failing row is skipped, the remaining rows are still copied
                    try {
                        // A null from getString marks a NULL KART_ID, and in that case STOK.ID is
                        // used. Calling getLong alone would give 0 for a NULL.
                        long kartId = kart_aciklama.getString("KART_ID") != null ? kart_aciklama.getLong("KART_ID") : kart_aciklama.getLong("ID");
                        qry="insert into KART_ACIKLAMA(ID,AD) VALUES("+kartId+",'"+sqlMetni(kart_aciklama.getString("AD"))+"')";
                        mydatabase.execSQL(qry);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            } finally {
                Genel.closeResultSet(kart_aciklama);
            }
            // Remote RESIM rows with ID 1 hold general images chosen by SIRA. A SIRA of 1 is
            // written full size as arkaplan in MENU12/Genel with no small copy. A SIRA of 0 is
            // resized to 840x600 and written as logo in big and small. Other values are skipped.
            // These files are rewritten on every sync, unlike product images.
            resim=datalayer.dataOkuSQL("SELECT RESIM, SIRA FROM RESIM  WHERE ID=1");
            try {
                while (resim.next()) {
                    int sira = resim.getInt("SIRA");
                    Bitmap bmp;
                    if (sira == 1) {
                        bmp = resimeCevir(resim.getBytes("RESIM"));
                        resimOlustur(bmp, "arkaplan", "Genel", false);
                    }
                    if (sira == 0) {
                        bmp = resimeCevir(resim.getBytes("RESIM"));
                        bmp = getResizedBitmap(bmp,840,600);
                        resimOlustur(bmp, "logo", "big", true);
                    }
                }
            } finally {
                Genel.closeResultSet(resim);
            }
            // STOK_NOTLARI, STOK_KART_NOTLARI and STOK_BIRLIKTE_SATILANLAR are copied in full,
            // without the KISAYOL filter used for stock.
            notlar=datalayer.dataOkuSQL("SELECT * FROM STOK_NOTLARI");
            try {
                mydatabase.execSQL("DELETE FROM STOK_NOTLARI");
                while (notlar.next()){
                    mydatabase.execSQL("insert into STOK_NOTLARI(ID,AD,EKFIYAT) VALUES(" + notlar.getString("ID") + ",'" + sqlMetni(notlar.getString("AD")) + "'," + notlar.getString("EKFIYAT") + ")");
                }
            } finally {
                Genel.closeResultSet(notlar);
            }
            kartnotlari=datalayer.dataOkuSQL("SELECT ID, STOK, STOK_NOTLARI, EKFIYAT FROM STOK_KART_NOTLARI");
            try {
                mydatabase.execSQL("DELETE FROM STOK_KART_NOTLARI");
                while (kartnotlari.next()){
                    mydatabase.execSQL("insert into STOK_KART_NOTLARI(ID,STOK,STOK_NOTLARI,EKFIYAT) VALUES("+kartnotlari.getString("ID")+","+kartnotlari.getString("STOK")+","+kartnotlari.getString("STOK_NOTLARI")+","+kartnotlari.getString("EKFIYAT")+")");
                }
            } finally {
                Genel.closeResultSet(kartnotlari);
            }
            birliktesatilanlar=datalayer.dataOkuSQL("SELECT * FROM STOK_BIRLIKTE_SATILANLAR");
            try {
                mydatabase.execSQL("DELETE FROM STOK_BIRLIKTE_SATILANLAR");
                while (birliktesatilanlar.next()){
                    mydatabase.execSQL("insert into STOK_BIRLIKTE_SATILANLAR(ID,STOK, STOK_ID,STOK_STOK_BIRIM,BARKOD, MIKTAR,SECILECEKMI,EKFIYAT) VALUES("+birliktesatilanlar.getString("ID")+","+birliktesatilanlar.getString("STOK")+","+birliktesatilanlar.getString("STOK_ID")+","+birliktesatilanlar.getString("STOK_STOK_BIRIM")+",'"+sqlMetni(birliktesatilanlar.getString("BARKOD"))+"',"+birliktesatilanlar.getString("MIKTAR")+","+birliktesatilanlar.getString("SECILECEKMI")+","+birliktesatilanlar.getString("EKFIYAT")+")");
                }
            } finally {
                Genel.closeResultSet(birliktesatilanlar);
            }
            // Unlike the other tables, this one is not emptied first. The latest remote TARIH is
            // appended, so each sync that reaches this step adds one local row, or none when the
            // remote table is empty.
            tabletno=datalayer.dataOkuSQL("SELECT TOP 1 TARIH FROM POS_TABLETLER_GUNCELLEME_ALSIN ORDER BY ID DESC");
            try {
                while (tabletno.next()){
                    mydatabase.execSQL("INSERT INTO POS_TABLETLER_GUNCELLEME_ALSIN(TARIH) VALUES('"+sqlMetni(tabletno.getString("TARIH"))+"')");
                }
            } finally {
                Genel.closeResultSet(tabletno);
            }

            // Set only after every step has run without an uncaught exception. The database is
            // closed here, and the finally then skips it because isOpen is false.
            sonuc="1";
            mydatabase.close();

        } catch (Exception e){
            // A failure anywhere above lands here. The message, or "" when the exception has none,
            // becomes sonuc, which onPostExecute shows in a toast.
            sonuc = e.getMessage() == null ? "" : e.getMessage();
            Log.e("HATA", sonuc);
            e.getStackTrace();

        } finally {
            // Passes every result set variable to Genel.closeResultSet again, which also covers
            // those never assigned because the sync stopped early.
            Genel.closeResultSet(stok_grup);
            Genel.closeResultSet(vergi);
            Genel.closeResultSet(birim);
            Genel.closeResultSet(stok);
            Genel.closeResultSet(stok_stokbirim);
            Genel.closeResultSet(stok_barkod);
            Genel.closeResultSet(stok_stokbirim_fiyat);
            Genel.closeResultSet(firma);
            Genel.closeResultSet(kart_aciklama);
            Genel.closeResultSet(resim);
            Genel.closeResultSet(kartnotlari);
            Genel.closeResultSet(birliktesatilanlar);
            Genel.closeResultSet(notlar);
            Genel.closeResultSet(tabletno);
            Genel.closeResultSet(stok_grup_lokasyon);
            Genel.closeResultSet(doviz_ad);
            if (mydatabase != null && mydatabase.isOpen())
                mydatabase.close();
        }
        // The two early returns give false; every other path returns null, and onPostExecute
        // decides by sonuc instead.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // sonuc is "1" only after a full sync. Any other value, including an early-return message
        // from doInBackground, takes the error branch.
        if (sonuc.equals("1")){
            Toast.makeText(contextWeakReference.get(),contextWeakReference.get().getString(R.string.guncellemetamam), Toast.LENGTH_LONG).show();
            // The screen that started the sync takes the synced values as a start of the app does:
            // Login reads them again, and Tanitim (the first menu-only setup) goes through Login.
            if (contextWeakReference.get() instanceof Login) {
                ((Login) contextWeakReference.get()).Ayarkontrol();
            } else if (contextWeakReference.get() instanceof Tanitim) {
                Tanitim tanitim = (Tanitim) contextWeakReference.get();
                tanitim.startActivity(new Intent(tanitim, Login.class));
                tanitim.finish();
            }
        } else {
            // The toast shows sonuc itself, so a failure whose exception had no message shows an
            // empty toast.
            Toast.makeText(contextWeakReference.get(),sonuc,Toast.LENGTH_LONG).show();
            Log.i("HATA",sonuc);
            // Runs after each failed sync, including the early connectivity returns, and opens a
            // mail chooser with the device log attached.
            SendLogcatMail();
        }

        // Runs on both branches, after any screen change started above.
        dialog.dismiss();
        super.onPostExecute(aBoolean);
    }

    /**
     * Dumps the device log to logcat.txt on external storage and opens a chooser to send it by
     * mail, with the date from Genel.gununTarihi as subject and body.
     */
    public void SendLogcatMail() {
        File outputFile = new File(Environment.getExternalStorageDirectory(), "logcat.txt");
        try {
            // exec starts logcat, which writes the log so far and exits (-d), and returns without
            // waiting, so the attachment holds only what logcat has written by the time it is sent.
            Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-f", outputFile.getAbsolutePath()});
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The log file is attached through EXTRA_STREAM as a file URI, and Intent.createChooser
        // lets the user pick the sending app.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "destek@ornek.example" });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Genel.gununTarihi());
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Genel.gununTarihi());
        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(outputFile));
        contextWeakReference.get().startActivity(Intent.createChooser(emailIntent, "Hata"));
    }

    /**
     * Writes bmp as MENU12/klasor/rid.png on external storage, creating the folders first. When
     * small is true it also writes a 200x200 copy to MENU12/small under the same name. That
     * recursive call passes false, so it goes only one level deep.
     */
    private void resimOlustur(Bitmap bmp,String rid,String klasor,boolean small){
        try{
            boolean success=true;
            // mkdir creates one level only, so MENU12 must exist before the subfolder is made. If
            // either step fails, no file is written for this folder, but the small copy below is
            // still attempted.
            File folder = new File(Environment.getExternalStorageDirectory() + "/MENU12/");
            if (!folder.exists()) {
                success = folder.mkdir();
            }
            if (success) {
                folder = new File(Environment.getExternalStorageDirectory() + "/MENU12/"+klasor);
                if (!folder.exists()) {
                    success = folder.mkdir();
                }
                if(success){
                    String filename = Environment.getExternalStorageDirectory()+"/MENU12/"+klasor+"/"+rid+".png";
                    File file1 = new File(filename);
                    try {
                        FileOutputStream out = new FileOutputStream(file1);
                        // PNG is lossless, so the quality value 100 does not change the output. An
                        // existing file with the same name is overwritten.
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                        try{
                            out.flush();
                            out.close();
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            // getResizedBitmap recycles the bitmap it is given, so bmp cannot be drawn after the
            // small copy is made.
            if(small==true){
                Bitmap smallimage = getResizedBitmap(bmp,200,200);
                resimOlustur(smallimage,rid,"small",false);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Decodes image bytes from the database into a Bitmap. BitmapFactory returns null for bytes it
     * cannot decode, and null bytes end in the catch, so callers can get null.
     */
    private Bitmap resimeCevir(byte[] resim) {
        Bitmap bmp=null;
        try{
            bmp= BitmapFactory.decodeByteArray(resim, 0, resim.length);
        } catch(Exception e){
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Scales bm to exactly newWidth by newHeight and recycles bm, so the input is unusable
     * afterwards.
     */
    private Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        try{
            int width = bm.getWidth();
            int height = bm.getHeight();
            // Width and height are scaled separately, so the aspect ratio is not kept. 1680x1200
            // to 840x600 gives 0.5 on both axes, while 1000x1000 gives 0.84 and 0.6.
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap resizedBitmap = Bitmap.createBitmap(
                    bm, 0, 0, width, height, matrix, false);
            bm.recycle();
            return resizedBitmap;
        } catch(Exception e){
            // Any failure, including a null bm, gives null. resimOlustur then stops inside its own
            // catch when it tries to compress it.
            return null;
        }
    }

    // Doubles single quotes so the value can sit inside an SQLite string literal
    private static String sqlMetni(String deger) {
        // A null value becomes the empty text. O'Neil becomes O''Neil.
        return deger == null ? "" : deger.replace("'", "''");
    }
}
