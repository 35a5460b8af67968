/*
 * Robolectric tests of GraphQl.executeQuery. The method reads each named field of the reply as the
 * given type and calls the handler with a status, the data map, an error and whether the reply
 * came from cache. The first test fills the cache while the server is up, then stops it. It then
 * expects two calls for one query: the cached data first, then a failure.
 */
package com.rallatra.gyaanschool.graphql;

import static org.junit.Assert.*;

import android.app.Activity;

import com.rallatra.gyaanschool.HostTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GraphQlTest extends HostTest {
    /** Guards the response cache: with the server down the stored reply comes first, then the failure. */
    @Test
    public void cacheFirstWhenOffline() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Type> types = Map.of("chapter", Chapter.class);
        List<Object[]> got = new ArrayList<>();
        GraphQlResponseHandler h = (status, data, error, fromCache) -> got.add(new Object[]{status, data, fromCache});
        // The first query, with the cache flag true, gets a live 200 reply that is not marked as
        // cached.
        GraphQl.getInstance(a).executeQuery("{ chapter(id: 1) { name } }", types, true, h);
        waitFor("reply", () -> got.size() == 1);
        assertArrayEquals(new Object[]{200, false}, new Object[]{got.get(0)[0], got.get(0)[2]});
        server.stop();
        // The same query with different spacing must still hit the cache. The cached call, with
        // status 1910 and fromCache true, has already arrived when the next line checks, before
        // any wait.
        GraphQl.getInstance(a).executeQuery("{chapter(id:1){name}}", types, true, h);
        assertEquals(2, got.size());
        assertArrayEquals(new Object[]{1910, true}, new Object[]{got.get(1)[0], got.get(1)[2]});
        assertEquals("Motion", ((Chapter) ((Map<?, ?>) got.get(1)[1]).get("chapter")).name);
        waitFor("failure", () -> got.size() == 3);
        // The failure that follows has no data and is still flagged fromCache true.
        assertNull(got.get(2)[1]);
        assertEquals(true, got.get(2)[2]);
    }

    /** Guards a null field: it is delivered as null with the reply, not turned into a failure. */
    @Test
    public void nullFieldDelivered() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object[]> got = new ArrayList<>();
        // Chapter 999 is expected to come back as a null field: status 200 and a map whose chapter
        // entry is null.
        GraphQl.getInstance(a).executeQuery("{ chapter(id: 999) { name } }", Map.of("chapter", Chapter.class), false,
                (status, data, error, fromCache) -> got.add(new Object[]{status, data}));
        waitFor("reply", () -> got.size() == 1);
        assertEquals(200, got.get(0)[0]);
        assertNull(((Map<?, ?>) got.get(0)[1]).get("chapter"));
    }
}
