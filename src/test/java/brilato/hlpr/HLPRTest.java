/*
 * Tests that a hesitant linguistic value written at one cell of a two-alternative preference
 * relation appears negated at the mirrored cell, and that grouping relations over seven-label and
 * five-label domains averages their envelope bounds.
 */
package brilato.hlpr;

import brilato.domain.fuzzyset.FuzzySet;
import brilato.domain.fuzzyset.LabelSet;
import brilato.structure.Structure;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static brilato.hlpr.valuation.HesitantLinguisticValuation.parse;
import static org.junit.jupiter.api.Assertions.assertEquals;

class HLPRTest
{
    private static final FuzzySet SEVEN = domain("n vl l m h vh p");
    private static final FuzzySet FIVE = domain("n l m h p");

    /**
     * Splits on single spaces, so label order sets each label's index, and the membership array
     * has one entry per label.
     */
    private static FuzzySet domain(String labels)
    {
        List<String> names = List.of(labels.split(" "));
        return new FuzzySet(new LabelSet(names), new float[names.size()]);
    }

    @Test
    void setValueSymmetricallyWritesTheNegationOfEachForm()
    {
        HLPR relation = new HLPR(2, SEVEN);
        // Each pair overwrites cell (0,1) and checks cell (1,0), so the unordered map iteration
        // does not matter; with seven labels index i negates to 6 - i, for example h (4) becomes l
        // (2).
        Map.of("vl", "vh", "at least h", "at most l", "at most l", "at least h", "between vl and m", "between m and vh")
                .forEach((value, negation) ->
                {
                    relation.setValueSymmetrically(0, 1, parse(SEVEN, value));
                    assertEquals(negation, relation.getValue(1, 0).toString());
                });
    }

    @Test
    void groupPreferencesAveragesEnvelopesOfDifferentLabelSetsRoundingHalfUp()
    {
        HLPR seven = new HLPR(2, SEVEN);
        seven.setValueSymmetrically(0, 1, parse(SEVEN, "between vl and h"));
        HLPR five = new HLPR(2, FIVE);
        five.setValueSymmetrically(0, 1, parse(FIVE, "at most m"));
        // Lower (1/6 + 0/4) / 2 * 6 = 0.5 and upper (4/6 + 2/4) / 2 * 6 = 3.5 round up to vl and h.
        Structure collective = seven.groupPreferences(2, 2, 1, new Structure[] {seven, five});
        assertEquals("between vl and h", collective.getValue(0, 1).toString());
    }
}
