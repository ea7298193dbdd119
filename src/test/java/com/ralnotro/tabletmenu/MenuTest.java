/*
 * Drives the guest menu screen end to end under Robolectric. Each test resets the app's static
 * state and starts a fresh SQL server. It then syncs a tablet through Login, enters a PIN and
 * reaches MainActivity through Tanitim. From there it taps tree nodes, grid items and dialog keys
 * as a guest would, and reads back view text, colours, drawable sources and the shared Genel.Liste
 * order list. Server rows are changed before the sync that reads them, and local SQLite rows after
 * it.
 */
package com.ralnotro.tabletmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import data.Genel;
import kategori.KategoriAdapter;
import satis.SecilenUrunler;
import sqlserver.SqlServerSunucu;

/** The menu screen: browsing, product details, adding to the order and leaving. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * A single server per test, started in hazirla and stopped in bitir; tests that edit rows
     * directly open connections on this same instance.
     */
    private SqlServerSunucu sunucu;

    @Before
    public void hazirla() {
        // Genel and Sabitler hold static fields that outlive a test in the same JVM, so they are
        // cleared before any server or activity exists.
        Ortam.sifirla();
        // Port 0 goes in here; the real port is read back through getPort when Ortam writes the
        // settings row.
        sunucu = SqlServerSunucu.baslat(0);
    }

    @After
    public void bitir() {
        sunucu.durdur();
    }

    @Test
    public void gruplarRenkleriyleVeUrunlerIndirimliFiyatlaListelenir() {
        MainActivity menu = menuAc();
        assertEquals(Color.WHITE, ((ColorDrawable) menu.findViewById(R.id.anaEkran).getBackground()).getColor());
        // The tree's first level, in display order; each label is appended with a trailing ';'.
        ViewGroup ust = dugumler(menu.findViewById(R.id.gruplarLyt));
        StringBuilder adlar = new StringBuilder();
        for (int i = 0; i < ust.getChildCount(); i++) {
            adlar.append(dugumAdi(ust.getChildAt(i)).getText()).append(';');
        }
        assertEquals("Yiyecekler;İçecekler;Tatlılar;", adlar.toString());
        // The adapter builds one node view on its own, so the label it sets can be checked against
        // the value passed in.
        View kategori = new KategoriAdapter(menu).createNodeView(new TreeNode("Tatlılar"), "Tatlılar");
        assertEquals("Tatlılar", dugumAdi(kategori).getText().toString());
        GridView grid = menu.findViewById(R.id.grdUrun);
        // No group is chosen yet, so the product grid starts empty.
        assertEquals(0, grid.getAdapter().getCount());

        // Walking down to Izgaralar also expands Yiyecekler and Ana Yemekler; the top group and
        // the leaf each get their own background, and the leaf's text is white.
        TextView izgaralar = dugumAdi(grupSec(menu, "Yiyecekler", "Ana Yemekler", "Izgaralar"));
        assertEquals(Color.rgb(192, 57, 43), ((ColorDrawable) dugumAdi(ust.getChildAt(0)).getBackground()).getColor());
        assertEquals(Color.rgb(211, 84, 0), ((ColorDrawable) izgaralar.getBackground()).getColor());
        assertEquals(Color.WHITE, izgaralar.getCurrentTextColor());
        // A grid row reads as name, a space, the price with two decimals and the currency sign.
        assertEquals("Adana Kebap 213.75 ₺", urunSatiri(grid, 0));
        assertEquals("Tavuk Şiş 210.00 ₺", urunSatiri(grid, 1));
    }

    @Test
    public void eksikFiyatVeResimVarsayilandanGelir() throws Exception {
        // The firm flag is set on the server before menuAc runs the sync; with it, Adana Kebap
        // shows 188.10 instead of the 213.75 seen in the first test.
        try (Connection c = sunucu.baglanti();
             PreparedStatement st = c.prepareStatement("UPDATE FIRMASABITLERI SET SATIS_FIYATINI_PERSONEL_FIYATINDAN_ALIR = ?")) {
            st.setInt(1, 1);
            st.executeUpdate();
        }
        MainActivity menu = menuAc();
        GridView grid = menu.findViewById(R.id.grdUrun);
        grupSec(menu, "Yiyecekler", "Ana Yemekler", "Izgaralar");
        assertEquals("Adana Kebap 188.10 ₺", urunSatiri(grid, 0));
        grupSec(menu, "Yiyecekler", "Çorbalar");
        assertEquals("Mercimek Çorbası 85.50 ₺", urunSatiri(grid, 0));

        // Item 103 is the soup at position 0; its detail image is expected at the shared logo.png
        // rather than a per-id file such as 101.png.
        grid.performItemClick(null, 0, 103);
        assertTrue(resimYolu(ShadowAlertDialog.getLatestAlertDialog()).endsWith("/MENU12/big/logo.png"));
        // The dialog is closed first, so the second click builds a fresh detail dialog after the
        // file is gone.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.iptalBtn).performClick();
        // delete() returning true also proves that the logo file had been written to external
        // storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MENU12/big/logo.png").delete());
        grid.performItemClick(null, 0, 103);
        ImageView erp = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.urunResim);
        // With neither a product image nor the logo on disk, the image falls back to the packaged
        // erp drawable.
        assertEquals(R.drawable.erp, shadowOf(erp.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void urunDetayiAcilirKaydirilirVeKapanir() {
        MainActivity menu = menuAc();
        grupSec(menu, "Yiyecekler", "Ana Yemekler", "Izgaralar");
        ((GridView) menu.findViewById(R.id.grdUrun)).performItemClick(null, 0, 101);
        AlertDialog detay = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Adana Kebap", metin(detay, R.id.urunAdi));
        assertEquals("213.75 ₺", metin(detay, R.id.fiyat));
        assertEquals("650 cal", metin(detay, R.id.kalori));
        assertEquals("20 dk.", metin(detay, R.id.sure));
        assertTrue(metin(detay, R.id.urunAciklama).startsWith("Zırh kıyması, acı biber"));
        assertTrue(resimYolu(detay).endsWith("/MENU12/big/101.png"));
        // Each add-on becomes one TextView child reading "name : price", and a free one still
        // shows 0.00.
        ViewGroup notlar = detay.findViewById(R.id.urunEkleriListesi);
        assertEquals(2, notlar.getChildCount());
        assertEquals("Acılı : 0.00 ₺", ((TextView) notlar.getChildAt(0)).getText().toString());
        assertEquals("Ekstra lavaş : 12.50 ₺", ((TextView) notlar.getChildAt(1)).getText().toString());

        // ileriGit and geriGit move the open dialog to the next or previous grid item in place;
        // Tavuk Şiş has no add-ons, so the list empties and refills on the way back.
        menu.ileriGit();
        assertEquals("Tavuk Şiş", metin(detay, R.id.urunAdi));
        assertEquals("210.00 ₺", metin(detay, R.id.fiyat));
        assertEquals("480 cal", metin(detay, R.id.kalori));
        assertEquals(0, notlar.getChildCount());
        menu.geriGit();
        assertEquals("Adana Kebap", metin(detay, R.id.urunAdi));
        assertEquals("213.75 ₺", metin(detay, R.id.fiyat));
        assertEquals("20 dk.", metin(detay, R.id.sure));
        assertTrue(metin(detay, R.id.urunAciklama).startsWith("Zırh kıyması, acı biber"));
        assertEquals(2, notlar.getChildCount());
        detay.findViewById(R.id.iptalBtn).performClick();
        // The dismissal is posted to the main looper, so the looper is idled before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(detay.isShowing());
    }

    @Test
    public void renksizGrupVeFiyatsizUrunDigerleriniGizlemez() throws Exception {
        try (Connection c = sunucu.baglanti()) {
            // Deleting every price row of unit 1011 before Login's sync leaves Adana Kebap with no
            // price in any list.
            c.createStatement().execute("DELETE FROM STOK_STOK_BIRIM_FIYAT WHERE STOK_STOK_BIRIM = 1011");
        }
        Ortam.ayarla(sunucu, 1);
        Ortam.girisAc();
        // The group colour is nulled in the tablet's local copy after the sync and before the PIN
        // is entered.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("TABLETMENU.db", Context.MODE_PRIVATE, null);
        db.execSQL("UPDATE STOK_GRUP SET RENK = NULL WHERE ID = 1");
        db.close();
        // A new Login takes the PIN; the earlier girisAc call here only ran the sync.
        Ortam.pinGir(Ortam.girisAc(), "123456");
        MainActivity menu = Ortam.menuAc(13L, "S3");

        // Yiyecekler has no colour, and Adana Kebap has no price in any list
        grupSec(menu, "Yiyecekler", "Ana Yemekler", "Izgaralar");
        GridView grid = menu.findViewById(R.id.grdUrun);
        // The unpriced product is dropped while its sibling stays, and the colourless group can
        // still be walked.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Tavuk Şiş 210.00 ₺", urunSatiri(grid, 0));
    }

    @Test
    public void siparisKapaliykenEklemeVeCagirmaGizlenir() {
        // A SIPARIS value of 0 turns ordering off for this tablet.
        Ortam.ayarla(sunucu, 0);
        Ortam.girisAc();
        Login login = Ortam.girisAc();
        // No PIN is entered: the intent the second Login started is used to build Tanitim
        // directly.
        MainActivity menu = Ortam.menuyeGir(Robolectric.buildActivity(Tanitim.class, shadowOf(login).getNextStartedActivity()).setup().get());
        // With ordering off, the confirm and call buttons stay in the layout but are INVISIBLE,
        // and so is the detail dialog's add button.
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.siparisOnayBtn).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.garsonCagirBtn).getVisibility());
        grupSec(menu, "Tatlılar");
        GridView grid = menu.findViewById(R.id.grdUrun);
        assertEquals("Künefe 119.70 ₺", urunSatiri(grid, 0));
        grid.performItemClick(null, 0, 108);
        assertEquals(View.INVISIBLE, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sepeteEkleBtn).getVisibility());
    }

    @Test
    public void miktarPorsiyonVeNotlarlaSatirEklenir() {
        MainActivity menu = menuAc();
        grupSec(menu, "İçecekler", "Soğuk İçecekler");
        GridView grid = menu.findViewById(R.id.grdUrun);
        assertEquals("Kola 40.50 ₺", urunSatiri(grid, 1));
        grid.performItemClick(null, 1, 107);
        // A leading dot and a repeated dot are both ignored, so the keys ".1..5" give "1.5".
        Dialog tuslar = bas(R.id.sepeteEkleBtn, R.id.nokta, R.id.bir, R.id.nokta, R.id.nokta, R.id.bes);
        assertEquals("1.5", metin(tuslar, R.id.miktarGirisTxt));
        // clear empties the entry, iki types 2 and yarim picks a half portion; onay then opens the
        // add-on and note dialog.
        Dialog ekler = bas(R.id.clear, R.id.iki, R.id.yarim, R.id.onay);
        GridView liste = ekler.findViewById(R.id.URUNEKLERI_LST);
        CheckBox buzsuz = liste.getAdapter().getView(0, null, liste).findViewById(R.id.AD);
        assertEquals("Buzsuz", buzsuz.getText().toString());
        buzsuz.setChecked(true);
        ((ViewGroup) ekler.findViewById(R.id.aciklamaTxt).getParent()).getChildAt(1).performClick();
        Intent ses = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ses.getAction());
        // Only the first recognised phrase is kept, and it becomes the second add-on entry after
        // the ticked Buzsuz.
        shadowOf(menu).receiveResult(ses, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("limonlu olsun", "limon olsun"))));
        ekler.findViewById(R.id.onaylaBtn).performClick();

        assertEquals(1, Genel.Liste.size());
        SecilenUrunler kola = Genel.Liste.get(0);
        assertEquals("Kola", kola.getAd());
        // The amounts agree as quantity × portion multiplier × unit price: 2 × 0.5 × 54 = 54.
        tutar("2", kola.getMiktar());
        tutar("0.5", kola.getFiyat_carpani());
        tutar("54", kola.getFiyat());
        tutar("54", kola.getTutar());
        assertEquals("Buzsuz", kola.getUrunEkleri().get(0).getAd());
        assertEquals("limonlu olsun", kola.getUrunEkleri().get(1).getAd());
        assertEquals(menu.getString(R.string.siparisiOnayla) + " (1)", ((TextView) menu.findViewById(R.id.siparisOnayBtn)).getText().toString());
    }

    @Test
    public void yalnizSecilecekEslikcilerSorulur() {
        MainActivity menu = menuAc();
        grupSec(menu, "Yiyecekler", "Ana Yemekler", "Izgaralar");
        GridView grid = menu.findViewById(R.id.grdUrun);
        grid.performItemClick(null, 1, 102);
        // Two key presses are enough to add Tavuk Şiş, and its line has no accompaniments.
        bas(R.id.sepeteEkleBtn, R.id.onay);
        assertEquals(0, Genel.Liste.get(0).getBirlikteSatilanlar().size());

        grid.performItemClick(null, 0, 101);
        // Adana Kebap's flow continues past the add-on dialog to a list dialog of accompaniments.
        bas(R.id.sepeteEkleBtn, R.id.onay, R.id.onaylaBtn);
        // The shown dialogs are filtered to AlertDialogs with a list view, and reduce keeps the
        // last one, the picker opened most recently.
        AlertDialog eslikci = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && ((AlertDialog) d).getListView() != null).reduce((a, b) -> b).get();
        assertEquals("Patates Kızartması", eslikci.getListView().getAdapter().getItem(0).toString());
        // A priced accompaniment is labelled "price - name", a free one by its name alone.
        assertEquals("15.00 - Közlenmiş Biber", eslikci.getListView().getAdapter().getItem(1).toString());
        eslikci.getListView().performItemClick(null, 1, 1);
        eslikci.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the posted add run before Genel.Liste is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, Genel.Liste.size());
        SecilenUrunler adana = Genel.Liste.get(1);
        // The new line is second in the list, with 250 as its amount and the chosen Közlenmiş
        // Biber at a 15.00 extra price.
        tutar("250", adana.getTutar());
        assertEquals("Közlenmiş Biber", adana.getBirlikteSatilanlar().get(0).getAd());
        tutar("15", adana.getBirlikteSatilanlar().get(0).getEkFiyat());
    }

    @Test
    public void cikisTanitimaDoner() {
        MainActivity menu = menuAc();
        menu.findViewById(R.id.geriBtn).performClick();
        assertTrue(menu.isFinishing());
    }

    /** Waiter 7 logs in and picks the free table S3; Tanitim opens the menu. */
    private MainActivity menuAc() {
        // Ordering is on (1); the first Login syncs and a second one takes the PIN.
        Ortam.ayarla(sunucu, 1);
        Ortam.girisAc();
        Ortam.pinGir(Ortam.girisAc(), "123456");
        return Ortam.menuAc(13L, "S3");
    }

    /** Taps the tree's nodes along a path of group names, as a guest does; returns the last node. */
    static View grupSec(MainActivity menu, String... yol) {
        ViewGroup dugumler = dugumler(menu.findViewById(R.id.gruplarLyt));
        View dugum = null;
        for (String ad : yol) {
            for (int i = 0; i < dugumler.getChildCount(); i++) {
                // Labels are trimmed before comparing. If names repeat, the last match wins, and a
                // name that matches nothing keeps the previous node, or null on the first step.
                if (dugumAdi(dugumler.getChildAt(i)).getText().toString().trim().equals(ad)) {
                    dugum = dugumler.getChildAt(i);
                }
            }
            dugum.performClick();
            // The clicked node's children live in its second child view, which becomes the level
            // searched for the next name.
            dugumler = (ViewGroup) ((ViewGroup) dugum).getChildAt(1);
        }
        // Idling runs the grid reload that the last click posted, before the caller reads the
        // grid.
        shadowOf(Looper.getMainLooper()).idle();
        return dugum;
    }

    private static ViewGroup dugumler(ViewGroup gruplar) {
        // gruplarLyt wraps the tree in two containers, and the inner one holds the top-level node
        // views.
        return (ViewGroup) ((ViewGroup) gruplar.getChildAt(0)).getChildAt(0);
    }

    private static TextView dugumAdi(View dugum) {
        return dugum.findViewById(R.id.node_value);
    }

    static String urunSatiri(GridView grid, int sira) {
        // A row is built afresh from the adapter, so rows off screen can be checked too.
        View satir = grid.getAdapter().getView(sira, null, grid);
        return ((TextView) satir.findViewById(R.id.AD)).getText() + " " + ((TextView) satir.findViewById(R.id.FIYAT)).getText();
    }

    private static String resimYolu(Dialog detay) {
        ImageView resim = detay.findViewById(R.id.urunResim);
        // Returns the file path the bitmap was decoded from; the cast fails when the image came
        // from a resource, as in the erp fallback.
        return shadowOf(((BitmapDrawable) resim.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    private static String metin(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Presses the keys of the latest dialog (the detail dialog's add button opens the keypad). */
    private static Dialog bas(int... tuslar) {
        for (int id : tuslar) {
            // Each key is looked up in whichever dialog is latest at that moment, so once a key
            // opens a new dialog the remaining keys go there.
            ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void tutar(String beklenen, BigDecimal deger) {
        // compareTo ignores scale, so "54" matches 54.00; on failure the message shows both
        // values.
        assertEquals(beklenen + " <> " + deger, 0, new BigDecimal(beklenen).compareTo(deger));
    }
}
