/*
 * Shows a grid of tables for the current section and location, loaded through the stored procedure
 * POS_TERMINAL_MASA and drawn by MasalarAdaptor. The activity keeps the screen on, hides the
 * system navigation bar, and sets that again every time the window regains focus. State is shared
 * through static fields of Genel: the grid itself, the chosen section, and the chosen table's id
 * and name, which a click writes before starting Tanitim. Genel.gridViewMasalar must be assigned
 * before masalariGetir runs, because that method sets the adapter on it. A drawer selection swaps
 * the placeholder fragment and reloads the grid.
 */
package com.ralnotro.tabletmenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import data.Datalayer;
import data.Genel;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MasaIslemleri extends AppCompatActivity
		implements NavigationDrawerFragment.NavigationDrawerCallbacks {

	/**
	 * Looked up from the layout in onCreate, where a null result skips the drawer setup.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so the layout is inflated only after it has taken effect.
		Genel.changeLanguage(this);
		setContentView(R.layout.activity_masa_islemleri);
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		if (mNavigationDrawerFragment != null) {
			mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
					findViewById(R.id.drawer_layout));
			// The drawer is opened if it is closed, so it is visible when the screen first
			// appears.
			if (mNavigationDrawerFragment.isDrawerOpen() == false)
				mNavigationDrawerFragment.openDrawer();

		}
		uykuModunaGecmesiniEngelle();
		Genel.context = getApplicationContext();
		Genel.gridViewMasalar = findViewById(R.id.MASALAR_GRD);
		// The listener is attached before masalariGetir sets the adapter, so the first cells are
		// clickable at once.
		Genel.gridViewMasalar.setOnItemClickListener(masaSec);
		masalariGetir();
		if (Genel.anaEkranResim != null) {
			// setBackground needs API 16, so older devices use setBackgroundDrawable instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				Genel.gridViewMasalar.setBackground(Genel.anaEkranResim);
			else
				Genel.gridViewMasalar.setBackgroundDrawable(Genel.anaEkranResim);
		} else
			Genel.gridViewMasalar
					.setBackgroundResource(R.drawable.varsayilan_arka);
	}

	@SuppressLint("NewApi")
	private void uykuModunaGecmesiniEngelle() {
		// FLAG_KEEP_SCREEN_ON stops the display from turning off while this window is visible. The
		// flag that hides the navigation bar exists only from API 14.
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Android clears SYSTEM_UI_FLAG_HIDE_NAVIGATION as soon as the user touches the screen, so
		// it is set again whenever focus returns.
		if (hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// The current visibility is ORed in so the flag set just before is kept. The
				// layout flags let content extend under the bars without a relayout when the bars
				// reappear.
				getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
										| getWindow()
												.getDecorView()
												.getSystemUiVisibility()
										| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

			}
			// Immersive sticky mode (API 19) lets a swipe show the bar briefly and then hide it
			// again, instead of clearing the hide flag.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								getWindow().getDecorView()
										.getSystemUiVisibility()
										| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}

	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The drawer position is 0-based, so the fragment receives it plus one as its section
		// number.
		fragmentManager.beginTransaction()
				.replace(R.id.container, PlaceholderFragment.newInstance(position + 1))
				.commit();
		// Reloads the grid with whatever section Genel holds at this moment.
		masalariGetir();
	}

	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar!=null)
			actionBar.setDisplayShowTitleEnabled(true);
	}

	/**
	 * Handles clicks on grid cells. The id argument is the row ID returned by
	 * MasalarAdaptor.getItemId.
	 */
	AdapterView.OnItemClickListener masaSec = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Genel.Secilenmasa = id;
			Masalar nesne = (Masalar) parent.getItemAtPosition(position);
			Genel.secilenMasaAdi = nesne.getAD();
			// A zero FISID (read from the POS_GECICI column) opens Tanitim directly. Any other
			// value asks for confirmation first, and only the positive button opens it. The
			// table's id and name are stored in Genel before the check, so they stay set even if
			// the user answers no.
			if (nesne.getFISID() == 0) {
				Intent i = new Intent(MasaIslemleri.this, Tanitim.class);
				startActivity(i);
			} else {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						MasaIslemleri.this);
				alertDialog.setTitle(MasaIslemleri.this.getString(R.string.uyari));
				alertDialog
						.setMessage(MasaIslemleri.this.getString(R.string.masaAcikYinedeDevamEtmekIstermisiniz));
				alertDialog.setPositiveButton(MasaIslemleri.this.getString(R.string.evet),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent i = new Intent(MasaIslemleri.this,
										Tanitim.class);
								startActivity(i);
							}
						});
				alertDialog.setNegativeButton(MasaIslemleri.this.getString(R.string.hayir),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});
				alertDialog.create().show();
			}
		}
	};

	/**
	 * Queries the tables for one section and location and replaces the grid's adapter. When
	 * Genel.ListeBolum is empty it does nothing and leaves the grid as it was.
	 */
	private void masalariGetir() {
		if (Genel.ListeBolum.size() > 0) {
			List<Masalar> masalar = new ArrayList<>();
			Map<String, String> mapp = new HashMap<>();
			// A section id of 0 means none has been chosen yet. The first section is then used and
			// recorded in Genel, so later reloads reuse it.
			if (Genel.secilenBolumId != 0)
				mapp.put("USTID", Genel.secilenBolumId.toString());
			else {
				mapp.put("USTID", Genel.ListeBolum.get(0).getID().toString());
				Genel.secilenBolumAdi = Genel.ListeBolum.get(0).getAD();
				Genel.secilenBolumId = Genel.ListeBolum.get(0).getID();
			}
			mapp.put("LOKASYON", Genel.Lokasyon.toString());
			Datalayer dt = new Datalayer();
			ResultSet rsMasa = dt.dataOkupProcedure("POS_TERMINAL_MASA", mapp);
			try {
				// A null result set adds no rows, so the grid ends up with an empty adapter.
				if (rsMasa != null) {
					while (rsMasa.next()) {
						// Arguments follow the Masalar constructor's order, and the last column,
						// POS_GECICI, becomes FISID. JDBC getLong returns 0 for SQL NULL, so a
						// NULL there behaves like zero.
						masalar.add(new Masalar(rsMasa.getLong("ID"), rsMasa
								.getLong("USTID"), rsMasa.getString("AD"), rsMasa
								.getInt("KISI_SAYISI"), rsMasa.getLong("KISI"),
								rsMasa.getDate("TARIH"), rsMasa.getLong("GARSON_ID"),
								rsMasa.getFloat("TUTAR"), rsMasa.getString("GARSON"),
								rsMasa.getString("SON_TARIH"), rsMasa.getLong("POS_GECICI")));
					}
				}
			} catch (Exception e) {
				// Any failure while reading shows a warning about connection settings. Rows read
				// before the failure are still shown.
				Toast.makeText(getApplicationContext(),
						getString(R.string.uyari_baglanti_ayar),
						Toast.LENGTH_LONG).show();
			} finally
			{
				// The finally block hands the result set to Genel.closeResultSet whether reading
				// succeeded or failed.
				Genel.closeResultSet(rsMasa);
			}
			MasalarAdaptor adaptor = new MasalarAdaptor(MasaIslemleri.this,
					masalar);
			Genel.gridViewMasalar.setAdapter(adaptor);
			restoreActionBar();
		}
	}

	/**
	 * Content fragment placed in the container on each drawer selection. onCreateView inflates
	 * fragment_masa_islemleri without reading the section number.
	 */
	public static class PlaceholderFragment extends Fragment {
		private static final String ARG_SECTION_NUMBER = "section_number";

		static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * The public no-argument constructor lets the framework recreate the fragment; the
		 * arguments come from newInstance.
		 */
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// attachToRoot is false because the fragment manager adds the view to the container
			// itself.
			View rootView = inflater.inflate(
					R.layout.fragment_masa_islemleri, container, false);
			return rootView;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated only while the drawer is closed; while it is open, the default menu
		// is used.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			getMenuInflater().inflate(R.menu.masa_islemleri, menu);
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}
