/*
 * Runs a consensus-reaching process over hesitant linguistic preference relations. The last slot
 * of the inherited preferences array holds the group collective, and each earlier slot holds one
 * expert's relation. Each measurement first unifies the expert valuations on a common linguistic
 * term set and reduces every fuzzy valuation to a central label index. It then compares experts
 * pairwise, averages those similarities into a consensus matrix, derives a rounded overall degree
 * and regroups the collective. When the degree is below mu, advice generation picks pairs of
 * alternatives with low consensus and the experts farthest from the collective, then shifts their
 * valuations up or down by a fixed number of labels. The overridden hooks read the configuration,
 * run a round, save results before and after it and decide whether another round follows.
 */
package brilato.consensusmodel.rodriguez2015;

import brilato.cm.CM;
import brilato.consensumodel.addon.E4DIAddon;
import brilato.consensusmodel.ConsensusEngine;
import brilato.consensusmodel.ConsensusModel;
import brilato.consensusmodel.EChangeType;
import brilato.consensusmodel.definition.EResultElements;
import brilato.domain.fuzzyset.FuzzySet;
import brilato.hlpr.HLPR;
import brilato.hlpr.valuation.HesitantLinguisticValuation;
import brilato.structure.Structure;
import brilato.structure.pair.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the matrices from the latest consensus measurement in fields. Advice generation, which
 * runs right after it in the same round, reuses the central preferences, the consensus matrix and
 * the per-alternative degrees without recomputing them.
 */
public class Rodriguez2015 extends ConsensusModel
{

    /**
     * Human-readable label stored under the consensus_model entry of the results.
     */
    private static final String CONSENSUS_MODEL_NAME = "Rodr\u00edguez et al. (2015)";

    /**
     * Number of label positions one advised change moves a valuation; with 7 labels, a primary
     * label at index 2 rises to 5, or one at index 5 falls to 2.
     */
    private static final int CHANGE_DEGREE = 3;

    // --------------------- INPUT ---------------------

    /**
     * mu: Threshold of approximation.
     */
    private static final String MU = "mu";
    /**
     * The maximum number of rounds for consensus.
     */
    private static final String MAX_ROUNDS = "h_max";
    /**
     * epsilon: Parameter for properly changes.
     */
    private static final String EPSILON = "epsilon";
    /**
     * To store the list of unified valuations.
     */
    private ArrayList<Structure> unifiedPreferences;
    /**
     * The list of central preferences of experts.
     */
    private ArrayList<Float[][]> centralPreferences;
    /**
     * The similarity of expert preferences to the collective.
     */
    private ArrayList<Float[][]> proximityMatrices;
    /**
     * To store the similarity matrix for each pair of experts (<expert 1, expert 2>,matrix)
     */
    private Map<Pair<Integer, Integer>, Float[][]> similarityMatrices;
    /**
     * Consensus Matrix (CM) on pairwise alternative preference relationships.
     */
    private CM cm;
    /**
     * An array containing the consensus degree for each alternative
     */
    private Float[] consensusAlternatives;
    /**
     * An array containing the collective preferences
     */
    private Float[][] collective;
    /**
     * To store the number of advises issued to each expert in the current round.
     */
    private int[] advises;
    /**
     * The number of changes to make.
     */
    private int numberOfChanges;
    // --------------------- INPUT ---------------------

    // --------------------- INPUT ---------------------

    /**
     * h_max: Maximum number of rounds.
     */
    private Integer h_max;
    /**
     * The current round number
     */
    private Integer round;
    /**
     * The cardinality of blts
     */
    private Integer g;

    // --------------------- INPUT - OUTPUT ---------------------

    /**
     * cr: Consensus degree.
     */
    private Float cr;
    /**
     * mu: Threshold of approximation.
     */
    private Float mu;
    /**
     * epsilon: Parameter for properly changes.
     */
    private Float epsilon;

    // --------------------- INPUT - OUTPUT ---------------------

    @Override
    protected void setModelConfiguration()
    {
    }

