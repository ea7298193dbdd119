/*
 * Checks the order review and confirmation, the waiter call and the reload of a table's open
 * ticket against the SQL server. hazirla leaves every test logged in with ordering on. Each test
 * then opens a table's menu with Ortam.menuAc, adds Künefe lines through kunefeEkle and reads the
 * rows that the adapter of Genel.gridViewSiparisEkrani builds. Results are checked in view text,
 * in the shared Genel.Liste and Genel.masaNotu, and in server rows read back through tek. Tests
 * that confirm or call use table 11 (S1), and the ticket tests use table 12 (S2).
 */
package com.ralnotro.tabletmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

import data.Genel;
import satis.BirlikteSatilanUrunler;
import satis.SecilenUrunler;
import satis.UrunEkleriSecilen;
import sqlserver.SqlServerSunucu;

/** The order list and its confirmation, the waiter call and the table's open ticket. */
@RunWith(RobolectricTestRunner.class)
public class SiparisTest {

    private SqlServerSunucu sunucu;

    /**
     * Saves the settings with ordering on, runs a first Login that syncs the menu, then enters the
     * PIN on a second Login.
     */
    @Before
    public void hazirla() throws Exception {
        Ortam.sifirla();
        sunucu = SqlServerSunucu.baslat(0);
        Ortam.ayarla(sunucu, 1);
        Ortam.girisAc();
        Ortam.pinGir(Ortam.girisAc(), "123456");
    }

    @After
    public void kapat() {
        sunucu.durdur();
    }

    private static View sonDialog() {
        // Returns the content view of the AlertDialog opened last; the helpers below find their
        // buttons through it, so the steps must follow the order in which dialogs open.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    private static void bekle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tatlılar in the tree, Künefe in the grid, the keypad (an optional digit) and its notes dialog. */
    private static void kunefeEkle(MainActivity ekran, int tus, boolean kaymakli) {
        ArrayList<View> bulunan = new ArrayList<>();
        // The tree node is found by its text and then walked up through its parents to the
        // clickable node view; a label missing from the tree makes get(0) throw.
        ekran.findViewById(R.id.gruplarLyt).findViewsWithText(bulunan, "Tatlılar", View.FIND_VIEWS_WITH_TEXT);
        View dugum = bulunan.get(0);
        while (!dugum.hasOnClickListeners()) {
            dugum = (View) dugum.getParent();
        }
        dugum.performClick();
        ((GridView) ekran.findViewById(R.id.grdUrun)).performItemClick(null, 0, 0);
        sonDialog().findViewById(R.id.sepeteEkleBtn).performClick();
        // A tus of 0 presses no digit, so the keypad confirms its starting quantity, which the
        // reload test sees as 1.
        if (tus != 0) {
            sonDialog().findViewById(tus).performClick();
        }
        sonDialog().findViewById(R.id.onay).performClick();
        if (kaymakli) {
            ekTikla();
        }
        sonDialog().findViewById(R.id.onaylaBtn).performClick();
        bekle();
    }

    private static void ekTikla() {
        GridView ekler = (GridView) sonDialog().findViewById(R.id.URUNEKLERI_LST);
        ((CheckBox) ekler.getAdapter().getView(0, null, ekler).findViewById(R.id.AD)).setChecked(true);
    }

    private static View satir(int sira) {
        GridView liste = Genel.gridViewSiparisEkrani;
        // The row is built fresh by position, so the index follows the adapter's order, not what
        // is scrolled into view.
        return liste.getAdapter().getView(sira, null, liste);
    }

    private static String yazi(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String tek(String sql) throws Exception {
        try (Connection c = sunucu.baglanti(); ResultSet rs = c.createStatement().executeQuery(sql)) {
            StringBuilder s = new StringBuilder();
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // Columns are joined with '|' and rows with ';', so an empty result gives ""
                    // and a SQL NULL gives "null".
                    s.append(i > 1 ? "|" : s.length() > 0 ? ";" : "").append(rs.getString(i));
                }
            }
            return s.toString();
        }
    }

