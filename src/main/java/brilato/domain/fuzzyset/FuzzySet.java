package brilato.domain.fuzzyset;

/**
 * A membership value for each label of a label set. Label i of g carries the uniform triangular
 * semantics (i-1)/(g-1), i/(g-1), (i+1)/(g-1), so the positions are all that is stored. As the
 * domain of an expert's valuations only the label set is read.
 */
public class FuzzySet
{
    private final LabelSet labelSet;
    private final float[] values;

    public FuzzySet(LabelSet labelSet, float[] values)
    {
        this.labelSet = labelSet;
        // Kept as given, not copied; getValue reads it by label position and throws when out of
        // range.
        this.values = values;
    }

    public LabelSet getLabelSet()
    {
        return labelSet;
    }

    public float getValue(int position)
    {
        return values[position];
    }
}
