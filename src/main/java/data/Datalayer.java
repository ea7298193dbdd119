/*
 * Wraps JDBC access to a SQL Server database through the jTDS driver and rebuilds the connection
 * string from Sabitler each time it connects. Reads go through dataOkuSQL, degerVer and
 * dataOkupProcedure, each of which opens a fresh connection and returns a live result set or
 * value; that connection stays open until Genel.closeResultSet closes it. kaydet runs a list of
 * row maps as inserts, updates and deletes in one transaction, reading column metadata for each
 * row, taking new IDs from the SEQUENS_VER_POS procedure and finally running the log queries
 * queued in Ek_sorgular. The con field is overwritten by every connection helper, and
 * dataOkupProcedure relies on baglanProcedure having just set it. Failures go to hata with a
 * location code and come back as null, false, "" or "E".
 */
package data;

import android.content.Context;
import android.os.StrictMode;
import android.widget.Toast;

import com.ralnotro.tabletmenu.R;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Datalayer {

    /**
     * Holds the connection opened most recently by baglanti_varmi, baglan or baglanProcedure; each
     * call replaces it, which is how dataOkupProcedure reaches the connection that baglanProcedure
     * opened just before.
     */
    private Connection con = null;
    /**
     * Rebuilt from Sabitler on every connect, so changes to Sabitler's static fields take effect
     * on the next call.
     */
    private String conString = null;
    /**
     * Used only for IsNumeric checks while kaydet binds values.
     */
    private Genel G = new Genel();

    //ÖZEL SORGULAR İÇİN EK SORGULAR
    public ArrayList<String> Ek_sorgular = new ArrayList<String>();


    /**
     * Returns true only when the driver loads, a connection opens and both statement kinds can be
     * created; the connection is then closed at once, since only whether these steps succeed
     * matters. Each failure point passes its own code string to hata and returns false.
     */
    public boolean baglanti_varmi() {
        // Ağ işlemlerinin ana iş parçacığında çalışmasına izin veriliyor
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {
            //conString, sabitler sınıfından alınıyor.
            Sabitler S = new Sabitler();
            conString = S.conString();
            try {
                // Loading the jTDS class registers it with DriverManager, so the jdbc:jtds URL
                // built by Sabitler can be resolved by getConnection below.
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
            } catch (InstantiationException e) {
                hata(e.getMessage(), "1:2131558497");
                return false;
            } catch (IllegalAccessException e) {
                hata(e.getMessage(), "2:2131558501");
                return false;
            }
        } catch (ClassNotFoundException e) {
            hata(e.getMessage(), "3:2131558502");
            return false;
        }
        //*********************************************************************************************
        try {
            con = DriverManager.getConnection(conString);
            con.createStatement();
            con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            con.close();

        } catch (SQLException e) {
            hata(e.getMessage(), "4:2131558503");
            return false;
        }

        return true;

    }

    /**
     * Opens a new connection and returns a scroll-insensitive statement on it: "O" gives a
     * read-only one, and any other value (callers pass "Y") gives an updatable one. The connection
     * is reached only through the statement, so the caller releases it with Genel.closeResultSet
     * on the result or with getConnection().close(). Returns null after reporting when the driver
     * or connection fails.
     */
    private Statement baglan(String okuma_yazma) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        //conString, sabitler sınıfından alınıyor.
        try {
            Sabitler S = new Sabitler();
            conString = S.conString();
            try {
            //MS SQL SERVER DRİVERI
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
            } catch (InstantiationException e) {
                hata(e.getMessage(), "1:2131558497");
                return null;
            } catch (IllegalAccessException e) {
                hata(e.getMessage(), "2:2131558501");
                return null;
            }
        } catch (ClassNotFoundException e) {
            hata(e.getMessage(), "3:2131558502");
            return null;
        }
        //*********************************************************************************************
        try {
            con = DriverManager.getConnection(conString);

            // O: okuma için salt okunur, diğerleri: yazma için güncellenebilir statement
            if (okuma_yazma.equals("O")) {
                return con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            } else {
                return con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            }
        } catch (SQLException e) {
            hata(e.getMessage(), "4:2131558503");
            return null;
        }
    }
