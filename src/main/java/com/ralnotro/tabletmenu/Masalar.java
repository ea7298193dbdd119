/*
 * Value holder for one row returned by POS_TERMINAL_MASA, filled by MasaIslemleri and read by
 * MasalarAdaptor and the grid's click handler. All fields are boxed types. Callers unbox ID and
 * FISID and call trim on AD, so those three must be non-null for a row to be displayed or clicked.
 */
package com.ralnotro.tabletmenu;

import java.util.Date;

public class Masalar 
{
	 /**
	  * Returned as the adapter's item id and copied into Genel.Secilenmasa when the cell is
	  * clicked.
	  */
	 private Long ID;
	    private Long USTID;
	    private Long GARSON_ID;
	    private String GARSON;
	    private Long KISI;
	    private Float TUTAR;
	    private  Date TARIH;
	    private String AD;
	    /**
	     * Kept as text. MasalarAdaptor parses it with the pattern yyyy-MM-dd HH:mm:ss to count the
	     * minutes since this time.
	     */
	    private String SON_TARIH;
	    private Integer KISI_SAYISI;
	    /**
	     * Zero gives the fixed background and lets a click proceed without confirmation. Any other
	     * value gets elapsed-time colouring and a confirmation dialog.
	     */
	    private Long FISID;
	    
	    public Long getID() {
	        return ID;
	    }

	    public void setID(Long ID) {
	        this.ID = ID;
	    }

	    public Long getUSTID() {
	        return USTID;
	    }

	    public void setUSTID(Long USTID) {
	        this.USTID = USTID;
	    }

	    public String getAD() {
	        return AD;
	    }

	    public void setAD(String AD) {
	        this.AD = AD;
	    }

	    public Integer getKISI_SAYISI() {
	        return KISI_SAYISI;
	    }

	    public void setKISI_SAYISI(Integer KISI_SAYISI) {
	        this.KISI_SAYISI = KISI_SAYISI;
	    }

	    public Long getKISI() {
	        return KISI;
	    }

	    public void setKISI(Long KISI) {
	        this.KISI = KISI;
	    }

	    public Date getTARIH() {
	        return TARIH;
	    }

	    public void setTARIH(Date TARIH) {
	        this.TARIH = TARIH;
	    }

	    public Long getGARSON_ID() {
	        return GARSON_ID;
	    }

	    public void setGARSON_ID(Long GARSON_ID) {
	        this.GARSON_ID = GARSON_ID;
	    }

	    public Float getTUTAR() {
	        return TUTAR;
	    }

	    public void setTUTAR(Float TUTAR) {
	        this.TUTAR = TUTAR;
	    }

	    public String getGARSON() {
	        return GARSON;
	    }

	    public void setGARSON(String GARSON) {
	        this.GARSON = GARSON;
	    }

	    public String getSON_TARIH() {
	        return SON_TARIH;
	    }

	    public void setSON_TARIH(String SON_TARIH) {
	        this.SON_TARIH = SON_TARIH;
	    }

	    public Long getFISID() {
	        return FISID;
	    }

	    public void setFISID(Long FISID) {
	        this.FISID = FISID;
	    }


	    /**
	     * Parameters follow the column order read in MasaIslemleri, not the field order. Swapping
	     * two Long arguments would still compile but would silently mix the values.
	     */
	    public Masalar(Long ID, Long USTID, String AD, Integer KISI_SAYISI, Long KISI, Date TARIH, Long GARSON_ID, Float TUTAR, String GARSON, String SON_TARIH, Long FISID) {
	        this.ID = ID;
	        this.USTID = USTID;
	        this.AD = AD;
	        this.KISI_SAYISI = KISI_SAYISI;
	        this.KISI = KISI;
	        this.TARIH = TARIH;
	        this.GARSON_ID = GARSON_ID;
	        this.TUTAR = TUTAR;
	        this.GARSON = GARSON;
	        this.SON_TARIH = SON_TARIH;
	        this.FISID = FISID;
    }
}
