/*
 * Holds the state of one selected product line, together with its own lists of
 * BirlikteSatilanUrunler and UrunEkleriSecilen entries. Every value arrives through the long
 * constructor and can be replaced later through a setter. The constructor also normalises iskonto
 * and sets saat itself. varMi is the only method here that does more than read or write a field:
 * it searches urunEkleri by id. There is no equals override, so two instances are equal only when
 * they are the same object.
 */
package satis;

import data.Genel;

import java.math.BigDecimal;
import java.util.List;

public class SecilenUrunler {

    private Long id;
    private Long pos_gecici;
    private Long stok;
    private String barkod;
    private BigDecimal miktar;
    private String ad;
    private BigDecimal fiyat_carpani;
    private Long masa;
    private Long cari;
    private Long garson;
    private Long kisi;
    private Long sandalye;
    private String yemek_notu;
    private String iskonto;
    /**
     * Primitive double, so unlike the boxed fields it can never be null and is 0.0 unless set.
     */
    private double puan;
    private String yazici;
    private Integer serino_zorunlu;
    private Double kdv_parekende;
    private Long doviz_ad;
    private BigDecimal fiyat;
    private Integer kdv_dahilmi;
    private BigDecimal son_alis_fiyati;
    private Long departman;
    private Long stok_birim;
    private BigDecimal tutar;
    private BigDecimal iskonHesap;
    private Integer yazildi;
    private String saat;
    private Integer secilimi;
    private String garson_ad;
    private Long islem_durumu;
    private String stok_birim_ad;
    /**
     * Both lists are stored as the caller's references, not copies, so changes made through the
     * caller's list or through the getters show up here.
     */
    private List<BirlikteSatilanUrunler> birlikteSatilanlar;
    private List<UrunEkleriSecilen> urunEkleri;
    private Integer secili;
    private String yazici2;
    private String yazici3;
    private Integer garsoniye;

