/*
 * Lets an Android adapter view read a list of BirlikteSatilanUrunler. The count, the item and the
 * item id come straight from the list the constructor received. That list is kept by reference, so
 * later changes to it show up on the next call.
 */
package satis;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class BirlikteSatilanUrunlerAdapter extends BaseAdapter {
    private Activity activity;
    private List<BirlikteSatilanUrunler> liste;

    public BirlikteSatilanUrunlerAdapter(Activity activity, List<BirlikteSatilanUrunler> liste) {
        this.activity = activity;
        this.liste = liste;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public BirlikteSatilanUrunler getItem(int position) {
        return liste.get(position);
    }

    @Override
    public long getItemId(int position) {
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
