/*
 * Pairs an id with a colour code string. RenkAdaptor reports the id as the item id and passes the
 * code to Color.parseColor to paint the row.
 */
package com.ralnotro.tabletmenu;

public class RenkTanimlar 
{
	 private Integer id;
	    private String renkKodu;

	   
	    public Integer getId() {
	        return id;
	    }

	    public void setId(Integer id) {
	        this.id = id;
	    }

	    public String getRenkKodu() {
	        return renkKodu;
	    }

	    public void setRenkKodu(String renkKodu) {
	        this.renkKodu = renkKodu;
	    }


	    public RenkTanimlar(Integer id, String renkKodu) {
	        this.id = id;
	        this.renkKodu= renkKodu;
    
}
}
