/*
 * Feeds small XML app lists through SonyApplicationListParser via a standard SAX parser and checks
 * the AppInfo list it builds: ids, names, the icon URL and empty input.
 */
package com.pelvilia.service.sony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelvilia.core.AppInfo;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SonyApplicationListParserTest {

    private static List<AppInfo> parse(String xml) throws Exception {
        SonyApplicationListParser parser = new SonyApplicationListParser();
        // The parser is the SAX handler; getApplicationList is only read after parse has consumed
        // the whole document.
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), parser);
        return parser.getApplicationList();
    }

    @Test
    public void parsesTheAppListIntoAppInfo() throws Exception {
        // The second entry uses upper and mixed-case tags and leaves out icon_url, covering both
        // rules at once.
        List<AppInfo> apps = parse("<?xml version=\"1.0\"?><applist>"
                + "<app><id>com.sony.netflix</id><icon_url>http://127.0.0.1/netflix.png</icon_url><name>Netflix</name></app>"
                + "<APP><ID>youtube</ID><Name>YouTube</Name></APP>"
                + "</applist>");
        assertEquals(2, apps.size());
        assertEquals("com.sony.netflix", apps.get(0).getId());
        assertEquals("Netflix", apps.get(0).getName());
        // The icon URL goes into appIconColor.
        assertEquals("http://127.0.0.1/netflix.png", apps.get(0).getAppIconColor());
        // Tags match ignoring case; an app without an icon_url is still added.
        assertEquals("youtube", apps.get(1).getId());
        assertEquals("YouTube", apps.get(1).getName());
        assertNull(apps.get(1).getAppIconColor());
        // A self-closed root yields an empty list, not null.
        assertEquals(0, parse("<applist/>").size());
    }
}