    /**
     * Arguments are taken in field order and assigned as given, with two exceptions. A null
     * iskonto is replaced. The saat argument is discarded. Boxed numeric arguments may be null and
     * are stored as null.
     */
    public SecilenUrunler(Long id, Long pos_gecici, Long stok, String barkod, BigDecimal miktar, String ad, BigDecimal fiyat_carpani, Long masa, Long cari, Long garson, Long kisi, Long sandalye, String yemek_notu, String iskonto, double puan, String yazici, Integer serino_zorunlu, Double kdv_parekende, Long doviz_ad, BigDecimal fiyat, Integer kdv_dahilmi, BigDecimal son_alis_fiyati, Long departman, Long stok_birim, BigDecimal tutar, BigDecimal iskonHesap, Integer yazildi, String saat, Integer secilimi, String garson_ad, Long islem_durumu, String stok_birim_ad, List<BirlikteSatilanUrunler> birlikteSatilanlar, List<UrunEkleriSecilen> urunEkleri, Integer secili, String yazici2, String yazici3, Integer garsoniye) {
        this.id = id;
        this.pos_gecici = pos_gecici;
        this.stok = stok;
        this.barkod = barkod;
        this.miktar = miktar;
        this.ad = ad;
        this.fiyat_carpani = fiyat_carpani;
        this.masa = masa;
        this.cari = cari;
        this.garson = garson;
        this.kisi = kisi;
        this.sandalye = sandalye;
        this.yemek_notu = yemek_notu;
        // A null discount becomes "0" here, while setIskonto turns null into "". getIskonto can
        // therefore return either form for a missing value, depending on which path set it.
        if (iskonto == null) {
            this.iskonto = "0";
        } else {
            this.iskonto = iskonto;
        }

        this.puan = puan;
        this.yazici = yazici;
        this.serino_zorunlu = serino_zorunlu;
        this.kdv_parekende = kdv_parekende;
        this.doviz_ad = doviz_ad;
        this.fiyat = fiyat;
        this.kdv_dahilmi = kdv_dahilmi;
        this.son_alis_fiyati = son_alis_fiyati;
        this.departman = departman;
        this.stok_birim = stok_birim;
        this.tutar = tutar;
        this.iskonHesap = iskonHesap;
        this.yazildi = yazildi;
        // the passed-in time is ignored; the current time of day is stored instead
        this.saat = Genel.gununSaati();
        this.secilimi = secilimi;
        this.garson_ad = garson_ad;
        this.islem_durumu = islem_durumu;
        this.stok_birim_ad = stok_birim_ad;
        this.birlikteSatilanlar = birlikteSatilanlar;
        this.urunEkleri = urunEkleri;
        this.secili = secili;
        this.yazici2 = yazici2;
        this.yazici3 = yazici3;
        this.garsoniye = garsoniye;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPos_gecici() {
        return this.pos_gecici;
    }

    public void setPos_gecici(Long pos_gecici) {
        this.pos_gecici = pos_gecici;
    }

    public Long getStok() {
        return this.stok;
    }

    public void setStok(Long stok) {
        this.stok = stok;
    }

    public String getBarkod() {
        return this.barkod;
    }

    public void setBarkod(String barkod) {
        this.barkod = barkod;
    }

    public BigDecimal getMiktar() {
        return this.miktar;
    }

    public void setMiktar(BigDecimal miktar) {
        this.miktar = miktar;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public BigDecimal getFiyat_carpani() {
        return fiyat_carpani;
    }

    public void setFiyat_carpani(BigDecimal fiyat_carpani) {
        this.fiyat_carpani = fiyat_carpani;
    }

    public Long getMasa() {
        return masa;
    }

    public void setMasa(Long masa) {
        this.masa = masa;
    }

    public Long getCari() {
        return cari;
    }

    public void setCari(Long cari) {
        this.cari = cari;
    }

    public Long getGarson() {
        return garson;
    }

    public void setGarson(Long garson) {
        this.garson = garson;
    }

    public Long getKisi() {
        return kisi;
    }

    public void setKisi(Long kisi) {
        this.kisi = kisi;
    }

    public Long getSandalye() {
        return sandalye;
    }

    public void setSandalye(Long sandalye) {
        this.sandalye = sandalye;
    }

    public String getYemek_notu() {
        return yemek_notu;
    }

    public void setYemek_notu(String yemek_notu) {
        this.yemek_notu = yemek_notu;
    }

    public String getIskonto() {
        return this.iskonto;
    }

    /**
     * Null becomes an empty string rather than the constructor's "0". A caller that parses the
     * result as a number must allow for the empty case.
     */
    public void setIskonto(String iskonto) {
        if (iskonto == null) {
            this.iskonto = "";
        } else {
            this.iskonto = iskonto;
        }

    }

    public double getPuan() {
        return puan;
    }

    public void setPuan(double puan) {
        this.puan = puan;
    }

    public String getYazici() {
        return this.yazici;
    }

    public void setYazici(String yazici) {
        this.yazici = yazici;
    }

    public Integer getSerino_zorunlu() {
        return serino_zorunlu;
    }

    public void setSerino_zorunlu(Integer serino_zorunlu) {
        this.serino_zorunlu = serino_zorunlu;
    }

    public Double getKdv_parekende() {
        return kdv_parekende;
    }

    public void setKdv_parekende(Double kdv_parekende) {
        this.kdv_parekende = kdv_parekende;
    }

    public Long getDoviz_ad() {
        return doviz_ad;
    }

    public void setDoviz_ad(Long doviz_ad) {
        this.doviz_ad = doviz_ad;
    }

    public BigDecimal getFiyat() {
        return fiyat;
    }

    public void setFiyat(BigDecimal fiyat) {
        this.fiyat = fiyat;
    }

    public Integer getKdv_dahilmi() {
        return kdv_dahilmi;
    }

    public void setKdv_dahilmi(Integer kdv_dahilmi) {
        this.kdv_dahilmi = kdv_dahilmi;
    }

    public BigDecimal getSon_alis_fiyati() {
        return son_alis_fiyati;
    }

    public void setSon_alis_fiyati(BigDecimal son_alis_fiyati) {
        this.son_alis_fiyati = son_alis_fiyati;
    }

    public Long getDepartman() {
        return departman;
    }

    public void setDepartman(Long departman) {
        this.departman = departman;
    }

    public Long getStok_birim() {
        return stok_birim;
    }

    public void setStok_birim(Long stok_birim) {
        this.stok_birim = stok_birim;
    }

    public BigDecimal getTutar() {
        return this.tutar;
    }

    /**
     * tutar is kept only as a stored value. setMiktar, setFiyat and setIskonHesap do not recompute
     * it, so callers must keep these fields consistent themselves.
     */
    public void setTutar(BigDecimal tutar) {
        this.tutar = tutar;
    }

    public BigDecimal getIskonHesap() {
        return iskonHesap;
    }

    public void setIskonHesap(BigDecimal iskonHesap) {
        this.iskonHesap = iskonHesap;
    }

    public Integer getYazildi() {
        return yazildi;
    }

    public void setYazildi(Integer yazildi) {
        this.yazildi = yazildi;
    }

    public String getSaat() {
        return saat;
    }

    /**
     * Replaces the time of day that the constructor set. The string is stored unchecked.
     */
    public void setSaat(String saat) {
        this.saat = saat;
    }

    public Integer getSecilimi() {
        return secilimi;
    }

    public void setSecilimi(Integer secilimi) {
        this.secilimi = secilimi;
    }

    public String getGarson_ad() {
        return garson_ad;
    }

    public void setGarson_ad(String garson_ad) {
        this.garson_ad = garson_ad;
    }

    public Long getIslem_durumu() {
        return islem_durumu;
    }

    public void setIslem_durumu(Long islem_durumu) {
        this.islem_durumu = islem_durumu;
    }

    /**
     * These accessors use camel case, unlike the other fields' underscore names. Code that looks
     * up getStok_birim_ad by name will not find them.
     */
    public String getStokBirimAd() {
        return this.stok_birim_ad;
    }

    public void setStokBirimAd(String stok_birim_ad) {
        this.stok_birim_ad = stok_birim_ad;
    }

    /**
     * Returns the live list, so entries added or removed through it change what varMi finds.
     */
    public List<UrunEkleriSecilen> getUrunEkleri() {
        return urunEkleri;
    }

    public void setUrunEkleri(List<UrunEkleriSecilen> urunEkleri) {
        this.urunEkleri = urunEkleri;
    }

    /**
     * Walks urunEkleri in order and returns true at the first entry whose id compares equal to
     * gelenID; an empty list gives false. compareTo matches by numeric value, not by Long
     * identity, so ids 7 and 7 match. A null urunEkleri, a null gelenID or a null entry id throws
     * a NullPointerException instead of returning false.
     */
    public boolean varMi(Long gelenID) {
        for (UrunEkleriSecilen ue : urunEkleri) {
            if (ue.getId().compareTo(gelenID) == 0) {
                return true;
            }
        }
        return false;
    }

    public List<BirlikteSatilanUrunler> getBirlikteSatilanlar() {
        return birlikteSatilanlar;
    }

    /**
     * The list is stored by reference, replacing the previous one without copying it.
     */
    public void setBirlikteSatilanlar(List<BirlikteSatilanUrunler> birlikteSatilanlar) {
        this.birlikteSatilanlar = birlikteSatilanlar;
    }

    public Integer getSecili() {
        return secili;
    }

    public void setSecili(Integer secili) {
        this.secili = secili;
    }

    public String getYazici2() {
        return yazici2;
    }

    public void setYazici2(String yazici2) {
        this.yazici2 = yazici2;
    }

    public String getYazici3() {
        return yazici3;
    }

    public void setYazici3(String yazici3) {
        this.yazici3 = yazici3;
    }

    public Integer getGarsoniye() {
        return garsoniye;
    }

    public void setGarsoniye(Integer garsoniye) {
        this.garsoniye = garsoniye;
    }
}
