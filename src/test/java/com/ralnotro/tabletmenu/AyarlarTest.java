/*
 * Drives the Ayarlar settings screen under Robolectric, reached as on a fresh install through the
 * activity Login starts first, and checks what kaydetClick writes to the AYARLAR table of the
 * local TABLETMENU.db and to the Sabitler connection fields. It covers the single saved row, the
 * default text size of 21, the colour picker, and the connection check against a local SQL Server
 * started inside that test. Ortam.sifirla runs before each test so Login finds no settings.
 */
package com.ralnotro.tabletmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import data.Sabitler;
import sqlserver.SqlServerSunucu;

/** The settings screen that Login opens on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class AyarlarTest {

    @Before
    public void hazirla() {
        Ortam.sifirla();
    }

    private Ayarlar ayarlariAc() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Login, finding no settings, starts Ayarlar; building Ayarlar from that intent repeats
        // the first-run path.
        return Robolectric.buildActivity(Ayarlar.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static Cursor ayarlar() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("TABLETMENU.db", Context.MODE_PRIVATE, null);
        // The column order fixes the indexes used below: 7 is URUN_RENGI and 8 is
        // URUN_YAZI_BOYUTU.
        return db.rawQuery("SELECT SERVER, USERNAME, PASSWORD, DBNAME, SIPARIS, FIRMA_ISMI_GIZLE,"
                + " URUN_EKLERINI_URUNDE_GOSTER, URUN_RENGI, URUN_YAZI_BOYUTU FROM AYARLAR", null);
    }

    @Test
    public void kaydetTekSatirYazarVeBosBoyut21Olur() {
        Ayarlar ekran = ayarlariAc();
        ((EditText) ekran.findViewById(R.id.SERVER_TXT)).setText("127.0.0.1:14330");
        ((EditText) ekran.findViewById(R.id.DATABASE_ADI_TXT)).setText("RESTORAN");
        ((EditText) ekran.findViewById(R.id.KULLANICI_ADI_TXT)).setText("tablet");
        ((EditText) ekran.findViewById(R.id.SIFRE_TXT)).setText("gizli");
        ((CheckBox) ekran.findViewById(R.id.siparisChk)).setChecked(true);
        ((CheckBox) ekran.findViewById(R.id.firmaIsmiGizleChk)).setChecked(true);
        ((CheckBox) ekran.findViewById(R.id.urunnotlarinigosterChk)).setChecked(true);
        ((EditText) ekran.findViewById(R.id.urunyaziboyutu)).setText("25");
        // Called directly with null as the clicked view; a successful save also finishes the
        // screen, as the next assertion checks.
        ekran.kaydetClick(null);

        assertTrue(ekran.isFinishing());
        Cursor c = ayarlar();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The row reads server, user, password, database, order flag, hide-name flag, show-extras
        // flag, colour, size; the three ticked boxes are stored as 1 and the colour, never picked
        // here, is stored as #ff0000.
        assertEquals("127.0.0.1:14330|tablet|gizli|RESTORAN|1|1|1|#ff0000|25", satir(c));
        c.close();
        assertEquals("127.0.0.1:14330", Sabitler.SERVER);
        assertEquals("RESTORAN", Sabitler.DBNAME);
        assertEquals("tablet", Sabitler.USERNAME);
        assertEquals("gizli", Sabitler.PASSWORD);

        // opened again, the screen shows what was saved; an emptied size saves 21
        Ayarlar ikinci = Robolectric.buildActivity(Ayarlar.class).setup().get();
        // A second instance built without Login's intent reads the saved row back into its fields.
        assertEquals("25", ((EditText) ikinci.findViewById(R.id.urunyaziboyutu)).getText().toString());
        assertTrue(((CheckBox) ikinci.findViewById(R.id.siparisChk)).isChecked());
        ((EditText) ikinci.findViewById(R.id.urunyaziboyutu)).setText("");
        ikinci.kaydetClick(null);
        c = ayarlar();
        // Still one row after a second save, so saving replaces the row instead of adding another.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Index 8 is the size column; the emptied field was stored as 21.
        assertEquals(21, c.getInt(8));
        c.close();
    }

    @Test
    public void secilenRenkOnizlemeyiBoyarVeKaydedilir() {
        Ayarlar ekran = ayarlariAc();
        ekran.renkayarClick(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView liste = (ListView) shadowOf(dialog).getView();
        // The colour dialog lists seven choices; position 2 is the one asserted below.
        assertEquals(7, liste.getAdapter().getCount());
        liste.performItemClick(liste.getAdapter().getView(2, null, liste), 2, 3);

        // The choice colours the preview view R.id.renk right away, before anything is saved.
        assertEquals(Color.parseColor("#4169E1"), ((ColorDrawable) ekran.findViewById(R.id.renk).getBackground()).getColor());
        ekran.kaydetClick(null);
        Cursor c = ayarlar();
        c.moveToFirst();
        // The picked colour is kept on the screen until kaydetClick writes it to column 7.
        assertEquals("#4169E1", c.getString(7));
        c.close();
    }

    @Test
    public void baglantiKontroluSunucuyaGoreCevapVerir() throws Exception {
        SqlServerSunucu sunucu = SqlServerSunucu.baslat(0);
        Ayarlar ekran = ayarlariAc();
        ((EditText) ekran.findViewById(R.id.SERVER_TXT)).setText(Ortam.adres(sunucu));
        ((EditText) ekran.findViewById(R.id.DATABASE_ADI_TXT)).setText(SqlServerSunucu.VERITABANI);
        ((EditText) ekran.findViewById(R.id.KULLANICI_ADI_TXT)).setText(SqlServerSunucu.KULLANICI);
        ((EditText) ekran.findViewById(R.id.SIFRE_TXT)).setText(SqlServerSunucu.SIFRE);
        ekran.baglantiKontrolClick(null);
        // A reachable server with matching database and credentials gives the baglantiVar toast.
        assertEquals(ekran.getString(R.string.baglantiVar), ShadowToast.getTextOfLatestToast());

        ((EditText) ekran.findViewById(R.id.SERVER_TXT)).setText("127.0.0.1:1");
        ekran.baglantiKontrolClick(null);
        // This class has no @After, so the server is stopped here before the final assertion.
        sunucu.durdur();
        assertEquals(ekran.getString(R.string.baglantiyok), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Joins every column in cursor order with "|", giving the single string compared above; a null
     * column appends the text "null".
     */
    private static String satir(Cursor c) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < c.getColumnCount(); i++) {
            s.append(i == 0 ? "" : "|").append(c.getString(i));
        }
        return s.toString();
    }
}
