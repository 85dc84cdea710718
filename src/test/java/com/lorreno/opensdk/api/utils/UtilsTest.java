/*
 * Checks the reflection-based bean and JSON conversion in Utils, its substring and MD5 helpers,
 * and a text file written and read back.
 */
package com.lorreno.opensdk.api.utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    public static class Channel {
        public int index;
        public String name;
    }

    /**
     * Its public fields cover each kind the converter must map: string, long, boolean, lists of
     * strings, integers and beans, and one nested bean.
     */
    public static class Device {
        public String id;
        public long time;
        public boolean online;
        /**
         * Lists start empty, and JSON without them leaves them empty, as the d2 case checks.
         */
        public List<String> tags = new ArrayList<>();
        public List<Integer> ports = new ArrayList<>();
        public List<Channel> channels = new ArrayList<>();
        public Channel main;
    }

    @Test
    public void beansRoundTripThroughJsonWithListsAndNestedBeans() throws Exception {
        Device device = new Device();
        device.id = "d1";
        device.time = 12L;
        device.online = true;
        device.tags.addAll(Arrays.asList("a", "b"));
        device.ports.addAll(Arrays.asList(80, 443));
        Channel channel = new Channel();
        channel.index = 3;
        channel.name = "door";
        device.channels.add(channel);
        device.main = channel;

        String json = Utils.toJSONByBean(device);
        JSONObject object = new JSONObject(json);
        assertEquals("d1", object.getString("id"));
        assertEquals(443, object.getJSONArray("ports").getInt(1));
        assertEquals("door", object.getJSONArray("channels").getJSONObject(0).getString("name"));

        // Reading the JSON back must restore each field, including list element types and the
        // nested bean.
        Device back = Utils.toBeanByJSON(object, Device.class);
        assertEquals("d1", back.id);
        assertEquals(12L, back.time);
        assertEquals(true, back.online);
        assertEquals(Arrays.asList("a", "b"), back.tags);
        assertEquals(Arrays.asList(80, 443), back.ports);
        assertEquals(3, back.channels.get(0).index);
        assertEquals("door", back.main.name);

        // Only id is given: main stays null and is written back as JSON null.
        Device empty = Utils.toBeanByJSON(new JSONObject("{\"id\":\"d2\"}"), Device.class);
        assertNull(empty.main);
        assertEquals(0, empty.tags.size());
        assertTrue(new JSONObject(Utils.toJSONByBean(empty)).isNull("main"));
    }

    @Test
    public void subStringsAndMd5() {
        // getSubString takes the first delimited span and getSubStringFromLast the last; when both
        // delimiters are the same character, the last span of a|b|c is b.
        assertEquals("b", Utils.getSubString("a[b]c[d]", "[", "]"));
        assertEquals("d", Utils.getSubStringFromLast("a[b]c[d]", "[", "]"));
        assertEquals("b", Utils.getSubStringFromLast("a|b|c", "|", "|"));
        // A missing opening or closing delimiter gives null from both methods.
        assertNull(Utils.getSubString("a[b", "[", "]"));
        assertNull(Utils.getSubString("ab]", "[", "]"));
        assertNull(Utils.getSubStringFromLast("a[b", "[", "]"));
        assertNull(Utils.getSubStringFromLast("ab]", "[", "]"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.md5hex("abc"));
    }

    @Test
    public void textFilesReadBackWhole() throws Exception {
        File file = File.createTempFile("talk", ".txt");
        // 1,200 non-ASCII characters, so any truncation or mis-decoding on the read fails the
        // comparison.
        String text = Utils.repeatString("对讲", 600);
        assertTrue(Utils.saveTxtfile(file.getAbsolutePath(), text));
        assertEquals(text, Utils.readTxtfile(file));
        file.delete();
    }
}
