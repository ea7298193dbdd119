/*
 * Runs the tablet app's start screen, where staff enter a numeric code on an on-screen keypad to
 * sign in. On creation it sets the language, requests runtime permissions, makes sure the local
 * SQLite settings exist, loads server and company settings into the static fields of Genel and
 * Sabitler, and may skip straight to Tanitim when the stored order mode is 0. Each six-digit code
 * goes either to the Ayarlar settings screen or to the remote server, which first checks whether a
 * newer data-update marker exists and otherwise looks up the staff member. A successful lookup
 * fills Genel with user, price-list and section values and opens MasaIslemleri.
 */
package com.ralnotro.tabletmenu;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import data.DatabaseGuncelle;
import data.Datalayer;
import data.Genel;
import data.Sabitler;
import data.Sqlite;
import data.Table;
import data.TableColumn;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Login extends Activity {

    /**
     * The order matters: the language is applied before the layout is inflated, init loads
     * Genel.anaEkranResim before arkaplanKontrol reads it, and siparisKontrol runs last because it
     * reads AYARLAR, which Ayarkontrol creates when absent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Genel.changeLanguage(this); // change language
        setContentView(R.layout.activity_login);
        applicationPermissionControl(); //Uygulama başlamadan önce gerekli izinler isteniyor
        init();
        arkaplanKontrol();
        siparisKontrol();
    }
    /**
     * Only on API 23 and above, gathers each listed permission still denied and asks for all of
     * them in a single request with code 1559; nothing is requested when all are already granted.
     */
    public void applicationPermissionControl(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> neededPermissions=new ArrayList<>();
            if (ContextCompat.checkSelfPermission(getApplicationContext(),permission.INTERNET)==PackageManager.PERMISSION_DENIED) {
                neededPermissions.add(permission.INTERNET);
            }
            if (ContextCompat.checkSelfPermission(getApplicationContext(),permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_DENIED) {
                neededPermissions.add(permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(getApplicationContext(),permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_DENIED) {
                neededPermissions.add(permission.READ_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(getApplicationContext(),permission.ACCESS_NETWORK_STATE)==PackageManager.PERMISSION_DENIED) {
                neededPermissions.add(permission.ACCESS_NETWORK_STATE);
            }
            if (ContextCompat.checkSelfPermission(getApplicationContext(),permission.SYSTEM_ALERT_WINDOW)==PackageManager.PERMISSION_DENIED) {
                neededPermissions.add(permission.SYSTEM_ALERT_WINDOW);
            }
            if (ContextCompat.checkSelfPermission(getApplicationContext(),permission.VIBRATE)==PackageManager.PERMISSION_DENIED) {
                neededPermissions.add(permission.VIBRATE);
            }
            if (ContextCompat.checkSelfPermission(getApplicationContext(),permission.WAKE_LOCK)==PackageManager.PERMISSION_DENIED) {
                neededPermissions.add(permission.WAKE_LOCK);
            }
            // The request is skipped when the list is empty, so no permission dialog appears on a
            // fully granted device.
            if (neededPermissions.size() > 0) {
                requestPermissions(neededPermissions.toArray(new String[0]), 1559);
            }
        }
    }

    /**Anaekrandaki resim ayarlanıyor**/
    private void arkaplanKontrol(){
        // Uses the image loaded by Ayarkontrol when there is one and the device is on API 16 or
        // higher; otherwise the bundled varsayilan_arka drawable is set.
        LinearLayout l = findViewById(R.id.anaEkran);
        l.setBackgroundColor(R.color.beyaz);
        if (Genel.anaEkranResim != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            l.setBackground(Genel.anaEkranResim);
        } else {
            l.setBackgroundResource(R.drawable.varsayilan_arka);
        }
    }
    /**
     * Reads the SIPARIS flag from the first AYARLAR row; when it is 0 the login screen is bypassed
     * and Tanitim is started with the default price list from FIRMASABITLERI.
     */
    private void siparisKontrol(){
        Sqlite sp=new Sqlite(this);
        sp.connect();

        Cursor cur = sp.dtb.rawQuery("SELECT SIPARIS FROM AYARLAR",null);
        if (cur.getCount()>0){
            cur.moveToFirst();
            // Set whenever AYARLAR has a row, before the flag is checked, so 1016 stays in
            // Genel.STOK_FIYAT_AD if FIRMASABITLERI is empty or SIPARIS is not 0.
            Genel.STOK_FIYAT_AD=1016L;
            if (cur.getInt(0)==0){
                //Sipariş modundan giriş yapılıyor
                try{
                    Cursor cur2 = sp.dtb.rawQuery("SELECT STOK_FIYAT_AD_VARSAYILAN FROM FIRMASABITLERI",null);
                    if (cur2.getCount()>0){
                        cur2.moveToFirst();
                        Genel.STOK_FIYAT_AD=cur2.getLong(0);
                    }
                    cur2.close();
                    Intent menu = new Intent(this, Tanitim.class);
                    startActivity(menu);
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        cur.close();
        sp.disconnect();

    }
    /**
     * Opens TABLETMENU.db in private mode, creating the file when it does not exist, and closes
     * the handle at once; later code opens its own connections through Sqlite.
     */
    private void createDatabase(){
        openOrCreateDatabase("TABLETMENU.db", Context.MODE_PRIVATE,null).close();
    }
    /**
     * Runs Ayarkontrol after Genel.context and Genel.act are set, so any code it starts can use
     * them; the keypad background alphas are visual only.
     */
    private void init(){
        createDatabase();

        TextView sifreTxt = findViewById(R.id.sifre_TXT);
        sifreTxt.addTextChangedListener(sifreKontrol);
        // Keeps the screen on and hides the navigation bar (API 14+) for kiosk-style use at the
        // table.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        Genel.context=this;
        Genel.act=this;
        Ayarkontrol();

        //  -- Numeric Keypad Buttons--
        TextView gk=findViewById(R.id.sifre_TXT);
        gk.getBackground().setAlpha(210);
        View b=findViewById(R.id.bt0);
        b.getBackground().setAlpha(190);
        b=findViewById(R.id.bt1);
        b.getBackground().setAlpha(190);
        b=findViewById(R.id.bt2);
        b.getBackground().setAlpha(190);
        b=findViewById(R.id.bt3);
        b.getBackground().setAlpha(190);
        b=findViewById(R.id.bt4);
        b.getBackground().setAlpha(190);
        b=findViewById(R.id.bt5);
        b.getBackground().setAlpha(190);
        b=findViewById(R.id.bt6);
        b.getBackground().setAlpha(190);
        b=findViewById(R.id.bt7);
        b.getBackground().setAlpha(190);
        b=findViewById(R.id.bt8);
        b.getBackground().setAlpha(190);
        b=findViewById(R.id.bt9);
        b.getBackground().setAlpha(190);
        b=findViewById(R.id.bt0);
        b.getBackground().setAlpha(190);
        b=findViewById(R.id.btC);
        b.getBackground().setAlpha(190);
        b=findViewById(R.id.btKapat);
        b.getBackground().setAlpha(190);
    }

    /**
     * Reacts to whole-text replacement: SifreGir rebuilds the text with setText, so count equals
     * the new length and the check fires when the sixth digit arrives, e.g. "12345" plus "6" gives
     * count 6.
     */
    TextWatcher sifreKontrol = new TextWatcher() {

        public void afterTextChanged(Editable s) { }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (count==6) {
                // A code matching this literal opens Ayarlar with request code 0 instead of a
                // login; onActivityResult then reruns Ayarkontrol.
                if (s.toString().trim().equals("425483")){
                    Intent ayarlar = new Intent(getApplicationContext(), Ayarlar.class);
                    startActivityForResult(ayarlar, 0);
                }
                else {
                    loginControl(s.toString().trim());
                }
            }
        }
    };

    /**
     * Needs a live server connection; without one it only shows a toast and leaves the entered
     * code in place.
     */
    private void loginControl(String sifre) {
        Datalayer dt = new Datalayer();
        if (dt.baglanti_varmi()) {
            //Database Güncelle; a date that could not be read (null) starts no sync
            String tarih = null;
            ResultSet rs = null;
            try {
                // Takes the newest remote update marker. tarih stays null when the query throws or
                // returns no ResultSet, and becomes "" when the query works but has no rows.
                rs = dt.dataOkuSQL("SELECT TOP 1 TARIH  FROM POS_TABLETLER_GUNCELLEME_ALSIN ORDER BY ID DESC");
                if (rs != null && rs.next()) {
                    tarih = rs.getString("TARIH");
                } else if (rs != null) tarih = "";
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                Genel.closeResultSet(rs);
            }
            Sqlite sp = new Sqlite(this);
            sp.connect();
            String tarih_son = "";
            // The newest marker already applied locally; "" when none has been stored yet.
            Cursor cur = sp.dtb.rawQuery("SELECT TARIH FROM POS_TABLETLER_GUNCELLEME_ALSIN ORDER BY ID DESC  LIMIT 1", null);
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                tarih_son = cur.getString(0);
            }
            cur.close();
            sp.disconnect();
            // A sync runs only for a readable marker that differs from the local one, e.g. remote
            // "" and local "" means no sync, while any new remote value is recorded locally and
            // DatabaseGuncelle is started instead of a login, so the user must enter the code
            // again.
            if (tarih != null && !tarih.equals(tarih_son)) {
                sp.connect();
                sp.dtb.execSQL("INSERT INTO POS_TABLETLER_GUNCELLEME_ALSIN (TARIH) VALUES(?)", new Object[]{tarih});
                sp.disconnect();
                new DatabaseGuncelle(this).execute();
                ((TextView) findViewById(R.id.sifre_TXT)).setText("");
            } else {
                // The code is passed as the SIFRE parameter to POS_PERSONEL_BILGI; only the first
                // returned row is used.
                Map<String, String> m1 = new HashMap<>();
                m1.put("SIFRE", sifre);
                ResultSet kullaniciRs = dt.dataOkupProcedure("POS_PERSONEL_BILGI", m1);
                try {
                    if (kullaniciRs.next()) {
                        Genel.Lokasyon = kullaniciRs.getLong("LOKASYON");
                        // The flag comes from FIRMASABITLERI via Ayarkontrol and picks which
                        // price-list id the user's sales will use.
                        if (Genel.satisFiyatiniPersonelFiyatindanAl) {
                            Genel.STOK_FIYAT_AD = kullaniciRs.getLong("PERSONEL_FIYAT_ID");
                        } else {
                            Genel.STOK_FIYAT_AD = kullaniciRs.getLong("KULLANICI_FIYAT_ID");
                        }
                        Genel.GARSON_ID = kullaniciRs.getLong("KULLANICI");
                        Genel.kullanici = Genel.GARSON_ID;
                        Genel.GARSON_AD = kullaniciRs.getString("KULLANICI_AD");
                        Genel.tanimliBolumId = kullaniciRs.getLong("PERSONEL_POS_BOLUM");
                        Genel.tanimliBolumId2 = kullaniciRs.getLong("PERSONEL_POS_BOLUM2");
                        Genel.tanimliBolumId3 = kullaniciRs.getLong("PERSONEL_POS_BOLUM3");
                        // The selected section starts as the user's first assigned section.
                        Genel.secilenBolumId = kullaniciRs.getLong("PERSONEL_POS_BOLUM");
                        Genel.secilenBolumAdi = kullaniciRs.getString("POS_BOLUM_AD");
                        // Read on its own so a missing or unreadable column falls back to false
                        // instead of failing the whole login.
                        try {
                            Genel.elTerminalindeSadeceKendiBolumunuGorur = kullaniciRs.getBoolean("EL_TERMINALINDE_SADECE_KENDI_BOLUMUNU_GORUR");
                        } catch (Exception e) {
                            Genel.elTerminalindeSadeceKendiBolumunuGorur = false;
                        }
                        // Reset so each new login starts with no confirmed order.
                        Genel.siparisOnaylandi = false;
                        ((TextView) findViewById(R.id.sifre_TXT)).setText("");
                        Intent menu = new Intent(getApplicationContext(), MasaIslemleri.class);
                        startActivity(menu);

                    } else {
                        ((TextView) findViewById(R.id.sifre_TXT)).setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((TextView) findViewById(R.id.sifre_TXT)).setText("");
                } finally {
                    // Closed on every path, including after MasaIslemleri has been started.
                    Genel.closeResultSet(kullaniciRs);
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keypad handler: appends the pressed digit to the code field; any other view id (for example
     * btC or btKapat) does nothing here. When Genel.baglantiVarmi is false, no digit is added and
     * a warning toast is shown.
     */
    public void SifreGir(View v) {
        if (Genel.baglantiVarmi) {
            int id = v.getId();
            TextView gk = findViewById(R.id.sifre_TXT);

            switch (id) {
                case R.id.bt0:
                    gk.setText(gk.getText().toString().concat("0"));
                    break;
                case R.id.bt1:
                    gk.setText(gk.getText().toString().concat("1"));
                    break;
                case R.id.bt2:
                    gk.setText(gk.getText().toString().concat("2"));
                    break;
                case R.id.bt3:
                    gk.setText(gk.getText().toString().concat("3"));
                    break;
                case R.id.bt4:
                    gk.setText(gk.getText().toString().concat("4"));
                    break;
                case R.id.bt5:
                    gk.setText(gk.getText().toString().concat("5"));
                    break;
                case R.id.bt6:
                    gk.setText(gk.getText().toString().concat("6"));
                    break;
                case R.id.bt7:
                    gk.setText(gk.getText().toString().concat("7"));
                    break;
                case R.id.bt8:
                    gk.setText(gk.getText().toString().concat("8"));
                    break;
                case R.id.bt9:
                    gk.setText(gk.getText().toString().concat("9"));
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(this, R.string.uyari_baglanti_ayar, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for confirmation before leaving; the dialog cannot be dismissed by tapping outside. Yes
     * finishes every activity in this task, No just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.soru_uygulama_kapat);
        builder.setCancelable(false).setPositiveButton(R.string.evet,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finishAffinity();
                    }
                }).setNegativeButton(R.string.hayir,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Loads settings into statics. Genel.baglantiVarmi starts true and ends false when AYARLAR has
     * no row or had to be created.
     */
    public void Ayarkontrol() {
        Genel.baglantiVarmi = true;
        // An optional background image is read from MENU12/Genel/arkaplan.png on external storage
        // and kept in Genel.anaEkranResim for arkaplanKontrol.
        String arkaplan = Environment.getExternalStorageDirectory()+"/MENU12/Genel/arkaplan.png";
        if (arkaplan.trim().length() > 0) {
            File imgFile = new File(arkaplan);
            if (imgFile.exists()) {
                Genel.anaEkranResim= new BitmapDrawable(
                        getResources(), BitmapFactory
                        .decodeFile(imgFile.getAbsolutePath()));
            }
        }
        Sqlite sp = new Sqlite(this);
        sp.connect();
        // Checks sqlite_master to learn whether the AYARLAR table exists before querying it.
        Cursor cur = sp.dtb.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='AYARLAR'", null);
        if (cur.getCount() > 0) {
            cur.close();
            // Passes four column definitions to Table for an existing AYARLAR, matching the
            // columns the create statement below includes.
            Table table = new Table(sp);
            table.addTableColumn("AYARLAR", new TableColumn("FIRMA_ISMI_GIZLE", "INTEGER", ""));
            table.addTableColumn("AYARLAR", new TableColumn("URUN_EKLERINI_URUNDE_GOSTER", "INTEGER", ""));
            table.addTableColumn("AYARLAR", new TableColumn("URUN_RENGI", "TEXT", ""));
            table.addTableColumn("AYARLAR", new TableColumn("URUN_YAZI_BOYUTU", "INTEGER", ""));
            Cursor curGenel = sp.dtb.rawQuery("SELECT SERVER, USERNAME, PASSWORD, DBNAME FROM AYARLAR", null);
            if (curGenel.getCount() > 0) {
                curGenel.moveToFirst();
                // Server connection values from the first row become static fields in Sabitler.
                Sabitler.SERVER = curGenel.getString(0);
                Sabitler.USERNAME = curGenel.getString(1);
                Sabitler.PASSWORD = curGenel.getString(2);
                Sabitler.DBNAME = curGenel.getString(3);

                curGenel.close();
                try {
                    // Company defaults, social links, restaurant name and the price-list source
                    // flag are read from the first FIRMASABITLERI row; column 6 equal to 1 makes
                    // logins use the personnel price list.
                    Cursor cur1 = sp.dtb.rawQuery("SELECT VARSAYILANCARI,STOK_FIYAT_AD_VARSAYILAN,FACEBOOK,TWITTER,INSTAGRAM,AD, SATIS_FIYATINI_PERSONEL_FIYATINDAN_ALIR FROM FIRMASABITLERI", null);
                    if (cur1.getCount() > 0) {
                        cur1.moveToFirst();
                        Genel.varsayilanCari = cur1.getLong(0);
                        Genel.VARSAYILAN_FIYAT_AD = cur1.getLong(1);
                        Genel.baglantiVarmi = true;
                        Genel.facebook = cur1.getString(2);
                        Genel.twitter = cur1.getString(3);
                        Genel.instagram = cur1.getString(4);
                        Genel.restaurantAdi = cur1.getString(5);
                        Genel.satisFiyatiniPersonelFiyatindanAl = cur1.getInt(6) == 1;
                    }
                    cur1.close();
                }
                catch (Exception e){
                    new DatabaseGuncelle(this).execute();
                }
            } else {
                curGenel.close();
                Genel.baglantiVarmi = false;
            }
        } else {
            cur.close();
            // First run: creates AYARLAR with all columns, marks first setup and opens Ayarlar
            // with request code 3 so onActivityResult can react once setup ends.
            String sql_ayarlar = "CREATE TABLE AYARLAR (ID INTEGER PRIMARY KEY AUTOINCREMENT, SERVER TEXT, USERNAME TEXT, PASSWORD TEXT, DBNAME TEXT, SIPARIS INTEGER, " +
                    "FIRMA_ISMI_GIZLE INTEGER, URUN_EKLERINI_URUNDE_GOSTER INTEGER, URUN_RENGI TEXT, URUN_YAZI_BOYUTU INTEGER)";
            sp.dtb.execSQL(sql_ayarlar);
            Genel.baglantiVarmi = false;
            Genel.ilkKurulum = true;
            Intent ayarlar = new Intent(getApplicationContext(), Ayarlar.class);
            startActivityForResult(ayarlar, 3);
        }
        sp.disconnect();
    }

    /**
     * After first setup (request 3), a SIPARIS value of 0 closes this screen and opens Tanitim
     * with the extra "guncelle" set to true; any other value reloads settings. Every other request
     * code, such as 0 from the code screen, just reloads settings.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3) {
            Sqlite sp = new Sqlite(this);
            sp.connect();
            Cursor cur = sp.dtb.rawQuery("SELECT SIPARIS FROM AYARLAR", null);
            // With no AYARLAR row after setup, neither branch runs and the settings stay as they
            // were.
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                if (cur.getInt(0) == 0) {
                    this.finish();
                    Intent i = new Intent(this, Tanitim.class);
                    i.putExtra("guncelle", true);
                    startActivity(i);
                } else {
                    Ayarkontrol();
                }
            }
            cur.close();
            sp.disconnect();
        } else Ayarkontrol();
    }

    /**
     * Clears the whole entered code at once.
     */
    public void textBosalt(View v)
    {
        TextView gk = findViewById(R.id.sifre_TXT);
        gk.setText("");
    }
    /**
     * Submits the current text directly to loginControl, with no six-digit requirement and no
     * check for the settings code.
     */
    public void loginClick(View v)
    {
        TextView sifre = findViewById(R.id.sifre_TXT);
        loginControl(sifre.getText().toString().trim());
    }
    /**
     * The list position maps to a language code (0 tr, 1 en, 2 az, 3 ru, anything else tr);
     * recreate rebuilds the activity so onCreate applies the new language.
     */
    public void selectLanguageClick(View v) {
        final ArrayList<String> languages = new ArrayList<>();
        languages.add("Türkçe");
        languages.add("English");
        languages.add("Azerbaijani");
        languages.add("Russian");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dilSecimi);
        final ListView listView = new ListView(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_list_item, languages);
        listView.setAdapter(adapter);
        builder.setView(listView);
        final AlertDialog alertDialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        Genel.selectedLanguages = "tr";
                        break;
                    case 1:
                        Genel.selectedLanguages = "en";
                        break;
                    case 2:
                        Genel.selectedLanguages = "az";
                        break;
                    case 3:
                        Genel.selectedLanguages = "ru";
                        break;
                    default:
                        Genel.selectedLanguages = "tr";
                        break;
                }
                Genel.changeLanguage(Login.this);
                recreate();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

}
