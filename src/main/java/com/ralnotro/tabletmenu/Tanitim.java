/*
 * Fills the welcome screen from values already held in Genel: the stored background image or a
 * default drawable, the restaurant name, an order-received notice when Genel.siparisOnaylandi is
 * set, and every social account that is not blank. It registers itself as Genel.context and
 * Genel.act, and when started with the "guncelle" extra runs DatabaseGuncelle before filling the
 * screen. menuAcClick starts MainActivity; the tests reach it by tapping the tanitimEkran layout.
 */
package com.ralnotro.tabletmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import data.DatabaseGuncelle;
import data.Genel;

/**
 * Welcome screen handed to the guest: the restaurant's background, name and social accounts, and
 * the way into the menu (MainActivity).
 */
public class Tanitim extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated only after the language has been
        // changed.
        Genel.changeLanguage(this);
        setContentView(R.layout.activity_tanitim);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        Genel.context = this;
        Genel.act = this;
        // İlk kurulumda Login menü güncellenmeden kapandı: güncelleme burada yapılıyor
        if (getIntent().getBooleanExtra("guncelle", false)) {
            // Started with this activity as its context; GuncellemeTest shows that with no
            // reachable server this path ends in a connection-error toast and a chooser being
            // started.
            new DatabaseGuncelle(this).execute();
        }
        bilgileriGoster();
    }

    private void bilgileriGoster() {
        LinearLayout ekran = findViewById(R.id.tanitimEkran);
        if (Genel.anaEkranResim != null) {
            ekran.setBackground(Genel.anaEkranResim);
        } else {
            ekran.setBackgroundResource(R.drawable.varsayilan_arka);
        }
        ((TextView) findViewById(R.id.restaurantAdi)).setText(Genel.restaurantAdi);
        if (Genel.siparisOnaylandi) {
            findViewById(R.id.siparisAlindi).setVisibility(View.VISIBLE);
        }
        hesapGoster(R.id.facebook, Genel.facebook);
        hesapGoster(R.id.instagram, Genel.instagram);
        hesapGoster(R.id.twitter, Genel.twitter);
    }

    private void hesapGoster(int id, String hesap) {
        TextView txt = findViewById(id);
        // An account that is null, empty or only whitespace hides its view with GONE rather than
        // leaving an empty line; trimming is only for this test, and the text shown is the value
        // as given.
        if (hesap != null && hesap.trim().length() > 0) {
            txt.setText(hesap);
        } else {
            txt.setVisibility(View.GONE);
        }
    }

    public void menuAcClick(View v) {
        Intent menu = new Intent(this, MainActivity.class);
        startActivity(menu);
    }
}
