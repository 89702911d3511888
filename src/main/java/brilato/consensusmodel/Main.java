/*
 * Reads a problem file into one HLPR per expert and puts the three command-line numbers into a
 * ModelConfiguration. It then runs Rodriguez2015 and prints the result entries, one line per saved
 * round, then each final structure. Exit code 2 means a wrong argument count. Exit code 1 means an
 * unreadable file or a bad number or label, reported as one line on err.
 */
package brilato.consensusmodel;

import brilato.consensusmodel.definition.EResultElements;
import brilato.consensusmodel.rodriguez2015.Rodriguez2015;
import brilato.domain.fuzzyset.FuzzySet;
import brilato.domain.fuzzyset.LabelSet;
import brilato.hlpr.HLPR;
import brilato.hlpr.valuation.HesitantLinguisticValuation;
import brilato.structure.Structure;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Command-line start: runs Rodriguez2015 on the experts of a problem file and prints its result,
 * its rounds and the final preferences.
 */
public class Main
{
    public static void main(String[] args)
    {
        System.exit(run(args, new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8), System.err));
    }

    /**
     * Kept separate from main and given its streams so tests can capture output and read the exit
     * code without the JVM exiting.
     */
    static int run(String[] args, PrintStream out, PrintStream err)
    {
        if (args.length != 4)
        {
            err.println("usage: java -jar consensus-model.jar PROBLEM MU H_MAX EPSILON");
            return 2;
        }
        try
        {
            Structure[] experts = readProblem(Path.of(args[0]));
            ModelConfiguration configuration = new ModelConfiguration();
            configuration.setValue("mu", Float.valueOf(args[1]));
            configuration.setValue("h_max", Integer.valueOf(args[2]));
            configuration.setValue("epsilon", Float.valueOf(args[3]));

            ConsensusModel model = new Rodriguez2015();
            // The number of alternatives is taken from the first expert's relation, so every
            // expert is expected to have the same number of rows.
            Map<EResultElements, Object> result = model.execute(experts, experts[0].getNumberOfAlternatives(), configuration);

            result.forEach((name, value) -> out.println(name + ": " + value));
            for (RoundResult round : model.getRoundResults())
            {
                out.println("round " + round.round() + ": consensus degree " + round.consensusDegree()
                        + ", advice per expert " + Arrays.toString(round.advises())
                        + ", after changes " + round.changedConsensusDegree());
            }
            // The final preferences are read back from the configuration, where the run leaves
            // them. They include one slot past the experts for the collective.
            Structure[] preferences = (Structure[]) configuration.getValue("preferences");
            for (int i = 0; i < preferences.length; i++)
            {
                // Indexes below experts.length are experts, numbered from 1. The extra last slot
                // is printed as "collective".
                out.println(i < experts.length ? "expert " + (i + 1) : "collective");
                out.print(preferences[i]);
            }
            return 0;
        }
        catch (IOException e)
        {
            err.println("cannot read " + e.getMessage());
            return 1;
        }
        catch (IllegalArgumentException e)
        {
            err.println(e.getMessage());
            return 1;
        }
    }

    /**
     * One HLPR per "expert" line, on the labels that line names, with the rows that follow it.
     */
    private static Structure[] readProblem(Path problem) throws IOException
    {
        List<FuzzySet> domains = new ArrayList<>();
        List<List<String[]>> rows = new ArrayList<>();
        for (String line : Files.readAllLines(problem))
        {
            // A blank line splits to a single empty word, so it is neither an expert header nor a
            // row.
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("expert"))
            {
                // The words after "expert" become that expert's labels, worst to best, for example
                // "expert l m h" gives positions 0 to 2. The memberships are left at zero, since
                // only the label set is read.
                domains.add(new FuzzySet(new LabelSet(Arrays.asList(words).subList(1, words.length)), new float[words.length - 1]));
                rows.add(new ArrayList<>());
            }
            else if (!line.isBlank())
            {
                // Cells are split on ";" without trimming. The valuation parser trims each cell,
                // so "-; l; at least h" yields "-", " l" and " at least h".
                rows.get(rows.size() - 1).add(line.split(";"));
            }
        }
        Structure[] experts = new Structure[domains.size()];
        for (int e = 0; e < experts.length; e++)
        {
            // The row count sets the number of alternatives, so each row needs at least that many
            // cells.
            int numberOfAlternatives = rows.get(e).size();
            experts[e] = new HLPR(numberOfAlternatives, domains.get(e));
            for (int l = 0; l < numberOfAlternatives; l++)
            {
                for (int k = 0; k < numberOfAlternatives; k++)
                {
                    // Diagonal cells such as "-" are skipped and never parsed.
                    if (l != k)
                    {
                        experts[e].setValue(l, k, HesitantLinguisticValuation.parse(domains.get(e), rows.get(e).get(l)[k]));
                    }
                }
            }
        }
        return experts;
    }
}
