/*
 * Supplies one cell view per Masalar for the table grid: the table name on a background chosen
 * from the row's state. A row with zero FISID gets a fixed background. Otherwise, the minutes
 * between Genel.gununTarihiSaatli() and SON_TARIH select one of four drawables, for up to 30, up
 * to 60, up to 90, or more minutes. Text size depends on the name's length, and getItemId hands
 * the row ID to the grid's click listener.
 */
package com.ralnotro.tabletmenu;

import android.app.Activity;
import android.graphics.Color;
import android.net.ParseException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import data.Genel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MasalarAdaptor extends BaseAdapter
{

	private Activity activity;
    private List<Masalar> liste;
    /**
     * Hold the last current-time and row-time strings parsed by getView; both are overwritten on
     * each non-zero-FISID call.
     */
    String gununTarihi;
    String gelenTarih;
    public MasalarAdaptor(Activity activity, List<Masalar> liste) {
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
        // Unboxes the row's ID, which the grid passes as the id argument to its click listener.
        return liste.get(position).getID();
    }

    
    public View getView(int position, View cevir, ViewGroup parent) {
        // Recycled cells are reused, so colour, background and text size are set on every path to
        // replace the previous row's look.
        if (cevir == null) {
            cevir = activity.getLayoutInflater().inflate(R.layout.activity_masalar, null);
        }

        Masalar masa = liste.get(position);
        TextView txtV = cevir.findViewById(R.id.MASANO);
        txtV.setTextColor(Color.WHITE);
        String fisId=masa.getFISID().toString();
        if (masa.getFISID()==0)
        {
        	txtV.setBackgroundResource(R.drawable.ic_bos_masa);
        	txtV.getBackground().setAlpha(190);
        }
        else
        {
        	 // Both the current time and SON_TARIH must match this pattern. A parse failure is
        	 // printed and leaves that date null.
        	 SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
			 Date gununT = null;
			 Date tarih =null;
			 try {
				 gununTarihi=Genel.gununTarihiSaatli();
				 gununT = simpleDateFormat.parse(gununTarihi);
				 gelenTarih=masa.getSON_TARIH();
				 tarih= gelenTarih == null ? null : simpleDateFormat.parse(gelenTarih);
			 } catch (ParseException e) {
			 	e.printStackTrace();
			 } catch (java.text.ParseException e) {
				 e.printStackTrace();
			 }
			 // minutes since the table's last activity; a date that is missing or could not be
			 // read counts as 0
			 long dakika = gununT == null || tarih == null ? 0 : ((gununT.getTime() - tarih.getTime())/60000);
             // Example: SON_TARIH 12:00:00 and a current time of 12:45:10 give 2,710,000 ms, which
             // integer division turns into 45, so otuz_atmis is chosen. A SON_TARIH in the future
             // gives a negative count and falls into the first range.
             if (dakika<=30)
                 txtV.setBackgroundResource(R.drawable.sifir_otuz);
             else if (dakika>30 && dakika<=60)
                 txtV.setBackgroundResource(R.drawable.otuz_atmis);
             else if (dakika>60 && dakika<=90)
                 txtV.setBackgroundResource(R.drawable.atmis_doksan);
             else
                 txtV.setBackgroundResource(R.drawable.arti_doksan);
             // An alpha of 190 out of 255 leaves the background partly transparent.
             txtV.getBackground().setAlpha(190);
        }
        // Length is counted after trim. " 12 " counts 2 and gets the layout's size 22 back (the
        // row may be a reused one), while "A-12" counts 4 and gets size 16.
        if (masa.getAD().trim().length()>3)
        {
        	txtV.setTextSize(16);
        }
        else
        {
        	txtV.setTextSize(22);
        }
        txtV.setText(masa.getAD());
        return cevir;
    }
}
