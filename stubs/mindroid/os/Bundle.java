package mindroid.os;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mindroid framework's Bundle: a map of values by key.
 */
public class Bundle {
    private final Map<String, Object> mValues = new HashMap<String, Object>();

    public void putObject(String key, Object value) {
        mValues.put(key, value);
    }

    public Object get(String key) {
        return mValues.get(key);
    }
}
