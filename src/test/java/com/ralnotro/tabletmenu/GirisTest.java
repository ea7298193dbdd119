/*
 * Checks PIN login against a local SQL Server started before and stopped after each test: a
 * six-digit PIN enters by itself, a shorter one needs loginClick, a wrong one clears the field,
 * and one code opens Ayarlar instead. After a login the waiter, location, price list and section
 * are read back from Genel. Ortam.ayarla saves settings pointing at the server with ordering on
 * (1) or off (0), which decides whether Login asks for a PIN at all.
 */
package com.ralnotro.tabletmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import data.Genel;
import data.Sabitler;
import sqlserver.SqlServerSunucu;

/** Login on a tablet set up against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GirisTest {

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

    private Login kurulmusGiris() {
        // Ordering on, so Login waits for a PIN; Login is opened twice and only the second
        // instance is used.
        Ortam.ayarla(sunucu, 1);
        Ortam.girisAc();
        return Ortam.girisAc();
    }

    private static String sifre(Login login) {
        return ((TextView) login.findViewById(R.id.sifre_TXT)).getText().toString();
    }

    @Test
    public void altiHaneliPinKendiligindenGirerVeGarsonuYukler() {
        Login login = kurulmusGiris();
        // Six digits submit by themselves, with no loginClick; the next activity is MasaIslemleri.
        Ortam.pinGir(login, "123456");

        assertEquals(MasaIslemleri.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ahmet Yılmaz", Genel.GARSON_AD);
        assertEquals(Long.valueOf(7), Genel.GARSON_ID);
        assertEquals(Long.valueOf(1), Genel.Lokasyon);
        assertEquals(Long.valueOf(1), Genel.STOK_FIYAT_AD);
        assertEquals("Salon", Genel.secilenBolumAdi);
        // The PIN field is emptied after a successful login as well.
        assertEquals("", sifre(login));
    }

    @Test
    public void yanlisPinAlaniBosaltirKisaPinGirisleGirer() {
        Login login = kurulmusGiris();
        Ortam.pinGir(login, "999999");
        // A wrong six-digit PIN starts nothing and clears the field.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", sifre(login));

        Ortam.pinGir(login, "12");
        // textBosalt clears a partly typed PIN.
        login.textBosalt(null);
        assertEquals("", sifre(login));

        Ortam.pinGir(login, "1234");
        // Four digits do not submit by themselves; loginClick sends them.
        login.loginClick(null);
        assertEquals(MasaIslemleri.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ayşe Demir", Genel.GARSON_AD);
        assertEquals("Bahçe", Genel.secilenBolumAdi);
        // This waiter is flagged to see only assigned sections, the flag NavigationDrawerFragment
        // filters the drawer by.
        assertEquals(true, Genel.elTerminalindeSadeceKendiBolumunuGorur);
    }

    @Test
    public void yoneticiKoduAyarlariAcarDonuseAyarlarYenidenOkunur() {
        Login login = kurulmusGiris();
        // This code opens Ayarlar rather than logging a waiter in.
        Ortam.pinGir(login, "425483");
        Intent acilan = shadowOf(login).getNextStartedActivity();
        assertEquals(Ayarlar.class.getName(), acilan.getComponent().getClassName());

        // the connection check puts the typed server in memory; leaving without saving
        Ayarlar ekran = Robolectric.buildActivity(Ayarlar.class, acilan).setup().get();
        ((EditText) ekran.findViewById(R.id.SERVER_TXT)).setText("127.0.0.1:1");
        ekran.baglantiKontrolClick(null);
        // The connection check alone writes the typed server into Sabitler.SERVER, though nothing
        // was saved.
        assertEquals("127.0.0.1:1", Sabitler.SERVER);
        ekran.finish();
        // Returning RESULT_CANCELED still makes Login read the settings again, so the saved server
        // address replaces the one left in memory.
        shadowOf(login).receiveResult(acilan, Activity.RESULT_CANCELED, new Intent());

        assertEquals(Ortam.adres(sunucu), Sabitler.SERVER);
        login.textBosalt(null);
        Ortam.pinGir(login, "123456");
        // With the saved address back, the PIN logs in as before.
        assertEquals(MasaIslemleri.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void siparisKapaliykenTanitimVarsayilanFiyatlaAcilir() {
        // With ordering off Login needs no PIN and goes straight to Tanitim, still with price list
        // 1.
        Ortam.ayarla(sunucu, 0);
        Login login = Ortam.girisAc();

        assertEquals(Tanitim.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Long.valueOf(1), Genel.STOK_FIYAT_AD);
    }
}
