/*
 * On a fresh install Login creates the AYARLAR table in TABLETMENU.db, leaves it empty and starts
 * Ayarlar as its first activity.
 */
package com.ralnotro.tabletmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first start of Login on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class IlkKurulumTest {

    @Before
    public void hazirla() {
        Ortam.sifirla();
    }

    @Test
    public void ilkAcilistaAyarlarTablosuKurulurVeAyarlarAcilir() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();

        Intent acilan = shadowOf(login).getNextStartedActivity();
        assertEquals(Ayarlar.class.getName(), acilan.getComponent().getClassName());
        SQLiteDatabase db = login.openOrCreateDatabase("TABLETMENU.db", 0, null);
        Cursor c = db.rawQuery("SELECT SERVER FROM AYARLAR", null);
        // The query succeeding shows the table exists; it has no rows yet.
        assertEquals(0, c.getCount());
        c.close();
        db.close();
    }
}
