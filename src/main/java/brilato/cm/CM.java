package brilato.cm;

/**
 * Consensus matrix: the consensus on each ordered pair of alternatives.
 */
public class CM
{
    private final Float[][] values;

    public CM(int numberOfAlternatives)
    {
        // Cells start null; ConsensusEngine unboxes them, so every off-diagonal cell must be set
        // before it reads them.
        values = new Float[numberOfAlternatives][numberOfAlternatives];
    }

    public Float getValue(int l, int k)
    {
        return values[l][k];
    }

    public void setValue(int l, int k, Float value)
    {
        values[l][k] = value;
    }
}
