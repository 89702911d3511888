/*
 * Checks both consensus measures on a hand-worked 3-by-3 matrix.
 */
package brilato.consensusmodel;

import brilato.cm.CM;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class ConsensusEngineTest
{
    @Test
    void alternativesConsensusAveragesBothDirectionsAndOverallIsTheirMean()
    {
        float[][] values = {{0, 0.75f, 0.5f}, {0.25f, 0, 1.0f}, {0.5f, 0.75f, 0}};
        CM cm = new CM(3);
        for (int l = 0; l < 3; l++)
        {
            for (int k = 0; k < 3; k++)
            {
                // The diagonal zeros are never read by the engine.
                cm.setValue(l, k, values[l][k]);
            }
        }
        Float[] consensusAlternatives = ConsensusEngine.computeAlternativesConsensus(3, cm);
        // For l = 0: (0.75 + 0.25 + 0.5 + 0.5) / 4 = 0.5. For l = 1 and l = 2, the sum is 2.75 and
        // 2.75 / 4 = 0.6875.
        assertArrayEquals(new Float[] {0.5f, 0.6875f, 0.6875f}, consensusAlternatives);
        // (0.5 + 0.6875 + 0.6875) / 3 = 0.625.
        assertEquals(0.625f, ConsensusEngine.consensusBasedOnAlternativesConsensus(3, consensusAlternatives));
    }
}
