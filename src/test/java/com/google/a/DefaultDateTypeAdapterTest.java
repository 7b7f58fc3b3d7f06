package com.google.a;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Gson's date adapter: it writes in its own format and reads that back, or an ISO 8601 date. */
public class DefaultDateTypeAdapterTest {

    @Test
    public void writesADateAndReadsItBackAndReadsIso8601() throws Exception {
        DefaultDateTypeAdapter adapter = new DefaultDateTypeAdapter(Date.class, "yyyy-MM-dd HH:mm:ss");
        // Parsed with the same pattern, so the written form matches the pattern exactly.
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2026-12-12 21:55:00");

        String json = adapter.toJson(date);
        assertEquals("\"2026-12-12 21:55:00\"", json);
        assertEquals(date, adapter.fromJson(json));
        // ISO 8601 with Z is read as UTC, so the epoch string gives Date(0) whatever the adapter's
        // own pattern.
        assertEquals(new Date(0), adapter.fromJson("\"1970-01-01T00:00:00Z\""));
    }
}
