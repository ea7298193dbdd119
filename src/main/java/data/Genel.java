/*
 * Holds the app's shared state in static fields: connection flags, pricing and currency settings,
 * the current table, waiter and user, selected products and add-ons, UI references and the chosen
 * language. Next to that state it offers static helpers that format dates and amounts, compute
 * chained discount percentages, check network and database reachability, and close JDBC result
 * sets together with their connections. Datalayer reads context for error text and kullanici for
 * log rows, and it fills KIM_NERDE and KIM_ICERIK with per-table metadata during saves. Every
 * field is public and static, so values live for the whole process.
 */
package data;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.ralnotro.tabletmenu.Bolum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import satis.SecilenUrunler;
import satis.UrunEkleriSecilen;

public class Genel {


    public static Activity act;

    /**
     * Closes the statement, then the result set, then the connection behind a result set. The
     * connection is taken from the statement before the statement closes, because JDBC may refuse
     * getConnection on a closed statement. A null or already closed result set does nothing, and
     * exceptions are printed rather than thrown.
     */
    public static void closeResultSet(ResultSet gelen) {
        try {
            if (gelen != null && !gelen.isClosed()) {
                Statement st = gelen.getStatement();
                // Datalayer opens a connection for each result set, so it goes with it
                Connection cn = st != null ? st.getConnection() : null;
                if (st != null) st.close();

                gelen.close();
                if (cn != null) cn.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Veri tabanı bağlantısı varsa true
    public static boolean baglantiVarmi=false;

    /**
     * Accepts an optional sign, optional digits, an optional dot and at least one final digit.
     * "-12", ".5" and "3.14" pass, while "", "5.", "1e3" and "1,5" fail; a null argument throws.
     * The method is not static, so callers need a Genel instance.
     */
    public boolean IsNumeric(String value) {
        return value.matches("[-+]?\\d*\\.?\\d+");
    }
    public static Long CARI_STOK_FIYAT_AD = 0l;
    public static Long STOK_FIYAT_AD;
    public static Long VARSAYILAN_FIYAT_AD;


    public static Long varsayilanDoviz = 1l;
    public static String dovizAd = "TRY";

    public  static String masaNotu = "";

    public static boolean satisFiyatiniPersonelFiyatindanAl;


    /**
     * Maps a table name to the index string Datalayer.kaydet assigns it; KIM_ICERIK collects the
     * metadata result set of each row kaydet processes.
     */
    public static Map<String, String> KIM_NERDE = new HashMap<String, String>();
    public static ArrayList<ResultSet> KIM_ICERIK = new ArrayList<ResultSet>();
    /**
     * Must be set before Datalayer reports connection errors or internetBaglantisiVarmi runs,
     * since both dereference it.
     */
    public static Context context = null;



    public static boolean elTerminalindeSadeceKendiBolumunuGorur=false;




    public static String gununTarihiSaatli() {
        Calendar takvim = Calendar.getInstance();
        // With SimpleDateFormat, "yyy" prints the full year, and H prints the hour from 0 to 23
        // without padding, so times look like 9:05:07.
        SimpleDateFormat formatTarih = new SimpleDateFormat("yyy-MM-dd H:mm:ss");
        String sonuc = formatTarih.format(takvim.getTime());
        return sonuc;
    }

    public static String gununSaati() {
        Calendar takvim = Calendar.getInstance();
        SimpleDateFormat formatTarih = new SimpleDateFormat("H:mm:ss");
        String sonuc = formatTarih.format(takvim.getTime());
        return sonuc;
    }

    public static String gununTarihi() {
        Calendar takvim = Calendar.getInstance();
        SimpleDateFormat formatTarih = new SimpleDateFormat("yyy-MM-dd");
        String sonuc = formatTarih.format(takvim.getTime());
        return sonuc;
    }

    public static String SaatiVer() {
        Calendar takvim = Calendar.getInstance();
        SimpleDateFormat formatTarih = new SimpleDateFormat("H:mm:ss");
        String sonuc = formatTarih.format(takvim.getTime());
        return sonuc;
    }

    /**
     * Returns false when the connectivity service is missing or no network is active.
     */
    public static boolean internetBaglantisiVarmi() {
        ConnectivityManager CM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = CM != null ? CM.getActiveNetworkInfo() : null;
        return (info != null && info.isConnected());
    }

    /**
     * Sets the default locale and updates the resources of the given context, so only strings
     * loaded afterward use the new language.
     */
    public static void changeLanguage(Context context) {
        Locale dil = new Locale(selectedLanguages);
        Locale.setDefault(dil);
        Configuration config = new Configuration();
        config.locale = dil;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public static void kategoriYaz(ActionBar actionBar2, String mTitle) {
        actionBar2.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar2.setDisplayShowTitleEnabled(true);
        actionBar2.setTitle(mTitle);
    }

    /**
     * Opens and closes a test connection through a new Datalayer; any exception gives false.
     */
    public static boolean dbBaglantiVarmi() {
        try {
            return new Datalayer().baglanti_varmi();
        } catch (Exception e) {
            return false;
        }
    }

    public static Long Lokasyon;
    public static Long Secilenmasa=280826l;


    public static ArrayList<String> bolunecekPosGecici = new ArrayList<String>();

    public static String miktar = "1";

    public static List<SecilenUrunler> Liste = new ArrayList<SecilenUrunler>();

    public static List<UrunEkleriSecilen> secilenEkler = new ArrayList<UrunEkleriSecilen>();
    public static String GARSON_AD;
    public static Long GARSON_ID;
    public static Long cari = 0l;
    public static String cariIskonto = "0";
    public static boolean satistaDegisiklikVarmi = false;


    public static String pcId = "0";

    public static Drawable anaEkranResim;

    //Big Decimal sabitler
    public static BigDecimal SIFIR = new BigDecimal("0");
    public static BigDecimal BIR = new BigDecimal("1");
    public static BigDecimal EKSIBIR = new BigDecimal("-1");
    public static BigDecimal SEKIZ = new BigDecimal("8");
    public static BigDecimal ONSEKIZ = new BigDecimal("18");
    public static BigDecimal YUZ = new BigDecimal("100");

    public static List<Bolum> ListeBolum = new ArrayList<Bolum>();


    public static boolean mutfakYazdirma=true;


    /**
     * Uses English grouping and exactly two decimals with half-up rounding; for example, 1234.5
     * gives "1,234.50" and 2.005 gives "2.01".
     */
    public static String Formatla(BigDecimal gelen) {
        NumberFormat decim = NumberFormat.getInstance(Locale.ENGLISH);
        decim.setRoundingMode(RoundingMode.HALF_UP);
        decim.setMinimumFractionDigits(2);
        decim.setMaximumFractionDigits(2);

        return decim.format(gelen);

    }

    // "10+5" gibi ardışık indirimlerin toplam yüzdesini hesaplar
    public static BigDecimal indirim_yuzdesi(String indirimler) {
        // Each step takes a percentage of what remains. For "10+5", 100 becomes 90 and then 90 -
        // 0.9×5 = 85.5, so the result is 14.5. Commas become decimal points, empty parts are
        // skipped, and an unparsable part resets the remainder to 100, which gives 0. A null or
        // blank input also gives 0.
        if (indirimler != null && indirimler.trim().length() > 0) {
            BigDecimal indirim = YUZ;

            indirimler = indirimler.replace("+", "x");

            indirimler = indirimler.replace(",", ".");


            try {

                String satir = indirimler;

                String[] yuzdeler = satir.split("x");

                for (int i = 0; i <= yuzdeler.length - 1; i++) {
                    if (yuzdeler[i].trim().length() > 0) {
                        indirim = indirim.subtract(indirim.divide(YUZ, 8, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(yuzdeler[i].trim())));
                    }
                }

            } catch (Exception e) {
                indirim = YUZ;
            } finally {
                // Runs after both success and failure, turning the remaining share into the
                // discount.
                indirim = YUZ.subtract(indirim);
            }
            return indirim;
        } else {
            return SIFIR;
        }
    }

    public static SecilenUrunler item;
    public static SecilenUrunler urunAciklamaItem;

    public static Long varsayilanCari;

    public static Boolean ilkKurulum = false;


    public static GridView gridViewMasalar;
    public static GridView gridViewSiparisEkrani;
    public static GridView ekEkrani;
    public static TextView textViewToplamTutar;

    public static Long tanimliBolumId;
    public static Long tanimliBolumId2;
    public static Long tanimliBolumId3;

    public static Long kullanici =76755L;
    public static Long secilenBolumId;
    public static String secilenBolumAdi;//Seçilen Bölümün Adı
    public static String secilenMasaAdi;

    public static String restaurantAdi;


    public static boolean siparisOnaylandi=false;

    public static String facebook;
    public static String instagram;
    public static String twitter;

    //seçilen dil
    public static String selectedLanguages = Locale.getDefault().getLanguage();

    //tam ekran (immersive) sistem arayüzü bayrakları
    public static int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE;

}
