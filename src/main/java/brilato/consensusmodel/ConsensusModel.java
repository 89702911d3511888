package brilato.consensusmodel;

import brilato.consensusmodel.definition.EResultElements;
import brilato.structure.Structure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A consensus reaching process: rounds of measuring the experts' agreement and advising changes,
 * each step a method that the model overrides.
 */
public abstract class ConsensusModel
{
    protected ModelConfiguration configuration;
    /**
     * The experts' structures, then one last slot for the collective.
     */
    protected Structure[] preferences;
    protected int numberOfExperts;
    protected int numberOfAlternatives;
    protected int numberOfCriteria = 1;
    protected Map<EResultElements, Object> result;
    private List<RoundResult> roundResults;
    /**
     * Set by preSaveRoundResult and read by posSaveRoundResult: the open record of the current
     * round.
     */
    private int openedRound;
    private Float openedConsensusDegree;

    /**
     * Runs the model on the experts' structures and returns its result; the rounds are then read
     * with getRoundResults.
     */
    public Map<EResultElements, Object> execute(Structure[] experts, int numberOfAlternatives, ModelConfiguration configuration)
    {
        this.configuration = configuration;
        this.numberOfExperts = experts.length;
        this.numberOfAlternatives = numberOfAlternatives;
        // A new array with one extra null slot for the collective; its structures are still the
        // caller's own.
        preferences = Arrays.copyOf(experts, experts.length + 1);
        result = new EnumMap<>(EResultElements.class);
        // Replaced on every execute, so getRoundResults shows the latest run only.
        roundResults = new ArrayList<>();

        setModelConfiguration();
        obtainConfigurationValues();
        // The first round always runs, even when the threshold is already met; only later rounds
        // depend on mustBeCarriedOutAnotherRound.
        preFirstSaveRoundResults();
        consensusRound();
        posSaveRoundResults();
        while (mustBeCarriedOutAnotherRound())
        {
            preSaveRoundResults();
            consensusRound();
            posSaveRoundResults();
        }
        saveExecutionResults();
        return result;
    }

    public List<RoundResult> getRoundResults()
    {
        return roundResults;
    }

    protected abstract void setModelConfiguration();

    protected abstract void obtainConfigurationValues();

    protected abstract void preFirstSaveRoundResults();

    protected abstract void preSaveRoundResults();

    protected abstract void consensusRound();

    protected abstract void posSaveRoundResults();

    protected abstract boolean mustBeCarriedOutAnotherRound();

    protected abstract Float[][][] obtainVisualizeValues();

    protected abstract void saveExecutionResults();

    /**
     * Copies of the experts' structures followed by collective.
     */
    protected Structure[] clonePreferencesUnion(Structure[] preferences, Structure collective)
    {
        Structure[] union = new Structure[numberOfExperts + 1];
        for (int i = 0; i < numberOfExperts; i++)
        {
            union[i] = preferences[i].copy();
        }
        // The collective is stored as it is, not copied.
        union[numberOfExperts] = collective;
        return union;
    }

    /**
     * Opens the record of a round with the consensus degree before it.
     */
    protected void preSaveRoundResult(int round, Structure[] preferences, Float[][][] visualizeValues, Float cr)
    {
        // Only the round number and cr are kept; the other arguments are not used here.
        openedRound = round;
        openedConsensusDegree = cr;
    }

    /**
     * Completes the record opened last with the advice and the consensus degree after the changes.
     */
    protected void posSaveRoundResult(Structure[] preferences, Float[][][] visualizeValues, Float cr, int[] advises, Structure collective)
    {
        // Must follow preSaveRoundResult, whose round and degree it pairs with; advises is stored
        // as given.
        roundResults.add(new RoundResult(openedRound, openedConsensusDegree, advises, cr));
    }

    /**
     * One entry per advised change; a non-zero entry means the expert makes it. Every advised
     * change is made.
     */
    protected double[] getNChanges(int numberOfChanges)
    {
        double[] changes = new double[numberOfChanges];
        Arrays.fill(changes, 1.0);
        return changes;
    }
}