    /**
     * Reads the three tuning values and resets per-execution state, so a reused instance starts
     * again from round 0 with no pending change count or advice.
     */
    @Override
    protected void obtainConfigurationValues()
    {
        mu = (Float) configuration.getValue(MU);
        h_max = (Integer) configuration.getValue(MAX_ROUNDS);
        epsilon = (Float) configuration.getValue(EPSILON);
        round = 0;
        numberOfChanges = 0;
        advises = null;
    }

    @Override
    protected void preFirstSaveRoundResults()
    {
        // Pairs the current expert relations with a freshly grouped collective for the round-1
        // snapshot, built before consensus is measured.
        Structure[] auxPreferences = clonePreferencesUnion(preferences, preferences[0].groupPreferences(numberOfExperts, numberOfAlternatives, numberOfCriteria, Arrays.copyOfRange(preferences, 0, preferences.length - 1)));
        // Measures the initial degree; this fills cr and refreshes the collective slot before the
        // snapshot's visualization values are taken.
        computeConsensusDegree();
        preSaveRoundResult(1, auxPreferences, obtainVisualizeValues(), cr);
        result.put(EResultElements.initial_consensus_degree, cr);
        result.put(EResultElements.maxround, h_max);
        result.put(EResultElements.consensus_threshold, mu);
        result.put(EResultElements.consensus_model, CONSENSUS_MODEL_NAME);
    }

    /**
     * Order matters here. Unification sets g through getBLTS, and g bounds the label loops and
     * scales the similarity and proximity formulas. Central preferences feed the similarity
     * matrices, which feed the consensus matrix, the per-alternative degrees and cr. The
     * collective is regrouped last, from the expert slots only.
     */
    private void computeConsensusDegree()
    {
        unifyValuations();

        computeCentralPreferences();

        computeSimilarityMatrices();

        computeConsensusMatrix();

        computeConsensusAlternatives();

        computeOverallConsensusDegree();

        computeCollective();
    }

    /**
     * Maps every expert's valuations onto one basic linguistic term set through the scripting
     * service, yielding one unified structure per expert in expert order.
     */
    private void unifyValuations()
    {
        /*
         * Rodríguez et al. 2015 discriminates the collective preference and therefore it goes without collective.
         */
        Structure[] auxPreferences = Arrays.copyOfRange(preferences, 0, preferences.length - 1);
        // The cast expects the Unification function to return a list of structures; getBLTS runs
        // while the variables are being set, so g is known before any later step reads it.
        unifiedPreferences = (ArrayList<Structure>) E4DIAddon.aseService
                .createExecutionBuilder()
                .setFunction("Unification")
                .putVariable("preferences", auxPreferences)
                .putVariable("blts", getBLTS(auxPreferences))
                .execute()
                .getResult();
    }

    /**
     * Asks the scripting service for the basic linguistic term set of the given relations and, as
     * a side effect, stores its label count in g. Every later loop over label indices and every
     * division by g depends on this call having run.
     */
    private FuzzySet getBLTS(Structure[] preferences)
    {
        FuzzySet result = (FuzzySet) E4DIAddon.aseService
                .createFragmentBuilder()
                .putVariable("preferences", preferences)
                .setCode("unification.getBLTS(preferences)")
                .setOutputType(FuzzySet.class.getName())
                .eval()
                .getResult();
        g = result.getLabelSet().getCardinality();
        return result;
    }

    /**
     * For every expert and every off-diagonal cell, collapses the unified fuzzy valuation to the
     * membership-weighted mean of its label indices 0..g-1. Example with g = 5 and memberships 0,
     * 0.5, 1, 0.5, 0: the numerator is 0.5 + 2 + 1.5 = 4, the denominator is 2, and the central
     * value is 2. Diagonal cells stay null.
     */
    private void computeCentralPreferences()
    {
        centralPreferences = new ArrayList<>();
        Float[][] centralPreference;
        Float numerator = 0.0f;
        Float denominator = 0.0f;
        FuzzySet unifiedValuation;
        for (Structure st : unifiedPreferences)
        {
            centralPreference = new Float[numberOfAlternatives][numberOfAlternatives];
            for (int l = 0; l < numberOfAlternatives; l++)
            {
                for (int k = 0; k < numberOfAlternatives; k++)
                {
                    if (l != k)
                    {
                        unifiedValuation = (FuzzySet) st.getValue(l, k);

                        numerator = 0.0f;
                        for (int j = 0; j < g; j++)
                        {
                            numerator += j * unifiedValuation.getValue(j);
                        }

                        denominator = sumUnifiedValues(unifiedValuation);

                        // A valuation whose memberships are all zero would divide by zero, so it
                        // is mapped to label index 0.
                        centralPreference[l][k] = (denominator == 0.0f) ? 0.0f : numerator / denominator;
                    }
                }
            }
            centralPreferences.add(centralPreference);
        }
    }

