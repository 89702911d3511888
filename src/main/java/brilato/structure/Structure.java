package brilato.structure;

/**
 * A square relation over the alternatives whose cells hold plain objects; the diagonal stays empty.
 */
public abstract class Structure
{
    /**
     * Subclasses write cells directly; an index (l, k) out of range throws.
     */
    protected final Object[][] values;

    protected Structure(int numberOfAlternatives)
    {
        // Cells start null, which is how the diagonal stays empty.
        values = new Object[numberOfAlternatives][numberOfAlternatives];
    }

    public int getNumberOfAlternatives()
    {
        return values.length;
    }

    public Object getValue(int l, int k)
    {
        return values[l][k];
    }

    public void setValue(int l, int k, Object value)
    {
        // There is no check of type or diagonal; subclasses cast what they read back.
        values[l][k] = value;
    }

    /**
     * A copy whose cells can change without changing this structure.
     */
    public abstract Structure copy();

    /**
     * The collective of the first numberOfExperts structures of preferences.
     */
    public abstract Structure groupPreferences(int numberOfExperts, int numberOfAlternatives, int numberOfCriteria, Structure[] preferences);

    /**
     * Each off-diagonal cell as a value in [0, 1].
     */
    public abstract Float[][] obtainVisualizeValues();
}