    @Test
    public void onaylananSiparisCagriKaydiYazarTanitimAcar() throws Exception {
        MainActivity ekran = Ortam.menuAc(11, "S1");
        // The key iki sets quantity 2 and Kaymaklı is ticked; the row later shows 2.00 with
        // Kaymaklı as its note.
        kunefeEkle(ekran, R.id.iki, true);
        assertEquals("Siparişi onayla (1)", ((Button) ekran.findViewById(R.id.siparisOnayBtn)).getText().toString());

        ekran.siparisKaydetclick(null);
        View liste = sonDialog();
        View satir = satir(0);
        assertEquals("Künefe|2.00|141.08|260.78|Kaymaklı", yazi(satir, R.id.AD) + "|" + yazi(satir, R.id.MIKTAR) + "|"
                + yazi(satir, R.id.FIYAT) + "|" + yazi(satir, R.id.TUTAR) + "|" + yazi(satir, R.id.ACIKLAMA));
        // 280 less 10+5 % = 239.40, plus Kaymaklı 25.00 once
        assertEquals("264.40 ₺", yazi(liste, R.id.toplamTutar));

        // Confirming writes one call row for waiter 7 with status 0 and one change-log row, then
        // finishes the menu and starts Tanitim.
        liste.findViewById(R.id.onaylaBtn).performClick();
        bekle();
        assertEquals("1001|7|Salon/S1 Sipariş onaylandı|0", tek("SELECT ID, GARSON, MUTFAK, DURUM FROM POS_GECICI_GARSON_CAGIR"));
        assertEquals("1001|1|7", tek("SELECT SEQUNCES, ISLEM, KULLANICI FROM SEQUNCES_DEGISIKLIK"));
        assertTrue(Genel.siparisOnaylandi);
        assertTrue(ekran.isFinishing());
        Intent acilan = shadowOf(ekran).getNextStartedActivity();
        assertEquals(Tanitim.class.getName(), acilan.getComponent().getClassName());
        Tanitim tanitim = Robolectric.buildActivity(Tanitim.class, acilan).setup().get();
        // The Tanitim started after confirmation shows its order-received view.
        assertEquals(View.VISIBLE, tanitim.findViewById(R.id.siparisAlindi).getVisibility());
    }

    @Test
    public void yeniSatirSilinirVeDuzenlenirYuklenenSatirlarKorunur() {
        MainActivity ekran = Ortam.menuAc(12, "S2");
        // Two separate Künefe lines are added on top of the ticket loaded for S2.
        kunefeEkle(ekran, 0, false);
        kunefeEkle(ekran, 0, false);
        ekran.siparisKaydetclick(null);
        AlertDialog listeDialog = ShadowAlertDialog.getLatestAlertDialog();
        View liste = sonDialog();
        // ticket 5001: 427.50 + 120.00 + 59.85, extras 15.00 + 25.00; two new Künefe at 119.70
        assertEquals("886.75 ₺", yazi(liste, R.id.toplamTutar));

        View adana = satir(0);
        assertEquals("Adana Kebap|Közlenmiş Biber\nAcılı", yazi(adana, R.id.AD) + "|" + yazi(adana, R.id.ACIKLAMA));
        // Lines loaded from the ticket hide their delete button, and tapping their name opens
        // nothing: the latest dialog is still the list.
        assertEquals(View.INVISIBLE, adana.findViewById(R.id.SIL).getVisibility());
        adana.findViewById(R.id.AD).performClick();
        assertSame(listeDialog, ShadowAlertDialog.getLatestAlertDialog());
        // A half portion shows its multiplier as "0.500 X" before the name.
        assertEquals("0.500 X Künefe|Kaymaklı", yazi(satir(2), R.id.AD) + "|" + yazi(satir(2), R.id.ACIKLAMA));

        // a new line's name opens its add-ons: Kaymaklı and a note
        satir(3).findViewById(R.id.AD).performClick();
        ekTikla();
        ((EditText) sonDialog().findViewById(R.id.aciklamaTxt)).setText("Az tatlı");
        sonDialog().findViewById(R.id.onaylaBtn).performClick();
        assertEquals("Kaymaklı\nAz tatlı", yazi(satir(3), R.id.ACIKLAMA));
        // The note is written back to the line's yemek_notu in Genel.Liste as well.
        assertEquals("Kaymaklı\nAz tatlı", Genel.Liste.get(3).getYemek_notu());
        // the ticked Kaymaklı adds its 25.00 to the grand total at once
        assertEquals("911.75 ₺", yazi(liste, R.id.toplamTutar));
        // The ekler button appears once the line has add-ons, and reopening it shows the saved
        // note.
        assertEquals(View.VISIBLE, satir(3).findViewById(R.id.ekler).getVisibility());
        satir(3).findViewById(R.id.ekler).performClick();
        assertEquals("Az tatlı", ((EditText) sonDialog().findViewById(R.id.aciklamaTxt)).getText().toString());
        sonDialog().findViewById(R.id.onaylaBtn).performClick();

        // Deleting the second new Künefe leaves four rows and takes its price from the total:
        // 911.75 − 119.70 = 792.05.
        satir(4).findViewById(R.id.SIL).performClick();
        assertEquals(4, Genel.gridViewSiparisEkrani.getAdapter().getCount());
        // 607.35 + 119.70, with the extras 15.00 + 25.00 + 25.00
        assertEquals("792.05 ₺", yazi(liste, R.id.toplamTutar));

        liste.findViewById(R.id.notEkle).performClick();
        AlertDialog not = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(not).getView()).setText("Cam kenarı");
        not.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        bekle();
        assertEquals("Cam kenarı", Genel.masaNotu);

