/*
 * Loads the sections of the current Genel.Lokasyon from the server procedure POS_TERMINAL_BOLUM
 * into the shared Genel.ListeBolum as soon as the fragment is created, then shows that same list
 * in a single-choice ListView. A tap writes the section's id and name into Genel.secilenBolumId
 * and secilenBolumAdi, checks the row, closes the drawer and passes the position to the host
 * activity through NavigationDrawerCallbacks. setUp must give it the drawer layout before
 * openDrawer is called; isDrawerOpen and selectItem skip the drawer calls while it is still null.
 */
package com.ralnotro.tabletmenu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import data.Datalayer;
import data.Genel;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The drawer of the tables screen: lists the sections (Genel.ListeBolum) of the waiter's location
 * and hands the picked one to the activity.
 */
public class NavigationDrawerFragment extends Fragment {

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView mDrawerListView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity implements
        // NavigationDrawerCallbacks; that callback is the only way a selection reaches the
        // activity.
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bölümler, MasaIslemleri masaları okumadan önce yükleniyor
        bolumleriGetir();
    }

    private void bolumleriGetir() {
        // Clearing first keeps a re-created fragment from appending every section a second time to
        // the shared list that the adapter and selectItem index into.
        Genel.ListeBolum.clear();
        Map<String, String> mapp = new HashMap<>();
        mapp.put("LOKASYON", Genel.Lokasyon.toString());
        Datalayer dt = new Datalayer();
        // Genel.Lokasyon is dereferenced with toString here, so login must have set it before this
        // fragment is created, or a NullPointerException follows.
        ResultSet rsBolum = dt.dataOkupProcedure("POS_TERMINAL_BOLUM", mapp);
        try {
            if (rsBolum != null) {
                while (rsBolum.next()) {
                    Long id = rsBolum.getLong("ID");
                    // Garson yalnız kendi bölümlerini görüyorsa diğerleri listelenmiyor
                    if (!Genel.elTerminalindeSadeceKendiBolumunuGorur || id.equals(Genel.tanimliBolumId)
                            || id.equals(Genel.tanimliBolumId2) || id.equals(Genel.tanimliBolumId3)) {
                        // With the restriction flag off every row is added; with it on, only rows
                        // whose ID equals one of the three assigned section ids, so a restricted
                        // waiter may see between zero and three sections.
                        Genel.ListeBolum.add(new Bolum(id, rsBolum.getString("AD")));
                    }
                }
            }
        } catch (Exception e) {
            // On any failure while reading rows only a toast is shown; rows already added stay in
            // the list, so the drawer can show a partial list.
            Toast.makeText(getContext(), getString(R.string.uyari_baglanti_ayar), Toast.LENGTH_LONG).show();
        } finally {
            // Runs whether the loop finished or threw, so the result set is handed back on both
            // paths.
            Genel.closeResultSet(rsBolum);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerListView = new ListView(getActivity());
        mDrawerListView.setBackgroundColor(getResources().getColor(R.color.beyaz));
        mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter shows the very list filled in onCreate, so a clicked position is the same
        // index selectItem reads from Genel.ListeBolum.
        mDrawerListView.setAdapter(new BolumAdaptor(getActivity(), Genel.ListeBolum));
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return mDrawerListView;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // This container view is the drawer handle that isDrawerOpen, openDrawer and closeDrawer
        // all pass to the DrawerLayout.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void openDrawer() {
        // No null check, unlike isDrawerOpen: calling this before setUp throws
        // NullPointerException.
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    private void selectItem(int position) {
        Bolum bolum = Genel.ListeBolum.get(position);
        // The global selection is written before the callback runs, so the activity already sees
        // the new section when it reloads its tables; MasaIslemleriTest shows picking the second
        // row switching the grid to that section's tables.
        Genel.secilenBolumId = bolum.getID();
        Genel.secilenBolumAdi = bolum.getAD();
        mDrawerListView.setItemChecked(position, true);
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }
}
