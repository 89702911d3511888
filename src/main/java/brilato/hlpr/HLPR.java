package brilato.hlpr;

import brilato.domain.fuzzyset.FuzzySet;
import brilato.hlpr.valuation.HesitantLinguisticValuation;
import brilato.structure.Structure;

import java.util.StringJoiner;

/**
 * Hesitant linguistic preference relation: cell (l, k) is how much alternative l is preferred to
 * alternative k, as a hesitant linguistic valuation on the relation's label set.
 */
public class HLPR extends Structure
{
    private final FuzzySet domain;

    public HLPR(int numberOfAlternatives, FuzzySet domain)
    {
        super(numberOfAlternatives);
        this.domain = domain;
    }

    public FuzzySet getDomain()
    {
        return domain;
    }

    /**
     * Sets (l, k) to value and (k, l) to its negation.
     */
    public void setValueSymmetrically(int l, int k, HesitantLinguisticValuation value)
    {
        setValue(l, k, value);
        setValue(k, l, value.negation());
    }

    @Override
    public Structure copy()
    {
        // The domain is shared, but each valuation is copied, so setLabel on the copy leaves this
        // relation unchanged.
        HLPR copy = new HLPR(values.length, domain);
        for (int l = 0; l < values.length; l++)
        {
            for (int k = 0; k < values.length; k++)
            {
                // The diagonal stays null and is never cast.
                if (l != k)
                {
                    copy.values[l][k] = ((HesitantLinguisticValuation) values[l][k]).copy();
                }
            }
        }
        return copy;
    }

    /**
     * Each cell of the collective is the mean of the experts' envelopes, each taken as a share of
     * its own label set and brought to this relation's label set, rounded half up.
     */
    @Override
    public Structure groupPreferences(int numberOfExperts, int numberOfAlternatives, int numberOfCriteria, Structure[] preferences)
    {
        HLPR collective = new HLPR(numberOfAlternatives, domain);
        // Positions are rescaled to this domain. With 7 labels here (last 6) and an expert on 5
        // (last 4), position 2 becomes 2*6/4 = 3.
        int last = domain.getLabelSet().getCardinality() - 1;
        for (int l = 0; l < numberOfAlternatives; l++)
        {
            for (int k = 0; k < numberOfAlternatives; k++)
            {
                if (l != k)
                {
                    double lower = 0.0;
                    double upper = 0.0;
                    for (int e = 0; e < numberOfExperts; e++)
                    {
                        // Only the first numberOfExperts structures are read, so a collective in
                        // the last slot is ignored.
                        HesitantLinguisticValuation valuation = (HesitantLinguisticValuation) preferences[e].getValue(l, k);
                        int[] envelope = valuation.getEnvelope();
                        int expertLast = valuation.getDomain().getLabelSet().getCardinality() - 1;
                        lower += (double) envelope[0] * last / expertLast;
                        upper += (double) envelope[1] * last / expertLast;
                    }
                    // Math.round rounds half up. Envelopes [3, 3] and [2, 3] average to [2.5, 3],
                    // giving 3 and 3, which the constructor makes a label.
                    collective.values[l][k] = new HesitantLinguisticValuation(domain, (int) Math.round(lower / numberOfExperts), (int) Math.round(upper / numberOfExperts));
                }
            }
        }
        return collective;
    }

    /**
     * Each off-diagonal cell is the midpoint of its envelope over the last position.
     */
    @Override
    public Float[][] obtainVisualizeValues()
    {
        Float[][] visualizeValues = new Float[values.length][values.length];
        float last = domain.getLabelSet().getCardinality() - 1;
        for (int l = 0; l < values.length; l++)
        {
            for (int k = 0; k < values.length; k++)
            {
                if (l != k)
                {
                    int[] envelope = ((HesitantLinguisticValuation) values[l][k]).getEnvelope();
                    // For example, between 2 and 3 on 7 labels gives (2+3)/2/6 ≈ 0.417.
                    visualizeValues[l][k] = (envelope[0] + envelope[1]) / 2.0f / last;
                }
            }
        }
        return visualizeValues;
    }

    /**
     * The rows as a problem file writes them: cells separated by "; ", "-" on the diagonal.
     */
    @Override
    public String toString()
    {
        StringBuilder rows = new StringBuilder();
        for (int l = 0; l < values.length; l++)
        {
            StringJoiner row = new StringJoiner("; ");
            for (int k = 0; k < values.length; k++)
            {
                // Cells print with the valuation's toString, which parse reads back.
                row.add(l == k ? "-" : String.valueOf(values[l][k]));
            }
            rows.append(row).append(System.lineSeparator());
        }
        return rows.toString();
    }
}
