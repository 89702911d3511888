/*
 * Maps between label names and their positions in a fixed order. The names are copied into an
 * unmodifiable list, so later changes to the caller's list do not affect it.
 */
package brilato.domain.fuzzyset;

import java.util.List;

/**
 * The ordered names of a linguistic term set, worst to best.
 */
public class LabelSet
{
    private final List<String> names;

    public LabelSet(List<String> names)
    {
        this.names = List.copyOf(names);
    }

    public int getCardinality()
    {
        return names.size();
    }

    public int getPos(String name)
    {
        // With duplicate names, the first position is returned.
        int pos = names.indexOf(name);
        if (pos < 0)
        {
            // This message reaches the user unchanged through Main.
            throw new IllegalArgumentException("unknown label '" + name + "'");
        }
        return pos;
    }

    public String getName(int pos)
    {
        return names.get(pos);
    }
}
