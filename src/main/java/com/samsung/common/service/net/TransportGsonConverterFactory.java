/*
 * Wraps Gson's converter factory. Response bodies and string parameters are delegated to it.
 * Request bodies of exactly List<Report> or String get their own converters that build
 * application/json RequestBodies, and every other request type goes to Gson.
 */
package com.samsung.common.service.net;

import android.util.JsonWriter;

import com.google.gson.reflect.TypeToken;
import com.samsung.common.model.Report;
import com.samsung.common.util.MLog;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TransportGsonConverterFactory extends Converter.Factory {
    private static final String tag = TransportGsonConverterFactory.class.getSimpleName();

    /**
     * Delegate used for every conversion not handled here.
     */
    private Converter.Factory gsonConverterFactory = GsonConverterFactory.create();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        try {
            // The exception is printed and rethrown, so Retrofit still sees the failure.
            return gsonConverterFactory.responseBodyConverter(type, annotations, retrofit);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] annotations1, Retrofit retrofit) {
        MLog.debug(tag, "requestBodyConverter", "type - " + type);

        Converter<?, RequestBody> converter = null;

        // The comparison is on the exact generic type, so a parameter declared as
        // ArrayList<Report> or List<? extends Report> does not match and falls through to Gson.
        if (type.equals(new TypeToken<List<Report>>() {
        }.getType())) {
            MLog.debug(tag, "requestBodyConverter", "List<Report>");
            converter = new ReportBodyConverter();
        } else if (type.equals(new TypeToken<String>() {
        }.getType())) {
            MLog.debug(tag, "requestBodyConverter", "String");
            // The raw string becomes the body without Gson quoting. A value {"a":1} is sent as is,
            // whereas Gson would send the quoted, escaped string "{\"a\":1}".
            converter = new StringBodyConverter();
        } else {
            converter = gsonConverterFactory.requestBodyConverter(type, annotations, annotations1, retrofit);
        }

        return converter;
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // String conversion is left entirely to the Gson delegate.
        return gsonConverterFactory.stringConverter(type, annotations, retrofit);
    }

    public static class ReportBodyConverter implements Converter {
        @Override
        public Object convert(Object o) throws IOException {
            // The cast requires an ArrayList; any other List implementation throws
            // ClassCastException here.
            return serializeReports((ArrayList<Report>) o);
        }

        public RequestBody serializeReports(ArrayList<Report> reports) throws IOException {
            StringWriter stringWriter = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(stringWriter);

            try {
                // The output is always a JSON object whose only key is reportList, holding an
                // array.
                jsonWriter.beginObject();
                jsonWriter.name("reportList");

                jsonWriter.beginArray();
                for (Report report : reports) {
                    // report entries are not written; the array stays empty
                }
                jsonWriter.endArray();
                jsonWriter.endObject();
            } catch (IOException e) {
                // The IOException is printed, and whatever JSON was written so far is still sent
                // as the body.
                e.printStackTrace();
            }

            // create reqeustbody
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), stringWriter.toString());
            MLog.debug(tag, "convert", "body - " + body);
            return body;
        }
    }

    public static class StringBodyConverter implements Converter {
        @Override
        public Object convert(Object o) throws IOException {
            // A non-String argument throws ClassCastException at this cast.
            return serializeString((String) o);
        }

        public RequestBody serializeString(String value) throws IOException {
            MLog.debug(tag, "convert", "value" + value);
            // The content type is declared as application/json whatever the string holds.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), value);
            return body;
        }
    }
}
