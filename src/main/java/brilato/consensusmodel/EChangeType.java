package brilato.consensusmodel;

/**
 * The direction in which an expert is advised to move a valuation.
 */
public enum EChangeType
{
    /**
     * Declaration order fixes ordinal() and values(); reordering changes both.
     */
    Increase, Decrease, NotChange
}
