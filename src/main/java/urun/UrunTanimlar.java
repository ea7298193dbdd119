/*
 * Holds one menu product as plain mutable fields, set through the constructor or the setters
 * without any validation. UrunAdapter reads the id, name, image path, price, currency name, text
 * size and colour. The barcode, large image path, cooking time and calories are not read there.
 */
package urun;

import java.math.BigDecimal;

public class UrunTanimlar {
    private long id;
    private String ad;
    /**
     * Null or empty makes the adapter fall back to the logo file.
     */
    private String resimYolu;
    private String barkod;
    /**
     * The adapter formats this with Genel.Formatla for display.
     */
    private BigDecimal fiyat;
    private String resimYoluBuyuk;
    private int pisirmeSuresi;
    private int kalori;
    /**
     * Left package-private, as is urunRengi, so classes in this package can read or set it without
     * the accessors. If it is null, the adapter's setTextSize unboxing throws.
     */
    Integer yaziBoyutu;
    String urunRengi;
    /**
     * The adapter shows "TRY" as the lira sign and any other value as written.
     */
    private String dovizAd;

    /**
     * Takes every field in declaration order and stores each argument as given, without checks.
     */
    public UrunTanimlar(long id, String ad, String resimYolu, String barkod, BigDecimal fiyat, String resimYoluBuyuk, int pisirmeSuresi, int kalori, Integer yaziBoyutu, String urunRengi, String dovizAd) {
        this.id = id;
        this.ad = ad;
        this.resimYolu = resimYolu;
        this.barkod = barkod;
        this.fiyat = fiyat;
        this.resimYoluBuyuk = resimYoluBuyuk;
        this.pisirmeSuresi = pisirmeSuresi;
        this.kalori = kalori;
        this.yaziBoyutu = yaziBoyutu;
        this.urunRengi = urunRengi;
        this.dovizAd = dovizAd;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getResimYolu() {
        return resimYolu;
    }

    public void setResimYolu(String resimYolu) {
        this.resimYolu = resimYolu;
    }

    public String getBarkod() {
        return barkod;
    }

    public void setBarkod(String barkod) {
        this.barkod = barkod;
    }

    public BigDecimal getFiyat() {
        return fiyat;
    }

    public void setFiyat(BigDecimal fiyat) {
        this.fiyat = fiyat;
    }

    public String getResimYoluBuyuk() {
        return resimYoluBuyuk;
    }

    public void setResimYoluBuyuk(String resimYoluBuyuk) {
        this.resimYoluBuyuk = resimYoluBuyuk;
    }

    public int getPisirmeSuresi() {
        return pisirmeSuresi;
    }

    public void setPisirmeSuresi(int pisirmeSuresi) {
        this.pisirmeSuresi = pisirmeSuresi;
    }

    public int getKalori() {
        return kalori;
    }

    public void setKalori(int kalori) {
        this.kalori = kalori;
    }

    public Integer getYaziBoyutu() {
        return yaziBoyutu;
    }

    public void setYaziBoyutu(Integer yaziBoyutu) {
        this.yaziBoyutu = yaziBoyutu;
    }

    public String getUrunRengi() {
        return urunRengi;
    }

    public void setUrunRengi(String urunRengi) {
        this.urunRengi = urunRengi;
    }

    public String getDovizAd() {
        return dovizAd;
    }

    public void setDovizAd(String dovizAd) {
        this.dovizAd = dovizAd;
    }

}