    /**
     * Sums the first g memberships, giving the weight total for the central value.
     */
    private Float sumUnifiedValues(FuzzySet unifiedDomain)
    {
        Float acum = 0.0f;
        for (int j = 0; j < g; j++)
        {
            acum += unifiedDomain.getValue(j);
        }
        return acum;
    }

    /**
     * Builds one similarity matrix for each unordered pair of experts i < t, so n experts give
     * n(n-1)/2 entries; the linked map keeps the pairs in creation order.
     */
    private void computeSimilarityMatrices()
    {
        similarityMatrices = new LinkedHashMap<>();
        Pair<Integer, Integer> pairExperts;
        Float[][] similarityMatrix;
        for (int i = 0; i < numberOfExperts - 1; i++)
        {
            for (int t = i + 1; t < numberOfExperts; t++)
            {
                pairExperts = new Pair<>(i, t);
                similarityMatrix = new Float[numberOfAlternatives][numberOfAlternatives];

                for (int l = 0; l < numberOfAlternatives; l++)
                {
                    for (int k = 0; k < numberOfAlternatives; k++)
                    {
                        if (l != k)
                        {
                            similarityMatrix[l][k] = computeSimilarity(centralPreferences.get(i)[l][k], centralPreferences.get(t)[l][k]);
                        }
                    }
                }
                similarityMatrices.put(pairExperts, similarityMatrix);
            }
        }
    }

    /**
     * Similarity falls linearly with the gap between the two central values, scaled by g. Example
     * with g = 5: centrals 2 and 4.5 give 1 - 2.5/5 = 0.5, while equal centrals give 1.
     */
    private Float computeSimilarity(Float central1, Float central2)
    {
        return 1.0f - Math.abs((central1 - central2) / g);
    }

    /**
     * Each off-diagonal cell of the consensus matrix is the mean similarity of all expert pairs on
     * that cell.
     */
    private void computeConsensusMatrix()
    {
        List<Float> sim;
        cm = new CM(numberOfAlternatives);
        for (int l = 0; l < numberOfAlternatives; l++)
        {
            for (int k = 0; k < numberOfAlternatives; k++)
            {
                if (l != k)
                {
                    sim = new LinkedList<>();

                    for (Pair<Integer, Integer> pairExperts : similarityMatrices.keySet())
                    {
                        sim.add(similarityMatrices.get(pairExperts)[l][k]);
                    }

                    cm.setValue(l, k, aggregateSIMValues(sim));
                }
            }
        }
    }

    /**
     * Plain arithmetic mean. It needs at least one pair, that is two experts, because an empty
     * list makes the float division 0/0, which yields NaN.
     */
    private Float aggregateSIMValues(List<Float> sim)
    {
        Float arithmeticMean = 0.0f;
        for (Float simValue : sim)
            arithmeticMean += simValue;
        return arithmeticMean / sim.size();
    }

    private void computeConsensusAlternatives()
    {
        // Turns the consensus matrix into one degree per alternative; these degrees are later
        // compared with mu when selecting pairs to change.
        consensusAlternatives = ConsensusEngine.computeAlternativesConsensus(numberOfAlternatives, cm);
    }

    private void computeOverallConsensusDegree()
    {
        // Rounds to two decimals. The cast makes the division floating-point, so 0.8367 becomes
        // 83.67, rounds to 84, and ends as 0.84.
        cr = (float) Math.round(ConsensusEngine.consensusBasedOnAlternativesConsensus(numberOfAlternatives, consensusAlternatives) * 100) / 100;
    }

    private void computeCollective()
    {
        // Overwrites the collective slot with a grouping of the expert relations only, so the
        // previous collective never feeds into the new one.
        preferences[preferences.length - 1] = preferences[0].groupPreferences(numberOfExperts, numberOfAlternatives, numberOfCriteria, Arrays.copyOfRange(preferences, 0, preferences.length - 1));
    }

