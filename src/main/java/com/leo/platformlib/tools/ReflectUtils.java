package com.leo.platformlib.tools;

import java.lang.reflect.Field;

public class ReflectUtils {
    /**
     * Sets a field declared by the object's class, private ones too; a failure is only logged.
     */
    public static void setField(Object obj, String name, Object value) {
        try {
            Field field = obj.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Exception e) {
            Debug.e("AD_LOG_PL", "setField " + name + " failed: " + e);
        }
    }
}
