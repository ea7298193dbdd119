/*
 * Runs the menu sync from the SQL Server into the local TABLETMENU.db and the MENU12 image folder
 * on external storage, started the three ways the app starts it: Login receiving the settings
 * result on first setup, a PIN login when the server has a new row in
 * POS_TABLETLER_GUNCELLEME_ALSIN, and Tanitim's "guncelle" extra after a sync that could not run
 * from Login. It counts rows per table, checks image files and the completion toast. A server is
 * started before and stopped after each test.
 */
package com.ralnotro.tabletmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.sql.Connection;

import data.Genel;
import sqlserver.SqlServerSunucu;

/** The menu sync from the server, started the ways the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class GuncellemeTest {

    private SqlServerSunucu sunucu;

    @Before
    public void hazirla() throws Exception {
        Ortam.sifirla();
        sunucu = SqlServerSunucu.baslat(0);
    }

    @After
    public void kapat() {
        sunucu.durdur();
    }

    /** The first setup as a user makes it: Login opens Ayarlar, the settings are saved, Login resumes. */
    private Login ilkKurulum(String server, boolean siparis) {
        // From a fresh state Login starts Ayarlar first; the settings typed below point at the
        // given server.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Intent ayar = shadowOf(login).getNextStartedActivity();
        Ayarlar ekran = Robolectric.buildActivity(Ayarlar.class, ayar).setup().get();
        ((EditText) ekran.findViewById(R.id.SERVER_TXT)).setText(server);
        ((EditText) ekran.findViewById(R.id.DATABASE_ADI_TXT)).setText(SqlServerSunucu.VERITABANI);
        ((EditText) ekran.findViewById(R.id.KULLANICI_ADI_TXT)).setText(SqlServerSunucu.KULLANICI);
        ((EditText) ekran.findViewById(R.id.SIFRE_TXT)).setText(SqlServerSunucu.SIFRE);
        ((CheckBox) ekran.findViewById(R.id.siparisChk)).setChecked(siparis);
        ekran.kaydetClick(null);
        // The RESULT_OK result makes Login start the sync; idling the main looper runs the queued
        // work so the assertions see its outcome.
        shadowOf(login).receiveResult(ayar, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static int say(String tablo) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("TABLETMENU.db", Context.MODE_PRIVATE, null);
        // Counts every row of the table; the database is opened and closed on each call.
        Cursor c = db.rawQuery("SELECT * FROM " + tablo, null);
        int sayi = c.getCount();
        c.close();
        db.close();
        return sayi;
    }

    private static File menu(String yol) {
        // Image paths are relative to MENU12 under external storage, such as big/101.png or
        // Genel/arkaplan.png.
        return new File(Environment.getExternalStorageDirectory(), "MENU12/" + yol);
    }

    @Test
    public void ilkKurulumdanSonraMenuTablolariVeResimlerGelir() {
        Login login = ilkKurulum(Ortam.adres(sunucu), true);

        assertEquals(login.getString(R.string.guncellemetamam), ShadowToast.getTextOfLatestToast());
        // The progress dialog is dismissed once the sync ends.
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        // groups 1..3 with their two sub-levels and 4 (other location); none inactive or companion-only
        assertEquals(9, say("STOK_GRUP"));
        // shortcut products 101-109 of active shortcut groups, plus the companions 120-122
        assertEquals(12, say("STOK"));
        // Each product has exactly one barcode row and one unit row, while there are more price
        // rows than unit rows.
        assertEquals(say("STOK"), say("STOK_BARKOD"));
        assertEquals(say("STOK"), say("STOK_STOK_BIRIM"));
        assertTrue(say("STOK_STOK_BIRIM_FIYAT") > say("STOK_STOK_BIRIM"));
        for (String tablo : new String[]{"STOK_GRUP_LOKASYON", "DOVIZ_AD", "STOK_VERGI", "STOK_BIRIM", "FIRMASABITLERI",
                "KART_ACIKLAMA", "STOK_NOTLARI", "STOK_KART_NOTLARI", "STOK_BIRLIKTE_SATILANLAR"}) {
            // Each of these tables receives at least one row.
            assertTrue(tablo, say(tablo) > 0);
        }
        for (String resim : new String[]{"big/101.png", "small/101.png", "big/108.png", "small/108.png",
                "big/logo.png", "small/logo.png", "Genel/arkaplan.png"}) {
            assertTrue(resim, menu(resim).exists());
        }
        // RESIM holds four rows after the sync; the later test checks a second sync keeps it at
        // four.
        assertEquals(4, say("RESIM"));
    }

    @Test
    public void eskiTablodaAdiSonuAyniKolonVarkenYeniKolonEklenir() {
        // a table left by an earlier version, whose ESKI_EKFIYAT ends with the EKFIYAT that the sync adds
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("TABLETMENU.db", Context.MODE_PRIVATE, null);
        // An existing table whose ESKI_EKFIYAT column name ends with EKFIYAT; the sync must still
        // add EKFIYAT rather than take the old column for it, or filling the table fails.
        db.execSQL("CREATE TABLE STOK_KART_NOTLARI(ID INTEGER PRIMARY KEY AUTOINCREMENT,STOK INTEGER, STOK_NOTLARI INTEGER, ESKI_EKFIYAT REAL)");
        db.close();
        Login login = ilkKurulum(Ortam.adres(sunucu), true);

        assertEquals(login.getString(R.string.guncellemetamam), ShadowToast.getTextOfLatestToast());
        assertTrue(say("STOK_KART_NOTLARI") > 0);
    }

    @Test
    public void ilkKurulumdanSonraPinYenidenBaslatmadanGirer() {
        Login login = ilkKurulum(Ortam.adres(sunucu), true);
        // The PIN works right after first setup without restarting Login.
        Ortam.pinGir(login, "123456");

        assertEquals(MasaIslemleri.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Lezzet Durağı", Genel.restaurantAdi);
    }

    @Test
    public void siparissizIlkKurulumdanSonraTanitimVeMenuDolu() {
        Login login = ilkKurulum(Ortam.adres(sunucu), false);
        Tanitim ilk = Robolectric.buildActivity(Tanitim.class, shadowOf(login).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With ordering off, Tanitim is started after the sync and then finishes, handing over to
        // Login.
        assertTrue(ilk.isFinishing());
        // Tanitim hands over to Login, which opens Tanitim again as on every later start
        Login yeniden = Robolectric.buildActivity(Login.class, shadowOf(ilk).getNextStartedActivity()).setup().get();
        // This later Login goes to Tanitim again without a sync.
        Tanitim tanitim = Robolectric.buildActivity(Tanitim.class, shadowOf(yeniden).getNextStartedActivity()).setup().get();

        assertEquals("Lezzet Durağı", ((TextView) tanitim.findViewById(R.id.restaurantAdi)).getText().toString());
        MainActivity menu = Ortam.menuyeGir(tanitim);
        MenuTest.grupSec(menu, "Tatlılar");
        // A product row shows name, price with two decimals and the lira sign.
        assertEquals("Künefe 119.70 ₺", MenuTest.urunSatiri(menu.findViewById(R.id.grdUrun), 0));
    }

    @Test
    public void sunucudaYeniTarihPinGirisindeMenuyuYenilerResimTekrarInmez() throws Exception {
        ilkKurulum(Ortam.adres(sunucu), true);
        // Removed after the first sync; it is still missing after the second, so an image already
        // recorded is not downloaded again.
        assertTrue(menu("big/104.png").delete());
        try (Connection db = sunucu.baglanti()) {
            // A new row here makes the next PIN login run the sync instead of opening the tables.
            db.createStatement().execute("INSERT INTO POS_TABLETLER_GUNCELLEME_ALSIN (TARIH) VALUES ('2024-06-01 10:00:00')");
        }
        Login login = Ortam.girisAc();
        // Reset so the toast asserted below comes from this login.
        ShadowToast.reset();
        Ortam.pinGir(login, "123456");

        assertEquals(login.getString(R.string.guncellemetamam), ShadowToast.getTextOfLatestToast());
        // No activity is started: this login stops at the sync.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertFalse(menu("big/104.png").exists());
        assertEquals(4, say("RESIM"));
    }

    @Test
    public void sunucuYoksaHataGosterirVeKayitPostasiniAcar() {
        // The settings point at an address with no server and ordering off.
        Login login = ilkKurulum("127.0.0.1:1", false);
        assertTrue(login.isFinishing());
        Intent tanitim = shadowOf(login).getNextStartedActivity();
        // Login finishes and starts Tanitim with "guncelle" set, so the sync is tried again there.
        assertTrue(tanitim.getBooleanExtra("guncelle", false));

        Tanitim ekran = Robolectric.buildActivity(Tanitim.class, tanitim).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ekran.getString(R.string.baglantiSaglanamadi), ShadowToast.getTextOfLatestToast());
        // After the connection-error toast a chooser is started.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(ekran).getNextStartedActivity().getAction());
    }
}