//**********************************************************************************************************************************************
    private CallableStatement baglanProcedure(String procedureAdi) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        //conString, sabitler sınıfından alınıyor.
        try {
            Sabitler S = new Sabitler();
            conString = S.conString();
            try {//MS SQL SERVER DRİVERI
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
            } catch (InstantiationException e) {
                hata(e.getMessage(), "5:2131558504");
                return null;
            } catch (IllegalAccessException e) {
                hata(e.getMessage(), "6:2131558501");
                return null;
            }
        } catch (ClassNotFoundException e) {
            hata(e.getMessage(), "7:2131558502");
            return null;
        }
        //*******************************************************************************************************************
        try {
            con = DriverManager.getConnection(conString);
            return con.prepareCall("{ call " + procedureAdi + "}");
        } catch (SQLException e) {
            hata(e.getMessage(), "8:2131558505");
            return null;
        }
    }
    /**
     * Returns a bare connection without storing it in con, so the transaction in kaydet stays
     * separate from the connections that dataOkuSQL and Degerver_SEQUNCES open during the same
     * save. The caller must close it.
     */
    private Connection kayit_Connection_ver() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        //conString, sabitler sınıfından alınıyor.
        try {
            Sabitler S = new Sabitler();
            conString = S.conString();
            try {//MS SQL SERVER DRİVERI
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
            } catch (InstantiationException e) {
                hata(e.getMessage(), "19:2131558497");
                return null;
            } catch (IllegalAccessException e) {
                hata(e.getMessage(), "20:2131558501");
                return null;
            }
        } catch (ClassNotFoundException e) {
            hata(e.getMessage(), "21:2131558502");
            return null;
        }
        //*******************************************************************************************************************
        try {
            return DriverManager.getConnection(conString);
        } catch (SQLException e) {
            hata(e.getMessage(), "22:2131558505");
            return null;
        }
    }
    //*************************************************************************************************************************************
    // Tablo için sıradaki ID değeri SEQUENS_VER_POS procedure'ünden alınıyor
    private String Degerver_SEQUNCES(String TABLO) {
        // Calls SEQUENS_VER_POS with TABLO and KOD_PC "0" and reads the ID column. An empty string
        // stands for no row, a failed call or any exception, and kaydet aborts the save on it.
        try {

            Map<String, String> parameterDegerleri = new HashMap<String, String>();
            parameterDegerleri.put("TABLO", TABLO);
            parameterDegerleri.put("KOD_PC", "0");

            ResultSet ResultSet = dataOkupProcedure("SEQUENS_VER_POS", parameterDegerleri);
            if (ResultSet != null) {
                String id = "";
                // When the procedure returns several rows, the ID of the last one wins.
                while (ResultSet.next()) {
                    id = ResultSet.getString("ID");
                }
                // Also closes the statement and the connection that dataOkupProcedure left open.
                Genel.closeResultSet(ResultSet);
                return id;
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Brackets a name as a SQL Server identifier and doubles any closing bracket so the name
     * cannot end the identifier early; for example a]b becomes [a]]b].
     */
    private String tanimlayici(String ad) {
        return "[" + ad.replace("]", "]]") + "]";
    }

    /**
     * Decides which columns kaydet binds as BigDecimal. The names come from INFORMATION_SCHEMA
     * DATA_TYPE, so any type not listed, such as numeric or float, returns false and is bound as
     * text. bit is included because kaydet has already turned its value into "1" or "0".
     */
    private boolean tip_sayisalmi(String gelen) {
        switch (gelen) {
            case "int":
            case "decimal":
            case "BigDecimal":
            case "bit":
            case "money":
            case "bigint":
            case "smallint":
            case "real":
            case "tinyint":
                return true;
            default:
                return false;
        }
    }

    //**************************************************************************************************************************************
//                                    select sorgusu yapıyoruz
//                                    ******************************
//******************************************************************************************************************************************
    public ResultSet dataOkuSQL(String SQL) {

        // Runs SQL exactly as given on a read-only scrollable statement and returns the open
        // result set, whose connection lives until Genel.closeResultSet closes it. The scrollable
        // type is what lets kaydet call beforeFirst on its metadata. Returns null when connecting
        // or executing fails.
        try {
            Statement oku = baglan("O");

            if (oku != null) {
                return oku.executeQuery(SQL);
            } else {
                // The message text comes from the string resources through Genel.context, so that
                // context must already be set.
                hata(Genel.context.getString(R.string.sql_hata_9), "9:");
                return null;
            }
        } catch (Exception e) {
            hata(e.getMessage(), "10:2131558498");
            return null;
        }
    }
