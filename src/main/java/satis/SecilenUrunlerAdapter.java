/*
 * Shows each line of the current order as a grid row and lets the user delete a line or edit its
 * extras and note. getView builds a row from a SecilenUrunler and adds the prices of its extras
 * and sold-together items into the shown unit price and line amount. Deleting a row, or confirming
 * the edit dialog, changes the shared Genel.Liste or the item, gives the order grid a fresh
 * adapter and recomputes the grand total. The dialog shares Genel.secilenEkler with
 * UrunEkleriSec_adapter: aciklamaEkle seeds it from the line's picked extras, checkbox taps change
 * it, and the confirm button copies it back onto the line.
 */
package satis;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralnotro.tabletmenu.R;

import data.Genel;
import data.Sqlite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class SecilenUrunlerAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Rows are read from this list by position, while delete and edit act on Genel.Liste, which is
     * the list the rebuilt adapters are given.
     */
    private List<SecilenUrunler> liste;

    public SecilenUrunlerAdapter(Activity activity, List<SecilenUrunler> liste) {
        this.activity = activity;
        this.liste = liste;
    }

    public int getCount() {
        return this.liste.size();
    }

    public SecilenUrunler getItem(int position) {
        return liste.get(position);
    }

    public long getItemId(int position) {
        // Unboxes the line's id; lines whose id is 0 are the only ones that can be deleted or
        // edited.
        return liste.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so no listener or visibility set below carries over
        // from a recycled view.
        View satirView = activity.getLayoutInflater().inflate(R.layout.siparis_satir, null);

        final SecilenUrunler item = liste.get(position);
        TextView AD = satirView.findViewById(R.id.AD);
        String ad=item.getAd();

        // The multiplier prefix is added only when its value differs from Genel.BIR, whatever its
        // scale (the server sends 1.000). For example, multiplier 2 and name Tea give "2 X Tea".
        if (item.getFiyat_carpani().compareTo(Genel.BIR) != 0)
             ad = item.getFiyat_carpani().toPlainString().concat(" X ").concat(ad);


        AD.setText(ad);

        // Tapping the name opens the extras dialog even when the extras button is hidden, so a
        // line with no extras can still get some.
        AD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aciklamaEkle(item);
            }
        });

        TextView MIKTAR = satirView.findViewById(R.id.MIKTAR);
        MIKTAR.setText(Genel.Formatla(item.getMiktar()));

        TextView FIYAT = satirView.findViewById(R.id.FIYAT);
        TextView TUTAR = satirView.findViewById(R.id.TUTAR);
        BigDecimal toplamEkFiyat = Genel.SIFIR;


        // Extras and sold-together items add their prices to the line, and a typed note is stored
        // as an extra priced at SIFIR, so it adds nothing. For example, extras of 1.50 and 0.50
        // plus a sold-together price of 2 give 4.
        int ekSayisi = item.getUrunEkleri().size();
        if (ekSayisi > 0) {
            for (int i = 0; i < item.getUrunEkleri().size(); i++) {
                toplamEkFiyat = toplamEkFiyat.add(item.getUrunEkleri().get(i).getEk_fiyat());

            }
        }

        if (item.getBirlikteSatilanlar().size()>0){
            for (int i =0; i<item.getBirlikteSatilanlar().size(); i++){
                toplamEkFiyat = toplamEkFiyat.add(item.getBirlikteSatilanlar().get(i).getEkFiyat());

            }

        }


        // The price is divided by YUZ at scale 8 with HALF_UP rounding, then multiplied
        // by YUZ minus the discount. With price 10, extras 2, YUZ 100 and discount 10, that gives
        // 12 / 100 × 90 = 10.8.
        FIYAT.setText(Genel.Formatla((item.getFiyat().add(toplamEkFiyat)).divide(Genel.YUZ, 8, RoundingMode.HALF_UP).multiply(Genel.YUZ.subtract(item.getIskonHesap()))));
        // The line amount uses the same formula on tutar, and the extras total is added once, not
        // once per unit of quantity.
        TUTAR.setText(Genel.Formatla((item.getTutar().add(toplamEkFiyat)).divide(Genel.YUZ, 8, RoundingMode.HALF_UP).multiply(Genel.YUZ.subtract(item.getIskonHesap()))));
        final ImageButton SIL = satirView.findViewById(R.id.SIL);
        SIL.setOnClickListener(new View.OnClickListener() {
           public void onClick(View view) {

               // The line is removed from the shared Genel.Liste and the grid gets a new adapter
               // over that list instead of a refresh, so the total must be recomputed after.
               Genel.Liste.remove(item);
               Genel.gridViewSiparisEkrani.setAdapter(new SecilenUrunlerAdapter(activity, Genel.Liste));
               toplamTutarGuncelle();

                    }
                }
        );


        // Lines with a nonzero id can't be deleted here, and aciklamaEkle returns early for them,
        // so they are read-only.
        if (item.getId() != 0){
            SIL.setVisibility(View.INVISIBLE);
        }

        ImageButton ekler = satirView.findViewById(R.id.ekler);

        if (item.getUrunEkleri().size() == 0 ){
            ekler.setVisibility(View.INVISIBLE);

        }

        ekler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aciklamaEkle(item);
            }
        });

        // The description lists sold-together names first, then extras, one per line, and trim
        // drops the leading line break. A sold-together Cola and an extra Ice give Cola and Ice on
        // two lines.
        StringBuilder _aciklama = new StringBuilder();

        for(int i = 0; i<item.getBirlikteSatilanlar().size();i++ ){
            _aciklama.append("\n");
            _aciklama.append(item.getBirlikteSatilanlar().get(i).getAd());
        }

        for(int i = 0; i< item.getUrunEkleri().size(); i++){
            _aciklama.append("\n");
            _aciklama.append(item.getUrunEkleri().get(i).getAd());
        }

        TextView txtAciklama = satirView.findViewById(R.id.ACIKLAMA);

        txtAciklama.setText(_aciklama.toString().trim());

        return satirView;
    }

    /** Recomputes the grand total in Genel.textViewToplamTutar from Genel.Liste. */
    private void toplamTutarGuncelle() {
        String paraBirimi;
        // The total starts at zero, so an empty order shows 0.
        BigDecimal total = Genel.SIFIR;

        for(int i=0; i< Genel.Liste.size(); i++){

            // The grand total is tutar less the discount plus each extra price once, as
            // siparisKaydetclick counts it when the list opens.
            total =total.add((Genel.Liste.get(i).getTutar().divide(Genel.YUZ, 8, RoundingMode.HALF_UP)
                    .multiply((Genel.YUZ.subtract(Genel.Liste.get(i).getIskonHesap())))));
            for (UrunEkleriSecilen ek : Genel.Liste.get(i).getUrunEkleri())
                total = total.add(ek.getEk_fiyat());
            for (BirlikteSatilanUrunler birlikte : Genel.Liste.get(i).getBirlikteSatilanlar())
                total = total.add(birlikte.getEkFiyat());
        }

        // TRY is shown with the lira sign. Any other currency is shown by its code after a space.
        if (Genel.dovizAd.equals("TRY"))
            paraBirimi = " ₺";
        else paraBirimi = " " + Genel.dovizAd ;
        Genel.textViewToplamTutar.setText(Genel.Formatla(total).concat(paraBirimi));
    }

    /**
     * Opens the dialog for editing one line's extras and typed note. Lines with a nonzero id get
     * no dialog.
     */
    private void aciklamaEkle(final SecilenUrunler gelenItem) {

        if (gelenItem.getId() != 0 ){
            return;
        }

        Genel.secilenEkler.clear();
        // Records the line being edited in shared state.
        Genel.urunAciklamaItem = gelenItem;
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.activity_urunekleri_list, null);

        final GridView GRID = dialogView.findViewById(R.id.URUNEKLERI_LST);

        // A typed note is kept as an extra with eklendi 1, and the first such entry refills the
        // note box, so reopening the dialog keeps the text.
        for (int i =0; i<gelenItem.getUrunEkleri().size(); i++){
            if (gelenItem.getUrunEkleri().get(i).getEklendi() == 1){
                EditText aciklama = dialogView.findViewById(R.id.aciklamaTxt);
                aciklama.setText(gelenItem.getUrunEkleri().get(i).getAd());
                break;
            }
        }


        boolean ek_sorgusuvarmi = false;
        final EditText aciklama = dialogView.findViewById(R.id.aciklamaTxt);
        final List<UrunEkleriSec> liste = new ArrayList<UrunEkleriSec>(); //feeding data

        Sqlite conn= new Sqlite(activity.getApplicationContext());
        conn.connect();
        // Extras linked to this product are listed with the product-specific price when it is
        // above 0, and with the extra's own price otherwise, both rounded to two places. EKFIYAT
        // is read as text and parsed into a BigDecimal.
        Cursor cursor = conn.dtb.rawQuery("SELECT N.ID, N.AD , CASE WHEN IFNULL(S.EKFIYAT,0)>0 THEN ROUND(IFNULL(S.EKFIYAT,0),2) ELSE ROUND(IFNULL(N.EKFIYAT,0),2) END AS EKFIYAT FROM STOK_KART_NOTLARI AS S INNER JOIN STOK_NOTLARI AS N ON S.STOK_NOTLARI = N.ID WHERE S.STOK = " +gelenItem.getStok().toString(), null);


        if (cursor.getCount()>0){
            ek_sorgusuvarmi = true;
            while (cursor.moveToNext()){
                liste.add(new UrunEkleriSec(
                        cursor.getLong(cursor.getColumnIndex("ID")),
                        cursor.getString(cursor.getColumnIndex("AD")),
                        new BigDecimal(cursor.getString(cursor.getColumnIndex("EKFIYAT"))),
                        gelenItem.getStok()));
            }

        }

        cursor.close();

        // If the product has no linked extras, every extra in STOK_NOTLARI is offered at its own
        // price.
        if (!ek_sorgusuvarmi) {
            cursor = conn.dtb.rawQuery("SELECT ID, AD, ROUND(IFNULL(EKFIYAT,0),2) AS EKFIYAT FROM STOK_NOTLARI", null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    liste.add(new UrunEkleriSec(
                            cursor.getLong(cursor.getColumnIndex("ID")),
                           cursor.getString(cursor.getColumnIndex("AD")),
                            new BigDecimal(cursor.getString(cursor.getColumnIndex("EKFIYAT"))),
                            gelenItem.getStok()));
                }
            }

            cursor.close();
        }


        // The connection is closed before the dialog opens, and the rows keep only the values
        // copied from the cursors.
        conn.disconnect();
        Genel.secilenEkler.clear();
        // Picked extras (eklendi 0) are copied into secilenEkler before the grid adapter is set,
        // so their checkboxes start ticked. The typed note stays out of this list and is edited
        // through the text box.
        for (int j=0; j <gelenItem.getUrunEkleri().size();j++)
        {
            if (gelenItem.getUrunEkleri().get(j).getEklendi() ==0 ){
                Genel.secilenEkler.add(new UrunEkleriSecilen(
                        gelenItem.getUrunEkleri().get(j).getId(),
                        gelenItem.getUrunEkleri().get(j).getAd(),
                        gelenItem.getUrunEkleri().get(j).getPosGeciciStok(),
                        gelenItem.getUrunEkleri().get(j).getEk_fiyat(),
                        gelenItem.getUrunEkleri().get(j).getEklendi()));
            }
        }


        GRID.setAdapter(new UrunEkleriSec_adapter(activity,liste));


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog =  dialogBuilder.create();


        // Only the confirm button writes back, so closing the dialog any other way leaves the
        // line's extras and note as they were.
        dialog.show();
        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            StringBuilder yemekNot = new StringBuilder();
            gelenItem.setYemek_notu("");
            List<UrunEkleriSecilen> gecici_liste = new ArrayList<UrunEkleriSecilen>();
            // Every chosen entry is copied with eklendi 0, marking it as picked from the list.
            for(int i=0; i<Genel.secilenEkler.size();i++){
                gecici_liste.add(new UrunEkleriSecilen(
                        Genel.secilenEkler.get(i).getId(),
                        Genel.secilenEkler.get(i).getAd(),
                        Genel.secilenEkler.get(i).getPosGeciciStok(),
                        Genel.secilenEkler.get(i).getEk_fiyat(),
                        0
                ) );
            }

            // The line takes gecici_liste itself, so the note added to that list below also ends
            // up among the line's extras.
            gelenItem.setUrunEkleri(gecici_liste);
            Genel.secilenEkler.clear();

            // An empty note box adds nothing. Otherwise the note becomes an extra with id 0, price
            // SIFIR and eklendi 1.
            if (aciklama.length() > 0)
                gecici_liste.add(new UrunEkleriSecilen(
                        0L,
                        aciklama.getText().toString(),
                        gelenItem.getStok(),
                        Genel.SIFIR,
                        1

                ) );

            // Only the first sold-together item's name starts the note, and each extra, the typed
            // note included, follows on its own line. Cola, Ice and a typed note of no sugar give
            // those three on three lines.
            if (gelenItem.getBirlikteSatilanlar().size()>0)
                yemekNot.append(gelenItem.getBirlikteSatilanlar().get(0).getAd());

            for(int i=0; i<gelenItem.getUrunEkleri().size();i++){
                if (yemekNot.length() > 0){
                    yemekNot.append("\n");
                    yemekNot.append(gelenItem.getUrunEkleri().get(i).getAd());
                }
                else
                    yemekNot.append(gelenItem.getUrunEkleri().get(i).getAd());
            }
            // The note is stored once its text is built from the sold-together item and the extras.
            gelenItem.setYemek_notu(yemekNot.toString());


            // The grid is rebuilt so the edited row shows its new extras and prices, and the
            // grand total is recomputed with them.
            Genel.gridViewSiparisEkrani.setAdapter(new SecilenUrunlerAdapter(activity, Genel.Liste));
            toplamTutarGuncelle();
            dialog.dismiss();
            }
        };


        dialogView.findViewById(R.id.onaylaBtn).setOnClickListener(buttonListener);
    }

}
