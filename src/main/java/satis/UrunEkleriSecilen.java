/*
 * Holds one extra attached to an order line, copied from a dialog choice or built from a typed
 * note, with eklendi telling the two apart.
 */
package satis;

import java.math.BigDecimal;

public class UrunEkleriSecilen {
    private Long id;
    private String ad;
    private BigDecimal ek_fiyat;
    private Long posGeciciStok;
    /**
     * eklendi is 0 for extras picked from the list and 1 for a typed note, which the shown code
     * also gives id 0 and price SIFIR.
     */
    private Integer eklendi;

    /**
     * posGeciciStok comes before the price here, the reverse of the order in UrunEkleriSec's
     * constructor.
     */
    public UrunEkleriSecilen(Long id, String ad,Long posGeciciStok,  BigDecimal ek_fiyat, Integer eklendi){
        this.id = id;
        this.ad = ad;
        this.posGeciciStok = posGeciciStok;
        this.ek_fiyat = ek_fiyat;
        this.eklendi = eklendi;

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public Long getPosGeciciStok() {
        return posGeciciStok;
    }

    public void setPosGeciciStok(Long posGeciciStok) {
        this.posGeciciStok = posGeciciStok;
    }

    public BigDecimal getEk_fiyat() {
        return ek_fiyat;
    }

    public void setEk_fiyat(BigDecimal ek_fiyat) {
        this.ek_fiyat = ek_fiyat;
    }

    public Integer getEklendi() {
        return eklendi;
    }

    public void setEklendi(Integer eklendi) {
        this.eklendi = eklendi;
    }
}
