/*
 * Runs a tablet menu screen. On start it reads the settings and the currency name, and when
 * ordering is on it loads the table's open ticket into the shared Genel.Liste. It then builds a
 * category tree, and a click on a node fills a product grid. Tapping a product opens a detail
 * dialog; swiping its picture steps through the grid's list through aktifPosition. The add button
 * opens a quantity keypad, then urunEkleOnay, which may show co-sold and note dialogs before
 * appending to Genel.Liste. The order dialog totals that list and, on confirm, writes a
 * waiter-call record and moves to Tanitim.
 */
package com.ralnotro.tabletmenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import data.Datalayer;
import data.Genel;
import data.Sqlite;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kategori.KategoriTanimlar;

import satis.BirlikteSatilanUrunler;
import satis.SecilenUrunler;
import satis.SecilenUrunlerAdapter;
import satis.UrunEkleriSec;
import satis.UrunEkleriSec_adapter;
import satis.UrunEkleriSecilen;

import urun.UrunAdapter;
import urun.UrunTanimlar;

public class MainActivity extends AppCompatActivity {
    /**
     * SIPARIS setting read by tabletAyarlari; 1 makes it reload the table's open ticket. It stays
     * null when AYARLAR has no row.
     */
    Integer siparisDurum;
    /**
     * Product shown in the detail dialog and the one urunEkleOnay adds. It is replaced on each tap
     * and on each swipe.
     */
    UrunTanimlar secilenUrun=null;
    /**
     * 1 lists the product's notes with their extra prices in the detail dialog; read from AYARLAR,
     * otherwise left at 0.
     */
    Integer urunNotlariGoster=0;
    /**
     * Colour string read from AYARLAR, '#FF0000' when NULL. It is passed to each UrunTanimlar and
     * parsed with Color.parseColor for the name bar.
     */
    String urunrengi;
    /**
     * Views of the open detail dialog, kept so urunDetayVerSade can refill them after a swipe;
     * miktarGirisTxt is the keypad's entry field.
     */
    TextView fiyatTXT,urunAdiTXT,urunAciklama,miktarGirisTxt=null;
    TextView sureTXT,kaloriTXT;
    /**
     * Text size from AYARLAR, 21 when NULL, handed to each UrunTanimlar built in urunleriGetir.
     */
    Integer yaziboyutu;
    /**
     * Root of the keypad dialog, used to recolour the multiplier buttons that were not pressed.
     */
    View miktarGirisView=null;
    /**
     * Free-text field of the notes dialog; it also receives the speech recognition result.
     */
    EditText aciklamaTXT=null;
    /**
     * miktarGirilen is the typed quantity and carpan the portion multiplier; both return to 1 when
     * a detail dialog opens and after each keypad confirm. yeniMiktar is the copy urunEkleOnay
     * reads.
     */
    BigDecimal miktarGirilen = BigDecimal.ONE,yeniMiktar,carpan=Genel.BIR;
    ImageView resimImageView;
    /**
     * Keypad dialog, closed by its confirm button before the product is added.
     */
    AlertDialog onayDialog=null;
    /**
     * Products of the group last loaded; the grid adapter and the swipe steps both index this one
     * list.
     */
    ArrayList<UrunTanimlar> urunler=new ArrayList<UrunTanimlar>();
    /**
     * Index in urunler of the product in the detail dialog, moved by ileriGit and geriGit.
     */
    Integer aktifPosition=0;
    /**
     * Product detail dialog: urunDetayVerSade looks up views in its window and urunEkleOnay
     * dismisses it.
     */
    AlertDialog alert=null;
    /**
     * Id of the table's open POS_GECICI record, taken from the first open row in
     * masaBilgilerGetir.
     */
    long ID=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Genel.changeLanguage(this);//dili ayarlamak için
        // The language is set before the layout is inflated.
        setContentView(R.layout.activity_main);
        Genel.context=this;
        Genel.act=this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Order matters: the currency name, colour and text size must be read before stokGrupGetir
        // loads the first group, because each UrunTanimlar receives Genel.dovizAd, urunrengi and
        // yaziboyutu when it is built.
        getDovizAd();
        tabletAyarlari();
        stokGrupGetir();
        // ayarlar runs here and again from onResume.
        ayarlar();
        uykuModunaGecmesiniEngelle();
        // Gesture detection
        gestureDetector = new GestureDetector(this, new MyGestureDetector());
        // This listener is attached only to the detail dialog's picture in urunDetayVer; it hands
        // events to MyGestureDetector.
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };

    }
    /**
     * Reads the first AYARLAR row. IFNULL supplies notes off (0), colour '#FF0000' and size 21 for
     * NULL columns. With no row at all, these fields keep their declared values.
     */
    private void tabletAyarlari(){
        Sqlite connection = new Sqlite(this);
        connection.connect();
        Cursor c=connection.dtb.rawQuery("SELECT SIPARIS,IFNULL(URUN_EKLERINI_URUNDE_GOSTER,0) AS URUN_EKLERINI_URUNDE_GOSTER,IFNULL(URUN_RENGI,'#FF0000') AS URUN_RENGI,IFNULL(URUN_YAZI_BOYUTU,21) AS URUN_YAZI_BOYUTU FROM AYARLAR",null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            siparisDurum =c.getInt(0);
            urunNotlariGoster=c.getInt(c.getColumnIndex("URUN_EKLERINI_URUNDE_GOSTER"));
            urunrengi=c.getString(c.getColumnIndex("URUN_RENGI"));
            yaziboyutu=c.getInt(c.getColumnIndex("URUN_YAZI_BOYUTU"));
            // With ordering on (SIPARIS 1), the open ticket is loaded into Genel.Liste before the
            // tree and grid are built.
            if (siparisDurum==1){
                masaBilgilerGetir();
            }
        }
        c.close();
        connection.disconnect();
    }
    private void uykuModunaGecmesiniEngelle() {
        // Keeps the screen lit while this window is shown and hides the navigation bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The hide-navigation flag exists only from Ice Cream Sandwich on, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus returns, for example after a dialog closes, the decor flags are set back to
        // Genel.uiOptions.
        if(hasFocus)
            getWindow().getDecorView().setSystemUiVisibility(Genel.uiOptions);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-running ayarlar here brings the order count and the hidden buttons in line with
        // Genel.Liste and AYARLAR after another screen was on top.
        ayarlar();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void ayarlar(){
        // An alpha of 140 out of 255 leaves these button backgrounds partly see-through.
        findViewById(R.id.geriBtn).getBackground().setAlpha(140);
        findViewById(R.id.siparisOnayBtn).getBackground().setAlpha(140);
        // With an empty list the button keeps its layout text; otherwise the count follows, e.g. 3
        // items appends "(3)".
        if (Genel.Liste.size()>0) {
            ((Button) findViewById(R.id.siparisOnayBtn)).setText(getString(R.string.siparisiOnayla).concat("(" + Genel.Liste.size() + ")"));
        }
        findViewById(R.id.garsonCagirBtn).getBackground().setAlpha(140);
        ((TextView)findViewById(R.id.firmaAdi)).setText(Genel.restaurantAdi);
        findViewById(R.id.firmaAdi).getBackground().setAlpha(140);
        findViewById(R.id.anaEkran).setBackgroundColor(getResources().getColor(R.color.beyaz));

        Sqlite connection = new Sqlite(this);
        connection.connect();
        int firmaIsminiGosterDeger=0;

        Cursor c = connection.dtb.rawQuery("SELECT SIPARIS FROM AYARLAR",null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            // SIPARIS 0 turns ordering off. Both the order and call-waiter buttons are hidden and
            // shrunk to 0×0, so the row gives up their space.
            if (c.getInt(0)==0){
                findViewById(R.id.siparisOnayBtn).setVisibility(View.INVISIBLE);
                findViewById(R.id.siparisOnayBtn).setLayoutParams(new LinearLayout.LayoutParams(0, 0));

                findViewById(R.id.garsonCagirBtn).setVisibility(View.INVISIBLE);
                findViewById(R.id.garsonCagirBtn).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
        }
        c.close();
        // Only the first column is used here. FIRMA_ISMI_GIZLE NULL counts as 1, which blanks the
        // name below.
        Cursor d = connection.dtb.rawQuery("SELECT IFNULL(FIRMA_ISMI_GIZLE,1) AS FIRMA_ISMI_GIZLE,IFNULL(URUN_EKLERINI_URUNDE_GOSTER,0) AS URUN_EKLERINI_URUNDE_GOSTER,IFNULL(URUN_RENGI,'#FF0000') AS URUN_RENGI,IFNULL(URUN_YAZI_BOYUTU,21) AS URUN_YAZI_BOYUTU FROM AYARLAR",null);
        if(d.getCount()>0){
            d.moveToFirst();
            firmaIsminiGosterDeger = d.getInt(0);
        }
        d.close();
        connection.disconnect();

        // 0 shows the restaurant name in the asset font; any other value clears the text set at
        // the top of this method.
        if (firmaIsminiGosterDeger==0){
            ((TextView)findViewById(R.id.firmaAdi)).setText(Genel.restaurantAdi);
            ((TextView)findViewById(R.id.firmaAdi)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/JamesFajardo.ttf"));
        }else {
            ((TextView)findViewById(R.id.firmaAdi)).setText("");
        }
    }

    /**
     * Builds the category tree up to three levels: top groups from the query, then children and
     * grandchildren from altKategoriGetir, indented with four and eight spaces. Each node's
     * MyHolder keeps its group id, so a click on any level loads that group's products.
     */
    private void stokGrupGetir() {
        TreeNode root = TreeNode.root();
        ArrayList<KategoriTanimlar> liste=new ArrayList<KategoriTanimlar>();
        Sqlite connection = new Sqlite(this);
        connection.connect();
        Cursor rs;
        // Top groups (USTID 0) are those linked to Genel.Lokasyon plus those with no location link
        // at all. UNION drops duplicates, and the result is ordered by SIRA, then AD.
        rs=connection.dtb.rawQuery("SELECT G.ID, G.AD, G.USTID, G.RENK, G.SIRA FROM STOK_GRUP AS G INNER JOIN STOK_GRUP_LOKASYON ON G.ID = STOK_GRUP_LOKASYON.STOK_GRUP WHERE G.USTID=0 AND STOK_GRUP_LOKASYON.LOKASYON = " + Genel.Lokasyon + " UNION SELECT G.ID, G.AD, G.USTID, G.RENK, G.SIRA FROM STOK_GRUP AS G WHERE G.USTID=0 AND NOT EXISTS (SELECT STOK_GRUP FROM STOK_GRUP_LOKASYON WHERE G.ID=STOK_GRUP_LOKASYON.STOK_GRUP) ORDER BY G.SIRA, G.AD",null);
        Long grupID=0L;
        try {
            if (rs.getCount() > 0) {
                while (rs.moveToNext()) {
                    // The first row's id becomes the group shown on start; with no rows it stays 0
                    // and urunleriGetir(0) runs.
                    if (liste.size()==0){
                        grupID=rs.getLong(0);
                    }
                    String RENK=renkVer(rs.getString(3));
                    liste.add(new KategoriTanimlar(rs.getLong(0), rs.getString(1), rs.getLong(2),0,RENK,rs.getInt(4)));
                    TreeNode gecici = new TreeNode(rs.getString(1)).setViewHolder(new MyHolder(this,rs.getLong(0),RENK));
                    // Each deeper level opens its own Sqlite connection while this cursor is still
                    // open.
                    ArrayList<KategoriTanimlar> altKategoriler=altKategoriGetir(rs.getLong(0));
                    if (altKategoriler.size()>0) {
                        for (KategoriTanimlar altKategori : altKategoriler) {
                            TreeNode eklenecekAltGrup = new TreeNode("    " + altKategori.getAd()).setViewHolder(new MyHolder(this, altKategori.getId(),altKategori.getRenk()));
                            ArrayList<KategoriTanimlar> altKategoriler2=altKategoriGetir(altKategori.getId());
                            if (altKategoriler2.size()>0) {
                                for(KategoriTanimlar altKategori2:altKategoriler2){
                                    eklenecekAltGrup.addChild(new TreeNode("        " + altKategori2.getAd()).setViewHolder(new MyHolder(this, altKategori2.getId(),altKategori2.getRenk())));
                                }
                            }

                            gecici.addChild(eklenecekAltGrup);
                        }
                    }
                    root.addChild(gecici);
                }
            }
        }catch(Exception e){
            // An exception ends the loop early, and the groups added before it are still shown.
            e.printStackTrace();
        }
        rs.close();
        connection.disconnect();

        AndroidTreeView tView = new AndroidTreeView(this, root);
        tView.setSelectionModeEnabled(true);
        tView.setDefaultNodeClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode treeNode, Object value) {
                MyHolder holder = (MyHolder) treeNode.getViewHolder();
                urunleriGetir(holder.getId());
            }
        });
        LinearLayout LytUrunGruplari = findViewById(R.id.gruplarLyt);
        LytUrunGruplari.addView(tView.getView());
        // Loads the first group so the grid is filled as soon as the screen opens.
        urunleriGetir(grupID);
    }
    /**
     * Turns a stored "R;G;B" string into a hex colour, e.g. "12;34;56" gives "#0c2238". Fewer than
     * three parts or a non-number throws; the exception is caught and white is returned.
     */
    private String renkVer(String renk){
        String RENK="#ffffff";
        // A group with no stored colour (NULL) stays white too.
        if (renk != null && renk.length()>0){
            try{
                String[] renkKodu=renk.split(";");
                RENK= String.format("#%02x%02x%02x",Integer.valueOf(renkKodu[0].trim()),Integer.valueOf(renkKodu[1].trim()),Integer.valueOf(renkKodu[2].trim()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return RENK;
    }
    /**
     * Returns the direct children of StokGrup with colours run through renkVer, or an empty list.
     * They are ordered by AD only, while the top level also sorts by SIRA.
     */
    private ArrayList<KategoriTanimlar> altKategoriGetir(Long StokGrup){
        ArrayList<KategoriTanimlar> liste=new ArrayList<KategoriTanimlar>();
        Sqlite connection = new Sqlite(this);
        connection.connect();
        Cursor rs=connection.dtb.rawQuery("SELECT ID, AD, USTID, RENK, SIRA FROM STOK_GRUP  WHERE USTID=" + StokGrup + " ORDER BY AD",null);
        if (rs.getCount() > 0) {
            while (rs.moveToNext()) {
                liste.add(new KategoriTanimlar(rs.getLong(rs.getColumnIndex("ID")), rs.getString(rs.getColumnIndex("AD")), rs.getLong(rs.getColumnIndex("USTID")),0,renkVer(rs.getString(rs.getColumnIndex("RENK"))),rs.getInt(rs.getColumnIndex("SIRA"))));
            }
        }
        rs.close();
        connection.disconnect();
        return liste;
    }
    /**
     * Refills urunler with one group's products and rebinds the grid. Only products with KISAYOL 1
     * and AKTIF 1 in their default unit are listed. A barcode named as POS_GARSONIYE_URUNU in
     * FIRMASABITLERI is left out.
     */
    private void urunleriGetir(Long StokGrup){
        urunler.clear();
        ArrayList<String> eklenmisUrunler=new ArrayList<String>();//2 farklı barkodda 2 fiyat varsa çakışmasını engelleyebilmek için
        String SQL=null;
        Sqlite connection = new Sqlite(this);
        connection.connect();
        // Each price comes from the list Genel.STOK_FIYAT_AD, or from Genel.VARSAYILAN_FIYAT_AD
        // when the product has no row in the first list.
        SQL="SELECT STOK_BARKOD.BARKOD, STOK.AD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT, F2.FIYAT) AS FIYAT, STOK.ISKONTO, STOK.ID, IFNULL(STOK.PISIRME_SURESI,0) AS PISIRME_SURESI, IFNULL(STOK.KALORI,0) AS KALORI FROM STOK INNER JOIN STOK_STOK_BIRIM " +
                "ON STOK.ID = STOK_STOK_BIRIM.STOK INNER JOIN STOK_BARKOD " +
                "ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM LEFT JOIN STOK_STOK_BIRIM_FIYAT " +
                "ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM AND STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD=" + Genel.STOK_FIYAT_AD + " LEFT JOIN STOK_STOK_BIRIM_FIYAT AS F2 " +
                "ON STOK_STOK_BIRIM.ID = F2.STOK_STOK_BIRIM AND F2.STOK_FIYAT_AD=" + Genel.VARSAYILAN_FIYAT_AD + " " +
                "WHERE (STOK.KISAYOL =1) AND (STOK.AKTIF =1)" +
                "    AND (STOK.STOK_GRUP = "+StokGrup+") AND STOK_STOK_BIRIM.VARSAYILAN=1" +
                "    AND (STOK_BARKOD.BARKOD NOT IN (SELECT IFNULL(POS_GARSONIYE_URUNU,'') AS BARKOD FROM  FIRMASABITLERI))" +
                "  ORDER BY STOK.AD";

        Cursor rs = connection.dtb.rawQuery(SQL,null);
        try{
            if (rs.getCount()>0){
                while (rs.moveToNext()){
                    // A product with no price in either list is left out; the others are listed.
                    if (rs.isNull(rs.getColumnIndex("FIYAT")))
                        continue;
                    Long UrunID=rs.getLong(rs.getColumnIndex("ID"));
                    // A product with several barcodes returns one row per barcode; only its first
                    // row in the result is kept.
                    if (!eklenmisUrunler.contains(String.valueOf(UrunID))){
                        eklenmisUrunler.add(String.valueOf(UrunID));
                        // Pictures are looked up under external storage in /MENU12/small and
                        // /MENU12/big by product id, e.g. 42.png; a missing file gives an empty
                        // path.
                        String resimYolu=isFileExists(Environment.getExternalStorageDirectory() + "/MENU12/small" + "/" + UrunID + ".png");
                        String resimYoluBuyuk=isFileExists(Environment.getExternalStorageDirectory() + "/MENU12/big" + "/" + UrunID + ".png");
                        // The list price is reduced by the product discount: FIYAT * (YUZ -
                        // discount) / YUZ, kept to 8 decimals with HALF_UP rounding. With YUZ as
                        // 100, a FIYAT of "50" and a discount of 10 gives 50 * 90 / 100 = 45.
                        urunler.add(new UrunTanimlar(UrunID, rs.getString(rs.getColumnIndex("AD")), resimYolu,rs.getString(rs.getColumnIndex("BARKOD")),new BigDecimal(rs.getString(rs.getColumnIndex("FIYAT"))).multiply(Genel.YUZ.subtract(Genel.indirim_yuzdesi(rs.getString(rs.getColumnIndex("ISKONTO"))))).divide(Genel.YUZ, 8, RoundingMode.HALF_UP),resimYoluBuyuk,rs.getInt(rs.getColumnIndex("PISIRME_SURESI")),rs.getInt(rs.getColumnIndex("KALORI")),yaziboyutu,urunrengi,Genel.dovizAd));
                    }
                }
            }
        }catch(Exception e){
            // A failure part way through leaves the products read so far in the grid.
            e.printStackTrace();
        }
        rs.close();
        connection.disconnect();
        GridView gridview = findViewById(R.id.grdUrun);
        // A new adapter wraps the same urunler list on each call, so grid positions match the
        // indexes used by geriGit and ileriGit.
        gridview.setAdapter(new UrunAdapter(this, urunler));
        gridview.setOnItemClickListener(urunDetay);
    }

    /**
     * Returns the path unchanged when the file exists, otherwise an empty string, so callers test
     * for emptiness rather than null.
     */
    private String isFileExists(String path){
        File file=new File(path);
        if (file.exists()){
            return path;
        }else{
            return "";
        }
    }
    /**
     * Sets Genel.dovizAd to the AD of the DOVIZ_AD row that FIRMASABITLERI points to, using the
     * first row. With no match, Genel.dovizAd keeps its earlier value.
     */
    private void getDovizAd(){
        Sqlite SqlLite=new Sqlite(this);
        SqlLite.connect();
        String SQL= " SELECT D.AD FROM DOVIZ_AD D, FIRMASABITLERI F WHERE F.DOVIZ_AD=D.ID";
        Cursor rs=SqlLite.dtb.rawQuery(SQL,null);
        if (rs.getCount()>0){
            if (rs.moveToNext()){
                Genel.dovizAd=rs.getString(0);
            }
        }
        rs.close();
        SqlLite.disconnect();
    }

    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    /**
     * A fling counts as a swipe only if it travels more than 120 px sideways, drifts at most 250
     * px vertically and moves faster than 200 px per second.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * Turns horizontal flings on the detail picture into steps through urunler.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            try {
                // Example: a fling from x 600 to x 420 with 80 px of vertical drift and a speed of
                // 900 passes every test (180 > 120) and calls ileriGit; the same fling from 420 to
                // 600 calls geriGit.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    ileriGit();
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    geriGit();
                }

                // Runs after any fling that passes the drift test, whether or not it was a swipe.
                hideSystemUI();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onFling always reports the event as not consumed.
            return false;
        }

        // It is necessary to return true from onDown for the onFling event to
        // register
        @Override
        public boolean onDown(MotionEvent e) {
            hideSystemUI();
            return true;
        }
    }
    AdapterView.OnItemClickListener urunDetay = new AdapterView.OnItemClickListener() {
        // The tapped position is stored so later swipes start from it; the product comes from the
        // adapter at that position.
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            hideSystemUI();
            aktifPosition=position;
            urunDetayVer((UrunTanimlar) l.getItemAtPosition(position));
        }
    };
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    private void urunDetayVer(UrunTanimlar urun){
        secilenUrun=urun;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View promptView = LayoutInflater.from(this).inflate(R.layout.activity_urun_detay, null);
        promptView.setSystemUiVisibility(Genel.uiOptions);

        // resimImageView must be set before urunResimGetir, which draws into it.
        resimImageView = promptView.findViewById(R.id.urunResim);
        miktarGirilen=BigDecimal.ONE;
        carpan=Genel.BIR;
        urunResimGetir(urun);
        promptView.setLayoutParams(new LinearLayout.LayoutParams(getWindow().getDecorView().getWidth()+500, getWindow().getDecorView().getHeight()));//tam ekran yapmak için
        urunAdiTXT = promptView.findViewById(R.id.urunAdi);
        urunAdiTXT.setBackgroundColor(Color.parseColor(urunrengi));
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/JamesFajardo.ttf");
        kaloriTXT=promptView.findViewById(R.id.kalori);
        sureTXT=promptView.findViewById(R.id.sure);
        fiyatTXT = promptView.findViewById(R.id.fiyat);
        urunAciklama=promptView.findViewById(R.id.urunAciklama);

        urunNotuGoster(urun,promptView,myTypeface);//ürüne bazı notlar eklenmiş olabilir.
        kaloriPisirmeSuresiKontrol(urun);
        // Alpha 75 of 255 keeps the info panel mostly see-through.
        promptView.findViewById(R.id.genelBilgiler).getBackground().setAlpha(75);
        promptView.findViewById(R.id.iptalBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog held in alert, which is assigned below before any tap
                // can reach this listener.
                v.setSystemUiVisibility(Genel.uiOptions);
                alert.dismiss();
            }
        });

        urunAdiTXT.setText(urun.getAd());
        // Currency suffix: "TRY" shows as " ₺"; any other name follows a space, e.g. " EUR".
        String dovizAdi = Genel.dovizAd.equals("TRY") ? " ₺" : " " + Genel.dovizAd;
        fiyatTXT.setText(Genel.Formatla(urun.getFiyat())+dovizAdi);
        urunAciklamasiGetir(urun);
        // The add button is hidden when ordering is off.
        sepeteEkleButonGizleGoster(promptView,(Button)promptView.findViewById(R.id.sepeteEkleBtn));

        // Only the picture receives the swipe listener; flings elsewhere in the dialog change
        // nothing.
        resimImageView.setOnTouchListener(gestureListener);
        alertDialogBuilder.setView(promptView);

        // create alert dialog
        alert = alertDialogBuilder.create();
        alert.show();
    }
    /**
     * Shows the big picture when the product has a path and the file still exists; if the path is
     * set but the file is gone, the ImageView is left as it was. With no path, MENU12/big/logo.png
     * is tried, then the built-in drawable.
     */
    private void urunResimGetir(UrunTanimlar urun){
        if (urun.getResimYoluBuyuk() != null && urun.getResimYoluBuyuk().trim().length()> 0) {
            File imgFile = new File(urun.getResimYoluBuyuk());
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                resimImageView.setImageBitmap(myBitmap);
            }
        }else{
            File imgFile = new File(Environment.getExternalStorageDirectory() + "/MENU12/big/logo.png");
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                resimImageView.setImageBitmap(myBitmap);
            } else {
                resimImageView.setImageResource(R.drawable.erp);
            }
        }
    }
    /**
     * Zero or less blanks a field. For example, 250 reads "250 cal", and a cooking time of 15
     * reads "15" plus the dakika string and a full stop.
     */
    private void kaloriPisirmeSuresiKontrol(UrunTanimlar urun){
        if (urun.getKalori()>0){
            kaloriTXT.setText(String.valueOf(urun.getKalori()).concat(" cal"));
        }else {
            kaloriTXT.setText("");
        }
        if (urun.getPisirmeSuresi()>0){
            sureTXT.setText(String.valueOf(urun.getPisirmeSuresi()).concat(getString(R.string.dakika)).concat("."));
        }else {
            sureTXT.setText("");
        }
    }
    /**
     * When the notes setting is 1, adds one white row per note linked to the product, showing the
     * name, the formatted extra price and the currency.
     */
    private void urunNotuGoster(UrunTanimlar urun,View promptView,Typeface myTypeface){
        if (urunNotlariGoster==1){//ürüne bazı notlar eklenmiş olabilir.
            LinearLayout urunEkleriListesi=promptView.findViewById(R.id.urunEkleriListesi);
            Sqlite connection = new Sqlite(this);
            connection.connect();
            // The card's own EKFIYAT is used unless it is NULL or 0; then the note's default
            // applies. For example, card 0 and note 3 shows 3.
            Cursor rs=connection.dtb.rawQuery("SELECT K.STOK, N.AD, CASE WHEN IFNULL(K.EKFIYAT, 0)=0 THEN IFNULL(N.EKFIYAT, 0) ELSE IFNULL(K.EKFIYAT, 0) END AS EKFIYAT FROM STOK_NOTLARI AS N INNER JOIN STOK_KART_NOTLARI AS K ON N.ID=K.STOK_NOTLARI WHERE K.STOK=" + urun.getId(),null);
            if (rs.getCount()>0){
                while (rs.moveToNext()){
                    TextView yeni=new TextView(this);
                    String dovizAdi = Genel.dovizAd.equals("TRY") ? " ₺" : " " + Genel.dovizAd;
                    yeni.setText(rs.getString(rs.getColumnIndex("AD")).concat(" : ").concat(Genel.Formatla(new BigDecimal(rs.getString(rs.getColumnIndex("EKFIYAT")))).concat(dovizAdi)));
                    yeni.setTextSize(30);
                    yeni.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    yeni.setTextColor(Color.WHITE);
                    yeni.setPadding(5, 0, 0, 0);//sola boşluk bırakmak için
                    yeni.setTypeface(myTypeface);
                    // Rows are only ever appended, so urunDetayVerSade empties this layout before
                    // calling in again.
                    urunEkleriListesi.addView(yeni);
                }
            }
            rs.close();
            connection.disconnect();
            urunEkleriListesi.getBackground().setAlpha(75);
        }
    }
    /**
     * Fills the description from KART_ACIKLAMA by product id, turning stored HTML into plain text.
     */
    private void urunAciklamasiGetir(UrunTanimlar urun){
        String aciklama="";
        try {
            Sqlite connection = new Sqlite(this);
            connection.connect();
            Cursor c = connection.dtb.rawQuery("SELECT AD FROM KART_ACIKLAMA WHERE ID=" + urun.getId(), null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                aciklama = Html.fromHtml(c.getString(0)).toString();
                // Without "---" the whole text is the description.
                String[] parca=aciklama.split("---");
                // With "Title --- Body --- Extra", only "Body" is kept, and anything after a
                // second "---" is dropped.
                if (parca.length>1){
                    aciklama=parca[1].trim();//"---" sonrasındaki kısım açıklama olarak alınır
                }
            }
            c.close();
            connection.disconnect();
            urunAciklama.setText(aciklama.trim());
        } catch (Exception e) {
            // Any exception while reading leaves the description empty.
            urunAciklama.setText("");
        }
    }
    /**
     * Any AYARLAR row with SIPARIS 0 hides the add button and collapses it and its layout to 0×0;
     * otherwise nothing changes.
     */
    private void sepeteEkleButonGizleGoster(View promptView,Button sepeteEkleBtn){
        Sqlite SqlLite = new Sqlite(this);
        SqlLite.connect();
        String sql="SELECT SIPARIS FROM AYARLAR WHERE SIPARIS=0";
        Cursor sk = SqlLite.dtb.rawQuery(sql,null);
        if (sk.getCount()>0) {
            sepeteEkleBtn.setVisibility(View.INVISIBLE);
            sepeteEkleBtn.setLayoutParams(new LinearLayout.LayoutParams(0,0));
            promptView.findViewById(R.id.sepeteEkleLyt).setLayoutParams(new LinearLayout.LayoutParams(0,0));
        }
        sk.close();
        SqlLite.disconnect();
    }
    /**
     * Sets low-profile and hidden navigation, then adds more flags by API level: layout-stable,
     * layout-hide-navigation, layout-fullscreen and fullscreen from Jelly Bean, and immersive from
     * KitKat.
     */
    private void hideSystemUI() {

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );

        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Each later call ORs into the current flags read back from the decor view, so the
            // earlier flags are kept.
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    /**
     * Refills the open detail dialog for another product after a swipe, using views stored by
     * urunDetayVer. That method must have run first, and alert must still be the detail dialog.
     */
    private void urunDetayVerSade(UrunTanimlar urun){
        secilenUrun=urun;
        miktarGirilen=BigDecimal.ONE;
        carpan=Genel.BIR;
        urunResimGetir(urun);
        urunAdiTXT.setText(urun.getAd());
        String dovizAdi = Genel.dovizAd.equals("TRY") ? " ₺" : " " + Genel.dovizAd;
        fiyatTXT.setText(Genel.Formatla(urun.getFiyat())+dovizAdi);
        View promptView = alert.getWindow().getDecorView();
        ((LinearLayout) promptView.findViewById(R.id.urunEkleriListesi)).removeAllViews();
        urunNotuGoster(urun,promptView,Typeface.createFromAsset(getAssets(), "fonts/JamesFajardo.ttf"));
        kaloriPisirmeSuresiKontrol(urun);
        urunAciklamasiGetir(urun);
    }

    /**
     * Reloads the table's open ticket from the remote database into Genel.Liste. Entries with a
     * non-zero id are dropped first and the ticket's lines are added again. Entries built with id
     * 0, as urunEkleOnay builds them, stay.
     */
    private void masaBilgilerGetir() {
        for(Iterator<SecilenUrunler> itt = Genel.Liste.iterator();itt.hasNext();){
            Long stok=itt.next().getId();
            if (!stok.equals(0L)){
                itt.remove();
            }
        }
        Datalayer dt=new Datalayer();
        ResultSet rs = null;
        ResultSet rsUrunDetay = null;
        ResultSet rsUrunEkleri = null;
        ResultSet rsBirlikteSatilanlar = null;
        Map<String, String> Bilgiler = new HashMap<String, String>();
        List<BirlikteSatilanUrunler> dr;
        List<UrunEkleriSecilen> dre;
        try {
            // Only the first open (KAPANDI 0) ticket for Genel.Secilenmasa is used. Its customer,
            // price list and discount go into Genel.
            rs = dt.dataOkuSQL("SELECT POS_GECICI.ID, POS_GECICI.KISI, POS_GECICI.CARI, CARI.AD, CARI.STOK_FIYAT_AD, POS_GECICI.ISKONTO, POS_GECICI.ADISYON_YAZILDI FROM POS_GECICI LEFT JOIN CARI ON CARI.ID=POS_GECICI.CARI WHERE POS_GECICI.KAPANDI=0 AND POS_GECICI.MASA=" + Genel.Secilenmasa.toString());
            if (rs != null) {
                if (rs.next()) {
                    ID=rs.getLong("ID");
                    Genel.cari=rs.getLong("CARI");
                    Genel.CARI_STOK_FIYAT_AD=rs.getLong("STOK_FIYAT_AD");
                    Genel.cariIskonto=rs.getString("ISKONTO");
                    Bilgiler.clear();
                    // Bilgiler doubles as the procedure parameter map: here it carries POS_GECICI,
                    // and it is cleared and given POS_GECICI_DETAY for each line below.
                    Bilgiler.put("POS_GECICI", String.valueOf(ID));
                    rsUrunDetay = dt.dataOkupProcedure("POS_GECICI_DETAY_VER",Bilgiler);
                    rsUrunEkleri=null;
                    while (rsUrunDetay.next()) {
                        long stok=rsUrunDetay.getLong("STOK");
                        BigDecimal miktar=rsUrunDetay.getBigDecimal("MIKTAR");
                        BigDecimal fiyatCarpani=rsUrunDetay.getBigDecimal("FIYAT_CARPANI");
                        long ID2=rsUrunDetay.getLong("ID");//POS_GECICI_DETAY ID
                        BigDecimal fiyat=rsUrunDetay.getBigDecimal("FIYAT");
                        String notlar="";

                        Bilgiler.clear();
                        Bilgiler.put("POS_GECICI_DETAY",String.valueOf(ID2));

                        dr = new ArrayList<BirlikteSatilanUrunler>();
                        // Co-sold items and extras are fetched only when the line's flag says it
                        // has them. Their names are joined one per line into notlar.
                        if (rsUrunDetay.getBoolean("BIRLIKTE_SATILANLAR_MI")) {
                            // The previous line's result set is closed before the variable is
                            // replaced.
                            Genel.closeResultSet(rsBirlikteSatilanlar);
                            rsBirlikteSatilanlar = dt.dataOkupProcedure("POS_GECICI_DETAY_BIRLIKTE_SATILANLAR_VER",Bilgiler);
                            while (rsBirlikteSatilanlar.next()) {
                                dr.add(new BirlikteSatilanUrunler(rsBirlikteSatilanlar.getLong("ID"), rsBirlikteSatilanlar.getString("AD"), rsBirlikteSatilanlar.getString("BARKOD"), BigDecimal.valueOf(rsBirlikteSatilanlar.getDouble("MIKTAR")), BigDecimal.valueOf(rsBirlikteSatilanlar.getDouble("FIYAT")),stok));
                                notlar = notlar.concat(rsBirlikteSatilanlar.getString("AD")).concat("\n");
                            }
                        }
                        dre = new ArrayList<UrunEkleriSecilen>();
                        if (rsUrunDetay.getBoolean("URUN_EKLERI_VAR_MI")) {
                            Genel.closeResultSet(rsUrunEkleri);
                            rsUrunEkleri = dt.dataOkupProcedure("POS_GECICI_DETAY_URUN_EKLERI_VER",Bilgiler);
                            while (rsUrunEkleri.next()) {
                                dre.add(new UrunEkleriSecilen(rsUrunEkleri.getLong("ID"), rsUrunEkleri.getString("AD"), stok, BigDecimal.valueOf(rsUrunEkleri.getDouble("FIYAT")),0));
                                notlar = notlar.concat(rsUrunEkleri.getString("AD")).concat("\n");
                            }
                        }
                        Integer degisiklik=0;
                        // Lines listed in Genel.bolunecekPosGecici are marked as changed
                        // (degisiklik 1) and set Genel.satistaDegisiklikVarmi. That list is
                        // emptied once all lines are read.
                        if (Genel.bolunecekPosGecici.contains(String.valueOf(ID2))) {
                            Genel.satistaDegisiklikVarmi=true;
                            degisiklik=1;
                        }
                        // The line total is fiyat × miktar × fiyatCarpani, e.g. 12 × 2 × 0.5 = 12.
                        Genel.Liste.add(new SecilenUrunler(ID2,ID,stok,rsUrunDetay.getString("BARKOD"),miktar,rsUrunDetay.getString("AD"),fiyatCarpani,Genel.Secilenmasa,0L,Genel.GARSON_ID,rs.getLong("KISI"),rsUrunDetay.getLong("SANDALYE"),notlar,rsUrunDetay.getString("ISKONTO"),rsUrunDetay.getDouble("PUAN"),rsUrunDetay.getString("YAZICI"),0,rsUrunDetay.getDouble("KDV_PAREKENDE"),rsUrunDetay.getLong("DOVIZ_AD"),fiyat,rsUrunDetay.getInt("KDV_DAHILMI"),rsUrunDetay.getBigDecimal("SON_ALIS_FIYAT"),rsUrunDetay.getLong("DEPARTMAN"),rsUrunDetay.getLong("STOK_BIRIM"),fiyat.multiply(miktar).multiply(fiyatCarpani),rsUrunDetay.getBigDecimal("ISKONTO_HESAP"),rsUrunDetay.getInt("YAZILDI"),Genel.SaatiVer(),0,Genel.GARSON_AD,1L,rsUrunDetay.getString("STOK_BIRIM_AD"),dr,dre,degisiklik,rsUrunDetay.getString("YAZICI_2"),rsUrunDetay.getString("YAZICI_3"),rsUrunDetay.getInt("GARSONIYE")));
                    }
                    Genel.bolunecekPosGecici.clear();
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            // A database error ends the activity; the finally block still closes all four result
            // sets.
            finish();
        }finally {
            Genel.closeResultSet(rs);
            Genel.closeResultSet(rsUrunDetay);
            Genel.closeResultSet(rsBirlikteSatilanlar);
            Genel.closeResultSet(rsUrunEkleri);
        }
    }
    public void geriGit(){
        try {
            // An index outside the list throws, and the exception is caught, so the shown product
            // and the position do not change.
            aktifPosition-=1;
            urunDetayVerSade(urunler.get(aktifPosition));
        }catch(Exception e){
            aktifPosition+=1;
            e.printStackTrace();
        }
    }
    /**
     * Steps to the next product in urunler. Past the end, e.g. from index 4 of 5, get(5) throws
     * and the index goes back to 4.
     */
    public void ileriGit(){
        try {
            aktifPosition+=1;
            urunDetayVerSade(urunler.get(aktifPosition));
        }catch(Exception e){
            aktifPosition-=1;
            e.printStackTrace();
        }
    }
    /**
     * Handles the quantity keypad buttons by id. Digits append to the entry, and "." is added only
     * to non-empty text that has none, so "1", ".", "5" gives "1.5" and a second "." is ignored.
     */
    public void miktarGirisClick(View view){
        Button basilanButon=(Button)view;
        if (basilanButon.getId()==R.id.bir){
            miktarGirisTxt.setText(miktarGirisTxt.getText().toString().concat("1"));
        }else if (basilanButon.getId()==R.id.iki){
            miktarGirisTxt.setText(miktarGirisTxt.getText().toString().concat("2"));
        }else if (basilanButon.getId()==R.id.uc){
            miktarGirisTxt.setText(miktarGirisTxt.getText().toString().concat("3"));
        }else if (basilanButon.getId()==R.id.dort){
            miktarGirisTxt.setText(miktarGirisTxt.getText().toString().concat("4"));
        }else if (basilanButon.getId()==R.id.bes){
            miktarGirisTxt.setText(miktarGirisTxt.getText().toString().concat("5"));
        }else if (basilanButon.getId()==R.id.alti){
            miktarGirisTxt.setText(miktarGirisTxt.getText().toString().concat("6"));
        }else if (basilanButon.getId()==R.id.yedi){
            miktarGirisTxt.setText(miktarGirisTxt.getText().toString().concat("7"));
        }else if (basilanButon.getId()==R.id.sekiz){
            miktarGirisTxt.setText(miktarGirisTxt.getText().toString().concat("8"));
        }else if (basilanButon.getId()==R.id.dokuz){
            miktarGirisTxt.setText(miktarGirisTxt.getText().toString().concat("9"));
        }else if (basilanButon.getId()==R.id.sifir){
            miktarGirisTxt.setText(miktarGirisTxt.getText().toString().concat("0"));
        }else if (basilanButon.getId()==R.id.nokta){
            if (miktarGirisTxt.getText().toString().length()>0 && !miktarGirisTxt.getText().toString().contains(".")){
                miktarGirisTxt.setText(miktarGirisTxt.getText().toString().concat("."));
            }
        }else if (basilanButon.getId()==R.id.clear){
            miktarGirisTxt.setText("");
        }else if (basilanButon.getId()==R.id.yarim){
            // The four portion buttons set carpan to 0.5, 1, 1.5 or 2.0, colour the pressed one
            // #18c9f5 and reset the other three to #58c7d8.
            carpan=new BigDecimal("0.5");
            basilanButon.setBackgroundColor(Color.parseColor("#18c9f5"));
            miktarGirisView.findViewById(R.id.tam).setBackgroundColor(Color.parseColor("#58c7d8"));
            miktarGirisView.findViewById(R.id.birbucuk).setBackgroundColor(Color.parseColor("#58c7d8"));
            miktarGirisView.findViewById(R.id.Dble).setBackgroundColor(Color.parseColor("#58c7d8"));
        }else if (basilanButon.getId()==R.id.tam){
            carpan=Genel.BIR;
            basilanButon.setBackgroundColor(Color.parseColor("#18c9f5"));
            miktarGirisView.findViewById(R.id.yarim).setBackgroundColor(Color.parseColor("#58c7d8"));
            miktarGirisView.findViewById(R.id.birbucuk).setBackgroundColor(Color.parseColor("#58c7d8"));
            miktarGirisView.findViewById(R.id.Dble).setBackgroundColor(Color.parseColor("#58c7d8"));
        }else if (basilanButon.getId()==R.id.birbucuk){
            carpan=new BigDecimal("1.5");
            basilanButon.setBackgroundColor(Color.parseColor("#18c9f5"));
            miktarGirisView.findViewById(R.id.tam).setBackgroundColor(Color.parseColor("#58c7d8"));
            miktarGirisView.findViewById(R.id.yarim).setBackgroundColor(Color.parseColor("#58c7d8"));
            miktarGirisView.findViewById(R.id.Dble).setBackgroundColor(Color.parseColor("#58c7d8"));
        }else if (basilanButon.getId()==R.id.Dble){
            carpan=new BigDecimal("2.0");
            basilanButon.setBackgroundColor(Color.parseColor("#18c9f5"));
            miktarGirisView.findViewById(R.id.tam).setBackgroundColor(Color.parseColor("#58c7d8"));
            miktarGirisView.findViewById(R.id.birbucuk).setBackgroundColor(Color.parseColor("#58c7d8"));
            miktarGirisView.findViewById(R.id.yarim).setBackgroundColor(Color.parseColor("#58c7d8"));
        }else if (basilanButon.getId()==R.id.onay){
            // Confirm closes the keypad and parses the entry; empty text keeps a quantity of 1. It
            // then adds the product and sets quantity and multiplier back to 1.
            onayDialog.dismiss();
            if (miktarGirisTxt.getText().toString().trim().length()>0){
                miktarGirilen=new BigDecimal(miktarGirisTxt.getText().toString().trim());
            }
            urunEkleOnay();
            miktarGirilen=BigDecimal.ONE;
            carpan=Genel.BIR;
        }
    }
    /**
     * Opens a fresh quantity keypad on each call and stores its root and entry field for
     * miktarGirisClick.
     */
    public void urunEkleClick(View view){
        view.setSystemUiVisibility(Genel.uiOptions);
        miktarGirisView = LayoutInflater.from(this).inflate(R.layout.activity_miktar_giris,null);
        miktarGirisTxt = miktarGirisView.findViewById(R.id.miktarGirisTxt);
        miktarGirisView.setSystemUiVisibility(Genel.uiOptions);
        AlertDialog.Builder alertbox = new AlertDialog.Builder(MainActivity.this, R.style.NewDialog);
        alertbox.setView(miktarGirisView);
        onayDialog=alertbox.create();
        onayDialog.show();
    }
    /**
     * Looks up the selected product by barcode and appends it to Genel.Liste with quantity,
     * multiplier and total. Co-sold items set for selection open a multi-choice dialog. If the
     * product has notes, it is added when the notes dialog is confirmed; otherwise it is added at
     * once.
     */
    private void urunEkleOnay(){
        if (secilenUrun!=null){
            String Sorgu;
            Sqlite SqlLite = new Sqlite(this);
            SqlLite.connect();
            // The price comes from Genel.STOK_FIYAT_AD, or from Genel.VARSAYILAN_FIYAT_AD, both
            // limited to Genel.varsayilanDoviz; the barcode is bound as a query argument.
            Sorgu = "SELECT STOK.ID, STOK_BARKOD.BARKOD, STOK.AD, STOK.ISKONTO, STOK.PUAN, STOK.YAZICI,STOK.YAZICI_2,STOK.YAZICI_3, STOK.SERINO_ZORUNLU, STOK_VERGI.KDV_PAREKENDE,STOK_VERGI.KASA_DEPARTMAN_NO AS DEPARTMAN, IFNULL(STOK_STOK_BIRIM_FIYAT.DOVIZ_AD, F2.DOVIZ_AD) AS DOVIZ_AD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT, F2.FIYAT) AS FIYAT, IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI, F2.KDV_DAHILMI) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYAT,0) AS SON_ALIS_FIYAT,STOK_BIRIM.AD AS STOK_BIRIM_AD, STOK_STOK_BIRIM.STOK_BIRIM,STOK_STOK_BIRIM.CARPAN,STOK.STOK_GRUP, STOK.GARSONIYE " +
                    "FROM STOK  INNER JOIN STOK_STOK_BIRIM " +
                    "ON STOK.ID = STOK_STOK_BIRIM.STOK  INNER JOIN STOK_BARKOD " +
                    "ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM  INNER JOIN STOK_VERGI " +
                    "ON STOK.STOK_VERGI = STOK_VERGI.ID  LEFT JOIN STOK_STOK_BIRIM_FIYAT " +
                    "ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM    " +
                    "AND (STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD="+ Genel.STOK_FIYAT_AD +")   " +
                    "AND (STOK_STOK_BIRIM_FIYAT.DOVIZ_AD=" + Genel.varsayilanDoviz + ")  " +
                    "LEFT JOIN STOK_STOK_BIRIM_FIYAT AS F2 ON STOK_STOK_BIRIM.ID = F2.STOK_STOK_BIRIM    " +
                    "AND (F2.STOK_FIYAT_AD=" + Genel.VARSAYILAN_FIYAT_AD + ")    AND (F2.DOVIZ_AD=" + Genel.varsayilanDoviz + ")  " +
                    "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                    "WHERE (STOK.AKTIF = 1)  AND (STOK_BARKOD.BARKOD = ?)";
            Cursor rs = SqlLite.dtb.rawQuery(Sorgu,new String[]{String.valueOf(secilenUrun.getBarkod())});
            if (rs.getCount() >0){
                rs.moveToFirst();
                Long CARI,GARSON,KISI,SANDALYE;
                Integer SERINO_ZORUNLU;
                long stok=rs.getLong(0);
                // Items added here carry customer, waiter and table 0, and person and chair 1.
                CARI=0L;
                GARSON=0L;
                KISI=1L;
                SANDALYE=1L;
                int YAZILDI = 0;
                int GARSONIYE=rs.getInt(rs.getColumnIndex("GARSONIYE"));
                String BARKOD=rs.getString(1);
                String AD = secilenUrun.getAd();
                Long MASA=0L;
                String ISKONTO=rs.getString(3);
                double PUAN=rs.getDouble(4);
                String YAZICI=rs.getString(5);
                String YAZICI_2 = rs.getString(6);
                String YAZICI_3 = rs.getString(7);
                SERINO_ZORUNLU=rs.getInt(8);
                double KDV_PAREKENDE=rs.getDouble(9);
                Long DOVIZ_AD=rs.getLong(11);
                BigDecimal FIYAT = BigDecimal.valueOf(rs.getDouble(12));
                int KDV_DAHILMI=rs.getInt(13);
                BigDecimal SON_ALIS_FIYAT=BigDecimal.valueOf(rs.getDouble(14));
                Long DEPARTMAN=rs.getLong(10);
                Long STOK_BIRIM=rs.getLong(16);
                BigDecimal ISKONTO_HESAP = Genel.indirim_yuzdesi(ISKONTO);
                String STOK_BIRIM_AD=rs.getString(15);
                String SAAT=Genel.gununSaati();

                // A price stored without KDV is raised by KDV_PAREKENDE percent and then flagged
                // as including it. With YUZ as 100, a price of 10 at 18 gives 10 × 118 / 100 =
                // 11.8.
                if (KDV_DAHILMI==0){
                    FIYAT=FIYAT.multiply(Genel.YUZ.add(new BigDecimal(KDV_PAREKENDE)).divide(Genel.YUZ, 8, RoundingMode.HALF_UP));
                    KDV_DAHILMI=1;
                }
                yeniMiktar=miktarGirilen;
                // TUTAR is price × quantity × multiplier, e.g. 11.8 × 2 × 0.5 = 11.8.
                BigDecimal TUTAR = FIYAT.multiply(yeniMiktar).multiply(carpan);
                ArrayList<BirlikteSatilanUrunler> dr = new ArrayList<BirlikteSatilanUrunler>();
                // Only co-sold items with SECILECEKMI 1 are offered.
                Cursor rs2=SqlLite.dtb.rawQuery("SELECT STOK_BIRLIKTE_SATILANLAR.ID, STOK.AD, STOK_BIRLIKTE_SATILANLAR.BARKOD, STOK_BIRLIKTE_SATILANLAR.MIKTAR, STOK_BIRLIKTE_SATILANLAR.EKFIYAT FROM  STOK_BIRLIKTE_SATILANLAR INNER JOIN STOK ON STOK_BIRLIKTE_SATILANLAR.STOK_ID = STOK.ID WHERE (STOK_BIRLIKTE_SATILANLAR.SECILECEKMI = 1) AND  STOK_BIRLIKTE_SATILANLAR.STOK =" + rs.getLong(0), null);
                String message = "";
                ArrayList<String> list = new ArrayList<String>();
                if (rs2.getCount() >0){
                    Long idSatir=stok;
                    while (rs2.moveToNext()) {
                        dr.add(new BirlikteSatilanUrunler(rs2.getLong(rs2.getColumnIndex("ID")),rs2.getString(rs2.getColumnIndex("AD")), rs2.getString(rs2.getColumnIndex("BARKOD")), BigDecimal.valueOf(rs2.getDouble(rs2.getColumnIndex("MIKTAR"))), BigDecimal.valueOf(rs2.getDouble(rs2.getColumnIndex("EKFIYAT"))),idSatir));
                        // Each choice reads as extra price, " - ", then the name; when the extra
                        // price is 0 only the name shows.
                        message = Genel.Formatla(BigDecimal.valueOf(rs2.getDouble(rs2.getColumnIndex("EKFIYAT")))) + " - ";
                        if (rs2.getDouble(rs2.getColumnIndex("EKFIYAT"))==0){
                            message="";
                        }
                        message = message.concat(rs2.getString(rs2.getColumnIndex("AD")));
                        list.add(message);
                    }
                    if (dr.size() > 0) {
                        CharSequence[] items = list.toArray(new CharSequence[0]);
                        AlertDialog.Builder builderBirlikteSatilacaklar = new AlertDialog.Builder(this);
                        builderBirlikteSatilacaklar.setTitle(getString(R.string.urunSeciniz));
                        ArrayList<BirlikteSatilanUrunler> birlikte = new ArrayList<BirlikteSatilanUrunler>();
                        boolean[] selectedItems = new boolean[list.size()];
                        builderBirlikteSatilacaklar.setMultiChoiceItems(items, selectedItems, new DialogInterface.OnMultiChoiceClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
                                if (isChecked) {
                                    // A checked item is recorded with quantity Genel.BIR and its
                                    // extra price; unchecking removes the recorded entry with the
                                    // same id.
                                    birlikte.add(new BirlikteSatilanUrunler(dr.get(whichButton).getId(), dr.get(whichButton).getAd(), dr.get(whichButton).getBarkod(), Genel.BIR, dr.get(whichButton).getEkFiyat(), idSatir));
                                } else {
                                    for (Iterator<BirlikteSatilanUrunler> itt = birlikte.iterator(); itt.hasNext();) {
                                        Long key = dr.get(whichButton).getId();
                                        Long key2 = itt.next().getId();
                                        if (key.equals(key2)) {
                                            itt.remove();
                                        }
                                    }
                                }
                            }
                        });
                        builderBirlikteSatilacaklar.setPositiveButton(getString(R.string.onayla), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming attaches the choices to whatever entry is last in
                                // Genel.Liste at the moment of the tap.
                                Genel.Liste.get(Genel.Liste.size()-1).setBirlikteSatilanlar(birlikte);
                                dialog.dismiss();
                            }
                        });
                        AlertDialog birlikteSatilanlarDialog = builderBirlikteSatilacaklar.create();
                        birlikteSatilanlarDialog.show();
                    }
                }
                rs2.close();
                //URUN EĞER NOTLU BİR ÜRÜN İSE YANINDA NOT EKLEME
                rs2=SqlLite.dtb.rawQuery("SELECT STOK_NOTLARI.ID, STOK_NOTLARI.AD, (CASE WHEN IFNULL(STOK_KART_NOTLARI.EKFIYAT, 0)=0 THEN IFNULL(STOK_NOTLARI.EKFIYAT, 0) ELSE IFNULL(STOK_KART_NOTLARI.EKFIYAT, 0) END) AS EKFIYAT FROM STOK_KART_NOTLARI INNER JOIN STOK_NOTLARI ON STOK_KART_NOTLARI.STOK_NOTLARI = STOK_NOTLARI.ID WHERE STOK_KART_NOTLARI.STOK=" + rs.getLong(0),null);
                if (rs2.getCount()>0) {//not istesin geri dönsün
                    List<UrunEkleriSec> list1 = new ArrayList<>();
                    while (rs2.moveToNext()) {
                        list1.add(new UrunEkleriSec(rs2.getLong(rs2.getColumnIndex("ID")), rs2.getString(rs2.getColumnIndex("AD")), BigDecimal.valueOf(rs2.getDouble(rs2.getColumnIndex("EKFIYAT"))),secilenUrun.getId()));
                    }
                    View promptView = LayoutInflater.from(this).inflate(R.layout.activity_urunekleri_list, null);
                    // The notes list is kept in Genel.ekEkrani. The chosen notes are read from
                    // Genel.secilenEkler, and that list is cleared when the dialog is confirmed.
                    Genel.ekEkrani = promptView.findViewById(R.id.URUNEKLERI_LST);
                    Genel.ekEkrani.setAdapter(new UrunEkleriSec_adapter(this, list1));
                    Button onaylaBtn = promptView.findViewById(R.id.onaylaBtn);
                    onaylaBtn.getBackground().setAlpha(140);
                    aciklamaTXT = promptView.findViewById(R.id.aciklamaTxt);
                    AlertDialog.Builder urununEkleri = new AlertDialog.Builder(MainActivity.this);
                    urununEkleri.setView(promptView);
                    AlertDialog alertDialog=urununEkleri.create();
                    // The dialog cannot be cancelled; it closes only through its confirm button.
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                    Integer finalGARSONIYE = GARSONIYE;
                    String finalYAZICI_2 = YAZICI_2;
                    String finalYAZICI_3 = YAZICI_3;
                    BigDecimal finalFIYAT = FIYAT;
                    int finalKDV_DAHILMI = KDV_DAHILMI;
                    // miktarGirisClick resets the carpan field right after this returns, before
                    // the dialog is confirmed, so the multiplier is captured here too.
                    BigDecimal finalCarpan = carpan;
                    View.OnClickListener onayla = new View.OnClickListener() {
                        @SuppressLint("DefaultLocale")
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            List<UrunEkleriSecilen> drEklerSecilen=new ArrayList<UrunEkleriSecilen>();
                            if (Genel.secilenEkler.size()>0 || aciklamaTXT.getText().toString().trim().length()>0){
                                for (int i=0; i<Genel.secilenEkler.size(); i++){
                                    drEklerSecilen.add(new UrunEkleriSecilen(Genel.secilenEkler.get(i).getId(),Genel.secilenEkler.get(i).getAd(),Genel.secilenEkler.get(i).getPosGeciciStok() ,Genel.secilenEkler.get(i).getEk_fiyat(),0));
                                }
                            }
                            if (aciklamaTXT.getText().toString().trim().length()>0){
                                // Typed text becomes one more entry with id 0, price Genel.SIFIR
                                // and a last field of 1.
                                drEklerSecilen.add(new UrunEkleriSecilen(0L,aciklamaTXT.getText().toString(),stok,Genel.SIFIR,1));
                            }
                            Genel.secilenEkler.clear();
                            ArrayList<BirlikteSatilanUrunler> drTemp=new ArrayList<BirlikteSatilanUrunler>();
                            // TUTAR was computed before the dialog, so the chosen notes' prices
                            // are not in it; siparisKaydetclick adds them to the total separately.
                            Genel.Liste.add(new SecilenUrunler(0L, 0L, stok, BARKOD, yeniMiktar, AD, finalCarpan, MASA, CARI, GARSON, KISI, SANDALYE, "", ISKONTO, PUAN, YAZICI, SERINO_ZORUNLU, KDV_PAREKENDE, DOVIZ_AD, finalFIYAT, finalKDV_DAHILMI, SON_ALIS_FIYAT, DEPARTMAN, STOK_BIRIM, TUTAR, ISKONTO_HESAP, YAZILDI, SAAT, 0, "", 0L, STOK_BIRIM_AD,drTemp,drEklerSecilen,0, finalYAZICI_2, finalYAZICI_3, finalGARSONIYE));
                            ((TextView) findViewById(R.id.siparisOnayBtn)).setText(getString(R.string.siparisiOnayla).concat(" (" + Genel.Liste.size() + ")"));
                        }
                    };
                    onaylaBtn.setOnClickListener(onayla);
                }else {
                    ArrayList<BirlikteSatilanUrunler> drTemp = new ArrayList<BirlikteSatilanUrunler>();
                    List<UrunEkleriSecilen> drEklerSecilen=new ArrayList<UrunEkleriSecilen>();
                    // With no notes the item is added immediately, with empty co-sold and extras
                    // lists.
                    Genel.Liste.add(new SecilenUrunler(0L, 0L, stok, BARKOD, yeniMiktar, AD, carpan, MASA, CARI, GARSON, KISI, SANDALYE, "", ISKONTO, PUAN, YAZICI, SERINO_ZORUNLU, KDV_PAREKENDE, DOVIZ_AD, FIYAT, KDV_DAHILMI, SON_ALIS_FIYAT, DEPARTMAN, STOK_BIRIM, TUTAR, ISKONTO_HESAP, YAZILDI, SAAT, 0, "", 0L, STOK_BIRIM_AD, drTemp, drEklerSecilen, 0, YAZICI_2, YAZICI_3, GARSONIYE));
                }
                rs2.close();
                //URUN EĞER NOTLU BİR ÜRÜN İSE YANINDA NOT EKLEME İŞLEMİ BİTTİ
                SqlLite.disconnect();
                ((TextView) findViewById(R.id.siparisOnayBtn)).setText(getString(R.string.siparisiOnayla).concat(" (" + Genel.Liste.size() + ")"));
            }
            rs.close();
        }
        // Closes the detail dialog, also when no product was selected.
        alert.dismiss();
    }

    /**
     * Starts speech recognition with request code 0. If no activity handles the intent, the
     * exception is caught and a toast says speech is not supported.
     */
    public void SesKayitBaslat(View V ) {
        try {
            Intent KonusmaOlustur = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            KonusmaOlustur.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "tr");
            startActivityForResult(KonusmaOlustur, 0);
        } catch(Exception E) {
            Toast.makeText(getApplicationContext(),getString(R.string.sesli_konusma_desteklenmiyor),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // The first recognised phrase goes into the notes dialog's text field. Neither request nor
        // result code is checked; only the presence of results is.
        if(data != null) {
            ArrayList<String> sonuc = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if(sonuc != null){
                aciklamaTXT.setText(sonuc.get(0));
            }
        }
    }
    /**
     * Shows the order list for Genel.Liste with its grand total and buttons for back, confirm and
     * table note; the list view and the total label are stored in Genel.
     */
    @SuppressLint("PrivateResource")
    public void siparisKaydetclick(View view){
        final Map<String, String> kayitEdilecek = new HashMap<String, String>();
        final ArrayList<Map<String, String>> kayitListesi = new ArrayList<Map<String, String>>();
        View promptView = LayoutInflater.from(this).inflate(R.layout.siparis_liste, null);
        TextView ToplamTutar=promptView.findViewById(R.id.toplamTutar);
        Genel.textViewToplamTutar=ToplamTutar;
        Genel.gridViewSiparisEkrani=promptView.findViewById(R.id.siparisLST);
        Genel.gridViewSiparisEkrani.setAdapter(new SecilenUrunlerAdapter(this, Genel.Liste));

        View LL = promptView.findViewById(R.id.siparisIptal);
        // The cancel control is collapsed to 0×0, so it takes no space in this dialog.
        LL.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

        Button onaylaBtn = promptView.findViewById(R.id.onaylaBtn);
        Button notEkle = promptView.findViewById(R.id.notEkle);
        Button geriDonBtn = promptView.findViewById(R.id.geriDonBtn);
        geriDonBtn.getBackground().setAlpha(140);
        onaylaBtn.getBackground().setAlpha(140);
        notEkle.getBackground().setAlpha(140);
        BigDecimal Toplam = Genel.SIFIR;
        for(int i=0;i<Genel.Liste.size();i++){
            // Each line adds TUTAR / YUZ × (YUZ − discount). With YUZ as 100, 45 with a discount
            // of 10 gives 0.45 × 90 = 40.5.
            Toplam=Toplam.add(Genel.Liste.get(i).getTutar().divide(Genel.YUZ, 8, RoundingMode.HALF_UP).multiply(Genel.YUZ.subtract(Genel.Liste.get(i).getIskonHesap())));
        }

        // Extra prices of notes and co-sold items are added at face value, once per entry, with no
        // quantity or discount applied.
        BigDecimal ek_urunler = Genel.SIFIR;
        for (int s=0;s<Genel.Liste.size();s++) {
            if (Genel.Liste.get(s).getUrunEkleri().size()>0){
                for (int sa=0;sa<Genel.Liste.get(s).getUrunEkleri().size();sa++){
                    ek_urunler = ek_urunler.add(Genel.Liste.get(s).getUrunEkleri().get(sa).getEk_fiyat());
                }
            }
            if (Genel.Liste.get(s).getBirlikteSatilanlar().size()>0) {
                for (int t = 0; t < Genel.Liste.get(s).getBirlikteSatilanlar().size(); t++) {
                    ek_urunler = ek_urunler.add(Genel.Liste.get(s).getBirlikteSatilanlar().get(t).getEkFiyat());
                }
            }
        }

        String dovizAdi = Genel.dovizAd.equals("TRY") ? " ₺" : " " + Genel.dovizAd;
        ToplamTutar.setText(Genel.Formatla(Toplam.add(ek_urunler)).concat(dovizAdi));
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        alertDialogBuilder.setView(promptView);
        AlertDialog alertD=alertDialogBuilder.create();
        // The dialog cannot be cancelled, so it closes only through its buttons, and back
        // refreshes the order count.
        alertD.setCancelable(false);
        alertD.show();
        geriDonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextView) findViewById(R.id.siparisOnayBtn)).setText(getString(R.string.siparisiOnayla).concat(" (" + Genel.Liste.size() + ")"));
                alertD.dismiss();
            }
        });
        onaylaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm writes one POS_GECICI_GARSON_CAGIR record with DURUM 0, naming section,
                // table and the confirmation message. The map and list are cleared first, so a
                // repeated tap still sends a single record.
                kayitEdilecek.clear();
                kayitListesi.clear();
                kayitEdilecek.put("ID","0");
                kayitEdilecek.put("GARSON" ,Genel.GARSON_ID.toString());
                kayitEdilecek.put("MUTFAK",Genel.secilenBolumAdi+"/"+Genel.secilenMasaAdi+" "+getString(R.string.siparisOnaylandiMesaj));
                kayitEdilecek.put("PC_ID",String.valueOf(Genel.pcId));
                kayitEdilecek.put("DURUM","0");
                kayitEdilecek.put("IS","S");
                kayitEdilecek.put("TABLO","POS_GECICI_GARSON_CAGIR");
                kayitListesi.add(kayitEdilecek);
                Datalayer d=new Datalayer();
                String sonuc=d.kaydet(kayitListesi);
                // Any result other than "E" counts as success: Genel.siparisOnaylandi is set,
                // Tanitim opens and this activity ends. On "E" the dialog stays open.
                if (!sonuc.equals("E")){
                    Genel.siparisOnaylandi=true;
                    alertD.dismiss();
                    Intent intent = new Intent(MainActivity.this, Tanitim.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        notEkle.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                // Edits Genel.masaNotu, starting from its current text; cancelling keeps the old
                // value.
                AlertDialog.Builder alertbox = new AlertDialog.Builder(MainActivity.this);
                alertbox.setTitle("Not Girişi");
                final EditText notText= new EditText(MainActivity.this);
                notText.setText(Genel.masaNotu);
                alertbox.setView(notText);
                alertbox.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        Genel.masaNotu=notText.getText().toString();
                        arg0.dismiss();
                    }
                });
                alertbox.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });
                AlertDialog alert=alertbox.create();
                alert.show();
            }
        });
    }
    /**
     * The only shown way out of this screen, since the back key is ignored.
     */
    public void cikisClick(View v){
        hideSystemUI();
        finish();
    }
    /**
     * Writes the same kind of POS_GECICI_GARSON_CAGIR record as the order confirm, but with the
     * call-waiter message. A toast confirms any result other than "E".
     */
    public void garsonCagirClick(View v){
        String Message="";
        final Map<String, String> kayitEdilecek = new HashMap<String, String>();
        final ArrayList<Map<String, String>> kayitListesi = new ArrayList<Map<String, String>>();
        kayitEdilecek.put("ID","0");
        kayitEdilecek.put("GARSON",Genel.GARSON_ID.toString());
        kayitEdilecek.put("MUTFAK",Genel.secilenBolumAdi+"/"+Genel.secilenMasaAdi+" "+getString(R.string.garsonCagirMesaji));
        kayitEdilecek.put("PC_ID",String.valueOf(Genel.pcId));
        kayitEdilecek.put("DURUM","0");
        kayitEdilecek.put("IS","S");
        kayitEdilecek.put("TABLO","POS_GECICI_GARSON_CAGIR");
        kayitListesi.add(kayitEdilecek);
        Datalayer d=new Datalayer();
        Message=d.kaydet(kayitListesi);
        if (!Message.equals("E")){
            Toast.makeText(getApplicationContext(),getString(R.string.garsonCagrildi), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any touch that reaches the activity puts the full-screen flags back.
        hideSystemUI();
        return super.onTouchEvent(ev);
    }

    /**
     * The back key does nothing here.
     */
    @Override
    public void onBackPressed() {}
}
