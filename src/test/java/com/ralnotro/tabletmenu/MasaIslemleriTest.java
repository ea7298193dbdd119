/*
 * Logs in with a PIN against a local SQL Server set up with ordering on, opens MasaIslemleri from
 * Login's intent and checks the section drawer and the table grid: the listed names, the drawable
 * for each table's state, switching section, and a restricted waiter's single section. It also
 * checks that a free table goes straight to Tanitim while an open one asks first, and what Tanitim
 * shows.
 */
package com.ralnotro.tabletmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.sql.Connection;

import data.Genel;
import sqlserver.SqlServerSunucu;

/** Sections and tables after a PIN log-in, picking a table, the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class MasaIslemleriTest {

    private SqlServerSunucu sunucu;

    @Before
    public void hazirla() throws Exception {
        Ortam.sifirla();
        sunucu = SqlServerSunucu.baslat(0);
        // Ordering on (1), so Login asks for a PIN and leads to the tables.
        Ortam.ayarla(sunucu, 1);
    }

    @After
    public void kapat() {
        sunucu.durdur();
    }

    @Test
    public void bolumlerVeSecilenBolumunMasalariGorunur() {
        MasaIslemleri masa = girisYap("123456");
        ListView cekmece = cekmece(masa);
        // An unrestricted waiter sees all three sections in server order.
        assertEquals("Salon,Bahçe,Teras", yazilar(cekmece, R.id.AD));
        GridView grid = masa.findViewById(R.id.MASALAR_GRD);
        assertEquals("S1,S2,S3,S4", yazilar(grid, R.id.MASANO));
        assertEquals(R.drawable.ic_bos_masa, zemin(grid, 0));
        // S1, free, uses ic_bos_masa; S2, open, uses otuz_atmis.
        assertEquals(R.drawable.otuz_atmis, zemin(grid, 1));

        // Picking the second row selects that section and reloads the grid with its tables.
        cekmece.performItemClick(null, 1, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bahçe", Genel.secilenBolumAdi);
        assertEquals("B1,B2,B3", yazilar(grid, R.id.MASANO));
    }

    @Test
    public void sonIslemTarihiOlmayanAcikMasaGorunur() throws Exception {
        try (Connection c = sunucu.baglanti()) {
            // With SON_ISLEM_TARIHI cleared the open table still appears, now drawn with
            // sifir_otuz.
            c.createStatement().execute("UPDATE POS_GECICI SET SON_ISLEM_TARIHI = NULL WHERE ID = 5001");
        }
        GridView grid = girisYap("123456").findViewById(R.id.MASALAR_GRD);
        assertEquals("S1,S2,S3,S4", yazilar(grid, R.id.MASANO));
        assertEquals(R.drawable.sifir_otuz, zemin(grid, 1));
    }

    @Test
    public void kisitliGarsonYalnizKendiBolumunuGorur() {
        // This shorter PIN belongs to the restricted waiter, so the drawer holds only one section.
        MasaIslemleri masa = girisYap("1234");
        assertEquals("Bahçe", yazilar(cekmece(masa), R.id.AD));
        assertEquals("B1,B2,B3", yazilar(masa.findViewById(R.id.MASALAR_GRD), R.id.MASANO));
    }

    @Test
    public void bosMasaTanitimiAcarAcikMasaOnceSorar() {
        MasaIslemleri masa = girisYap("123456");
        GridView grid = masa.findViewById(R.id.MASALAR_GRD);
        grid.performItemClick(null, 0, 11);
        // A free table opens Tanitim at once and stores its name.
        assertEquals(Tanitim.class.getName(), shadowOf(masa).getNextStartedActivity().getComponent().getClassName());
        assertEquals("S1", Genel.secilenMasaAdi);

        grid.performItemClick(null, 1, 12);
        AlertDialog soru = ShadowAlertDialog.getLatestAlertDialog();
        // An open table asks first; No starts nothing.
        assertEquals(masa.getString(R.string.masaAcikYinedeDevamEtmekIstermisiniz), shadowOf(soru).getMessage().toString());
        soru.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(masa).getNextStartedActivity());

        grid.performItemClick(null, 1, 12);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Tanitim.class.getName(), shadowOf(masa).getNextStartedActivity().getComponent().getClassName());
        // Yes opens Tanitim and stores the clicked row's id, 12, as the selected table.
        assertEquals(12L, (long) Genel.Secilenmasa);
    }

    @Test
    public void tanitimRestoraniGosterirDokununcaMenuyuAcar() {
        MasaIslemleri masa = girisYap("123456");
        ((GridView) masa.findViewById(R.id.MASALAR_GRD)).performItemClick(null, 0, 11);
        Intent acilan = shadowOf(masa).getNextStartedActivity();
        Tanitim tanitim = Robolectric.buildActivity(Tanitim.class, acilan).setup().get();
        assertEquals("Lezzet Durağı", yazi(tanitim, R.id.restaurantAdi));
        assertEquals("lezzetduragi", yazi(tanitim, R.id.facebook));
        assertEquals("lezzetduragi.ist", yazi(tanitim, R.id.instagram));
        // The order-received notice stays hidden while siparisOnaylandi is false.
        assertEquals(View.GONE, tanitim.findViewById(R.id.siparisAlindi).getVisibility());
        tanitim.findViewById(R.id.tanitimEkran).performClick();
        // Tapping the screen opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(tanitim).getNextStartedActivity().getComponent().getClassName());

        Genel.siparisOnaylandi = true;
        Tanitim sonra = Robolectric.buildActivity(Tanitim.class).setup().get();
        assertEquals(View.VISIBLE, sonra.findViewById(R.id.siparisAlindi).getVisibility());
    }

    private static MasaIslemleri girisYap(String pin) {
        Ortam.girisAc();
        Login login = Ortam.girisAc();
        Ortam.pinGir(login, pin);
        // PINs shorter than six digits need loginClick; six digits submit by themselves.
        if (pin.length() < 6) {
            login.loginClick(null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent acilan = shadowOf(login).getNextStartedActivity();
        assertEquals(MasaIslemleri.class.getName(), acilan.getComponent().getClassName());
        return Robolectric.buildActivity(MasaIslemleri.class, acilan).setup().get();
    }

    private static ListView cekmece(MasaIslemleri masa) {
        // The drawer fragment's root view is the ListView it builds in onCreateView.
        return (ListView) masa.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    private static String yazilar(android.widget.AdapterView<?> liste, int id) {
        Adapter adaptor = liste.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adaptor.getCount(); i++) {
            // Joins the text of view id from every adapter row with commas.
            sb.append(i > 0 ? "," : "").append(((TextView) adaptor.getView(i, null, liste).findViewById(id)).getText());
        }
        return sb.toString();
    }

    private static int zemin(GridView grid, int sira) {
        View masa = grid.getAdapter().getView(sira, null, grid).findViewById(R.id.MASANO);
        // Robolectric records which resource the background drawable came from, which tells the
        // table's state.
        return shadowOf(masa.getBackground()).getCreatedFromResId();
    }

    private static String yazi(Tanitim tanitim, int id) {
        return ((TextView) tanitim.findViewById(id)).getText().toString();
    }
}