    @Override
    protected void preSaveRoundResults()
    {
        // Saved round numbers are one-based, while round counts the advice rounds already
        // completed.
        preSaveRoundResult(round + 1, preferences, obtainVisualizeValues(), cr);
    }

    @Override
    protected void consensusRound()
    {
        // Clears the previous round's advice, so a round whose degree already meets mu saves no
        // advice. Only rounds that generate advice advance the round counter.
        advises = null;
        computeConsensusDegree();
        if (cr < mu)
        {
            adviceGeneration();
            round = round + 1;
        }
    }

    /**
     * Relies on the central preferences, consensus matrix and per-alternative degrees that
     * computeConsensusDegree just produced, so it must not run before that call in the same round.
     */
    private void adviceGeneration()
    {
        computeCollectiveCentralPreference();
        computeProximityMatrices();
        computeChanges();
    }

    /**
     * The collective central preference is the per-cell mean of all experts' central values, not
     * the grouped relation held in the last preferences slot.
     */
    private void computeCollectiveCentralPreference()
    {
        collective = new Float[numberOfAlternatives][numberOfAlternatives];
        for (int l = 0; l < numberOfAlternatives; l++)
        {
            for (int k = 0; k < numberOfAlternatives; k++)
            {
                if (l != k)
                {
                    collective[l][k] = 0.0f;
                    for (int t = 0; t < numberOfExperts; t++)
                    {
                        collective[l][k] += centralPreferences.get(t)[l][k];
                    }
                    collective[l][k] /= numberOfExperts;
                }
            }
        }
    }

    /**
     * Measures each expert's proximity to the collective with the same scaled-gap formula as
     * pairwise similarity. Example with g = 5: a central value of 1.2 against a collective of 2.0
     * gives 1 - 0.8/5 = 0.84.
     */
    private void computeProximityMatrices()
    {
        proximityMatrices = new ArrayList<>();
        Float[][] proximityMatrix;
        for (int i = 0; i < numberOfExperts; i++)
        {
            proximityMatrix = new Float[numberOfAlternatives][numberOfAlternatives];
            for (int l = 0; l < numberOfAlternatives; l++)
            {
                for (int k = 0; k < numberOfAlternatives; k++)
                {
                    if (l != k)
                    {
                        proximityMatrix[l][k] = (1.0f - Math.abs((centralPreferences.get(i)[l][k] - collective[l][k]) / g));
                    }
                }
            }
            proximityMatrices.add(proximityMatrix);
        }
    }

    /**
     * These steps must run in this order: pairs are chosen first, then experts per pair, then a
     * direction for each chosen cell. The direction pass also sets numberOfChanges, which
     * makeChanges needs to size its selection.
     */
    private void computeChanges()
    {
        List<Pair<Integer, Integer>> pairAlternativesToChange = identifyPairAlternativesToChange();

        Map<Integer, List<Pair<Integer, Integer>>> expertsToChange = identifyExpertsToChange(pairAlternativesToChange);

        EChangeType[][][] changesDirection = computeChangesDirection(expertsToChange);

        makeChanges(changesDirection);

        computeNumberOfAdvises(changesDirection);
    }

    /**
     * Only the upper triangle k > l is examined. A pair qualifies when both the degree of
     * alternative l and the consensus matrix cell (l, k) are strictly below mu. Example with mu =
     * 0.8: an alternative degree of 0.75 with a cell of 0.7 qualifies, but a cell of 0.8 does not.
     */
    private List<Pair<Integer, Integer>> identifyPairAlternativesToChange()
    {
        List<Pair<Integer, Integer>> pairAlternativesToChange = new LinkedList<>();
        Float consensusAlternative, consensusPairAlternatives;
        for (int l = 0; l < numberOfAlternatives; l++)
        {
            consensusAlternative = consensusAlternatives[l];
            for (int k = 0; k < numberOfAlternatives; k++)
            {
                if (k > l)
                {
                    consensusPairAlternatives = cm.getValue(l, k);
                    if (consensusAlternative < mu && consensusPairAlternatives < mu)
                    {
                        pairAlternativesToChange.add(new Pair<>(l, k));
                    }
                }
            }
        }
        return pairAlternativesToChange;
    }