//**************************************************************************************************************************************
//                                Kayıt işlemi yapılmaktadır.
//                                ******************************
//*************************************************************************************************************************************
    public Boolean kaydet_Satir(Context c, String SQL) {
        // Runs one SQL statement and closes its connection in finally, whether execute returns or
        // throws. Returns true only when execute completes without an exception; a failed
        // connection or statement gives false.
        try {
            Statement st = baglan("Y");
            if (st != null) {
                try {
                    st.execute(SQL);
                } finally {
                    st.getConnection().close();
                }
                return true;
            } else {
                hata(Genel.context.getString(R.string.sql_hata_9), "13:");
                return false;
            }
        } catch (Exception e) {
            hata(e.getMessage(), "14:2131558498");
            return false;
        }
    }
//************************************************************************************************************************************
//                          Sorgunun döndürdüğü tek değeri verir
//                          ******************************
//************************************************************************************************************************************
    public String degerVer(Context c, String SQL) {
        // Returns the first column of the first row, or "" when there is no row, no connection or
        // any exception. The value is read before the finally block closes the result set together
        // with its statement and connection, so the connection is never left open on return.
        try {
            ResultSet dt;
            Statement st = baglan("O");
            if (st != null) {
                dt = st.executeQuery(SQL);

                //ilk satırın ilk kolonu döndürülüyor
                try {
                    if (dt.next()) {
                        return dt.getString(1);
                    }
                    return "";
                } finally {
                    Genel.closeResultSet(dt);
                }

            } else {
                hata(Genel.context.getString(R.string.sql_hata_9), "15:");
                return "";
            }
        } catch (Exception e) {
            hata(e.getMessage(), "16:2131558506");
            return "";
        }
    }
//**************************************************************************************************************************************
//                          Procedure işlemlerinde kullanılmaktadır.
//                          ******************************
//**************************************************************************************************************************************
    public ResultSet dataOkupProcedure(String procedureAdi, Map<String, String> PRMT) {
        // Returns the procedure's open result set, with its connection left open until
        // Genel.closeResultSet, or null on failure. Parameters are passed by name: each map key
        // becomes a "?key" placeholder and is then set by that name. This means the HashMap's
        // unspecified iteration order does not matter, because values are matched by name rather
        // than by position.
        try {
            CallableStatement sp = baglanProcedure(procedureAdi);

            if (sp != null) {
              int say = 0;
                // parametre listesi "proc(?AD1,?AD2...)" şeklinde oluşturuluyor
                String pr = procedureAdi+"(";
                StringBuilder baglan = new StringBuilder(pr);
                for (Map.Entry<String, String> entry : PRMT.entrySet()) {
                    if (say == 0) {
                        baglan.append("?");
                        baglan.append(entry.getKey());
                    } else {
                        baglan.append(",");
                        baglan.append("?");
                        baglan.append(entry.getKey());
                    }
                    say = say + 1;
                }
                pr = baglan.toString()+")";

                // The statement from baglanProcedure is closed, but its connection, held in con,
                // is reused for the real call. This depends on nothing replacing con between the
                // two calls.
                sp.close();
                sp = con.prepareCall("{ call " + pr + "}");

                for (Map.Entry<String, String> entry : PRMT.entrySet()) {
                    sp.setString(entry.getKey(), entry.getValue());
                }
                ResultSet ds = sp.executeQuery();

                return ds;
            } else {
                hata("18.1:" + Genel.context.getString(R.string.sql_hata_12), "");
                return null;
            }
        } catch (Exception e) {
            hata(e.getMessage(), "18.2:2131558498");
            // Besides reporting through hata, the message is shown to the user in a long Toast
            // built on Genel.context.
            Toast.makeText(Genel.context,e.getMessage(),Toast.LENGTH_LONG).show();
            return null;
        }
    }
