/*
 * Shows and saves the app's settings: server connection fields, three on/off options, a product
 * colour and a product text size. onCreate fills the connection boxes from the static fields in
 * Sabitler. It fills the rest from the first row of the AYARLAR table in the local TABLETMENU.db
 * database. The renk field is shared by loading, the colour picker and saving. kaydetClick
 * replaces the table's contents with one new row, copies the connection values back into Sabitler,
 * sets Genel.ilkKurulum to false and closes the screen. The window is kept awake and shown without
 * the navigation bar.
 */
package com.ralnotro.tabletmenu;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import data.Genel;
import data.Sabitler;

import java.util.ArrayList;
import java.util.List;

public class Ayarlar extends Activity {
    /**
     * Holds the chosen colour string. It is overwritten by the stored URUN_RENGI and by a pick in
     * the colour dialog, and it is what kaydetClick writes.
     */
    String renk="#ff0000";
    TextView textViewRenk;
    EditText editTextUrunYaziBoyutu;
    // <editor-fold defaultstate="collapsed" desc="Initialize">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Genel.changeLanguage(this);

        setContentView(R.layout.activity_ayarlar);

        ((EditText) findViewById(R.id.SERVER_TXT)).setText(Sabitler.SERVER);
        ((EditText) findViewById(R.id.DATABASE_ADI_TXT)).setText(Sabitler.DBNAME);
        ((EditText) findViewById(R.id.KULLANICI_ADI_TXT)).setText(Sabitler.USERNAME);
        ((EditText) findViewById(R.id.SIFRE_TXT)).setText(Sabitler.PASSWORD);
        textViewRenk=findViewById(R.id.renk);
        editTextUrunYaziBoyutu=findViewById(R.id.urunyaziboyutu);

        // Read-only use here. The database is created if it does not exist, but the query still
        // expects an AYARLAR table.
        SQLiteDatabase db = openOrCreateDatabase("TABLETMENU.db", MODE_PRIVATE, null);
        // IFNULL supplies defaults for empty columns: 0 for both flags, '#FF0000' for the colour
        // and 21 for the text size.
        Cursor c = db.rawQuery("SELECT SIPARIS,IFNULL(FIRMA_ISMI_GIZLE,0) AS FIRMA_ISMI_GIZLE,IFNULL(URUN_EKLERINI_URUNDE_GOSTER,0) AS URUN_EKLERINI_URUNDE_GOSTER,IFNULL(URUN_RENGI,'#FF0000') AS URUN_RENGI,IFNULL(URUN_YAZI_BOYUTU,21) AS URUN_YAZI_BOYUTU FROM AYARLAR", null);

