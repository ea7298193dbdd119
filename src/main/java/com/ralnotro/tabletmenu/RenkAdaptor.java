/*
 * Supplies one row view per RenkTanimlar, each a TextView filled with that entry's colour, and
 * reports the entry's id as the item id. Row views are recycled, so the background is set on every
 * call.
 */
package com.ralnotro.tabletmenu;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class RenkAdaptor extends BaseAdapter
{

	private Activity activity;
    private List<RenkTanimlar> liste;

    public RenkAdaptor(Activity activity, List<RenkTanimlar> liste) {
        super();
        this.activity = activity;
        this.liste = liste;
    }


    public int getCount() {
        return liste.size();
    }

    public Object getItem(int position) {
        return liste.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Unboxes the Integer id and widens it to long.
        return liste.get(position).getId();
    }

    
    public View getView(int position, View cevir, ViewGroup parent) {
        if (cevir == null) {
            cevir = activity.getLayoutInflater().inflate(R.layout.activity_renk_satir, null);
        }

        RenkTanimlar renk = liste.get(position);
        TextView txtV = cevir.findViewById(R.id.renksatir);
       
    
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB. An unparseable code throws
        // here, whereas MyHolder catches the same failure.
        txtV.setBackgroundColor(Color.parseColor(renk.getRenkKodu()));
        
       
        return cevir;
    }
}
