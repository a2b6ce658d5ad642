/*
 * Serializes objects through one shared Gson instance. Fields annotated @Expose(serialize = false)
 * are left out, while unannotated fields and every class are kept, unlike Gson's
 * excludeFieldsWithoutExposeAnnotation mode.
 */
package app.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.google.gson.annotations.Expose;

public abstract class JsonUtils
{
    // Skips fields whose annotation disables serialization
    private static final Gson gson = new
            GsonBuilder().setExclusionStrategies(new ExclusionStrategy()
    {
        @Override
        public boolean shouldSkipClass(Class clazz) {
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            Expose annotation =
                    (Expose) fieldAttributes.getAnnotation(Expose.class);
            return annotation != null && !annotation.serialize();
        }
    })
    .create();

    public static String toJson(Object o) {
        return gson.toJson(o);
    }
}