    /**
     * For each selected pair, an expert is selected when their proximity on that cell is strictly
     * below the average proximity of all experts there, so experts exactly at the average keep
     * their valuation. The map groups the pairs per expert, keyed in order of first selection.
     */
    private Map<Integer, List<Pair<Integer, Integer>>> identifyExpertsToChange(List<Pair<Integer, Integer>> pairAlternativesToChange)
    {
        Float[][] averageProximityMatrix;
        Map<Integer, List<Pair<Integer, Integer>>> expertsToChange = new LinkedHashMap<>();
        List<Pair<Integer, Integer>> pairAlternativesToChangeByExpert;
        Float proximityValueForPairAlternatives;
        averageProximityMatrix = computeAverageProximityMatrix();
        for (Pair<Integer, Integer> pairAlternatives : pairAlternativesToChange)
        {
            for (int i = 0; i < numberOfExperts; i++)
            {
                // Only the (l, k) orientation of the proximity matrix is read, never (k, l).
                proximityValueForPairAlternatives = proximityMatrices.get(i)[pairAlternatives.getLeft()][pairAlternatives.getRight()];
                if (proximityValueForPairAlternatives < averageProximityMatrix[pairAlternatives.getLeft()][pairAlternatives.getRight()])
                {
                    // Group the pairs of alternatives to change by expert
                    if (expertsToChange.get(i) == null)
                    {
                        pairAlternativesToChangeByExpert = new LinkedList<>();
                        pairAlternativesToChangeByExpert.add(pairAlternatives);
                        expertsToChange.put(i, pairAlternativesToChangeByExpert);
                    }
                    else
                    {
                        expertsToChange.get(i).add(pairAlternatives);
                    }
                }
            }
        }

        return expertsToChange;
    }

    /**
     * Per-cell mean of all experts' proximity values; diagonal cells stay null and are never read.
     */
    private Float[][] computeAverageProximityMatrix()
    {
        Float[][] averageProximityMatrix = new Float[numberOfAlternatives][numberOfAlternatives];
        for (int l = 0; l < numberOfAlternatives; l++)
        {
            for (int k = 0; k < numberOfAlternatives; k++)
            {
                if (l != k)
                {
                    averageProximityMatrix[l][k] = 0.0f;
                    for (int i = 0; i < numberOfExperts; i++)
                    {
                        averageProximityMatrix[l][k] += proximityMatrices.get(i)[l][k];
                    }
                    averageProximityMatrix[l][k] /= numberOfExperts;
                }
            }
        }
        return averageProximityMatrix;
    }

