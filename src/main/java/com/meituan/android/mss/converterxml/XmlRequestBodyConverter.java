/*
 * Turns a request value into an XML request body: convert calls toXml and wraps the resulting
 * string's bytes in a RequestBody. toXml builds a document with an XmlPull serializer only for
 * CompleteMultipartUpload values; null and every other type yield an empty string. Checked
 * exceptions from serialization are rethrown unchecked, so convert declares only IOException.
 */
package com.meituan.android.mss.converterxml;

import com.meituan.android.mss.model.CompleteMultipartUpload;
import com.meituan.android.mss.model.Part;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.MediaType;
import com.sankuai.meituan.retrofit2.RequestBody;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Xml request body converter.
 *
 * @param <T> represents a type of request message
 */
public final class XmlRequestBodyConverter<T> implements Converter<T, RequestBody> {
    XmlRequestBodyConverter() {
    }

    static String toXml(Object o) throws Exception {
        if (o == null) {
            return "";
        }
        StringWriter writer = new StringWriter();

        // A new serializer is made on each call and writes into the local StringWriter, so no
        // serializer state carries over between calls.
        XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
        serializer.setOutput(writer);
        if (o instanceof CompleteMultipartUpload) {
            CompleteMultipartUpload obj = (CompleteMultipartUpload) o;

            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.startDocument("UTF-8", null);
            serializer.startTag("", "CompleteMultipartUpload");
            List<Part> partList = obj.parts;
            if (partList != null) {
                // Each Part becomes one Part element, and writeElement drops null fields; a part
                // with PartNumber 3, ETag abc and null LastModified and Size gives Part containing
                // only PartNumber 3 and ETag abc. PartNumber passes through String.valueOf, so it
                // is always written.
                for (Part part : partList) {
                    serializer.startTag("", "Part");
                    writeElement(serializer, "PartNumber", String.valueOf(part.PartNumber));
                    writeElement(serializer, "ETag", part.ETag);
                    writeElement(serializer, "LastModified", part.lastModified);
                    writeElement(serializer, "Size", part.size);
                    serializer.endTag("", "Part");
                }
            }
            serializer.endTag("", "CompleteMultipartUpload");
            serializer.endDocument();

            String xml = writer.toString();
            // 去掉xml声明头
            if (xml != null && xml.startsWith("<?xml")) {
                // Cuts everything up to and including the first "?>", so the returned text begins
                // after the declaration at the root element.
                return xml.substring(xml.indexOf("?>") + 2);
            }

            return xml;
        }

        return "";
    }

    @Override
    public final RequestBody convert(T value) throws IOException {
        String xml = null;
        try {
            xml = toXml(value);
        } catch (RuntimeException | IOException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // An empty string from toXml gives a zero-length body.
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), xml.getBytes());
    }

    /**
     * A null value leaves the element out entirely instead of writing an empty tag.
     */
    private static void writeElement(
            final XmlSerializer serializer, final String key, final String value
    ) throws IOException {
        if (value != null) {
            serializer.startTag("", key);
            serializer.text(value);
            serializer.endTag("", key);
        }
    }
}
