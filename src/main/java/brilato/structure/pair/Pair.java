package brilato.structure.pair;

/**
 * Two values, equal and hashed by value.
 */
public record Pair<L, R>(L left, R right)
{
    /**
     * These return the same values as the record accessors left() and right().
     */
    public L getLeft()
    {
        return left;
    }

    public R getRight()
    {
        return right;
    }
}
