package brilato.hlpr.valuation;

import brilato.domain.fuzzyset.FuzzySet;
import brilato.domain.fuzzyset.LabelSet;

/**
 * A hesitant linguistic valuation on a label set: a label X, a unary relation "at least X" or
 * "at most X", or "between X and Y".
 */
public class HesitantLinguisticValuation
{
    private static final String AT_LEAST = "at least";
    private static final String AT_MOST = "at most";
    private static final String BETWEEN = "between";

    private final FuzzySet domain;
    /**
     * null for a label, else AT_LEAST, AT_MOST or BETWEEN.
     */
    private String relation;
    /**
     * The position of the label or term; for BETWEEN the lower one.
     */
    private int lower;
    /**
     * The position of the label or term; for BETWEEN the upper one.
     */
    private int upper;

    private HesitantLinguisticValuation(FuzzySet domain, String relation, int lower, int upper)
    {
        this.domain = domain;
        this.relation = relation;
        this.lower = lower;
        this.upper = upper;
    }

    /**
     * The label at lower when both positions meet, else between the two.
     */
    public HesitantLinguisticValuation(FuzzySet domain, int lower, int upper)
    {
        // Always a label or between, never at least or at most; used for results rebuilt from
        // envelopes.
        this(domain, lower == upper ? null : BETWEEN, lower, upper);
    }

    /**
     * Reads one of the four written forms, with the labels of domain.
     */
    public static HesitantLinguisticValuation parse(FuzzySet domain, String text)
    {
        // Splitting on runs of whitespace lets relation match the constants with a single space.
        // An empty text gives one empty word and fails as an unknown label.
        String[] words = text.trim().split("\\s+");
        LabelSet labels = domain.getLabelSet();
        if (words.length == 1)
        {
            return new HesitantLinguisticValuation(domain, null, labels.getPos(words[0]), labels.getPos(words[0]));
        }
        String relation = words[0] + " " + words[1];
        // Unary forms store the label in both lower and upper.
        if (words.length == 3 && (relation.equals(AT_LEAST) || relation.equals(AT_MOST)))
        {
            return new HesitantLinguisticValuation(domain, relation, labels.getPos(words[2]), labels.getPos(words[2]));
        }
        if (words.length == 4 && words[0].equals(BETWEEN) && words[2].equals("and"))
        {
            return new HesitantLinguisticValuation(domain, BETWEEN, labels.getPos(words[1]), labels.getPos(words[3]));
        }
        // Two words, or any other unmatched form, end here.
        throw new IllegalArgumentException("not a valuation: '" + text.trim() + "'");
    }

    public FuzzySet getDomain()
    {
        return domain;
    }

    public boolean isPrimary()
    {
        return relation == null;
    }

    public boolean isUnary()
    {
        return AT_LEAST.equals(relation) || AT_MOST.equals(relation);
    }

    public String getLabel()
    {
        return domain.getLabelSet().getName(lower);
    }

    public String getTerm()
    {
        return getLabel();
    }

    public String getLowerTerm()
    {
        return getLabel();
    }

    public String getUpperTerm()
    {
        return domain.getLabelSet().getName(upper);
    }

    public void setLabel(int position)
    {
        relation = null;
        lower = position;
        upper = position;
    }

    public void setBinaryRelation(int lower, int upper)
    {
        relation = BETWEEN;
        this.lower = lower;
        // Unlike the constructor, equal positions stay between rather than becoming a label.
        this.upper = upper;
    }

    /**
     * The first and last positions of the labels the valuation covers.
     */
    public int[] getEnvelope()
    {
        if (AT_LEAST.equals(relation))
        {
            // For example, at least 2 of 7 labels covers [2, 6].
            return new int[] {lower, domain.getLabelSet().getCardinality() - 1};
        }
        if (AT_MOST.equals(relation))
        {
            return new int[] {0, upper};
        }
        return new int[] {lower, upper};
    }

    /**
     * The valuation of the reciprocal preference: each position i of g becomes g-1-i, and at least
     * and at most swap.
     */
    public HesitantLinguisticValuation negation()
    {
        int last = domain.getLabelSet().getCardinality() - 1;
        String negated = AT_LEAST.equals(relation) ? AT_MOST : AT_MOST.equals(relation) ? AT_LEAST : relation;
        // On 7 labels, at least 2 becomes at most 4, and between 1 and 3 becomes between 3 and 5;
        // unary forms keep equal positions.
        return new HesitantLinguisticValuation(domain, negated, last - upper, last - lower);
    }

    public HesitantLinguisticValuation copy()
    {
        return new HesitantLinguisticValuation(domain, relation, lower, upper);
    }

    @Override
    public String toString()
    {
        if (isPrimary())
        {
            return getLabel();
        }
        if (isUnary())
        {
            return relation + " " + getTerm();
        }
        // The output matches a form parse accepts, so printed relations read back.
        return BETWEEN + " " + getLowerTerm() + " and " + getUpperTerm();
    }
}
