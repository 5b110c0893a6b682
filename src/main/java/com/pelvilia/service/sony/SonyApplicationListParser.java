/*
 * Builds a list of AppInfo entries from XML through SAX callbacks. An app element starts a fresh
 * AppInfo, and the text inside its id, icon_url and name children is copied onto it. The closing
 * app tag appends that entry to the list returned by getApplicationList. The flags, the text
 * buffer and the current entry are state shared across the callbacks, so the list is complete only
 * after parsing ends.
 */
package com.pelvilia.service.sony;

import com.pelvilia.core.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SonyApplicationListParser extends DefaultHandler{
	private List<AppInfo> appList;
	private AppInfo appInfo;
	private boolean bIconURL = false;
	private boolean bID = false;
	private boolean bName = false;
	private final StringBuilder text = new StringBuilder();
	private final String APP = "app";
	
	public SonyApplicationListParser() {
		appList = new ArrayList<AppInfo>();
	}
	
	public List<AppInfo> getApplicationList() {
		return appList;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{		
		// The buffer is emptied at every start tag, so whitespace or text left from an earlier
		// element is not joined into the next value.
		text.setLength(0);
		if (qName.equalsIgnoreCase(APP)) {
			appInfo = new AppInfo();
		} else if (qName.equalsIgnoreCase("id")) {
			bID = true;
		} else if (qName.equalsIgnoreCase("icon_url")) {
			bIconURL = true;
		} else if (qName.equalsIgnoreCase("name")) {
			bName = true;
		}
	}	
	
	@Override
	public void characters(char ch[], int start, int length) {
		// SAX may split one text node across several calls. The chunks are joined and each
		// flag is cleared when its element ends.
		text.append(ch, start, length);
		// Every chunk re-sets the full joined text. If the parser delivers "Fo" and then "o", the
		// field ends up as "Foo".
		String strData = text.toString();
		if(bID) {
			appInfo.setId(strData);
		} else if(bIconURL) {
			appInfo.setAppIconColor(strData);
		} else if (bName) {
			appInfo.setName(strData);
		}
    }
	
	@Override
	public void endElement(String uri, String localName, String qName) {		
		// All flags are dropped at any end tag, so text after a closing id, icon_url or name tag
		// is never copied.
		bID = false;
		bIconURL = false;
		bName = false;
		if (qName.equalsIgnoreCase(APP)) {
			// The entry is added only when its element closes, so it already holds every child
			// value.
			appList.add(appInfo);
		}
    }
}