//****************************************************************************************************************************************
//                   Tüm insert, update ve delete işlemleri bu metotla tek transaction içinde yürütülüyor.
//                   ****************************
//****************************************************************************************************************************************
    public String kaydet(ArrayList<Map<String, String>> sql_dizisi) {
        // Each map needs "IS" ("S" for insert-or-update, anything else for delete) and "TABLO"; an
        // S row also needs "ID", and a delete needs "ALAN" and "ID". All other keys are taken as
        // column names with string values. Every statement runs on one connection with auto-commit
        // off. The method returns genel_ID as a string after the commit, or "E" after any failure,
        // in which case it rolls back. Ek_sorgular is emptied in every case.
        String sonuc = "";
        Connection cnStep = null;
        try {

            String sorgu;
            cnStep = kayit_Connection_ver();

            Map<String, String> table_New = new HashMap<String, String>();

            if (cnStep != null) {
                cnStep.setAutoCommit(false);

               // genel_ID is the first row's ID when that row is an update, or the ID of the first
               // new row when that row is row 0; genel_ID2 is the ID of the first new row in a
               // second, different table. Example: rows insert ORDER, insert LINE, insert LINE get
               // IDs 101, 205 and 206, which gives genel_ID 101 and genel_ID2 205. Any value
               // "FOREGEN_KEY" in a LINE row then becomes 101.
               long genel_ID = 0;
                int satir_sayi = 0;
                int yeniTabloSayisi = 0;
                long genel_ID2 = 0;
            for(Map<String,String>deger:sql_dizisi){

                    ArrayList<String> alanlar = new ArrayList<String>();
                    Map<String, Object> degerler = new HashMap<String, Object>();

                    if (deger.get("IS").equals("S")) {

                    // An ID of "0", "", or any number equal to zero marks a new row. The string
                    // checks come first, so "" never reaches Long.valueOf, but a non-numeric ID
                    // throws there and aborts the whole save.
                    if (deger.get("ID").equals("0") || deger.get("ID").equals("")  || Long.valueOf(deger.get("ID")) == 0 ) {
                        //yeni kayıt: ID sequence üzerinden alınıyor
                        deger.remove("ID");
                        // The caller's map is changed in place, so after the save it holds the
                        // assigned ID.
                        deger.put("ID",Degerver_SEQUNCES(deger.get("TABLO")));
                        if (deger.get("ID").isEmpty())
                            throw new SQLException("SEQUENS_VER_POS: " + deger.get("TABLO"));

                        //ilk iki farklı tablonun ID'leri FOREGEN_KEY ve FOREGEN_KEY2 için saklanıyor
                        if (!table_New.containsKey(deger.get("TABLO")) && yeniTabloSayisi < 2) {
                            if (table_New.size() == 0) {

                                if (satir_sayi == 0) {
                                    genel_ID = Long.parseLong(deger.get("ID"));
                                    table_New.put(deger.get("TABLO"), deger.get("TABLO"));
                                }
                            } else {
                                genel_ID2 = Long.parseLong(deger.get("ID"));
                                table_New.put(deger.get("TABLO"), deger.get("TABLO"));
                            }

                            yeniTabloSayisi++;
                        }
/**********************************************************************************************************************/
//                                                ***** INSERT *******
/**********************************************************************************************************************/
                        StringBuilder baglan_sorgu = new StringBuilder("INSERT INTO " + tanimlayici(deger.get("TABLO")) + "(");

                        StringBuilder baglan_degerler = new StringBuilder(" VALUES (");
                        // Every key except IS and TABLO becomes a column and a placeholder, ID
                        // included. alanlar records the same order, which the binding loop later
                        // follows by index.
                        for (Map.Entry<String, String> entry : deger.entrySet()) {
                            if (!entry.getKey().equals("IS") && !entry.getKey().equals("TABLO")) {
                                baglan_sorgu.append(tanimlayici(entry.getKey()));
                                baglan_sorgu.append(",");
                                baglan_degerler.append("?,");
                                alanlar.add(entry.getKey());

                            }
                        }
                        // The trailing commas are cut, and substring(1, …) also drops the leading
                        // space of " VALUES (". For example, columns ID and AD give "INSERT INTO
                        // [T]([ID],[AD])VALUES (?,?)".
                        sorgu = baglan_sorgu.substring(0, baglan_sorgu.length() - 1) + ")" + baglan_degerler.substring(1, baglan_degerler.length() - 1) + ")";
                        // The log row takes genel_ID as it stands at this row, not its final
                        // value, and is only queued; it runs after all data rows, on the same
                        // transaction.
                        Ek_sorgular.add("INSERT INTO SEQUNCES_DEGISIKLIK(SEQUNCES,ISLEM,KULLANICI,KOD_PC)VALUES(" + genel_ID + ",1," + Genel.kullanici.toString() + ",0)");
                    } else {
/******************************************************************************************************************/
//                                                UPDATE
/******************************************************************************************************************/
                    if (satir_sayi == 0) {
                        genel_ID = Long.parseLong(deger.get("ID"));
                    }
                    StringBuilder baglan_sorgu = new StringBuilder("UPDATE " + tanimlayici(deger.get("TABLO")) + " SET ");
                    for (Map.Entry<String, String> entry : deger.entrySet()) {
                        if (!entry.getKey().equals("IS") && !entry.getKey().equals("TABLO")) {
                            baglan_sorgu.append(tanimlayici(entry.getKey()));
                            baglan_sorgu.append("=?,");
                            alanlar.add(entry.getKey());

                        }
                    }
                    // ID stays in the SET list and is also the WHERE parameter, so alanlar holds
                    // ID twice and both placeholders get the same value. Example: ID=7 and AD=x
                    // give "UPDATE [T] SET [ID]=?,[AD]=? WHERE ID=?", bound as 7, x, 7, with the
                    // SET order following the HashMap.
                    sorgu = baglan_sorgu.substring(0,baglan_sorgu.length() -1)+" WHERE ID=?";
                    alanlar.add("ID");
                    Ek_sorgular.add("INSERT INTO SEQUNCES_DEGISIKLIK (SEQUNCES,ISLEM,KULLANICI,KOD_PC)VALUES(" + genel_ID + ",2," + Genel.kullanici.toString() + ",0)");
                }
            }
            /*****************************************************************************************************************/
            //                                              Delete
            /*****************************************************************************************************************/
            else
            {
                    // The column named by ALAN is compared with the row's ID value. That value is
                    // bound only if the metadata loop finds an ID column in the table and the map
                    // has an ID key.
                    sorgu = "DELETE FROM " + tanimlayici(deger.get("TABLO")) + " WHERE " + tanimlayici(deger.get("ALAN")) + "=?";
                    alanlar.add("ID");
                    Ek_sorgular.add("INSERT INTO SEQUNCES_DEGISIKLIK (SEQUNCES,ISLEM,KULLANICI,KOD_PC)VALUES(" + genel_ID + ",3," + Genel.kullanici.toString() + ",0)");
                }

//**************************************************************************************************************************************/
//                             TABLOYA AİT BILGILER (kolon adı, boyut, tip)
//*************************************************************************************************************************************/
                Integer databaseID;
                Integer x;
                if (Genel.KIM_NERDE.get(deger.get("TABLO")) == null)
                    databaseID = 0;
                else databaseID = Integer.parseInt(Genel.KIM_NERDE.get(deger.get("TABLO")));

                x = databaseID != null ? databaseID : 0;

                // The metadata is read on its own connection from dataOkuSQL, outside the
                // transaction, and single quotes in the table name are doubled.
                ResultSet meta_ver = dataOkuSQL("SELECT COLUMN_NAME,ISNULL(CHARACTER_MAXIMUM_LENGTH,0) AS COLUM_SIZE ,DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS  WHERE TABLE_NAME ='" + deger.get("TABLO").replace("'", "''") + "'");

                // Every row records its table under the next free index and appends its metadata
                // result set to Genel.KIM_ICERIK, so a repeated table gets a new index. Example:
                // starting from an empty map, rows on T, U and T leave T at "3" and U at "2"; the
                // stored result sets are closed at the end of their rows.
                x = Genel.KIM_NERDE.size() + 1;
                Genel.KIM_NERDE.put(deger.get("TABLO"), x.toString());
                Genel.KIM_ICERIK.add(meta_ver);
/***************************************************************************************************************************************/
//                                         DEGERLER SORGUYA YERLEŞTİRİLİYOR
/*****************************************************************************************************************************************/
                if (meta_ver != null) {
                    // beforeFirst works only because dataOkuSQL's statement is scroll-insensitive.
                    meta_ver.beforeFirst();
                    while (meta_ver.next()) {
                        String DB_NAME="";
                        Integer DB_SIZE;
                        String DB_TIP;
                        DB_NAME=meta_ver.getString("COLUMN_NAME");
                        DB_SIZE = meta_ver.getInt("COLUM_SIZE");
                        DB_TIP =  meta_ver.getString("DATA_TYPE");

                        // A value is prepared only for a column that exists both in the table and
                        // in the row map; keys that match no column are ignored.
                        if (deger.containsKey(DB_NAME)) {
                            String DATA_VALUE = "";
                                if (deger.get(DB_NAME)!=null)
                                    DATA_VALUE = deger.get(DB_NAME);

/****************************************************************************************************************/
//                                       ---------- ÖZEL KAYITLAR -----------------             FOREGEN_KEY ID
//****************************************************************************************************************/
                            if(DATA_VALUE.equals("FOREGEN_KEY")) {
                                // Only an exact "FOREGEN_KEY" or "FOREGEN_KEY2" is replaced, and
                                // it uses the ID captured so far, which is 0 if no earlier row has
                                // set it.
                                DATA_VALUE = Long.toString(genel_ID);
                            }
                            if(DATA_VALUE.equals("FOREGEN_KEY2")) {
                                DATA_VALUE = Long.toString(genel_ID2);
                            }
                            // Only "True" or "1" count as set, so values such as "true" or "yes"
                            // are stored as 0.
                            if (DB_TIP.equals("bit"))
                            {
                                if (DATA_VALUE.equals("True") || DATA_VALUE.equals("1"))
                                    DATA_VALUE = "1";
                                else
                                    DATA_VALUE = "0";
                            }



               // Text that fails IsNumeric, including "", "1,5" and "5.", becomes 0, while "12.50"
               // is bound as BigDecimal 12.50.
               if (tip_sayisalmi(DB_TIP)) {
                  // sayısal alanlar sayı olarak bağlanıyor
                    if(!G.IsNumeric(DATA_VALUE))
                        DATA_VALUE = "0";

                    degerler.put(DB_NAME, new BigDecimal(DATA_VALUE));

                } else if(DB_TIP.equals("date")||DB_TIP.equals("datetime")){
                    // Date columns are bound as text, with & turned into + the same way as in
                    // other text columns.
                    degerler.put(DB_NAME, DATA_VALUE.replace("&", "+"));

                }
                else {
                    // DB_SIZE is an int read through ISNULL(…,0), so this check only rejects
                    // nothing-like strings. A size of 0 or below leaves the text uncut; for
                    // example, a size of 10 and a 12-character value keep the first 10 characters.
                    if (G.IsNumeric(DB_SIZE.toString())) {
                        // kolon boyutunu aşan metin kırpılıyor
                        if(DATA_VALUE.length()> DB_SIZE){
                            if (DB_SIZE > 0) {

                                DATA_VALUE = DATA_VALUE.substring(0, DB_SIZE);

                            }
                        }
                        degerler.put(DB_NAME, DATA_VALUE.replace("&", "+"));
                    }else {
                        degerler.put(DB_NAME, DATA_VALUE.replace("&", "+"));

                    }
                }

            }
          // yerleştirilecek alan kalmadıysa döngüden çıkılıyor
          if (degerler.keySet().containsAll(alanlar)) {

                        // The metadata loop stops as soon as every name in alanlar has a value;
                        // otherwise it runs through every column.
                        break;
              }
    }
                    // The statement is prepared on the transaction connection, so it commits or
                    // rolls back with the rest. It is prepared and run only when the metadata
                    // query returned a result set.
                    PreparedStatement st = cnStep.prepareStatement(sorgu);
                    if (st != null) {
                        // Placeholders are bound by their position in alanlar; a name with no
                        // prepared value leaves its placeholder unset.
                        for (int i = 0; i < alanlar.size(); i++) {
                            if (degerler.containsKey(alanlar.get(i))) {
                                st.setObject(i + 1, degerler.get(alanlar.get(i)));
                            }
                        }
                        st.execute();
                    }

                }
                // Closes the metadata result set along with the statement and connection that
                // dataOkuSQL opened for it.
                Genel.closeResultSet(meta_ver);

                satir_sayi++;

            }

            // The queued log rows run after all data rows, on the same connection and transaction,
            // with any remaining FOREGEN_KEY text replaced by the final genel_ID.
            if (Ek_sorgular.size() > 0) {
                for (String add_sql : Ek_sorgular) {
                    Statement st = cnStep.createStatement();
                    if (st != null && add_sql.trim().length()>0) {
                        add_sql = add_sql.replace("FOREGEN_KEY", Long.toString(genel_ID));
                        st.execute(add_sql);
                    }
                }
                Ek_sorgular.clear();
            }
            // The commit is reached only after every row and every log query has run without an
            // exception.
            cnStep.commit();
            // If the first row is a delete, genel_ID is never set and the result is "0".
            sonuc = Long.toString(genel_ID);


            } else {
                // A failed connection gives "E" without any rollback, since there is no
                // transaction yet.
                hata("23.1:" + Genel.context.getString(R.string.sql_hata_12), "");
                sonuc = "E";
            }
        } catch (Exception e) {
            hata(e.toString(), "23.2:2131558505");
            sonuc = "E";
            // nothing of a failed save stays on the server
            try {
                if (cnStep != null) cnStep.rollback();
            } catch (SQLException ignored) {
            }
        } finally {
            // a failed save leaves no log query for the next one
            Ek_sorgular.clear();
            try {
                if (cnStep != null) cnStep.close();
            } catch (SQLException ignored) {
            }
        }
        return sonuc;
    }
    private void hata(String HATA, String HATA_YERI) {

    }
}
