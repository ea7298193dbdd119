/*
 * Binds a list of UrunTanimlar products to list rows for an Activity. The count, item and id come
 * straight from the list. For each position, getView inflates the urun_satir layout and fills in
 * the name, the price with a currency suffix, a picture and colours. The picture comes from the
 * product's own file path when one is set; otherwise it comes from a fixed logo file on external
 * storage, with the erp drawable as the last fallback.
 */
package urun;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotro.tabletmenu.R;

import data.Genel;

import java.io.File;
import java.util.List;

public class UrunAdapter extends BaseAdapter {

    /**
     * Held by reference rather than copied, so the adapter reads whatever the caller's list holds
     * at each call.
     */
    private List<UrunTanimlar> liste;
    private Activity activity;

    public UrunAdapter(Activity activity, List<UrunTanimlar> liste){
        this.activity = activity;
        this.liste = liste;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public Object getItem(int position) {
        return liste.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the product's own id, not the position.
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the recycled view passed in is not used.
        view = activity.getLayoutInflater().inflate(R.layout.urun_satir,null);
        UrunTanimlar tanimlar = liste.get(position);
        TextView ad = view.findViewById(R.id.AD);
        TextView fiyat = view.findViewById(R.id.FIYAT);
        ad.setText(tanimlar.getAd());
        String doviz=" ";
        // A null currency name throws here. "TRY" gives the lira sign as the suffix; any other
        // code is appended after a space, so "EUR" gives " EUR".
        if(tanimlar.getDovizAd().equals("TRY"))
            doviz=" \u20BA";
        else
            doviz=doviz+tanimlar.getDovizAd();
        fiyat.setText(Genel.Formatla(tanimlar.getFiyat()).concat(doviz));

        ImageView resim = view.findViewById(R.id.urunResim);
        try {
            if(tanimlar.getResimYolu() != null && tanimlar.getResimYolu().length() >0) {
                File imgFile = new File(tanimlar.getResimYolu());
                // If the file does not exist, the image view keeps whatever the layout gives it.
                if (imgFile.exists()) {
                    resim.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
                }
            }
            else
            {
                File imgFile = new File(Environment.getExternalStorageDirectory() + "/MENU12/small/logo.png");
                if (imgFile.exists())
                    resim.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
                else
                    resim.setImageResource(R.drawable.erp);
            }
        }
        catch (Exception e){  resim.setImageResource(R.drawable.erp ); }

        //Stil ayarları yapma
        // yaziBoyutu is unboxed here, so it must be non-null.
        ad.setTextSize(tanimlar.getYaziBoyutu());
        // urunRengi must be a string Color.parseColor accepts, such as "#RRGGBB". The alpha is
        // set after the colour, which would otherwise reset it.
        ad.setBackgroundColor(Color.parseColor(tanimlar.getUrunRengi()));
        ad.getBackground().setAlpha(190);

        fiyat.setTextSize(tanimlar.getYaziBoyutu());
        fiyat.setBackgroundColor(Color.parseColor(tanimlar.getUrunRengi()));
        fiyat.getBackground().setAlpha(190);
        //Stil ayarlarını bitirme
        view.setSystemUiVisibility(Genel.uiOptions);
        return view;
    }

    /**
     * Decodes the whole array, from offset 0 to its full length; a null blob throws on the length
     * read.
     */
    private Bitmap resimeCevir(byte[] blob){
        return BitmapFactory.decodeByteArray(blob,0,blob.length);
    }

}
