// Stand-in for the mtop gateway SDK: requests are answered in-process by the content stand-in (com.youku.pad.stub.content).
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;

public class ReflectUtil {
    /** Fields of a data object that describe the call instead of carrying its data. */
    private static final List<String> CALL_FIELDS = Arrays.asList("API_NAME", "VERSION", "NEED_ECODE", "NEED_SESSION");

    public static String convertMapToDataStr(Map<String, ?> map) {
        return JSON.toJSONString(map == null ? new LinkedHashMap<String, Object>() : map);
    }

    public static String getString(Object target, Class<?> clazz, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field field = findField(clazz, fieldName);
        field.setAccessible(true);
        Object value = field.get(target);
        return value == null ? null : value.toString();
    }

    /** API_NAME and VERSION name the call, NEED_ECODE and NEED_SESSION flag it, the other instance fields are its data. */
    public static MtopRequest convertToMtopRequest(IMTOPDataObject dataObject) {
        MtopRequest request = new MtopRequest();
        Map<String, Object> data = new LinkedHashMap<>();
        for (Class<?> c = dataObject.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(dataObject);
                } catch (IllegalAccessException e) {
                    continue;
                }
                String name = field.getName();
                if ("API_NAME".equals(name)) {
                    request.setApiName((String) value);
                } else if ("VERSION".equals(name)) {
                    request.setVersion((String) value);
                } else if ("NEED_ECODE".equals(name)) {
                    request.setNeedEcode(Boolean.TRUE.equals(value));
                } else if ("NEED_SESSION".equals(name)) {
                    request.setNeedSession(Boolean.TRUE.equals(value));
                } else if (value != null && !data.containsKey(name) && !CALL_FIELDS.contains(name)) {
                    data.put(name, value);
                }
            }
        }
        request.setData(JSON.toJSONString(data));
        return request;
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
