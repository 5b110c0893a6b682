/*
 * Holds one app entry: its id, name, namespace, icon id or URL, metadata and the raw JSON it came
 * from. It is built through constructors or setters and written back out by toJSONObject. Identity
 * rests on the id alone, so entries with the same id and different names count as equal in sets
 * and maps.
 */
package com.dorvobex.universal.remotecontrol.models;

import org.json.JSONException;
import org.json.JSONObject;

public class VizioAppInfo {
	
	public String name;
	public String id;
	public String iconURL;
	public int iconID;
	public int namespace;
	/**
	 * Starts as an empty string, and the four-argument constructor also passes "", so it stays
	 * non-null unless set to null.
	 */
	public String metaData = "";
	
	public JSONObject raw; 
	
	public VizioAppInfo() {}	
	
	public VizioAppInfo(String id) {
		this.id = id;
	}
	
	public VizioAppInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public VizioAppInfo(String id, int namespace, String name, int iconID ) {
		this( id, namespace, name, "", iconID);
	}

	public VizioAppInfo(String id, int namespace, String name, String metaData, int iconID ) {
		this.name = name;
		this.id = id;
		this.iconID = iconID;
		this.namespace = namespace;
		this.metaData = metaData;
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public int getNamespace() {
		return namespace;
	}
	
	public int getIconID() {
		return iconID;
	}
	
	public String getMetaData() {
		return metaData;
	}
	
	public String getIconURL() {
		
		return iconURL;
	}
	
	public JSONObject getRawData() {
		return raw;
	}
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject o = new JSONObject();
		
		// With org.json, a null value removes the key, so a null name, id or iconURL is left out
		// rather than written.
		o.put("name", 	name );
		o.put("id", 	id );
		o.put("iconURL",iconURL);
		o.put("iconID", iconID);
		o.put("namespace", namespace);
		o.put("metaData", metaData);
		
		return o;
	}
	
	public void setId( String id ) {
		this.id = id;
	}

	public void setName( String name ) {
		// The name must be non-null, since it is trimmed; "  App  " is stored as "App".
		this.name = name.trim();
	}
	
	public void setNamespace( int namespace ) {
		this.namespace = namespace;
	}
	
	public void setIconID( int id ) {
		this.iconID = id;
	}
	
	public void setMetaData( String metaData ) {
		this.metaData = metaData;
	}
	
	public void setIconURL( String url ) {
		this.iconURL = url;
	}
	
	public void setRawData( JSONObject o ) {
		this.raw = o;
	}
	
	@Override
	public boolean equals(Object obj) {
		// id must be set before equals or hashCode is called, as both dereference it; any other
		// type falls back to identity.
		if ( obj instanceof VizioAppInfo ) {		
			return id.equals(((VizioAppInfo) obj).id);
		}
		return super.equals(obj);
	}
	
	@Override
	public int hashCode() {
		return id.hashCode();
	}
	
}
