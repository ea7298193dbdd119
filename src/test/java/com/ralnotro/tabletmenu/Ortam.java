package com.ralnotro.tabletmenu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.sql.Connection;
import java.sql.ResultSet;

import data.Genel;
import data.Sabitler;
import sqlserver.SqlServerSunucu;

/**
 * Test helper: puts the app's static state back to a fresh start and sets up a tablet whose
 * settings point at a stand-in server, with the menu synced as the app syncs it.
 */
final class Ortam {

    private Ortam() {
    }

    static void sifirla() {
        Genel.Liste.clear();
        Genel.secilenEkler.clear();
        Genel.ListeBolum.clear();
        Genel.bolunecekPosGecici.clear();
        Genel.KIM_NERDE.clear();
        Genel.KIM_ICERIK.clear();
        Genel.anaEkranResim = null;
        Genel.baglantiVarmi = false;
        Genel.ilkKurulum = false;
        Genel.siparisOnaylandi = false;
        Genel.satisFiyatiniPersonelFiyatindanAl = false;
        Genel.elTerminalindeSadeceKendiBolumunuGorur = false;
        Genel.selectedLanguages = "tr";
        Genel.masaNotu = "";
        Genel.dovizAd = "TRY";
        Genel.restaurantAdi = null;
        Genel.facebook = null;
        Genel.instagram = null;
        Genel.twitter = null;
        Genel.STOK_FIYAT_AD = null;
        Genel.VARSAYILAN_FIYAT_AD = null;
        Genel.Lokasyon = null;
        Genel.secilenBolumId = null;
        Genel.secilenBolumAdi = null;
        Genel.Secilenmasa = 280826L;
        Sabitler.SERVER = null;
        Sabitler.DBNAME = null;
        Sabitler.USERNAME = null;
        Sabitler.PASSWORD = null;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the permissions a user grants at the first start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.VIBRATE, Manifest.permission.WAKE_LOCK);
    }

    /** Saves the settings row that Ayarlar would save, on a tablet whose Login ran once. */
    static void ayarla(SqlServerSunucu sunucu, int siparis) {
        Robolectric.buildActivity(Login.class).setup();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SQLiteDatabase db = context.openOrCreateDatabase("TABLETMENU.db", Context.MODE_PRIVATE, null);
        db.execSQL("INSERT INTO AYARLAR (SERVER, USERNAME, PASSWORD, DBNAME, SIPARIS, FIRMA_ISMI_GIZLE,"
                        + " URUN_EKLERINI_URUNDE_GOSTER, URUN_RENGI, URUN_YAZI_BOYUTU) VALUES (?,?,?,?,?,0,1,'#4169E1',21)",
                new Object[]{adres(sunucu), SqlServerSunucu.KULLANICI, SqlServerSunucu.SIFRE,
                        SqlServerSunucu.VERITABANI, siparis});
        db.close();
    }

    /** The stand-in's sessions that the app left open: all but the server's own and this query's. */
    static int acikBaglanti(SqlServerSunucu sunucu) throws Exception {
        long son = System.currentTimeMillis() + 3000;
        while (true) {
            // a connection that the app closed ends its session on the server's own thread
            try (Connection c = sunucu.baglanti();
                 ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
                rs.next();
                if (rs.getInt(1) == 2 || System.currentTimeMillis() > son) {
                    return rs.getInt(1) - 2;
                }
            }
            Thread.sleep(50);
        }
    }

    static String adres(SqlServerSunucu sunucu) {
        return "127.0.0.1:" + sunucu.getPort();
    }

    /** Starts Login on a set-up tablet: with no menu yet, Login itself runs the sync. */
    static Login girisAc() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** Types a PIN on the Login keypad, one button at a time, as a waiter does. */
    static void pinGir(Login login, String pin) {
        int[] tuslar = {R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};
        for (char rakam : pin.toCharArray()) {
            login.findViewById(tuslar[rakam - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The table pick as MasaIslemleri.masaSec makes it, then Tanitim's menu button. */
    static MainActivity menuAc(long masa, String ad) {
        Genel.Secilenmasa = masa;
        Genel.secilenMasaAdi = ad;
        return menuyeGir(Robolectric.buildActivity(Tanitim.class).setup().get());
    }

    /** Tanitim's menu button, and the menu it starts. */
    static MainActivity menuyeGir(Tanitim tanitim) {
        tanitim.menuAcClick(null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(tanitim).getNextStartedActivity()).setup().get();
    }
}
