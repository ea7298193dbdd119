/*
 * Adapter that shows a list of Bolum in a list view, one activity_bolum row per item, with that
 * item's AD as the row text. Each item's ID becomes its list item id.
 */
package com.ralnotro.tabletmenu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class BolumAdaptor extends BaseAdapter {
    private Activity activity;
    private List<Bolum> liste;
    public BolumAdaptor(Activity activity, List<Bolum> liste) {
        this.activity = activity;
        this.liste = liste;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public Bolum getItem(int position) {
        return liste.get(position);
    }

    @Override
    public long getItemId(int position) {
        return liste.get(position).getID();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A recycled row is reused as is and only a missing one is inflated. The text is set on
        // every call, so a reused row shows the current item.
        if (view==null)
            view = activity.getLayoutInflater().inflate(R.layout.activity_bolum, null);

        Bolum bolum = liste.get(position);

        ((TextView)view.findViewById(R.id.AD)).setText(bolum.getAD());

        return view;
    }

}
