/*
 * Holds one entry of a SecilenUrunler object's birlikteSatilanlar list: the id, ad, barkod,
 * miktar, ekFiyat and posGeciciStok values, all given to the constructor and each replaceable
 * through a setter. Equality depends on id alone. Two instances with the same id but different
 * other fields therefore count as equal, for example in List.contains or List.remove.
 */
package satis;

import java.math.BigDecimal;

public class BirlikteSatilanUrunler {
    private Long id;
    private String ad;
    private String barkod;
    private BigDecimal miktar;
    private BigDecimal ekFiyat;
    private Long posGeciciStok;

    public BirlikteSatilanUrunler(Long id, String ad, String barkod, BigDecimal miktar, BigDecimal ekFiyat, Long posGeciciStok) {
        this.id = id;
        this.ad = ad;
        this.barkod = barkod;
        this.miktar = miktar;
        this.ekFiyat = ekFiyat;
        this.posGeciciStok=posGeciciStok;
    }


    /**
     * Compares the ids with Long.equals, so ids 5 and 5 match even when they are separate Long
     * objects. A null id on the other object throws a NullPointerException. Any object of another
     * type is unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BirlikteSatilanUrunler) {
            BirlikteSatilanUrunler sec = (BirlikteSatilanUrunler) obj;
            return (sec.getId().equals(this.getId()));
        } else {
            return false;
        }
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

    public String getBarkod() {
        return barkod;
    }

    public void setBarkod(String barkod) {
        this.barkod = barkod;
    }

    public BigDecimal getMiktar() {
        return miktar;
    }

    public void setMiktar(BigDecimal miktar) {
        this.miktar = miktar;
    }

    public BigDecimal getEkFiyat() {
        return ekFiyat;
    }

    public void setEkFiyat(BigDecimal ekFiyat) {
        this.ekFiyat = ekFiyat;
    }

    public Long getPosGeciciStok() {
        return posGeciciStok;
    }

    public void setPosGeciciStok(Long posGeciciStok) {
        this.posGeciciStok = posGeciciStok;
    }
}
