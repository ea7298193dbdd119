/*
 * Checks Login alone with no saved settings and no server: the keypad shows a settings warning and
 * types nothing, the language dialog rebuilds the screen in the picked language, and Back asks
 * before closing. Each test starts from Ortam.sifirla.
 */
package com.ralnotro.tabletmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Login screen: the keypad without settings, the language switch and the close prompt. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void hazirla() {
        Ortam.sifirla();
    }

    @Test
    public void ayarYokkenTusTakimiUyarirVeYazmaz() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // SifreGir with the bt1 button is what tapping a digit key does.
        login.SifreGir(login.findViewById(R.id.bt1));

        assertEquals(login.getString(R.string.uyari_baglanti_ayar), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) login.findViewById(R.id.sifre_TXT)).getText().toString());
    }

    @Test
    public void secilenDildeEkranYenidenKurulur() {
        ActivityController<Login> kontrol = Robolectric.buildActivity(Login.class).setup();
        diliSec(kontrol, 1);
        // Item 1 gives the English button text, item 3 the Russian one.
        assertEquals("Log in", ((Button) kontrol.get().findViewById(R.id.btKapat)).getText().toString());
        diliSec(kontrol, 3);
        assertEquals("Войти", ((Button) kontrol.get().findViewById(R.id.btKapat)).getText().toString());
    }

    private static void diliSec(ActivityController<Login> kontrol, int sira) {
        kontrol.get().selectLanguageClick(null);
        ListView liste = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The language dialog lists four languages.
        assertEquals(4, liste.getAdapter().getCount());
        liste.performItemClick(null, sira, sira);
        // Idling the main looper lets the screen be rebuilt before its buttons are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void geriTusuSorarEvetKapatirHayirKapatmaz() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.onBackPressed();
        AlertDialog soru = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.soru_uygulama_kapat), shadowOf(soru).getMessage().toString());
        // No keeps Login open; Yes, below, finishes it.
        soru.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());

        login.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
    }
}
