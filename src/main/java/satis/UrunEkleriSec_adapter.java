/*
 * Draws one checkbox row for each extra offered in the edit dialog and keeps the shared
 * Genel.secilenEkler in step with the ticks. A row starts checked when an entry with the same name
 * is already in secilenEkler. Ticking adds one entry with eklendi 0 unless that name is already
 * present, and unticking removes the first entry with that name. Extras are matched by name here,
 * not by id, so two extras with the same name act as one.
 */
package satis;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralnotro.tabletmenu.R;

import data.Genel;

import java.util.List;

public class UrunEkleriSec_adapter extends BaseAdapter {

    private Activity activity;
    private List<UrunEkleriSec> liste;

    public UrunEkleriSec_adapter(Activity _activity, List<UrunEkleriSec> _liste) {
        super();
        activity = _activity;
        liste = _liste;
    }

    public int getCount() {
        return liste.size();
    }

    public UrunEkleriSec getItem(int position) {
        return liste.get(position);
    }

    public long getItemId(int position) {

        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View satirView = activity.getLayoutInflater().inflate(R.layout.activity_uruneklerisec, null);

        final UrunEkleriSec item = liste.get(position);

        final CheckBox AD = satirView.findViewById(R.id.AD);
        AD.setText(item.getAd());

        boolean secili = false;

        for(int i=0;i<Genel.secilenEkler.size(); i++){
            if (Genel.secilenEkler.get(i).getAd().equals(item.getAd())) {
                secili = true;
                break;
            }
        }
        // The checked state is set before the listener is attached, so drawing a row never adds or
        // removes entries.
        AD.setChecked(secili);

        // BigDecimal equals also compares scale, so whether a zero price is hidden depends on its
        // scale matching that of Genel.SIFIR.
        if (!item.getEk_fiyat().equals(Genel.SIFIR)) {
            TextView txtFiyat = satirView.findViewById(R.id.ekFiyat);
            txtFiyat.setText(Genel.Formatla(item.getEk_fiyat()));
        }

        AD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    boolean eklenmischeckbox = false;
                    for(int i=0;i<Genel.secilenEkler.size(); i++){
                        if (Genel.secilenEkler.get(i).getAd().equals(item.getAd())) {
                            eklenmischeckbox = true;
                            break;
                        }
                    }

                    // The name check keeps ticks from adding duplicate entries for the same name.
                    if (! eklenmischeckbox) {
                        Genel.secilenEkler.add(new UrunEkleriSecilen(
                                item.getId(),
                                item.getAd(),
                                item.getPosGeciciStok(),
                                item.getEk_fiyat(),
                                0

                        ));
                    }
                }
                else
                {
                    for(int i=0;i<Genel.secilenEkler.size(); i++){
                        if (Genel.secilenEkler.get(i).getAd().equals(item.getAd())) {
                            Genel.secilenEkler.remove(i);
                            break;
                        }
                    }
                }
            }
        });

        return satirView;
    }

}
