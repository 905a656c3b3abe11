/*
 * Wraps each type Gson handles so that a read failure is logged and yields null instead of
 * propagating, letting parsing of the enclosing structure continue. Writing passes straight to the
 * underlying adapter.
 */
package com.sankuai.eh.component.service.tools;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class EHCommonTypeAdapterFactory implements TypeAdapterFactory {
    @Override // com.google.gson.TypeAdapterFactory
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // getDelegateAdapter skips this factory, so the wrapper obtains the next adapter in Gson's
        // chain instead of wrapping itself again.
        final TypeAdapter<T> delegateAdapter = gson.getDelegateAdapter(this, typeToken);
        return new TypeAdapter<T>() { // from class: com.sankuai.eh.component.service.tools.EHCommonTypeAdapterFactory.1
            @Override // com.google.gson.TypeAdapter
            public T read(JsonReader jsonReader) throws IOException {
                T t;
                try {
                    t = delegateAdapter.read(jsonReader);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    // After a failure the reader advances past one more token, a name if
                    // positioned at one or otherwise a whole value, if the current object or array
                    // still has content.
                    if (jsonReader.hasNext()) {
                        if (jsonReader.peek() == JsonToken.NAME) {
                            jsonReader.nextName();
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    // The failed value becomes null, so the field or element it fed ends up null
                    // in the result.
                    t = null;
                }
                return t;
            }

            @Override // com.google.gson.TypeAdapter
            public void write(JsonWriter jsonWriter, T t) throws IOException {
                delegateAdapter.write(jsonWriter, t);
            }
        };
    }
}