        int siparis = 0, firmaIsmiGizle = 0, urunEklerineUrundeGoster = 0;
        // An empty table skips all of this: the checkboxes keep their layout state, renk keeps its
        // field default, and the text size box stays empty.
        if (c.getCount() > 0) {
            c.moveToFirst();
            siparis = c.getInt(c.getColumnIndex("SIPARIS"));
            firmaIsmiGizle = c.getInt(c.getColumnIndex("FIRMA_ISMI_GIZLE"));
            urunEklerineUrundeGoster = c.getInt(c.getColumnIndex("URUN_EKLERINI_URUNDE_GOSTER"));
            renk=c.getString(c.getColumnIndex("URUN_RENGI"));
            // The size is read as text so it can go straight into the edit box, for example 21
            // shows as "21".
            editTextUrunYaziBoyutu.setText(c.getString(c.getColumnIndex("URUN_YAZI_BOYUTU")));
            // Only the value 1 ticks a box; 0 or any other number leaves it unticked.
            if (siparis == 1) {
                ((CheckBox) findViewById(R.id.siparisChk)).setChecked(true);
            } else {
                ((CheckBox) findViewById(R.id.siparisChk)).setChecked(false);
            }
            if (firmaIsmiGizle == 1) {
                ((CheckBox) findViewById(R.id.firmaIsmiGizleChk)).setChecked(true);
            } else {
                ((CheckBox) findViewById(R.id.firmaIsmiGizleChk)).setChecked(false);
            }
            if (urunEklerineUrundeGoster == 1) {
                ((CheckBox) findViewById(R.id.urunnotlarinigosterChk)).setChecked(true);
            } else {
                ((CheckBox) findViewById(R.id.urunnotlarinigosterChk)).setChecked(false);
            }
        }
        c.close();
        db.close();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // stored colour must be a valid colour string.
        textViewRenk.setBackgroundColor(Color.parseColor(renk));
        uykuModunaGecmesiniEngelle();
        applicationPermissionControl();
    }

    /**
     * On API 23 and later, gathers each of the seven listed permissions that is currently denied
     * and asks for them all in a single request. On older versions nothing is asked.
     */
    private void applicationPermissionControl() {
        //uygulama icin gerekli izinleri kontrol ediyoruz
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED) {
                list.add(Manifest.permission.INTERNET);
            }
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {
                list.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_DENIED) {
                list.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
            }
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.VIBRATE) == PackageManager.PERMISSION_DENIED) {
                list.add(Manifest.permission.VIBRATE);
            }
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_DENIED) {
                list.add(Manifest.permission.WAKE_LOCK);
            }
            // The request is made only when at least one permission is missing. 1559 is the
            // request code handed back to onRequestPermissionsResult.
            if (list.size() > 0) {
                requestPermissions(list.toArray(new String[0]), 1559);
            }
        }
    }

    /**
     * Results are only passed to the superclass, so a denial changes nothing on this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Keeps the screen on while this window is visible and hides the navigation bar once at start.
     */
    private void uykuModunaGecmesiniEngelle() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window regains focus. The first call replaces all visibility flags
        // with hide-navigation alone; the later calls OR in the layout and fullscreen flags and,
        // on KitKat and later, sticky immersive mode.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Tiklamalar">
    public void kaydetClick(View v) {
        // DB'ye sadece bir satir olacak
        String ALAN_SERVER = ((EditText) findViewById(R.id.SERVER_TXT)).getText().toString();
        // These are read from the boxes as typed, with no trimming.
        String ALAN_KULLANICI_ADI = ((EditText) findViewById(R.id.KULLANICI_ADI_TXT)).getText().toString();
        String ALAN_SIFRE = ((EditText) findViewById(R.id.SIFRE_TXT)).getText().toString();
        String ALAN_DATABASE_ADI = ((EditText) findViewById(R.id.DATABASE_ADI_TXT)).getText().toString();

        // Checkbox states are stored as "1" or "0", matching the == 1 test in onCreate.
        String ALAN_SIPARIS = (((CheckBox) findViewById(R.id.siparisChk)).isChecked() ? "1" : "0");
        String ALAN_FIRMA_ISMI_GIZLE = (((CheckBox) findViewById(R.id.firmaIsmiGizleChk)).isChecked() ? "1" : "0");
        String ALAN_URUN_EKLERINI_URUNDE_GOSTER = (((CheckBox) findViewById(R.id.urunnotlarinigosterChk)).isChecked() ? "1" : "0");
        // A blank or whitespace-only box falls back to 21, the same default the load query uses.
        int ALAN_URUN_YAZI_BOYUTU = editTextUrunYaziBoyutu.getText().toString().trim().length() > 0 ? Integer.parseInt(editTextUrunYaziBoyutu.getText().toString().trim()):21;

        // Opened read-write because the row is rewritten below.
        SQLiteDatabase db = openOrCreateDatabase("TABLETMENU.db", SQLiteDatabase.OPEN_READWRITE, null);
        // Deleting before inserting keeps exactly one row in AYARLAR, which is all onCreate reads.
        db.execSQL("DELETE FROM AYARLAR");
        // The nine placeholders are bound in the order of the column list. renk comes from the
        // field, so an unsaved pick from the colour dialog is saved here.
        db.execSQL("INSERT INTO AYARLAR (SERVER, USERNAME, PASSWORD, DBNAME, SIPARIS, FIRMA_ISMI_GIZLE, URUN_EKLERINI_URUNDE_GOSTER,URUN_RENGI,URUN_YAZI_BOYUTU) "
                + "VALUES (?,?,?,?,?,?,?,?,?)",
                new Object[]{ALAN_SERVER, ALAN_KULLANICI_ADI, ALAN_SIFRE, ALAN_DATABASE_ADI, ALAN_SIPARIS, ALAN_FIRMA_ISMI_GIZLE, ALAN_URUN_EKLERINI_URUNDE_GOSTER, renk, ALAN_URUN_YAZI_BOYUTU});
        db.close();

        // Sabitler is updated as well as the database, so the new connection values are what the
        // boxes show the next time onCreate runs.
        Sabitler.SERVER = ALAN_SERVER;
        Sabitler.USERNAME = ALAN_KULLANICI_ADI;
        Sabitler.PASSWORD = ALAN_SIFRE;
        Sabitler.DBNAME = ALAN_DATABASE_ADI;

        Genel.ilkKurulum = false;
        finish();
    }

    /**
     * Tests a connection using the values typed into the boxes. They are written into Sabitler
     * first, so they stay there even if the user leaves without saving.
     */
    public void baglantiKontrolClick(View v) {
        // Yeni yerleri aliyoruz
        String ALAN_SERVER = ((EditText) findViewById(R.id.SERVER_TXT)).getText().toString();
        String ALAN_KULLANICI_ADI = ((EditText) findViewById(R.id.KULLANICI_ADI_TXT)).getText().toString();
        String ALAN_SIFRE = ((EditText) findViewById(R.id.SIFRE_TXT)).getText().toString();
        String ALAN_DATABASE_ADI = ((EditText) findViewById(R.id.DATABASE_ADI_TXT)).getText().toString();

        Sabitler.SERVER = ALAN_SERVER;
        Sabitler.USERNAME = ALAN_KULLANICI_ADI;
        Sabitler.PASSWORD = ALAN_SIFRE;
        Sabitler.DBNAME = ALAN_DATABASE_ADI;

        Genel.context = this;

        // The database check runs only after the internet check passes. Either failure shows the
        // same baglantiyok message.
        if (Genel.internetBaglantisiVarmi()) {
            if (Genel.dbBaglantiVarmi()) {
                Toast.makeText(getApplicationContext(), getString(R.string.baglantiVar), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.baglantiyok), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.baglantiyok), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Offers seven fixed colours in a dialog. A pick changes renk and the preview only; nothing is
     * stored until kaydetClick.
     */
    public void renkayarClick(View v) {
        final ArrayList<RenkTanimlar> renkList=new ArrayList<RenkTanimlar>();
        renkList.add(new RenkTanimlar(1,"#ff0000"));
        renkList.add(new RenkTanimlar(2,"#DC143C"));
        renkList.add(new RenkTanimlar(3,"#4169E1"));
        renkList.add(new RenkTanimlar(4,"#6495ED"));
        renkList.add(new RenkTanimlar(5,"#9370D8"));
        renkList.add(new RenkTanimlar(6,"#ffff00"));
        renkList.add(new RenkTanimlar(7,"#000000"));

        ListView lv=new ListView(this);
        lv.setAdapter(new RenkAdaptor(this,renkList));

        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle("Renk seçiniz");
        build.setView(lv);

        // The dialog is built before the click listener is attached so the listener can dismiss
        // it. It is final so the anonymous class can reach it.
        final AlertDialog alert = build.create();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the tapped row's position and is used as an index into renkList, so row
                // order must match the list.
                renk=renkList.get(i).getRenkKodu();
                textViewRenk.setBackgroundColor(Color.parseColor(renk));
                alert.dismiss();
            }
        });
        // The cancel button only closes the dialog, leaving renk and the preview unchanged.
        alert.setButton("Vazgeç", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }
    // </editor-fold>
}
