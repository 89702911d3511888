package brilato.consensusmodel;

import brilato.cm.CM;

/**
 * Consensus degrees computed from a consensus matrix.
 */
public final class ConsensusEngine
{
    private ConsensusEngine()
    {
    }

    /**
     * The consensus on each alternative l: the mean of cm over the pairs (l, k) and (k, l), k != l.
     */
    public static Float[] computeAlternativesConsensus(int numberOfAlternatives, CM cm)
    {
        Float[] consensusAlternatives = new Float[numberOfAlternatives];
        for (int l = 0; l < numberOfAlternatives; l++)
        {
            float sum = 0.0f;
            for (int k = 0; k < numberOfAlternatives; k++)
            {
                if (l != k)
                {
                    // The diagonal is never read, so it may stay null.
                    sum += cm.getValue(l, k) + cm.getValue(k, l);
                }
            }
            // Each alternative has 2(n-1) values; with one alternative this is 0/0, giving NaN.
            // For example, n=3 and sum 2.0 give 0.5.
            consensusAlternatives[l] = sum / (2 * (numberOfAlternatives - 1));
        }
        return consensusAlternatives;
    }

    /**
     * The overall consensus: the mean of the alternatives' consensus.
     */
    public static Float consensusBasedOnAlternativesConsensus(int numberOfAlternatives, Float[] consensusAlternatives)
    {
        float sum = 0.0f;
        for (int l = 0; l < numberOfAlternatives; l++)
        {
            sum += consensusAlternatives[l];
        }
        // Zero alternatives give 0/0, which is NaN.
        return sum / numberOfAlternatives;
    }
}