        // Going back closes the list, and the confirm button counts the four remaining lines.
        liste.findViewById(R.id.geriDonBtn).performClick();
        bekle();
        assertFalse(listeDialog.isShowing());
        assertEquals("Siparişi onayla (4)", ((Button) ekran.findViewById(R.id.siparisOnayBtn)).getText().toString());
    }

    @Test
    public void garsonCagirKayitYazarVeBildirir() throws Exception {
        MainActivity ekran = Ortam.menuAc(11, "S1");
        ekran.findViewById(R.id.garsonCagirBtn).performClick();
        // A call writes the same row shape as a confirmation, with "Garson çağırıyor" as its text,
        // and shows a toast.
        assertEquals("1001|7|Salon/S1 Garson çağırıyor|0", tek("SELECT ID, GARSON, MUTFAK, DURUM FROM POS_GECICI_GARSON_CAGIR"));
        assertEquals("Garson çağrıldı", ShadowToast.getTextOfLatestToast());
        // log-in, sync, menu and the save close every connection that they open
        assertEquals(0, Ortam.acikBaglanti(sunucu));
    }

    @Test
    public void reddedilenCagriGeriAlinirBaglantisiKapanir() throws Exception {
        MainActivity ekran = Ortam.menuAc(11, "S1");
        try (Connection c = sunucu.baglanti()) {
            // A check constraint rejects any change-log row for user 7, so this waiter's call
            // fails on the server.
            c.createStatement().execute("ALTER TABLE SEQUNCES_DEGISIKLIK ADD CONSTRAINT GARSON7 CHECK (KULLANICI <> 7)");
        }
        // Toasts from earlier steps are cleared, so the count covers only this call.
        ShadowToast.reset();
        ekran.findViewById(R.id.garsonCagirBtn).performClick();
        // The failed call shows no toast, leaves no open session and leaves no call row behind.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(0, Ortam.acikBaglanti(sunucu));
        assertEquals("", tek("SELECT ID FROM POS_GECICI_GARSON_CAGIR"));
    }

    @Test
    public void acikMasaninAdisyonuEklerleYuklenirGonderilmeyenSatirKalir() {
        // Opening S2's menu a second time after adding Künefe reloads the table's ticket next to
        // the unsent line.
        kunefeEkle(Ortam.menuAc(12, "S2"), 0, false);
        MainActivity ekran = Ortam.menuAc(12, "S2");

        StringBuilder s = new StringBuilder();
        for (SecilenUrunler u : Genel.Liste) {
            // Each line prints as id, name and quantity "x" multiplier, then "+" accompaniments
            // and "#" add-ons with formatted prices; stripTrailingZeros turns 2.000 into 2.
            s.append(u.getId()).append(' ').append(u.getAd()).append(' ').append(u.getMiktar().stripTrailingZeros().toPlainString())
                    .append('x').append(u.getFiyat_carpani().stripTrailingZeros().toPlainString());
            for (BirlikteSatilanUrunler b : u.getBirlikteSatilanlar()) {
                s.append(" +").append(b.getAd()).append(' ').append(Genel.Formatla(b.getEkFiyat()));
            }
            for (UrunEkleriSecilen e : u.getUrunEkleri()) {
                s.append(" #").append(e.getAd()).append(' ').append(Genel.Formatla(e.getEk_fiyat()));
            }
            s.append('\n');
        }
        assertEquals("0 Künefe 1x1\n"
                + "6001 Adana Kebap 2x1 +Közlenmiş Biber 15.00 #Acılı 0.00\n"
                + "6002 Türk Kahvesi 2x1\n"
                + "6003 Künefe 1x0.5 #Kaymaklı 25.00\n", s.toString());
        // The confirm button counts all four lines, both the loaded ones and the unsent one.
        assertTrue(((Button) ekran.findViewById(R.id.siparisOnayBtn)).getText().toString().endsWith("(4)"));
    }
}
