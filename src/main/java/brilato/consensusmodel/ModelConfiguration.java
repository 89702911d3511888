package brilato.consensusmodel;

import java.util.HashMap;
import java.util.Map;

/**
 * The values a consensus model reads and leaves, by name.
 */
public class ModelConfiguration
{
    private final Map<String, Object> values = new HashMap<>();

    public Object getValue(String name)
    {
        // Returns null for a name never set; callers cast to the type they stored.
        return values.get(name);
    }

    public void setValue(String name, Object value)
    {
        values.put(name, value);
    }
}
