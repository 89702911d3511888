/*
 * Checks the unification script library on two-alternative relations. Getting the largest label
 * set should return the seven-label expert's domain, and the Unification function should turn each
 * expert's cell (0, 1) into a fuzzy set on that set.
 */
package brilato.ase;

import brilato.consensumodel.addon.E4DIAddon;
import brilato.domain.fuzzyset.FuzzySet;
import brilato.domain.fuzzyset.LabelSet;
import brilato.hlpr.HLPR;
import brilato.hlpr.valuation.HesitantLinguisticValuation;
import brilato.structure.Structure;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class UnificationTest
{
    private static HLPR relation(String labels, String value)
    {
        List<String> names = List.of(labels.split(" "));
        FuzzySet domain = new FuzzySet(new LabelSet(names), new float[names.size()]);
        HLPR relation = new HLPR(2, domain);
        // Setting the cell symmetrically also fills (1, 0) with the negation, so both off-diagonal
        // cells are present.
        relation.setValueSymmetrically(0, 1, HesitantLinguisticValuation.parse(domain, value));
        return relation;
    }

    private static float[] memberships(Structure unified)
    {
        // After unification, cells hold fuzzy sets rather than valuations.
        FuzzySet valuation = (FuzzySet) unified.getValue(0, 1);
        float[] values = new float[valuation.getLabelSet().getCardinality()];
        for (int j = 0; j < values.length; j++)
        {
            values[j] = valuation.getValue(j);
        }
        return values;
    }

    @Test
    @SuppressWarnings("unchecked")
    void unifiesEachExpertOnTheLargestLabelSet()
    {
        HLPR five = relation("n l m h p", "m");
        HLPR seven = relation("n vl l m h vh p", "between l and m");
        Structure[] preferences = {five, seven};

        FuzzySet blts = (FuzzySet) E4DIAddon.aseService.createFragmentBuilder()
                .putVariable("preferences", preferences)
                .setCode("unification.getBLTS(preferences)")
                .setOutputType(FuzzySet.class.getName())
                .eval()
                .getResult();
        // The seven-label domain is expected to be returned as the same object, not a copy.
        assertSame(seven.getDomain(), blts);

        List<Structure> unified = (List<Structure>) E4DIAddon.aseService.createExecutionBuilder()
                .setFunction("Unification")
                .putVariable("preferences", preferences)
                .putVariable("blts", blts)
                .execute()
                .getResult();
        // These values match, for each of the seven labels, the height at which its triangle
        // crosses the triangle of m (0.25, 0.5, 0.75). For label vl (0, 1/6, 1/3), 4x - 1 = 2 - 6x
        // gives x = 0.3 and height 0.2.
        assertArrayEquals(new float[] {0, 0.2f, 0.6f, 1, 0.6f, 0.2f, 0}, memberships(unified.get(0)), 1e-6f);
        // Labels l and m are covered fully. Label vl meets l's rising edge at x = 0.25 with height
        // 0.5.
        assertArrayEquals(new float[] {0, 0.5f, 1, 1, 0.5f, 0, 0}, memberships(unified.get(1)), 1e-6f);
    }
}