    /**
     * For each selected expert and selected cell, compares the expert's central value with the
     * collective central value. Being below it by more than epsilon means Increase, above it by
     * more than epsilon means Decrease, and anything else means NotChange. Example with epsilon =
     * 0.5: a central of 1.2 against a collective of 2.0 gives -0.8, so Increase. Only Increase and
     * Decrease add to numberOfChanges.
     */
    private EChangeType[][][] computeChangesDirection(Map<Integer, List<Pair<Integer, Integer>>> expertsToChange)
    {
        EChangeType[][][] result = initializeChanges();
        Float difference;
        List<Pair<Integer, Integer>> pairAlternativesToChange;
        Pair<Integer, Integer> pairAlternatives;

        for (Integer i : expertsToChange.keySet())
        {
            pairAlternativesToChange = expertsToChange.get(i);
            for (int l = 0; l < numberOfAlternatives; l++)
            {
                for (int k = 0; k < numberOfAlternatives; k++)
                {
                    if (l != k)
                    {
                        pairAlternatives = new Pair<>(l, k);
                        if (pairAlternativesToChange.contains(pairAlternatives))
                        {

                            difference = centralPreferences.get(i)[l][k] - collective[l][k];
                            if (difference < -epsilon)
                            {
                                result[i][l][k] = EChangeType.Increase;
                                numberOfChanges += 1;
                            }
                            else if (difference > epsilon)
                            {
                                result[i][l][k] = EChangeType.Decrease;
                                numberOfChanges += 1;
                            }
                            else if (-epsilon <= difference && difference <= epsilon)
                            {
                                result[i][l][k] = EChangeType.NotChange;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Starts every cell of every expert at NotChange and resets the change counter, so counts
     * never carry over from an earlier round.
     */
    private EChangeType[][][] initializeChanges()
    {
        EChangeType[][][] result = new EChangeType[numberOfExperts][numberOfAlternatives][numberOfAlternatives];
        for (int i = 0; i < numberOfExperts; i++)
        {
            for (int l = 0; l < numberOfAlternatives; l++)
            {
                for (int k = 0; k < numberOfAlternatives; k++)
                {
                    result[i][l][k] = EChangeType.NotChange;
                }
            }
        }
        numberOfChanges = 0;
        return result;
    }

    /**
     * Consumes entries of the array from getNChanges in expert, row, column order, one per cell
     * whose direction is not NotChange, so that array must hold at least numberOfChanges entries.
     * The count matches because each Increase or Decrease incremented the counter once. A zero
     * entry leaves its cell as it is.
     */
    private void makeChanges(EChangeType[][][] changes)
    {
        double[] changesToMake;
        changesToMake = getNChanges(numberOfChanges);

        // Auxiliary variable to gather the ith change to make
        int currentChange = 0;

        HesitantLinguisticValuation value;
        EChangeType change;

        for (int i = 0; i < numberOfExperts; i++)
        {
            for (int l = 0; l < numberOfAlternatives; l++)
            {
                for (int k = 0; k < numberOfAlternatives; k++)
                {
                    if (l != k)
                    {
                        change = changes[i][l][k];
                        if (change != EChangeType.NotChange)
                        {
                            // The index advances for every directed cell, even when its entry is
                            // zero, which keeps the entries aligned with the cells.
                            if (changesToMake[currentChange++] != 0)
                            {
                                value = (HesitantLinguisticValuation) preferences[i].getValue(l, k);
                                if (change == EChangeType.Increase)
                                {
                                    value = increaseCase(i, l, k);
                                }
                                else if (change == EChangeType.Decrease)
                                {
                                    value = decreaseCase(i, l, k);
                                }
                                ((HLPR) preferences[i]).setValueSymmetrically(l, k, value);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts advice per expert as the cells with a direction other than NotChange. This includes
     * cells whose change entry was zero and so were not modified.
     */
    private void computeNumberOfAdvises(EChangeType[][][] changesDirection)
    {
        advises = new int[numberOfExperts];
        for (int i = 0; i < numberOfExperts; i++)
        {
            advises[i] = 0;
            for (int l = 0; l < numberOfAlternatives; l++)
            {
                for (int k = 0; k < numberOfAlternatives; k++)
                {
                    if (changesDirection[i][l][k] != EChangeType.NotChange)
                    {
                        advises[i] += 1;
                    }
                }
            }
        }
    }

    /**
     * Edits the expert's valuation in place and returns the same object. A primary label or unary
     * term moves up CHANGE_DEGREE positions only if it stays inside the term set: with 7 labels,
     * index 3 becomes 6 but index 4 is left unchanged. For an interval only the lower bound rises:
     * [1, 5] becomes [4, 5], [2, 5] collapses to label 5, and [3, 5] is left unchanged because the
     * raised bound would pass the upper one.
     */
    private HesitantLinguisticValuation increaseCase(int i, int l, int k)
    {
        HesitantLinguisticValuation hlv = (HesitantLinguisticValuation) preferences[i].getValue(l, k);
        FuzzySet fuzzySet = hlv.getDomain();

        if (hlv.isPrimary())
        {
            int posLabel = fuzzySet.getLabelSet().getPos(hlv.getLabel());
            if (posLabel < fuzzySet.getLabelSet().getCardinality() - CHANGE_DEGREE)
                hlv.setLabel(posLabel + CHANGE_DEGREE);
        }
        else if (hlv.isUnary())
        {
            int posTerm = fuzzySet.getLabelSet().getPos(hlv.getTerm());
            if (posTerm < fuzzySet.getLabelSet().getCardinality() - CHANGE_DEGREE)
                hlv.setLabel(posTerm + CHANGE_DEGREE);
        }
        else
        {
            int posTerm1 = fuzzySet.getLabelSet().getPos(hlv.getLowerTerm());
            int posTerm2 = fuzzySet.getLabelSet().getPos(hlv.getUpperTerm());
            if (posTerm1 <= fuzzySet.getLabelSet().getCardinality() - CHANGE_DEGREE)
            {
                if (posTerm1 + CHANGE_DEGREE == posTerm2)
                    hlv.setLabel(posTerm2);
                else if (posTerm1 + CHANGE_DEGREE < posTerm2)
                    hlv.setBinaryRelation(posTerm1 + CHANGE_DEGREE, posTerm2);
            }
        }

        return hlv;
    }

    /**
     * Mirrors the increase case. A primary label or unary term moves down CHANGE_DEGREE positions
     * only if it stays at index 0 or above, so index 4 becomes 1 while index 2 is left unchanged.
     * For an interval only the upper bound falls: [1, 5] becomes [1, 2], [2, 5] collapses to label
     * 2, and [3, 5] is left unchanged.
     */
    private HesitantLinguisticValuation decreaseCase(int i, int l, int k)
    {
        HesitantLinguisticValuation hlv = (HesitantLinguisticValuation) preferences[i].getValue(l, k);
        FuzzySet fuzzySet = hlv.getDomain();

        if (hlv.isPrimary())
        {
            int posLabel = fuzzySet.getLabelSet().getPos(hlv.getLabel());
            if (posLabel - CHANGE_DEGREE >= 0)
                hlv.setLabel(posLabel - CHANGE_DEGREE);
        }
        else if (hlv.isUnary())
        {
            int posTerm = fuzzySet.getLabelSet().getPos(hlv.getTerm());
            if (posTerm - CHANGE_DEGREE >= 0)
                hlv.setLabel(posTerm - CHANGE_DEGREE);
        }
        else
        {
            int posTerm1 = fuzzySet.getLabelSet().getPos(hlv.getLowerTerm());
            int posTerm2 = fuzzySet.getLabelSet().getPos(hlv.getUpperTerm());
            if (posTerm2 - CHANGE_DEGREE == posTerm1)
                hlv.setLabel(posTerm1);
            else if (posTerm2 - CHANGE_DEGREE > posTerm1)
                hlv.setBinaryRelation(posTerm1, posTerm2 - CHANGE_DEGREE);
        }

        return hlv;
    }

    @Override
    protected void posSaveRoundResults()
    {
        // Remeasures consensus after the round's changes, so the saved degree and collective
        // reflect the modified relations. The advice array is null when the round produced none.
        computeConsensusDegree();
        posSaveRoundResult(preferences, obtainVisualizeValues(), cr, advises, preferences[preferences.length - 1]);
    }

    @Override
    protected boolean mustBeCarriedOutAnotherRound()
    {
        // Another round follows only while consensus is below mu and fewer than h_max advice
        // rounds have run; reaching mu stops the process even with rounds left.
        if (cr < mu && round < h_max)
        {
            return true;
        }
        return false;
    }

    @Override
    protected Float[][][] obtainVisualizeValues()
    {
        // Builds one visualization matrix per expert plus one for a freshly grouped collective
        // placed at index numberOfExperts, so auxPreferences must hold at least numberOfExperts +
        // 1 entries.
        Structure[] auxPreferences = clonePreferencesUnion(preferences, preferences[0].groupPreferences(numberOfExperts, numberOfAlternatives, numberOfCriteria, Arrays.copyOfRange(preferences, 0, preferences.length - 1)));
        // One more position for the collective
        Float[][][] preferencesGroupVisualization = new Float[numberOfExperts + 1][numberOfAlternatives][numberOfAlternatives];
        for (int i = 0; i < numberOfExperts + 1; i++)
        {
            preferencesGroupVisualization[i] = auxPreferences[i].obtainVisualizeValues();
        }
        return preferencesGroupVisualization;
    }

    @Override
    protected void saveExecutionResults()
    {
        // Writes the possibly modified relations back into the configuration, then records the
        // number of advice rounds and the final degree.
        configuration.setValue("preferences", preferences);
        result.put(EResultElements.number_of_rounds_required, round);
        result.put(EResultElements.consensus_degree_achieved, cr);
    }

}
