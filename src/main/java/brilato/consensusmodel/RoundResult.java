package brilato.consensusmodel;

/**
 * What a consensus round saved: its number, the consensus degree before it, the advice per expert
 * (null when none was needed) and the consensus degree after the changes.
 */
public record RoundResult(int round, Float consensusDegree, int[] advises, Float changedConsensusDegree)
{
}
