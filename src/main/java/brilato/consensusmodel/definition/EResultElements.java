package brilato.consensusmodel.definition;

/**
 * The entries of a consensus model's result, in the order they are reported.
 */
public enum EResultElements
{
    /**
     * EnumMap iterates in this order, so reordering changes Main's printed output.
     */
    consensus_model, consensus_threshold, maxround, initial_consensus_degree, number_of_rounds_required, consensus_degree_achieved
}
