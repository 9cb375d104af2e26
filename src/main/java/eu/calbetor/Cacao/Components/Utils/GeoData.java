/*
 * Holder of six strings describing a place (name, geoID, fcl, fcode, country code and country
 * name), all set once by the constructor and then only read through getters, since there are no
 * setters.
 */
package eu.calbetor.Cacao.Components.Utils;

/**
 * This is a simple class to hold the main geographical information.
 */
public class GeoData {
	
	private String name;
	private String geoID;
	private String fcl;
	private String fcode;
	private String countryCode;
	private String countryName;
	
	/**
	 * Arguments are stored as given, so a null passed here is returned unchanged by its getter.
	 */
	public GeoData(String name, String geoID, String fcl, String fcode, String countryCode, String countryName) {
		this.name = name;
		this.geoID = geoID;
		this.fcl = fcl;
		this.fcode = fcode;
		this.countryCode = countryCode;
		this.countryName = countryName;
	}

	public String getCountryCode() {
		return countryCode;
	}
	
	public String getCountryName() {
		return countryName;
	}

	public String getName() {
		return name;
	}

	public String getGeoID() {
		return geoID;
	}

	public String getFcl() {
		return fcl;
	}

	public String getFcode() {
		return fcode;
	}

}
