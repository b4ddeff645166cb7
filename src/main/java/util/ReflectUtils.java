package util;

import java.lang.reflect.Field;

public class ReflectUtils {

    /**
     * Reads the field declared by clazz on target, private ones included. Gives null when clazz
     * declares no such field or it cannot be read.
     */
    public static Object getField(Class<?> clazz, Object target, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }
}
