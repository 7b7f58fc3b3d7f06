/*
 * Converts Date, java.sql.Date and Timestamp values to and from JSON strings. Each constructor
 * fills an ordered list of DateFormats: a US-locale one first, then one in the default locale when
 * that locale isn't US, and for the style constructor on Java 9 or later an extra US format from
 * PreJava9DateFormatProvider. Writing formats with the first entry only. Reading tries every entry
 * in order, falls back to ISO 8601, and converts the result to the configured date type. Every use
 * of a format locks the list, because DateFormat instances keep mutable parse state.
 */
package com.google.a;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.JavaVersion;
import com.google.gson.internal.PreJava9DateFormatProvider;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class DefaultDateTypeAdapter extends TypeAdapter {
  /**
   * Order matters: index 0 is the only format used for writing and the first one tried when
   * reading.
   */
  private final List<DateFormat> dateFormats = new ArrayList();
  private final Class<? extends Date> dateType;

    @Override
    public void write(JsonWriter out, Object value)
            throws IOException {
        writeDate(out, (Date) value);
    }

    @Override
    public Object read(JsonReader in)
            throws IOException {
        return readDate(in);
    }

    public DefaultDateTypeAdapter(Class<? extends Date> dateType, int dateStyle, int timeStyle)
    {
    // Other Date subclasses are rejected here, so one of readDate's three branches always matches.
    this.dateType = verifyDateType(dateType);
    this.dateFormats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US));
    // The second format is added only when the default locale differs, so the same layout is not
    // tried twice.
    if (!Locale.getDefault().equals(Locale.US)) {
      this.dateFormats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle));
    }
    // Keeps strings in the US layout that runtimes before Java 9 produced readable on newer
    // runtimes.
    if (JavaVersion.isJava9OrLater())
      this.dateFormats.add(PreJava9DateFormatProvider.getUSDateTimeFormat(dateStyle, timeStyle));
  }

  DefaultDateTypeAdapter(Class<? extends Date> dateType, String datePattern) {
    this.dateType = verifyDateType(dateType);
    this.dateFormats.add(new SimpleDateFormat(datePattern, Locale.US));
    if (!Locale.getDefault().equals(Locale.US))
      this.dateFormats.add(new SimpleDateFormat(datePattern));
  }

  private static Class<? extends Date> verifyDateType(Class<? extends Date> dateType)
  {
    // The comparison is by class identity, so subclasses of the three allowed types are rejected
    // too.
    if ((dateType != Date.class) && (dateType != java.sql.Date.class) && (dateType != Timestamp.class))
    {
      throw new IllegalArgumentException("Date type must be one of " + Date.class + ", " + Timestamp.class + ", or " + java.sql.Date.class + " but was " + dateType);
    }

    return dateType;
  }

  public void writeDate(JsonWriter out, Date value) throws IOException {
    if (value == null)
    {
      out.nullValue();
      return;
    }

    // DateFormat is not thread-safe, so this method takes the same lock as deserializeToDate.
    synchronized (this.dateFormats) {
      String dateFormatAsString = this.dateFormats.get(0).format(value);
      out.value(dateFormatAsString);
    }
  }

  public Date readDate(JsonReader in) throws IOException {
    // A JSON null is consumed and read as null, never parsed.
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }

    Date date = deserializeToDate(in.nextString());
    Class dateType = this.dateType;

    if (dateType == Date.class)
      return date;
    if (dateType == Timestamp.class)
      return new Timestamp(date.getTime());
    if (dateType == java.sql.Date.class) {
      return new java.sql.Date(date.getTime());
    }
    // Not reachable, because verifyDateType limits dateType to the three classes checked above.
    throw new AssertionError();
  }

  private Date deserializeToDate(String s) {
    synchronized (this.dateFormats) {
      // The first format that parses wins. DateFormat.parse(String) ignores trailing text, so an
      // earlier format can match a prefix of the string.
      for (DateFormat dateFormat : this.dateFormats) {
        try {
          return dateFormat.parse(s);
        }
        catch (ParseException ignored) {
        }
      }
      // none of the configured formats matched; fall back to ISO 8601 parsing
      try {
        return ISO8601Utils.parse(s, new ParsePosition(0));
      }
      catch (ParseException e) {
        // The exception carries the rejected input string.
        throw new JsonSyntaxException(s, e);
      }
    }
  }

  @Override
  public String toString()
  {
    // The adapter is described by its first format: the pattern for a SimpleDateFormat, otherwise
    // the class name.
    DateFormat defaultFormat = this.dateFormats.get(0);
    if ((defaultFormat instanceof SimpleDateFormat)) {
      return "DefaultDateTypeAdapter(" + ((SimpleDateFormat)defaultFormat).toPattern() + ')';
    }
    return "DefaultDateTypeAdapter(" + defaultFormat.getClass().getSimpleName() + ')';
  }
}
