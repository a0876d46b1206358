package ud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * HTTP headers of one request or response: names compare without case (stored with a leading
 * capital and the rest lower case), each name holding its values in the order they were added.
 */
public final class HeaderList {
    public final Map<String, List<String>> map = new LinkedHashMap<>();

    public static String normalize(String key) {
        if (key == null || key.isEmpty()) {
            return key;
        }
        return Character.toUpperCase(key.charAt(0)) + key.substring(1).toLowerCase();
    }

    public void add(String key, String value) {
        String k = normalize(key);
        List<String> values = map.get(k);
        if (values == null) {
            values = new ArrayList<>();
            map.put(k, values);
        }
        values.add(value);
    }

    public void set(String key, String value) {
        List<String> values = new ArrayList<>();
        values.add(value);
        map.put(normalize(key), values);
    }

    public List<String> get(String key) {
        return map.get(normalize(key));
    }

    public String getFirst(String key) {
        List<String> values = map.get(normalize(key));
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public boolean containsKey(String key) {
        return map.containsKey(normalize(key));
    }

    public List<String> remove(String key) {
        return map.remove(normalize(key));
    }

    public Set<Map.Entry<String, List<String>>> entrySet() {
        return map.entrySet();
    }
}
